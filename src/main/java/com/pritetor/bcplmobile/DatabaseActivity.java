package com.pritetor.bcplmobile;

import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Research tools list. Loads databases, optionally keeps only those whose subject equals the QUERY
 * extra, then filters live as the user types.
 */
public class DatabaseActivity extends CTBaseActivity {

    /**
     * databases holds every loaded entry. sortedDatabases is the filtered subset that backs the
     * adapter, so list positions index it.
     */
    ArrayList<CTDatabase> databases = null;
    ArrayList<CTDatabase> sortedDatabases = null;

    ListView listView;

    Button btnSearch;
    EditText txtSearchTerms;

    DatabaseResultsAdapter databaseAdapter;

    JSONArray databaseArray;

    protected String query;

    @Override
    public void onCreate(Bundle state) {
        setContentView(R.layout.activity_main);

        screenName = "RESEARCH TOOLS";

        lblTopTitle = (TextView)findViewById(R.id.lblTopTitle);

        lblTopTitle.setText(screenName);

        //Replace the included view with the appropriate layout
        ViewStub stub = (ViewStub) findViewById(R.id.includeLayout);
        stub.setLayoutResource(R.layout.layout_database);
        stub.inflate();

        super.onCreate(state);

        //initialize the list and search button
        listView = (ListView)findViewById(R.id.listView);
        btnSearch = (Button)findViewById(R.id.btnSearch);
        txtSearchTerms = (EditText)findViewById(R.id.txtSearchTerms);

        //Instantiate the ArrayList
        databases = new ArrayList<>();
        sortedDatabases = new ArrayList<>();

        //Check to see if a subject query is present
        if (getIntent().getExtras()!= null) {
            // Any extras at all switch on subject filtering. Without a QUERY key, query is null,
            // no subject equals it, and the list is empty.
            query = getIntent().getExtras().getString("QUERY");
        }


        //Set up the search - listener and box
        txtSearchTerms.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKeyboard(DatabaseActivity.this);
                    return true;
                }
                return false;
            }
        });

        //Set up a listener for text changes
        //Filter results as the text changes
        txtSearchTerms.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Rebuilds sortedDatabases on every edit. Empty text restores the whole list;
                // otherwise a case-insensitive substring match on description, subject or name
                // decides. For example, "hist" matches the subject "History".
                sortedDatabases.clear();

                //If the search string is zero then refill with whole list
                if (s.length() == 0) {
                    sortedDatabases.addAll(databases);
                    // databaseAdapter is assigned at the end of onCreate, before any typing can
                    // fire this listener.
                    databaseAdapter.notifyDataSetChanged();
                } else {
                    //Go through each database
                    for (int i = 0; i < databases.size(); i++) {
                        CTDatabase thisDatabase = databases.get(i);

                        //Match the search text against the description, subject and name
                        if (thisDatabase.databaseDescription.toLowerCase().contains(s.toString().toLowerCase()) || thisDatabase.databaseSubject.toLowerCase().contains(s.toString().toLowerCase()) || thisDatabase.databaseName.toLowerCase().contains(s.toString().toLowerCase())) {
                            sortedDatabases.add(thisDatabase);

                            Log.e("stext", s.toString().toLowerCase());
                            Log.e("subject", thisDatabase.databaseSubject.toLowerCase());
                        }

                        //Notify that the data has changed
                        databaseAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes sortedDatabases, the same list the adapter shows.
                CTDatabase thisDatabase = sortedDatabases.get(position);

                //Create the web intent
                customTabsIntent.launchUrl(DatabaseActivity.this, Uri.parse(thisDatabase.databaseLink));
            }
        });

        listView.requestFocus();

        try {
            Resources res = getResources();

            databaseArray = getDatabases();

            InputStream in = res.openRawResource(R.raw.databases);

            byte[] b = new byte[in.available()];
            in.read(b);
            in.close();

            Bundle gotBundle = getIntent().getExtras();

            //Add each item in the server's JSON
            if(databaseArray!=null) {
                for (int i = 0; i < databaseArray.length(); i++) {
                    JSONObject databaseJson = databaseArray.getJSONObject(i);

                    CTDatabase thisDatabase = new CTDatabase();

                    //Get each JSON object name for the database
                    thisDatabase.databaseName = databaseJson.getString("title");

                    //Get the databases's subject
                    thisDatabase.databaseSubject = databaseJson.getString("subjects");

                    //Get the database's description
                    thisDatabase.databaseDescription = databaseJson.getString("description");

                    //Get the database's web link
                    thisDatabase.databaseLink = databaseJson.getString("link");

                    thisDatabase.databaseAppLink = "";


                    //If the bundle is null then it's not a search link
                    if (gotBundle == null) {
                        databases.add(thisDatabase);
                    } else {
                        //Otherwise check to see if the database matches what
                        //What we're looking for
                        if (thisDatabase.databaseSubject.equals(query)) {
                            databases.add(thisDatabase);
                        }
                    }
                }
            }

        } catch (IOException ie) {
            Log.e("IOException", ie.toString());
        } catch (JSONException je) {
            Log.e("JSONExcpetion", je.toString());
        }

        // Runs even after a caught exception, so the list shows whatever loaded up to that point.
        sortedDatabases.addAll(databases);
        databaseAdapter = new DatabaseResultsAdapter(this, R.layout.cell_database, sortedDatabases);
        listView.setAdapter(databaseAdapter);

        //GOOGLE ANALYTICS SCREEN TRACKING
        gaTracker.setScreenName(screenName);
        gaTracker.send(new HitBuilders.AppViewBuilder().build());
    }

    /**
     * Reads databases.json from app storage line by line; dropping line breaks leaves valid JSON
     * intact. Any failure, such as a missing file or bad JSON, falls back to the bundled raw
     * resource. If that also fails, an empty array is returned.
     */
    protected JSONArray getDatabases() {
        //Initialize the return JSONArray
        JSONArray databaseArray = new JSONArray();

        try {
            //Try getting the JSON array from the file
            InputStream inputStream = openFileInput("databases.json");

            if ( inputStream != null ) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();

                while ( (receiveString = bufferedReader.readLine()) != null ) {
                    stringBuilder.append(receiveString);
                }

                inputStream.close();

                return new JSONArray(stringBuilder.toString());
            }

        }catch (Exception e){
            Log.e("Error", e.toString());

            try{
                //Get the initialization file from raw
                InputStream in = getResources().openRawResource(R.raw.databases);
                // available() is taken as the full size of the raw resource, and a single read
                // fills the buffer.
                byte[] b = new byte[in.available()];
                in.read(b);
                in.close();

                databaseArray = new JSONArray(new String(b));
            }catch(Exception ee){
            }

        }

        return databaseArray;
    }
}
