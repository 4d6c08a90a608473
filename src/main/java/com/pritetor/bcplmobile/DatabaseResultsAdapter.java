/*
 * Adapts a list of CTDatabase records for a list view. getView builds or reuses one row per item
 * from the layout resource given to the constructor, then copies each record's name, description
 * and subject strings into three text views found by id. The row layout must contain views with
 * the ids databaseName, databaseDescription and databaseSubjects, because each lookup result is
 * used without a null check.
 */
package com.pritetor.bcplmobile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class DatabaseResultsAdapter extends ArrayAdapter<CTDatabase> {

    Context context;
    /**
     * Layout resource id kept from the constructor, because getView inflates it for every new row.
     */
    int resource;
    String response;

    public DatabaseResultsAdapter(Context context, int resource, List<CTDatabase> items) {
        super(context, resource, items);
        this.resource = resource;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CTDatabase currentDatabase = getItem(position);

        LinearLayout databaseView;

        // Reuse the row view when possible, otherwise inflate a new one.
        if (convertView == null) {
            // Each new row is a LinearLayout that wraps the inflated resource (attach is true).
            // That is why the reuse branch below can cast convertView back to LinearLayout.
            databaseView = new LinearLayout(getContext());
            String inflater = Context.LAYOUT_INFLATER_SERVICE;
            LayoutInflater vi;
            vi = (LayoutInflater)getContext().getSystemService(inflater);
            vi.inflate(resource, databaseView, true);

        } else {
            databaseView = (LinearLayout) convertView;
        }

        TextView databaseTitle = (TextView) databaseView.findViewById(R.id.databaseName);
        TextView databaseDescription = (TextView) databaseView.findViewById(R.id.databaseDescription);
        TextView databaseSubjects = (TextView) databaseView.findViewById(R.id.databaseSubjects);

        // The three strings are copied on every call, so a reused row always shows the item at
        // this position and never the previous one.
        databaseTitle.setText(currentDatabase.databaseName);
        databaseDescription.setText(currentDatabase.databaseDescription);
        databaseSubjects.setText(currentDatabase.databaseSubject);

        return databaseView;
    }

}
