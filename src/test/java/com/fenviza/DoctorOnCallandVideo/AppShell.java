/*
 * Runs an interactive loop that drives the app under Robolectric from lines typed on standard
 * input. Before launch it registers an accelerometer and the fingerprint feature on the shadowed
 * system services. Each non-blank line is echoed, split into a command word and an argument, and
 * passed to the matching AppDriver call. The loop then prints the current screen. The session ends
 * on "quit" or at end of input, and both paths call finishAll.
 */
package com.fenviza.DoctorOnCallandVideo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import standin.StandInServer;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSensor;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The start command's host: starts the stand-in server (unless one already runs), starts the app
 * as Android would and reads typed commands from standard input, printing the screen after each.
 * Run through run.sh, not by Surefire.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class AppShell {

    @Test
    public void run() throws Exception {
        StandInServer.startForApp();
        // A phone has an accelerometer (settings offer shake feedback only then).
        shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // It has a fingerprint reader (the passcode screen offers fingerprint unlock only then).
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        // The driver starts only after the server and both shadows are set up, so the launched app
        // already sees them.
        AppDriver driver = new AppDriver().start();
        System.out.print(driver.screen());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            // Whitespace-only lines become empty here and are skipped: nothing is echoed and no
            // screen is printed.
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            System.out.println("> " + line);
            // The limit of 2 splits only at the first space, so "type name John Smith" gives
            // command "type" and argument "name John Smith". The type case then splits that
            // argument into id "name" and text "John Smith".
            String[] parts = line.split(" ", 2);
            String arg = parts.length > 1 ? parts[1] : "";
            // Starts as true, so commands that never report a lookup (screen, link, shake,
            // offline, online, back, restart) never print the not-found line.
            boolean done = true;
            switch (parts[0]) {
                case "screen":
                    // Only settles the app; the print after the switch shows the result.
                    driver.settle();
                    break;
                case "click":
                    done = driver.click(arg);
                    break;
                case "longclick":
                    done = driver.longClick(arg);
                    break;
                case "type": {
                    String[] idAndText = arg.split(" ", 2);
                    done = driver.type(idAndText[0], idAndText.length > 1 ? idAndText[1] : "");
                    break;
                }
                case "menu":
                    done = driver.menu(arg);
                    break;
                case "enter":
                    done = driver.enter(arg);
                    break;
                case "web": {
                    String[] idAndForm = arg.split(" ", 2);
                    // A missing form is passed as null, while a missing text for type is passed as
                    // an empty string.
                    done = driver.web(idAndForm[0], idAndForm.length > 1 ? idAndForm[1] : null);
                    break;
                }
                case "link":
                    driver.link(arg);
                    break;
                case "shake":
                    driver.shake();
                    break;
                case "pull":
                    done = driver.pull();
                    break;
                case "pick":
                    done = driver.pick(arg);
                    break;
                case "offline":
                case "online":
                    // Both words share one call, and the flag is true only for "online".
                    driver.network(parts[0].equals("online"));
                    break;
                case "back":
                    driver.back();
                    break;
                case "restart":
                    driver.restart();
                    break;
                case "quit":
                    // Returns without printing a screen.
                    driver.finishAll();
                    return;
                default:
                    System.out.println("commands: screen, click <text or id>, longclick <text or id>, type <id> <text>, menu <title>, enter <id>, web <id> [form], pull, pick <path>, shake, offline, online, link <url>, back, restart, quit");
                    // Skips the screen print after an unknown command, since nothing changed.
                    continue;
            }
            if (!done) {
                // Shows the whole argument, so for type and web it includes the text or form as
                // well as the id.
                System.out.println("(not found: " + arg + ")");
            }
            System.out.print(driver.screen());
        }
        driver.finishAll();
    }

    /** The start command with the customer-portal settings (res/raw-mcc001/zc): ./run.sh portal */
    @Config(qualifiers = "+mcc001")
    public static class Portal extends AppShell {
    }
}
