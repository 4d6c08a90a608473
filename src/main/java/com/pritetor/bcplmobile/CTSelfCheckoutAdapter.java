/*
 * Shows each checkout attempt stored by the self-check screen as a row. A Bundle whose success is
 * true displays its title and "Due: " plus its due date, while a failed one shows "Unable to
 * Checkout" above the barcode that was tried. Rows are reused through convertView.
 */
package com.pritetor.bcplmobile;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class CTSelfCheckoutAdapter extends ArrayAdapter<Bundle> {

    Context context;

    String response;

    int resource;

    public CTSelfCheckoutAdapter(Context context, int resource, List<Bundle> result) {
        super(context, resource, result);

        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout itemView;
        final Bundle listItem = getItem(position);

        // New rows wrap the inflated layout in a LinearLayout, so a recycled convertView is cast
        // back to that type.
        if (convertView == null) {
            itemView = new LinearLayout(getContext());
            String inflater = Context.LAYOUT_INFLATER_SERVICE;
            LayoutInflater li;
            li = (LayoutInflater) getContext().getSystemService(inflater);
            li.inflate(resource, itemView, true);
        } else {
            itemView = (LinearLayout) convertView;
        }

        TextView lblTitle = (TextView) itemView.findViewById(R.id.checkoutTitle);
        TextView dueDate = (TextView) itemView.findViewById(R.id.checkoutDueDate);

        //Test to see if checkout was successful or not
        boolean success = listItem.getBoolean("success");

        //Set the text for either successful or unsuccessful checkout
        if(success){
            // Reached only when success is true; a Bundle lacking that key reads as false and
            // takes the failure branch.
            lblTitle.setText(listItem.getString("title"));
            dueDate.setText("Due: "+listItem.getString("dueDate"));
        }else{
            lblTitle.setText("Unable to Checkout");
            // A failed row puts the barcode in the due-date label, so a refused scan shows the
            // barcode that was tried under the Unable to Checkout title.
            dueDate.setText(listItem.getString("barcode"));
        }


        return itemView;
    }
}
