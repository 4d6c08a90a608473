/*
 * List adapter that draws one row per patron item, using the hold row layout for CTHoldItem
 * entries and the checkout row layout for CTCheckoutItem entries. Each row shows a title cut to
 * 150 characters and a status, and its background color marks ready or frozen holds and overdue
 * checkouts.
 */
package com.pritetor.bcplmobile;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctaccountsmanager.CTCheckoutItem;
import ctaccountsmanager.CTHoldItem;

import java.util.List;

public class CTAccountItemsAdapter extends ArrayAdapter<Object>
{
    String response;
    Context context;
    int resource;

    public CTAccountItemsAdapter(Context context, int resource, List<Object> items)
    {
        super(context, resource, items);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        // Get the data item for this position
        Object item = getItem(position);
        LinearLayout newView;

        // Both branches build a new row container and inflate the layout that matches the item
        // type, so a recycled convertView is not reused here.
        if (convertView == null)
        {
            newView = new LinearLayout(getContext());
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if(item instanceof CTHoldItem)
                vi.inflate(R.layout.cell_hold, newView, true);
            else if(item instanceof CTCheckoutItem)
                vi.inflate(R.layout.cell_checkout, newView, true);
        }
        else
        {
            newView = new LinearLayout(getContext());
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if(item instanceof CTHoldItem)
                vi.inflate(R.layout.cell_hold, newView, true);
            else if(item instanceof CTCheckoutItem)
                vi.inflate(R.layout.cell_checkout, newView, true);
        }

        TextView lblTitle = (TextView) newView.findViewById(R.id.lblTitle);
        TextView lblStatus = (TextView) newView.findViewById(R.id.lblStatus);
        LinearLayout mainLayout = (LinearLayout)newView.findViewById(R.id.mainLayout);

        if(item instanceof CTHoldItem)
        {
            CTHoldItem holdItem = (CTHoldItem)item;
            String title = holdItem.title;

            // Titles over 150 characters keep their first 150 and gain three dots, so a
            // 200-character title shows as 153 characters, while one of exactly 150 stays whole.
            if(holdItem.title.length() > 150)
                lblTitle.setText(holdItem.title.substring(0, 150) + "...");
            else
                lblTitle.setText(title);

            lblStatus.setText(holdItem.status);

            if(holdItem.isReady == true)
                mainLayout.setBackgroundColor(Color.parseColor("#c6ffa1"));
            // Checked after the ready flag, so a hold that is both ready and frozen ends with the
            // frozen color.
            if(holdItem.isFrozen == true)
                mainLayout.setBackgroundColor(Color.parseColor("#cfdeff"));
        }
        else
        {
            // Any item that is not a CTHoldItem is treated as a checkout here.
            CTCheckoutItem checkoutItem = (CTCheckoutItem)item;
            String title = checkoutItem.title;

            if(checkoutItem.title.length() > 150)
                lblTitle.setText(checkoutItem.title.substring(0, 150) + "...");
            else
                lblTitle.setText(title);

            lblStatus.setText(checkoutItem.status);
            // Only overdue checkouts get a background color; other checkout rows keep whatever the
            // layout sets.
            if (checkoutItem.isOverdue)
                mainLayout.setBackgroundColor(Color.parseColor("#FFB2B2"));
        }

        return newView;
    }
}
