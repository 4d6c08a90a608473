package com.pritetor.bcplmobile;

/**
 * Base of the digital library card screen.
 */
public class CTDigitalLibraryCardActivity extends CTBaseActivity
{
    public int densityPixelsToPixels(int dp)
    {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }
}
