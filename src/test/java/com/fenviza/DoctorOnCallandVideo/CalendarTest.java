/*
 * Opens the Clinic application's Appointments Calendar through AppDriver and compares what it
 * shows with the Book_Appointment records of the StandInServer that @Before takes from
 * AppDriver.freshServer for every test. Helpers read the screen back. title reads calendar_title,
 * and days walks the calendar_days view tree into a map from day label to the names listed under
 * it. names turns a label that is not shown into an empty list. book posts an appointment straight
 * to the server's add-record endpoint before the calendar is opened, so the edge-of-month and
 * edge-of-week test sees those records. Months and days are compared as strings formatted in the
 * default locale, as the tests expect the screen to show them.
 */
package com.fenviza.DoctorOnCallandVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import standin.StandInServer;

/** The calendar report, opened from the application dashboard. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    /**
     * Parses the server's Appointment_Date values and formats the dates book sends; Locale.ENGLISH
     * keeps month abbreviations readable whatever the device locale.
     */
    private static final SimpleDateFormat DATE = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);

    /**
     * Set anew before each test and read by the record checks and by book.
     */
    private StandInServer server;

    @Before
    public void server() {
        server = AppDriver.freshServer();
    }

    @Test
    public void theMonthShowsTheServersAppointmentsOnTheirDaysAndATapOpensTheRecord() throws Exception {
        AppDriver app = openCalendar();
        Calendar today = Calendar.getInstance();
        // The calendar opens on the current month.
        assertEquals(app.screen(), month(today), title(app));
        Map<String, List<String>> days = days(app);
        // Each server appointment must be listed under its day number and found on screen exactly
        // when it falls in the current month. For example, one on the 15th of this month must
        // appear under label "15", and one next month must not appear anywhere.
        for (Map<String, Object> appointment : server.records("clinic", "Book_Appointment")) {
            Calendar day = day(DATE.parse((String) appointment.get("Appointment_Date")));
            String name = (String) appointment.get("Patient_Name");
            // Comparing "MMMM yyyy" strings makes the same month of another year count as a
            // different month.
            boolean thisMonth = month(day).equals(month(today));
            assertEquals(app.screen(), thisMonth, names(days, String.valueOf(day.get(Calendar.DAY_OF_MONTH))).contains(name));
            assertEquals(app.screen(), thisMonth, app.find(name) != null);
        }

        app.click("Asha Verma");
        assertTrue(app.screen(), app.top() instanceof DetailViewListActivity && app.find("Follow-up") != null);
        app.back();
        assertTrue(app.screen(), app.top() instanceof CalenderActivity && title(app).equals(month(today)));
        // Leaves through the screen's own back layout rather than the system back used after the
        // detail view.
        app.click("backCancelActionLayout");
        assertTrue(app.screen(), app.top() instanceof ApplicationDashBoardActivity);
    }

    @Test
    public void aCustomFilterKeepsOnlyTheAppointmentsOfItsCondition() throws Exception {
        AppDriver app = openCalendar();
        // After the "Pending appointments" filter, a record must be shown exactly when it is both
        // in the current month and has Status "Pending".
        app.click("Pending appointments");
        Calendar today = Calendar.getInstance();
        for (Map<String, Object> appointment : server.records("clinic", "Book_Appointment")) {
            boolean thisMonth = month(day(DATE.parse((String) appointment.get("Appointment_Date")))).equals(month(today));
            boolean pending = "Pending".equals(appointment.get("Status"));
            assertEquals(app.screen(), thisMonth && pending, app.find((String) appointment.get("Patient_Name")) != null);
        }
    }

    @Test
    public void aRecordOnTheFirstOrLastDayOfAMonthOrWeekStaysOnThatDay() throws Exception {
        // first is the 1st of the current month and last its final day (28 to 31, from
        // getActualMaximum); nextFirst, one day later, is the 1st of the next month.
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        Calendar last = (Calendar) first.clone();
        last.set(Calendar.DAY_OF_MONTH, last.getActualMaximum(Calendar.DAY_OF_MONTH));
        Calendar nextFirst = (Calendar) last.clone();
        nextFirst.add(Calendar.DAY_OF_MONTH, 1);
        Calendar sunday = Calendar.getInstance();
        // Steps back to the locale's first weekday. On a Wednesday (4) with Sunday first (1), (4 -
        // 1 + 7) % 7 = 3 days back; with Monday first (2) it is 2 days back, to Monday.
        sunday.add(Calendar.DAY_OF_MONTH, -((sunday.get(Calendar.DAY_OF_WEEK) - sunday.getFirstDayOfWeek() + 7) % 7));
        Calendar saturday = (Calendar) sunday.clone();
        // Six days on from the first weekday is the week's last day.
        saturday.add(Calendar.DAY_OF_MONTH, 6);
        // Booked before the calendar is opened, so the records are on the server when it loads.
        book("Edge First", first);
        book("Edge Last", last);
        book("Edge Next", nextFirst);
        book("Edge Sunday", sunday);
        book("Edge Saturday", saturday);

        AppDriver app = openCalendar();
        app.click("Week");
        // The map keeps on-screen order, so index 0 is the first day shown and index 6 the last.
        List<List<String>> week = new ArrayList<>(days(app).values());
        assertEquals(app.screen(), 7, week.size());
        assertTrue(app.screen(), week.get(0).contains("Edge Sunday") && week.get(6).contains("Edge Saturday"));
        // A week ahead and a week behind must both leave out the two weekday edge records; the
        // final Next returns to the current week before switching to Month.
        app.click("Next");
        assertFalse(app.screen(), app.find("Edge Sunday") != null || app.find("Edge Saturday") != null);
        app.click("Previous");
        app.click("Previous");
        assertFalse(app.screen(), app.find("Edge Sunday") != null || app.find("Edge Saturday") != null);
        app.click("Next");

        app.click("Month");
        assertEquals(app.screen(), month(first), title(app));
        assertTrue(app.screen(), names(days(app), "1").contains("Edge First"));
        assertTrue(app.screen(), names(days(app), String.valueOf(last.get(Calendar.DAY_OF_MONTH))).contains("Edge Last"));
        // A record on the 1st of the next month must not show in this month's view.
        assertFalse(app.screen(), app.find("Edge Next") != null);
        // Next moves the month view forward one month, where only the next month's record is
        // shown.
        app.click("Next");
        assertEquals(app.screen(), month(nextFirst), title(app));
        assertTrue(app.screen(), names(days(app), "1").contains("Edge Next"));
        assertFalse(app.screen(), app.find("Edge Last") != null || app.find("Edge First") != null);
    }

    @Test
    public void theFooterSwitchesViewsAndEachViewMovesByItsOwnStep() throws Exception {
        AppDriver app = openCalendar();
        Calendar day = Calendar.getInstance();
        // Day titles are formatted in the default locale, as the screen is expected to show them.
        SimpleDateFormat dayTitle = new SimpleDateFormat("EEEE, d MMM yyyy", Locale.getDefault());

        // The Day view starts on today, where the test expects Asha Verma's appointment.
        app.click("Day");
        assertEquals(app.screen(), dayTitle.format(day.getTime()), title(app));
        assertTrue(app.screen(), app.find("Asha Verma") != null);
        assertChosen(app, "group_day_text");
        // Two Nexts move two days ahead, where Ravi Kumar is expected and Asha Verma is not; one
        // Previous then lands on tomorrow, which has no records.
        app.click("Next");
        app.click("Next");
        day.add(Calendar.DAY_OF_MONTH, 2);
        assertEquals(app.screen(), dayTitle.format(day.getTime()), title(app));
        assertTrue(app.screen(), app.find("Ravi Kumar") != null && app.find("Asha Verma") == null);
        app.click("Previous");
        day.add(Calendar.DAY_OF_MONTH, -1);
        assertEquals(app.screen(), dayTitle.format(day.getTime()), title(app));
        assertTrue(app.screen(), app.find("No records") != null);

        // The week view opens on the week of the day last shown (tomorrow), and its title is kept
        // to check that Previous returns to it.
        app.click("Week");
        assertChosen(app, "group_week_text");
        String thisWeek = title(app);
        app.click("Next");
        Calendar weekLater = (Calendar) day.clone();
        weekLater.add(Calendar.DAY_OF_MONTH, 7);
        // A week later the view must include a day label for tomorrow plus 7 days in the "EEE, d
        // MMM" form.
        assertTrue(app.screen(), days(app).containsKey(new SimpleDateFormat("EEE, d MMM", Locale.getDefault()).format(weekLater.getTime())));
        app.click("Previous");
        assertEquals(app.screen(), thisWeek, title(app));

        app.click("Month");
        assertChosen(app, "group_month_text");
        // The month view follows the day last shown. If today is the month's last day, tomorrow
        // falls in the next month, and that month is the one expected.
        assertEquals(app.screen(), month(day), title(app));
    }

    private AppDriver openCalendar() {
        AppDriver app = new AppDriver().start();
        app.click("signin_zoho_btn");
        app.click("Sign in");
        app.click("Clinic");
        app.click("Appointments Calendar");
        assertTrue(app.screen(), app.top() instanceof CalenderActivity);
        return app;
    }

    private static String title(AppDriver app) {
        // find looks a view up by its id name, and the title is read as the text of that view.
        return ((TextView) app.find("calendar_title")).getText().toString();
    }

    private static String month(Calendar day) {
        return new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(day.getTime());
    }

    private static Calendar day(Date date) {
        // Built in the default time zone, as the month and day formatting is.
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        return day;
    }

    /** The chosen footer item is in the theme colour, the other two in the same other colour. */
    private static void assertChosen(AppDriver app, String chosen) {
        // Collects the colours of the two items that are not chosen: they must be equal, and the
        // chosen item's colour must differ from them.
        List<Integer> others = new ArrayList<>();
        for (String item : new String[] {"group_month_text", "group_week_text", "group_day_text"}) {
            if (!item.equals(chosen)) {
                others.add(((TextView) app.find(item)).getCurrentTextColor());
            }
        }
        assertEquals(others.get(0), others.get(1));
        assertNotEquals(others.get(0).intValue(), ((TextView) app.find(chosen)).getCurrentTextColor());
    }

    /** The records shown under a day label, or an empty list when the label is not shown. */
    private static List<String> names(Map<String, List<String>> days, String label) {
        List<String> names = days.get(label);
        // A missing label gives an empty list, so contains is just false instead of a
        // NullPointerException.
        return names == null ? new ArrayList<String>() : names;
    }

    /** Each shown day of the calendar (its label) with the records under it. */
    private static Map<String, List<String>> days(AppDriver app) {
        // LinkedHashMap keeps the order in which day views are met in the tree.
        Map<String, List<String>> days = new LinkedHashMap<>();
        collectDays((ViewGroup) app.find("calendar_days"), days);
        return days;
    }

    /**
     * A day is a vertical LinearLayout whose first child is a TextView label; every child after
     * the label is read as a TextView name. Any other ViewGroup is searched deeper, and a matched
     * day is not descended into. The same label met twice keeps only the last day's names.
     */
    private static void collectDays(ViewGroup group, Map<String, List<String>> days) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof LinearLayout && ((LinearLayout) child).getOrientation() == LinearLayout.VERTICAL
                    && ((LinearLayout) child).getChildCount() > 0 && ((LinearLayout) child).getChildAt(0) instanceof TextView) {
                LinearLayout day = (LinearLayout) child;
                List<String> names = new ArrayList<>();
                for (int j = 1; j < day.getChildCount(); j++) {
                    names.add(((TextView) day.getChildAt(j)).getText().toString());
                }
                days.put(((TextView) day.getChildAt(0)).getText().toString(), names);
            } else if (child instanceof ViewGroup) {
                collectDays((ViewGroup) child, days);
            }
        }
    }

    /** Books an appointment for the patient on that day, on the server. */
    private void book(String patient, Calendar day) throws Exception {
        // Only the patient name is URL-encoded. The date uses the DATE format the server's records
        // are read with. Status Pending also puts these records under the Pending filter.
        String body = "Patient_Name=" + URLEncoder.encode(patient, "UTF-8") + "&Appointment_Date=" + DATE.format(day.getTime()) + "&Status=Pending";
        // Posts to the server on the loopback address at its own port, under owner demo and
        // application clinic.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port()
                + "/mobileapi/v2/demo/clinic/form/Book_Appointment/record/add").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        // Authorised with a token the server issues.
        connection.setRequestProperty("Authorization", "Zoho-oauthtoken " + server.issueToken());
        connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        // getInputStream sends the request and reads the reply, which must contain "success";
        // try-with-resources closes the stream.
        try (InputStream in = connection.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("success"));
        }
    }
}
