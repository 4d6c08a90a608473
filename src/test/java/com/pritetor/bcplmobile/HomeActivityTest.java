/*
 * Drives HomeActivity through its title and permission request, the move of an old saved barcode
 * and PIN into an account, the screens and pages its buttons open, and the validation of a typed
 * barcode and password.
 */
package com.pritetor.bcplmobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import ctaccountsmanager.CTAccountManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HomeActivityTest extends AppTestBase
{
    @Test
    public void opensTitledHomeAndAsksForPermissions()
    {
        HomeActivity home = start(HomeActivity.class);
        assertEquals("HOME", ((TextView) home.findViewById(R.id.lblTopTitle)).getText().toString());
        // CAMERA is expected as the second permission requested.
        assertEquals(Manifest.permission.CAMERA, shadowOf(home).getLastRequestedPermission().requestedPermissions[1]);
    }

    /**
     * Stores the old-style BARCODE, PIN and CONFIGURED preferences, starts Home so that it picks
     * them up, and returns the title of the alert that reports the outcome. Whatever the outcome,
     * both old values must end up as empty strings: a removed key would make getString return null
     * and fail.
     */
    private String moveOldSignIn(String barcode, String pin)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putString("BARCODE", barcode).putString("PIN", pin).putBoolean("CONFIGURED", true).apply();
        start(HomeActivity.class);
        String title = alertTitle();
        assertEquals("", prefs.getString("BARCODE", null));
        assertEquals("", prefs.getString("PIN", null));
        return title;
    }

    @Test
    public void movesOldSignInIntoAValidatedAccount()
    {
        assertEquals("Success", moveOldSignIn("21000000000001", "1111"));
        CTAccountManager accounts = new CTAccountManager(RuntimeEnvironment.getApplication(), "");
        assertEquals("Ada Reader", accounts.getAllStoredAccounts().get(0).name);
    }

    @Test
    public void oldSignInWithWrongPinOrServerDownIsCleared() throws Exception
    {
        // A wrong PIN gives Invalid Information, and the right PIN with the server down gives
        // Error; in neither case may an account be stored.
        assertEquals("Invalid Information", moveOldSignIn("21000000000001", "9999"));
        serverDown();
        assertEquals("Error", moveOldSignIn("21000000000001", "1111"));
        assertEquals(0, new CTAccountManager(RuntimeEnvironment.getApplication(), "").numberOfAccounts());
    }

    @Test
    public void buttonsOpenTheirScreensAndPages()
    {
        HomeActivity home = start(HomeActivity.class);
        // Labels are matched exactly against the button text, and the expected names are short
        // class names relative to the app package.
        String[][] screens = {{"My account", ".AccountMenuActivity"}, {"Library information", ".LibraryInformationAcitivty"},
                {"Events", ".CTEventsActivity"}, {"Connect with us", ".ConnectActivity"}};
        assertScreensOpen(home, screens);
        String[][] pages = {{"Book a room", "https://rooms.library.example/reserve"},
                {"Online services", "https://www.library.example/digital/"}, {"Research", "https://www.library.example/research/"}};
        assertPagesOpen(home, pages);
    }

    @Test
    public void validatesTypedBarcodeAndPassword()
    {
        HomeActivity home = start(HomeActivity.class);
        // With the barcode field empty, the first alert names the missing barcode.
        click(home, "Validate");
        assertEquals("No Barcode Provided", alertTitle());
        type(home, R.id.txtBarcode, "21000000000002");
        type(home, R.id.txtPassword, "2222");
        click(home, "Validate");
        assertEquals("Success", alertTitle());
        assertEquals("Ben Borrower", home.accountManager.getAllStoredAccounts().get(0).name);
    }

    /**
     * Sets the text directly; no key events or focus changes are simulated.
     */
    static void type(Activity screen, int field, String text)
    {
        ((EditText) screen.findViewById(field)).setText(text);
    }
}
