package com.fenviza.DoctorOnCallandVideo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView adapter over groups and their children. Each group is one row (view type 1),
 * followed by its children (view type 2) while the group is expanded, and an optional load-more
 * footer ends the list.
 * <p>
 * The rows are counted from the subclass's data whenever the adapter is notified of a change, and
 * only then: data changed without a notification keeps the old positions until the matching
 * notify call, so the notifications always describe the change between the two countings.
 */
public abstract class ExpandableRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int PARENT_VIEW_TYPE = 1;
    private static final int CHILD_VIEW_TYPE = 2;
    private static final int LOAD_MORE_VIEW_TYPE = 3;

    private View loadMoreView = null;

    private boolean positionsCounted = false;
    private int[] groupAdapterPositions = new int[0];
    private ExpandedGroupInfo[] expandedGroups = new ExpandedGroupInfo[0];
    private int rowsCount = 0;

    public ExpandableRecyclerAdapter() {
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                countPositions();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                countPositions();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                countPositions();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                countPositions();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                countPositions();
            }
        });
    }

    public abstract int getGroupCount();

    public abstract int getChildCount(int groupPosition);

    public abstract boolean isExpanded(int groupPosition);

    /**
     * @return true when the group's state was changed
     */
    public abstract boolean setExpanded(int groupPosition, boolean expanded);

    public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, ExpandableItemPositionInfo info);

    public abstract RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType);

    private void countPositions() {
        int groupCount = getGroupCount();
        groupAdapterPositions = new int[groupCount];
        expandedGroups = new ExpandedGroupInfo[groupCount];
        int position = 0;
        for (int group = 0; group < groupCount; group++) {
            groupAdapterPositions[group] = position;
            position++;
            int childCount = isExpanded(group) ? getChildCount(group) : 0;
            if (childCount > 0) {
                position += childCount;
                expandedGroups[group] = new ExpandedGroupInfo(childCount, position - 1);
            }
        }
        rowsCount = position;
        positionsCounted = true;
    }

    private void countPositionsIfNeeded() {
        if (!positionsCounted) {
            countPositions();
        }
    }

    /**
     * Where the row at adapterPosition sits: its group, its child index (-1 for the group row) and
     * its view type. Positions outside the rows (the footer, or -1) have group -1.
     */
    public ExpandableItemPositionInfo getItemPositionInfo(int adapterPosition) {
        countPositionsIfNeeded();
        if (adapterPosition < 0 || adapterPosition >= rowsCount) {
            return new ExpandableItemPositionInfo(adapterPosition, -1, -1, LOAD_MORE_VIEW_TYPE, null);
        }
        int group = groupAdapterPositions.length - 1;
        while (groupAdapterPositions[group] > adapterPosition) {
            group--;
        }
        int childPosition = adapterPosition - groupAdapterPositions[group] - 1;
        return new ExpandableItemPositionInfo(adapterPosition, group, childPosition, childPosition == -1 ? PARENT_VIEW_TYPE : CHILD_VIEW_TYPE, expandedGroups[group]);
    }

    /**
     * The number of rows before the group at groupIndex, which is that group row's adapter
     * position.
     */
    public int getVisibleItemCountTillGroupIndex(int groupIndex) {
        countPositionsIfNeeded();
        if (groupIndex < groupAdapterPositions.length) {
            return groupAdapterPositions[groupIndex];
        }
        return rowsCount;
    }

    /**
     * Shows the children of the group whose row (or one of whose children) is at adapterPosition,
     * and notifies the rows that this adds.
     */
    public void expandGroup(int adapterPosition) {
        ExpandableItemPositionInfo info = getItemPositionInfo(adapterPosition);
        if (info.groupPosition == -1) {
            return;
        }
        int groupAdapterPosition = groupAdapterPositions[info.groupPosition];
        int shownChildren = info.groupInfo != null ? info.groupInfo.childCount : 0;
        setExpanded(info.groupPosition, true);
        notifyItemChanged(groupAdapterPosition);
        ExpandedGroupInfo groupInfo = expandedGroups[info.groupPosition];
        int children = groupInfo != null ? groupInfo.childCount : 0;
        if (children > shownChildren) {
            notifyItemRangeInserted(groupAdapterPosition + 1 + shownChildren, children - shownChildren);
        }
    }

    public void notifyDataChanges() {
        notifyDataSetChanged();
    }

    /**
     * @param excludeLoadMoreView true to leave the load-more footer out of the count
     */
    public int getItemsCount(boolean excludeLoadMoreView) {
        countPositionsIfNeeded();
        return rowsCount + (excludeLoadMoreView || loadMoreView == null ? 0 : 1);
    }

    /**
     * Shows view as the last row, or removes the footer when view is null.
     */
    public void setLoadMoreView(View view) {
        if (loadMoreView == view) {
            return;
        }
        View oldView = loadMoreView;
        loadMoreView = view;
        int footerPosition = getItemsCount(true);
        if (oldView == null) {
            notifyItemInserted(footerPosition);
        } else if (view == null) {
            notifyItemRemoved(footerPosition);
        } else {
            notifyItemChanged(footerPosition);
        }
    }

    public boolean isLoadMoreEnabled() {
        return loadMoreView != null;
    }

    public boolean isParentViewType(int viewType) {
        return viewType == PARENT_VIEW_TYPE;
    }

    public boolean isChildViewType(int viewType) {
        return viewType == CHILD_VIEW_TYPE;
    }

    @Override
    public int getItemCount() {
        return getItemsCount(false);
    }

    @Override
    public int getItemViewType(int position) {
        return getItemPositionInfo(position).viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == LOAD_MORE_VIEW_TYPE) {
            // The footer view is put into this container when bound, so a new holder can take it
            // over from an old one.
            FrameLayout container = new FrameLayout(parent.getContext());
            container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new BaseViewHolder(container, null);
        }
        return getViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ExpandableItemPositionInfo info = getItemPositionInfo(position);
        if (info.viewType != LOAD_MORE_VIEW_TYPE) {
            onBindViewHolder(holder, info);
            return;
        }
        ViewGroup container = (ViewGroup) holder.itemView;
        if (loadMoreView != null && loadMoreView.getParent() != container) {
            if (loadMoreView.getParent() != null) {
                ((ViewGroup) loadMoreView.getParent()).removeView(loadMoreView);
            }
            container.removeAllViews();
            container.addView(loadMoreView);
        }
    }

    /**
     * The place of one row: groupPosition and childPosition (-1 for the group row itself), its
     * view type, and the group's expanded info (null when the group shows no children).
     */
    public static class ExpandableItemPositionInfo {
        public final int adapterPosition;
        public final int groupPosition;
        public final int childPosition;
        public final int viewType;
        public final ExpandedGroupInfo groupInfo;

        ExpandableItemPositionInfo(int adapterPosition, int groupPosition, int childPosition, int viewType, ExpandedGroupInfo groupInfo) {
            this.adapterPosition = adapterPosition;
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
            this.viewType = viewType;
            this.groupInfo = groupInfo;
        }
    }

    /**
     * A group that shows its children: how many, and the adapter position of the last one.
     */
    public static class ExpandedGroupInfo {
        public final int childCount;
        public final int lastChildAdapterPosition;

        ExpandedGroupInfo(int childCount, int lastChildAdapterPosition) {
            this.childCount = childCount;
            this.lastChildAdapterPosition = lastChildAdapterPosition;
        }
    }
}
