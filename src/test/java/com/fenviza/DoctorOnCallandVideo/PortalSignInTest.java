/*
 * Runs the sign-in screen under the mcc001 qualifier and types portal addresses that point at the
 * local server's host and port. Each test gets a fresh server, and the @Before method resets the
 * signed-in user and OAuth on the shared framework singleton. Between them the tests cover a
 * successful portal sign-in, an unknown portal, and the forgot-password and sign-up screens. Login
 * page steps go through app.web, whose boolean result some tests assert.
 */
package com.fenviza.DoctorOnCallandVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;

/**
 * Customer-portal sign-in, with the portal settings (res/raw-mcc001/zc) in effect. The
 * host does the WebView's part (AppDriver.web): the sign-in form goes to the stand-in server,
 * whose answer sets the cookie.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mcc001")
public class PortalSignInTest {

    private String portal;

    @Before
    public void server() {
        portal = "127.0.0.1:" + AppDriver.freshServer().port();
        // A new process starts signed out and without OAuth; earlier tests in this JVM leave both.
        ZOHOUser.setUserCredentialNull();
        ZOHOCreator.INSTANCE.setOAuthImplementationEnabled(false);
    }

    @Test
    public void signingInOnThePortalsPageOpensItsApplication() {
        AppDriver app = new AppDriver().start();
        app.type("appidedittext", "clinic.zohocreatorp");
        app.click(".zohocreatorportal.com");
        // Tapping the domain suggestion replaces the partly typed domain after the portal name
        // with the full suggested one.
        assertEquals("clinic.zohocreatorportal.com", ((TextView) app.find("appidedittext")).getText().toString());

        app.type("appidedittext", portal + "/portal/clinic");
        // Pressing enter must load the portal's login page over http at the typed path with
        // "/login" appended.
        app.enter("appidedittext");
        assertEquals("http://" + portal + "/portal/clinic/login", shadowOf((WebView) app.find("splash_login_view")).getLastLoadedUrl());
        // The page is taken through once before any credentials are sent; a wrong password must
        // leave the app on the splash screen.
        app.web("splash_login_view", null);
        app.web("splash_login_view", "email=patient@example.com&password=wrong");
        assertTrue(app.screen(), app.top() instanceof SplashScreen);
        app.web("splash_login_view", "email=patient@example.com&password=patient123");
        // The dashboard is awaited rather than checked at once, and must list the portal's
        // application and its report.
        assertTrue(app.screen(), app.awaitTop(ApplicationDashBoardActivity.class));
        assertTrue(app.screen(), app.screen().contains("\"Clinic\"") && app.screen().contains("All Patients"));
    }

    @Test
    public void anUnknownPortalShowsTheInvalidPortalMessage() {
        AppDriver app = new AppDriver().start();
        app.type("appidedittext", portal + "/portal/nosuch");
        app.enter("appidedittext");
        assertTrue(app.screen(), app.screen().contains("Invalid portal address"));
        // For the unknown portal the login page step reports failure; the same call succeeds once
        // a valid portal path is entered.
        assertFalse(app.web("splash_login_view", null));

        app.type("appidedittext", portal + "/portal/clinic");
        app.enter("appidedittext");
        assertTrue(app.web("splash_login_view", null));
        assertTrue(app.screen(), !app.screen().contains("Invalid portal address") && app.find("Forgot password?") != null);
    }

    @Test
    public void forgotPasswordAndSignUpOpenTheirScreens() {
        AppDriver app = new AppDriver().start();
        // Only host and port are typed here, yet the forgot-password page must still load under
        // the clinic portal path.
        app.type("appidedittext", portal);
        app.enter("appidedittext");
        app.web("splash_login_view", null);
        app.click("Forgot password?");
        assertTrue(app.screen(), app.top() instanceof LoadWebViewActivity);
        String forgot = shadowOf((WebView) app.find("load_webview")).getLastLoadedUrl();
        assertTrue(forgot, forgot.startsWith("http://" + portal + "/portal/clinic/forgotpassword"));
        app.back();

        app.click("Sign up");
        assertTrue(app.screen(), app.top() instanceof CustomerPortalSignUpActivity);
        app.type("portal_signup_name_edittext", "Ravi Kumar");
        app.type("portal_signup_email_edittext", "ravi@");
        app.click("portal_signup_button");
        // A name with an email that has no domain must show the validation message; the complete
        // email then gets the confirmation text.
        assertTrue(app.screen(), app.screen().contains("Enter your name and a valid email"));
        app.type("portal_signup_email_edittext", "ravi@example.com");
        app.click("portal_signup_button");
        assertTrue(app.screen(), app.screen().contains("Check your mail to finish signing up."));
    }
}
