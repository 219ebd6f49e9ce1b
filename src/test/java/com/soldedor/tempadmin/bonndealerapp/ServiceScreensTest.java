/*
 * Tests the screens that fetch from the stub DealerService: the order form's product sync, the
 * ledger report and the user profile. setUp calls startService before loginSelf. Tests that stop
 * the service call startService again in finally, so a stopped service does not carry into later
 * tests. Some tests call a screen's AsyncTask onPreExecute and onPostExecute directly with
 * hand-written JSON, to check malformed or empty replies without any request.
 */
package com.soldedor.tempadmin.bonndealerapp;

import static com.soldedor.tempadmin.bonndealerapp.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.DealerService;

/** Jobs 4, 10 and 11: the screens that read from the dealer service. */
@RunWith(RobolectricTestRunner.class)
public class ServiceScreensTest {

    @Before
    public void setUp() {
        startService();
        loginSelf();
    }

    /**
     * Builds an Intent for the given screen carrying dealer 101's DlrCode and DlrName extras.
     */
    private static Intent dealer(Class<?> screen) {
        return new Intent(app(), screen).putExtra("DlrCode", "101").putExtra("DlrName", "Sharma Traders");
    }

    @Test
    public void syncButtonReplacesTheDealersProducts() {
        // Product 99 is stored only locally and is gone after the sync, so the sync replaces the
        // dealer's rows rather than merging into them.
        db().insertIntoDlrPrdMst("101", 99, "X99", "Discontinued", 1, 1, 0);
        OrderFormActivity form = Robolectric.buildActivity(OrderFormActivity.class, dealer(OrderFormActivity.class)).setup().get();

        form.findViewById(R.id.imgBtnSync).performClick();
        waitFor(() -> "Product List Updated Successfuly.".equals(ShadowToast.getTextOfLatestToast()));

        ListAdapter list = ((AbsListView) form.findViewById(android.R.id.list)).getAdapter();
        // The three products come back in name order: Curd, Milk, Paneer.
        assertEquals(3, list.getCount());
        assertEquals("Curd 400g", rowText(list, 0, R.id.txtPrdName));
        assertEquals("Milk 500ml", rowText(list, 1, R.id.txtPrdName));
        assertEquals("Paneer 200g", rowText(list, 2, R.id.txtPrdName));
    }

    @Test
    public void aFailedProductSyncKeepsTheListAndSaysSo() {
        OrderFormActivity form = Robolectric.buildActivity(OrderFormActivity.class, dealer(OrderFormActivity.class)).setup().get();
        // A real sync first leaves three stored products.
        form.findViewById(R.id.imgBtnSync).performClick();
        waitFor(() -> "Product List Updated Successfuly.".equals(ShadowToast.getTextOfLatestToast()));

        // The second element has only the dealer code. The whole reply is refused with a toast,
        // and the three stored products stay, so not even the valid first element is written.
        form.new GetSetDlrPrdList().onPostExecute("[{\"IdDealerCode\":\"101\",\"IdPrdCode\":\"14\",\"IdPrdAsgnCode\":\"B100\","
                + "\"PrdName\":\"Butter 100g\",\"PrdStdC1\":\"50\",\"PrdStdC2\":\"48\",\"OdrInCrate\":\"0\"},{\"IdDealerCode\":\"101\"}]");
        assertEquals("Could not get any data.", ShadowToast.getTextOfLatestToast());
        assertEquals(3, db().cursrDlrPrdMst("101").getCount());

        DealerService.stop();
        try {
            form.findViewById(R.id.imgBtnSync).performClick();
            // With the service stopped, the same message appears as the third toast, after the
            // success and the refused reply.
            waitFor(() -> "Could not get any data.".equals(ShadowToast.getTextOfLatestToast()) && ShadowToast.shownToastCount() == 3);
        } finally {
            startService();
        }
    }

