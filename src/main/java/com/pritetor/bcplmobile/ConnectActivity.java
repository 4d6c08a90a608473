/*
 * Screen of links to the library's social media. Each network handler reads the first entry of
 * that network's array in currentLibrary.socialMedia and opens its webUrl with an ACTION_VIEW
 * intent, while onTumblr and onGoodreads open fixed addresses in customTabsIntent. onCreate places
 * the connect layout in the stub before super.onCreate and records the screen view.
 */
package com.pritetor.bcplmobile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import org.json.JSONException;

public class ConnectActivity extends CTBaseActivity {

    @Override
    public void onCreate(Bundle state) {
        setContentView(R.layout.activity_main);

        screenName = "CONNECT WITH US";

        lblTopTitle = (TextView)findViewById(R.id.lblTopTitle);

        lblTopTitle.setText(screenName);

        //Replace the included view with the appropriate layout
        ViewStub stub = (ViewStub) findViewById(R.id.includeLayout);
        stub.setLayoutResource(R.layout.layout_connect);
        stub.inflate();

        super.onCreate(state);

        //GOOGLE ANALYTICS SCREEN TRACKING
        gaTracker.setScreenName(screenName);
        gaTracker.send(new HitBuilders.AppViewBuilder().build());
    }

    /**
     * A missing youtube key or an empty array throws JSONException, which is only printed, so the
     * tap opens nothing; onInstagram and onTwitter behave the same way.
     */
    public void onYoutube(View view) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(currentLibrary.socialMedia.getJSONArray("youtube").getJSONObject(0).getString("webUrl"))));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onInstagram(View view) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(currentLibrary.socialMedia.getJSONArray("instagram").getJSONObject(0).getString("webUrl"))));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same lookup, but a JSONException is dropped silently and the null check skips startActivity;
     * onPinterest works the same way.
     */
    public void onFacebook(View view) {
        Intent intent = null;
        try {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(currentLibrary.socialMedia.getJSONArray("facebook").getJSONObject(0).getString("webUrl")));
        } catch (JSONException e) {
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    public void onPinterest(View view) {
        Intent intent = null;
        try {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(currentLibrary.socialMedia.getJSONArray("pinterest").getJSONObject(0).getString("webUrl")));
        } catch (JSONException e) {
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    public void onTwitter(View view) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(currentLibrary.socialMedia.getJSONArray("twitter").getJSONObject(0).getString("webUrl"))));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a fixed address instead of reading socialMedia, as onGoodreads does.
     */
    public void onTumblr(View view) {
        customTabsIntent.launchUrl(this, Uri.parse("http://acme.example/"));
    }

    public void onGoodreads(View view) {
        customTabsIntent.launchUrl(this, Uri.parse("https://www.goodreads.com/group/show/acme"));
    }
}
