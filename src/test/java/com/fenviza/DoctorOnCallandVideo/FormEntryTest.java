/*
 * Exercises the Add Patient form of the Clinic application end to end. openForm resets the server,
 * signs in and opens the form; each test then fills fields through AppDriver and checks both the
 * screen and the records the server stored under clinic/Add_Patient. Stored values are compared as
 * the server keeps them: strings, lists for multiple choices, a value rather than the shown name
 * for the rule-filled doctor, and an uploaded file whose bytes are read back through
 * ZOHOCreator.getFileDownloadURL. The last test opens Book Appointment instead and checks the
 * multiple-select screen and its search.
 */
package com.fenviza.DoctorOnCallandVideo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.zoho.creator.framework.utils.ZOHOCreator;

import standin.StandInServer;

/** Form entry through FormActivity as the application dashboard opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class FormEntryTest {

    /**
     * Package-private and static, so other tests in this package can start from the same open
     * form.
     */
    static AppDriver openForm() {
        AppDriver.freshServer();
        AppDriver app = new AppDriver().start();
        app.click("signin_zoho_btn");
        app.click("Sign in");
        app.click("Clinic");
        app.click("Add Patient");
        assertTrue(app.screen(), app.top() instanceof FormActivity);
        return app;
    }

    private static List<Map<String, Object>> patients() {
        // Read anew at each call; tests take the size before submitting and compare it afterwards.
        return StandInServer.running().records("clinic", "Add_Patient");
    }

    @Test
    public void filledFormIsSubmittedAndStoredOnTheServer() throws Exception {
        AppDriver app = openForm();
        int before = patients().size();
        // type's result is asserted, so a field that cannot be typed into fails here rather than
        // at Submit.
        assertTrue(app.type("Name", "Nisha Rao"));
        assertTrue(app.type("Age", "41"));
        app.click("Gender");
        app.click("Female");
        // Allergies opens a choice list; after two picks, back closes it and returns to the form.
        app.click("Allergies");
        app.click("Dust");
        app.click("Pollen");
        app.back();
        app.click("Address");
        app.type("geo_autocomplete", "MG Road");
        Thread.sleep(1500); // the search lists the matches after its 500 ms timer
        app.settle();
        app.click("MG Road, Bengaluru, Karnataka 560001, India");
        app.click("Photo");
        // Picks an image file from the project, whose name must then show on the form.
        assertTrue(app.pick("src/main/res/drawable/map_record_location.png"));
        assertTrue(app.screen(), app.screen().contains("\"map_record_location.png\""));
        app.click("Submit");
        String screen = app.screen();
        assertTrue(screen, screen.contains("Data added successfully"));
        List<Map<String, Object>> records = patients();
        assertEquals(before + 1, records.size());
        // The newly stored record is the last one.
        Map<String, Object> stored = records.get(records.size() - 1);
        assertEquals("Nisha Rao", stored.get("Name"));
        assertEquals("41", stored.get("Age"));
        assertEquals("Female", stored.get("Gender"));
        // The multiple choice is stored as a list in the order the choices were picked.
        assertEquals(Arrays.asList("Dust", "Pollen"), stored.get("Allergies"));
        // The picked photo went to the server: its image URL serves exactly the file's bytes.
        String photo = String.valueOf(stored.get("Photo"));
        // The stored name ends in the picked file's name after an added prefix.
        assertTrue(photo, photo.endsWith("_map_record_location.png"));
        // Only the part after the last '/' is passed as the file name for the download URL.
        HttpURLConnection image = (HttpURLConnection) new URL(ZOHOCreator.getFileDownloadURL(photo.substring(photo.lastIndexOf('/') + 1),
                "demo", "clinic", "All_Patients", true, "Photo", "710", null)).openConnection();
        assertArrayEquals(Files.readAllBytes(Paths.get("src/main/res/drawable/map_record_location.png")), image.getInputStream().readAllBytes());
        // The stored Address must hold the street text followed later by 12.9756 from the chosen
        // match.
        assertTrue(String.valueOf(stored.get("Address")), String.valueOf(stored.get("Address")).matches(".*MG Road.*12\\.9756.*"));
    }

    @Test
    public void emptyMandatoryIsRefusedManyChoicesOpenTheChoiceScreenAndResetClears() {
        AppDriver app = openForm();
        int before = patients().size();
        // Only Age is filled and Name is left empty, so Submit is refused, the field error view
        // appears and the server's count does not change.
        app.type("Age", "41");
        app.click("Submit");
        String screen = app.screen();
        assertFalse(screen, screen.contains("Data added successfully"));
        assertTrue(screen, screen.contains("#fieldErrorMessageTextView"));
        assertEquals(before, patients().size());

        app.click("City");
        // Must be exactly SingleSelectChoiceActivity, not a subclass.
        assertEquals(app.screen(), SingleSelectChoiceActivity.class, app.top().getClass());
        app.back();
        assertTrue(app.screen(), app.top() instanceof FormActivity);

        assertTrue(app.screen(), app.screen().contains("\"41\""));
        // Reset clears the Age typed earlier.
        app.click("Reset");
        assertFalse(app.screen(), app.screen().contains("\"41\""));

        // Add entry adds a row labelled "Entry 1" and must scroll the form down to it.
        app.click("Add entry");
        assertTrue(app.screen(), app.screen().contains("Entry 1"));
        assertTrue("the new entry is scrolled into view", app.find("scrollview").getScrollY() > 0);
    }

    @Test
    public void theFormsRuleFillsTheDoctorForItsCityOnlyAndTheValueIsStored() {
        AppDriver app = openForm();
        // Chennai fills in no doctor; Hyderabad fills in Dr. Kavya Rao.
        app.click("City");
        app.click("Chennai");
        assertFalse(app.screen(), app.screen().contains("Dr. Kavya Rao"));
        app.click("City");
        app.click("Hyderabad");
        assertTrue(app.screen(), app.screen().contains("\"Dr. Kavya Rao\""));
        app.type("Name", "Nisha Rao");
        app.click("Submit");
        List<Map<String, Object>> records = patients();
        // The stored Doctor is the value "2001", not the name the form showed.
        assertEquals(app.screen(), "2001", records.get(records.size() - 1).get("Doctor"));
    }

    @Test
    public void aMultipleChoiceLookupIsPickedOnItsOwnScreenAndStored() {
        AppDriver.freshServer();
        AppDriver app = new AppDriver().start();
        app.click("signin_zoho_btn");
        app.click("Sign in");
        app.click("Clinic");
        app.click("Book Appointment");
        app.click("Also Seen By");
        assertTrue(app.screen(), app.top() instanceof MultiSelectActivity);
        // Kavya Rao is checked before the search; the lowercase "leela" then hides her but keeps
        // her checked, so Done shows both names joined by ", ".
        app.click("Dr. Kavya Rao");
        assertTrue(app.type("choiceSearchEditText", "leela"));
        assertFalse("the search hides the other choices", app.screen().contains("Dr. Kavya Rao"));
        app.click("Dr. Leela Menon");
        app.click("Done");
        assertTrue(app.screen(), app.screen().contains("\"Dr. Kavya Rao, Dr. Leela Menon\""));
        app.type("Patient Name", "Mira Das");
        app.click("Appointment Date");
        // Accepts the date picker's preset date.
        app.click("OK");
        app.click("Book");
        List<Map<String, Object>> appointments = StandInServer.running().records("clinic", "Book_Appointment");
        // The stored list holds both values in the order they were picked.
        assertEquals(app.screen(), Arrays.asList("2001", "2003"), appointments.get(appointments.size() - 1).get("Also_Seen_By"));
    }
}
