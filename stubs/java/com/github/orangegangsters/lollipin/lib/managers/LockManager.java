/*
 * Stand-in for the lollipin library's LockManager: the single holder of the app's PIN lock.
 * getAppLock() hands out the one AppLock, which keeps its state in the running application's
 * default SharedPreferences, so it works before any PIN screen has been shown.
 */
package com.github.orangegangsters.lollipin.lib.managers;

public class LockManager {

    private static LockManager sInstance;

    private AppLock mAppLock;

    public static synchronized LockManager getInstance() {
        if (sInstance == null) {
            sInstance = new LockManager();
        }
        return sInstance;
    }

    public synchronized AppLock getAppLock() {
        if (mAppLock == null) {
            mAppLock = new AppLock();
        }
        return mAppLock;
    }
}
