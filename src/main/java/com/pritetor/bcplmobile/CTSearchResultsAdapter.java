/*
 * Fills each row of a search-results list from a CTSearchResult, putting its title, material and
 * author into three labels and loading its cover asynchronously into a FetchableImageView. Rows
 * are reused through convertView, so every path sets the cover. The default cover drawable is used
 * when the URL is not valid, when the fetch fails, when setting up the fetch throws, or when the
 * fetched bitmap is under 5 pixels wide.
 */
package com.pritetor.bcplmobile;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applidium.shutterbug.FetchableImageView;

import ctsearchmanager.CTSearchResult;

import java.util.List;

public class CTSearchResultsAdapter extends ArrayAdapter<CTSearchResult>{

    Context context;

    String response;

    int resource;

    /**
     * The layout id is kept so getView can inflate it for new rows, and getItem reads from the
     * list handed to ArrayAdapter.
     */
    public CTSearchResultsAdapter(Context context, int resource, List<CTSearchResult> result) {
        super(context, resource, result);

        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout itemView;
        final CTSearchResult listItem = getItem(position);

        // A new row is a LinearLayout with the item layout inflated into it, which is why a
        // recycled convertView can be cast back to LinearLayout.
        if (convertView == null) {
            itemView = new LinearLayout(getContext());
            String inflater = Context.LAYOUT_INFLATER_SERVICE;
            LayoutInflater li;
            li = (LayoutInflater) getContext().getSystemService(inflater);
            li.inflate(resource, itemView, true);
        } else {
            itemView = (LinearLayout) convertView;
        }

        TextView lblTitle = (TextView) itemView.findViewById(R.id.lblTitle);
        TextView lblMaterial = (TextView) itemView.findViewById(R.id.lblMaterial);
        TextView lblAuthor = (TextView) itemView.findViewById(R.id.lblAuthor);

        lblTitle.setText(listItem.title);
        lblMaterial.setText(listItem.material);
        lblAuthor.setText(listItem.author);


        //Set the image of the book
        final FetchableImageView image = (FetchableImageView)itemView.findViewById(R.id.coverImage);
        // URLUtil.isValidUrl is false for a null or empty cover address, so such items go straight
        // to the default cover.
        if(URLUtil.isValidUrl(listItem.coverImage)){
            try {
                // The listener is set before setImage starts the fetch and captures this row's
                // image view; a fetched bitmap 1 pixel wide, for example, is replaced by the
                // default cover.
                image.setListener(new FetchableImageView.FetchableImageViewListener() {
                    @Override
                    public void onImageFetched(Bitmap bitmap, String url) {
                        if(bitmap.getWidth()<5){
                            image.setImageResource(R.drawable.defaultcover);
                        }
                    }

                    @Override
                    public void onImageFailure(String url) {
                        image.setImageResource(R.drawable.defaultcover);
                    }
                }); // Assign a listener
                image.setImage(listItem.coverImage, R.drawable.defaultcover); // Set an optional placeholder image to appear until the asynchronous download completes.

            }catch(Exception e){
                image.setImageResource(R.drawable.defaultcover);
            }
        }else{
            // Setting the default here also replaces any cover left on a recycled row.
            image.setImageResource(R.drawable.defaultcover);
        }

        return itemView;
    }
}
