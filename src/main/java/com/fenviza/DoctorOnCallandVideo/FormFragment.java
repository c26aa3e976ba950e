/*
 * Runs a form screen through ZCAsyncTask. The task without a state loads the form and buildUI lays
 * it out, while the numbered states submit, reset or run a custom button picked by doButtonClick,
 * and onPostExecute(int) acts on the ZCActionResult left in actionResult. Field layouts call back
 * into the fragment to pick files, search addresses, add sub form entries and mark the form
 * changed. onActivityResult sends each result, by request code, to the layout that started it,
 * which was saved in a field. Picked videos go through the static videoQueue, shared by all
 * instances: each VideoCompressionListener removes the head when its job ends and starts the next
 * waiting job.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.fenviza.DoctorOnCallandVideo.ZCFieldlLayoutAndroid.ValueAndIconPair;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.form.ZCActionResult;
import com.zoho.creator.framework.model.components.form.ZCButton;
import com.zoho.creator.framework.model.components.form.ZCButtonType;
import com.zoho.creator.framework.model.components.form.ZCChoice;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.model.components.page.ZCHtmlTag;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil;
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtilKt;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A form being filled in: the form of the "ZCCOMPONENT" argument (or the current component),
 * fetched from the server, or the app's own feedback form ("IS_FEEDBACK_FORM"). With
 * "IS_EDIT_RECORD" it holds the values of the current view's record "RECORD_ID" and Submit updates
 * that record of report "REPORT_LINK_NAME". Each field gets a ZCFieldlLayoutAndroid and each button
 * a ZCButtonLayout. Submit sends the record and shows the server's message: on success the form
 * starts over (an edited record's screen closes with RESULT_OK), on failure each refused field
 * shows its error. With no network, a new entry of an application that works offline is kept on
 * the device instead (it then starts over as after a success). Reset fetches the form again.
 */
public class FormFragment extends ZCFragment implements ZCFormMethodsInterface, ZCTaskInvoker {

    /**
     * Task states given to ZCAsyncTask and handed back to doInBackground(int) and
     * onPostExecute(int); doInBackground(int) runs any state other than TASK_SUBMIT or TASK_RESET
     * as the action of zcButton.
     */
    private static final int TASK_SUBMIT = 1;
    private static final int TASK_RESET = 2;
    private static final int TASK_BUTTON = 3;
    /**
     * Request codes checked first in onActivityResult; a result with neither code is treated as a
     * choice picker's.
     */
    private static final int CHOOSE_FILE_REQUEST = 20;
    private static final int SEARCH_ADDRESS_REQUEST = 21;

    /**
     * Display density set in onCreateView; it is static so the static nested classes can turn dp
     * into px, e.g. 67 dp at density 2.0 gives (int) (134 + 0.5) = 134 px.
     */
    static float scale = 1f;
    /** Picked videos waiting to be compressed, the running one first. */
    static final List<VideoCompressionManager> videoQueue = new ArrayList<VideoCompressionManager>();

    /**
     * Set in onCreateView; display and the two bar heights are read only by SubFormEntryScroller
     * to place a new sub form entry.
     */
    Activity mActivity;
    View fragmentView;
    Display display;
    int actionBarHeight;
    int statusBarHeight;
    /**
     * Set to true by VideoCompressionListener.onCompressionStart and back to false only when a job
     * ends and videoQueue is empty.
     */
    boolean isVideoCompressionRunning = false;
    /** The sub form field that an entry was last added to, and the view holding its entries. */
    ZCField baseSubFormField;
    /**
     * Gets one child per entry, in the order of the sub form field's entries, which
     * VideoCompressionListener relies on when it looks up an entry by its index.
     */
    LinearLayout containerSubformEntries;
    /**
     * Holds one child per top-level field, in the form's order, so the index saved for a video in
     * onFileChosen still points at its row later.
     */
    LinearLayout fieldsLinearLayout;

    private ZCComponent zcComponent;
    /**
     * Replaced by each load and by each reset; the fragment's other methods read the current form
     * from here.
     */
    private ZCForm zcForm;
    private boolean isFeedBackForm = false;
    private String logsToAppend;
    private boolean isEditRecord = false;
    private long recordId;
    private String reportLinkName;
    private ProximaNovaEditText dummyEditText;
    /**
     * Also gets the layouts of sub form entries (addSubFormEntry), and only buildUI clears it, so
     * error display and getFieldLayout reach entry fields too.
     */
    private final List<ZCFieldlLayoutAndroid> fieldLayouts = new ArrayList<ZCFieldlLayoutAndroid>();
    private final List<ZCButtonLayout> buttonLayouts = new ArrayList<ZCButtonLayout>();
    /**
     * Remembered when a picker is opened, because its result only arrives later in
     * onActivityResult.
     */
    private ZCFieldlLayoutAndroid fileChoiceFieldLayout;
    private ZCFieldlLayoutAndroid addressFieldLayout;
    /**
     * True once something was changed; submit and reset set it back to false.
     */
    private boolean isExitFormWithAlert = false;
    /**
     * Guard so the field actions of a condition field run only once, not again from the refreshes
     * they cause.
     */
    private boolean isRulesRunning = false;
    private boolean isOnClickTriggeredForChoiceFields = false;
    private String choiceFieldLinkName;
    private boolean isButtonClickDone = false;
    private ZCButton zcButton;
    /**
     * Snapshot of a multi choice value taken before its picker opens, put back when the picker is
     * left without RESULT_OK.
     */
    private List<ZCChoice> tempChoices = new ArrayList<ZCChoice>();
    /**
     * Written by doInBackground(int) on the task's background side and read by onPostExecute(int).
     */
    private ZCActionResult actionResult;
    private int progressBarId;

