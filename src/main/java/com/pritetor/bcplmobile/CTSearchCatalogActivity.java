/*
 * Sets up catalogue search screens: it inflates the search layout, then creates a catalogue
 * manager on the library's server with this activity as listener, and an adapter over that
 * manager's own searchResults list. Subclasses supply onSearch and the listener methods; nothing
 * here attaches the adapter to listView or sets a title.
 */
package com.pritetor.bcplmobile;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ListView;

import ctsearchmanager.CTCatalogServicesManager;

/**
 * Catalogue search screen: search terms, a search button and the list of results. Its subclass
 * sends the search and shows the answer.
 */
public abstract class CTSearchCatalogActivity extends CTBaseActivity implements CTCatalogServicesManager.CTCatalogServicesListener
{
    EditText txtSearchTerms;
    /** Empty: every material. */
    String materialCode = "";
    CTCatalogServicesManager catalogServicesManager;
    ListView listView;
    CTSearchResultsAdapter searchResultsAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_main);
        ViewStub stub = (ViewStub) findViewById(R.id.includeLayout);
        stub.setLayoutResource(R.layout.layout_search);
        stub.inflate();
        super.onCreate(savedInstanceState);

        txtSearchTerms = (EditText)findViewById(R.id.txtSearchTerms);
        listView = (ListView)findViewById(R.id.listView);
        catalogServicesManager = new CTCatalogServicesManager(currentLibrary.serverUrl, this);
        // Sharing the manager's list means the adapter only needs notifying once results arrive.
        searchResultsAdapter = new CTSearchResultsAdapter(this, R.layout.cell_search, catalogServicesManager.searchResults);
    }

    public abstract void onSearch(View v);
}
