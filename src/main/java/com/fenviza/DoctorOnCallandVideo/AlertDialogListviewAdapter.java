package com.fenviza.DoctorOnCallandVideo;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenviza.DoctorOnCallandVideo.ZCFieldlLayoutAndroid.ValueAndIconPair;

import java.util.List;

/**
 * The rows of an options dialog: each option's font icon and label.
 */
public class AlertDialogListviewAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<ValueAndIconPair> options;

    public AlertDialogListviewAdapter(Activity activity, List<ValueAndIconPair> options) {
        this.activity = activity;
        this.options = options;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public ValueAndIconPair getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : activity.getLayoutInflater().inflate(R.layout.choice_list_row, parent, false);
        ((TextView) row.findViewById(R.id.choiceSelectionMark)).setText(options.get(position).getIcon());
        ((TextView) row.findViewById(R.id.choiceValueTextView)).setText(options.get(position).getValue());
        return row;
    }
}
