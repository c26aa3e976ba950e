/*
 * Checks the first screen, signing in, the dashboard's applications, and that a restart stays
 * signed in, using the server from AppDriver.freshServer(). The server is kept in a field so that
 * a test can stop it and show that a failed sign-in stays on the first screen with a message.
 */
package com.fenviza.DoctorOnCallandVideo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The start, sign-in through the stand-in, and the dashboard's applications. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private StandInServer server;

    @Before
    public void server() {
        server = AppDriver.freshServer();
    }

    @Test
    public void signInOpensTheDashboardWithTheUsersApplicationsAndIsKept() {
        AppDriver app = new AppDriver().start();
        assertTrue(app.top() instanceof SplashScreen);
        assertNotNull(app.find("signin_zoho_btn"));

        app.click("signin_zoho_btn");
        app.click("Sign in");
        assertTrue(app.screen(), app.top() instanceof ZohoCreatorDashBoardActivity);
        String screen = app.screen();
        assertTrue(screen, screen.contains("Clinic") && screen.contains("Pharmacy"));

        app.click("Clinic");
        assertTrue(app.screen(), app.top() instanceof ApplicationDashBoardActivity);

        // After the restart the dashboard activity comes up again without another sign-in.
        app.restart();
        assertTrue(app.screen(), app.top() instanceof ZohoCreatorDashBoardActivity);
    }

    @Test
    public void signInWithTheServerDownStaysOnTheSignInScreenWithTheAppsMessage() {
        server.stop();
        AppDriver app = new AppDriver().start();
        app.click("signin_zoho_btn");
        app.click("Sign in");
        assertTrue(app.screen(), app.top() instanceof SplashScreen);
        // The failure may come as either a dialog or a toast, so either one passes.
        assertTrue(app.screen(), app.dialog() != null || app.screen().contains("toast"));
    }
}
