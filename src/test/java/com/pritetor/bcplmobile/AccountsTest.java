/*
 * Drives the account screens end to end under Robolectric against the stub library server:
 * validating and storing a patron, refusing bad input, the account menu's guards and navigation,
 * removing and adding accounts in the list, the patron record screen, checkout and hold rows with
 * their colours, the error shown when the server is down, and the digital card's barcode and
 * swipes. Tests act as a user would, by typing into fields and clicking labelled buttons, and
 * check alert titles, started intents, list rows and saved preferences. The barcodes, passwords
 * and expected texts must match the patrons the stub server knows.
 */
package com.pritetor.bcplmobile;

import static com.pritetor.bcplmobile.HomeActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.Code128Reader;

import ctaccountsmanager.CTPatronAccount;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class AccountsTest extends AppTestBase
{
    /**
     * Barcodes of the two test patrons; the first one's password is 1111 and the second's 2222.
     */
    static final String ADA = "21000000000001", BEN = "21000000000002";

    /**
     * Text of the TextView with that id inside a row or other view.
     */
    static String text(View row, int id)
    {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void setupStoresTheValidatedPatronAndCloses()
    {
        CTAccountSetupActivity setup = start(CTAccountSetupActivity.class);
        type(setup, R.id.txtBarcode, ADA);
        type(setup, R.id.txtPassword, "1111");
        click(setup, "Validate");
        AlertDialog success = alert();
        assertEquals("Success", shadowOf(success).getTitle().toString());
        // Index 0 works because the stored list starts empty: the manager reloads it whenever the
        // application context changes, which happens for each test.
        CTPatronAccount stored = setup.accountManager.getAllStoredAccounts().get(0);
        assertEquals("Ada Reader 2028-05-31 Main Library", stored.name + " " + stored.expirationDate + " " + stored.homeLibrary);
        // The screen finishes only after the success dialog is dismissed with its positive button.
        success.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(setup::isFinishing);
    }

    @Test
    public void setupRefusesWrongPasswordEmptyBarcodeAndServerDown() throws Exception
    {
        CTAccountSetupActivity setup = start(CTAccountSetupActivity.class);
        // Checks run in this order: empty barcode, then a wrong password for the first patron,
        // then a fresh screen once the server is down.
        click(setup, "Validate");
        assertEquals("No Barcode Provided", alertTitle());
        type(setup, R.id.txtBarcode, ADA);
        type(setup, R.id.txtPassword, "2222");
        click(setup, "Validate");
        assertEquals("Invalid Information", alertTitle());
        serverDown();
        setup = start(CTAccountSetupActivity.class);
        type(setup, R.id.txtBarcode, ADA);
        type(setup, R.id.txtPassword, "1111");
        click(setup, "Validate");
        assertEquals("Error", alertTitle());
        // A server failure must leave nothing saved, and Cancel closes the screen.
        assertEquals(0, setup.accountManager.numberOfAccounts());
        click(setup, "Cancel");
        assertTrue(setup.isFinishing());
    }

    @Test
    public void accountMenuNeedsAnAccountThenOpensRecordsAndPages()
    {
        AccountMenuActivity menu = start(AccountMenuActivity.class);
        // With no accounts, both the record and card buttons are blocked by the same alert.
        click(menu, "View my record");
        assertEquals("No Accounts Configured", alertTitle());
        click(menu, "Digital library card");
        assertEquals("No Accounts Configured", alertTitle());
        addAccount(ADA, "1111", "Ada Reader");
        click(menu, "View my record");
        assertTrue(nextStarted(menu).getStringExtra("CHOSENACCOUNT").contains(ADA));
        addAccount(BEN, "2222", "Ben Borrower");
        // Once two accounts exist, the record button asks which one; item 1 is the second account.
        click(menu, "View my record");
        AlertDialog pick = alert();
        assertEquals("Pick an account", shadowOf(pick).getTitle().toString());
        shadowOf(pick).clickOnItem(1);
        assertTrue(nextStarted(menu).getStringExtra("CHOSENACCOUNT").contains(BEN));
        // Pairs of button label and the class name suffix of the screen it must start.
        String[][] screens = {{"Self checkout", ".CTSelfCheckoutActivity"}, {"Account setup", ".CTAccountSetupActivity"},
                {"Add additional accounts", ".CTAccountListingActivity"}, {"Digital library card", ".DigitalLibraryCardActivity"}};
        assertScreensOpen(menu, screens);
        click(menu, "Get a library card");
        assertEquals("https://www.library.example/getcard/", nextPage(menu));
    }

    @Test
    public void accountListRemovesAndAddsAccounts()
    {
        addAccount(ADA, "1111", "Ada Reader");
        addAccount("21000000000009", "9", "Old Card");
        ActivityController<CTAccountListingActivity> controller = Robolectric.buildActivity(CTAccountListingActivity.class).setup();
        CTAccountListingActivity list = controller.get();
        ListView listView = list.findViewById(R.id.listView);
        // Waits for both stored accounts to show as rows; row 1 is the second one added.
        waitFor(() -> listView.getChildCount() == 2);
        View row = listView.getChildAt(1);
        assertEquals("Old Card Barcode: 21000000000009", text(row, R.id.patronName) + " " + text(row, R.id.patronBarcode));
        row.findViewById(R.id.btnRemove).performClick();
        waitFor(() -> listView.getChildCount() == 1);
        // Counts saved accounts by splitting the saved JSON on the word barcode: one account gives
        // two pieces, so the count is 1.
        assertEquals(1, list.getSharedPreferences("CTAccountManager", 0).getString("ACCOUNTS", "").split("barcode").length - 1);

        click(list, "Add account");
        Intent setupIntent = nextStarted(list);
        // The list is paused while the setup screen validates the second patron and resumed
        // afterwards, and must then show two rows again.
        controller.pause();
        CTAccountSetupActivity setup = start(CTAccountSetupActivity.class, setupIntent);
        type(setup, R.id.txtBarcode, BEN);
        type(setup, R.id.txtPassword, "2222");
        click(setup, "Validate");
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        controller.resume();
        waitFor(() -> listView.getChildCount() == 2);
        // The new row shows the home library the server returns for the second patron.
        assertEquals("Home Library: Eastside Branch", text(listView.getChildAt(1), R.id.patronHomeLibrary));
    }

    @Test
    public void recordShowsPatronAndOpensItemsAndPage()
    {
        Intent intent = new Intent().putExtra("CHOSENACCOUNT", new Gson().toJson(addAccount(ADA, "1111", "Ada Reader")));
        CTAccountItemsChoiceActivity record = start(CTAccountItemsChoiceActivity.class, intent);
        // The header joins the patron's name and barcode with a dash.
        assertEquals("Ada Reader - " + ADA, text(record.getWindow().getDecorView(), R.id.lblPatronName));
        click(record, "Checkouts");
        assertEquals(CTManageAccountItemsActivity.ManageAccountType.CHECKOUTS, nextStarted(record).getSerializableExtra("RequestType"));
        click(record, "Holds");
        Intent holds = nextStarted(record);
        assertEquals(CTManageAccountItemsActivity.ManageAccountType.HOLDS, holds.getSerializableExtra("RequestType"));
        // Both item buttons pass on the enum request type and the chosen account's JSON.
        assertTrue(holds.getStringExtra("CHOSENACCOUNT").contains(ADA));
        click(record, "View record online");
        assertEquals("https://catalog.library.example/account/", nextPage(record));
    }

    static ListView items(String barcode, String password, CTManageAccountItemsActivity.ManageAccountType type)
    {
        // Each call saves the patron with an empty name and starts a fresh items screen; rows
        // appear only after the server answers, hence the wait.
        Intent intent = new Intent().putExtra("RequestType", type)
                .putExtra("CHOSENACCOUNT", new Gson().toJson(addAccount(barcode, password, "")));
        ListView listView = start(CTManageAccountItemsActivity.class, intent).findViewById(R.id.listView);
        waitFor(() -> listView.getChildCount() > 0);
        return listView;
    }

    static int colour(View row)
    {
        ColorDrawable background = (ColorDrawable) row.findViewById(R.id.mainLayout).getBackground();
        // A row with no background counts as transparent.
        return background == null ? Color.TRANSPARENT : background.getColor();
    }

    @Test
    public void checkoutsShowOverdueInRedAndCutLongTitles()
    {
        ListView checkouts = items(ADA, "1111", CTManageAccountItemsActivity.ManageAccountType.CHECKOUTS);
        assertEquals(2, checkouts.getChildCount());
        View overdue = checkouts.getChildAt(0);
        assertEquals("The Silent River Due 2026-11-02", text(overdue, R.id.lblTitle) + " " + text(overdue, R.id.lblStatus));
        // An overdue checkout gets a light red background; the other row keeps none.
        assertEquals(Color.parseColor("#FFB2B2"), colour(overdue));
        assertEquals(Color.TRANSPARENT, colour(checkouts.getChildAt(1)));
        String title = text(items(BEN, "2222", CTManageAccountItemsActivity.ManageAccountType.CHECKOUTS).getChildAt(0), R.id.lblTitle);
        // 153 characters ending in three dots means the second patron's long title is cut to 150
        // characters before the dots are added.
        assertEquals(153, title.length());
        assertTrue(title.endsWith("..."));
    }

    @Test
    public void holdsShowReadyInGreenAndFrozenInBlue()
    {
        ListView holds = items(ADA, "1111", CTManageAccountItemsActivity.ManageAccountType.HOLDS);
        assertEquals(3, holds.getChildCount());
        assertEquals("Winter Light Ready for pickup", text(holds.getChildAt(0), R.id.lblTitle) + " " + text(holds.getChildAt(0), R.id.lblStatus));
        // Row 0 is ready for pickup and green, row 1 frozen and blue, row 2 neither and
        // transparent.
        assertEquals(Color.parseColor("#c6ffa1"), colour(holds.getChildAt(0)));
        assertEquals(Color.parseColor("#cfdeff"), colour(holds.getChildAt(1)));
        assertEquals(Color.TRANSPARENT, colour(holds.getChildAt(2)));
    }

    @Test
    public void itemsWithServerDownShowError() throws Exception
    {
        // With the server down the items request fails, and the screen must show the Error alert.
        serverDown();
        Intent intent = new Intent().putExtra("RequestType", CTManageAccountItemsActivity.ManageAccountType.HOLDS)
                .putExtra("CHOSENACCOUNT", new Gson().toJson(addAccount(ADA, "1111", "")));
        start(CTManageAccountItemsActivity.class, intent);
        assertEquals("Error", alertTitle());
    }

    static String decodeBarcode(ImageView image) throws Exception
    {
        // Copies the bitmap's pixels into a ZXing luminance source and decodes it as a Code 128
        // barcode; an unreadable image makes decode throw.
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new Code128Reader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    static void swipeLeft(View view)
    {
        // A 200 pixel move to the left over 20 ms with no vertical travel, which
        // OnSwipeTouchListener's rule counts as horizontal and leftward.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 200, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    @Test
    public void digitalCardShowsEachAccountInTurn() throws Exception
    {
        // The expiration is set on the returned account so the card's Expires line has a known
        // value.
        addAccount(ADA, "1111", "Ada Reader").expirationDate = "2028-05-31";
        addAccount(BEN, "2222", "Ben Borrower");
        DigitalLibraryCardActivity card = start(DigitalLibraryCardActivity.class);
        View swipeArea = card.findViewById(R.id.swipeArea);
        assertEquals("Ada Reader " + ADA + " Expires: 2028-05-31", text(swipeArea, R.id.lblName) + " " + text(swipeArea, R.id.lblBarcode) + " " + text(swipeArea, R.id.lblExpiration));
        assertEquals(ADA, decodeBarcode(card.findViewById(R.id.imgBarcode)));
        swipeLeft(swipeArea);
        assertEquals("Ben Borrower", text(swipeArea, R.id.lblName));
        assertEquals(BEN, decodeBarcode(card.findViewById(R.id.imgBarcode)));
        swipeLeft(swipeArea);
        // A second left swipe from the last account wraps back to the first.
        assertEquals("Ada Reader", text(swipeArea, R.id.lblName));
    }
}
