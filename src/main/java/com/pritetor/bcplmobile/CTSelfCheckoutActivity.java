/*
 * Lets a patron check items out by scanning barcodes with the camera or by typing one in, then
 * offers to send a receipt by email. A scan or a manual entry shows a progress dialog and asks the
 * shared account manager to check the item out for chosenPatron. The manager answers through
 * didFailWithError or circulationRequestSuccessful, and each of these closes that dialog and shows
 * an alert. Each answer from circulationRequestSuccessful is stored as a Bundle in
 * patronCheckouts, which both the list adapter and the receipt read. Cancelling an answering alert
 * resumes the scanner, and onPause and onResume stop and restart the camera.
 */
package com.pritetor.bcplmobile;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import ctaccountsmanager.CTAccountManager;
import ctaccountsmanager.CTPatronAccount;

import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class CTSelfCheckoutActivity extends CTBaseActivity
        implements ZXingScannerView.ResultHandler, CTAccountManager.CTItemCirculationListener {


    private ZXingScannerView mScannerView;
    private static final String FLASH_STATE = "FLASH_STATE";
    private static final String AUTO_FOCUS_STATE = "AUTO_FOCUS_STATE";
    private static final String SELECTED_FORMATS = "SELECTED_FORMATS";
    private static final String CAMERA_ID = "CAMERA_ID";
    private boolean mFlash;
    private boolean mAutoFocus;
    /**
     * Indices into ZXingScannerView.ALL_FORMATS for the barcode types to read; when null or empty,
     * setupFormats fills it with every index.
     */
    private ArrayList<Integer> mSelectedIndices;
    /**
     * Camera id passed to startCamera in onResume; -1 is the value kept when none has been saved.
     */
    private int mCameraId = -1;

    CTPatronAccount chosenPatron;

    Button btnManage;
    Button btnReceipt;
    ListView listView;
    CTSelfCheckoutAdapter checkoutsAdapter;

    /**
     * Shared with checkoutsAdapter; each entry carries the keys success, barcode, title and
     * dueDate written in circulationRequestSuccessful.
     */
    List<Bundle> patronCheckouts;

    // Closing the alert that answers a scan lets the scanner, stopped by that scan, read the next one.
    final DialogInterface.OnCancelListener resumeScanning = new DialogInterface.OnCancelListener() {
        public void onCancel(DialogInterface dialog) {
            mScannerView.resumeCameraPreview(CTSelfCheckoutActivity.this);
        }
    };

    @Override
    public void onCreate(Bundle state) {
        // The content view and the self-check layout in its stub are in place before
        // super.onCreate runs.
        setContentView(R.layout.activity_main);

        screenName = "SELF CHECKOUT";

        lblTopTitle = (TextView)findViewById(R.id.lblTopTitle);

        lblTopTitle.setText(screenName);

        //Replace the included view with the appropriate layout
        ViewStub stub = (ViewStub) findViewById(R.id.includeLayout);
        stub.setLayoutResource(R.layout.layout_selfcheck);
        stub.inflate();

        super.onCreate(state);


        // Starts empty on every create; the list is not part of the saved instance state.
        patronCheckouts = new ArrayList<Bundle>();

        btnManage = (Button)findViewById(R.id.btnManage);
        btnReceipt = (Button)findViewById(R.id.btnReceipt);

        listView = (ListView)findViewById(R.id.listView);

        //Instatiate the scanner view

        if (state != null) {
            // Reads back the keys written in onSaveInstanceState; on a fresh start flash is off,
            // autofocus is on and the camera id stays -1.
            mFlash = state.getBoolean(FLASH_STATE, false);
            mAutoFocus = state.getBoolean(AUTO_FOCUS_STATE, true);
            mSelectedIndices = state.getIntegerArrayList(SELECTED_FORMATS);
            mCameraId = state.getInt(CAMERA_ID, -1);
        } else {
            mFlash = false;
            mAutoFocus = true;
            mSelectedIndices = null;
            mCameraId = -1;
        }

        ViewGroup contentFrame = (ViewGroup) findViewById(R.id.cameraPreview);
        // The scanner is built here whatever the permission state. When camera permission is
        // granted later, onRequestPermissionsResult builds another one in its place.
        mScannerView = new ZXingScannerView(this);
        // Runs after the scanner exists so the formats reach it; on a fresh start it selects every
        // format.
        setupFormats();
        contentFrame.addView(mScannerView);

        //Instantiate the account
        accountManager.itemCirculationListener = this;

        //Get the chosen patron from the incoming intent
        String patronJson = getIntent().getStringExtra("CHOSENACCOUNT");
        Gson gson = new Gson();

        // Gson gives null when the extra is missing, which leads to the fallback below.
        chosenPatron = gson.fromJson(patronJson, CTPatronAccount.class);

        //If there was no chosen patron then get the first one
        if(chosenPatron==null){
            chosenPatron = accountManager.getAllStoredAccounts().get(0);
        }


        //Instantiate the checkouts reference and the adapter
        checkoutsAdapter = new CTSelfCheckoutAdapter(this, R.layout.cell_selfcheck, patronCheckouts);

        //New Marshmallow Permissions stuff
        isPermissionGranted();

        //GOOGLE ANALYTICS SCREEN TRACKING
        gaTracker.setScreenName(screenName);
        gaTracker.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // Saving mSelectedIndices keeps the index list filled in by setupFormats, so a restore
        // reuses it.
        state.putBoolean(FLASH_STATE, mFlash);
        state.putBoolean(AUTO_FOCUS_STATE, mAutoFocus);
        state.putIntegerArrayList(SELECTED_FORMATS, mSelectedIndices);
        state.putInt(CAMERA_ID, mCameraId);
    }

    /**
     * Each decoded barcode's text goes to the same checkoutItem call that manual entry uses.
     */
    @Override
    public void handleResult(Result rawResult) {
        // Do something with the result here

        Log.e("RESULT", rawResult.getText());

        // The progress dialog is cancelled by didFailWithError or circulationRequestSuccessful,
        // whichever the account manager calls. The scanner, stopped by this result, resumes when
        // the alert that either one shows is closed.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Checking Out...");
        pDialog.show();

        //Request the checkout
        accountManager.checkoutItem(rawResult.getText(), chosenPatron);

    }

    /**
     * With n entries in ALL_FORMATS, an empty selection becomes indices 0 to n-1, so every format
     * is read, and each index is then mapped back to its BarcodeFormat. The null check lets it run
     * before any scanner exists; here it is called right after each scanner is built.
     */
    public void setupFormats() {
        List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
        if (mSelectedIndices == null || mSelectedIndices.isEmpty()) {
            mSelectedIndices = new ArrayList<Integer>();
            for (int i = 0; i < ZXingScannerView.ALL_FORMATS.size(); i++) {
                mSelectedIndices.add(i);
            }
        }

        for (int index : mSelectedIndices) {
            formats.add(ZXingScannerView.ALL_FORMATS.get(index));
        }
        if (mScannerView != null) {
            mScannerView.setFormats(formats);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the camera while the screen is hidden; onResume starts it again.
        mScannerView.stopCamera();
    }

    @Override
    public void didFailWithError(String msg, int callingId) {
        // Every failure, whatever callingId, shows the same fixed message.
        pDialog.cancel();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Error")
                .setMessage("There was an error retrieving account details. Please try again later.")
                .setCancelable(true)
                .setPositiveButton("Close",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // cancel rather than dismiss, so the cancel listener fires and
                                // scanning resumes; the back key, allowed by setCancelable(true),
                                // does the same.
                                dialog.cancel();
                            }
                        })
                .setOnCancelListener(resumeScanning);

        AlertDialog alert = builder.create();

        alert.show();
    }

    @Override
    public void circulationRequestSuccessful(boolean successful, String response, CTAccountManager.CirculationAction action, String itemBarcode, String itemTitle, String  dueDate) {
            // A refused checkout also arrives here: it is added to the list with success false and
            // its response text is shown.
            pDialog.cancel();


        //Add the response successful or unsuccessful to the list
        Bundle checkedOut = new Bundle();
        // These keys are read back by CTSelfCheckoutAdapter and buildCheckoutReceipt, so renaming
        // one means changing it in all three places.
        checkedOut.putBoolean("success", successful);
        checkedOut.putString("barcode", itemBarcode);
        checkedOut.putString("title", itemTitle);
        checkedOut.putString("dueDate", dueDate);

        //Add the checkout to the list view
        patronCheckouts.add(checkedOut);
        checkoutsAdapter.notifyDataSetChanged();
        // The adapter is attached to the list view only here, so the list stays empty until the
        // first response; later responses set the same adapter again.
        listView.setAdapter(checkoutsAdapter);
        checkoutsAdapter.notifyDataSetChanged();


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // For example, successful true gives the title Success with Request successful., and false
        // gives Unable to Checkout with the response text.
        builder.setTitle(successful ? "Success" : "Unable to Checkout")
                .setMessage(successful ? "Request successful." : response)
                .setCancelable(true)
                .setPositiveButton("Close",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        })
                .setOnCancelListener(resumeScanning);

        AlertDialog alert = builder.create();

        alert.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering again on each resume routes decoded barcodes to handleResult.
        mScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
        // Camera id, flash and autofocus come from the fields set in onCreate.
        mScannerView.startCamera(mCameraId);
        mScannerView.setFlash(mFlash);
        mScannerView.setAutoFocus(mAutoFocus);
    }

    /**
     * For barcodes the camera can't read, shows a dialog with a digits-only field whose Checkout
     * button sends the typed text to the same checkout call as handleResult.
     */
    public void onManualEntry(View view){

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Enter Item Barcode");

        //Create and add the layout with the text inputs and on click listeners
        LinearLayout layout = new LinearLayout(this);
        layout.setGravity(Gravity.CENTER);
        layout.setOrientation(LinearLayout.VERTICAL);

        final EditText barcodeInput = new EditText(this);
        barcodeInput.setHint("Barcode (No Spaces)");
        barcodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);



        layout.addView(barcodeInput);

        builder.setView(layout);

        //Set the action buttons for the dialog
        builder.setPositiveButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        // The checkout action is wired to the negative button; the positive button only closes the
        // dialog.
        builder.setNegativeButton("Checkout",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //Cancel the dialog
                        dialog.dismiss();

                        //Do the checkout
                        pDialog = new ProgressDialog(CTSelfCheckoutActivity.this);
                        // The account manager's answer cancels this dialog, and the alert it shows
                        // resumes the scanner when closed.
                        pDialog.setMessage("Checking Out...");
                        pDialog.show();

                        //Request the checkout
                        accountManager.checkoutItem(barcodeInput.getText().toString(), chosenPatron);
                    }
                });

        AlertDialog warning = builder.show();
        warning.show();

    }

    /**
     * Hands the receipt to any app that accepts plain-text ACTION_SEND through a chooser; if there
     * is none, a toast reports it instead of the exception propagating.
     */
    public void onReceipt(View view){
        //Build an intent and send the checkout receipt via email
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setData(Uri.parse("mailto:"));
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_SUBJECT, "ACME Checkout Receipt");
        i.putExtra(Intent.EXTRA_TEXT   , buildCheckoutReceipt());
        try {
            startActivity(Intent.createChooser(i, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "There is no email client installed.", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Only successful entries appear, each as a bold title followed by its due date; three results
     * with one failure give two paragraphs. The HTML is turned into a Spanned, so the receiving
     * app gets styled text.
     */
    private Spanned buildCheckoutReceipt(){

        String body = "<h><b><u>ACME CHECKOUT RECEIPT</u></b></h><body>";

        for(Bundle i: patronCheckouts){
            if(i.getBoolean("success")){
                body += "<p><b>"+i.getString("title")+"</b><br><i>Due Date:"+i.getString("dueDate")+"</i></p>";
            }
        }

        body+="</body>";

        return Html.fromHtml(body);

    }

    /**
     * Below API 23 it returns true, because the permission comes with installation. Otherwise it
     * returns whether CAMERA is granted and, if it is not, requests it; onCreate ignores the
     * return value.
     */
    public  boolean isPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("TAG","Permission is granted");
                return true;
            } else {

                Log.v("TAG","Permission is revoked");
                // Request code 0 must match the case handled in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 0);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.v("TAG","Permission is granted");

            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 0: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // On a grant, the scanner built in onCreate leaves the preview frame and a
                    // fresh one with the same formats takes its place; a denial leaves the first
                    // scanner untouched.
                    ViewGroup contentFrame = (ViewGroup) findViewById(R.id.cameraPreview);
                    contentFrame.removeView(mScannerView);
                    mScannerView = new ZXingScannerView(this);
                    setupFormats();
                    contentFrame.addView(mScannerView);
                }
                return;
            }
        }
    }
}
