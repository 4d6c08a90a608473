/*
 * Screen for one chosen patron that opens that patron's checkouts or holds, or the patron's record
 * on the library website. The patron arrives as Gson JSON in the CHOSENACCOUNT extra and is shown
 * by name and barcode. The checkouts and holds buttons serialize the patron into the same extra
 * for CTManageAccountItemsActivity and add a RequestType that selects the list.
 */
package com.pritetor.bcplmobile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.Gson;

import ctaccountsmanager.CTPatronAccount;

public class CTAccountItemsChoiceActivity extends CTBaseActivity
{
    CTPatronAccount chosenPatron;
    TextView lblPatronName;
    TextView lblViewRecord;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_main);

        screenName = "VIEW MY RECORD";
        lblTopTitle = (TextView)findViewById(R.id.lblTopTitle);
        lblTopTitle.setText(screenName);

        // The findViewById calls later in this method run after this inflate, so they can reach
        // views from layout_accountchoice.
        ViewStub stub = (ViewStub) findViewById(R.id.includeLayout);
        stub.setLayoutResource(R.layout.layout_accountchoice);
        stub.inflate();

        super.onCreate(savedInstanceState);

        //Set the correct patron name
        lblPatronName = (TextView)findViewById(R.id.lblPatronName);
        Intent i = getIntent();
        Gson gson = new Gson();
        String patronStore = i.getStringExtra("CHOSENACCOUNT");
        // Gson rebuilds the account from the JSON string written by the screen that started this
        // one.
        chosenPatron = gson.fromJson(patronStore, CTPatronAccount.class);
        lblPatronName.setText(chosenPatron.name + " - " + chosenPatron.barcode);

        gaTracker.setScreenName(screenName);
        gaTracker.send(new HitBuilders.AppViewBuilder().build());
    }

    public void onCheckouts(View view)
    {
        Intent intent = new Intent(this, CTManageAccountItemsActivity.class);

        Gson gson = new Gson();
        intent.putExtra("CHOSENACCOUNT", gson.toJson(this.chosenPatron));
        // The enum value picks the checkouts list; onHolds sends the same extras with HOLDS.
        intent.putExtra("RequestType", CTManageAccountItemsActivity.ManageAccountType.CHECKOUTS);
        startActivity(intent);
    }

    public void onHolds(View view)
    {
        Intent intent = new Intent(this, CTManageAccountItemsActivity.class);

        Gson gson = new Gson();
        intent.putExtra("CHOSENACCOUNT", gson.toJson(this.chosenPatron));
        intent.putExtra("RequestType", CTManageAccountItemsActivity.ManageAccountType.HOLDS);
        startActivity(intent);
    }

    public void onViewRecordOnline(View view)
    {
        String lookupURL = getWebsiteByKey("opacAccount");
        customTabsIntent.launchUrl(this, Uri.parse(lookupURL));
    }
}
