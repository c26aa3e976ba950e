package com.fenviza.DoctorOnCallandVideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.fenviza.DoctorOnCallandVideo.ZCFieldlLayoutAndroid.ValueAndIconPair;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Listener for one queued video compression: it fills the record value, updates the field's
 * preview and then moves on to the next queued job.
 */
class FormFragment$11 implements VideoCompressionManager.CompressionListener {
    final /* synthetic */ FormFragment this$0;
    final /* synthetic */ ZCField val$fieldObject;
    final /* synthetic */ LinearLayout val$fieldLayout;
    final /* synthetic */ String val$fileNameWithExtension;
    final /* synthetic */ File val$resultFile;
    final /* synthetic */ VideoCompressionManager val$vm;

    FormFragment$11(FormFragment formFragment, String str, ZCField zCField, VideoCompressionManager videoCompressionManager, LinearLayout linearLayout, File file) {
        this.this$0 = formFragment;
        this.val$fileNameWithExtension = str;
        this.val$fieldObject = zCField;
        this.val$vm = videoCompressionManager;
        this.val$fieldLayout = linearLayout;
        this.val$resultFile = file;
    }

    @Override
    public void onCompressionStart(ZCRecordValue recordValue) {
        // Subform values carry their own running flag. The fragment-wide flag below is set for
        // every field.
        if (recordValue.getField().isSubformField()) {
            recordValue.setVideoCompressionRunning(true);
        }
        this.this$0.isVideoCompressionRunning = true;
    }

