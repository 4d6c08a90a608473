/*
 * Gives each screen the services it builds in onCreate: the application's analytics tracker, the
 * library settings read through CTLibrary, an account manager aimed at that library's server, and
 * one custom tab intent for opening web pages. The fields have package access, so subclasses in
 * this package use them directly, but they stay null until this onCreate has run. Three click
 * handlers open the account menu, connect and digital card screens, and hideKeyboard closes the
 * soft keyboard.
 */
package com.pritetor.bcplmobile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;

import com.google.android.gms.analytics.Tracker;

import ctaccountsmanager.CTAccountManager;

/**
 * Base of every screen. A screen sets its content view, and often screenName and lblTopTitle,
 * before it calls onCreate here.
 */
public class CTBaseActivity extends AppCompatActivity
{
    String screenName;
    TextView lblTopTitle;
    Tracker gaTracker;
    CTAccountManager accountManager;
    ProgressDialog pDialog;
    CustomTabsIntent customTabsIntent;
    CTLibrary currentLibrary;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        gaTracker = ((CTApplication) getApplication()).getTracker(CTApplication.TrackerName.APP_TRACKER);
        currentLibrary = new CTLibrary(this);
        // Built after currentLibrary because it needs that library's serverUrl.
        accountManager = new CTAccountManager(this, currentLibrary.serverUrl);
        customTabsIntent = new CustomTabsIntent.Builder().build();
    }

    /**
     * Returns the URL under key in library.json's websites.
     */
    public String getWebsiteByKey(String key)
    {
        // optString gives an empty string, not an exception, when the key is missing.
        return currentLibrary.websites.optString(key);
    }

    public void hideKeyboard(Activity activity)
    {
        View view = activity.getCurrentFocus();
        // With nothing focused there is no window token to hide from, so the call is skipped.
        if (view != null)
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void onAccount(View view)
    {
        startActivity(new Intent(this, AccountMenuActivity.class));
    }

    public void onConnectWithUs(View view)
    {
        startActivity(new Intent(this, ConnectActivity.class));
    }

    public void onDigitalLibraryCard(View view)
    {
        startActivity(new Intent(this, DigitalLibraryCardActivity.class));
    }
}
