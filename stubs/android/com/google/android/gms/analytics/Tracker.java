// Stand-in for Google Analytics' tracker: it logs each hit with its screen name.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker
{
    private final String propertyId;
    private String screenName;

    Tracker(String propertyId)
    {
        this.propertyId = propertyId;
    }

    public void setScreenName(String screenName)
    {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit)
    {
        Log.d("Analytics", propertyId + " " + screenName + " " + hit);
    }
}