    /**
     * Reads everything from the arguments and measures the screen, but loading waits for
     * onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        fragmentView = inflater.inflate(R.layout.fragment_form, container, false);
        fieldsLinearLayout = (LinearLayout) fragmentView.findViewById(R.id.fieldsLinearLayout);
        // A dummyEditText already given by getFormFragmentToEmbedZCForm is kept rather than
        // replaced by this layout's own one.
        if (dummyEditText == null) {
            dummyEditText = (ProximaNovaEditText) fragmentView.findViewById(R.id.formDummyEditText);
        }
        scale = getResources().getDisplayMetrics().density;
        display = mActivity.getWindowManager().getDefaultDisplay();
        statusBarHeight = MobileUtil.getStatusBarHeight(mActivity);
        actionBarHeight = (int) getResources().getDimension(R.dimen.toolbar_height);
        // Missing arguments count as an empty bundle, so every flag takes its default: a new entry
        // on the current component.
        Bundle arguments = getArguments() != null ? getArguments() : new Bundle();
        isFeedBackForm = arguments.getBoolean("IS_FEEDBACK_FORM", false);
        logsToAppend = arguments.getString("LOGS_TO_APPEND_DURING_SUBMIT");
        isEditRecord = arguments.getBoolean("IS_EDIT_RECORD", false);
        // -1 when no record id is given.
        recordId = arguments.getLong("RECORD_ID", -1);
        reportLinkName = arguments.getString("REPORT_LINK_NAME");
        zcComponent = arguments.getParcelable("ZCCOMPONENT");
        if (zcComponent == null) {
            zcComponent = ZOHOCreator.INSTANCE.getCurrentComponent();
        }
        setProgressBarId(R.id.relativelayout_progressbar);
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts only here, since buildUI needs fieldsLinearLayout from the inflated view.
        reloadComponent();
    }

    @Override
    void reloadComponent() {
        // The task without a state, whose callbacks are doInBackground() and onPostExecute()
        // below.
        new ZCAsyncTask(this).execute();
    }

    @Override
    View getFragmentView() {
        return fragmentView;
    }

    // Loading the form (a task without a state)

    @Override
    public void doInBackground() throws ZCException {
        // The feedback form wins over edit mode; otherwise the server's form for the component.
        zcForm = isFeedBackForm ? getFeedbackForm() : isEditRecord ? getEditRecordForm() : ZOHOCreatorFormUtil.getForm(zcComponent);
    }

    /**
     * Looks for the record with recordId among the current view's records, in order, and builds
     * the edit form from the first one found; if none matches it throws the no-data error instead
     * of returning null.
     */
    private ZCForm getEditRecordForm() throws ZCException {
        for (ZCRecord zcRecord : ZOHOCreator.INSTANCE.getCurrentView().getRecords()) {
            if (zcRecord.getRecordId() == recordId) {
                return ZOHOCreatorFormUtil.getEditRecordForm(zcComponent, zcRecord);
            }
        }
        throw new ZCException(getString(R.string.commonerror_message_nodataavailable), 2, "");
    }

    @Override
    public void onPostExecute() {
        buildUI();
    }

    @Override
    public void doInBackground(int state) throws ZCException {
        if (state == TASK_SUBMIT) {
            // A new entry of an application that works offline is kept on the device when there is no network.
            boolean canKeepOffline = !isFeedBackForm && !isEditRecord && ZOHOCreator.INSTANCE.getCurrentApplication() != null
                    && ZOHOCreator.INSTANCE.getCurrentApplication().isOfflineSupported();
            // The network is checked before trying, so an offline-capable entry is stored without
            // a failing request.
            if (canKeepOffline && !MobileUtil.isNetworkAvailable(mActivity)) {
                keepEntryOffline();
                return;
            }
            try {
                // Feedback goes to sendFeedback with the extra logs, an edited record to
                // editRecord with the report and record id, and anything else to addRecord.
                actionResult = isFeedBackForm ? ZOHOCreatorFormUtil.sendFeedback(zcForm, logsToAppend) : isEditRecord ? ZOHOCreatorFormUtil.editRecord(zcForm, reportLinkName, recordId) : ZOHOCreatorFormUtil.addRecord(zcForm);
            } catch (ZCException e) {
                // Any other failure is thrown on to the task; only a network failure on a form
                // that can be kept offline ends up in storage.
                if (!canKeepOffline || !e.isNetworkUnAvailableException()) {
                    throw e;
                }
                keepEntryOffline();
            }
        } else if (state == TASK_RESET) {
            // The feedback and edit forms are built again in full; only a server form goes through
            // resetForm.
            zcForm = isFeedBackForm ? getFeedbackForm() : isEditRecord ? getEditRecordForm() : ZOHOCreatorFormUtil.resetForm(zcForm);
        } else {
            // zcButton is whatever doButtonClick or setZCButton stored last.
            actionResult = ZOHOCreatorFormUtil.doButtonAction(zcForm, zcButton);
        }
    }

    @Override
    public void onPostExecute(int state) {
        // Cleared for every state, so another button can act once a task has ended.
        isButtonClickDone = false;
        if (state == TASK_RESET) {
            // Taking out the old fields takes the focus from one, which marks the form changed.
            buildUI();
            isExitFormWithAlert = false;
            return;
        }
        if (actionResult.isError()) {
            // Errors come keyed by field name; a layout whose field is a sub form field shows
            // none, and a field without a message keeps its state.
            for (ZCFieldlLayoutAndroid fieldLayout : fieldLayouts) {
                String message = actionResult.getFieldErrorMessages().get(fieldLayout.zcField.getFieldName());
                if (message != null && !fieldLayout.zcField.isSubformField()) {
                    fieldLayout.showErrorMessage(message);
                }
            }
            ZCToast.makeText(mActivity, actionResult.getErrorMessage(), Toast.LENGTH_LONG).show();
            return;
        }
        // A custom button's success ends with this toast; only a submit goes on.
        ZCToast.makeText(mActivity, actionResult.getSuccessMessage(), Toast.LENGTH_LONG).show();
        if (state == TASK_SUBMIT) {
            isExitFormWithAlert = false;
            // Both of these screens close with RESULT_OK; no reset follows.
            if (isFeedBackForm || isEditRecord) {
                mActivity.setResult(Activity.RESULT_OK);
                mActivity.finish();
            } else {
                // A form inside a page has the page refresh the elements related to it.
                if (getParentFragment() instanceof ZCPageUtil.RelatedElementRefreshHelper) {
                    ((ZCPageUtil.RelatedElementRefreshHelper) getParentFragment()).refreshRelatedElementsIfAvailableInPage(null, zcComponent);
                }
                // The form starts over for the next entry.
                new ZCAsyncTask(this, TASK_RESET).execute();
            }
        }
    }

