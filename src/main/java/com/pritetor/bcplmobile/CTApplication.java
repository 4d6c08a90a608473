/*
 * Application startup that creates the single analytics tracker. It also starts downloading two
 * configuration files, library.json and androidinterface.json, from the same base address through
 * CTConfigurationManager.
 */
package com.pritetor.bcplmobile;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import ctutilities.CTConfigurationManager;

import java.util.HashMap;

public class CTApplication extends Application
{
    CTConfigurationManager configurationManager = null;

    private static final String PROPERTY_ID = "UA-XXXXXXXX-X";

    public enum TrackerName
    {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

    GoogleAnalytics analytics;
    Tracker tracker;

    public HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    synchronized public Tracker getTracker(TrackerName trackerId)
    {
        // Every tracker name gets the same tracker made in onCreate; trackerId is ignored.
        return tracker;
    }


    @Override
    public void onCreate()
    {
        super.onCreate();

        analytics = GoogleAnalytics.getInstance(this);
        tracker = analytics.newTracker(PROPERTY_ID);

        configurationManager = new CTConfigurationManager(this);
        configurationManager.downloadConfigurationFromUrl("library.json", "https://config.example/configurations/library/");

        configurationManager.downloadConfigurationFromUrl("androidinterface.json", "https://config.example/configurations/library/");
    }
}
