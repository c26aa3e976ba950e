/*
 * Covers the passcode lock and app shortcuts, reached from the Settings tab after signing in
 * through signedIn with a server from AppDriver.freshServer(). The passcode test enters digits by
 * tapping their labelled keys through pin, and reads the lock and fingerprint states from their
 * switches. Its steps must run in order: set and confirm the PIN, turn on fingerprint, restart to
 * face the lock, then turn the PIN off. The shortcut test maps a component by hand, reads the
 * published dynamic shortcut from ShortcutManager, and starts the app from that shortcut's intent.
 */
package com.fenviza.DoctorOnCallandVideo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.widget.Switch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The passcode lock and the app shortcuts, from the settings tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    @Before
    public void server() {
        AppDriver.freshServer();
    }

    /**
     * Waits with awaitTop for the dashboard activity before opening the Settings tab, so the
     * clicks that follow land on the settings screen.
     */
    private static AppDriver signedIn() {
        AppDriver app = new AppDriver().start();
        app.click("signin_zoho_btn");
        app.click("Sign in");
        assertTrue(app.screen(), app.awaitTop(ZohoCreatorDashBoardActivity.class));
        app.click("Settings");
        return app;
    }

    private static void pin(AppDriver app, String digits) {
        for (char c : digits.toCharArray()) {
            // Every digit key has to be found and clicked, so a missing key fails at once instead
            // of entering a shorter PIN.
            assertTrue(app.screen(), app.click(String.valueOf(c)));
        }
    }

    private static boolean lockOn(AppDriver app) {
        return ((Switch) app.find("enable_applock_toggle_button")).isChecked();
    }

    private static boolean fingerprintOn(AppDriver app) {
        return ((Switch) app.find("enable_fingerprint_toggle_button")).isChecked();
    }

    @Test
    public void passcodeIsSetConfirmedAskedOnRestartAndTurnedOff() {
        // Reporting a fingerprint feature through the package manager's shadow makes the
        // fingerprint row appear once a passcode is set.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        AppDriver app = signedIn();
        app.click("settings_screen_passcode_layout");
        assertTrue(app.screen(), app.top() instanceof SettingsActivity);
        app.click("enable_pin_layout");
        assertTrue(app.screen(), app.top() instanceof CustomPinActivity);

        pin(app, "1234");
        // The first four digits set the PIN; a confirmation that differs keeps the PIN screen
        // open.
        pin(app, "1235");
        assertTrue("a mismatched confirmation is refused", app.top() instanceof CustomPinActivity);
        pin(app, "1234");
        pin(app, "1234");
        assertTrue(app.screen(), app.top() instanceof SettingsActivity);
        assertTrue(lockOn(app));
        assertFalse(fingerprintOn(app));
        app.click("enable_fingerprint_layout");
        // Turning fingerprint on asks for the current PIN first.
        pin(app, "1234");
        assertTrue(app.screen(), fingerprintOn(app));

        app.restart();
        assertTrue("the PIN is asked before the dashboard", app.top() instanceof CustomPinActivity);
        pin(app, "1111");
        assertTrue("a wrong PIN is refused", app.top() instanceof CustomPinActivity);
        // Back is tried while the PIN screen is on top to show that it cannot be passed without
        // the PIN.
        app.back();
        assertTrue("back does not get past the lock", app.top() instanceof CustomPinActivity);
        pin(app, "1234");
        assertTrue(app.screen(), app.top() instanceof ZohoCreatorDashBoardActivity);

        app.click("Settings");
        app.click("settings_screen_passcode_layout");
        assertTrue(app.screen(), fingerprintOn(app));
        app.click("enable_pin_layout");
        // Tapping the PIN row again and entering the current PIN turns the lock off.
        pin(app, "1234");
        assertTrue(app.screen(), app.top() instanceof SettingsActivity);
        assertFalse(lockOn(app));
        assertNull("the fingerprint row goes with the passcode", app.find("enable_fingerprint_layout"));
        // With the lock off, a restart goes straight to the dashboard activity.
        app.restart();
        assertTrue(app.screen(), app.top() instanceof ZohoCreatorDashBoardActivity);
    }

    @Test
    public void shortcutMappedByHandIsPublishedAndOpensItsComponent() {
        AppDriver app = signedIn();
        app.click("setting_screen_shortcuts_layout");
        app.click("shortcuts_screen_first_action_layout");
        app.click("shortcuts_screen_first_action_layout");
        assertTrue(app.screen(), app.top() instanceof ChooseComponentForAppShortcutActivity);
        app.click("doneActionLayout");
        // Done is tapped before any component is chosen, and the chooser must stay open.
        assertTrue("Done waits for a chosen component", app.top() instanceof ChooseComponentForAppShortcutActivity);
        app.click("All Patients");
        app.click("doneActionLayout");
        app.back();

        List<ShortcutInfo> shortcuts = app.app().getSystemService(ShortcutManager.class).getDynamicShortcuts();
        assertTrue(shortcuts.toString(), shortcuts.size() == 1);
        assertTrue(shortcuts.toString(), "All Patients".contentEquals(shortcuts.get(0).getShortLabel()));

        Intent open = shortcuts.get(0).getIntent();
        // All activities are finished first, so the shortcut's intent alone has to bring up the
        // report.
        app.finishAll();
        app.start(open);
        assertTrue(app.screen(), app.top() instanceof ListReportActivity);
        assertTrue(app.screen(), app.screen().contains("All Patients"));
    }
}
