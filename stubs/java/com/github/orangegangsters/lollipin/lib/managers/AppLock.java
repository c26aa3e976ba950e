/*
 * Stand-in for the lollipin library's AppLock: the stored PIN and the fingerprint setting.
 * The PIN is kept only as a SHA-256 hash under "PASSCODE" in the default SharedPreferences (the
 * app's settings screen reads that key to tell whether a PIN is set); setPasscode(null) removes it.
 * Once LockManager.enableAppLock has named the PIN screen, the app is locked while a PIN is set:
 * at its start, and again each time it is left (none of its activities is started any more).
 * While it is locked, every activity that is resumed (but the PIN screens and the ignored
 * activities) puts the PIN screen in front of itself, unlocking type with the extra
 * "isAppLock"; a PIN entered right on any PIN screen unlocks the app.
 */
package com.github.orangegangsters.lollipin.lib.managers;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.Set;

public class AppLock {

    private static final String PASSCODE_KEY = "PASSCODE";
    private static final String FINGERPRINT_KEY = "FINGERPRINT_AUTH_ENABLED";

    private final Set<String> mIgnoredActivities = new HashSet<String>();
    private Application mApplication;
    private Class<? extends AppLockActivity> mLockActivityClass;
    private int mStartedActivities = 0;
    private boolean mUnlocked = false;

    AppLock() {
    }

    void enable(Application application, Class<? extends AppLockActivity> lockActivityClass) {
        if (mApplication != application) {
            mApplication = application;
            mStartedActivities = 0;
            mUnlocked = false;
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityStarted(Activity activity) {
                    mStartedActivities++;
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    if (!mUnlocked && isPasscodeSet() && !(activity instanceof AppLockActivity)
                            && !mIgnoredActivities.contains(activity.getClass().getName())) {
                        Intent intent = new Intent(activity, mLockActivityClass);
                        intent.putExtra("type", 4);
                        intent.putExtra("isAppLock", true);
                        activity.startActivity(intent);
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    if (--mStartedActivities == 0) {
                        mUnlocked = false;
                    }
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
        mLockActivityClass = lockActivityClass;
    }

    /** Activities that never ask for the PIN. */
    public void addIgnoredActivity(Class<?> activityClass) {
        mIgnoredActivities.add(activityClass.getName());
    }

    void setUnlocked() {
        mUnlocked = true;
    }

    public boolean isPasscodeSet() {
        return getPreferences().contains(PASSCODE_KEY);
    }

    private SharedPreferences getPreferences() {
        // Callers use the lock without a Context (settings, sign-out), so the preferences are
        // those of the running application.
        return PreferenceManager.getDefaultSharedPreferences(ActivityThread.currentApplication());
    }

    public void setPasscode(String passcode) {
        SharedPreferences.Editor editor = getPreferences().edit();
        if (passcode == null) {
            editor.remove(PASSCODE_KEY);
        } else {
            editor.putString(PASSCODE_KEY, hash(passcode));
        }
        editor.commit();
    }

    boolean checkPasscode(String passcode) {
        String stored = getPreferences().getString(PASSCODE_KEY, null);
        return stored != null && stored.equals(hash(passcode));
    }

    public boolean isFingerprintAuthEnabled() {
        return getPreferences().getBoolean(FINGERPRINT_KEY, false);
    }

    public void setFingerprintAuthEnabled(boolean enabled) {
        getPreferences().edit().putBoolean(FINGERPRINT_KEY, enabled).commit();
    }

    private static String hash(String passcode) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(passcode.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
