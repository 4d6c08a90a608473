/*
 * Home screen that validates library card credentials and links to the other sections. onCreate
 * inflates the home layout into the activity_main stub and requests storage and camera permissions
 * if any is missing. If a barcode is found in the default shared preferences, it clears those keys
 * and starts validation of that barcode and PIN. It then installs the account manager's validation
 * listener; every callback closes the progress dialog, and only a validated account is added to
 * the account manager. onValidate checks the form fields and starts the same validation, while the
 * other on* handlers start activities or open fixed web pages in the inherited custom tab.
 */
package com.pritetor.bcplmobile;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.analytics.HitBuilders;

import ctaccountsmanager.CTAccountManager;
import ctaccountsmanager.CTPatronAccount;

public class HomeActivity extends CTBaseActivity {

    /**
     * Barcode and password inputs from the home layout; they can only be found after the stub has
     * been inflated.
     */
    EditText txtBarcode;
    EditText txtPassword;
    /**
     * Requested together at startup when any of them is not granted, with request code 1.
     */
    String PERMISSIONS[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
    Manifest.permission.CAMERA
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);

        screenName = "HOME";

        // The title label is part of activity_main, so it can be found right after setContentView,
        // before the stub is inflated.
        lblTopTitle = (TextView)findViewById(R.id.lblTopTitle);
        lblTopTitle.setText(screenName);

        ViewStub stub = (ViewStub) findViewById(R.id.includeLayout);
        stub.setLayoutResource(R.layout.layout_home);
        stub.inflate();

        // super.onCreate runs only after the home layout is in place, matching the other screens
        // built on activity_main.
        super.onCreate(savedInstanceState);
        txtBarcode = (EditText)findViewById(R.id.txtBarcode);
        txtPassword = (EditText)findViewById(R.id.txtPassword);

        // The request goes out without waiting for an answer; onCreate carries on while the system
        // prompt is shown.
        if(!hasPermissions(this, PERMISSIONS))
        {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        }

        //CHECK LEGACY SHARED PREFS
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Legacy keys: CONFIGURED is only logged. BARCODE alone decides whether migration runs,
        // and its empty default means there is nothing to migrate.
        Boolean isConfigured = prefs.getBoolean("CONFIGURED", false);
        String barcode = prefs.getString("BARCODE", "");
        String password = prefs.getString("PIN", "");

        Log.e("Configured", isConfigured.toString());
        Log.e("Barcode", barcode);

        // A non-empty legacy barcode is handed to the account manager. newPatron only carries the
        // barcode and password into the validateCredentials call.
        if(barcode.length() > 0){
            try {
                //WE NEED TO ADD THIS ACCOUNT AND THEN REMOVE THE LEGACY SHARED PREFERENCES
                CTPatronAccount newPatron = new CTPatronAccount();
                newPatron.barcode = barcode;
                newPatron.password = password;
                newPatron.name = "";

                // The legacy keys are cleared before validation is requested, so the migration is
                // tried once. If validation then fails, the stored barcode and PIN are gone and
                // the user has to enter them on the form.
                prefs.edit().putString("BARCODE", "").apply();
                prefs.edit().putString("PIN", "").apply();
                prefs.edit().putBoolean("CONFIGURED", false).apply();

                // pDialog is created here because whichever listener callback fires later cancels
                // it.
                accountManager.validateCredentials(newPatron.barcode, newPatron.password);
                pDialog = new ProgressDialog(HomeActivity.this);
                pDialog.setTitle("Checking...");
                pDialog.show();

            } catch (Exception ex) {
                // Any exception is only logged and startup continues. If it comes from
                // validateCredentials, the legacy keys are already cleared and no progress dialog
                // is shown.
                Log.e("COULD NOT MIGRATE", "Not Migrating");
            }

        }else{
            Log.e("Account Already Exists", "Not Migrating");
        }

