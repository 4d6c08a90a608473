/*
 * Checks the information, connect, online services, research and sign-up screens: which page or
 * screen each label opens, and how the research list narrows by subject and by typed text.
 */
package com.pritetor.bcplmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

public class LibraryScreensTest extends AppTestBase
{
    @Test
    public void libraryInformationOpensPageAndConnect()
    {
        LibraryInformationAcitivty information = start(LibraryInformationAcitivty.class);
        click(information, "General information");
        assertEquals("http://www.library.example/mobile/locations/", nextPage(information));
        click(information, "Connect with us");
        assertEquals(".ConnectActivity", nextStarted(information).getComponent().getShortClassName());
    }

    @Test
    public void connectOpensEachNetworkOfLibraryJson()
    {
        ConnectActivity connect = start(ConnectActivity.class);
        String[][] pages = {{"YouTube", "https://www.youtube.com/user/libraryexample"}, {"Instagram", "https://www.instagram.com/library.example/"},
                {"Facebook", "https://www.facebook.com/library.example"}, {"Twitter", "https://twitter.com/library_example"},
                {"Tumblr", "http://acme.example/"}, {"Goodreads", "https://www.goodreads.com/group/show/acme"}};
        assertPagesOpen(connect, pages);
        // Clicking Pinterest must start no activity, so nextStarted is expected to return null.
        click(connect, "Pinterest");
        assertNull(nextStarted(connect));
    }

    @Test
    public void digitalLibraryButtonsOpenTheirPages()
    {
        OnlineServicesActivity services = start(OnlineServicesActivity.class);
        String[][] pages = {{"Zinio", "https://magazines.library.example/"}, {"OverDrive", "http://kyunbound.lib.overdrive.com/"},
                {"Freegal", "https://music.library.example/"}, {"Mango", "https://play.google.com/store/apps/details?id=com.mango.android&hl=en_US"},
                {"Universal Class", "http://classes.library.example/barcode-login.htm?enter+code"}, {"Chronicle", "http://library.example/cbc/doku.php"}};
        assertPagesOpen(services, pages);
    }

    /**
     * Joins the databaseName of each row, each followed by a semicolon, so two rows give
     * "first;second;". The cast needs the adapter's items to be CTDatabase objects.
     */
    static String names(ListView listView)
    {
        String names = "";
        for (int i = 0; i < listView.getAdapter().getCount(); i++)
            names += ((CTDatabase) listView.getAdapter().getItem(i)).databaseName + ";";
        return names;
    }

    @Test
    public void researchToolsFilterBySubjectAndTypedText()
    {
        DatabaseActivity research = start(DatabaseActivity.class);
        ListView listView = research.findViewById(R.id.listView);
        assertEquals(4, listView.getAdapter().getCount());
        EditText search = research.findViewById(R.id.txtSearchTerms);
        // Upper-case HEALTH still finds Consumer Health Library, so matching ignores case.
        search.setText("HEALTH");
        assertEquals("Consumer Health Library;", names(listView));
        // The name Business Source does not contain trade journals, so the filter also matches
        // text other than the name.
        search.setText("trade journals");
        assertEquals("Business Source;", names(listView));
        search.setText("");
        assertEquals(4, listView.getAdapter().getCount());
        // Position 3 is the fourth row; the view passed is null, so opening the page relies on the
        // position alone.
        listView.performItemClick(null, 3, 3);
        assertEquals("https://research.library.example/genealogy", nextPage(research));

        // The QUERY extra starts the screen already narrowed to the History subject, which leaves
        // two rows.
        DatabaseActivity history = start(DatabaseActivity.class, new Intent().putExtra("QUERY", "History"));
        ListView historyList = history.findViewById(R.id.listView);
        assertEquals("World History Online;Genealogy Center;", names(historyList));
        ((EditText) history.findViewById(R.id.txtSearchTerms)).setText("census");
        assertEquals("Genealogy Center;", names(historyList));
    }

    @Test
    public void signUpAndMainShowTheirLayouts()
    {
        LibrarySignUpActivity signUp = start(LibrarySignUpActivity.class);
        assertNotNull(signUp.findViewById(R.id.swipeArea));
        assertEquals("LIBRARY CARD SIGN-UP", signUp.screenName);
        assertNotNull(start(MainActivity.class).findViewById(R.id.txtBarcode));
    }
}
