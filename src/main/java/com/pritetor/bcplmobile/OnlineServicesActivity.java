/*
 * Digital library screen. onCreate inflates layout_digitallibrary into the activity_main stub,
 * sets the title label and reports the screen view to analytics. Each other handler ignores the
 * view it receives and opens one fixed web address in the inherited custom tab. Adding a service
 * means adding one more handler of the same shape.
 */
package com.pritetor.bcplmobile;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

public class OnlineServicesActivity extends CTBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set and the stub inflated before super.onCreate, so the inherited setup
        // sees the finished view tree.
        setContentView(R.layout.activity_main);

        screenName = "DIGITAL LIBRARY";

        lblTopTitle = (TextView)findViewById(R.id.lblTopTitle);
        lblTopTitle.setText(screenName);

        ViewStub stub = (ViewStub) findViewById(R.id.includeLayout);
        stub.setLayoutResource(R.layout.layout_digitallibrary);
        stub.inflate();

        super.onCreate(savedInstanceState);

        gaTracker.setScreenName(screenName);
        gaTracker.send(new HitBuilders.AppViewBuilder().build());
    }

    public void onZinio(View v) {
        // Addresses are passed to Uri.parse exactly as written, whether they use http or https.
        customTabsIntent.launchUrl(this, Uri.parse("https://magazines.library.example/"));
    }

    public void onOverdrive(View v){
        customTabsIntent.launchUrl(this, Uri.parse("http://kyunbound.lib.overdrive.com/"));
    }

    public void onFreegal(View v){
        customTabsIntent.launchUrl(this, Uri.parse("https://music.library.example/"));
    }

    public void onMango(View v){
        // This handler opens an app store listing in the custom tab rather than a library web
        // page.
        customTabsIntent.launchUrl(this, Uri.parse("https://play.google.com/store/apps/details?id=com.mango.android&hl=en_US"));
    }

    public void onUniversalClass(View v){
        customTabsIntent.launchUrl(this, Uri.parse("http://classes.library.example/barcode-login.htm?enter+code"));
    }

    public void onChronicle(View v){
        customTabsIntent.launchUrl(this, Uri.parse("http://library.example/cbc/doku.php"));
    }

}
