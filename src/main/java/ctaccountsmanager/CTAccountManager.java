/*
 * Talks to the library server's patron endpoints and keeps the saved patron accounts. Saved
 * accounts sit in a static list, loaded from shared preferences once per application context and
 * written back as JSON after each add or remove, so every manager instance sees the same list.
 * Each request runs as a CTServerRequest whose main-thread callbacks pass the parsed answer to one
 * of three public listener fields, which the caller must set before the answer arrives. Every
 * patron URL carries the barcode and password as query parameters.
 */
package ctaccountsmanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import ctutilities.CTServerRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Asks the library's server about patrons and their items, and keeps the validated accounts in the
 * app's shared preferences. Each answer reaches the listener set at the time it arrives.
 */
public class CTAccountManager
{
    public enum CirculationAction
    {
        CHECKOUT
    }

    public interface CTAccountValidationListener
    {
        void onAccountValidated(CTPatronAccount patron);

        void validationFailed();

        void onAccountInvalidated(CTPatronAccount patron);

        void didFailWithError(String errorMessage, int code);
    }

    public interface CTItemCirculationListener
    {
        void circulationRequestSuccessful(boolean successful, String response, CirculationAction action, String itemBarcode, String itemTitle, String dueDate);

        void didFailWithError(String errorMessage, int code);
    }

    public interface CTAccountItemsListener
    {
        void didReceiveItems(List<Object> items);

        void didFailWithError(String errorMessage, int code);
    }

    private static final String ACCOUNTS = "ACCOUNTS";

    /** The one list of stored accounts for every manager of the running app. */
    private static List<CTPatronAccount> storedAccounts;
    /**
     * The application context the static list was loaded for; a manager created under a different
     * one reloads the list.
     */
    private static Context storedAccountsApp;

    public CTAccountValidationListener validationListener;
    public CTItemCirculationListener itemCirculationListener;
    public CTAccountItemsListener accountItemsListener;

    SharedPreferences preferences;
    String serverUrl;
    Gson gson = new Gson();

    public CTAccountManager(Context context, String serverUrl)
    {
        this.serverUrl = serverUrl;
        preferences = context.getSharedPreferences("CTAccountManager", Context.MODE_PRIVATE);
        if (storedAccountsApp != context.getApplicationContext())
        {
            storedAccountsApp = context.getApplicationContext();
            // The default "[]" gives an empty list when nothing is saved; the ArrayList copy is
            // needed because Arrays.asList is fixed-size and add or remove on it would throw.
            storedAccounts = new ArrayList<CTPatronAccount>(Arrays.asList(gson.fromJson(preferences.getString(ACCOUNTS, "[]"), CTPatronAccount[].class)));
        }
    }

    public List<CTPatronAccount> getAllStoredAccounts()
    {
        // Returns the shared list itself, so changes made through it are not saved.
        return storedAccounts;
    }

    public int numberOfAccounts()
    {
        return storedAccounts.size();
    }

    public void addAccount(CTPatronAccount patron)
    {
        // No duplicate check: adding the same barcode twice stores two entries.
        storedAccounts.add(patron);
        save();
    }

    public void removeAccountWithBarcode(String barcode)
    {
        // Removes every entry with that barcode, and saves even when none matched.
        for (Iterator<CTPatronAccount> i = storedAccounts.iterator(); i.hasNext(); )
            if (i.next().barcode.equals(barcode))
                i.remove();
        save();
    }

    private void save()
    {
        preferences.edit().putString(ACCOUNTS, gson.toJson(storedAccounts)).apply();
    }

    public void validateCredentials(String barcode, String password)
    {
        new CTServerRequest()
        {
            public void received(String body) throws JSONException
            {
                JSONObject answer = new JSONObject(body);
                // A missing valid or patron key throws JSONException, which CTServerRequest turns
                // into a call to failed.
                if (answer.getBoolean("valid"))
                    validationListener.onAccountValidated(gson.fromJson(answer.getString("patron"), CTPatronAccount.class));
                else
                    validationListener.validationFailed();
            }

            public void failed(String errorMessage)
            {
                validationListener.didFailWithError(errorMessage, 0);
            }
        }.send("GET", patronUrl("patron", barcode, password));
    }

    public void checkoutItem(final String itemBarcode, CTPatronAccount patron)
    {
        new CTServerRequest()
        {
            public void received(String body) throws JSONException
            {
                JSONObject answer = new JSONObject(body);
                // successful and message are required; title and dueDate become empty strings when
                // absent.
                itemCirculationListener.circulationRequestSuccessful(answer.getBoolean("successful"), answer.getString("message"),
                        CirculationAction.CHECKOUT, itemBarcode, answer.optString("title"), answer.optString("dueDate"));
            }

            public void failed(String errorMessage)
            {
                itemCirculationListener.didFailWithError(errorMessage, 0);
            }
        }.send("POST", patronUrl("checkout", patron.barcode, patron.password) + "&item=" + Uri.encode(itemBarcode));
    }

    public void getCheckouts(CTPatronAccount patron)
    {
        getItems(patronUrl("checkouts", patron.barcode, patron.password), CTCheckoutItem[].class);
    }

    public void getHolds(CTPatronAccount patron)
    {
        getItems(patronUrl("holds", patron.barcode, patron.password), CTHoldItem[].class);
    }

    private void getItems(String url, final Class<? extends Object[]> itemsType)
    {
        new CTServerRequest()
        {
            public void received(String body)
            {
                // itemsType picks the element class, e.g. CTHoldItem[].class turns the JSON array
                // into holds; the copy into an ArrayList hands the listener a growable list.
                accountItemsListener.didReceiveItems(new ArrayList<Object>(Arrays.asList(gson.fromJson(body, itemsType))));
            }

            public void failed(String errorMessage)
            {
                accountItemsListener.didFailWithError(errorMessage, 0);
            }
        }.send("GET", url);
    }

    private String patronUrl(String path, String barcode, String password)
    {
        // serverUrl must end in a slash; for path holds and barcode "A B" this appends
        // holds?barcode=A%20B&password= followed by the encoded password.
        return serverUrl + path + "?barcode=" + Uri.encode(barcode) + "&password=" + Uri.encode(password);
    }
}