        // One listener serves both the migration above and onValidate. All four callbacks cancel
        // pDialog first, so whichever path started validation must have set it.
        accountManager.validationListener = new CTAccountManager.CTAccountValidationListener() {
            @Override
            public void onAccountValidated(CTPatronAccount account) {
                pDialog.cancel();
                // Only a validated account is stored; the dialog that follows just confirms it.
                accountManager.addAccount(account);

                AlertDialog.Builder builder1 = new AlertDialog.Builder(HomeActivity.this);
                builder1.setTitle("Success")
                        .setMessage("This account has been authenticated successfully and is now available for use.")
                        .setCancelable(true)
                        .setPositiveButton("Close",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                AlertDialog alert11 = builder1.create();
                alert11.show();
            }

            @Override
            public void validationFailed() {
                // Credentials were rejected: nothing is stored and the user is asked to try again.
                pDialog.cancel();
                AlertDialog.Builder builder1 = new AlertDialog.Builder(HomeActivity.this);
                builder1.setTitle("Invalid Information")
                        .setMessage("The information provided is incorrect. Please try again.")
                        .setCancelable(true)
                        .setPositiveButton("Close",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                AlertDialog alert11 = builder1.create();
                alert11.show();
            }

            @Override
            public void onAccountInvalidated(CTPatronAccount account) {
                // Only dismisses the progress dialog; no message is shown and nothing is stored.
                pDialog.cancel();
            }

            @Override
            public void didFailWithError(String errorMessage, int errorID) {
                // A connection or system error, as distinct from rejected credentials.
                // errorMessage and errorID are not shown to the user.
                pDialog.cancel();
                AlertDialog.Builder builder1 = new AlertDialog.Builder(HomeActivity.this);
                builder1.setTitle("Error")
                        .setMessage("There was an error connecting to the system. Please try again later.")
                        .setCancelable(true)
                        .setPositiveButton("Close",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                AlertDialog alert11 = builder1.create();
                alert11.show();
            }
        };

        gaTracker.setScreenName(screenName);
        gaTracker.send(new HitBuilders.AppViewBuilder().build());
    }

    /**
     * Returns false at the first permission not granted. A null context, a null array or an empty
     * array skips the loop and returns true.
     */
    public static boolean hasPermissions(Context context, String... permissions)
    {
        if (context != null && permissions != null)
        {
            for (String permission : permissions)
            {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * On API 23 and above, checks only the storage write permission. If it is missing, requests it
     * with request code 0 and returns false at once, without waiting for the user's answer. Below
     * 23, permissions are granted at install, so it returns true.
     */
    public boolean isPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("TAG","Permission is granted");
                return true;
            } else {

                Log.v("TAG","Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.v("TAG","Permission is granted");
            return true;
        }
    }


    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onAccount(View v){
        Intent accountIntent = new Intent(this, AccountMenuActivity.class);
        startActivity(accountIntent);
    }

    public void onLibraryInformation(View v){
        Intent libraryInfoIntent = new Intent(this, LibraryInformationAcitivty.class);
        startActivity(libraryInfoIntent);
    }

    public void onEvents(View v){
       Intent intent = new Intent(this, CTEventsActivity.class);
        startActivity(intent);
    }

    /**
     * Web destinations open through the inherited customTabsIntent rather than a new activity of
     * this app.
     */
    public void onBookARoom(View v){
        customTabsIntent.launchUrl(this,Uri.parse("https://rooms.library.example/reserve"));
    }

    public void onOnlineServices(View v){
        customTabsIntent.launchUrl(this, Uri.parse("https://www.library.example/digital/"));
    }

    @Override
    public void onConnectWithUs(View v){
        Intent connectIntent = new Intent(this, ConnectActivity.class);
        startActivity(connectIntent);
    }

    public void onResearch(View v){
        customTabsIntent.launchUrl(this, Uri.parse("https://www.library.example/research/"));
    }

    /**
     * Rejects an empty barcode with a dialog. An empty password is rejected only when
     * currentLibrary requires one, and then as an inline field error. Whitespace is not trimmed,
     * so a single space counts as input.
     */
    public void onValidate(View v) {

        if(txtBarcode.getText().toString().length() == 0){
            AlertDialog.Builder builder1 = new AlertDialog.Builder(HomeActivity.this);
            builder1.setTitle("No Barcode Provided")
                    .setMessage("You must provide a barcode.")
                    .setCancelable(true)
                    .setPositiveButton("Close",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
            AlertDialog alert11 = builder1.create();
            alert11.show();

            return;
        }

        if(txtPassword.getText().toString().length() == 0){
            if(currentLibrary.requiresPassword){
                txtPassword.setError("You must provide a password.");
                return;
            }
        }

        // The field values are read again here and passed as entered; the progress dialog opened
        // next is closed by the listener set in onCreate.
        accountManager.validateCredentials(txtBarcode.getText().toString(), txtPassword.getText().toString());
        pDialog = new ProgressDialog(HomeActivity.this);
        pDialog.setTitle("Checking...");
        pDialog.show();
    }

}
