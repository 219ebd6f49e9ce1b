/*
 * Checks that saving history limits on the settings screen removes older orders, their order lines
 * and notices, and that the limits are stored. Rows are backdated through SQL so that their
 * CreatedOn falls outside both limits. The test then clicks the save button and inspects the
 * tables and a freshly built screen.
 */
package com.soldedor.tempadmin.bonndealerapp;

import static com.soldedor.tempadmin.bonndealerapp.TestSupport.*;
import static org.junit.Assert.*;

import android.database.Cursor;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 12: keep N months of order and notice history. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void olderHistoryGoesAndTheMonthsAreKept() {
        loginSelf();
        long old = db().insertIntoOrderMst("101", 4, "01-06-2026", "11", "4", "2.1.0", 1, "101", "");
        db().insertIntoOrderData(old, "101", 11, "M500", "Milk 500ml", 4);
        long recent = db().insertIntoOrderMst("101", 5, "01-12-2026", "11", "5", "2.1.0", 1, "101", "");
        db().insertintoNotification_Mst(1, "Old notice", "101", "", "General");
        db().insertintoNotification_Mst(2, "New notice", "101", "", "General");
        // This is an SQLite expression, not a literal. Five months back is past both the 3-month
        // order limit and the 2-month notice limit set below, while rows left untouched keep their
        // own CreatedOn.
        String fiveMonthsAgo = "datetime('now','-5 month')";
        db().getWritableDatabase().execSQL("Update OrderMst set CreatedOn=" + fiveMonthsAgo + " where OrderID=" + old);
        db().getWritableDatabase().execSQL("Update OrderData set CreatedOn=" + fiveMonthsAgo + " where OrderID=" + old);
        db().getWritableDatabase().execSQL("Update Notification_Mst set CreatedOn=" + fiveMonthsAgo + " where NID=1");

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((EditText) settings.findViewById(R.id.txtClrOdrHist)).setText("3");
        ((EditText) settings.findViewById(R.id.txtClrNoticeHist)).setText("2");
        // The click is what applies the limits, so every assert below depends on the purge having
        // happened here.
        settings.findViewById(R.id.btnSaveClr).performClick();

        Cursor orders = db().cursrOrderMst("101");
        assertEquals(1, orders.getCount());
        orders.moveToFirst();
        assertEquals(recent, orders.getLong(orders.getColumnIndexOrThrow("OrderID")));
        // The old order's lines must go along with its master row.
        assertEquals(0, db().cursrOrderData((int) old).getCount());
        // The wide date range counts every stored notice, so a count of one means only the notice
        // that was not backdated is left.
        assertEquals(1, db().cursrNoticMst("101", "2000-01-01", "2100-01-01").getCount());

        // A newly built activity can only show 3 and 2 if the limits were saved, not merely left
        // in the fields.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("3", ((EditText) again.findViewById(R.id.txtClrOdrHist)).getText().toString());
        assertEquals("2", ((EditText) again.findViewById(R.id.txtClrNoticeHist)).getText().toString());
    }
}
