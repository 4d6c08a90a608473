package ctutilities;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonParseException;

import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One request to a server. send runs it on a thread of its own; the answer then reaches received,
 * or the failure reaches failed, on the main thread after send has returned.
 */
public abstract class CTServerRequest implements Runnable
{
    String body;
    Exception error;

    public abstract void received(String body) throws JSONException;

    public abstract void failed(String errorMessage);

    public void send(final String method, final String url)
    {
        new Thread(new Runnable()
        {
            public void run()
            {
                try
                {
                    body = request(method, url);
                }
                catch (IOException e)
                {
                    error = e;
                }
                new Handler(Looper.getMainLooper()).post(CTServerRequest.this);
            }
        }).start();
    }

    @Override
    public void run()
    {
        try
        {
            if (error != null)
                failed(error.toString());
            else
                received(body);
        }
        catch (JSONException | JsonParseException e)
        {
            failed(e.toString());
        }
    }

    /**
     * Sends the request and returns the answer's body. An answer that is not a success throws.
     */
    public static String request(String method, String url) throws IOException
    {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try
        {
            connection.setRequestMethod(method);
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int count; (count = in.read(buffer)) > 0; )
                out.write(buffer, 0, count);
            in.close();
            return out.toString("UTF-8");
        }
        finally
        {
            connection.disconnect();
        }
    }
}
