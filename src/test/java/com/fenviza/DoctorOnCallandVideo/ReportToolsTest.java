/*
 * Drives the All Patients list report through AppDriver, with AppDriver.freshServer() called
 * before every test, covering search, sort, a filter value, the High fee custom filter, Save as,
 * the summary and searches with no value. Each test opens the report with ListReportTest.open and
 * judges the result only from the text of app.screen(), against the four patients named by the
 * constants. The search helper walks the Search dialog in a fixed order: column, then the operator
 * only if it differs from the one shown, then the value and the positive action. shows checks that
 * each of the four names appears exactly when it is wanted, with the list on top and no dialog
 * open.
 */
package com.fenviza.DoctorOnCallandVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** The report's tools from its menu: search, filter, sort, "Save as" and the summary. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ReportToolsTest {

    private static final String ASHA = "Asha Verma";
    private static final String RAVI = "Ravi Kumar";
    private static final String MEENA = "Meena Iyer";
    private static final String JOHN = "John Mathew";

    @Before
    public void server() {
        // Runs before every test, so each test starts from the server that AppDriver.freshServer()
        // gives.
        AppDriver.freshServer();
    }

    @Test
    public void searchFilterAndSortShowTheRecordsTheServerKeepsInOrder() {
        AppDriver app = ListReportTest.open("All Patients");
        search(app, "Age", "greater than", "40");
        shows(app, RAVI, JOHN);

        app.menu("Sort");
        app.click("Age");
        app.click("Ascending");
        String screen = app.screen();
        // An indexOf above zero proves JOHN is shown, and comparing it with RAVI's index proves
        // that ascending by age puts JOHN first.
        assertTrue(screen, screen.indexOf(JOHN) > 0 && screen.indexOf(JOHN) < screen.indexOf(RAVI));

        app.menu("Filter");
        // The Kochi filter applies on top of the search, so of RAVI and JOHN only JOHN is left.
        app.click("Kochi");
        app.click("Apply");
        shows(app, JOHN);
    }

    @Test
    public void aCustomFilterShowsOnlyTheRecordsOfItsConditionUntilItIsTappedAgain() {
        AppDriver app = ListReportTest.open("All Patients");
        app.click("High fee");
        shows(app, ASHA, RAVI, JOHN);
        // The second tap on the same custom filter removes it, and MEENA, whom it left out, comes
        // back.
        app.click("High fee");
        shows(app, ASHA, RAVI, MEENA, JOHN);
    }

    @Test
    public void saveAsListsWhatIsAppliedLeavesOutWhatIsRemovedAndSavesItOnTheServer() {
        AppDriver app = ListReportTest.open("All Patients");
        search(app, "Age", "greater than", "40");
        app.menu("Sort");
        app.click("Age");
        app.click("Ascending");

        app.menu("Save as");
        assertTrue(app.screen(), app.top() instanceof ReportSaveActivity);
        String screen = app.screen();
        // The save screen quotes the names of the applied tools, so both the search with its
        // condition and the sort with its direction must be listed.
        assertTrue(screen, screen.contains("\"Search\"") && screen.contains("greater than 40") && screen.contains("\"Sort\"") && screen.contains("Ascending"));
        app.back();

        app.menu("Sort");
        app.click("Age");
        // Setting the sort to None removes it, so the next Save as must still list the search but
        // no longer the quoted "Sort".
        app.click("None");
        app.menu("Save as");
        screen = app.screen();
        assertTrue(screen, screen.contains("greater than 40") && !screen.contains("\"Sort\""));

        app.click("doneActionLayout");
        app.type("Name of the report", "Older Patients");
        // button1 is the platform id of a dialog's positive button, which here confirms the typed
        // report name.
        app.click("button1");
        assertTrue(app.screen(), app.top() instanceof ListReportActivity);

        // Backing out twice reaches the screen that lists the Clinic application; the saved report
        // is then opened from there by its name.
        app.back();
        app.back();
        app.click("Clinic");
        app.click("Older Patients");
        assertEquals("Older Patients", ((TextView) app.find("actionBarTitle")).getText().toString());
        // The saved report keeps the search: only the two patients older than 40 are listed.
        shows(app, RAVI, JOHN);
    }

    @Test
    public void theSummaryShowsTheServersAggregatesOfTheNumberColumnsOrNoData() {
        AppDriver app = ListReportTest.open("All Patients");
        app.menu("Summary");
        assertTrue(app.screen(), app.top() instanceof ReportAggregateSummaryActivity);
        String screen = app.screen();
        // Only number columns get aggregates, so the text column Name must not appear.
        assertTrue(screen, screen.contains("\"Age\"") && screen.contains("\"Fee\"") && !screen.contains("\"Name\""));
        // (?s) lets . cross line breaks, and \s*\S+ allows one token between a label and its
        // quoted value; the average is the total over the four records, 159 / 4 = 39.75.
        assertTrue(screen, screen.matches("(?s).*\"Age\".*\"Minimum\"\\s*\\S+ \"28\".*\"Maximum\"\\s*\\S+ \"52\".*\"Average\"\\s*\\S+ \"39.75\".*\"Total\"\\s*\\S+ \"159\".*\"Fee\".*"));
        // Here too the average is the total divided by the four records: 2750 / 4 = 687.5.
        assertTrue(screen, screen.matches("(?s).*\"Fee\".*\"Minimum\"\\s*\\S+ \"300\".*\"Maximum\"\\s*\\S+ \"1200\".*\"Average\"\\s*\\S+ \"687.5\".*\"Total\"\\s*\\S+ \"2750\".*"));
        app.back();

        // Over the records the search keeps.
        search(app, "Age", "greater than", "40");
        app.menu("Summary");
        // After the search, the totals are taken over RAVI and JOHN only, which is why they are
        // below the 159 and 2750 of all four records.
        assertTrue(app.screen(), app.screen().matches("(?s).*\"Age\".*\"Total\"\\s*\\S+ \"97\".*\"Fee\".*\"Total\"\\s*\\S+ \"1950\".*"));
        app.back();
        app.back();

        app.click("All Doctors");
        app.menu("Summary");
        assertTrue(app.screen(), app.top() instanceof ReportAggregateSummaryActivity);
        // The All Doctors report shows the no-data view and none of the aggregate labels.
        assertNotNull(app.screen(), app.find("no_data_available_view"));
        assertTrue(app.screen(), !app.screen().contains("Minimum"));
    }

    @Test
    public void onlyTheEmptyChecksSearchWithoutAValue() {
        AppDriver app = ListReportTest.open("All Patients");
        // A comparison with an empty value is refused, and so is "in"; "is empty" at the end takes
        // no value and is accepted.
        search(app, "Age", "greater than", "");
        refused(app);
        app.back();
        search(app, "City", "in", "");
        refused(app);
        app.back();
        shows(app, ASHA, RAVI, MEENA, JOHN);

        search(app, "Address", "is empty", "");
        // Only ASHA has an address, so "is empty" leaves out only her.
        shows(app, RAVI, MEENA, JOHN);
    }

    /** Searches the column with the operator and value through the report's Search. */
    private static void search(AppDriver app, String column, String operator, String value) {
        // menu returns whether the item was found, so a missing Search entry fails here.
        assertTrue(app.screen(), app.menu("Search"));
        app.click(column);
        View shownOperator = app.find("search_operator_textview");
        assertNotNull(app.screen(), shownOperator);
        // The operator already picked is kept: picking it again does nothing.
        if (!operator.contentEquals(((TextView) shownOperator).getText())) {
            app.click("Condition");
            assertTrue(app.screen(), app.click(operator));
        }
        app.type("Value", value);
        app.click("report_actions_positive_textview");
    }

    /** The search is refused with the app's message and stays open. */
    private static void refused(AppDriver app) {
        String screen = app.screen();
        // The toast shows up as text in the screen dump, and the value field still being there
        // means the dialog did not close.
        assertTrue(screen, screen.contains("toast: Enter a value to search.") && app.find("search_value_edittext") != null);
    }

    /** The report lists these patients and no others. */
    private static void shows(AppDriver app, String... names) {
        String screen = app.screen();
        // Requiring no dialog makes sure the search dialog closed before the names are counted.
        assertTrue(screen, app.top() instanceof ListReportActivity && app.dialog() == null);
        List<String> wanted = Arrays.asList(names);
        for (String name : Arrays.asList(ASHA, RAVI, MEENA, JOHN)) {
            // Compares true with true or false with false for each name; the message carries the
            // screen, so a failure shows what was listed.
            assertEquals(name + " in\n" + screen, wanted.contains(name), screen.contains(name));
        }
    }
}
