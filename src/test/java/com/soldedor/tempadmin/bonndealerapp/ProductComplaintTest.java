/*
 * Tests the product list's tap into ComplaintActivity, and a complaint submitted with a camera
 * photo. setUp logs in and stores two products for dealer 101. tap sends a down/up touch pair to a
 * list row, so the list handles it as a touch rather than as a direct item click. The complaint
 * test answers the ACTION_IMAGE_CAPTURE request with a small bitmap, then reads the saved
 * complaint and image rows back.
 */
package com.soldedor.tempadmin.bonndealerapp;

import static com.soldedor.tempadmin.bonndealerapp.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 5: the product list, and a complaint about one product with its lot no. and a photo. */
@RunWith(RobolectricTestRunner.class)
public class ProductComplaintTest {

    @Before
    public void setUp() {
        loginSelf();
        db().insertIntoDlrPrdMst("101", 11, "M500", "Milk 500ml", 22.5, 23, 1);
        db().insertIntoDlrPrdMst("101", 12, "C400", "Curd 400g", 30, 31, 1);
    }

    private static void tap(View view) {
        // getLocationInWindow gives the view's top-left in window coordinates. Adding half the
        // width and height puts the touch at the centre, e.g. a 480×60 row at (0, 100) is touched
        // at (240, 130).
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        // Events go to the root view, so the window hierarchy routes them to whatever view lies
        // under that point.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Advancing the main looper one second runs anything posted after the up event, such as a
        // delayed item click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void tappingAProductOpensItsComplaint() {
        Intent home = new Intent(app(), ProductListActivity.class).putExtra("DlrCode", "101").putExtra("DlrName", "Sharma Traders");
        ProductListActivity products = Robolectric.buildActivity(ProductListActivity.class, home).setup().get();
        ListView list = products.findViewById(R.id.list);
        // getChildCount counts rows already laid out, so both products must be visible.
        assertEquals(2, list.getChildCount());

        // Row 1 is Milk 500ml; its code, assign code and name travel as string extras.
        tap(list.getChildAt(1));

        Intent complaint = shadowOf(products).getNextStartedActivity();
        assertEquals(ComplaintActivity.class.getName(), complaint.getComponent().getClassName());
        assertEquals("11", complaint.getStringExtra("Code"));
        assertEquals("M500", complaint.getStringExtra("AsgnCode"));
        assertEquals("Milk 500ml", complaint.getStringExtra("Name"));
    }

    @Test
    public void complaintIsSavedWithTheCamerasPhoto() {
        Intent open = new Intent(app(), ComplaintActivity.class).putExtra("Code", "12").putExtra("AsgnCode", "C400").putExtra("Name", "Curd 400g");
        ComplaintActivity complaint = Robolectric.buildActivity(ComplaintActivity.class, open).setup().get();
        ((Spinner) complaint.findViewById(R.id.spinner)).setSelection(1);
        ((EditText) complaint.findViewById(R.id.txtCompDtl)).setText("Sour on delivery");
        ((EditText) complaint.findViewById(R.id.txtLotNo)).setText("L-2612");

        // The camera is requested for a result, and that request is then answered directly with
        // RESULT_OK and a "data" bitmap, the thumbnail extra a camera app returns.
        complaint.findViewById(R.id.btnPhoto).performClick();
        Intent camera = shadowOf(complaint).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // An 8×8 red bitmap is enough for the screen to encode and store.
        Bitmap thumbnail = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        thumbnail.eraseColor(Color.RED);
        shadowOf(complaint).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
        complaint.findViewById(R.id.btnSubmitComp).performClick();

        Cursor saved = db().csrComplaintMst_info();
        assertTrue(saved.moveToFirst());
        assertEquals("101", saved.getString(saved.getColumnIndexOrThrow("DlrCode")));
        // Spinner position 1 gives CompType "Quality". The product code arrives as the string "12"
        // and is stored as the integer 12.
        assertEquals(12, saved.getInt(saved.getColumnIndexOrThrow("ProdCode")));
        assertEquals("Curd 400g", saved.getString(saved.getColumnIndexOrThrow("Product")));
        assertEquals("Quality", saved.getString(saved.getColumnIndexOrThrow("CompType")));
        assertEquals("L-2612", saved.getString(saved.getColumnIndexOrThrow("LotNo")));
        Cursor image = db().csrComplaintImg_info();
        assertTrue(image.moveToFirst());
        // The image row is linked to its complaint through the same CID.
        assertEquals(saved.getLong(saved.getColumnIndexOrThrow("CID")), image.getLong(image.getColumnIndexOrThrow("CID")));
        byte[] jpeg = android.util.Base64.decode(image.getString(image.getColumnIndexOrThrow("ImageStr")), android.util.Base64.DEFAULT);
        // FF D8 is the JPEG start-of-image marker, so the photo was stored as Base64 of JPEG
        // bytes.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        assertEquals(MainActivity.class.getName(), shadowOf(complaint).getNextStartedActivity().getComponent().getClassName());
    }
}
