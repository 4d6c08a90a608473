/*
 * Checks catalog search results and their covers, the search screen's alerts for empty terms and
 * for an unreachable server, and the rows of the events list and the pages they open.
 */
package com.pritetor.bcplmobile;

import static com.pritetor.bcplmobile.AccountsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

public class SearchAndEventsTest extends AppTestBase
{
    /**
     * Reads the centre pixel of the row's cover; the cast fails unless the cover is a
     * BitmapDrawable.
     */
    static int coverColour(View row)
    {
        Bitmap cover = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.coverImage)).getDrawable()).getBitmap();
        return cover.getPixel(cover.getWidth() / 2, cover.getHeight() / 2);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void searchListsResultsWithFetchedOrDefaultCovers()
    {
        SearchCatalogActivity search = start(SearchCatalogActivity.class);
        ((EditText) search.findViewById(R.id.txtSearchTerms)).setText("river");
        click(search, "Search");
        ListView listView = search.findViewById(R.id.listView);
        waitFor(() -> listView.getChildCount() == 3);
        View first = listView.getChildAt(0);
        assertEquals("The Silent River Book Mara Lind", text(first, R.id.lblTitle) + " " + text(first, R.id.lblMaterial) + " " + text(first, R.id.lblAuthor));
        // The fetched cover arrives after the rows do, so its colour is polled; the second row is
        // expected to keep the default grey cover.
        waitFor(() -> coverColour(first) == Color.rgb(178, 34, 34));
        int defaultCover = coverColour(listView.getChildAt(1));
        assertNotEquals(Color.rgb(178, 34, 34), defaultCover);
        assertEquals(Color.rgb(158, 158, 158), defaultCover);
    }

    @Test
    public void searchRefusesEmptyTermsAndReportsServerDown() throws Exception
    {
        SearchCatalogActivity search = start(SearchCatalogActivity.class);
        click(search, "Search");
        assertEquals("No Search Terms", alertTitle());
        // A new screen is started after serverDown, because only screens started later use the
        // dead address.
        serverDown();
        search = start(SearchCatalogActivity.class);
        ((EditText) search.findViewById(R.id.txtSearchTerms)).setText("river");
        click(search, "Search");
        assertEquals("Error", alertTitle());
    }

    @Test
    public void eventsListTitlesAndDatesAndOpenTheirPages()
    {
        CTEventsActivity events = start(CTEventsActivity.class);
        assertEquals("EVENTS", text(events.getWindow().getDecorView(), R.id.lblTopTitle));
        ListView listView = events.findViewById(R.id.listView);
        waitFor(() -> listView.getChildCount() == 3);
        // Each event row shows its title in text1 and its date in text2.
        assertEquals("Story Time 2027-01-08 10:30", text(listView.getChildAt(0), android.R.id.text1) + " " + text(listView.getChildAt(0), android.R.id.text2));
        listView.performItemClick(listView.getChildAt(1), 1, 1);
        assertEquals("https://www.library.example/events/book-club", nextPage(events));
    }
}