    /**
     * Stores the entry (each field's text; a choice field's keys joined by ", ") for
     * MobileUtil.submitOfflineEntries to send when the network is back.
     */
    private void keepEntryOffline() {
        // A LinkedHashMap keeps the fields in the form's order.
        Map<String, String> fieldValues = new LinkedHashMap<String, String>();
        for (ZCField field : zcForm.getFields()) {
            ZCRecordValue recordValue = field.getRecordValue();
            // Fields without a value, sections and sub forms are not stored.
            if (recordValue == null || field.getType() == ZCFieldType.SECTION || field.getType() == ZCFieldType.SUB_FORM) {
                continue;
            }
            String text = recordValue.getDisplayValue();
            // A multi choice field stores its keys, e.g. chosen keys "a" and "b" give "a, b"; a
            // single choice field with nothing chosen gives "".
            if (ZCFieldType.isMultiChoiceField(field.getType())) {
                List<String> keys = new ArrayList<String>();
                for (ZCChoice choice : recordValue.getChoiceValues()) {
                    keys.add(choice.getKey());
                }
                text = TextUtils.join(", ", keys);
            } else if (ZCFieldType.isSingleChoiceField(field.getType())) {
                text = recordValue.getChoiceValue() == null ? "" : recordValue.getChoiceValue().getKey();
            }
            fieldValues.put(field.getFieldName(), text);
        }
        // Stored under the form's application owner, application link name and component link
        // name.
        MobileUtil.getRecordsDBHelper(mActivity).insertOfflineEntry(zcForm.getAppOwner(), zcForm.getAppLinkName(), zcForm.getComponentLinkName(), fieldValues);
        // A success result is made up here, so onPostExecute(int) shows the message and resets the
        // form as after a real submit.
        actionResult = new ZCActionResult();
        actionResult.setSuccessMessage(getString(R.string.offline_form_message_entrykept));
    }

    /**
     * The app's own form for feedback: the user's email (picked from the signed-in user's
     * addresses, typed when nobody is signed in) and the message.
     */
    private ZCForm getFeedbackForm() throws ZCException {
        // Built on the device; no server call.
        ZCForm form = new ZCForm("", "", getString(R.string.feedback_label_title), "feedback");
        ZOHOUser zohoUser = ZOHOUser.getUserObject(false);
        // Nobody signed in gives an empty list, and so an email input instead of a dropdown.
        List<String> emails = zohoUser != null ? zohoUser.getEmailAddresses() : new ArrayList<String>();
        ZCField emailField = new ZCField("Email", emails.isEmpty() ? ZCFieldType.EMAIL : ZCFieldType.DROPDOWN, getString(R.string.form_label_email));
        for (String email : emails) {
            emailField.getChoices().add(new ZCChoice(email, email));
        }
        ZCField messageField = new ZCField("Message", ZCFieldType.SINGLE_LINE, getString(R.string.form_label_message));
        messageField.setMandatory(true);
        for (ZCField field : new ZCField[]{emailField, messageField}) {
            field.setBaseForm(form);
            // Current and previous values both start as empty strings.
            field.setRecordValue(new ZCRecordValue(field, ""));
            field.setPreviousRecordValue(new ZCRecordValue(field, ""));
            form.getFields().add(field);
        }
        // The first address is chosen at once, so the dropdown is never empty.
        if (!emails.isEmpty()) {
            emailField.getRecordValue().setChoiceValue(emailField.getChoices().get(0));
        }
        // One submit button, which doButtonClick sends to TASK_SUBMIT.
        form.getButtons().add(new ZCButton(getString(R.string.ui_label_submit), "submit", ZCButtonType.SUBMIT));
        return form;
    }

    /**
     * Empties both containers and both lists before building, so a reset does not add rows twice;
     * layouts of sub form entries drop out of fieldLayouts as well.
     */
    private void buildUI() {
        fieldsLinearLayout.removeAllViews();
        fieldLayouts.clear();
        LinearLayout buttonsLinearLayout = (LinearLayout) fragmentView.findViewById(R.id.buttonsLinearLayout);
        buttonsLinearLayout.removeAllViews();
        buttonLayouts.clear();
        for (ZCField field : zcForm.getFields()) {
            ZCFieldlLayoutAndroid fieldLayout = new ZCFieldlLayoutAndroid(mActivity, this, field, field.getRecordValue());
            fieldsLinearLayout.addView(fieldLayout);
            fieldLayouts.add(fieldLayout);
        }
        for (ZCButton button : zcForm.getButtons()) {
            ZCButtonLayout buttonLayout = new ZCButtonLayout(mActivity, button, this);
            // Width 0 with weight 1 gives each button an equal share of the row.
            buttonsLinearLayout.addView(buttonLayout, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            buttonLayouts.add(buttonLayout);
        }
    }

    /**
     * Adds an entry to the sub form field: a fresh value for each of its fields, laid out in the
     * entries view and then scrolled into view.
     */
    void addSubFormEntry(ZCField subFormField, LinearLayout entriesContainer) {
        // Adding an entry counts as a change to the form.
        setExitFormWithAlert(true);
        baseSubFormField = subFormField;
        containerSubformEntries = entriesContainer;
        List<ZCRecordValue> values = new ArrayList<ZCRecordValue>();
        for (ZCField field : subFormField.getSubForm().getFields()) {
            // The sub form's own fields serve as a template: each new value takes its field's
            // initial value, choice and choices.
            ZCRecordValue initialValue = field.getRecordValue();
            ZCRecordValue value = new ZCRecordValue(field, initialValue.getValue());
            value.setChoiceValue(initialValue.getChoiceValue());
            value.setChoiceValues(initialValue.getChoiceValues());
            values.add(value);
        }
        // -1 marks an entry with no record on the server yet.
        subFormField.getSubFormEntries().add(new ZCRecord(-1L, values));
        // The entry's number is the count after adding, so the first entry is numbered 1.
        LinearLayout subFormEntrieLayout = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.subform_entry_layout, entriesContainer, false);
        ((TextView) subFormEntrieLayout.findViewById(R.id.subFormEntryTitle)).setText(getString(R.string.form_label_entry, subFormField.getSubFormEntries().size()));
        LinearLayout subFormFieldsLinearLayout = (LinearLayout) subFormEntrieLayout.findViewById(R.id.subFormFieldsLinearLayout);
        for (ZCRecordValue value : values) {
            ZCFieldlLayoutAndroid fieldLayout = new ZCFieldlLayoutAndroid(mActivity, this, value.getField(), value);
            subFormFieldsLinearLayout.addView(fieldLayout);
            // Listed with the other layouts so that getFieldLayout and the error display find the
            // entry's fields.
            fieldLayouts.add(fieldLayout);
        }
        LinearLayout.LayoutParams entryParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 8 dp top margin, e.g. at density 3.0 (int) (24 + 0.5) = 24 px.
        entryParams.setMargins(0, (int) (8 * scale + 0.5f), 0, 0);
        entriesContainer.addView(subFormEntrieLayout, entryParams);
        // The scroll waits until the entry has been laid out; see SubFormEntryLayoutListener.
        subFormEntrieLayout.getViewTreeObserver().addOnGlobalLayoutListener(new SubFormEntryLayoutListener(this, subFormEntrieLayout));
    }

