package com.pritetor.bcplmobile;

import static com.pritetor.bcplmobile.AccountsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import ctutilities.CTServerRequest;

import me.dm7.barcodescanner.core.CameraWrapper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

public class SelfCheckoutTest extends AppTestBase
{
    static final String BEN = "21000000000002";

    static void manualEntry(CTSelfCheckoutActivity checkout, String itemBarcode)
    {
        click(checkout, "Manual entry");
        AlertDialog entry = alert();
        ((EditText) ((ViewGroup) shadowOf(entry).getView()).getChildAt(0)).setText(itemBarcode);
        entry.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    }

    @Test
    public void checksOutScannedAndTypedItemsToThePatron() throws Exception
    {
        addAccount(BEN, "2222", "Ben Borrower");
        CTSelfCheckoutActivity checkout = start(CTSelfCheckoutActivity.class);
        checkout.handleResult(new Result("31000000000004", null, null, BarcodeFormat.CODE_128));
        assertEquals("Success", alertTitle());
        manualEntry(checkout, "31000000000001");
        assertEquals("Success", alertTitle());
        ListView listView = checkout.findViewById(R.id.listView);
        waitFor(() -> listView.getChildCount() == 2);
        assertTrue(text(listView.getChildAt(0), R.id.checkoutDueDate).matches("Due: \\d{4}-\\d\\d-\\d\\d"));
        assertEquals("River Songs", text(listView.getChildAt(0), R.id.checkoutTitle));
        assertEquals("Unable to Checkout 31000000000001", text(listView.getChildAt(1), R.id.checkoutTitle) + " " + text(listView.getChildAt(1), R.id.checkoutDueDate));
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
        assertEquals("Success", alertTitle());
        click(checkout, "Receipt");
        Intent chooser = nextStarted(checkout);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String receipt = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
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
        ActivityController<CTSelfCheckoutActivity> controller = Robolectric.buildActivity(CTSelfCheckoutActivity.class).setup();
        assertEquals(Manifest.permission.CAMERA, shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions[0]);
        ViewGroup preview = controller.get().findViewById(R.id.cameraPreview);
        waitFor(() -> ReflectionHelpers.getField(preview.getChildAt(0), "mCameraWrapper") != null);
        Camera camera = ((CameraWrapper) ReflectionHelpers.getField(preview.getChildAt(0), "mCameraWrapper")).mCamera;
        assertFalse(shadowOf(camera).isReleased());
        controller.pause();
        assertTrue(shadowOf(camera).isReleased());
    }
}
