package ctsearchmanager;

/**
 * One title found in the library's catalogue; coverImage is the URL of its cover, if it has one.
 */
public class CTSearchResult
{
    public String title;
    public String material;
    public String author;
    public String coverImage;
}
