/*
 * Tests MainActivity's order list against orders written straight into the database: one passed
 * through updateOrderMst as the sent one, and one unsent order with two lines. setUp shifts the
 * default time zone so the device's date differs from UTC's. tearDown restores the zone kept in a
 * field; without it, later tests would inherit the shift. The tests tap rows and menu items and
 * check the dialogs and Intents that follow.
 */
package com.soldedor.tempadmin.bonndealerapp;

import static com.soldedor.tempadmin.bonndealerapp.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 2: the home screen's orders, their lines, deleting an unsent order, and its menu. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Row ids returned by insertIntoOrderMst, used to check the dialog title and which row
     * survives the delete.
     */
    private long sent, unsent;
    /**
     * Captured at construction, before setUp changes the default, so tearDown can put it back.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        // A device whose date is not UTC's date now, as around local midnight.
        TimeZone.setDefault(TimeZone.getTimeZone(ZonedDateTime.now(ZoneOffset.UTC).getHour() < 12 ? "Etc/GMT+12" : "Etc/GMT-14"));
        loginSelf();
        sent = db().insertIntoOrderMst("101", 5, "16-12-2026", "11", "5", "2.1.0", 1, "101", "");
        db().insertIntoOrderData(sent, "101", 11, "M500", "Milk 500ml", 5);
        // Only the first order goes through updateOrderMst, which is what makes it the sent one
        // here.
        db().updateOrderMst((int) sent);
        unsent = db().insertIntoOrderMst("101", 7, "18-12-2026", "11,12", "4,3", "2.1.0", 2, "101", "");
        db().insertIntoOrderData(unsent, "101", 11, "M500", "Milk 500ml", 4);
        db().insertIntoOrderData(unsent, "101", 12, "C400", "Curd 400g", 3);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void ordersShowTheirLinesAndOnlyAnUnsentOneCanBeDeleted() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView orders = main.findViewById(R.id.list);
        // Both orders are listed, and opening the screen also queued SyncDBService.
        assertEquals(2, orders.getAdapter().getCount());
        assertEquals(SyncDBService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());

        // Position 1 is the sent order: its dialog shows its single line and hides the positive
        // delete button.
        shadowOf(orders).performItemClick(1);
        AlertDialog lines = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(1, ((ListView) shadowOf(lines).getView()).getAdapter().getCount());
        assertNotEquals(View.VISIBLE, lines.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());

        shadowOf(orders).performItemClick(0);
        lines = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Order ID: " + unsent, shadowOf(lines).getTitle().toString());
        assertEquals(2, ((ListView) shadowOf(lines).getView()).getAdapter().getCount());
        // Deleting the unsent order at position 0 and idling lets the list refresh. The sent order
        // is the one left, and the deleted order's lines are gone from the database.
        lines.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(1, orders.getAdapter().getCount());
        assertEquals(sent, orders.getAdapter().getItemId(0));
        assertEquals(0, db().cursrOrderData((int) unsent).getCount());
    }

    @Test
    public void theMenuOpensEveryScreenForTheOwnDealer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] items = {R.id.products, R.id.ledger, R.id.profile, R.id.orderReport, R.id.notifications,
                R.id.survey, R.id.serviceComp, R.id.settings};
        Class<?>[] screens = {ProductListActivity.class, RptLedgerActivity.class, Userprofile.class, RptOrderListActivity.class,
                NotificationActivity.class, SurveyActivity.class, ServiceComp.class, SettingsActivity.class};
        // Each menu item must start its own screen, which is then built from that Intent to show
        // it opens without failing.
        for (int i = 0; i < items.length; i++) {
            shadowOf(main).clickMenuItem(items[i]);
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            Robolectric.buildActivity(screens[i].asSubclass(android.app.Activity.class), next).setup();
        }
        shadowOf(main).clickMenuItem(R.id.products);
        assertEquals("101", shadowOf(main).getNextStartedActivity().getStringExtra("DlrCode"));
    }

    /**
     * The first New Order tap starts nothing and shows a dialog. Only the dialog's positive button
     * opens the order form, carrying the dealer's name.
     */
    @Test
    public void aSecondOrderTheSameDayIsAskedFor() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.newOrder);
        assertNull(shadowOf(main).getNextStartedActivity());

        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent form = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderFormActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("Sharma Traders", form.getStringExtra("DlrName"));
    }
}
