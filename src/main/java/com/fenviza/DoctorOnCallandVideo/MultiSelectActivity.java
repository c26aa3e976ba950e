package com.fenviza.DoctorOnCallandVideo;

import android.view.View;
import android.widget.ListAdapter;

import com.zoho.creator.framework.model.components.form.ZCChoice;

import java.util.List;

/**
 * Picks the choices of a multi choice field on its own screen (a lookup field, or a field with more
 * than ten choices), with the set-up and search of SingleSelectChoiceActivity. Each tap toggles a
 * choice in the value; Done closes the screen with RESULT_OK, and back without it (the form then
 * puts the value back as it was).
 */
public class MultiSelectActivity extends SingleSelectChoiceActivity {

    @Override
    void showDoneAction(View doneView) {
        doneView.setVisibility(View.VISIBLE);
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * The value keeps the order of the choices, also of those the search hides.
     */
    @Override
    void onChoiceClick(int position) {
        ZCFieldlLayoutAndroid.ChoiceListViewAdapterMultiselect adapter = (ZCFieldlLayoutAndroid.ChoiceListViewAdapterMultiselect) choiceListView.getAdapter();
        adapter.toogleSelect(position);
        recValue.setChoiceValues(adapter.getselectedChoices(allChoices));
        adapter.notifyDataSetChanged();
    }

    @Override
    ListAdapter getChoiceAdapter(List<ZCChoice> choices) {
        ZCFieldlLayoutAndroid fieldLayout = ((FormFragment) MobileUtil.getUserObject("FORM_FRAGMENT_OBJ")).getFieldLayout(recValue);
        return fieldLayout.new ChoiceListViewAdapterMultiselect(this, choices, recValue.getChoiceValues(), false, fieldLayout.formLayoutType, true, false);
    }
}
