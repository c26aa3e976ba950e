package com.fenviza.DoctorOnCallandVideo;

import static org.junit.Assert.assertTrue;

import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.utils.ZOHOCreator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J19 from a form's address field, J21 from the application dashboard's menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class MapAndPickerTest {

    private static final String MG_ROAD = "MG Road, Bengaluru, Karnataka 560001, India";

    @Test
    public void addressFieldSearchFillsTheFieldAndIsListedInRecentSearches() {
        AppDriver app = FormEntryTest.openForm();
        app.click("Address");
        assertTrue(app.screen(), app.top() instanceof ZCMapViewSearchActivity);
        app.type("geo_autocomplete", "MG Road");
        pause(1500); // the screen shows the matches after its 500 ms timer (a java.util.Timer)
        app.settle();
        assertTrue(app.screen(), app.screen().contains(MG_ROAD));
        app.click(MG_ROAD);
        assertTrue(app.screen(), app.top() instanceof FormActivity);
        assertTrue(app.screen(), app.screen().contains("MG Road, Bengaluru, Karnataka 560001, India, 560001"));

        app.click("Address");
        app.click("recentSearchesTextView");
        assertTrue(app.screen(), app.top() instanceof ZCMapViewRecentSearchHistoryActivity);
        assertTrue(app.screen(), app.screen().contains(MG_ROAD));
    }

    @Test
    public void pushNotificationPickerKeepsTheCheckedReportOnTheServer() {
        AppDriver.freshServer();
        AppDriver app = new AppDriver().start();
        app.click("signin_zoho_btn");
        app.click("Sign in");
        app.click("Clinic");
        assertTrue(app.screen(), app.menu("Push notification"));
        assertTrue(app.screen(), app.top() instanceof ComponentSelectForPushNotification);
        app.click("All Patients");
        app.click("doneActionLayout");
        assertTrue(app.screen(), app.top() instanceof ApplicationDashBoardActivity);

        app.back();
        app.click("Clinic");
        assertTrue(app.screen(), notificationEnabled("All_Patients"));
        assertTrue(app.screen(), app.menu("Push notification"));
        assertTrue(app.screen(), app.top() instanceof ComponentSelectForPushNotification);
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static boolean notificationEnabled(String linkName) {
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
