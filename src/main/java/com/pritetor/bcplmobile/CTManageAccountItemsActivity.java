/*
 * Loads one patron's checkouts or holds through the account manager and lists them. The intent
 * carries the request type, which picks both the title and the manager call, and the patron as
 * JSON. The activity makes itself the manager's items listener before asking, then shows a loading
 * dialog; the answer later closes that dialog and either appends the items to the list the adapter
 * reads or shows an error.
 */
package com.pritetor.bcplmobile;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.Gson;

import ctaccountsmanager.CTAccountManager;
import ctaccountsmanager.CTPatronAccount;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the checkouts or the holds, as RequestType asks, of the patron in CHOSENACCOUNT, as the
 * library's server has them now.
 */
public class CTManageAccountItemsActivity extends CTBaseActivity implements CTAccountManager.CTAccountItemsListener
{
    public enum ManageAccountType
    {
        CHECKOUTS,
        HOLDS
    }

    ListView listView;
    List<Object> accountItems = new ArrayList<Object>();
    CTAccountItemsAdapter accountItemsAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_main);
        ManageAccountType requestType = (ManageAccountType) getIntent().getSerializableExtra("RequestType");
        // The title is the enum name, for example HOLDS.
        screenName = requestType.name();
        lblTopTitle = (TextView)findViewById(R.id.lblTopTitle);
        lblTopTitle.setText(screenName);
        ViewStub stub = (ViewStub) findViewById(R.id.includeLayout);
        stub.setLayoutResource(R.layout.layout_list);
        stub.inflate();
        super.onCreate(savedInstanceState);

        listView = (ListView)findViewById(R.id.listView);
        accountItemsAdapter = new CTAccountItemsAdapter(this, R.layout.cell_checkout, accountItems);
        listView.setAdapter(accountItemsAdapter);

        CTPatronAccount chosenPatron = new Gson().fromJson(getIntent().getStringExtra("CHOSENACCOUNT"), CTPatronAccount.class);
        // Set before the request, because the manager hands its answer to whichever listener is
        // set when the answer arrives.
        accountManager.accountItemsListener = this;
        if (requestType == ManageAccountType.CHECKOUTS)
            accountManager.getCheckouts(chosenPatron);
        else
            accountManager.getHolds(chosenPatron);
        // Showing the dialog after sending still works, as answers are posted to the main thread
        // and cannot run until onCreate returns.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();

        gaTracker.setScreenName(screenName);
        gaTracker.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    public void didReceiveItems(List<Object> items)
    {
        pDialog.cancel();
        // Items are CTCheckoutItem or CTHoldItem objects; appending them to accountItems is what
        // the adapter sees.
        accountItems.addAll(items);
        accountItemsAdapter.notifyDataSetChanged();
    }

    @Override
    public void didFailWithError(String errorMessage, int code)
    {
        // Neither errorMessage nor code is shown; the user gets a fixed message.
        pDialog.cancel();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Error")
                .setMessage("There was an error retrieving account details. Please try again later.")
                .setCancelable(true)
                .setPositiveButton("Close", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }
}
