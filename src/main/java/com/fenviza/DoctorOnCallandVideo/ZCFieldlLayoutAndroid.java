/*
 * Builds and keeps up to date the row of one form field inside a FormFragment. The constructor
 * inflates the field layout, and constructField decides by field type which parts show and which
 * handler carries changes back: typed fields write each edit into recValue and report to the
 * fragment, while choice, address, date, media and sub form fields hand taps to pickers or
 * fragment methods, which can then call refreshValue, showSelectedFile or showErrorMessage. An
 * error and its red tint stay until setFieldProperties clears them on the next change. Nested
 * helpers measure a list's full height and track a multi choice list's picks by choice key.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.form.ZCChoice;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The view of one form field: its label, its value and, below it, the server's error for it. Text,
 * number and email fields are typed in; a choice field opens its picker ($27 for single choice,
 * $32 for multi choice) when its row is tapped, a date field a date picker, a media field the
 * file chooser, and a sub form field lists its entries with "Add entry". recValue is the value
 * shown: the field's own, or, in a sub form entry, the entry's.
 */
public class ZCFieldlLayoutAndroid extends LinearLayout {

    ZCRecordValue recValue;
    Activity mActivity;
    ZCField zcField;
    FormFragment fragment;
    float scale;
    Display display;
    int formLayoutType;
    View v;
    Context context;
    ZCFormMethodsInterface zcFormMethodInterface;
    boolean isMultiselectPopupVisible = false;
    AlertDialog multiselectAlertDialog;
    PopupWindow multiselectChoicePopUpWindow;
    ChoiceListViewAdapterMultiselect multiselectListViewAdapter;

    private ProximaNovaEditText fieldValueEditText;
    private LinearLayout mandatoryAlertView;

    /**
     * The activity also serves as the context, and the fragment as both form host and
     * ZCFormMethodsInterface. For choice, address, date, media and typed fields recValue is read
     * at once, so it must not be null there.
     */
    public ZCFieldlLayoutAndroid(Activity activity, FormFragment fragment, ZCField zcField, ZCRecordValue recValue) {
        super(activity);
        this.mActivity = activity;
        this.context = activity;
        this.fragment = fragment;
        this.zcFormMethodInterface = fragment;
        this.zcField = zcField;
        this.recValue = recValue;
        this.scale = getResources().getDisplayMetrics().density;
        this.display = activity.getWindowManager().getDefaultDisplay();
        this.formLayoutType = ZCTheme.INSTANCE.getLayoutType();
        setOrientation(VERTICAL);
        // Inflated with this as parent only for its layout params, then added by hand;
        // constructField must run after, since it looks every part up in v.
        v = LayoutInflater.from(activity).inflate(R.layout.form_field_layout, this, false);
        addView(v);
        constructField();
    }

