/*
 * Gives the Robolectric screen tests one shared library server and the helpers that drive screens.
 * waitFor is the poll loop that the other waits rely on, and it advances the main looper while
 * background threads run. nextStarted, nextPage and the two assert helpers each consume one
 * started intent per call, so clicks and checks have to alternate.
 */
package com.pritetor.bcplmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import ctaccountsmanager.CTAccountManager;
import ctaccountsmanager.CTPatronAccount;
import libraryserver.LibraryServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * Starts the stub library server once, points the configuration URL setting at it and waits until
 * the application's download of library.json has landed.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase
{
    /**
     * Assigned only while null, so later test classes reuse the first instance and its address.
     */
    static LibraryServer server;

    @BeforeClass
    public static void startServer() throws Exception
    {
        if (server == null)
            server = new LibraryServer();
        System.setProperty("ctutilities.configuration.url", server.address + "configurations/library/");
    }

    @Before
    public void waitForConfiguration()
    {
        // The file arrives in the background, so each test first polls for it; if it never
        // appears, the test fails here before its body runs.
        waitFor(() -> libraryFile().exists());
    }

    static File libraryFile()
    {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "library.json");
    }

    /** Points the library's server, for screens started from now on, at a port where none runs. */
    static void serverDown() throws Exception
    {
        LibraryServer stopped = new LibraryServer();
        stopped.stop();
        Path library = libraryFile().toPath();
        // Nothing listens at the stopped server's address. replace swaps every occurrence of the
        // live address for it, while the shared server itself keeps running.
        Files.writeString(library, Files.readString(library).replace(server.address, stopped.address));
    }

    static void waitFor(BooleanSupplier done)
    {
        // Runs at most 500 rounds. In each, 10 ms of real sleep lets background threads progress,
        // then 20 ms of simulated main-looper time runs posted callbacks, so the wait ends after
        // about 5 s of real time and 10 s of simulated time.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++)
        {
            try
            {
                Thread.sleep(10);
            }
            catch (InterruptedException e)
            {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // One last check, so a condition that first holds on the final round still passes.
        assertTrue(done.getAsBoolean());
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent)
    {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static <T extends Activity> T start(Class<T> screen)
    {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Waits for an alert other than a progress dialog and returns it. */
    static AlertDialog alert()
    {
        // ProgressDialog extends AlertDialog, so this skips a request's spinner and waits for the
        // alert that carries its outcome.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // Cleared so that the next call waits for a new alert rather than returning this one
        // again.
        ShadowAlertDialog.reset();
        return alert;
    }

    static String alertTitle()
    {
        return shadowOf(alert()).getTitle().toString();
    }

    static void click(Activity screen, String label)
    {
        ArrayList<View> found = new ArrayList<>();
        // Matching ignores case and accepts substrings, so a label such as Search could also find
        // a view reading Search terms; the loop clicks only exact matches, and it clicks every one
        // of them.
        screen.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found)
            if (((TextView) view).getText().toString().equals(label))
                view.performClick();
    }

    static Intent nextStarted(Activity screen)
    {
        // Robolectric removes the intent it returns, so each call gives the next activity started,
        // or null when there is none.
        return shadowOf(screen).getNextStartedActivity();
    }

    static String nextPage(Activity screen)
    {
        Intent next = nextStarted(screen);
        return next == null ? null : next.getDataString();
    }

    /** Clicks each label and checks the page that it opens. */
    static void assertPagesOpen(Activity screen, String[][] pages)
    {
        for (String[] page : pages)
        {
            click(screen, page[0]);
            assertEquals(page[1], nextPage(screen));
        }
    }

    /** Clicks each label and checks the screen that it starts. */
    static void assertScreensOpen(Activity screen, String[][] screens)
    {
        for (String[] next : screens)
        {
            click(screen, next[0]);
            assertEquals(next[1], nextStarted(screen).getComponent().getShortClassName());
        }
    }

    static CTPatronAccount addAccount(String barcode, String password, String name)
    {
        CTPatronAccount patron = new CTPatronAccount();
        patron.barcode = barcode;
        patron.password = password;
        patron.name = name;
        new CTAccountManager(RuntimeEnvironment.getApplication(), server.address).addAccount(patron);
        return patron;
    }
}
