/*
 * Covers the signed-in dashboard's bottom-bar tabs (favourites, recent visits, notifications,
 * settings) and the menu's gallery and offline-entries screens. Each test starts from the fresh
 * server set in @Before and a sign-in through signedIn. Checks look both at the screen text and at
 * the state behind it: ZOHOCreator's current component, the ZCCOMPONENT intent extra, the
 * favourites held by getRecordDBHelper and the records the StandInServer stored. db opens the
 * app's SQLite database so a test can move access times back instead of waiting for days to pass.
 * app.restart() is used to check what the settings and sign-out leave behind. The offline test
 * switches AppDriver's network off and on to see entries kept on the phone, then sent or refused.
 */
package com.fenviza.DoctorOnCallandVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.utils.ZOHOCreator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSensor;

import standin.StandInServer;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** The dashboard's tabs and the screens the applications menu opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class DashboardTabsTest {

    /**
     * One day in milliseconds, 86,400,000; the 24L keeps the product in long arithmetic.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Before
    public void server() {
        AppDriver.freshServer();
    }

    private static AppDriver signedIn() {
        AppDriver app = new AppDriver().start();
        app.click("signin_zoho_btn");
        app.click("Sign in");
        // Waits for the dashboard activity, which is where every test here starts.
        assertTrue(app.screen(), app.awaitTop(ZohoCreatorDashBoardActivity.class));
        return app;
    }

    /** The app's own database, for state only the passing of days would leave behind. */
    private static SQLiteDatabase db(AppDriver app) {
        // A new helper on the app's context for each call, opened writable so rows can be updated.
        return new RecordsDBHelper(app.app()).getWritableDatabase();
    }

    private static ZCComponent shownComponent(AppDriver app) {
        // The component the top activity was started with, read from its ZCCOMPONENT extra.
        return app.top().getIntent().getParcelableExtra("ZCCOMPONENT");
    }

    @Test
    public void favouritesAreMarkedWithPlusOpenedAndRemoved() {
        AppDriver app = signedIn();
        app.click("activity_Dashboard_Bottom_Bar_Favorites_Layout");
        assertNotNull(app.screen(), app.find("No favorites"));

        // action_add opens the picker; clicking two components checks them, and doneActionLayout
        // saves them and returns to the dashboard.
        app.click("action_add");
        assertTrue(app.screen(), app.top() instanceof MarkFavoritesActivity);
        assertNull("a hidden component is not offered", app.find("Add Doctor"));
        app.click("Add Patient");
        app.click("Appointments Calendar");
        app.click("doneActionLayout");
        String screen = app.screen();
        assertTrue(screen, app.top() instanceof ZohoCreatorDashBoardActivity);
        assertTrue(screen, screen.contains("Add Patient") && screen.contains("Appointments Calendar"));

        // A favourite opens its component, set both as the current component and in the intent.
        app.click("Appointments Calendar");
        assertTrue(app.screen(), app.top() instanceof CalenderActivity);
        assertEquals("Appointments_Calendar", ZOHOCreator.INSTANCE.getCurrentComponent().getComponentLinkName());
        assertEquals("Appointments_Calendar", shownComponent(app).getComponentLinkName());
        app.back();

        // Swiping a favourite open and pressing Remove drops it from the list and the database.
        app.longClick("Add Patient");
        app.click("Remove");
        assertNull(app.screen(), app.find("Add Patient"));
        // After removing Add Patient, only Appointments Calendar stays in the database.
        assertEquals(1, ZOHOCreator.INSTANCE.getRecordDBHelper().getFavoriteComponentsList().size());

        // A favourite starts checked in MarkFavoritesActivity; unchecking it removes it.
        app.click("action_add");
        // Appointments Calendar starts checked, so this click unchecks it and leaves no
        // favourites.
        app.click("Appointments Calendar");
        app.click("doneActionLayout");
        assertNotNull(app.screen(), app.find("No favorites"));
        assertTrue(ZOHOCreator.INSTANCE.getRecordDBHelper().getFavoriteComponentsList().isEmpty());
    }

    @Test
    public void recentsListOpenedComponentsUnderTheirDatesAndOpenThem() {
        AppDriver app = signedIn();
        app.click("activity_Dashboard_Bottom_Bar_Recently_Visited_Layout");
        assertNotNull(app.screen(), app.find("No recent visits"));
        app.click("activity_Dashboard_Bottom_Bar_Applications_Layout");
        // Opening Add Patient and then All Patients, backing out of each, records both as
        // accessed; the last back returns to the dashboard.
        app.click("Clinic");
        app.click("Add Patient");
        app.back();
        app.click("All Patients");
        app.back();
        app.back();
        // Add Patient was opened two days ago.
        db(app).execSQL("UPDATE accessed_components SET ACCESSED_TIME = ACCESSED_TIME - ? WHERE COMP_LINK_NAME = ?",
                new Object[]{2 * DAY, "Add_Patient"});

        app.click("activity_Dashboard_Bottom_Bar_Recently_Visited_Layout");
        // Date headings are the default locale's MEDIUM dates for today and for two days ago.
        String today = DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date());
        String earlier = DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(System.currentTimeMillis() - 2 * DAY));
        String screen = app.screen();
        int todayAt = screen.indexOf(today);
        int allAt = screen.indexOf("All Patients");
        int earlierAt = screen.indexOf(earlier);
        int addAt = screen.indexOf("Add Patient");
        // The newer group comes first: today's heading, All Patients, the earlier heading, then
        // Add Patient; todayAt > 0 also fails when today's heading is missing.
        assertTrue(screen, todayAt > 0 && todayAt < allAt && allAt < earlierAt && earlierAt < addAt);

        // The search keeps only what matches, under its date.
        app.click("action_search");
        // The lowercase "add" must still match "Add Patient".
        app.type("custom_Search_Layout_Search_EditText", "add");
        screen = app.screen();
        assertTrue(screen, screen.contains("Add Patient") && screen.contains(earlier) && !screen.contains("All Patients"));
        app.back();

        app.click("Add Patient");
        assertTrue(app.screen(), app.top() instanceof FormActivity);
        assertEquals("Add_Patient", ZOHOCreator.INSTANCE.getCurrentComponent().getComponentLinkName());
        assertEquals("Add_Patient", shownComponent(app).getComponentLinkName());
    }

    @Test
    public void notificationsFromTheServerOpenTheirRecord() {
        AppDriver app = signedIn();
        app.click("activity_Dashboard_Bottom_Bar_Notification_Layout");
        String screen = app.screen();
        int first = screen.indexOf("New appointment booked for Ravi Kumar");
        int second = screen.indexOf("Lab report of Asha Verma is ready");
        int third = screen.indexOf("Stock running low");
        // The notifications keep the order the server sends them in.
        assertTrue(screen, first > 0 && first < second && second < third);

        app.click("Lab report of Asha Verma is ready");
        assertTrue(app.screen(), app.top() instanceof DetailViewListActivity);
        // The notification's record reaches DetailViewListActivity through the RFIDCONTENT extra.
        assertEquals("5002", app.top().getIntent().getStringExtra("RFIDCONTENT"));
        assertNotNull(app.screen(), app.find("Asha Verma"));
        app.back();

        // A message notification (type 5) shows its message where the dashboard is.
        app.click("Stock running low");
        assertTrue(app.screen(), app.top() instanceof ZohoCreatorDashBoardActivity);
        assertNotNull(app.screen(), app.find("Paracetamol 500 mg: 12 strips left"));

        // With push notifications on for All Patients, a patient added makes a notification.
        app.click("OK");
        app.click("activity_Dashboard_Bottom_Bar_Applications_Layout");
        app.click("Clinic");
        // Turns on push notification for All Patients, then adds a patient, and goes back twice to
        // the dashboard.
        app.menu("Push notification");
        app.click("All Patients");
        app.click("doneActionLayout");
        app.click("Add Patient");
        app.type("Name", "Kiran Das");
        app.click("Submit");
        app.back();
        app.back();
        app.click("activity_Dashboard_Bottom_Bar_Notification_Layout");
        // Pulls the list to refresh, so the notification for the new record is fetched.
        app.pull();
        app.click("New record in All Patients: Kiran Das");
        assertTrue(app.screen(), app.top() instanceof DetailViewListActivity);
        assertNotNull(app.screen(), app.find("Kiran Das"));
    }

    @Test
    public void settingsKeepTheSwitchesOpenAboutAndPrivacyAndSignOutClearsTheUser() {
        // Robolectric's SensorManager reports only the sensors added to it, so an accelerometer is
        // registered before the app starts.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        AppDriver app = signedIn();
        app.click("activity_Dashboard_Bottom_Bar_Settings_Layout");
        assertNotNull(app.screen(), app.find("demo@example.com"));
        // Both switches start off and are turned on by clicking their rows, not the switches
        // themselves.
        assertFalse(((CompoundButton) app.find("shakeFeedbackSwitch")).isChecked());
        assertFalse(((CompoundButton) app.find("storeImageInDevicePrefSwitch")).isChecked());
        app.click("setting_screen_shake_feedback_layout");
        app.click("setting_screen_store_image_in_device_pref_layout");

        // Both settings must still be on after the app restarts.
        app.restart();
        assertTrue(app.screen(), app.top() instanceof ZohoCreatorDashBoardActivity);
        app.click("activity_Dashboard_Bottom_Bar_Settings_Layout");
        assertTrue(app.screen(), ((CompoundButton) app.find("shakeFeedbackSwitch")).isChecked());
        assertTrue(app.screen(), ((CompoundButton) app.find("storeImageInDevicePrefSwitch")).isChecked());

        // About and privacy both open SettingsActivity and are told apart by their content and the
        // action bar title.
        app.click("setting_screen_about_layout");
        assertTrue(app.screen(), app.top() instanceof SettingsActivity);
        assertNotNull(app.screen(), app.find("app_about_screen_version_name_TextView"));
        app.back();
        app.click("settings_screen_privacy_settings_layout");
        assertTrue(app.screen(), app.top() instanceof SettingsActivity);
        assertEquals(app.screen(), app.app().getString(R.string.creatordashboard_settings_label_privacysettings),
                ((TextView) app.find("actionBarTitle")).getText().toString());
        assertNotNull(app.screen(), app.find("privacy_setting_screen_privacy_policy_layout"));
        app.back();

        // Signing out returns to the sign-in screen, and after a restart the app still starts
        // there rather than on the dashboard.
        app.click("setting_screen_signout_layout");
        assertTrue(app.screen(), app.awaitTop(SplashScreen.class));
        assertNotNull(app.screen(), app.find("signin_zoho_btn"));
        app.restart();
        assertTrue(app.screen(), app.top() instanceof SplashScreen);
        assertNotNull(app.screen(), app.find("signin_zoho_btn"));
    }

    @Test
    public void galleryInstallsAnAppAndOfflineEntriesOpenTheirForm() {
        AppDriver app = signedIn();
        app.menu("Choose from gallery");
        assertTrue(app.screen(), app.top() instanceof DashboardOptionsActivity);
        assertNotNull(app.screen(), app.find("Front desk"));
        assertNotNull(app.screen(), app.find("Health"));
        // Installing the gallery app returns to the dashboard, where its Visitor Log is listed.
        app.click("Install");
        assertTrue(app.screen(), app.top() instanceof ZohoCreatorDashBoardActivity);
        assertNotNull(app.screen(), app.find("Visitor Log"));

        app.menu("Offline entries");
        assertTrue(app.screen(), app.top() instanceof DashboardOptionsActivity);
        // Before anything is submitted offline, the list is empty.
        assertNotNull(app.screen(), app.find("No entries"));
        app.back();

        // With no network, entries of Clinic (which works offline) are kept on the phone.
        app.click("Clinic");
        // The network goes off only after Clinic is opened, so the form opens from data already
        // loaded.
        app.network(false);
        app.click("Add Patient");
        app.type("Name", "Meena Rao");
        app.click("Gender");
        app.click("Female");
        app.click("Submit");
        String screen = app.screen();
        // The message is read from the app's resources, so the check does not depend on the device
        // language.
        assertTrue(screen, screen.contains(app.app().getString(R.string.offline_form_message_entrykept)));
        // Arjun Das, with Age "thirty", is the entry the server later refuses.
        app.type("Name", "Arjun Das");
        app.type("Age", "thirty");
        app.click("Submit");
        app.back();
        app.back();
        app.menu("Offline entries");
        screen = app.screen();
        // Clinic is listed with a count of 2, and Book Appointment, which has no entries, is not
        // listed.
        assertTrue(screen, screen.contains("\"Clinic\"") && screen.contains("\"2\"") && !screen.contains("Book Appointment"));
        app.click("Add Patient");
        assertTrue(app.screen(), app.top() instanceof OfflineFormActivity);
        assertEquals("Add_Patient", shownComponent(app).getComponentLinkName());
        screen = app.screen();
        assertTrue(screen, screen.contains("Meena Rao") && screen.contains("Arjun Das"));

        // Back online they are sent: the server stores one and refuses the other, which stays as a failed entry.
        int before = StandInServer.running().records("clinic", "Add_Patient").size();
        app.network(true);
        List<Map<String, Object>> patients = StandInServer.running().records("clinic", "Add_Patient");
        assertEquals(before + 1, patients.size());
        assertEquals("Meena Rao", patients.get(before).get("Name"));
        assertEquals("Female", patients.get(before).get("Gender"));
        app.back();
        app.back();
        app.menu("Offline entries");
        screen = app.screen();
        // After sending, the failed-entries label shows a count of 1.
        assertTrue(screen, screen.contains(app.app().getString(R.string.ui_label_failedentries)) && screen.contains("\"1\""));
        app.click("Add Patient");
        screen = app.screen();
        assertTrue(screen, screen.contains("Arjun Das") && !screen.contains("Meena Rao"));
    }
}
