/*
 * Account menu screen whose button handlers decide what to open by how many patron accounts the
 * account manager holds. With none, they show a dialog asking the user to configure an account.
 * Viewing a record opens CTAccountItemsChoiceActivity directly for a single account, or first asks
 * the user to pick one when there are several, passing the account as Gson JSON in CHOSENACCOUNT.
 * Subclasses reuse showAccountConfigurationMessage and can override the handlers.
 */
package com.pritetor.bcplmobile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.Gson;

import ctaccountsmanager.CTPatronAccount;

import java.util.List;

public class CTAccountMenuActivity extends CTBaseActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_main);
        screenName = "MY ACCOUNT";
        lblTopTitle = (TextView)findViewById(R.id.lblTopTitle);
        lblTopTitle.setText(screenName);
        ViewStub stub = (ViewStub) findViewById(R.id.includeLayout);
        stub.setLayoutResource(R.layout.layout_account);
        stub.inflate();
        // The screen-view hit is sent after the base setup, with screenName already set to MY
        // ACCOUNT, so it is tagged with that name.
        super.onCreate(savedInstanceState);
        gaTracker.setScreenName(screenName);
        gaTracker.send(new HitBuilders.AppViewBuilder().build());
    }

    /**
     * Click handler for viewing record from main menu. If there are no
     * accounts configured, it shows a message about the need to configure
     * accounts. If there is only one, it will open that account. If
     * multiple are configured, it allows the patron to select one.
     * @param view
     */
    public void onViewRecord(View view)
    {
        if(accountManager.numberOfAccounts() == 0)
            this.showAccountConfigurationMessage();

        // The three count checks are separate ifs but cover ranges that don't overlap, so only one
        // branch runs for any count.
        if(accountManager.numberOfAccounts() == 1)
        {
            // With exactly one account, index 0 is that account.
            CTPatronAccount account = accountManager.getAllStoredAccounts().get(0);
            Intent intent = new Intent(this, CTAccountItemsChoiceActivity.class);
            Gson gson = new Gson();
            intent.putExtra("CHOSENACCOUNT", gson.toJson(account));
            startActivity(intent);
        }

        if(accountManager.numberOfAccounts() > 1)
        {
            List<CTPatronAccount> patrons = accountManager.getAllStoredAccounts();
            // Names are copied in list order, so dialog position i matches account i.
            CharSequence accountNames[] = new CharSequence[patrons.size()];

            for (int i = 0; i < patrons.size(); i++)
            {
                CTPatronAccount account = patrons.get(i);
                accountNames[i] = account.name;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Pick an account");
            builder.setItems(accountNames, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    Log.e("viewrecord", "More accounts");
                    // The list is fetched again when the user taps, and the tapped position
                    // indexes it, so the manager has to return the accounts in the same order as
                    // when the names were built.
                    List<CTPatronAccount> patronList = accountManager.getAllStoredAccounts();
                    CTPatronAccount chosenAccount = patronList.get(which);
                    Intent intent = new Intent(getApplicationContext(),CTAccountItemsChoiceActivity.class);
                    Gson gson = new Gson();
                    intent.putExtra("CHOSENACCOUNT", gson.toJson(chosenAccount));
                    startActivity(intent);
                }
            });
            builder.show();
        }
    }

    @Override
    public void onDigitalLibraryCard(View view)
    {
        // Any count other than zero opens the card screen; the else-if test cannot be false at
        // that point.
        if(accountManager.numberOfAccounts() == 0)
            this.showAccountConfigurationMessage();
        else if(accountManager.numberOfAccounts() >= 1)
        {
            Intent intent = new Intent(this, CTDigitalLibraryCardActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Click handler for doing account setup.
     * @param view
     */
    public void onAccountSetup(View view)
    {
        Intent intent = new Intent(this, CTAccountSetupActivity.class);
        startActivity(intent);
    }

    /**
     * Shared no-accounts dialog, also called from the subclass AccountMenuActivity; Close only
     * dismisses it and the user stays on the menu.
     */
    protected void showAccountConfigurationMessage()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("No Accounts Configured");
        builder.setMessage("You have no accounts configured. You must configure an account before you can access this feature.")
                .setCancelable(true)
                .setPositiveButton("Close", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }
}
