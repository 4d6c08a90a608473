package com.pritetor.bcplmobile;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import ctutilities.CTConfigurationManager;

/**
 * The library's settings from library.json, in app storage or else bundled in res/raw.
 */
public class CTLibrary
{
    public boolean requiresPassword;
    /** Each network's name to an array whose first entry holds its webUrl. */
    public JSONObject socialMedia;
    /** Web pages by key, such as getcard and opacAccount. */
    public JSONObject websites;
    /** Address of the library's server, ending in a slash. */
    public String serverUrl;

    public CTLibrary(Context context)
    {
        try
        {
            JSONObject library = new JSONObject(new CTConfigurationManager(context).readConfiguration("library.json", R.raw.library));
            requiresPassword = library.getBoolean("requiresPassword");
            socialMedia = library.getJSONObject("socialMedia");
            websites = library.getJSONObject("websites");
            serverUrl = library.getString("serverUrl");
        }
        catch (JSONException e)
        {
            Log.e("Library", e.toString());
        }
    }
}
