/*
 * Covers three flows: the map opened from an address in a record's detail, the form's address
 * search with its recent-search history, and the push-notification picker from the dashboard menu.
 * Each test builds its state through an AppDriver. Delayed screens are advanced in two ways:
 * idling Robolectric's main looper for the map, and a real sleep followed by app.settle() for the
 * search screen's java.util.Timer, which runs on its own thread. The picker test reopens the
 * application and reads the framework's current section list to check the chosen report's
 * notification flag. The h1200dp qualifier gives a 1200dp-tall screen.
 */
package com.fenviza.DoctorOnCallandVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.utils.ZOHOCreator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The map from a record's detail, address search from a form's address field, the push-notification picker from the application dashboard's menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class MapAndPickerTest {

    /**
     * Full addresses as listed in suggestions and recent searches; tests tap them as text, and the
     * form field shows each with its postal code appended after a comma.
     */
    private static final String MG_ROAD = "MG Road, Bengaluru, Karnataka 560001, India";
    private static final String KORAMANGALA = "Koramangala, Bengaluru, Karnataka 560034, India";
    private static final String BANJARA_HILLS = "Banjara Hills, Hyderabad, Telangana 500034, India";

    @Test
    public void anAddressInARecordsDetailShowsItsPlaceOnTheMapWithAMarker() {
        AppDriver.freshServer();
        AppDriver app = new AppDriver().start();
        app.click("signin_zoho_btn");
        app.click("Sign in");
        app.click("Clinic");
        app.click("All Patients");
        app.click("Asha Verma");
        // Tapping the address text in the detail must open the map screen, which shows the same
        // address text.
        app.click(BANJARA_HILLS);
        assertTrue(app.screen(), app.top() instanceof ShowLocationInMapActivity);
        assertTrue(app.screen(), app.screen().contains("#mapAddressText \"" + BANJARA_HILLS + "\""));
        // Without this idle the map text would still lack the camera and the marker, since both
        // run only after delays on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // camera after 1 s, marker 1.5 s later
        assertTrue(app.screen(), app.screen().contains("#mapView \"camera at 17.4156, 78.4347, zoom 17.0; marker at 17.4156, 78.4347\""));
    }

    @Test
    public void pushNotificationPickerKeepsTheCheckedReportOnTheServer() {
        AppDriver.freshServer();
        AppDriver app = new AppDriver().start();
        app.click("signin_zoho_btn");
        app.click("Sign in");
        app.click("Clinic");
        // The menu call's boolean result is asserted, so the test fails if the option could not be
        // chosen.
        assertTrue(app.screen(), app.menu("Push notification"));
        assertTrue(app.screen(), app.top() instanceof ComponentSelectForPushNotification);
        app.click("All Patients");
        app.click("doneActionLayout");
        assertTrue(app.screen(), app.top() instanceof ApplicationDashBoardActivity);

        // Leaving and reopening the application checks that the choice lasts beyond the picker
        // screen; notificationEnabled reads the section list that is current after reopening.
        app.back();
        app.click("Clinic");
        assertTrue(app.screen(), notificationEnabled("All_Patients"));
        assertTrue(app.screen(), app.menu("Push notification"));
        assertTrue(app.screen(), app.top() instanceof ComponentSelectForPushNotification);
    }

    @Test
    public void addressSearchFillsTheFieldOrShowsNoMatchAndRecentSearchesListTheLastChosenFirstOnce() {
        AppDriver app = FormEntryTest.openForm();
        app.click("Address");
        assertTrue(app.screen(), app.top() instanceof ZCMapViewSearchActivity);
        search(app, "Atlantis");
        // A query with no match must show the empty-state view and no results list.
        assertTrue(app.screen(), app.find("DispColsEmptyRepEdit") != null && app.find("searchList") == null);
        search(app, "Koramangala");
        // Choosing a suggestion returns to the form, and the field is tapped again so that a
        // second address enters the history.
        app.click(KORAMANGALA);
        app.click("Address");
        search(app, "MG Road");
        app.click(MG_ROAD);
        assertTrue(app.screen(), app.top() instanceof FormActivity);
        assertTrue(app.screen(), app.screen().contains(MG_ROAD + ", 560001"));

        app.click("Address");
        app.click("recentSearchesTextView");
        assertTrue(app.screen(), app.top() instanceof ZCMapViewRecentSearchHistoryActivity);
        String screen = app.screen();
        // The later choice must be listed first: found, and at a lower index than the earlier one.
        assertTrue(screen, screen.indexOf(MG_ROAD) >= 0 && screen.indexOf(MG_ROAD) < screen.indexOf(KORAMANGALA));
        app.click(KORAMANGALA);
        assertTrue(app.screen(), app.top() instanceof FormActivity);
        assertTrue(app.screen(), app.screen().contains(KORAMANGALA + ", 560034"));

        app.click("Address");
        app.click("recentSearchesTextView");
        screen = app.screen();
        // Picking the older entry from the history moves it to the top.
        assertTrue(screen, screen.indexOf(KORAMANGALA) >= 0 && screen.indexOf(KORAMANGALA) < screen.indexOf(MG_ROAD));
        // The first and last index being equal shows the chosen entry is listed once, not added
        // again.
        assertEquals(screen, screen.indexOf(KORAMANGALA), screen.lastIndexOf(KORAMANGALA));
    }

    private static void search(AppDriver app, String text) {
        app.type("geo_autocomplete", text);
        // Robolectric's looper idling does not advance a java.util.Timer thread, so real time must
        // pass; settle then runs what the timer posted.
        pause(1500); // the screen shows the matches after its 500 ms timer (a java.util.Timer)
        app.settle();
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the interruption isn't lost; the search then goes on
            // after a shorter wait.
            Thread.currentThread().interrupt();
        }
    }

    private static boolean notificationEnabled(String linkName) {
        // Returns the flag of the first component with this link name across all sections; false
        // when none has it, so a missing report fails like a disabled one.
        for (ZCSection section : ZOHOCreator.INSTANCE.getCurrentSectionList()) {
            for (ZCComponent component : section.getComponents()) {
                if (linkName.equals(component.getComponentLinkName())) {
                    return component.isNotificationEnabled();
                }
            }
        }
        return false;
    }
}
