/*
 * Opens pages and an HTML view of the clinic application and checks how they are drawn and how
 * they respond. A page's buttons must show a function's message and open a form. An HTML page's
 * markup is checked after the app has rewritten its links and embeds and loaded it into a WebView.
 * A page with an embedded form, a related report, tabs and a widget must refresh, switch and
 * answer. openInClinic gets a fresh server and signs in before opening the named component, so
 * tests don't share records. The HTML and widget checks read what was handed to the WebView or
 * shown on screen rather than running any script.
 */
package com.fenviza.DoctorOnCallandVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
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

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A page drawn from its markup with its actions; an HTML page rewritten into its WebView. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class PageAndHtmlViewTest {

    /**
     * Each call replaces the server, so records added in one test never show in another.
     */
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
        // Only the message's leading text is matched, not the number that follows it.
        assertTrue(screen, screen.contains("Checked in. You are number"));
        app.click("OK");
        // Tapping OK must close the message without another dialog taking its place.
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
    public void anHtmlPageIsRewrittenIntoItsWebViewAndItsBridgeOpensAComponent() {
        AppDriver app = openInClinic("About Clinic");
        assertTrue(app.screen(), app.top() instanceof HTMLViewActivity);
        // The WebView is found by walking the decor view tree. Robolectric's shadow records the
        // data of the last loadDataWithBaseURL call, which is the HTML the app passed in after
        // rewriting it.
        WebView web = webView(app.top().getWindow().getDecorView());
        assertNotNull(app.screen(), web);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("We are open Monday to Saturday"));
        // The app's link is rewritten into a bridge call; the embedded report into a button for it.
        assertTrue(html, html.contains("Component.loadUrl(&quot;/demo/clinic/#Form:Add_Patient&quot;"));
        // The component number passed to loadComp may be any run of digits; only the call's shape
        // and the button label are checked.
        assertTrue(html, Pattern.compile("onclick=\"Component.loadComp\\(\\d+\\)\">All Patients<").matcher(html).find());

        app.click("All Patients");
        // Tapping the report's button must open its list report, titled with the report's name.
        assertTrue(app.screen(), app.top() instanceof ListReportActivity);
        assertTrue(app.screen(), app.screen().contains("#actionBarTitle \"All Patients\""));
    }

    @Test
    public void aPagesEmbeddedFormRefreshesItsRelatedElementsItsTabsSwitchAndItsWidgetGetsItsAnswer() {
        AppDriver app = openInClinic("Clinic Desk");
        assertTrue(app.screen(), app.top() instanceof PageActivity);
        String screen = app.screen();
        // Leftover "Loading" text would mean an embed's progress indicator stayed after its load
        // finished.
        assertFalse("no Loading stays over the page once its embeds have loaded: " + screen, screen.contains("Loading"));
        View page = app.top().getWindow().getDecorView();
        // The list is found by its view tag, so the same lookup works before and after it is
        // redrawn.
        View doctorsList = page.findViewWithTag("desk_doctors");
        assertNotNull(screen, doctorsList);

        app.type("Name", "Dr. Asha Varma");
        app.click("Submit");
        screen = app.screen();
        assertTrue(screen, screen.contains("Data added successfully"));
        // The related embedded report fetched its records again; the related list came again
        // from the server and was drawn anew with the new doctor.
        assertTrue(screen, screen.contains("#record_primary_textview \"Dr. Asha Varma\""));
        View refreshedList = page.findViewWithTag("desk_doctors");
        assertNotNull(screen, refreshedList);
        // A different view under the same tag shows the list was rebuilt rather than updated in
        // place; exactly one matching row rules out the new doctor appearing twice.
        assertNotSame(doctorsList, refreshedList);
        ArrayList<View> newRows = new ArrayList<>();
        refreshedList.findViewsWithText(newRows, "Dr. Asha Varma", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(screen, 1, newRows.size());

        // Tabs: the first tab's list shows; a tap on the other tab shows its gauge instead.
        assertTrue(screen, screen.contains("TextView \"Paediatrics\"") && !screen.contains("\"Beds in use\""));
        app.click("Beds");
        screen = app.screen();
        assertTrue(screen, screen.contains("\"Beds in use\"") && !screen.contains("TextView \"Paediatrics\""));

        // The widget's request goes to the server; its answer (the doctors stored, the new one
        // among them) goes back to the widget's page.
        app.click("Count doctors");
        // The widget's answer appears as a javascript call with request id "1", a Base64 payload
        // as second argument and an empty third; group 1 captures the payload.
        Matcher answer = Pattern.compile("\\{javascript:responseForRequest\\(\"1\",\"([^\"]+)\",\"\"\\)\\}").matcher(app.screen());
        assertTrue(app.screen(), answer.find());
        // Decoding with android.util.Base64 DEFAULT gives JSON text, which must hold a records key
        // and the doctor added earlier in this test.
        String records = new String(android.util.Base64.decode(answer.group(1), android.util.Base64.DEFAULT));
        assertTrue(records, records.contains("\"records\"") && records.contains("Dr. Asha Varma"));
    }

    /**
     * Depth-first search that returns the first WebView in child order, or null when the tree has
     * none.
     */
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
