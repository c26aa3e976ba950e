/*
 * Stand-in for the lollipin library's AppLockActivity: the PIN screen that CustomPinActivity
 * extends. The intent extra "type" picks the flow: 0 sets a new PIN (enter, then confirm),
 * 1 turns the PIN off (enter the current one), 2 changes it (current, then new and confirm),
 * 4 unlocks (enter the current one); 3 is the confirm step of 0 and 2. A finished flow returns
 * RESULT_OK (and unlocks the app, see AppLock); back returns RESULT_CANCELED, except on the PIN
 * screen that locks the app (extra "isAppLock"), where back does nothing. Each wrong PIN calls
 * onPinFailure with the attempt number, each right one onPinSuccess; "Forgot?" calls
 * showForgotDialog. The screen (a prompt, a row of bullets, a keypad) is built in code, as no
 * layout is given for it. A subclass may show the PIN with a view of its own in place of the row
 * of bullets: getPinCodeView gives it, and onDigitAdded, onDigitDeleted and onPinCleared tell it
 * what was typed (the PIN is cleared after each complete PIN and at each new step).
 */
package com.github.orangegangsters.lollipin.lib.managers;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public abstract class AppLockActivity extends AppCompatActivity {

    private static final int ENABLE_PINLOCK = 0;
    private static final int DISABLE_PINLOCK = 1;
    private static final int CHANGE_PIN = 2;
    private static final int CONFIRM_PIN = 3;
    private static final int UNLOCK_PIN = 4;

    protected LockManager mLockManager = LockManager.getInstance();

    private int mType = UNLOCK_PIN;
    private int mAttempts = 1;
    private String mPinCode = "";
    private String mNewPinCode = "";

    private TextView mStepTextView;
    private TextView mPinTextView;
    private TextView mMessageTextView;
    private Button mForgotButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mType = getIntent().getIntExtra("type", UNLOCK_PIN);
        setContentView(buildContentView());
        showStep("");
    }

    public int getType() {
        return mType;
    }

    public int getPinLength() {
        return 4;
    }

    public abstract void onPinFailure(int attempts);

    public abstract void onPinSuccess(int attempts);

    public abstract void showForgotDialog();

    /** The view showing the PIN as it is typed, or null for the row of bullets. */
    protected View getPinCodeView() {
        return null;
    }

    protected void onDigitAdded(int digit) {
    }

    protected void onDigitDeleted() {
    }

    protected void onPinCleared() {
    }

    @Override
    public void onBackPressed() {
        if (getIntent().getBooleanExtra("isAppLock", false)) {
            return;
        }
        super.onBackPressed();
    }

    private void finishUnlocked() {
        mLockManager.getAppLock().setUnlocked();
        setResult(RESULT_OK);
        finish();
    }

    private View buildContentView() {
        float density = getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(0, (int) (48 * density), 0, 0);

        mStepTextView = new TextView(this);
        mStepTextView.setTextSize(20);
        root.addView(mStepTextView);

        mPinTextView = new TextView(this);
        mPinTextView.setTextSize(28);
        mPinTextView.setPadding(0, (int) (16 * density), 0, (int) (8 * density));
        View pinCodeView = getPinCodeView();
        if (pinCodeView != null) {
            mPinTextView.setVisibility(View.GONE);
            root.addView(pinCodeView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) (48 * density)));
        }
        root.addView(mPinTextView);

        mMessageTextView = new TextView(this);
        root.addView(mMessageTextView);

        GridLayout keypad = new GridLayout(this);
        keypad.setColumnCount(3);
        for (int digit = 1; digit <= 9; digit++) {
            keypad.addView(digitButton(digit));
        }
        mForgotButton = new Button(this);
        mForgotButton.setText("Forgot?");
        mForgotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showForgotDialog();
            }
        });
        keypad.addView(mForgotButton);
        keypad.addView(digitButton(0));
        Button deleteButton = new Button(this);
        deleteButton.setText("Delete");
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPinCode.length() > 0) {
                    mPinCode = mPinCode.substring(0, mPinCode.length() - 1);
                    showPin();
                    onDigitDeleted();
                }
            }
        });
        keypad.addView(deleteButton);
        root.addView(keypad);
        return root;
    }

    private Button digitButton(final int digit) {
        Button button = new Button(this);
        button.setText(String.valueOf(digit));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPinCode.length() < getPinLength()) {
                    mPinCode = mPinCode + digit;
                    showPin();
                    onDigitAdded(digit);
                    if (mPinCode.length() == getPinLength()) {
                        String entered = mPinCode;
                        mPinCode = "";
                        onPinEntered(entered);
                    }
                }
            }
        });
        return button;
    }

    private void onPinEntered(String pin) {
        AppLock appLock = mLockManager.getAppLock();
        switch (mType) {
            case ENABLE_PINLOCK:
                mNewPinCode = pin;
                mType = CONFIRM_PIN;
                showStep("");
                break;
            case CONFIRM_PIN:
                if (pin.equals(mNewPinCode)) {
                    appLock.setPasscode(pin);
                    finishUnlocked();
                } else {
                    mNewPinCode = "";
                    mType = ENABLE_PINLOCK;
                    showStep("The PINs did not match. Try again.");
                }
                break;
            case CHANGE_PIN:
                if (appLock.checkPasscode(pin)) {
                    onPinSuccess(mAttempts);
                    mType = ENABLE_PINLOCK;
                    showStep("");
                } else {
                    onWrongPin();
                }
                break;
            case DISABLE_PINLOCK:
                if (appLock.checkPasscode(pin)) {
                    appLock.setPasscode(null);
                    onPinSuccess(mAttempts);
                    finishUnlocked();
                } else {
                    onWrongPin();
                }
                break;
            default:
                if (appLock.checkPasscode(pin)) {
                    onPinSuccess(mAttempts);
                    finishUnlocked();
                } else {
                    onWrongPin();
                }
                break;
        }
    }

    private void onWrongPin() {
        onPinFailure(mAttempts++);
        showStep("Wrong PIN. Try again.");
    }

    private void showStep(String message) {
        if (mType == ENABLE_PINLOCK) {
            mStepTextView.setText("Enter a new PIN");
        } else if (mType == CONFIRM_PIN) {
            mStepTextView.setText("Confirm your PIN");
        } else {
            mStepTextView.setText("Enter your PIN");
        }
        mMessageTextView.setText(message);
        onPinCleared();
        // Forgetting matters only where the current PIN is asked for.
        mForgotButton.setVisibility(mType == ENABLE_PINLOCK || mType == CONFIRM_PIN ? View.INVISIBLE : View.VISIBLE);
        showPin();
    }

    private void showPin() {
        StringBuilder bullets = new StringBuilder();
        for (int i = 0; i < getPinLength(); i++) {
            bullets.append(i < mPinCode.length() ? '\u25CF' : '\u25CB');
        }
        mPinTextView.setText(bullets.toString());
    }
}
