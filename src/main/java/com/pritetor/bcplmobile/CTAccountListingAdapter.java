/*
 * Adapter that fills one row per stored patron account with name, expiration date, barcode and
 * home library, most labels built as a prefix plus the account field. It also tags each row's
 * remove button with the row position, which CTAccountListingActivity.removeAccount reads back to
 * find the account.
 */
package com.pritetor.bcplmobile;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctaccountsmanager.CTPatronAccount;

import java.util.List;

public class CTAccountListingAdapter extends ArrayAdapter<CTPatronAccount>
{
    String response;
    Context context;
    int resource;

    public CTAccountListingAdapter(Context context, int resource, List<CTPatronAccount> items)
    {
        super(context, resource, items);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        // Get the data item for this position
        CTPatronAccount item = getItem(position);
        LinearLayout view;

        // A new row inflates the resource given to the constructor into a fresh LinearLayout; a
        // recycled row is reused as it is, so convertView has to come from this branch.
        if (convertView == null)
        {
            view = new LinearLayout(getContext());
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi.inflate(resource, view, true);
        }
        else
            view = (LinearLayout)convertView;

        TextView lblName = (TextView)view.findViewById(R.id.patronName);
        TextView lblExpirationDate = (TextView)view.findViewById(R.id.patronExpiration);
        TextView lblBarcode = (TextView)view.findViewById(R.id.patronBarcode);
        TextView lblHomeLibrary = (TextView)view.findViewById(R.id.patronHomeLibrary);

        LinearLayout btnRemove = (LinearLayout) view.findViewById(R.id.btnRemove);

        Log.d("Name: ", item.name);
        lblName.setText(item.name);

        lblExpirationDate.setText("Expires: " + item.expirationDate);
        Log.d("Expiration Date", item.expirationDate);

        lblBarcode.setText("Barcode: " + item.barcode);
        Log.d("Barcode:", item.barcode);

        lblHomeLibrary.setText("Home Library: " + item.homeLibrary);
        Log.d("Home Library:", item.homeLibrary);

        // Set on every call, so a recycled row's button points at its current position, not the
        // one it showed first.
        btnRemove.setTag(position);

        return view;
    }
}
