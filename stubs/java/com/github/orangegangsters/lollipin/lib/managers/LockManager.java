/*
 * Stand-in for the lollipin library's LockManager: the single holder of the app's PIN lock.
 * getAppLock() hands out the one AppLock, which keeps its state in the running application's
 * default SharedPreferences, so it works before any PIN screen has been shown. enableAppLock
 * names the app's PIN screen and turns on the lock (see AppLock).
 */
package com.github.orangegangsters.lollipin.lib.managers;

import android.app.Application;
import android.content.Context;

public class LockManager {

    private static LockManager sInstance;

    private AppLock mAppLock;

    public static synchronized LockManager getInstance() {
        if (sInstance == null) {
            sInstance = new LockManager();
        }
        return sInstance;
    }

    public void enableAppLock(Context context, Class<? extends AppLockActivity> lockActivityClass) {
        getAppLock().enable((Application) context.getApplicationContext(), lockActivityClass);
    }

    public synchronized AppLock getAppLock() {
        if (mAppLock == null) {
            mAppLock = new AppLock();
        }
        return mAppLock;
    }
}