    @Override
    public void onCompressionComplete(boolean zError, final int pos, final File compressedFile, final ZCRecordValue recordValue) {
        if (recordValue.getField().isSubformField()) {
            recordValue.setVideoCompressionRunning(false);
        }
        // The finished job is at the head of the shared queue. It is removed whether or not
        // compression failed, so index 0 then holds the next job.
        FormFragment.videoQueue.remove(0);
        if (!zError) {
            // With no activity there is no view to update, so only the record value is filled,
            // pointing at the compressed file.
            if (this.this$0.getActivity() == null) {
                recordValue.setFileSelected(true);
                recordValue.setFileName(this.val$fileNameWithExtension);
                recordValue.setFilePath(compressedFile.getPath());
                return;
            }
            // All view changes and the start of the next job are posted to the UI thread.
            this.this$0.getActivity().runOnUiThread(new Runnable() {
                public void run() {

                    LinearLayout fieldParentLayout = null;
                    // For auto-save subforms, the row is found in two steps: the entry index comes
                    // from the record's position in the subform entries, and the field index comes
                    // from a name match within the subform's fields.
                    if (val$fieldObject.isSubformField() && this$0.baseSubFormField.isAutoSaveEnabled()) {
                        int matchIndex;
                        ZCRecord subformRecord = val$vm.getSubformRecord();

                        int entryIndex = this$0.baseSubFormField.getSubFormEntries().indexOf(subformRecord);

                        // An entry not in the list (-1) or a collapsed entry leaves
                        // fieldParentLayout null. In that case only the record value below is
                        // updated.
                        if (entryIndex >= 0) {
                            LinearLayout subFormFieldsLinearLayout = (LinearLayout) ((LinearLayout) this$0.containerSubformEntries.getChildAt(entryIndex)).findViewById(R.id.subFormFieldsLinearLayout);
                            if (subFormFieldsLinearLayout.getVisibility() == View.VISIBLE) {
                                List<ZCField> fields = this$0.baseSubFormField.getSubForm().getFields();
                                int fieldCount = fields.size();
                                matchIndex = -1;
                                // The child index inside the entry is taken to equal the field's
                                // index in getFields().
                                for (int fieldIndex = 0; fieldIndex < fieldCount; fieldIndex++) {
                                    if (((ZCField) fields.get(fieldIndex)).getFieldName().equals(recordValue.getField().getFieldName())) {
                                        matchIndex = fieldIndex;
                                        break;
                                    }
                                }
                                if (matchIndex >= 0) {
                                    fieldParentLayout = (LinearLayout) subFormFieldsLinearLayout.getChildAt(matchIndex);
                                }
                            }
                        }
                    } else {
                        // Outside auto-save subforms, pos is used directly as the child index in
                        // the main fields layout.
                        fieldParentLayout = (LinearLayout) this$0.fieldsLinearLayout.getChildAt(pos);
                    }

                    if (fieldParentLayout != null) {
                        final ProgressBar progressBar = (ProgressBar) fieldParentLayout.findViewById(R.id.progressBarImageViewAfterImageUpload);
                        TextView proximanovaTextView = (ProximaNovaTextView) fieldParentLayout.findViewById(R.id.playIconImageView);
                        ImageView previewImageView = (ImageView) fieldParentLayout.findViewById(R.id.previewImageView);
                        progressBar.setVisibility(View.GONE);
                        proximanovaTextView.setVisibility(View.VISIBLE);
                        previewImageView.clearAnimation();

                        previewImageView.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                this$0.setExitFormWithAlert(true);
                                AlertDialog.Builder builder = new AlertDialog.Builder(this$0.mActivity);
                                LayoutInflater inflater = (LayoutInflater) this$0.mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                View viewPopUP = inflater.inflate(R.layout.alert_dialog_listview, null);
                                builder.setView(viewPopUP);
                                ListView listviewPopUp = (ListView) viewPopUP.findViewById(R.id.alertDialogListview);
                                ArrayList<ValueAndIconPair> optionsList = new ArrayList<>();
                                optionsList.add(new ValueAndIconPair(this$0.getResources().getString(R.string.form_label_playvideo), this$0.getResources().getString(R.string.icon_Play)));
                                optionsList.add(new ValueAndIconPair(this$0.getResources().getString(R.string.form_label_removevideo), this$0.getResources().getString(R.string.icon_Remove)));
                                listviewPopUp.setAdapter(new AlertDialogListviewAdapter(this$0.mActivity, optionsList));
                                builder.setNegativeButton(this$0.getResources().getString(R.string.ui_label_cancel), null);
                                builder.create();
                                final AlertDialog dialog = builder.show();
                                if (ZOHOCreator.INSTANCE.getCurrentApplication() != null) {
                                    // -2 is DialogInterface.BUTTON_NEGATIVE, the Cancel button.
                                    dialog.getButton(-2).setTextColor(MobileUtil.getThemeColor(this$0.getActivity()));
                                }
                                MobileUtil.customizeTextInAlertDialog(dialog, (Activity) this$0.getContext());
                                listviewPopUp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // Options are told apart by their label text, compared
                                        // against the same string resources that built the list.
                                        if (parent.getAdapter() != null && (parent.getAdapter() instanceof AlertDialogListviewAdapter)) {
                                            String value = ((ValueAndIconPair) ((AlertDialogListviewAdapter) parent.getAdapter()).getItem(position)).getValue();
                                            if (value.equals(this$0.getActivity().getResources().getString(R.string.form_label_playvideo))) {
                                                Intent localVideoIntent = new Intent(Intent.ACTION_VIEW);
                                                // The read grant lets the external player open the
                                                // provider's content URI. The authority is the
                                                // package name plus ".provider".
                                                localVideoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                Uri localVideoUri = FileProvider.getUriForFile(this$0.getActivity(), this$0.getActivity().getPackageName() + ".provider", compressedFile);
                                                localVideoIntent.setDataAndType(localVideoUri, "video/*");
                                                // ACTION_VIEW with no matching activity would throw
                                                // ActivityNotFoundException, so a handler is checked
                                                // for first.
                                                if (this$0.mActivity.getPackageManager().queryIntentActivities(localVideoIntent, 0).size() > 0) {
                                                    this$0.startActivity(localVideoIntent);
                                                } else {
                                                    MobileUtil.showAlertDialog(this$0.mActivity, this$0.mActivity.getResources().getString(R.string.form_message_noactionstoperform), "");
                                                }
                                            } else if (value.equals(this$0.getActivity().getResources().getString(R.string.form_label_removevideo))) {
                                                // Remove works on the fieldLayout captured when the
                                                // listener was built, not on the row looked up
                                                // above.
                                                LinearLayout previewLayoutAfterSelect = (LinearLayout) val$fieldLayout.findViewById(R.id.previewLayoutAfterSelect);
                                                RelativeLayout fieldValueBeforeSelect = (RelativeLayout) val$fieldLayout.findViewById(R.id.fieldValueBeforeSelect);
                                                previewLayoutAfterSelect.setVisibility(View.GONE);
                                                fieldValueBeforeSelect.setVisibility(View.VISIBLE);
                                                this$0.checkAndCallOnUserInput(recordValue.getField());
                                                // The file is deleted before the path is cleared,
                                                // because the stored path is what locates it.
                                                MobileUtil.deleteFileFromPath(recordValue.getFilePath());
                                                recordValue.setFileName(null);
                                                recordValue.setFileSelected(true);
                                                recordValue.setFilePath("");
                                                recordValue.setFileValue(null);
                                                recordValue.setValue("");
                                            }
                                        }
                                        // The dialog closes after any tap, including items that
                                        // match neither label.
                                        dialog.dismiss();
                                    }
                                });
                            }
                        });
                    }
                    // These lines run even when no row was found, so the value is set and the
                    // upload requested while an entry is collapsed. The path used here is
                    // resultFile, not compressedFile.
                    recordValue.setFileSelected(true);
                    recordValue.setFileName(val$fileNameWithExtension);
                    recordValue.setFilePath(val$resultFile.getPath());
                    this$0.checkAndDoUploadFile(recordValue.getField(), recordValue);

                    // The next job is started only if it is not already running. The fragment flag
                    // is cleared only when the queue is empty.
                    if (FormFragment.videoQueue.size() > 0 && !((VideoCompressionManager) FormFragment.videoQueue.get(0)).isCompressionRunning()) {
                        ((VideoCompressionManager) FormFragment.videoQueue.get(0)).initCompression();
                    } else if (FormFragment.videoQueue.size() == 0) {
                        this$0.isVideoCompressionRunning = false;
                    }
                }
            });
        } else {
            if (FormFragment.videoQueue.size() > 0 && !((VideoCompressionManager) FormFragment.videoQueue.get(0)).isCompressionRunning()) {
                ((VideoCompressionManager) FormFragment.videoQueue.get(0)).initCompression();
            } else if (FormFragment.videoQueue.size() == 0) {
                this.this$0.isVideoCompressionRunning = false;
            }
        }
    }
}
