/*
 * Opens the app through a link, the hidden server-settings dialog and a shake, each starting from
 * the server that AppDriver.freshServer() gives. Links are opened through AppDriver.link, and
 * signIn taps the sign-in button and then Sign in. The settings test stops that server and starts
 * another on a free port, so the app can only sign in if the saved settings point to it. The shake
 * test adds an accelerometer to the SensorManager's shadow before the app starts, then turns the
 * shake-feedback switch on and off.
 */
package com.fenviza.DoctorOnCallandVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

import standin.StandInServer;

/** A link, the server-settings dialog and a shake as ways into the app. */
@RunWith(RobolectricTestRunner.class)
public class WaysInTest {

    private StandInServer server;

    @Before
    public void server() {
        server = AppDriver.freshServer();
    }

    private static AppDriver open(String link) {
        return new AppDriver().link(link);
    }

    private static void signIn(AppDriver app) {
        app.click("signin_zoho_btn");
        app.click("Sign in");
    }

    @Test
    public void aLinkToAComponentOpensItOnceSignedIn() {
        // Opened before anyone has signed in, the link leads to the login activity; once signed
        // in, the component it names opens.
        AppDriver app = open("https://creator.example.com/demo/clinic#Form:Add_Patient");
        assertTrue(app.screen(), app.top() instanceof ZohoCreatorLogin);
        app.click("Sign in");
        assertTrue(app.screen(), app.awaitTop(FormActivity.class));
        assertEquals(app.screen(), "Add Patient", ((TextView) app.find("actionBarTitle")).getText().toString());
    }

    @Test
    public void aLinkToAnUnknownComponentOpensTheApplicationsAndToAnUnknownApplicationShowsTheError() {
        AppDriver app = new AppDriver().start();
        signIn(app);
        // The first sign-in is kept while every activity is closed, so each later link starts the
        // app afresh as a user who is already signed in.
        app.finishAll();

        // The application is there but not the component: the applications list opens instead.
        app = open("https://creator.example.com/demo/clinic#Form:No_Such_Form");
        assertTrue(app.screen(), app.top() instanceof ZohoCreatorDashBoardActivity);
        app.finishAll();

        // The server's answer for an application that isn't there is shown; closing it closes the app.
        app = open("https://creator.example.com/demo/no_such_app#Form:Add_Patient");
        assertNotNull(app.screen(), app.dialog());
        assertTrue(app.screen(), app.screen().contains("An error has occurred. Please try again."));
        app.click("OK");
        // No activity is left after OK, so the whole app has closed.
        assertNull(app.screen(), app.top());
    }

    @Test
    public void serverSettingsPointTheAppAtAnotherServer() {
        // Only the server the settings name answers.
        server.stop();
        // Port 0 lets the system choose a free port, which the test reads back with other.port()
        // for the settings.
        StandInServer other = StandInServer.start(0);
        try {
            AppDriver app = new AppDriver().start();
            // Ten taps on this view open the server-settings dialog.
            for (int i = 0; i < 10; i++) {
                app.click("bottomExtraViewForTesting");
            }
            assertNotNull(app.screen(), app.dialog());
            app.type("editTextPrefix", "http");
            app.type("editTextCreatorURL", "127.0.0.1:" + other.port());
            app.type("editTextAccountsURL", "127.0.0.1:" + other.port());
            app.click(app.app().getString(R.string.ui_label_submit));

            // The app starts again with the saved settings over raw/zc.
            app.finishAll();
            // Calling onCreate again after finishing every activity makes the app load the
            // settings just saved before it starts.
            app.app().onCreate();
            app.start();
            signIn(app);
            assertTrue(app.screen(), app.top() instanceof ZohoCreatorDashBoardActivity);
            assertTrue(app.screen(), app.screen().contains("Clinic"));
        } finally {
            // The second server is stopped even when an assertion fails.
            other.stop();
        }
    }

    @Test
    public void aShakeOpensTheFeedbackFormOnlyWithTheSwitchOn() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The app can only detect a shake if the sensor manager has an accelerometer to offer.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        AppDriver app = new AppDriver().start();
        signIn(app);
        app.click("activity_Dashboard_Bottom_Bar_Settings_Layout");
        app.click("setting_screen_shake_feedback_layout");
        app.shake();
        // settle lets the shake's work finish before the top activity is checked.
        app.settle();
        assertTrue(app.screen(), app.top() instanceof FormActivity);
        // The title of the feedback form is compared with the app's own string resource.
        assertEquals(app.screen(), app.app().getString(R.string.feedback_label_title), ((TextView) app.find("actionBarTitle")).getText().toString());

        app.back();
        app.click("setting_screen_shake_feedback_layout");
        // Tapping the row a second time turns the switch off, so the next shake must leave the
        // dashboard activity on top.
        assertFalse(((CompoundButton) app.find("shakeFeedbackSwitch")).isChecked());
        app.shake();
        app.settle();
        assertTrue(app.screen(), app.top() instanceof ZohoCreatorDashBoardActivity);
    }
}
