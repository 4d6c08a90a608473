/*
 * Catalog search screen built on CTSearchCatalogActivity, from which it inherits the search field,
 * list view, adapter, material code and catalog services manager. onSearch rejects empty terms,
 * shows a progress dialog and starts the query. The outcome then arrives through didReceiveResults
 * or didFailWithError, and each of them cancels that dialog. Here super.onCreate runs before the
 * title label lookup, the reverse of the screens that inflate their own stub.
 */
package com.pritetor.bcplmobile;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import ctsearchmanager.CTSearchResult;

import java.util.List;

public class SearchCatalogActivity extends CTSearchCatalogActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        screenName = "SEARCH COLLECTION";

        lblTopTitle = (TextView)findViewById(R.id.lblTopTitle);
        lblTopTitle.setText(screenName);

        gaTracker.setScreenName(screenName);
        gaTracker.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    public void onSearch(View v) {

        // Empty terms stop here with a dialog and no request. The text is not trimmed, so terms
        // made only of spaces still go to the search.
        if(txtSearchTerms.getText().toString().length() == 0){
            AlertDialog.Builder builder1 = new AlertDialog.Builder(this);

            builder1.setTitle("No Search Terms")
                    .setMessage("You must enter search terms.")
                    .setCancelable(true)
                    .setPositiveButton("Close",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
            AlertDialog alert11 = builder1.create();
            alert11.show();
            return;
        }

        // pDialog is set before the query starts because both result callbacks cancel it.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Searching");
        pDialog.show();
        // The typed terms and the inherited materialCode are passed through, with an empty string
        // as the third argument.
        catalogServicesManager.executeWithSearchQuery(txtSearchTerms.getText().toString(), materialCode, "");
    }
    @Override
    public void didFailWithError(String errorMessage, int errorID) {
        // Shows a generic error; errorMessage and errorID are not displayed.
        pDialog.cancel();
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setTitle("Error")
                .setMessage("There was an error retrieving results. Please try again later.")
                .setCancelable(true)
                .setPositiveButton("Close",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    @Override
    public void didReceiveResults(List<CTSearchResult> results) {
        // The results parameter is not read. The method refreshes searchResultsAdapter and
        // attaches it to listView, so the list shows whatever that adapter already holds.
        pDialog.cancel();
        searchResultsAdapter.notifyDataSetChanged();
        listView.setAdapter(searchResultsAdapter);
        searchResultsAdapter.notifyDataSetChanged();
    }
}
