/*
 * Tests OrderFormActivity through OrderConfActivity. Quantities typed on form rows lead to a
 * confirmation screen whose submit saves OrderMst and OrderData rows, queues SyncDBService and
 * returns home. setUp stores three products for dealer 101 and weekday averages for product 11: 5
 * for today and 9 for tomorrow. The quantity hint therefore shows which day the form is using. The
 * form is built with DlrCode and DlrName extras.
 */
package com.soldedor.tempadmin.bonndealerapp;

import static com.soldedor.tempadmin.bonndealerapp.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 3: place an order from the order form through its confirmation. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    private OrderFormActivity form;
    private AbsListView products;

    @Before
    public void setUp() {
        loginSelf();
        db().insertIntoDlrPrdMst("101", 11, "M500", "Milk 500ml", 22.5, 23, 1);
        db().insertIntoDlrPrdMst("101", 12, "C400", "Curd 400g", 30, 31, 1);
        db().insertIntoDlrPrdMst("101", 13, "P200", "Paneer 200g", 80, 82, 0);
        Calendar day = Calendar.getInstance();
        // EEEE gives the full weekday name in the default locale. After day.add, the second
        // average is keyed to tomorrow's weekday.
        db().InsertIntoDailyPrdAvgMst("101", "11", new SimpleDateFormat("EEEE").format(day.getTime()), 5);
        day.add(Calendar.DATE, 1);
        db().InsertIntoDailyPrdAvgMst("101", "11", new SimpleDateFormat("EEEE").format(day.getTime()), 9);
        Intent open = new Intent(app(), OrderFormActivity.class).putExtra("DlrCode", "101").putExtra("DlrName", "Sharma Traders");
        form = Robolectric.buildActivity(OrderFormActivity.class, open).setup().get();
        products = form.findViewById(android.R.id.list);
    }

    /**
     * Builds a fresh row view for the position and returns its quantity field's hint, where the
     * average appears.
     */
    private String hint(int position) {
        ListAdapter adapter = products.getAdapter();
        return ((EditText) adapter.getView(position, null, products).findViewById(R.id.txtQty)).getHint().toString();
    }

    @Test
    public void anOrderIsConfirmedSavedAndSent() {
        assertEquals("New Order - Sharma Traders", form.getTitle().toString());
        assertEquals(3, products.getAdapter().getCount());
        // Row 0 is Curd 400g (12) and row 1 is Milk 500ml (11), so row 1's hint carries today's
        // average of 5.
        assertEquals("Avg: 5", hint(1));
        ((EditText) products.getChildAt(0).findViewById(R.id.txtQty)).setText("3");
        ((EditText) products.getChildAt(1).findViewById(R.id.txtQty)).setText("5");
        form.findViewById(R.id.btnMakeOdr).performClick();

        // Make Order starts the confirmation for a result; it is built here from that Intent.
        Intent confirm = shadowOf(form).getNextStartedActivityForResult().intent;
        OrderConfActivity conf = Robolectric.buildActivity(OrderConfActivity.class, confirm).setup().get();
        assertEquals(2, ((AbsListView) conf.findViewById(android.R.id.list)).getAdapter().getCount());
        // Only the two rows with quantities are listed, and they total 3 + 5 = 8.
        assertEquals("8", ((EditText) conf.findViewById(R.id.txtTotal)).getText().toString());
        conf.findViewById(R.id.btnSubmitOdr).performClick();

        Cursor order = db().cursrOrderMst("101");
        assertTrue(order.moveToFirst());
        assertEquals(8, order.getInt(order.getColumnIndexOrThrow("TotQty")));
        // Codes and quantities are stored as comma lists in row order: row 0 (12) with 3, then row
        // 1 (11) with 5.
        assertEquals("12,11", order.getString(order.getColumnIndexOrThrow("PrdCode")));
        assertEquals("3,5", order.getString(order.getColumnIndexOrThrow("PrdQty")));
        assertEquals(2, db().cursrOrderData(order.getInt(order.getColumnIndexOrThrow("OrderID"))).getCount());
        assertEquals(SyncDBService.class.getName(), shadowOf(conf).getNextStartedService().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(conf).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thePickedDatesWeekdayPicksTheAverages() {
        // The date field opens its picker on a touch ACTION_UP, not on a click, so a raw
        // MotionEvent is dispatched.
        form.findViewById(R.id.odrDate).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        ((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(tomorrow.get(Calendar.YEAR),
                tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DATE));
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        // d-M-yyyy has no zero padding, e.g. 5-1-2027. After the pick, the Milk row's hint
        // switches to tomorrow's average of 9.
        assertEquals(new SimpleDateFormat("d-M-yyyy").format(tomorrow.getTime()),
                ((EditText) form.findViewById(R.id.odrDate)).getText().toString());
        assertEquals("Avg: 9", hint(1));
    }

    @Test
    public void makeOrderWithNoQuantityAsksForOne() {
        // The service is started only in this test; the last wait shows that the form's product
        // update then completes.
        startService();
        form.findViewById(R.id.btnMakeOdr).performClick();
        // The toast is read straight after the click, with no quantity typed, and no confirmation
        // starts.
        assertEquals("Please fill the qty of product.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());
        waitFor(() -> "Product List Updated Successfuly.".equals(ShadowToast.getTextOfLatestToast()));
    }
}
