/*
 * Fetches the library's events once, when the screen is created, and lists each with its title and
 * date. The events list is shared: the adapter reads it, the request callback appends to it and
 * then notifies the adapter, and the click listener looks up the tapped row's url in it by
 * position. Layout, title and list stub come first, then the base onCreate, which supplies
 * currentLibrary, customTabsIntent and gaTracker for the later steps.
 */
package com.pritetor.bcplmobile;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import ctutilities.CTServerRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The library's events from its server, each with its title and date. A tap opens the event's page
 * in the custom tab.
 */
public class CTEventsActivity extends CTBaseActivity
{
    ListView listView;
    List<Map<String, String>> events = new ArrayList<Map<String, String>>();
    SimpleAdapter eventsAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_main);
        screenName = "EVENTS";
        lblTopTitle = (TextView)findViewById(R.id.lblTopTitle);
        lblTopTitle.setText(screenName);
        ViewStub stub = (ViewStub) findViewById(R.id.includeLayout);
        stub.setLayoutResource(R.layout.layout_list);
        stub.inflate();
        // Must come before the request and tracker lines below, which use fields this call sets.
        super.onCreate(savedInstanceState);

        listView = (ListView)findViewById(R.id.listView);
        eventsAdapter = new SimpleAdapter(this, events, android.R.layout.simple_list_item_2,
                new String[]{"title", "date"}, new int[]{android.R.id.text1, android.R.id.text2});
        listView.setAdapter(eventsAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Rows appear in the same order as events, so position indexes the list directly.
                customTabsIntent.launchUrl(CTEventsActivity.this, Uri.parse(events.get(position).get("url")));
            }
        });

        new CTServerRequest()
        {
            public void received(String body)
            {
                // The body must be a JSON array of objects with string values, such as [{"title":
                // "...", "date": "...", "url": "..."}]; a parse failure reaches failed instead of
                // this method.
                List<Map<String, String>> received = new Gson().fromJson(body, new TypeToken<List<Map<String, String>>>(){}.getType());
                events.addAll(received);
                eventsAdapter.notifyDataSetChanged();
            }

            public void failed(String errorMessage)
            {
                new AlertDialog.Builder(CTEventsActivity.this).setTitle("Error")
                        .setMessage("There was an error retrieving events. Please try again later.")
                        .setPositiveButton("Close", null).show();
            }
        }.send("GET", currentLibrary.serverUrl + "events");

        gaTracker.setScreenName(screenName);
        gaTracker.send(new HitBuilders.AppViewBuilder().build());
    }
}
