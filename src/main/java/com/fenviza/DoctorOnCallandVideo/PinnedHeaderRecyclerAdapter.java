/*
 * Turns sections into one flat run of adapter positions. getItemCount sums the rows, and
 * getItemViewType and onBindViewHolder map a position back to a section and an index by walking
 * the sections from the first on each call. The load-more footer is always the last position and
 * is checked before any section lookup. The group-by flag, the section counts and the aggregate
 * flag must not change between getItemCount and the binds that follow, or positions map to the
 * wrong rows.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list in sections: in a group-by flow, each section is its header, its items and, when
 * enabled, a row of its aggregate data; otherwise plain items. A load-more footer may close it.
 * Subclasses give the counts and make and fill the rows.
 */
public abstract class PinnedHeaderRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types one to five. VIEW_TYPE_ITEM and VIEW_TYPE_NON_GROUP_BY_ITEM both reach
     * onCreateItemViewHolder, which receives viewType to tell them apart.
     */
    static final int VIEW_TYPE_HEADER = 1;
    static final int VIEW_TYPE_ITEM = 2;
    static final int VIEW_TYPE_AGGREGATE_FOOTER = 3;
    static final int VIEW_TYPE_NON_GROUP_BY_ITEM = 4;
    static final int VIEW_TYPE_FOOTER = 5;

    public abstract int getNumberOfSections();

    public abstract int getNumberOfItemsInSection(int sectionNo);

    public abstract RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup, int viewType);

    public abstract void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int sectionNo);

    public abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int viewType);

    /**
     * itemNo counts the items of every section before this one; indexInSection only this one's.
     */
    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int itemNo, int sectionNo, int indexInSection);

    public abstract boolean isAggregateDataSectionFooterEnabled();

    public abstract RecyclerView.ViewHolder onCreateAggregatedataFooterViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindAggregatedataFooterViewHolder(RecyclerView.ViewHolder viewHolder, int itemNo);

    public abstract boolean isGroupByFlow();

    public abstract int getNonGroupByItemCount();

    public abstract void onBindNonGroupByItemViewHolder(RecyclerView.ViewHolder viewHolder, int adapterPosition);

    public abstract void onBindFooterViewHolder(RecyclerView.ViewHolder viewHolder);

    /**
     * Whether the list ends in the load-more footer (footer_loadmore_viewswitcher).
     */
    public boolean isFooterEnabled() {
        // Off by default. A subclass turns on the extra last row by overriding this.
        return false;
    }

    @Override
    public int getItemCount() {
        // Example: two sections of 2 and 3 items with aggregate rows on give 4 + 5 = 9 rows, or 10
        // with the footer.
        int count = 0;
        if (isGroupByFlow()) {
            for (int sectionNo = 0; sectionNo < getNumberOfSections(); sectionNo++) {
                count += getSectionRowCount(sectionNo);
            }
        } else {
            count = getNonGroupByItemCount();
        }
        return isFooterEnabled() ? count + 1 : count;
    }

    private int getSectionRowCount(int sectionNo) {
        // One header row, the items, and one aggregate row only while
        // isAggregateDataSectionFooterEnabled is true.
        return 1 + getNumberOfItemsInSection(sectionNo) + (isAggregateDataSectionFooterEnabled() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // When the footer is enabled, getItemCount walks every section again here, before getPlace
        // walks them once more.
        if (isFooterEnabled() && position == getItemCount() - 1) {
            return VIEW_TYPE_FOOTER;
        }
        if (!isGroupByFlow()) {
            return VIEW_TYPE_NON_GROUP_BY_ITEM;
        }
        int[] place = getPlace(position);
        if (place[1] == -1) {
            return VIEW_TYPE_HEADER;
        }
        // Index n in a section of n items is the row after its last item. With aggregate rows off,
        // the index never reaches n, so this type is never returned.
        return place[1] == getNumberOfItemsInSection(place[0]) ? VIEW_TYPE_AGGREGATE_FOOTER : VIEW_TYPE_ITEM;
    }

    /**
     * The section of a row in the group-by flow, the row's index in it (-1 for the header), and
     * the items of the sections before it.
     */
    private int[] getPlace(int position) {
        // Example with sections of 2 and 3 items and aggregate rows on. Position 5 skips section
        // 0's 4 rows, leaving 1 with 2 items before, so section 1 returns {1, 0, 2}, its first
        // item. Position 3 gives {0, 2, 0}, section 0's aggregate row.
        int itemsBefore = 0;
        for (int sectionNo = 0; sectionNo < getNumberOfSections(); sectionNo++) {
            int rowCount = getSectionRowCount(sectionNo);
            if (position < rowCount) {
                return new int[]{sectionNo, position - 1, itemsBefore};
            }
            position -= rowCount;
            itemsBefore += getNumberOfItemsInSection(sectionNo);
        }
        // Reached only for a position past every section. The footer is handled before getPlace is
        // called, so binds never see this.
        return new int[]{-1, -1, itemsBefore};
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_HEADER:
                return onCreateHeaderViewHolder(parent, viewType);
            case VIEW_TYPE_AGGREGATE_FOOTER:
                return onCreateAggregatedataFooterViewHolder(parent, viewType);
            case VIEW_TYPE_FOOTER:
                View footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_loadmore_viewswitcher, parent, false);
                // The footer has no subclass hook for creation: an anonymous subclass is needed
                // because RecyclerView.ViewHolder is abstract.
                return new RecyclerView.ViewHolder(footerView) {
                };
            default:
                return onCreateItemViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is worked out again from the position instead of being read from the holder, so
        // it follows the counts as they are now.
        int viewType = getItemViewType(position);
        if (viewType == VIEW_TYPE_FOOTER) {
            onBindFooterViewHolder(holder);
        } else if (viewType == VIEW_TYPE_NON_GROUP_BY_ITEM) {
            // Without group-by, the adapter position is the item index itself: no sections are
            // walked.
            onBindNonGroupByItemViewHolder(holder, position);
        } else {
            int[] place = getPlace(position);
            if (viewType == VIEW_TYPE_HEADER) {
                onBindHeaderViewHolder(holder, place[0]);
            } else if (viewType == VIEW_TYPE_AGGREGATE_FOOTER) {
                // The aggregate row's itemNo is the count of items up to the end of its section.
                // In the example above, section 0's aggregate row gets 0 + 2 = 2.
                onBindAggregatedataFooterViewHolder(holder, place[2] + place[1]);
            } else {
                // itemNo is the item's index across all sections: section 1's first item, after 2
                // earlier items, is itemNo 2 with indexInSection 0.
                onBindItemViewHolder(holder, place[2] + place[1], place[0], place[1]);
            }
        }
    }
}
