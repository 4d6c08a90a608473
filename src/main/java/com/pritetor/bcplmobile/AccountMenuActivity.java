/*
 * Account menu screen that reuses the menu handlers of CTAccountMenuActivity but changes where
 * some buttons lead. Self checkout and the digital card need at least one stored account and
 * otherwise show the shared no-accounts dialog. Account setup and the account listing open
 * directly, and the get-card button opens a website in a custom tab.
 */
package com.pritetor.bcplmobile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

public class AccountMenuActivity extends CTAccountMenuActivity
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
        // CTAccountMenuActivity.onCreate sends the one screen-view hit, tagged with screenName.
        super.onCreate(savedInstanceState);
    }

    public void onSelfCheckout(View view)
    {
        // Zero stored accounts stops here with the dialog from CTAccountMenuActivity; any other
        // count starts self checkout.
        if(accountManager.numberOfAccounts() == 0)
            this.showAccountConfigurationMessage();
        else
        {
            Intent intent = new Intent(this, CTSelfCheckoutActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onAccountSetup(View view)
    {
        Intent intent = new Intent(this, CTAccountSetupActivity.class);
        startActivity(intent);
    }

    public void onAddAdditionalAccounts(View view)
    {
        Intent intent = new Intent(this, CTAccountListingActivity.class);
        startActivity(intent);
    }

    public void onGetLibraryCard(View view)
    {
        // The address is looked up by the key getcard and opened with customTabsIntent, outside
        // this activity's own layout.
        String lookupURL = getWebsiteByKey("getcard");
        customTabsIntent.launchUrl(this, Uri.parse(lookupURL));
    }

    @Override
    public void onDigitalLibraryCard(View view)
    {
        // Unlike the parent version, this opens DigitalLibraryCardActivity; the else-if test is
        // true for any count that is not zero.
        if(accountManager.numberOfAccounts() == 0)
            this.showAccountConfigurationMessage();
        else if(accountManager.numberOfAccounts() >= 1)
        {
            Intent intent = new Intent(this, DigitalLibraryCardActivity.class);
            startActivity(intent);
        }
    }
}
