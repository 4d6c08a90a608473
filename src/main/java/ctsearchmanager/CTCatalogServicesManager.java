package ctsearchmanager;

import android.net.Uri;

import com.google.gson.Gson;

import ctutilities.CTServerRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Searches the library's catalogue. The results arrive in searchResults, which then goes to the
 * listener.
 */
public class CTCatalogServicesManager
{
    public interface CTCatalogServicesListener
    {
        void didReceiveResults(List<CTSearchResult> results);

        void didFailWithError(String errorMessage, int errorID);
    }

    public List<CTSearchResult> searchResults = new ArrayList<CTSearchResult>();
    public CTCatalogServicesListener listener;
    String serverUrl;

    public CTCatalogServicesManager(String serverUrl, CTCatalogServicesListener listener)
    {
        this.serverUrl = serverUrl;
        this.listener = listener;
    }

    /**
     * Finds the titles whose title or author holds searchTerms, of the given material unless
     * materialCode is empty. The server searches every branch, whatever location is given.
     */
    public void executeWithSearchQuery(String searchTerms, String materialCode, String location)
    {
        new CTServerRequest()
        {
            public void received(String body)
            {
                searchResults.clear();
                searchResults.addAll(Arrays.asList(new Gson().fromJson(body, CTSearchResult[].class)));
                listener.didReceiveResults(searchResults);
            }

            public void failed(String errorMessage)
            {
                listener.didFailWithError(errorMessage, 0);
            }
        }.send("GET", serverUrl + "search?terms=" + Uri.encode(searchTerms) + "&material=" + Uri.encode(materialCode));
    }
}
