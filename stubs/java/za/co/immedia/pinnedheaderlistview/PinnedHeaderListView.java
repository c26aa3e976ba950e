/*
 * Stand-in for the pinnedheaderlistview library's PinnedHeaderListView: a list of a
 * SectionedBaseAdapter's sections whose current section header stays drawn at the top while its
 * items scroll under it (the next header pushes it up). It is a SwipeMenuListView, so item rows
 * (never headers) can open a swipe menu once setSwipeEnabled(true) is called. Its
 * OnItemClickListener turns the flat list position into (section, position in section).
 */
package za.co.immedia.pinnedheaderlistview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import com.baoyz.swipemenulistview.SwipeMenuListView;

/**
 * Draws the pinned header itself in dispatchDraw, after the rows: it reuses one header view from
 * getSectionHeaderView, measures it to the list's inner width and lifts it by as much as the next
 * header row has entered its height, so a 48-pixel header with the next header row at top 30 is
 * drawn at -18. canSwipe lets a row swipe only when it maps to an item, not a header, of the
 * sectioned adapter, and the click listener strips list header views and adapter wrappers before
 * mapping a position.
 */
public class PinnedHeaderListView extends SwipeMenuListView {

    public static abstract class OnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int rawPosition, long id) {
            int position = rawPosition;
            if (adapterView instanceof ListView) {
                position -= ((ListView) adapterView).getHeaderViewsCount();
            }
            Object adapter = adapterView.getAdapter();
            while (adapter instanceof WrapperListAdapter) {
                adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
            }
            if (!(adapter instanceof SectionedBaseAdapter)) {
                onItemClick(adapterView, view, 0, position, id);
                return;
            }
            SectionedBaseAdapter sectionedAdapter = (SectionedBaseAdapter) adapter;
            int section = sectionedAdapter.getSectionForPosition(position);
            if (sectionedAdapter.isSectionHeader(position)) {
                onSectionClick(adapterView, view, section, id);
            } else {
                onItemClick(adapterView, view, section, sectionedAdapter.getPositionInSectionForPosition(position), id);
            }
        }

        public abstract void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id);

        public abstract void onSectionClick(AdapterView<?> adapterView, View view, int section, long id);
    }

    private SectionedBaseAdapter sectionedAdapter;
    private View currentHeader;
    private boolean currentHeaderObjToNullDuringOnConfigChange;
    private boolean swipeMenuListViewWithoutZCView;
    private boolean recentlyVisitedListView;

    public PinnedHeaderListView(Context context) {
        super(context);
        setSwipeEnabled(false);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSwipeEnabled(false);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSwipeEnabled(false);
    }

    public void setCurrentHeaderObjToNullDuringOnConfigChange(boolean value) {
        currentHeaderObjToNullDuringOnConfigChange = value;
    }

    /** Kept for callers; the stand-in's rows never belong to a report view either way. */
    public void setSwipeMenuListViewWithoutZCView(boolean value) {
        swipeMenuListViewWithoutZCView = value;
    }

    /** Kept for callers; a recently-visited list behaves as any other here. */
    public void setRecentlyVisitedListView(boolean value) {
        recentlyVisitedListView = value;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        sectionedAdapter = adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
        currentHeader = null;
        super.setAdapter(adapter);
    }

    @Override
    protected boolean canSwipe(int position) {
        int adapterPosition = position - getHeaderViewsCount();
        return sectionedAdapter != null && adapterPosition >= 0 && adapterPosition < sectionedAdapter.getCount()
                && !sectionedAdapter.isSectionHeader(adapterPosition);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (currentHeaderObjToNullDuringOnConfigChange) {
            // The header is inflated again for the new configuration.
            currentHeader = null;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        if (sectionedAdapter == null || getChildCount() == 0 || first < 0 || first >= sectionedAdapter.getCount()) {
            return;
        }
        // A header row lying fully at the top is its own pinned header.
        if (sectionedAdapter.isSectionHeader(first) && getChildAt(0).getTop() >= 0) {
            return;
        }
        int section = sectionedAdapter.getSectionForPosition(first);
        currentHeader = sectionedAdapter.getSectionHeaderView(section, currentHeader, this);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        ViewGroup.LayoutParams params = currentHeader.getLayoutParams();
        int heightSpec = params != null && params.height > 0
                ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        currentHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        int headerHeight = currentHeader.getMeasuredHeight();
        currentHeader.layout(0, 0, width, headerHeight);

        int offset = 0;
        for (int i = 1; i < getChildCount() && first + i < sectionedAdapter.getCount(); i++) {
            if (sectionedAdapter.isSectionHeader(first + i)) {
                int nextTop = getChildAt(i).getTop();
                if (nextTop < headerHeight) {
                    offset = nextTop - headerHeight;
                }
                break;
            }
        }
        int saveCount = canvas.save();
        canvas.translate(getPaddingLeft(), offset);
        canvas.clipRect(0, 0, width, headerHeight);
        currentHeader.draw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