    @Test
    public void ledgerListsTheRangeAfterTheBroughtForwardRow() {
        RptLedgerActivity ledger = Robolectric.buildActivity(RptLedgerActivity.class, dealer(RptLedgerActivity.class)).setup().get();
        TextView closing = ledger.findViewById(R.id.txtVutClosingBal);
        AbsListView list = ledger.findViewById(android.R.id.list);

        ((EditText) ledger.findViewById(R.id.fromDate)).setText("01-09-2026");
        ((EditText) ledger.findViewById(R.id.toDate)).setText("31-10-2026");
        ledger.findViewById(R.id.imgBtnShow).performClick();
        // The adapter is set only when the reply arrives, so the test waits for it.
        waitFor(() -> list.getAdapter() != null);

        ListAdapter rows = list.getAdapter();
        // The brought-forward row comes first, then two entries. The Dr and Cr amounts are checked
        // for different colours.
        assertEquals(3, rows.getCount());
        View bf = rows.getView(0, null, list);
        assertEquals("500 Dr", ((TextView) bf.findViewById(R.id.txtVutAmt)).getText().toString());
        assertEquals(Color.parseColor("#4B0E78"), ((TextView) bf.findViewById(R.id.txtVutAmt)).getCurrentTextColor());
        assertEquals("2500 Dr", rowText(rows, 1, R.id.txtVutAmt));
        View credit = rows.getView(2, null, list);
        assertEquals("2250.5 Cr", ((TextView) credit.findViewById(R.id.txtVutAmt)).getText().toString());
        assertEquals(Color.parseColor("#2AAB4D"), ((TextView) credit.findViewById(R.id.txtVutAmt)).getCurrentTextColor());
        // The closing balance is 500 + 2500 − 2250.5 = 749.5 Dr, shown with two decimals.
        assertEquals("CLOSING BALANCE: 749.50 Dr", closing.getText().toString());

        ((EditText) ledger.findViewById(R.id.fromDate)).setText("01-12-2026");
        ((EditText) ledger.findViewById(R.id.toDate)).setText("10-12-2026");
        ledger.findViewById(R.id.imgBtnShow).performClick();
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        // For 1–10 December the only row is the brought-forward 2549.5 Dr, which is also the
        // closing balance.
        assertEquals("2549.5 Dr", rowText(list.getAdapter(), 0, R.id.txtVutAmt));
        assertEquals("CLOSING BALANCE: 2549.50 Dr", closing.getText().toString());
    }

    @Test
    public void aLedgerReplyWithoutRowsOrWithABrokenRowIsSaidSo() {
        RptLedgerActivity ledger = Robolectric.buildActivity(RptLedgerActivity.class, dealer(RptLedgerActivity.class)).setup().get();
        TextView closing = ledger.findViewById(R.id.txtVutClosingBal);
        RptLedgerActivity.GetLedgerRpt reply = ledger.new GetLedgerRpt();
        // The task is driven by hand, onPreExecute then onPostExecute, so no request is sent.
        reply.onPreExecute();
        reply.onPostExecute("[]");
        assertEquals("No entries found.", closing.getText().toString());

        reply.onPreExecute();
        // A row with only VutId and VutDate is refused, and the message shows both in the closing
        // label and as a toast.
        reply.onPostExecute("[{\"VutId\":\"1\",\"VutDate\":\"01-12-2026\"}]");
        assertEquals("Could not get any data.", closing.getText().toString());
        assertEquals("Could not get any data.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void profileShowsTheCachedRowThenTheServicesRecord() {
        db().insertIntoDlrProfile(101, "Sharma Old", "", "", "", "Old City", "", "");
        // Only create() runs; the cached profile row is already on screen, and the service's
        // record replaces it later.
        Userprofile profile = Robolectric.buildActivity(Userprofile.class, dealer(Userprofile.class)).create().get();
        TextView city = profile.findViewById(R.id.DlrCity);
        assertEquals("City:Old City", city.getText().toString());

        waitFor(() -> city.getText().toString().equals("City:Ludhiana"));
        assertEquals("Name: Sharma Traders", ((TextView) profile.findViewById(R.id.DlrName)).getText().toString());
        assertEquals("Contact Person: R. Sharma", ((TextView) profile.findViewById(R.id.DlrCon)).getText().toString());
        Cursor stored = db().cursrDlrProfile("101");
        // The fetched record replaces the cached row instead of adding a second one.
        assertEquals(1, stored.getCount());
    }

    @Test
    public void aServiceThatCannotBeReachedShowsNoData() {
        // Stopped before the ledger opens, so Show's request cannot connect, and both the label
        // and a toast report no data.
        DealerService.stop();
        try {
            RptLedgerActivity ledger = Robolectric.buildActivity(RptLedgerActivity.class, dealer(RptLedgerActivity.class)).setup().get();
            TextView closing = ledger.findViewById(R.id.txtVutClosingBal);
            ledger.findViewById(R.id.imgBtnShow).performClick();
            waitFor(() -> closing.getText().toString().equals("Could not get any data."));
            assertEquals("Could not get any data.", ShadowToast.getTextOfLatestToast());
        } finally {
            startService();
        }
    }
}
