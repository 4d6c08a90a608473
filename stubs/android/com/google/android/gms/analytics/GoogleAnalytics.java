// Stand-in for Google Analytics, whose library is not served: it hands out trackers that log
// their hits and send them nowhere.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics
{
    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context)
    {
        if (instance == null)
            instance = new GoogleAnalytics();
        return instance;
    }

    public Tracker newTracker(String propertyId)
    {
        return new Tracker(propertyId);
    }
}
