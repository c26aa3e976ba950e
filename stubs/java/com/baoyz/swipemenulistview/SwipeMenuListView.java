/*
 * Stand-in for the swipemenulistview library's SwipeMenuListView: a ListView whose rows carry a
 * menu of buttons on their right. Swiping a row to the left, or a long press on it, opens that
 * row's menu (the buttons come from the adapter, which implements SwipeMenuCreator); swiping right, or touching another row, closes it.
 * Clicking a button calls the OnRightMenuItemClickListener with the row's list position and the
 * button's index; when the listener returns true the menu closes, otherwise it stays open until
 * smoothCloseMenu/smoothCloseLastMenu. isMenuClosed tells whether the current touch only closed
 * an open menu.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

public class SwipeMenuListView extends ListView {

    public interface OnRightMenuItemClickListener {
        boolean onRightMenuItemClick(int position, SwipeMenu menu, int index, View childView);
    }

    public boolean isMenuClosed = false;

    private MenuAdapter menuAdapter;
    private OnRightMenuItemClickListener onRightMenuItemClickListener;
    private boolean swipeEnabled = true;

    private MenuRow openRow;
    private int openPosition = INVALID_POSITION;

    private int touchSlop;
    private float downX;
    private float downY;
    private int downPosition = INVALID_POSITION;
    private boolean swiping;

    public SwipeMenuListView(Context context) {
        super(context);
        init();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        super.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (!swipeEnabled || !canSwipe(position)) {
                    return false;
                }
                if (position == openPosition) {
                    closeMenu();
                } else {
                    smoothOpenMenu(position);
                }
                return true;
            }
        });
    }

    public void setOnRightMenuItemClickListener(OnRightMenuItemClickListener listener) {
        this.onRightMenuItemClickListener = listener;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
        if (!swipeEnabled) {
            closeMenu();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        closeMenu();
        menuAdapter = adapter == null ? null : new MenuAdapter(adapter);
        super.setAdapter(menuAdapter);
    }

    /** Whether the row at this list position may open a menu. */
    protected boolean canSwipe(int position) {
        return true;
    }

    public void smoothOpenMenu(int position) {
        closeMenu();
        View child = getChildAt(position - getFirstVisiblePosition());
        if (!(child instanceof MenuRow) || menuAdapter == null) {
            return;
        }
        if (!(menuAdapter.adapter instanceof SwipeMenuCreator)) {
            return;
        }
        // The menu is built only when it opens, and only from an adapter that implements
        // SwipeMenuCreator; the library's SwipeMenuListView takes its creator from setMenuCreator,
        // which this class lacks, and builds each row's menu when the row view is made.
        SwipeMenu menu = new SwipeMenu(getContext(), position);
        ((SwipeMenuCreator) menuAdapter.adapter).create(menu);
        if (menu.getMenuItems().isEmpty()) {
            return;
        }
        openRow = (MenuRow) child;
        openPosition = position;
        // The buttons appear at once as plain TextViews placed after the row's content; the
        // library's SwipeMenuListView slides the row open with an animation instead.
        openRow.showMenu(menu, position);
    }

    public void smoothCloseMenu(int position) {
        if (position == openPosition) {
            closeMenu();
        }
    }

    public void smoothCloseLastMenu() {
        closeMenu();
    }

    private void closeMenu() {
        if (openRow != null) {
            openRow.hideMenu();
        }
        openRow = null;
        openPosition = INVALID_POSITION;
    }

    private boolean isHorizontalSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        return swipeEnabled && downPosition != INVALID_POSITION && canSwipe(downPosition)
                && dx > touchSlop && dx > Math.abs(ev.getY() - downY);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            downPosition = pointToPosition((int) downX, (int) downY);
            swiping = false;
            isMenuClosed = false;
            if (openRow != null && downPosition != openPosition) {
                closeMenu();
                isMenuClosed = true;
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isHorizontalSwipe(ev)) {
            swiping = true;
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!swiping && isHorizontalSwipe(ev)) {
                    swiping = true;
                    // The list stops treating this touch as a tap or a scroll.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (swiping) {
                    swiping = false;
                    if (ev.getX() < downX) {
                        smoothOpenMenu(downPosition);
                    } else {
                        closeMenu();
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                swiping = false;
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** A row: the adapter's view, then the menu's buttons (hidden until the menu opens). */
    private final class MenuRow extends LinearLayout {

        private final LinearLayout menuView;
        private View content;

        MenuRow(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            menuView = new LinearLayout(context);
            menuView.setOrientation(HORIZONTAL);
            menuView.setVisibility(GONE);
            addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }

        void setContent(View view) {
            if (view == content) {
                return;
            }
            if (content != null) {
                removeView(content);
            }
            content = view;
            ViewGroup.LayoutParams params = view.getLayoutParams();
            int height = params != null ? params.height : LayoutParams.WRAP_CONTENT;
            addView(view, 0, new LayoutParams(0, height, 1f));
        }

        void showMenu(final SwipeMenu menu, final int position) {
            menuView.removeAllViews();
            int padding = (int) (16 * getResources().getDisplayMetrics().density);
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                final int index = i;
                SwipeMenuItem item = menu.getMenuItem(i);
                TextView button = new TextView(getContext());
                button.setText(item.getTitle());
                button.setGravity(Gravity.CENTER);
                button.setPadding(padding, 0, padding, 0);
                button.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
                if (item.getBackground() != null) {
                    button.setBackground(item.getBackground());
                }
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onRightMenuItemClickListener == null
                                || onRightMenuItemClickListener.onRightMenuItemClick(position, menu, index, v)) {
                            closeMenu();
                        }
                    }
                });
                // A focusable button would keep the list from reporting taps on the row.
                button.setFocusable(false);
                int width = item.getWidth() > 0 ? item.getWidth() : LayoutParams.WRAP_CONTENT;
                menuView.addView(button, new LayoutParams(width, LayoutParams.MATCH_PARENT));
            }
            menuView.setVisibility(VISIBLE);
        }

        void hideMenu() {
            menuView.setVisibility(GONE);
            menuView.removeAllViews();
        }
    }

    /** Hands the list each adapter row wrapped in a MenuRow. */
    private final class MenuAdapter implements WrapperListAdapter {

        final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : new MenuRow(getContext());
            if ((row == openRow) != (position == openPosition)) {
                closeMenu();
            }
            // A reused row starts out shown, whatever was done to the row it last held.
            row.setVisibility(VISIBLE);
            row.setContent(adapter.getView(position, row.content, parent));
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
