// Small replacement for shutterbug's FetchableImageView, which is not served: it shows the
// placeholder, fetches the image off the main thread, then shows it and tells the listener.
package com.applidium.shutterbug;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class FetchableImageView extends ImageView
{
    public interface FetchableImageViewListener
    {
        void onImageFetched(Bitmap bitmap, String url);

        void onImageFailure(String url);
    }

    private FetchableImageViewListener listener;
    private String url;

    public FetchableImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setListener(FetchableImageViewListener listener)
    {
        this.listener = listener;
    }

    public void setImage(final String url, int placeholderDrawableId)
    {
        this.url = url;
        setImageResource(placeholderDrawableId);
        // Each call downloads the URL again on a new thread with no cache, whereas shutterbug's
        // view loads through its manager, which keeps fetched images in memory and disk caches.
        new Thread(new Runnable()
        {
            public void run()
            {
                Bitmap bitmap = null;
                try
                {
                    InputStream in = new URL(url).openStream();
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                }
                catch (IOException e)
                {
                    // bitmap stays null: a failure
                }
                final Bitmap fetched = bitmap;
                new Handler(Looper.getMainLooper()).post(new Runnable()
                {
                    public void run()
                    {
                        if (!url.equals(FetchableImageView.this.url))
                            return; // the view shows another image now
                        if (fetched != null)
                            setImageBitmap(fetched);
                        if (listener == null)
                            return;
                        if (fetched != null)
                            listener.onImageFetched(fetched, url);
                        else
                            listener.onImageFailure(url);
                    }
                });
            }
        }).start();
    }
}
