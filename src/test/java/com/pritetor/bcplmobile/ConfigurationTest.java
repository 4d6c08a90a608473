/*
 * Checks that app start fetches androidinterface.json unchanged from the server's data, and that
 * CTLibrary takes its server URL from library.json.
 */
package com.pritetor.bcplmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

public class ConfigurationTest extends AppTestBase
{
    @Test
    public void startDownloadsConfigurationIntoAppStorage() throws Exception
    {
        CTApplication app = (CTApplication) RuntimeEnvironment.getApplication();
        assertNotNull(app.getTracker(CTApplication.TrackerName.APP_TRACKER));
        File androidInterface = new File(app.getFilesDir(), "androidinterface.json");
        waitFor(androidInterface::exists);
        assertEquals(Files.readString(new File("stubs/server/data/androidinterface.json").toPath()), Files.readString(androidInterface.toPath()));
        assertEquals(server.address, new CTLibrary(app).serverUrl);
        // Once library.json is deleted, CTLibrary falls back to a fixed catalog address, so its
        // URL depends on that file being present.
        assertTrue(libraryFile().delete());
        assertEquals("https://catalog.library.example/api/", new CTLibrary(app).serverUrl);
    }
}
