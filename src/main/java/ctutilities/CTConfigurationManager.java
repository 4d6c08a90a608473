package ctutilities;

import android.content.Context;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * Downloads the app's configuration files into app storage, and reads them from there or, until a
 * download has landed, from the copy bundled with the app.
 */
public class CTConfigurationManager
{
    /**
     * The setting: when this system property is set, its URL stands in place of every base URL.
     */
    public static final String CONFIGURATION_URL = "ctutilities.configuration.url";

    Context context;

    public CTConfigurationManager(Context context)
    {
        this.context = context;
    }

    public void downloadConfigurationFromUrl(final String fileName, String baseUrl)
    {
        final String url = System.getProperty(CONFIGURATION_URL, baseUrl) + fileName;
        new Thread(new Runnable()
        {
            public void run()
            {
                try
                {
                    // Written aside, then renamed, so that readers never see half a file.
                    FileOutputStream out = context.openFileOutput(fileName + ".part", Context.MODE_PRIVATE);
                    out.write(CTServerRequest.request("GET", url).getBytes("UTF-8"));
                    out.close();
                    context.getFileStreamPath(fileName + ".part").renameTo(context.getFileStreamPath(fileName));
                }
                catch (IOException e)
                {
                    Log.e("Configuration", "Could not download " + url + ": " + e);
                }
            }
        }).start();
    }

    public String readConfiguration(String fileName, int bundledResource)
    {
        InputStream in;
        try
        {
            in = context.openFileInput(fileName);
        }
        catch (FileNotFoundException e)
        {
            in = context.getResources().openRawResource(bundledResource);
        }
        Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
        String text = scanner.next();
        scanner.close();
        return text;
    }
}
