/*
 * show builds new popup content on each call. It measures the message first to learn whether the
 * tooltip fits below the anchor, then stacks the arrow and the message in that order, or the
 * reverse when above. It then clamps the popup's x inside the screen margins and slides the arrow
 * to point at the anchor's centre. The setters only store values, so they must be called before
 * show to take effect.
 */
package com.zoho.android.zmlpagebuilder.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A message in a popup beside an anchor view, with an arrow pointing at the anchor: below the
 * anchor when it fits there, above it otherwise. The x and y offsets move the popup (a negative x
 * offset towards the left); the popup keeps maxXOffset away from the screen's edges and the arrow
 * keeps its minimum offsets from the popup's ends. A tap closes it.
 */
public class Tooltip {

    private final Context context;
    private final String message;
    private int xOffset = 0;
    private int yOffset = 0;
    /**
     * Kept from both screen edges; it also caps the message width at the screen width minus twice
     * this value.
     */
    private int maxXOffset = 0;
    /**
     * Least left margin of the arrow inside the popup.
     */
    private int arrowMinStartOffset = 0;
    private int arrowMinEndOffset = 0;

    public Tooltip(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    public void setXOffset(int xOffset) {
        this.xOffset = xOffset;
    }

    public void setyOffset(int yOffset) {
        this.yOffset = yOffset;
    }

    public void setMaxXOffset(int maxXOffset) {
        this.maxXOffset = maxXOffset;
    }

    public void setTooltipArrowMinOffsets(int startOffset, int endOffset) {
        this.arrowMinStartOffset = startOffset;
        this.arrowMinEndOffset = endOffset;
    }

    public void show(View anchor) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // 8 dp in pixels, used as the message padding.
        int padding = (int) (8 * metrics.density);
        int[] anchorLocation = new int[2];
        anchor.getLocationOnScreen(anchorLocation);

        TextView messageView = new TextView(context);
        messageView.setText(message);
        messageView.setTextColor(Color.WHITE);
        messageView.setPadding(padding, padding, padding, padding);
        messageView.setMaxWidth(metrics.widthPixels - 2 * maxXOffset);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#333333"));
        background.setCornerRadius(4 * metrics.density);
        messageView.setBackground(background);
        TextView arrowView = new TextView(context);
        arrowView.setTextColor(Color.parseColor("#333333"));

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // The message is measured before placement so that its size can decide the position. The
        // height is unbounded, so long text wraps within the width cap.
        messageView.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels - 2 * maxXOffset, View.MeasureSpec.AT_MOST), View.MeasureSpec.UNSPECIFIED);
        int width = messageView.getMeasuredWidth();
        // The fit test and the position above both use the message height plus twice the padding.
        int height = messageView.getMeasuredHeight() + padding * 2;
        // The popup goes below when the anchor's bottom plus yOffset plus that height stays on
        // screen. For example, with the bottom at 1800 px, a height of 200 and a 1920 px screen,
        // 2000 > 1920, so the popup goes above.
        boolean isBelow = anchorLocation[1] + anchor.getHeight() + height + yOffset <= metrics.heightPixels;
        // The glyph points toward the anchor, and its place in the column puts it on the anchor's
        // side.
        arrowView.setText(isBelow ? "▲" : "▼");
        if (isBelow) {
            content.addView(arrowView);
            content.addView(messageView);
        } else {
            content.addView(messageView);
            content.addView(arrowView);
        }

        int anchorCenterX = anchorLocation[0] + anchor.getWidth() / 2;
        int x = anchorCenterX - width / 2 + xOffset;
        // Keeps the popup maxXOffset from both edges. For example, on a 1080 px screen with a 400
        // px popup and a margin of 16, a computed x of 900 becomes 664.
        x = Math.max(maxXOffset, Math.min(x, metrics.widthPixels - width - maxXOffset));
        // Above the anchor, yOffset is subtracted, so it always widens the gap from the anchor.
        int y = isBelow ? anchorLocation[1] + anchor.getHeight() + yOffset : anchorLocation[1] - height - yOffset;
        arrowView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int arrowWidth = arrowView.getMeasuredWidth();
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Aims the arrow at the anchor's centre, measured from the popup's left. The margin is
        // limited to at least the start offset and at most the width minus the arrow width minus
        // the end offset; when the two limits conflict, the start offset wins because max is
        // applied last.
        arrowParams.leftMargin = Math.max(arrowMinStartOffset, Math.min(anchorCenterX - x - arrowWidth / 2, width - arrowWidth - arrowMinEndOffset));
        arrowView.setLayoutParams(arrowParams);

        // Not focusable, so the window underneath keeps key focus.
        final PopupWindow popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // x and y are screen coordinates from the top-left; the anchor supplies the window to show
        // on.
        popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.START, x, y);
    }
}