    /**
     * Opens the file chooser for a media field.
     */
    void chooseFile(ZCFieldlLayoutAndroid fieldLayout) {
        fileChoiceFieldLayout = fieldLayout;
        ZCFieldType type = fieldLayout.zcField.getType();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Image and signature fields ask for images, video and audio fields for their own type,
        // any other field for any file.
        intent.setType(type == ZCFieldType.IMAGE || type == ZCFieldType.SIGNATURE ? "image/*" : type == ZCFieldType.VIDEO ? "video/*" : type == ZCFieldType.AUDIO ? "audio/*" : "*/*");
        // CATEGORY_OPENABLE asks for content that can be opened as a stream, which onFileChosen
        // does.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, CHOOSE_FILE_REQUEST);
    }

    /**
     * Opens the address search for an address field; the chosen address fills the field.
     */
    void searchAddress(ZCFieldlLayoutAndroid fieldLayout) {
        // The address comes back in onActivityResult under SEARCH_ADDRESS_REQUEST.
        addressFieldLayout = fieldLayout;
        startActivityForResult(new Intent(getActivity(), ZCMapViewSearchActivity.class), SEARCH_ADDRESS_REQUEST);
    }

    /**
     * Copies the chosen file into the form's media cache. A video is queued for compression
     * (VideoCompressionListener fills the value once it is done); any other file is the value at once.
     */
    private void onFileChosen(ZCFieldlLayoutAndroid fieldLayout, Uri uri) {
        // The uri's last path segment is the fallback name; the provider's DISPLAY_NAME replaces
        // it when there is one.
        String fileName = uri.getLastPathSegment();
        Cursor cursor = mActivity.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                fileName = cursor.getString(0);
            }
            cursor.close();
        }
        // Only the last part of the name is kept, so the copy stays in the media folder.
        fileName = new File(fileName).getName();
        // new File("").getName() is "", so an empty name, "." or ".." becomes "file".
        if (fileName.isEmpty() || fileName.equals(".") || fileName.equals("..")) {
            fileName = "file";
        }
        File mediaFolder = new File(mActivity.getCacheDir(), "FormMedia");
        mediaFolder.mkdirs();
        File sourceFile = new File(mediaFolder, fileName);
        // On an IOException, openInputStream's included, an alert shows the message and the field
        // keeps its old value.
        try {
            VideoCompressionManager.copy(mActivity.getContentResolver().openInputStream(uri), sourceFile);
        } catch (IOException e) {
            MobileUtil.showAlertDialog(mActivity, e.getMessage(), "");
            return;
        }
        // Marked as changed only once the copy has succeeded.
        setExitFormWithAlert(true);
        ZCRecordValue recordValue = fieldLayout.recValue;
        if (fieldLayout.zcField.getType() == ZCFieldType.VIDEO) {
            // The compressed copy goes next to the source, e.g. clip.mp4 gives
            // compressed_clip.mp4.
            File resultFile = new File(mediaFolder, "compressed_" + fileName);
            // The row index is -1 for a layout inside a sub form entry, which is not a direct
            // child of fieldsLinearLayout.
            VideoCompressionManager videoCompressionManager = new VideoCompressionManager(sourceFile, resultFile, recordValue, fieldsLinearLayout.indexOfChild(fieldLayout), null);
            videoCompressionManager.setCompressionListener(new VideoCompressionListener(this, fileName, fieldLayout.zcField, videoCompressionManager, fieldLayout, resultFile));
            fieldLayout.showSelectedFile(fileName, true);
            videoQueue.add(videoCompressionManager);
            // Otherwise it waits: the listener of the running job starts the next one.
            if (videoQueue.size() == 1) {
                videoCompressionManager.initCompression();
            }
        } else {
            // Any other file points at its copy at once; the upload then sets the value to the
            // server's name.
            recordValue.setFileSelected(true);
            recordValue.setFileName(fileName);
            recordValue.setFilePath(sourceFile.getPath());
            fieldLayout.showSelectedFile(fileName, false);
            checkAndDoUploadFile(fieldLayout.zcField, recordValue);
            checkAndCallOnUserInput(fieldLayout.zcField);
        }
    }

    /**
     * Sends the picked file to the server in the background; the name the server keeps it under
     * becomes the value, so that the submitted record gets the file.
     */
    void checkAndDoUploadFile(final ZCField zcField, final ZCRecordValue recordValue) {
        // If the upload fails the value is left as it was and no message is shown here.
        ZCAsyncTask<String> uploadTask = new ZCAsyncTask<String>(this);
        uploadTask.setTaskCallback(new ZCAsyncTask.AsyncTaskCallback<String>() {
            @Override
            public String doInBackground() throws ZCException {
                return ZOHOCreatorFormUtil.uploadFile(zcField, recordValue);
            }

            @Override
            public void onPostExecute(String uploadedName, Exception exception, ZCAsyncTask task) {
                if (exception == null) {
                    recordValue.setValue(uploadedName);
                }
            }
        });
        uploadTask.execute();
    }

    /**
     * The result of a choice picker (SingleSelectChoiceActivity, MultiSelectActivity,
     * DialogActivity) for the value stored as "choiceValue", or of the file chooser.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go by request code: file chooser first, then address search, and all others as a
        // choice picker.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CHOOSE_FILE_REQUEST) {
            // Nothing happens for a cancelled pick, for no uri, or when no field asked.
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null && fileChoiceFieldLayout != null) {
                onFileChosen(fileChoiceFieldLayout, data.getData());
            }
            return;
        }
        if (requestCode == SEARCH_ADDRESS_REQUEST) {
            if (resultCode == Activity.RESULT_OK && data != null && addressFieldLayout != null) {
                addressFieldLayout.recValue.setAddressLine1Value(data.getStringExtra("SELECTED_ADDRESS"));
                addressFieldLayout.recValue.setPostalCodeValue(data.getStringExtra("SELECTED_POSTAL_CODE"));
                // LAT_LONG comes as "latitude,longitude", e.g. "12.9,77.6" gives 12.9 and 77.6.
                String[] latLong = data.getStringExtra("LAT_LONG").split(",");
                addressFieldLayout.recValue.setLatitude(latLong[0]);
                addressFieldLayout.recValue.setLongitude(latLong[1]);
                addressFieldLayout.refreshValue();
                setExitFormWithAlert(true);
            }
            return;
        }
        // The picked value is handed over as the shared user object "choiceValue"; without one
        // there is nothing to refresh.
        ZCRecordValue recordValue = (ZCRecordValue) MobileUtil.getUserObject("choiceValue");
        if (recordValue == null) {
            return;
        }
        // Request codes 1 and 2 are the ones whose changes the snapshot in tempChoices undoes.
        if (resultCode != Activity.RESULT_OK && (requestCode == 1 || requestCode == 2)) {
            // The multi choice picker changes the value as it goes; leaving it drops the changes.
            recordValue.setChoiceValues(tempChoices);
        }
        // Looked up by identity; null when that value's layout is no longer listed, for example
        // after buildUI.
        ZCFieldlLayoutAndroid fieldLayout = getFieldLayout(recordValue);
        if (fieldLayout == null) {
            return;
        }
        fieldLayout.refreshValue();
        if (resultCode == Activity.RESULT_OK) {
            ZCField zcField = fieldLayout.zcField;
            setExitFormWithAlert(true);
            // The previous value follows the choice only for a user's pick, not for one made by
            // running rules.
            if (!isRulesRunning && ZCFieldType.isSingleChoiceField(zcField.getType())) {
                zcField.getPreviousRecordValue().setChoiceValue(recordValue.getChoiceValue());
            }
            // Field actions run only for a condition field and only when no rules are running;
            // reBuildUI then shows whatever they changed, before the guard is lifted.
            if (zcField.isFieldActionsExists() && zcField.isConditionField() && !isRulesRunning) {
                setRulesRunning(true);
                zcField.executeFieldActions();
                reBuildUI();
                setRulesRunning(false);
            }
            checkAndCallOnUserInput(zcField);
        }
    }

    /**
     * The layout that shows the value (a sub form entry's values have layouts of their own).
     */
    ZCFieldlLayoutAndroid getFieldLayout(ZCRecordValue recordValue) {
        // Compares by reference, and with duplicates the last match wins.
        ZCFieldlLayoutAndroid fieldLayout = null;
        for (ZCFieldlLayoutAndroid layout : fieldLayouts) {
            if (layout.recValue == recordValue) {
                fieldLayout = layout;
            }
        }
        return fieldLayout;
    }

    /**
     * Shows every field's value again (rules may have changed them) and the buttons' states.
     */
    void reBuildUI() {
        // Only the views are refreshed; the list of layouts stays as it is.
        for (ZCFieldlLayoutAndroid fieldLayout : fieldLayouts) {
            fieldLayout.refreshValue();
        }
        for (ZCButtonLayout buttonLayout : buttonLayouts) {
            buttonLayout.rebuildButtonLayout();
        }
    }

    void setExitFormWithAlert(boolean isExitFormWithAlert) {
        this.isExitFormWithAlert = isExitFormWithAlert;
    }

    /**
     * True once a value was entered: leaving the form then asks first.
     */
    boolean isExitFormWithAlert() {
        return isExitFormWithAlert;
    }

    boolean isRulesRunning() {
        return isRulesRunning;
    }

    void setRulesRunning(boolean isRulesRunning) {
        this.isRulesRunning = isRulesRunning;
    }

    /**
     * A choice field tapped while on-user-input runs; its picker is not opened.
     */
    void setOnCLickTriggeredForChoiceFields(boolean isOnClickTriggeredForChoiceFields) {
        this.isOnClickTriggeredForChoiceFields = isOnClickTriggeredForChoiceFields;
    }

    void setChoiceFieldLinkName(String choiceFieldLinkName) {
        this.choiceFieldLinkName = choiceFieldLinkName;
    }

    boolean isFeedBackForm() {
        return isFeedBackForm;
    }

    // ZCFormMethodsInterface

    @Override
    public ZCForm getLoadedForm() {
        return zcForm;
    }

    /**
     * Hides the soft keyboard by using the fragment view's window token.
     */
    @Override
    public void keyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(fragmentView.getWindowToken(), 0);
    }

    @Override
    public boolean isOnUserInputRunning() {
        // True while at least one on-user-input thread is counted.
        return ZOHOCreatorFormUtilKt.getOnUserInputThreadCount() > 0;
    }

    @Override
    public void doButtonClick(ZCButton zcButton, boolean showLoading) {
        this.zcButton = zcButton;
        // The loading flag is set before the task is started, so that task can use it.
        MobileUtil.setShowLoading(showLoading);
        if (zcButton.getButtonType() == ZCButtonType.SUBMIT) {
            new ZCAsyncTask(this, TASK_SUBMIT).execute();
        } else if (zcButton.getButtonType() == ZCButtonType.RESET) {
            new ZCAsyncTask(this, TASK_RESET).execute();
        } else {
            new ZCAsyncTask(this, TASK_BUTTON).execute();
        }
    }

    @Override
    public void showSubmitProgressBar() {
        fragmentView.findViewById(R.id.relativelayout_progressbar).setVisibility(View.VISIBLE);
    }

    @Override
    public void setTempChoices(List<ZCChoice> tempChoices) {
        // A copy, so that later changes the caller makes to its own list leave the snapshot
        // untouched.
        this.tempChoices = new ArrayList<ZCChoice>(tempChoices);
    }

    /**
     * On-user-input scripts run on the server, and the form definitions the server gives name
     * none, so input only marks the form as changed.
     */
    @Override
    public void checkAndCallOnUserInput(ZCField zcField) {
        setExitFormWithAlert(true);
    }

    @Override
    public void setButtonClickDone(boolean isButtonClickDone) {
        this.isButtonClickDone = isButtonClickDone;
    }

    @Override
    public void setZCButton(ZCButton zcButton) {
        this.zcButton = zcButton;
    }

    /**
     * Takes the focus from the field being typed in, so its value is complete before a button
     * acts.
     */
    @Override
    public void requestFocusToDummyView() {
        dummyEditText.requestFocus();
    }

    /**
     * No field of these forms fetches its location.
     */
    @Override
    public boolean isCoordinatesFetchRunning() {
        return false;
    }

    @Override
    public int runningCoordinatesTaskCount() {
        return 0;
    }

    // ZCTaskInvoker

    @Override
    public void setProgressBarId(int progressBarId) {
        // onCreateView sets the full-screen progress layout here.
        this.progressBarId = progressBarId;
    }

    @Override
    public int getProgressBarId() {
        return progressBarId;
    }

    @Override
    public int getReloadPageId() {
        // The layout shown to reload after a network error.
        return R.id.networkerrorlayout;
    }

    @Override
    public boolean getShowCrouton() {
        return true;
    }

    // Forms inside HTML views and pages

    /**
     * A form fragment for the component, shown inside another component's page.
     */
    public static FormFragment getFormFragmentToEmbedZCForm(ZCComponent zcComponent, ZCHtmlTag zcHtmlTag, ProximaNovaEditText dummyEditText, Fragment parentFragment, boolean isFromPage) {
        // Only the component goes into the arguments; dummyEditText is set on the field directly,
        // and onCreateView keeps it because it is not null.
        FormFragment formFragment = new FormFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("ZCCOMPONENT", zcComponent);
        formFragment.setArguments(arguments);
        formFragment.dummyEditText = dummyEditText;
        return formFragment;
    }

    /**
     * The view that holds the component's form inside parentFragment's page: frameLayout (a new
     * one when null), given viewId, with the form fragment added to it.
     */
    public static View getViewForEmbedZCForm(Activity activity, ZCComponent zcComponent, ProximaNovaEditText dummyEditText, ZCHtmlTag zcHtmlTag, int viewId, FrameLayout frameLayout, Fragment parentFragment, boolean isFromPage) {
        // A null frameLayout gets a new one that fills the width and wraps its content.
        FrameLayout container = frameLayout;
        if (container == null) {
            container = new FrameLayout(activity);
            container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // The id is set before the transaction that refers to it, and commit() runs it later, so
        // the container has to be in the parent's view hierarchy by then.
        container.setId(viewId);
        parentFragment.getChildFragmentManager().beginTransaction()
                .add(viewId, getFormFragmentToEmbedZCForm(zcComponent, zcHtmlTag, dummyEditText, parentFragment, isFromPage)).commit();
        return container;
    }

    /**
     * Waits for a newly added sub form entry to be laid out, then (once the layout pass has settled)
     * has SubFormEntryScrollPoster scroll it into view.
     */
    static class SubFormEntryLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * The fragment whose views it reads, and the entry it waits for.
         */
        final FormFragment formFragment;
        final LinearLayout subFormEntrieLayout;

        SubFormEntryLayoutListener(FormFragment formFragment, LinearLayout subFormEntrieLayout) {
            this.formFragment = formFragment;
            this.subFormEntrieLayout = subFormEntrieLayout;
        }

        /**
         * Removed at once so that later layout passes do not scroll again.
         */
        @Override
        public void onGlobalLayout() {
            // Only the first layout of the entry counts.
            this.subFormEntrieLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            // Handler() with no argument uses the current thread's looper, so the post runs after
            // the current layout pass.
            new Handler().post(new SubFormEntryScrollPoster(this));
        }
    }

    /**
     * Scrolls the form's scroll view with SubFormEntryScroller once the scroll view has taken the new
     * entry's height.
     */
    static class SubFormEntryScrollPoster implements Runnable {
        final SubFormEntryLayoutListener layoutListener;

        SubFormEntryScrollPoster(SubFormEntryLayoutListener layoutListener) {
            this.layoutListener = layoutListener;
        }

        @Override
        public void run() {
            // A second post, this time to the scroll view's own queue, so the scroll view has
            // taken the new height first.
            this.layoutListener.formFragment.fragmentView.findViewById(R.id.scrollview).post(new SubFormEntryScroller(this));
        }
    }

    static class SubFormEntryScroller implements Runnable {
        final SubFormEntryScrollPoster scrollPoster;

        SubFormEntryScroller(SubFormEntryScrollPoster scrollPoster) {
            this.scrollPoster = scrollPoster;
        }

        /**
         * Entry top at y 1600 on a 2000 px display with 240 px of bars and density 2.0: 1600 is
         * above 70% (1400), so it is measured; 900 px is below 2240 and scrolls fully down, while
         * 2500 px scrolls by 1600 - 240 - 134 = 1226.
         */
        public void run() {
            int[] relativeYAndXPositionOfWindow = new int[2];
            // Index 1 of the filled array is the vertical position on the screen.
            this.scrollPoster.layoutListener.subFormEntrieLayout.getLocationOnScreen(relativeYAndXPositionOfWindow);
            int downScrollRangeHeight = this.scrollPoster.layoutListener.formFragment.actionBarHeight + this.scrollPoster.layoutListener.formFragment.statusBarHeight;
            Point size = new Point();
            this.scrollPoster.layoutListener.formFragment.display.getSize(size);
            int screenHeightWithoutActionBar = size.y;
            int screenHeight = this.scrollPoster.layoutListener.formFragment.actionBarHeight + screenHeightWithoutActionBar + this.scrollPoster.layoutListener.formFragment.statusBarHeight;
            int nextEntryFieldScrollDistance = (int) (screenHeightWithoutActionBar * 0.7);
            if (relativeYAndXPositionOfWindow[1] > nextEntryFieldScrollDistance) {
                LinearLayout.LayoutParams paramsOfFrameLayout = (LinearLayout.LayoutParams) this.scrollPoster.layoutListener.subFormEntrieLayout.getLayoutParams();
                // The entry is measured at most as wide as the display minus its own margins, with
                // a free height.
                int viewWidth = (this.scrollPoster.layoutListener.formFragment.display.getWidth() - paramsOfFrameLayout.leftMargin) - paramsOfFrameLayout.rightMargin;
                this.scrollPoster.layoutListener.subFormEntrieLayout.measure(View.MeasureSpec.makeMeasureSpec(viewWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int height = this.scrollPoster.layoutListener.subFormEntrieLayout.getMeasuredHeight();
                NestedScrollView scroll = (NestedScrollView) this.scrollPoster.layoutListener.formFragment.fragmentView.findViewById(R.id.scrollview);
                if (height < screenHeight) {
                    scroll.fullScroll(View.FOCUS_DOWN);
                } else {
                    scroll.smoothScrollBy(0, (relativeYAndXPositionOfWindow[1] - downScrollRangeHeight) - ((int) ((67.0f * FormFragment.scale) + 0.5f)));
                }
            }
            // An entry that sits above the bars by more than 10 dp, e.g. top 100 with bars 240 at
            // density 2.0 (100 < 220), is scrolled by 100 - 240 - 134 = -274, that is up.
            if (relativeYAndXPositionOfWindow[1] < downScrollRangeHeight - ((int) ((10.0f * FormFragment.scale) + 0.5f))) {
                ((NestedScrollView) this.scrollPoster.layoutListener.formFragment.fragmentView.findViewById(R.id.scrollview)).smoothScrollBy(0, (relativeYAndXPositionOfWindow[1] - downScrollRangeHeight) - ((int) ((67.0f * FormFragment.scale) + 0.5f)));
            }
        }
    }

    /**
     * Listens to one video's compression; it keeps that video's field, row and result file so the
     * row can be updated when the job ends.
     */
    static class VideoCompressionListener implements VideoCompressionManager.CompressionListener {
        final FormFragment formFragment;
        final ZCField fieldObject;
        final LinearLayout fieldLayout;
        final String fileNameWithExtension;
        final File resultFile;
        final VideoCompressionManager videoCompressionManager;

        VideoCompressionListener(FormFragment formFragment, String fileNameWithExtension, ZCField fieldObject, VideoCompressionManager videoCompressionManager, LinearLayout fieldLayout, File resultFile) {
            this.formFragment = formFragment;
            this.fileNameWithExtension = fileNameWithExtension;
            this.fieldObject = fieldObject;
            this.videoCompressionManager = videoCompressionManager;
            this.fieldLayout = fieldLayout;
            this.resultFile = resultFile;
        }

        /**
         * The per-value flag is set only for a sub form field's value; the fragment's flag is set
         * for every video.
         */
        @Override
        public void onCompressionStart(ZCRecordValue recordValue) {
            if (recordValue.getField().isSubformField()) {
                recordValue.setVideoCompressionRunning(true);
            }
            this.formFragment.isVideoCompressionRunning = true;
        }

        @Override
        public void onCompressionComplete(boolean zError, final int pos, final File compressedFile, final ZCRecordValue recordValue) {
            if (recordValue.getField().isSubformField()) {
                recordValue.setVideoCompressionRunning(false);
            }
            // The job that ends is the head of the queue, so it is removed first, whether or not
            // it failed.
            FormFragment.videoQueue.remove(0);
            if (!zError) {
                // Without an activity no view is touched; only the value is filled with the
                // compressed file.
                if (this.formFragment.getActivity() == null) {
                    recordValue.setFileSelected(true);
                    recordValue.setFileName(this.fileNameWithExtension);
                    recordValue.setFilePath(compressedFile.getPath());
                    return;
                }
                // The views below are changed on the UI thread, through the activity.
                this.formFragment.getActivity().runOnUiThread(new Runnable() {
                    public void run() {

                        LinearLayout fieldParentLayout = null;
                        // With auto save, the row is found through the entry holding the value:
                        // its index among baseSubFormField's entries gives the child of
                        // containerSubformEntries, and the field's position by name gives the
                        // child in that entry.
                        if (fieldObject.isSubformField() && formFragment.baseSubFormField.isAutoSaveEnabled()) {
                            int matchIndex;
                            ZCRecord subformRecord = videoCompressionManager.getSubformRecord();

                            int entryIndex = formFragment.baseSubFormField.getSubFormEntries().indexOf(subformRecord);

                            if (entryIndex >= 0) {
                                LinearLayout subFormFieldsLinearLayout = (LinearLayout) ((LinearLayout) formFragment.containerSubformEntries.getChildAt(entryIndex)).findViewById(R.id.subFormFieldsLinearLayout);
                                // An entry whose fields are hidden is not updated.
                                if (subFormFieldsLinearLayout.getVisibility() == View.VISIBLE) {
                                    List<ZCField> fields = formFragment.baseSubFormField.getSubForm().getFields();
                                    int fieldCount = fields.size();
                                    matchIndex = -1;
                                    for (int fieldIndex = 0; fieldIndex < fieldCount; fieldIndex++) {
                                        if (fields.get(fieldIndex).getFieldName().equals(recordValue.getField().getFieldName())) {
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
                            // The index saved at pick time; -1 makes getChildAt return null, so no
                            // row is updated.
                            fieldParentLayout = (LinearLayout) formFragment.fieldsLinearLayout.getChildAt(pos);
                        }

                        if (fieldParentLayout != null) {
                            final ProgressBar progressBar = (ProgressBar) fieldParentLayout.findViewById(R.id.progressBarImageViewAfterImageUpload);
                            TextView proximanovaTextView = (ProximaNovaTextView) fieldParentLayout.findViewById(R.id.playIconImageView);
                            ImageView previewImageView = (ImageView) fieldParentLayout.findViewById(R.id.previewImageView);
                            // The progress is hidden, the play icon is shown and the preview stops
                            // its animation.
                            progressBar.setVisibility(View.GONE);
                            proximanovaTextView.setVisibility(View.VISIBLE);
                            previewImageView.clearAnimation();

                            // A tap on the preview offers playing or removing the video.
                            previewImageView.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    formFragment.setExitFormWithAlert(true);
                                    AlertDialog.Builder builder = new AlertDialog.Builder(formFragment.mActivity);
                                    LayoutInflater inflater = (LayoutInflater) formFragment.mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                    View viewPopUP = inflater.inflate(R.layout.alert_dialog_listview, null);
                                    builder.setView(viewPopUP);
                                    ListView listviewPopUp = (ListView) viewPopUP.findViewById(R.id.alertDialogListview);
                                    ArrayList<ValueAndIconPair> optionsList = new ArrayList<>();
                                    optionsList.add(new ValueAndIconPair(formFragment.getResources().getString(R.string.form_label_playvideo), formFragment.getResources().getString(R.string.icon_Play)));
                                    optionsList.add(new ValueAndIconPair(formFragment.getResources().getString(R.string.form_label_removevideo), formFragment.getResources().getString(R.string.icon_Remove)));
                                    listviewPopUp.setAdapter(new AlertDialogListviewAdapter(formFragment.mActivity, optionsList));
                                    builder.setNegativeButton(formFragment.getResources().getString(R.string.ui_label_cancel), null);
                                    builder.create();
                                    final AlertDialog dialog = builder.show();
                                    if (ZOHOCreator.INSTANCE.getCurrentApplication() != null) {
                                        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(MobileUtil.getThemeColor(formFragment.getActivity()));
                                    }
                                    MobileUtil.customizeTextInAlertDialog(dialog, (Activity) formFragment.getContext());
                                    listviewPopUp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            // The choice is told apart by comparing its label with
                                            // the same string resources used to build the list.
                                            if (parent.getAdapter() != null && (parent.getAdapter() instanceof AlertDialogListviewAdapter)) {
                                                String value = ((AlertDialogListviewAdapter) parent.getAdapter()).getItem(position).getValue();
                                                if (value.equals(formFragment.getActivity().getResources().getString(R.string.form_label_playvideo))) {
                                                    Intent videoIntent = new Intent(Intent.ACTION_VIEW);
                                                    videoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                    // Shared through the app's FileProvider, whose
                                                    // authority is the package name plus ".provider",
                                                    // with read access granted to the viewer.
                                                    Uri videoUri = FileProvider.getUriForFile(formFragment.getActivity(), formFragment.getActivity().getPackageName() + ".provider", compressedFile);
                                                    videoIntent.setDataAndType(videoUri, "video/*");
                                                    // Checked first, since startActivity with no
                                                    // matching activity would throw.
                                                    if (formFragment.mActivity.getPackageManager().queryIntentActivities(videoIntent, 0).size() > 0) {
                                                        formFragment.startActivity(videoIntent);
                                                    } else {
                                                        MobileUtil.showAlertDialog(formFragment.mActivity, formFragment.mActivity.getResources().getString(R.string.form_message_noactionstoperform), "");
                                                    }
                                                } else if (value.equals(formFragment.getActivity().getResources().getString(R.string.form_label_removevideo))) {
                                                    // Removing brings back the view from before the
                                                    // pick, deletes the file at the value's path and
                                                    // empties its name, path, file value and value.
                                                    LinearLayout previewLayoutAfterSelect = (LinearLayout) fieldLayout.findViewById(R.id.previewLayoutAfterSelect);
                                                    RelativeLayout fieldValueBeforeSelect = (RelativeLayout) fieldLayout.findViewById(R.id.fieldValueBeforeSelect);
                                                    previewLayoutAfterSelect.setVisibility(View.GONE);
                                                    fieldValueBeforeSelect.setVisibility(View.VISIBLE);
                                                    formFragment.checkAndCallOnUserInput(recordValue.getField());
                                                    MobileUtil.deleteFileFromPath(recordValue.getFilePath());
                                                    recordValue.setFileName(null);
                                                    recordValue.setFileSelected(true);
                                                    recordValue.setFilePath("");
                                                    recordValue.setFileValue(null);
                                                    recordValue.setValue("");
                                                }
                                            }
                                            dialog.dismiss();
                                        }
                                    });
                                }
                            });
                        }
                        // The value points at resultFile and goes to upload whether or not a row
                        // was found.
                        recordValue.setFileSelected(true);
                        recordValue.setFileName(fileNameWithExtension);
                        recordValue.setFilePath(resultFile.getPath());
                        formFragment.checkAndDoUploadFile(recordValue.getField(), recordValue);

                        // The next job is started only if it is not already running. The fragment flag
                        // is cleared only when the queue is empty.
                        if (FormFragment.videoQueue.size() > 0 && !FormFragment.videoQueue.get(0).isCompressionRunning()) {
                            FormFragment.videoQueue.get(0).initCompression();
                        } else if (FormFragment.videoQueue.size() == 0) {
                            formFragment.isVideoCompressionRunning = false;
                        }
                    }
                });
            } else {
                // A failed job leaves the value as it was; the next job starts in the same way as
                // after a success.
                if (FormFragment.videoQueue.size() > 0 && !FormFragment.videoQueue.get(0).isCompressionRunning()) {
                    FormFragment.videoQueue.get(0).initCompression();
                } else if (FormFragment.videoQueue.size() == 0) {
                    this.formFragment.isVideoCompressionRunning = false;
                }
            }
        }
    }
}