    private void constructField() {
        ZCFieldType fieldType = zcField.getType();
        TextView labelTextView = (TextView) v.findViewById(R.id.fieldLabelTextView);
        // A mandatory field's label ends in " *"; the hint keeps the plain name.
        labelTextView.setText(zcField.isMandatory() ? zcField.getDisplayName() + " *" : zcField.getDisplayName());
        fieldValueEditText = (ProximaNovaEditText) v.findViewById(R.id.fieldValueEditText);
        mandatoryAlertView = (LinearLayout) v.findViewById(R.id.mandatoryAlertView);
        LinearLayout fieldValueContainerLayout = (LinearLayout) v.findViewById(R.id.fieldValueContainerLayout);
        fieldValueEditText.setHint(zcField.getDisplayName());
        fieldValueEditText.setEnabled(!zcField.isDisabled());
        // Hidden fields are GONE and take no space; refreshValue applies this again after a rule
        // changes it.
        setVisibility(zcField.isHidden() ? GONE : VISIBLE);

        if (fieldType == ZCFieldType.SECTION) {
            v.findViewById(R.id.linearlayoutForChoiceField).setVisibility(GONE);
            // A section is only a heading: no value row, and a larger 16sp label.
            labelTextView.setTextSize(16);
        } else if (fieldType == ZCFieldType.SUB_FORM) {
            v.findViewById(R.id.linearlayoutForChoiceField).setVisibility(GONE);
            final LinearLayout entriesContainer = (LinearLayout) v.findViewById(R.id.subFormEntriesContainer);
            entriesContainer.setVisibility(VISIBLE);
            View addEntry = v.findViewById(R.id.subFormAddEntry);
            addEntry.setVisibility(VISIBLE);
            addEntry.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The container is passed so the fragment can put the new entry's views into
                    // this row.
                    fragment.addSubFormEntry(zcField, entriesContainer);
                }
            });
        } else if (ZCFieldType.isChoiceField(fieldType)) {
            // Tapping anywhere on the row opens the picker; the value itself is not typed in.
            fieldValueEditText.setFocusable(false);
            // Shows getDisplayValue, the same text refreshValue writes back after a pick.
            fieldValueEditText.setText(recValue.getDisplayValue());
            OnClickListener choiceClickListener;
            if (ZCFieldType.isSingleChoiceField(fieldType)) {
                final ProximaNovaEditText allowOtherChoiceEdittext = (ProximaNovaEditText) v.findViewById(R.id.allowOtherChoiceEdittext);
                LinearLayout allowOtherChoiceEdittextContainer = (LinearLayout) v.findViewById(R.id.allowOtherChoiceEdittextContainer);
                allowOtherChoiceEdittext.addTextChangedListener(new ValueTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        ZCChoice choice = recValue.getChoiceValue();
                        // Text typed in the other box is kept only while the chosen choice is the
                        // allow other one; with any other choice, or none, it is dropped.
                        if (choice != null && choice.getKey().equals(ZCRecordValue.Companion.getAllowOtherChoiceKey())) {
                            recValue.setOtherChoiceValue(s.toString());
                        }
                    }
                });
                // The listener is handed the error view, the value box and the other box with its
                // container, so a pick can update them.
                choiceClickListener = new SingleChoiceClickListener(this, mandatoryAlertView, fieldValueEditText, fieldType, allowOtherChoiceEdittext, allowOtherChoiceEdittextContainer, fieldValueContainerLayout);
            } else {
                choiceClickListener = new MultiselectClickListener(this, mandatoryAlertView, fieldValueEditText, fieldType, fieldValueContainerLayout);
            }
            // A disabled field gets no click listener, so tapping its row opens nothing.
            if (!zcField.isDisabled()) {
                fieldValueEditText.setOnClickListener(choiceClickListener);
                // Set on both the box and the whole row, since the box, though not focusable,
                // still takes the taps on its own area.
                v.setOnClickListener(choiceClickListener);
            }
        } else if (fieldType == ZCFieldType.ADDRESS) {
            // The address is picked on the address search screen, not typed in.
            fieldValueEditText.setFocusable(false);
            fieldValueEditText.setText(recValue.getDisplayValue());
            if (!zcField.isDisabled()) {
                OnClickListener addressClickListener = new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        fragment.searchAddress(ZCFieldlLayoutAndroid.this);
                    }
                };
                fieldValueEditText.setOnClickListener(addressClickListener);
                v.setOnClickListener(addressClickListener);
            }
        } else if (fieldType == ZCFieldType.DATE) {
            fieldValueEditText.setFocusable(false);
            // The raw value is shown because it is already in the form's date format, the one
            // showDatePicker parses and writes.
            fieldValueEditText.setText(recValue.getValue());
            if (!zcField.isDisabled()) {
                OnClickListener dateClickListener = new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showDatePicker();
                    }
                };
                fieldValueEditText.setOnClickListener(dateClickListener);
                v.setOnClickListener(dateClickListener);
            }
        } else if (ZCFieldType.isMediaField(fieldType)) {
            v.findViewById(R.id.linearlayoutForChoiceField).setVisibility(GONE);
            View chooseFile = v.findViewById(R.id.fieldValueBeforeSelect);
            chooseFile.setVisibility(VISIBLE);
            // The name shown is the part after the last '/': "/files/scan.pdf" shows "scan.pdf",
            // and a value with no '/' gives index -1 + 1 = 0, so it shows whole.
            if (!recValue.getValue().isEmpty()) {
                // A record being edited shows its current file.
                showSelectedFile(recValue.getValue().substring(recValue.getValue().lastIndexOf('/') + 1), false);
            }
            if (!zcField.isDisabled()) {
                chooseFile.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        fragment.chooseFile(ZCFieldlLayoutAndroid.this);
                    }
                });
            }
        } else {
            // NUMBER is tested first, so it allows only signed whole numbers even if isNumberField
            // also covers it; other number types also accept a decimal point.
            if (fieldType == ZCFieldType.NUMBER) {
                fieldValueEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
            } else if (ZCFieldType.isNumberField(fieldType)) {
                fieldValueEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
            } else if (fieldType == ZCFieldType.EMAIL) {
                fieldValueEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            }
            // The value is filled in before the watcher is attached, so this first setText does
            // not mark the form as edited.
            fieldValueEditText.setText(recValue.getValue());
            fieldValueEditText.addTextChangedListener(new ValueTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // Text that already equals the value, as when refreshValue writes it back, is
                    // skipped, so only a real edit flags the form and clears the error.
                    if (!s.toString().equals(recValue.getValue())) {
                        recValue.setValue(s.toString());
                        fragment.setExitFormWithAlert(true);
                        setFieldProperties(fieldValueEditText, mandatoryAlertView);
                    }
                }
            });
            fieldValueEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (!hasFocus) {
                        // User input is reported once, when the box loses focus, not on every
                        // keystroke.
                        fragment.checkAndCallOnUserInput(zcField);
                    }
                }
            });
        }
    }

    private void showDatePicker() {
        // The English locale keeps month names, as in the fallback pattern's MMM, the same on
        // every device, so stored values parse back whatever the phone's language.
        final SimpleDateFormat dateFormat = new SimpleDateFormat(zcField.getBaseForm() != null ? zcField.getBaseForm().getDateFormat() : "dd-MMM-yyyy", Locale.ENGLISH);
        final Calendar calendar = Calendar.getInstance();
        try {
            // An empty value throws ParseException, leaving the calendar at the current time.
            calendar.setTime(dateFormat.parse(recValue.getValue()));
        } catch (ParseException e) {
            // no date yet (or one not in the form's format): the picker starts at today
        }
        final CustomDatePicker datePicker = new CustomDatePicker(mActivity);
        // Calendar months start at 0, as the picker takes and gives them back, so no shift is
        // needed; null means no listener while the user scrolls.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
        AlertDialog dialog = new AlertDialog.Builder(mActivity)
                .setView(datePicker)
                .setPositiveButton(getResources().getString(R.string.ui_label_ok), new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialogInterface, int which) {
                        // Only the date parts are replaced; the format then writes them in the
                        // form's pattern.
                        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                        recValue.setValue(dateFormat.format(calendar.getTime()));
                        fieldValueEditText.setText(recValue.getValue());
                        fragment.setExitFormWithAlert(true);
                        setFieldProperties(fieldValueEditText, mandatoryAlertView);
                        // A date has no focus change to wait for, so user input is reported right
                        // away.
                        fragment.checkAndCallOnUserInput(zcField);
                    }
                })
                .setNegativeButton(getResources().getString(R.string.ui_label_cancel), null)
                .create();
        dialog.show();
        // Called after show, since the dialog's buttons and views exist only once it is shown.
        MobileUtil.customizeTextInAlertDialog(dialog, mActivity);
    }

    /**
     * Shows the value again after a picker or a rule changed it.
     */
    void refreshValue() {
        setVisibility(zcField.isHidden() ? GONE : VISIBLE);
        ZCFieldType fieldType = zcField.getType();
        // Choice and address boxes are always rewritten; they have no text watcher to react to it.
        if (ZCFieldType.isChoiceField(fieldType) || fieldType == ZCFieldType.ADDRESS) {
            fieldValueEditText.setText(recValue.getDisplayValue());
        } else if (fieldType != ZCFieldType.SUB_FORM && fieldType != ZCFieldType.SECTION && !ZCFieldType.isMediaField(fieldType)
                && !fieldValueEditText.getText().toString().equals(recValue.getValue())) {
            // Other typed fields are rewritten only when the text differs, so text and cursor
            // being edited are left alone and the watcher's compare sees no change.
            fieldValueEditText.setText(recValue.getValue());
        }
    }

    /**
     * Shows the picked file's name in place of "Choose file"; while a video is being compressed its
     * progress shows over the preview.
     */
    void showSelectedFile(String fileName, boolean isCompressing) {
        // Called again with isCompressing false, it hides the progress over the same preview; the
        // name is set on every call, so a later pick replaces the old one.
        v.findViewById(R.id.fieldValueBeforeSelect).setVisibility(GONE);
        v.findViewById(R.id.previewLayoutAfterSelect).setVisibility(VISIBLE);
        ((TextView) v.findViewById(R.id.mediaFileNameTextView)).setText(fileName);
        v.findViewById(R.id.progressBarImageViewAfterImageUpload).setVisibility(isCompressing ? VISIBLE : GONE);
    }

    /**
     * The server's message for this field, shown below it until the value is changed.
     */
    void showErrorMessage(String message) {
        ((TextView) v.findViewById(R.id.fieldErrorMessageTextView)).setText(message);
        mandatoryAlertView.setVisibility(VISIBLE);
        Drawable background = fieldValueEditText.getBackground();
        if (background != null) {
            // mutate gives this box its own drawable state, so the tint does not spread to other
            // views sharing the same background.
            background.mutate();
            background.setColorFilter(Color.parseColor("#E53935"), PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * A change of the value hides the field's error and its tint.
     */
    void setFieldProperties(EditText editText, LinearLayout mandatoryAlertView) {
        // Only a visible error is hidden, and the tint removed with it; the tint is cleared on
        // this row's own value box.
        if (mandatoryAlertView.getVisibility() == VISIBLE) {
            mandatoryAlertView.setVisibility(GONE);
            clearColorFiter(fieldValueEditText);
        }
        // The cursor goes to the end, so after a picker or setText writes a value the user goes on
        // typing after it.
        editText.setSelection(editText.getText().length());
    }

    void clearColorFiter(EditText editText) {
        if (editText.getBackground() != null) {
            editText.getBackground().clearColorFilter();
        }
    }

    /**
     * The height of all rows of the list, measured at the list's width.
     */
    static int getTotalHeightofListView(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return 0;
        }
        // Before layout the width is 0, so rows are then measured with no width limit; otherwise
        // they may be at most the list's width.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), listView.getWidth() > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // A fresh view is asked for each row, with none to reuse, so every row is measured
            // with its own content.
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        // Dividers sit only between rows: 3 rows of 40 px with 2 px dividers give 120 + 2 × 2 =
        // 124; an empty adapter gives 0, as max keeps the divider count at 0 instead of -1.
        return totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
    }

    /**
     * Leaves the two other callbacks empty, so each watcher above writes only afterTextChanged.
     */
    private abstract static class ValueTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * A label with its font icon, as the rows of an options dialog show them.
     */
    public static class ValueAndIconPair {
        private final String value;
        private final String icon;

        public ValueAndIconPair(String value, String icon) {
            this.value = value;
            this.icon = icon;
        }

        public String getValue() {
            return value;
        }

        public String getIcon() {
            return icon;
        }
    }

    /**
     * The rows of a multi choice picker; a tap toggles a choice (toogleSelect) and the chosen ones
     * are read back in the field's order (getselectedChoices).
     */
    class ChoiceListViewAdapterMultiselect extends ChoiceRowAdapter<ZCChoice> {

        /**
         * Selection is kept apart from the rows and compared by choice key, so a choice object
         * from elsewhere with the same key counts as selected.
         */
        private final List<ZCChoice> selectedChoices = new ArrayList<ZCChoice>();

        ChoiceListViewAdapterMultiselect(Activity activity, List<ZCChoice> choices, List<ZCChoice> selectedChoices, boolean isAlertDialog, int formLayoutType, boolean isMultiSelect, boolean isCheckboxes) {
            super(activity, choices);
            if (selectedChoices != null) {
                for (ZCChoice choice : selectedChoices) {
                    // Each selected choice is swapped for the row object with the same key, so the
                    // list holds the shown instances; one with no matching row is kept as given.
                    ZCChoice listed = find(choice);
                    this.selectedChoices.add(listed != null ? listed : choice);
                }
            }
        }

        /**
         * Linear search by key; the first row with that key wins.
         */
        private ZCChoice find(ZCChoice choice) {
            for (ZCChoice listed : choices) {
                if (listed.getKey().equals(choice.getKey())) {
                    return listed;
                }
            }
            return null;
        }

        private boolean isSelected(ZCChoice choice) {
            for (ZCChoice selected : selectedChoices) {
                if (selected.getKey().equals(choice.getKey())) {
                    return true;
                }
            }
            return false;
        }

        void toogleSelect(int position) {
            ZCChoice choice = choices.get(position);
            if (isSelected(choice)) {
                // Goes from the end so removing by index skips no entry, and removes every entry
                // with that key, duplicates included.
                for (int i = selectedChoices.size() - 1; i >= 0; i--) {
                    if (selectedChoices.get(i).getKey().equals(choice.getKey())) {
                        selectedChoices.remove(i);
                    }
                }
            } else {
                // A new pick adds the row's own object at the end; field order is restored only
                // when read back.
                selectedChoices.add(choice);
            }
        }

        List<ZCChoice> getselectedChoices() {
            return getselectedChoices(choices);
        }

        /**
         * The chosen ones in the order of the given choices (of which the rows may show a part).
         */
        List<ZCChoice> getselectedChoices(List<ZCChoice> inOrderOf) {
            List<ZCChoice> inOrder = new ArrayList<ZCChoice>();
            for (ZCChoice choice : inOrderOf) {
                if (isSelected(choice)) {
                    inOrder.add(choice);
                }
            }
            return inOrder;
        }

        @Override
        String getMark(ZCChoice choice) {
            // A check mark for selected rows and an empty string for the rest.
            return isSelected(choice) ? "✓" : "";
        }
    }
}
