/*
 * Shows the digits of a PIN as they are typed, one inflated PinView per digit in a horizontal row,
 * and masks each digit as a bullet with short scale animations. addDigit appends a view, turns the
 * previous digit into a bullet and grows the new one in, and the new one later turns itself into a
 * bullet. deleteDigit and clearPin remove views from the end. The children counter is kept
 * alongside the real child count, and clearPin(true) relies on deleteDigit lowering it.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.LayoutTransition;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.github.orangegangsters.lollipin.lib.managers.AppLockActivity;

public class CustomPasscodeEntryView extends LinearLayout {
	private Context mContext;
	/**
	 * Digits entered so far; it never goes below zero because deleteDigit only decrements it while
	 * it is positive.
	 */
	int children = 0;
	private int mTextColorId = getResources().getColor(R.color.lp_white_text);
	float scale = 0;

	public CustomPasscodeEntryView(Context context) {
		super(context);
		this.mContext = context;
		initializeView();
	}

	public CustomPasscodeEntryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initializeView();
	}

	public CustomPasscodeEntryView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		initializeView();
	}

	/**
	 * Must run before addDigit, because it sets scale, which would otherwise size bullets at zero,
	 * and picks the text colour. The cast below throws ClassCastException unless the Context is an
	 * AppLockActivity.
	 */
	public void initializeView() {
		scale = getResources().getDisplayMetrics().density;

		// Lock type 4 keeps the white text colour
		if (((AppLockActivity) mContext)
				.getType() != 4) {
			mTextColorId = getResources().getColor(R.color.black);
		}

		LayoutTransition transitioner = new LayoutTransition();
		transitioner.setDuration(LayoutTransition.DISAPPEARING, 75);
		transitioner.setDuration(LayoutTransition.CHANGING, 100);
		// Removals and size changes are animated only on API levels above Lollipop. Appearing
		// children are not animated there, since addDigit runs its own grow animation.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
			transitioner.disableTransitionType(LayoutTransition.APPEARING);
			this.setLayoutTransition(transitioner);
		}
	}

	public void addDigit(final int digit) {
		children++;
		// The bullet is a square sized in dp: at density 2.0 it is 50 by 50 pixels.
		final LayoutParams layoutParams = new LayoutParams((int) (25 * scale),
				(int) (25 * scale));

		final PinView pv = (PinView) ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.password_bullet_view, null);

		Animator growNew = AnimatorInflater.loadAnimator(mContext,
				R.animator.lp_expand_letter);
		final Animator shrinkOld = AnimatorInflater.loadAnimator(mContext,
				R.animator.lp_contract_letter);
		final Animator growOld = AnimatorInflater.loadAnimator(mContext,
				R.animator.lp_expand_bullet);

		pv.setDigit(digit);
		pv.setTextColor(mTextColorId);

		// This is read before addView, so it is the digit typed just before. getChildAt returns
		// null on an empty row, which sends the first digit down the no-previous paths below.
		final PinView prev = (PinView) getChildAt(getChildCount() - 1);

		// A previous view already shown as a bullet gets no target, so only a digit that is still
		// readable is shrunk and regrown.
		if (prev != null && !prev.isBullet) {
			shrinkOld.setTarget(prev);
			growOld.setTarget(prev);
		}

		addView(pv, layoutParams);

		pv.setVisibility(View.VISIBLE);

		growNew.setTarget(pv);
		// Once the new digit has grown in, it stays readable for 1500 ms. Then, unless the next
		// keypress has already masked it, it shrinks, becomes a bullet when the shrink ends, and
		// grows back after a 200 ms start delay.
		growNew.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
                final Animator disappearNew = AnimatorInflater.loadAnimator(mContext,
                        R.animator.lp_contract_letter);
                final Animator appearAfterDelay = AnimatorInflater.loadAnimator(mContext,
                        R.animator.lp_expand_letter);
                final AnimatorSet delayAnim = new AnimatorSet();
                Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    public void run() {
                        if (!pv.isBullet()) {
                            disappearNew.setTarget(pv);
                            appearAfterDelay.setTarget(pv);
                            disappearNew.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    pv.setDigitAsBullet();
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });

                            appearAfterDelay.setStartDelay(200);
                            delayAnim.playTogether(disappearNew, appearAfterDelay);
                            delayAnim.start();
                        }
                    }
                };

                int delayMSeconds = 1500;
                handler.postDelayed(runnable, delayMSeconds);
            }

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});

		// Swapping to the bullet at the end of the shrink hides the change of content while the
		// view is at its smallest; growOld then scales it back up.
		shrinkOld.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (prev != null) {
					prev.setDigitAsBullet();
					growOld.start();
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});

		final AnimatorSet animators = new AnimatorSet();

		// Below that API level nothing is animated: the previous digit becomes a bullet at once.
		// Because growNew never runs, the new digit stays readable until the next digit arrives.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP ) {
			if (prev != null) {
				growNew.setStartDelay(0l);
				animators.playTogether(growNew, shrinkOld);
				animators.start();
			} else {
				animators.playTogether(growNew);
				animators.start();
			}
		}else if (prev != null) {
			prev.setDigitAsBullet();
		}
	}

	public void deleteDigit() {
		if (children > 0) {
			--children;
		}
		AnimatorInflater.loadAnimator(mContext, R.animator.lp_contract_letter);

		// Only the newest digit is removed, so deletion mirrors entry order; an empty row is left
		// unchanged.
		if (getChildCount() > 0) {
			removeView(getChildAt(getChildCount() - 1));
		}
	}

	public void clearPin(boolean animate) {
		if (animate) {
			// Removing one view at a time lets each removal use the layout transition. The loop
			// ends because deleteDigit lowers children on every pass while it is positive.
			while (getChildren() > 0) {
				deleteDigit();
			}
		} else {
			// Without animation the row is emptied in one call and the counter is reset to match.
			removeAllViews();
			children = 0;
		}
	}

	public int getChildren() {
		return children;
	}

}
