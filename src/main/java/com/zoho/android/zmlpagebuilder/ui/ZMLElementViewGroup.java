/*
 * A ViewGroup that passes measurement, layout, padding, orientation and layout params to an
 * internal ZMLVirtualViewGroup, while holding the real Android child views itself. addView
 * registers each child with the virtual group. When the child is itself a ZMLVirtualViewGroup, its
 * View descendants are added directly to this real group, recursively. setRadius clips the group
 * to an oval or rounded outline on API 21 and above.
 */
package com.zoho.android.zmlpagebuilder.ui;

import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

public class ZMLElementViewGroup extends ViewGroup implements IZMLViewGroup{
    private ZMLVirtualViewGroup virtualViewGroup ;
    public ZMLElementViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        virtualViewGroup = new ZMLVirtualViewGroup() ;
    }

    public ZMLElementViewGroup(Context context) {
        this(context, null);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The virtual group gets local coordinates from 0,0 to this view's size. For example, l=10
        // and r=110 give a width of 100.
        virtualViewGroup.layout(changed, 0, 0, r-l, b-t);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        virtualViewGroup.measure(widthMeasureSpec, heightMeasureSpec);
        // The size this view reports is exactly what the virtual group computed.
        setMeasuredDimension(virtualViewGroup.getMeasuredWidth(), virtualViewGroup.getMeasuredHeight());
    }

    public void setMeasureWithLargestChild(boolean measureWithLargestChild){
        virtualViewGroup.setMeasureWithLargestChild(measureWithLargestChild);
    }

    @Override
    public void addView(IView child) {
        virtualViewGroup.addView(child);
        // The nested group gets this view as its parent before its leaf views are added here.
        if(child instanceof ZMLVirtualViewGroup){
            ((ZMLVirtualViewGroup) child).setParent(this);
            addViewFromMockViewGroup((ZMLVirtualViewGroup) child);
        }else if(child instanceof View){
            super.addView((View) child);
        }
    }

    /**
     * Nested virtual groups are walked recursively. Children that are neither a View nor a virtual
     * group are skipped. Only children present at the time of the call are added.
     */
    private void addViewFromMockViewGroup(ZMLVirtualViewGroup viewGroup) {
        for(int index =0 ; index < viewGroup.getChildCount(); index++) {
            IView childView = viewGroup.getChildAt(index);
            if(childView instanceof ZMLVirtualViewGroup){
                addViewFromMockViewGroup((ZMLVirtualViewGroup) childView);
            }else if(childView instanceof  View){
                super.addView((View) childView);
            }
        }
    }

    @Override
    public ZMLVirtualViewGroup.VirtualViewGroupParams getDefaultLayoutParams() {
        return virtualViewGroup.getDefaultLayoutParams();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return getDefaultLayoutParams();
    }

    @Override
    public void setLayoutParams(ZMLVirtualViewGroup.VirtualViewGroupParams layoutParams) {
        virtualViewGroup.setLayoutParams(layoutParams);
        // Both objects get the same params, so the virtual layout and the Android parent agree.
        super.setLayoutParams(layoutParams);
    }

    public void setOrientation(int orientation) {
        virtualViewGroup.setOrientation(orientation);
    }

    public int getOrientation() {
        return virtualViewGroup.getOrientation();
    }

    public ZMLVirtualViewGroup getVirtualViewGroup() {
        return virtualViewGroup;
    }

    @Override
    public void setPadding(int padding_left, int padding_top, int padding_right, int padding_bottom) {
        // Only the virtual group receives this padding. The call does not reach the base View.
        virtualViewGroup.setPadding(padding_left, padding_top, padding_right, padding_bottom);
    }

    /**
     * A radius of 0 removes the outline provider. A positive radius turns on clipping: an oval
     * when the view is square and the radius is half its width (100x100 with radius 50), otherwise
     * a rounded rect (100x60 with radius 10). A negative radius on API 21 and above turns off
     * clipping and uses the view's bounds.
     */
    public void setRadius(final int radiusValue) {
        if (radiusValue == 0) {
            this.setOutlineProvider(null);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (radiusValue > 0) {
                this.setClipToOutline(true);
                this.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            if (radiusValue == getWidth() / 2 && getWidth() == getHeight()) {
                                outline.setOval(0, 0, view.getWidth(), view.getHeight());
                            } else if (radiusValue > 0) {
                                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radiusValue);
                            } else {
                                outline.setRect(0, 0, view.getWidth(), view.getHeight());
                            }
                        }
                    }
                });
            } else {
                this.setClipToOutline(false);
                this.setOutlineProvider(ViewOutlineProvider.BOUNDS);
            }
        }
    }
}
