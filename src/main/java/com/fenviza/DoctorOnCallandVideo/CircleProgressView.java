/*
 * Draws an arc that grows, shrinks and spins in a loop. Value animators write three fields that
 * onDraw reads: the start angle, a rotation offset and the sweep. onMeasure and onSizeChanged keep
 * the view square and fit the arc's bounding rectangle inside the padding and the stroke width.
 * resetAnimation chains mSteps phases into one AnimatorSet and starts it, and the last phase calls
 * resetAnimation again once the start angle passes 620 degrees. Attaching to a window, or becoming
 * visible while attached, starts the loop; detaching or hiding stops it.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

public class CircleProgressView extends View {

    /**
     * Chain of per-step sets built by resetAnimation. It is replaced on every reset and set to
     * null by stopAnimation.
     */
    private AnimatorSet mIndeterminateAnimator;


    private int mCircleColor;

    private Paint mCirclePaint;

    private RectF mCircleRect;

    /**
     * Arc length in degrees, moved between 15 and maxSweep by the extend and retract animators. It
     * stays 0 until an animation first runs, so nothing shows before then.
     */
    private float mIndeterminateSweep;

    /**
     * Extra rotation added to the start angle in onDraw, advanced linearly by the two rotate
     * animators of each step.
     */
    private float mIndeterminateRotateOffset;

    /**
     * Side of the square the arc is fitted into, in pixels.
     */
    private int mSize;

    private float mThickness;

    private int mAnimDuration;
    private int mSteps;
    /**
     * Angle of the arc's back end; -90 is the top of the circle, since Android angles start at 3
     * o'clock and run clockwise.
     */
    private float mStartAngle;

    public CircleProgressView(Context context) {
        super(context);
        init(null, 0);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    protected void init(AttributeSet attrs, int defStyle){

        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCircleRect = new RectF();
        // A 3dp stroke converted to pixels, e.g. 6px at density 2.
        mThickness = getResources().getDisplayMetrics().density * 3;
        mCircleColor=MobileUtil.getThemeColor(MobileUtil.getActivity());
        // With 3 steps each animator runs 2500 / 3 / 2 = 416 ms in integer math, so one full cycle
        // of 3 steps of two phases takes about 2496 ms.
        mAnimDuration=2500;
        mSteps=3;
        mStartAngle=-90f;
        setPaint();

    }

    private void setPaint() {

        mCirclePaint.setColor(mCircleColor);
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setStrokeWidth(mThickness);
        mCirclePaint.setStrokeCap(Paint.Cap.BUTT);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

            // useCenter is false, so only the outline segment is stroked, not a filled wedge.
            canvas.drawArc(mCircleRect, mStartAngle + mIndeterminateRotateOffset, mIndeterminateSweep, false, mCirclePaint);


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int paddingX = getPaddingLeft() + getPaddingRight();
        final int paddingY = getPaddingTop() + getPaddingBottom();

        final int width = getMeasuredWidth() - paddingX;
        final int height = getMeasuredHeight() - paddingY;

        // Keeps the smaller content side so the view measures square.
        if (width >= height) {
            mSize = height;
        } else {
            mSize = width;
        }

        // Calculate final size of view.
        setMeasuredDimension(mSize + paddingX, mSize + paddingY);
        // mSize is recomputed from the measured size, which includes padding, because
        // updateRectAngleBounds subtracts the padding itself.
        mSize = Math.min(getMeasuredWidth(), getMeasuredHeight());
        updateRectAngleBounds();

    }

    private void updateRectAngleBounds() {
        int halfPaddingHorizontal = getPaddingLeft();
        int halfPaddingVertical = getPaddingTop();

        // The left and top padding is subtracted on both sides, along with the full stroke width,
        // so the centred stroke stays inside the view. Example: mSize 100, padding 10, thickness 6
        // gives a rectangle from 16 to 84.
        mCircleRect.set(halfPaddingHorizontal + mThickness,
                halfPaddingVertical + mThickness, mSize - halfPaddingHorizontal - mThickness,
                mSize - halfPaddingVertical - mThickness);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Same square rule as onMeasure; the rectangle must be rebuilt whenever the size changes.
        if (w >= h) {
            mSize = h;
        } else {
            mSize = w;
        }

        updateRectAngleBounds();
    }


    private AnimatorSet createIndeterminateAnimator(float step) {

        // With 3 steps, maxSweep = 360 * 2 / 3 + 15 = 255. start is -90, 150 and 390 for steps 0,
        // 1 and 2, so each step moves the back end another 240 degrees.
        final float maxSweep = 360f * (mSteps - 1) / mSteps + 15;
        final float start = -90f + step * (maxSweep - 15);

        // Extending the front of the arc
        ValueAnimator frontEndExtend = ValueAnimator.ofFloat(15, maxSweep);
        frontEndExtend.setDuration(mAnimDuration / mSteps / 2);
        frontEndExtend.setInterpolator(new DecelerateInterpolator(1f));
        final ValueAnimator finalFrontEndExtend = frontEndExtend;
        frontEndExtend.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mIndeterminateSweep = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        // Every animator in this set clears its own listeners when it ends; a new set is built on
        // every reset, so none is reused.
        frontEndExtend.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                finalFrontEndExtend.removeAllListeners();
                finalFrontEndExtend.cancel();
            }
        });

        // Overall rotation
        ValueAnimator rotateAnimator1 = ValueAnimator.ofFloat(step * 720
                / mSteps, (step + 0.5f) * 720 / mSteps);
        // First half of this step's rotation, e.g. 0 to 120 degrees for step 0, running beside the
        // front-end extend.
        rotateAnimator1.setDuration(mAnimDuration / mSteps / 2);
        rotateAnimator1.setInterpolator(new LinearInterpolator());
        final ValueAnimator finalRotateAnimator1 = rotateAnimator1;
        rotateAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mIndeterminateRotateOffset = (float) animation.getAnimatedValue();
            }
        });
        rotateAnimator1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                finalRotateAnimator1.removeAllListeners();
                finalRotateAnimator1.cancel();
            }
        });

        // Retracting the back end of the arc
        ValueAnimator backEndRetract = ValueAnimator.ofFloat(start, start
                + (maxSweep - 15));
        backEndRetract.setDuration(mAnimDuration / mSteps / 2);
        backEndRetract.setInterpolator(new DecelerateInterpolator(1f));
        backEndRetract.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mStartAngle = (float) animation.getAnimatedValue();

                // The sweep shrinks as the back end advances, from 255 at the beginning to 15 at
                // the end, which holds the front end at start + maxSweep.
                mIndeterminateSweep = maxSweep - mStartAngle + start;
                invalidate();

                // With 3 steps only the last step gets here, since its start angle runs from 390
                // to 630. Crossing 620 (sweep 25) restarts the whole chain before this set
                // finishes.
                if (mStartAngle > 620f) {
                    resetAnimation();

                }

            }
        });
        final ValueAnimator finalBackEndRetract = backEndRetract;
        backEndRetract.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                finalBackEndRetract.cancel();
                finalBackEndRetract.removeAllListeners();
            }
        });

        // More Overall rotation
        ValueAnimator rotateAnimator2 = ValueAnimator.ofFloat((step + 0.5f) * 720
                / mSteps, (step + 1) * 720
                / mSteps);
        // Second half of the rotation, e.g. 120 to 240 for step 0, running beside the back-end
        // retract.
        rotateAnimator2.setDuration(mAnimDuration / mSteps / 2);
        rotateAnimator2.setInterpolator(new LinearInterpolator());
        final ValueAnimator finalRotateAnimator2 = rotateAnimator2;
        rotateAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mIndeterminateRotateOffset = (float) animation.getAnimatedValue();
            }
        });
        rotateAnimator2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                finalRotateAnimator2.removeAllListeners();
                finalRotateAnimator2.cancel();
            }
        });

        AnimatorSet set = new AnimatorSet();
        set.play(frontEndExtend).with(rotateAnimator1);
        // The extend and the first rotation run together; the retract and the second rotation
        // start when the first rotation ends.
        set.play(backEndRetract).with(rotateAnimator2).after(rotateAnimator1);
        return set;
    }


    public void resetAnimation() {
        // Puts the back end at the top and the sweep at the 15 degrees the first extend starts
        // from. The rotation offset is not reset here but is overwritten by the first rotate
        // update.
        mStartAngle = -90f;
        // Cancelling the old chain stops its animators from writing these fields alongside the new
        // one.
        if (mIndeterminateAnimator != null && mIndeterminateAnimator.isRunning()) {
            mIndeterminateAnimator.cancel();
        }
        mIndeterminateSweep = 15f;

        mIndeterminateAnimator = new AnimatorSet();

        AnimatorSet previousAnimatorSet = null;

        // Each step's set is ordered after the previous one, so steps 0, 1 and 2 run one after
        // another.
        for (int k = 0; k < mSteps; k++) {
            AnimatorSet animatorSet = createIndeterminateAnimator(k);
            AnimatorSet.Builder builder = mIndeterminateAnimator.play(animatorSet);
            if (previousAnimatorSet != null) {
                builder.after(previousAnimatorSet);
            }
            previousAnimatorSet = animatorSet;

        }
        mIndeterminateAnimator.start();
    }
    public void startAnimation() {
        resetAnimation();
    }

    /**
     * Removing the listeners and nulling the field leaves the next start to build a fresh chain;
     * calling this when already stopped does nothing.
     */
    public void stopAnimation() {
        if (mIndeterminateAnimator != null) {
            mIndeterminateAnimator.cancel();
            mIndeterminateAnimator.removeAllListeners();
            mIndeterminateAnimator = null;
        }
    }



    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

            startAnimation();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

            stopAnimation();

    }

    @Override
    public void setVisibility(int visibility) {

        int oldVisibility = getVisibility();
        super.setVisibility(visibility);
        if (visibility != oldVisibility) {
            if (visibility == VISIBLE) {
                // The window token is null while detached, so a view made visible before attaching
                // waits for onAttachedToWindow to start.
                if (getWindowToken() != null) {
                    resetAnimation();
                }
            }
            else if (visibility == GONE || visibility == INVISIBLE) {
                    stopAnimation();
            }
        }

    }

}
