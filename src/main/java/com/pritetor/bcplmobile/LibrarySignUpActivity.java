/*
 * Sign-up screen that inflates layout_digitalcard into the activity_main stub, runs the superclass
 * onCreate, then reports the screen name to analytics; it sets no title label and has no handlers
 * of its own.
 */
package com.pritetor.bcplmobile;

import android.os.Bundle;
import android.view.ViewStub;

import com.google.android.gms.analytics.HitBuilders;

public class LibrarySignUpActivity extends CTBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);

        screenName = "LIBRARY CARD SIGN-UP";

        ViewStub stub = (ViewStub) findViewById(R.id.includeLayout);
        stub.setLayoutResource(R.layout.layout_digitalcard);
        stub.inflate();
        super.onCreate(savedInstanceState);
        gaTracker.setScreenName(screenName);
        gaTracker.send(new HitBuilders.AppViewBuilder().build());
    }
}
