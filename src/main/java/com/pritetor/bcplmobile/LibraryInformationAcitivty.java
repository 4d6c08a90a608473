/*
 * Library information screen. onCreate inflates its layout into the activity_main stub, sets the
 * title label and reports the screen view to analytics. One handler opens the locations page in
 * the inherited custom tab, and the other starts ConnectActivity in place of the inherited
 * handler.
 */
package com.pritetor.bcplmobile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

public class LibraryInformationAcitivty extends CTBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView, the title lookup and stub inflation all come before super.onCreate, so
        // the page's views already exist when the superclass runs.
        setContentView(R.layout.activity_main);

        screenName = "LIBRARY INFORMATION";

        lblTopTitle = (TextView)findViewById(R.id.lblTopTitle);
        lblTopTitle.setText(screenName);

        ViewStub stub = (ViewStub) findViewById(R.id.includeLayout);
        stub.setLayoutResource(R.layout.layout_libraryinfo);
        stub.inflate();

        super.onCreate(savedInstanceState);

        gaTracker.setScreenName(screenName);
        gaTracker.send(new HitBuilders.AppViewBuilder().build());
    }

    public void onGeneralInformation(View v) {
        customTabsIntent.launchUrl(this, Uri.parse("http://www.library.example/mobile/locations/"));
    }

    @Override
    public void onConnectWithUs(View v){
        Intent intent = new Intent(this, ConnectActivity.class);
        startActivity(intent);
    }
}
