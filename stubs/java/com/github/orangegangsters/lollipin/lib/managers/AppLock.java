/*
 * Stand-in for the lollipin library's AppLock: the stored PIN and the fingerprint setting.
 * The PIN is kept only as a SHA-256 hash under "PASSCODE" in the default SharedPreferences (the
 * app's settings screen reads that key to tell whether a PIN is set); setPasscode(null) removes it.
 */
package com.github.orangegangsters.lollipin.lib.managers;

import android.app.ActivityThread;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AppLock {

    private static final String PASSCODE_KEY = "PASSCODE";
    private static final String FINGERPRINT_KEY = "FINGERPRINT_AUTH_ENABLED";

    AppLock() {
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
