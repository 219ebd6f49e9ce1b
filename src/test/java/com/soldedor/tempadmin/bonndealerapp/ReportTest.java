/*
 * Tests RptOrderListActivity and the RptPrdSummaryActivity it opens. setUp stores three orders for
 * dealer 101, one on 17-12-2026 and two on 18-12-2026, each with its lines. The report is built
 * afterwards, and Show lists all three from its default range. Ticking rows builds a quoted id
 * list that the summary screen uses to total quantities per product; other tests cover a BO user's
 * rows and the empty cases.
 */
package com.soldedor.tempadmin.bonndealerapp;

import static com.soldedor.tempadmin.bonndealerapp.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 9: the order list report by date, and the product summary of the ticked orders. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    private RptOrderListActivity report;

    @Before
    public void setUp() {
        loginSelf();
        // On a fresh table these get ids 1, 2 and 3, which the "'2','1'" assertion below relies
        // on.
        long first = db().insertIntoOrderMst("101", 7, "17-12-2026", "11,12", "4,3", "2.1.0", 2, "101", "");
        db().insertIntoOrderData(first, "101", 11, "M500", "Milk 500ml", 4);
        db().insertIntoOrderData(first, "101", 12, "C400", "Curd 400g", 3);
        long second = db().insertIntoOrderMst("101", 6, "18-12-2026", "11", "6", "2.1.0", 1, "101", "");
        db().insertIntoOrderData(second, "101", 11, "M500", "Milk 500ml", 6);
        long third = db().insertIntoOrderMst("101", 9, "18-12-2026", "13", "9", "2.1.0", 1, "101", "");
        db().insertIntoOrderData(third, "101", 13, "P200", "Paneer 200g", 9);
        report = Robolectric.buildActivity(RptOrderListActivity.class).setup().get();
    }

    @Test
    public void tickedOrdersGiveTheirProductSummary() {
        AbsListView list = report.findViewById(android.R.id.list);
        report.findViewById(R.id.imgBtnShow).performClick();
        ListAdapter orders = list.getAdapter();
        assertEquals(3, orders.getCount());
        // The newest order comes first: tick the second and the first.
        orders.getView(1, null, list).findViewById(R.id.chkBoxOdrId).performClick();
        // Positions 1 and 2 hold orders 2 and 1; ticked ids are joined in tick order, giving
        // "'2','1'".
        View row = orders.getView(2, null, list);
        row.findViewById(R.id.chkBoxOdrId).performClick();
        // The ticked row's view, recycled for an unticked order, shows it unticked.
        orders.getView(0, row, list);
        assertFalse(((CheckBox) row.findViewById(R.id.chkBoxOdrId)).isChecked());
        report.findViewById(R.id.btnShowRpt).performClick();

        Intent summary = shadowOf(report).getNextStartedActivity();
        assertEquals("'2','1'", summary.getStringExtra("OderIds"));
        RptPrdSummaryActivity products = Robolectric.buildActivity(RptPrdSummaryActivity.class, summary).setup().get();
        ListAdapter rows = ((AbsListView) products.findViewById(R.id.list)).getAdapter();
        // Milk 500ml is 4 from order 1 plus 6 from order 2 = 10, and Curd 400g is 3, so the total
        // is 13. Order 3's paneer is left out.
        assertEquals(2, rows.getCount());
        assertEquals("10", rowText(rows, 0, R.id.txtQty));
        assertEquals("Milk 500ml", rowText(rows, 0, R.id.txtPrdName));
        assertEquals("3", rowText(rows, 1, R.id.txtQty));
        assertEquals("TOTAL: 13", ((EditText) products.findViewById(R.id.txtSummTotal)).getText().toString());
    }

    /**
     * The session is replaced by BO user 900, whose dealer list holds only 201, so the order for
     * 299 has no dealer name to show.
     */
    @Test
    public void aBoUsersRowForADealerNotInTheirListKeepsItsOwnOrderId() {
        new SessionMgmt(app()).createLoginSession("900", "Area Office", "BO", "");
        db().insertIntoDealerListMst("900", "201", "Verma Stores");
        long known = db().insertIntoOrderMst("201", 4, "18-12-2026", "11", "4", "2.1.0", 1, "900", "");
        long unknown = db().insertIntoOrderMst("299", 2, "18-12-2026", "11", "2", "2.1.0", 1, "900", "");
        RptOrderListActivity bo = Robolectric.buildActivity(RptOrderListActivity.class).setup().get();
        bo.findViewById(R.id.imgBtnShow).performClick();
        ListAdapter orders = ((AbsListView) bo.findViewById(android.R.id.list)).getAdapter();

        // Position 1 is the older order, for 201, labelled with the dealer's name; position 0 is
        // the newer order, for 299.
        View row = orders.getView(1, null, null);
        assertEquals(known + " - Verma Stores", ((CheckBox) row.findViewById(R.id.chkBoxOdrId)).getText().toString());
        // Reused for 299, the view must fall back to "Order Id: <id>" and set txtOdrId to that
        // order's own id, not the 201 order's.
        orders.getView(0, row, null);
        assertEquals("Order Id: " + unknown, ((CheckBox) row.findViewById(R.id.chkBoxOdrId)).getText().toString());
        assertEquals(String.valueOf(unknown), ((TextView) row.findViewById(R.id.txtOdrId)).getText().toString());
    }

    @Test
    public void aRangeWithoutOrdersOrNoTickedOrderIsSaidSo() {
        // With nothing ticked, Show Report only toasts.
        report.findViewById(R.id.btnShowRpt).performClick();
        assertEquals("No Order is selected.", ShadowToast.getTextOfLatestToast());

        ((EditText) report.findViewById(R.id.fromDate)).setText("01-01-2026");
        ((EditText) report.findViewById(R.id.toDate)).setText("31-01-2026");
        report.findViewById(R.id.imgBtnShow).performClick();
        // The January 2026 range has no orders; the message ends with a space, and no summary
        // starts.
        assertEquals("No Record Found. ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(report).getNextStartedActivity());
    }
}
