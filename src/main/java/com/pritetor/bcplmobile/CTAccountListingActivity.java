/*
 * Lists every stored patron account, with an add button and a remove button on each row. onCreate
 * reads the accounts from the account manager once into patronAccounts, which backs
 * CTAccountListingAdapter. Each remove button carries its row position as a tag, and removeAccount
 * uses it to find the account and ask the manager to drop it by barcode.
 */
package com.pritetor.bcplmobile;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import ctaccountsmanager.CTPatronAccount;

import java.util.List;

public class CTAccountListingActivity extends CTBaseActivity
{
    ListView listView;
    Button btnAddAccount;
    List<CTPatronAccount> patronAccounts = null;
    CTAccountListingAdapter accountListingAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_main);
        screenName = "ACCOUNTS";
        ViewStub stub = (ViewStub) findViewById(R.id.includeLayout);
        stub.setLayoutResource(R.layout.layout_accountlisting);
        stub.inflate();

        super.onCreate(savedInstanceState);
        listView = (ListView)findViewById(R.id.listView);
        btnAddAccount = (Button)findViewById(R.id.btnAddAccount);

        // Read only here, so later notifyDataSetChanged calls redraw from this same list object
        // without asking the manager again.
        patronAccounts = accountManager.getAllStoredAccounts();
        Log.e("ACCOUNTS", patronAccounts.toString());
        accountListingAdapter = new CTAccountListingAdapter(this, R.layout.cell_account, patronAccounts);
        accountListingAdapter.notifyDataSetChanged();
        listView.setAdapter(accountListingAdapter);
        accountListingAdapter.notifyDataSetChanged();

        lblTopTitle = (TextView)findViewById(R.id.lblTopTitle);
        lblTopTitle.setText(screenName);

        gaTracker.setScreenName(screenName);
        gaTracker.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Redraws the rows when the user comes back, for example from the setup screen opened by
        // onAddAccount.
        accountListingAdapter.notifyDataSetChanged();
    }

    public void onAddAccount(View view)
    {
        Intent intent = new Intent(this, CTAccountSetupActivity.class);
        startActivity(intent);
    }

    public void removeAccount(View view)
    {
        // The tag is the boxed row position set by CTAccountListingAdapter.getView, so the index
        // follows the order of patronAccounts.
        int index = (Integer)view.getTag();
        CTPatronAccount account = patronAccounts.get(index);
        accountManager.removeAccountWithBarcode(account.barcode);
        accountListingAdapter.notifyDataSetChanged();
    }
}
