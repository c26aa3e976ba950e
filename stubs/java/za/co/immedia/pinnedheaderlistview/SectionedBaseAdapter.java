/*
 * Stand-in for the pinnedheaderlistview library's SectionedBaseAdapter: an adapter addressed by
 * (section, position in section) that lays its sections out as one flat list, each section being
 * its header row followed by its items. For sections with 2 and 1 items the flat positions are
 * 0 = header 0, 1 = (0, 0), 2 = (0, 1), 3 = header 1, 4 = (1, 0).
 */
package za.co.immedia.pinnedheaderlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class SectionedBaseAdapter extends BaseAdapter {

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        int count = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            count += 1 + getCountForSection(section);
        }
        return count;
    }

    /** The section that the flat position falls in, its header included; -1 past the end. */
    public int getSectionForPosition(int position) {
        int start = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            int end = start + 1 + getCountForSection(section);
            if (position >= start && position < end) {
                return section;
            }
            start = end;
        }
        return -1;
    }

    /** The item's index within its section; -1 for a section header or a position past the end. */
    public int getPositionInSectionForPosition(int position) {
        int start = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            int end = start + 1 + getCountForSection(section);
            if (position >= start && position < end) {
                return position - start - 1;
            }
            start = end;
        }
        return -1;
    }

    public boolean isSectionHeader(int position) {
        int start = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            if (position == start) {
                return true;
            }
            if (position < start) {
                return false;
            }
            start += 1 + getCountForSection(section);
        }
        return false;
    }

    @Override
    public Object getItem(int position) {
        if (isSectionHeader(position)) {
            return null;
        }
        return getItem(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public long getItemId(int position) {
        if (isSectionHeader(position)) {
            return -1;
        }
        return getItemId(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int section = getSectionForPosition(position);
        if (isSectionHeader(position)) {
            return getSectionHeaderView(section, convertView, parent);
        }
        return getItemView(section, getPositionInSectionForPosition(position), convertView, parent);
    }

    @Override
    public int getItemViewType(int position) {
        // Headers and items are recycled separately, so neither is handed the other's view.
        return isSectionHeader(position) ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
}
