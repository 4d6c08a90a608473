/*
 * Drives the self-checkout screen for a registered patron. Items arrive as QR codes fed to the
 * scanner's camera callback or as barcodes typed into the Manual entry dialog. The tests check the
 * result alerts, the rows of the list, the shared receipt and the camera's lifecycle.
 */
package com.pritetor.bcplmobile;

import static com.pritetor.bcplmobile.AccountsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import ctutilities.CTServerRequest;

import me.dm7.barcodescanner.core.CameraWrapper;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

public class SelfCheckoutTest extends AppTestBase
{
    static final String BEN = "21000000000002";

    /**
     * Waits for the Manual entry dialog, types into the first child of its view and submits with
     * the negative button.
     */
    static void manualEntry(CTSelfCheckoutActivity checkout, String itemBarcode)
    {
        click(checkout, "Manual entry");
        AlertDialog entry = alert();
        ((EditText) ((ViewGroup) shadowOf(entry).getView()).getChildAt(0)).setText(itemBarcode);
        entry.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    }

    /** Shows the scanner a camera frame with a QR code of text in its framing rectangle. */
    static void scan(ZXingScannerView scanner, String text) throws Exception
    {
        // mCameraWrapper is a private field read by reflection; it is null until the scanner has
        // opened the camera, which is why the tests wait for it before scanning.
        Camera camera = ((CameraWrapper) ReflectionHelpers.getField(scanner, "mCameraWrapper")).mCamera;
        Camera.Size size = camera.getParameters().getPreviewSize();
        Rect rect = scanner.getFramingRectInPreview(size.width, size.height);
        // The square code fits the shorter side of the framing rectangle.
        int side = Math.min(rect.width(), rect.height());
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // Sized like an NV21 frame: width × height luminance bytes followed by half as many chroma
        // bytes, so 640 × 480 gives 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 255 is white in the luminance plane.
        Arrays.fill(frame, (byte) 255);
        for (int y = 0; y < side; y++)
            for (int x = 0; x < side; x++)
                if (code.get(x, y))
                    frame[(rect.top + y) * size.width + rect.left + x] = 0;
        scanner.onPreviewFrame(frame, camera);
    }

    /** Closes the latest alert with its Close button and returns its title and message. */
    static String closeAlert()
    {
        AlertDialog alert = alert();
        // Idling after the click lets the work posted by the button run before the title is read
        // and the next step begins.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(alert).getTitle() + ": " + shadowOf(alert).getMessage();
    }

    @Test
    public void checksOutScannedAndTypedItemsToThePatron() throws Exception
    {
        addAccount(BEN, "2222", "Ben Borrower");
        // Registers camera 0 with Robolectric so that the scanner has a camera to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        CTSelfCheckoutActivity checkout = start(CTSelfCheckoutActivity.class);
        ZXingScannerView scanner = (ZXingScannerView) ((ViewGroup) checkout.findViewById(R.id.cameraPreview)).getChildAt(0);
        waitFor(() -> ReflectionHelpers.getField(scanner, "mCameraWrapper") != null);
        scan(scanner, "31000000000004");
        assertEquals("Success: Request successful.", closeAlert());
        scan(scanner, "31000000000006");
        assertEquals("Success: Request successful.", closeAlert());
        manualEntry(checkout, "31000000000001");
        assertEquals("Unable to Checkout: Item is already checked out", closeAlert());
        ListView listView = checkout.findViewById(R.id.listView);
        ListAdapter rows = listView.getAdapter();
        // The failed item keeps a row: its title field reads Unable to Checkout and its due-date
        // field holds the item's barcode.
        assertEquals(3, rows.getCount());
        assertTrue(text(rows.getView(0, null, listView), R.id.checkoutDueDate).matches("Due: \\d{4}-\\d\\d-\\d\\d"));
        assertEquals("River Songs", text(rows.getView(0, null, listView), R.id.checkoutTitle));
        assertEquals("Night Trains", text(rows.getView(1, null, listView), R.id.checkoutTitle));
        assertEquals("Unable to Checkout 31000000000001", text(rows.getView(2, null, listView), R.id.checkoutTitle) + " " + text(rows.getView(2, null, listView), R.id.checkoutDueDate));
        // Asks the server directly for BEN's checkouts to confirm that the scanned item was
        // recorded there, not only listed.
        String serverList = CTServerRequest.request("GET", server.address + "checkouts?barcode=" + BEN + "&password=2222");
        assertTrue(serverList.contains("River Songs"));
    }

    @Test
    public void receiptListsSuccessfulCheckouts()
    {
        addAccount(BEN, "2222", "Ben Borrower");
        CTSelfCheckoutActivity checkout = start(CTSelfCheckoutActivity.class);
        manualEntry(checkout, "31000000000005");
        assertEquals("Success", alertTitle());
        manualEntry(checkout, "31000000000099");
        assertEquals("Unable to Checkout", alertTitle());
        click(checkout, "Receipt");
        Intent chooser = nextStarted(checkout);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String receipt = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        // The receipt is the EXTRA_TEXT of the intent that the chooser wraps; it must list the
        // successful title with its due date and leave out the failed barcode.
        assertTrue(receipt.matches("(?s).*Learning to Cook\\s+Due Date:\\d{4}-\\d\\d-\\d\\d.*"));
        assertFalse(receipt.contains("31000000000099"));
    }

    @Test
    public void checkoutWithServerDownShowsError() throws Exception
    {
        addAccount(BEN, "2222", "Ben Borrower");
        serverDown();
        manualEntry(start(CTSelfCheckoutActivity.class), "31000000000006");
        assertEquals("Error", alertTitle());
    }

    @Test
    public void cameraRunsWhileResumedAndPermissionIsAsked()
    {
        addAccount(BEN, "2222", "Ben Borrower");
        // Kept as a controller so that the screen can be paused later.
        ActivityController<CTSelfCheckoutActivity> controller = Robolectric.buildActivity(CTSelfCheckoutActivity.class).setup();
        assertEquals(Manifest.permission.CAMERA, shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions[0]);
        ViewGroup preview = controller.get().findViewById(R.id.cameraPreview);
        waitFor(() -> ReflectionHelpers.getField(preview.getChildAt(0), "mCameraWrapper") != null);
        Camera camera = ((CameraWrapper) ReflectionHelpers.getField(preview.getChildAt(0), "mCameraWrapper")).mCamera;
        // The camera must stay open while the screen is resumed and be released once pause runs.
        assertFalse(shadowOf(camera).isReleased());
        controller.pause();
        assertTrue(shadowOf(camera).isReleased());
    }
}
