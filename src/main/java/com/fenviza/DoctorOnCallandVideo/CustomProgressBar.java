/*
 * Extends ProgressBar with a pie-shaped drawing mode, progress that can move one unit per frame
 * toward a target, a timer that raises that target step by step, and tinting of the indeterminate
 * spinner. setProgressByAnimation records the target and either jumps to it or takes one step.
 * Each draw then takes another step until the target is reached, and calls the
 * OnMaxReachedListener once progress reaches the maximum. currentProgress is the value drawn and
 * reported by getProgress, and it can lag behind the target while stepping.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.Timer;
import java.util.TimerTask;

public class CustomProgressBar extends ProgressBar{
	
	Paint mPaint;
	
	Paint mBackgroundPaint;
	
	int backGroundColor = Color.BLACK;
	
	int progressBarColor = Color.parseColor("#B65A6F");
	
	// Mode 2 draws the progress as a circular pie
	int progressBarMode = 0;
	 
	RectF mInnerRectF;
	
	int mViewSize;
	
	int newProgress = 0;
	
	/**
	 * The value actually shown; when animating, it moves toward newProgress by one unit per draw.
	 */
	int currentProgress = 0;
	
	/**
	 * Sets the stepping direction; it is fixed each time a new target is set.
	 */
	boolean isDecreasingProgress = false;
	
	boolean isIncreaseProgressByAnimation = false;
	
	OnMaxReachedListener onMaxReachedListener = null;
	
	MoveProgressTimerTask moveProgressTimerTask = null;

    public CustomProgressBar(Context context) {
        super(context);
        init();
    }

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public CustomProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	public void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(progressBarColor);
        mPaint.setStyle(Paint.Style.FILL);

        mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBackgroundPaint.setColor(backGroundColor);
        mBackgroundPaint.setStyle(Paint.Style.FILL);

        mInnerRectF = new RectF();
        // Re-applying the drawable here matters. ProgressBar's constructor can call the overridden
        // setIndeterminateDrawable before this class's field initializers run, while
        // isZCAppSpecificProgressBar is still false, so the tint is reliably applied only by this
        // second call.
        Drawable drawable = getIndeterminateDrawable();
        setIndeterminateDrawable(drawable);
    }

    @Override
	public void setProgress(int progress) {
		setProgressByAnimation(progress, false);
	}
   
    /**
     * Without animation the value is applied at once. With animation, only the first unit is taken
     * here and draw continues the rest: going from 10 to 13, successive draws step to 11, 12 and
     * 13, then stop.
     */
    public void setProgressByAnimation(int progress, boolean isIncreaseProgressByAnimation) {
    	this.newProgress = progress;
    	if(currentProgress>newProgress) {
    		isDecreasingProgress = true;
    	}
    	else {
    		isDecreasingProgress = false;
    	}
    	this.isIncreaseProgressByAnimation = isIncreaseProgressByAnimation;
    	if(isIncreaseProgressByAnimation) {
    		increaseProgressToTargetProgress();
    	}
    	else {
    		super.setProgress(progress);
    		this.currentProgress = progress;
    		if(progressBarMode == 2) {
        		invalidate();
        	}
    	}
    }
    
    public void setProgressBarMode(int progressBarMode) {
    	this.progressBarMode = progressBarMode;
    	if(progressBarMode == 2) {
    		setProgressDrawable(null);
        }
    }
    
    @Override
    public void draw(Canvas canvas) {
    	if(progressBarMode == 2) {
    		 // The pie is the largest square that fits, centred: in a 200 by 100 view it is 100
    		 // pixels wide and offset 50 to the right.
    		 mViewSize = Math.min(getWidth(), getHeight());

             mInnerRectF.set(0, 0, mViewSize, mViewSize);
             mInnerRectF.offset((getWidth()-mViewSize)/2, (getHeight()-mViewSize)/2);

             canvas.drawArc(mInnerRectF, 0, 360, true, mBackgroundPaint);

             // Uses integer arithmetic against a fixed 100: a progress of 25 gives 90 degrees and
             // 33 gives 118. Starting at -90 sweeps clockwise from the top.
             float angle = (currentProgress * 360/100);

             canvas.drawArc(mInnerRectF, -90, angle, true, mPaint);

    	}
    	else {
    		super.draw(canvas);
    	}
    	// This is checked on every draw, so the listener can be called repeatedly while progress
    	// stays at or above getMax().
    	if(currentProgress >= getMax()) {
        	if(onMaxReachedListener != null) {
        		onMaxReachedListener.onMaxReached(this);
        	}
        }
    	else if(isIncreaseProgressByAnimation) {
    		increaseProgressToTargetProgress();
    	}
       }
    
    /**
     * Moves exactly one unit and does not overshoot once the target is met. In mode 2,
     * invalidate() requests the next draw, which continues the loop.
     */
    private void increaseProgressToTargetProgress() {
    	if(isDecreasingProgress) {
    		if(currentProgress-1 >= newProgress) {
    			super.setProgress(--currentProgress);
    			if(progressBarMode == 2) {
        			invalidate();
        		}
    		}
    	}
    	else if(currentProgress+1 <= newProgress) {
    		super.setProgress(++currentProgress);
    		if(progressBarMode == 2) {
        		invalidate();
        	}
    	}
    }
    
    public void setCustomProgressBarBackgroundColor(int color) {
    	backGroundColor = color;
    	mBackgroundPaint.setColor(color);
    }
    
    public void setProgressColor(int color) {
    	progressBarColor = color;
    	mPaint.setColor(color);
    }
    
    public void setOnMaxReachedListener(OnMaxReachedListener onMaxReachedListener) {
    	this.onMaxReachedListener = onMaxReachedListener;
    }
    
    /**
     * Any earlier task and its Timer are cancelled first, so only the latest timer feeds the bar.
     * A timePeriod of -1 or 0, or a start already at maxProgress, results in just the single
     * update.
     */
    public void setProgressByAnimationAndMoveToNextProgress(int progress, boolean isIncreaseProgressByAnimation, int maxProgress, long timePeriod) {
    	if(moveProgressTimerTask != null) {
    		moveProgressTimerTask.cancel();
    		moveProgressTimerTask.getTimer().cancel();
    	}
    	setProgressByAnimation(progress, isIncreaseProgressByAnimation);
    	if(timePeriod!=-1L && progress < maxProgress) {
        	if(timePeriod>0) {
        		moveProgressTimerTask = new MoveProgressTimerTask(progress, maxProgress, this);
        		moveProgressTimerTask.getTimer().scheduleAtFixedRate(moveProgressTimerTask, 0, timePeriod);
        	}
        }	
    }
    
    /**
     * Returns the stepped value rather than ProgressBar's own.
     */
    @Override
    public int getProgress() {
    	return this.currentProgress;
    }

    private boolean isZCAppSpecificProgressBar = true;

    @Override
    public void setIndeterminateDrawable(Drawable d) {
        // On an app that is not code-signed, the splash and dashboard screens are tinted with
        // ANDROID_DEFAULT_GREEN_COLOR. Otherwise, when an application is current, offline
        // ZCBaseActivity screens are tinted black and other screens get the app's theme colour.
        // mutate() keeps the filter from reaching other users of the same drawable state.
        ZCApplication zcApplication = ZOHOCreator.INSTANCE.getCurrentApplication();
        Context context = getContext();
        if(context != null && isZCAppSpecificProgressBar) {
            if (!ZCreatorApplication.isCodeSignedApp && (context instanceof SplashScreen || context instanceof ZohoCreatorDashBoardActivity || context instanceof DashboardOptionsActivity)) {
                d.mutate();
                d.setColorFilter(ANDROID_DEFAULT_GREEN_COLOR, PorterDuff.Mode.SRC_ATOP);
            } else if(zcApplication != null) {
                d.mutate();
                // This theme branch casts the context to Activity.
                d.setColorFilter(context instanceof ZCBaseActivity && ((ZCBaseActivity) context).isOfflineMode() ? Color.BLACK : MobileUtil.getThemeColor(zcApplication.getThemeColor(),((Activity)context)), PorterDuff.Mode.SRC_ATOP);
            }
        }
        super.setIndeterminateDrawable(d);
    }

    public void setZCAppSpecificProgressBar(boolean isZCAppSpecificProgressBar) {
        this.isZCAppSpecificProgressBar = isZCAppSpecificProgressBar;
    }

    private static final int ANDROID_DEFAULT_GREEN_COLOR = Color.parseColor("#009688");

    public interface OnMaxReachedListener {
    	public void onMaxReached(View v);
    }
    
    class MoveProgressTimerTask extends TimerTask {
		int currentProgress;
		int targetProgress;
		CustomProgressBar progressBar;
		Timer timer = new Timer();
		
		MoveProgressTimerTask(int currentProgress, int targetProgress, CustomProgressBar progressBar) {
			this.currentProgress = currentProgress;
			this.targetProgress = targetProgress;
			this.progressBar = progressBar;
		}
		
		@Override
		public void run() {
			// Posts each value from the start up to targetProgress inclusive, one per tick, then
			// cancels itself and its own Timer on the following tick: going from 40 to 42, it
			// posts 40, 41 and 42 and stops on the fourth tick.
			if(progressBar != null && currentProgress <= targetProgress) {
				final int progressValue = currentProgress;
				// Timer ticks run on the Timer's background thread, so the update is posted to the
				// view's thread.
				progressBar.post(new Runnable() {
					
					@Override
					public void run() {
						if(progressBar != null) {
							progressBar.setProgressByAnimation(progressValue, true);
						}
					}
				});
				currentProgress++;
			}
			else {
				cancel();
				timer.cancel();
			}
		}
		
		public Timer getTimer() {
			return timer;
		}
	}

}
