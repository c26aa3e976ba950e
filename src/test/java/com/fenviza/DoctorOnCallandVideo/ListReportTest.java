/*
 * Drives the clinic app through an AppDriver against the server that AppDriver.freshServer
 * returns, then checks the list and grid reports on screen. It also reads the server's stored
 * records to confirm that deletes and edits reached it. The @Before method replaces the server
 * before each test, and open signs in, picks the application and taps the named report, so each
 * test starts on that report's screen. Each assertion passes app.screen() as its message, so a
 * failure prints what was displayed.
 */
package com.fenviza.DoctorOnCallandVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The list report and the grid report, opened from the application dashboard. */
@RunWith(RobolectricTestRunner.class)
public class ListReportTest {

    /**
     * Replaced before every test; tests read its records to check what the app sent, not only what
     * it shows.
     */
    private StandInServer server;

    @Before
    public void server() {
        server = AppDriver.freshServer();
    }

    @Test
    public void theListShowsTheServersRecordsOpensADetailAndDeletesARecord() {
        AppDriver app = open("All Patients");
        assertTrue(app.screen(), app.top() instanceof ListReportActivity);
        String screen = app.screen();
        assertTrue(screen, screen.contains("Asha Verma") && screen.contains("Ravi Kumar") && screen.contains("Meena Iyer"));

        // Tapping a row's text opens that record's detail, and the check uses values that only the
        // detail shows.
        app.click("Asha Verma");
        assertTrue(app.screen(), app.top() instanceof DetailViewListActivity);
        screen = app.screen();
        assertTrue(screen, screen.contains("asha@example.com") && screen.contains("Hyderabad"));

        app.click("Delete");
        assertNotNull(app.screen(), app.dialog());
        // "button1" is the dialog's positive button; confirming must return to the list with the
        // record gone both from the screen and from the server.
        app.click("button1");
        assertTrue(app.screen(), app.top() instanceof ListReportActivity);
        screen = app.screen();
        assertTrue(screen, !screen.contains("Asha Verma") && screen.contains("Ravi Kumar"));
        assertFalse(server.records("clinic", "Add_Patient").toString().contains("Asha Verma"));
    }

    @Test
    public void editOpensTheRecordInItsFormAndTheListShowsTheUpdatedValue() {
        AppDriver app = open("All Patients");
        app.click("Asha Verma");
        app.click("Edit");
        assertTrue(app.screen(), app.top() instanceof FormActivity);
        String screen = app.screen();
        assertTrue(screen, screen.contains("asha@example.com") && screen.contains("Female") && screen.contains("Banjara Hills") && screen.contains("\"asha.png\""));

        app.type("Name", "Asha Rao");
        app.click("Submit");
        assertTrue(app.screen(), app.top() instanceof ListReportActivity);
        screen = app.screen();
        assertTrue(screen, screen.contains("Asha Rao") && !screen.contains("Asha Verma"));
        // Index 0 must be the edited record; the address check shows the stored address kept its
        // coordinates after an edit that changed only the name.
        Map<String, Object> stored = server.records("clinic", "Add_Patient").get(0);
        assertEquals("Asha Rao", stored.get("Name"));
        assertEquals("asha@example.com", stored.get("Email"));
        assertTrue(String.valueOf(stored.get("Address")), String.valueOf(stored.get("Address")).contains("17.4156"));
    }

    @Test
    public void theGridReportOpensAsAGridOfTheRecords() {
        AppDriver app = open("Patients Grid");
        assertTrue(app.screen(), app.top() instanceof ListReportActivity);
        // The grid opens in the same ListReportActivity as the list, so it is told apart by a
        // TableViewFragment among the activity's fragments.
        assertNotNull(app.screen(), grid(app));
        String screen = app.screen();
        assertTrue(screen, screen.contains("Asha Verma") && screen.contains("Hyderabad") && screen.contains("1200"));
    }

    private static Object grid(AppDriver app) {
        // Returns the first TableViewFragment attached to the top activity's support fragment
        // manager, or null when none is, so assertNotNull fails for a plain list.
        for (Object fragment : ((ListReportActivity) app.top()).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TableViewFragment) {
                return fragment;
            }
        }
        return null;
    }

    /** Signed in, the Clinic application's report of this name. */
    static AppDriver open(String report) {
        // Each tap assumes the previous screen is showing, so the sign-in taps come before the
        // application and the report name must match text on the dashboard.
        AppDriver app = new AppDriver().start();
        app.click("signin_zoho_btn");
        app.click("Sign in");
        app.click("Clinic");
        app.click(report);
        return app;
    }
}
