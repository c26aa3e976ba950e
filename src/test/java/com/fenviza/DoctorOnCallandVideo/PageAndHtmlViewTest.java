package com.fenviza.DoctorOnCallandVideo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** J16–J17: a page drawn from its markup with its actions; an HTML page rewritten into its WebView. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class PageAndHtmlViewTest {

    private static AppDriver openInClinic(String component) {
        AppDriver.freshServer();
        AppDriver app = new AppDriver().start();
        app.click("signin_zoho_btn");
        app.click("Sign in");
        app.click("Clinic");
        app.click(component);
        return app;
    }

    @Test
    public void aPageDrawsItsElementsAndItsButtonsOpenAFormAndRunAFunction() {
        AppDriver app = openInClinic("Clinic Home");
        assertTrue(app.screen(), app.top() instanceof PageActivity);
        String screen = app.screen();
        assertTrue(screen, screen.contains("Welcome to the clinic") && screen.contains("Register patient"));

        app.click("Check in");
        screen = app.screen();
        assertTrue(screen, screen.contains("Checked in. You are number"));
        app.click("OK");
        assertNull("the function's message is shown once and OK closes it", app.dialog());

        app.click("Register patient");
        assertTrue(app.screen(), app.top() instanceof FormActivity);

        // The doctors list holds the stored doctors, one added through Add Doctor too.
        app.link("https://creator.example.com/demo/clinic#Form:Add_Doctor");
        app.type("Name", "Dr. Anil Gupta");
        app.click("Submit");
        app.link("https://creator.example.com/demo/clinic#Page:Clinic_Home");
        screen = app.screen();
        assertTrue(screen, app.top() instanceof PageActivity && screen.contains("Dr. Kavya Rao") && screen.contains("Dr. Anil Gupta"));
    }

    @Test
    public void anHtmlPageIsRewrittenIntoItsWebViewAndItsBridgeOpensAComponent() throws Exception {
        AppDriver app = openInClinic("About Clinic");
        assertTrue(app.screen(), app.top() instanceof HTMLViewActivity);
        WebView web = webView(app.top().getWindow().getDecorView());
        assertNotNull(app.screen(), web);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("We are open Monday to Saturday"));
        // The app's link is rewritten into a bridge call; the embedded report into a button for it.
        assertTrue(html, html.contains("Component.loadUrl(&quot;/demo/clinic/#Form:Add_Patient&quot;"));
        Matcher button = Pattern.compile("onclick=\"Component.loadComp\\((\\d+)\\)\">All Patients<").matcher(html);
        assertTrue(html, button.find());

        Object bridge = shadowOf(web).getJavascriptInterface("Component");
        bridge.getClass().getMethod("loadComp", int.class).invoke(bridge, Integer.parseInt(button.group(1)));
        app.settle();
        assertTrue(app.screen(), app.top() instanceof ListReportActivity);
        assertTrue(app.screen(), app.screen().contains("#actionBarTitle \"All Patients\""));
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
