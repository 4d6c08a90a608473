/*
 * Shows a patron's digital library card: the barcode number, name, expiry text and a CODE_128
 * barcode image drawn with ZXing. onCreate inflates the card layout into the activity_main stub
 * before calling the superclass onCreate, fills the views from the first stored account and wires
 * a swipe listener. A left swipe with more than one stored account calls switchCard, which moves
 * currentCardIndex to the next account, wrapping round, and refills the same views.
 * createBarcodeBitmap turns a one-row barcode matrix into a bitmap by stretching each module into
 * a full-height column.
 */
package com.pritetor.bcplmobile;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import ctaccountsmanager.CTPatronAccount;

import java.util.Arrays;

public class DigitalLibraryCardActivity extends CTDigitalLibraryCardActivity {
    TextView lblPatronName;
    TextView lblPatronBarcode;
    TextView lblPatronExpiration;
    ImageView imgLibraryCard;
    ImageView imgBarcode;
    RelativeLayout swipeArea;
    /**
     * Position in the stored accounts list of the card on screen; onCreate shows position 0, so
     * counting starts there.
     */
    int currentCardIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The content view and stub inflation happen before super.onCreate, so the card layout's
        // views already exist when the superclass runs.
        setContentView(R.layout.activity_main);

        screenName = "DIGITAL LIBRARY CARD";

        ViewStub stub = (ViewStub) findViewById(R.id.includeLayout);
        stub.setLayoutResource(R.layout.layout_digitalcard);
        stub.inflate();
        super.onCreate(savedInstanceState);
        lblPatronBarcode = (TextView)findViewById(R.id.lblBarcode);
        lblPatronName = (TextView) findViewById(R.id.lblName);
        lblPatronExpiration = (TextView) findViewById(R.id.lblExpiration);
        imgLibraryCard = (ImageView)findViewById(R.id.imgLibraryCard);
        imgBarcode = (ImageView)findViewById(R.id.imgBarcode);
        swipeArea = (RelativeLayout)findViewById(R.id.swipeArea);
        final Context context = getApplicationContext();

        swipeArea.setOnTouchListener(new OnSwipeTouchListener(context){

            // Only a left swipe changes the card, and only when there is another account to show;
            // with a single account the swipe is just logged.
            public void onSwipeLeft(){
                Log.e("Swipe", "Swiped Left");
                //IF WE HAVE MORE THAN ONE, WE CAN SWITCH
                if(accountManager.numberOfAccounts() > 1){
                    switchCard();
                }
             }

            // Right swipes are only logged, so cards cycle in one direction.
            public void onSwipeRight(){
                Log.e("Swipe", "Swiped Right");
            }
        });

        //GET THE PATRON ACCOUNT
        CTPatronAccount patronAccount = accountManager.getAllStoredAccounts().get(0);

        // Reaching here needs at least one stored account, since get(0) throws on an empty list.
        // The barcode image (260 by 60 dp) is built last, so a WriterException leaves the three
        // labels filled and only the image unchanged.
        try {
            //BARCODE NUMBER ON DIGITAL LIBRARY CARD
            lblPatronBarcode.setText(patronAccount.barcode);

            //PATRON NAME ON DIGITAL LIBRARY CARD
            lblPatronName.setText(patronAccount.name);

            //PATRON EXPIRATION ON DIGITAL LIBRARY CARD
            lblPatronExpiration.setText("Expires: " + patronAccount.expirationDate);

            //PATRON BARCODE ON DIGITAL LIBRARY CARD
            imgBarcode.setImageBitmap(createBarcodeBitmap(patronAccount.barcode, densityPixelsToPixels(260), densityPixelsToPixels(60)));

        } catch (WriterException e) {
            e.printStackTrace();
        }

        // The screen name is set on the tracker before the hit is sent, because the view hit is
        // built without naming the screen itself.
        gaTracker.setScreenName(screenName);
        gaTracker.send(new HitBuilders.AppViewBuilder().build());
    }

    public void switchCard(){
        // The count is read on every call, so it follows accounts added or removed since the last
        // swipe.
        int count = accountManager.numberOfAccounts();
        Log.e("COUNT", String.valueOf(count));
        Log.e("CURRENT CARD", String.valueOf(currentCardIndex));

        currentCardIndex = currentCardIndex + 1;
        // Wraps past the last account: with 3 accounts the index goes 0, 1, 2, 0. If the list has
        // shrunk, for example from index 2 to a single account, the index becomes 3, which is at
        // least 1, so it also resets to 0.
        if(currentCardIndex >= count){
            Log.e("RESET", "SHOULD BE RESETTING BACK TO FIRST CARD");
            currentCardIndex = 0;
        }

        // Refills the same views as onCreate, replacing the previous card's contents.
        CTPatronAccount patronAccount = accountManager.getAllStoredAccounts().get(currentCardIndex);

        try {
            //BARCODE NUMBER ON DIGITAL LIBRARY CARD
            lblPatronBarcode.setText(patronAccount.barcode);

            //PATRON NAME ON DIGITAL LIBRARY CARD
            lblPatronName.setText(patronAccount.name);

            //PATRON EXPIRATION ON DIGITAL LIBRARY CARD
            lblPatronExpiration.setText("Expires: " + patronAccount.expirationDate);

            //PATRON BARCODE ON DIGITAL LIBRARY CARD
            imgBarcode.setImageBitmap(createBarcodeBitmap(patronAccount.barcode, densityPixelsToPixels(260), densityPixelsToPixels(60)));

        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Encodes data as CODE_128 at the requested width with a height of one row. It then paints
     * each matrix column as a solid stripe barHeight pixels tall. The bitmap takes its width from
     * the matrix, not from barWidth.
     */
    private Bitmap createBarcodeBitmap(String data, int barWidth, int barHeight) throws WriterException {
        final int WHITE = 0xFFFFFFFF;
        final int BLACK = 0xFF000000;

        MultiFormatWriter writer = new MultiFormatWriter();

        // The value is URI-encoded first, so characters such as spaces become percent escapes in
        // the barcode content; for example, A 1 is encoded as A%201.
        String finalData = Uri.encode(data);

        // One row is enough, because every column of a one-dimensional barcode has a single colour
        // from top to bottom.
        BitMatrix bm = writer.encode(finalData, BarcodeFormat.CODE_128, barWidth, 1);
        int width = bm.getWidth();

        Bitmap imageBitmap = Bitmap.createBitmap(width, barHeight, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < width; i++) {
            int[] column = new int[barHeight];
            // Each column array is filled with the colour of that column in row 0, then written
            // one pixel wide and barHeight pixels tall with a stride of 1.
            Arrays.fill(column, bm.get(i, 0) ? BLACK : WHITE);
            imageBitmap.setPixels(column, 0, 1, i, 0, 1, barHeight);
        }
        return imageBitmap;
    }
}
