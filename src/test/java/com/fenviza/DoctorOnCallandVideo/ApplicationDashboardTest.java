/*
 * Drives the app through AppDriver from sign-in to the Clinic application's dashboard and checks
 * the order of its sections and components. It then checks that each visible component opens its
 * own activity, with that component set both as ZOHOCreator's current component and as the
 * ZCCOMPONENT intent extra, and that choosing another application replaces the listing. A second
 * test gives hand-written XML straight to XMLParserKt.parseForSectionList and checks how
 * components are split into shown and hidden, typed and tied to their application. It also checks
 * that an error response throws ZCException.
 */
package com.fenviza.DoctorOnCallandVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.utils.XMLParserKt;
import com.zoho.creator.framework.utils.ZOHOCreator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.w3c.dom.Document;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/** An application's sections and components, each opening its screen; the section list's parsing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ApplicationDashboardTest {

    @Test
    public void anApplicationListsItsSectionsAndEachComponentOpensItsScreen() {
        AppDriver.freshServer();
        AppDriver app = new AppDriver().start();
        app.click("signin_zoho_btn");
        app.click("Sign in");
        // Each assertion passes the screen dump as its message, so a failure prints what was
        // actually shown.
        assertTrue(app.screen(), app.awaitTop(ZohoCreatorDashBoardActivity.class));
        app.click("Clinic");
        assertTrue(app.screen(), app.top() instanceof ApplicationDashBoardActivity);
        String screen = app.screen();
        // Names are searched with their quotes so that "Patients" cannot match inside "Patients
        // Grid"; an indexOf of -1 for a missing name breaks the chain of comparisons.
        int patients = screen.indexOf("\"Patients\"");
        int appointments = screen.indexOf("\"Appointments\"");
        // "Clinic" is searched only after the Appointments section, which skips any earlier
        // occurrence of the application's own name on the screen.
        int clinic = screen.indexOf("\"Clinic\"", appointments);
        // The expected order is Patients before Patients Grid before Appointments before
        // Appointments Calendar, and Appointments before Clinic before All Doctors; patients > 0
        // also fails when the first section is missing.
        assertTrue(screen, patients > 0 && patients < screen.indexOf("Patients Grid") && screen.indexOf("Patients Grid") < appointments
                && appointments < screen.indexOf("Appointments Calendar") && appointments < clinic && clinic < screen.indexOf("All Doctors"));
        assertNull("a hidden component is not listed", app.find("Add Doctor"));

        opens(app, "Add Patient", "Add_Patient", FormActivity.class);
        opens(app, "Patients Grid", "Patients_Grid", ListReportActivity.class);
        opens(app, "Appointments Calendar", "Appointments_Calendar", CalenderActivity.class);
        opens(app, "Clinic Home", "Clinic_Home", PageActivity.class);
        opens(app, "About Clinic", "About_Clinic", HTMLViewActivity.class);
        opens(app, "Patients by City", "Patients_by_City", PivotViewActivity.class);
        opens(app, "Appointments Board", "Appointments_Board", KanbanViewActivity.class);

        // Another application shows its own sections, not the last one's.
        app.back();
        app.click("Pharmacy");
        screen = app.screen();
        assertTrue(screen, screen.contains("Add Medicine") && !screen.contains("Add Patient"));
    }

    /**
     * Opens one component from the section list, checks the activity class and both sources of the
     * current component, then returns to the list so the next call starts from the same screen.
     */
    private static void opens(AppDriver app, String name, String linkName, Class<? extends Activity> screen) {
        app.click(name);
        assertTrue(app.screen(), screen.isInstance(app.top()));
        assertEquals(linkName, ZOHOCreator.INSTANCE.getCurrentComponent().getComponentLinkName());
        // The component handed to the activity in its intent must agree with the one ZOHOCreator
        // holds.
        assertEquals(linkName, ((ZCComponent) app.top().getIntent().getParcelableExtra("ZCCOMPONENT")).getComponentLinkName());
        app.back();
        assertTrue(app.screen(), app.top() instanceof ApplicationDashBoardActivity);
    }

    private static Document xml(String text) throws Exception {
        // Parses the UTF-8 bytes of the text with a default DocumentBuilderFactory.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void theSectionListKeepsHiddenComponentsApartAndReadsTypesAndTheme() throws Exception {
        // The owner "demo" and link name "front_desk" are checked below on each parsed component,
        // so the parse copies them from this application.
        ZCApplication application = new ZCApplication("demo", "Front Desk", "front_desk", false, null);
        // The first section has four components: a lowercase form type, a hidden REPORT, a
        // ZML_PAGE with no Is_Hidden element and an unrecognised type. The second section has an
        // empty Components element.
        List<ZCSection> sections = XMLParserKt.parseForSectionList(xml("<Response><Theme>4</Theme><Sections>"
                + "<Section><Display_Name>Visits</Display_Name><Link_Name>Visits</Link_Name><Components>"
                + "<Component><Display_Name>Add Visit</Display_Name><Link_Name>Add_Visit</Link_Name><Type>form</Type><Is_Hidden>false</Is_Hidden></Component>"
                + "<Component><Display_Name>Audit</Display_Name><Link_Name>Audit</Link_Name><Type>REPORT</Type><Is_Hidden>true</Is_Hidden></Component>"
                + "<Component><Display_Name>Board</Display_Name><Link_Name>Board</Link_Name><Type>ZML_PAGE</Type></Component>"
                + "<Component><Display_Name>Odd</Display_Name><Link_Name>Odd</Link_Name><Type>gadget</Type></Component>"
                + "</Components></Section>"
                + "<Section><Display_Name>Empty</Display_Name><Link_Name>Empty</Link_Name><Components/></Section>"
                + "</Sections></Response>"), application);

        assertEquals(2, sections.size());
        ZCSection visits = sections.get(0);
        assertEquals("Visits", visits.getSectionName());
        // Four components less the hidden Audit leaves three, in document order: Add Visit, Board,
        // Odd.
        assertEquals(3, visits.getComponents().size());
        ZCComponent addVisit = visits.getComponents().get(0);
        assertEquals("Add_Visit", addVisit.getComponentLinkName());
        // The lowercase "form" still maps to FORM.
        assertEquals(ZCComponentType.FORM, addVisit.getType());
        assertEquals("demo", addVisit.getAppOwner());
        assertEquals("front_desk", addVisit.getAppLinkName());
        assertEquals(ZCComponentType.ZML_PAGE, visits.getComponents().get(1).getType());
        // An unrecognised type string gives UNKNOWN rather than dropping the component or failing
        // the parse.
        assertEquals(ZCComponentType.UNKNOWN, visits.getComponents().get(2).getType());
        assertEquals(1, visits.getHiddenComponents().size());
        assertEquals("Audit", visits.getHiddenComponents().get(0).getComponentLinkName());
        assertEquals(ZCComponentType.REPORT, visits.getHiddenComponents().get(0).getType());
        assertTrue(sections.get(1).getComponents().isEmpty());
        // The <Theme> value is stored both in the ZCTheme singleton and on the application passed
        // in.
        assertEquals(4, ZCTheme.INSTANCE.getAppTheme());
        assertEquals(4, application.getThemeColorFromResponse());

        try {
            // A lowercase response root holding only a message is an error answer and must throw
            // ZCException instead of returning an empty list.
            XMLParserKt.parseForSectionList(xml("<response><message>No such application</message></response>"), application);
            fail("an error answer is no section list");
        } catch (ZCException expected) {
        }
    }
}
