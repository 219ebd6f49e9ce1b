package com.soldedor.tempadmin.bonndealerapp;

import static com.soldedor.tempadmin.bonndealerapp.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.DealerService;

/** Job 13: the background sync against the stand-in dealer service. */
@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {

    @Before
    public void setUp() {
        // The service must be listening before any sync runs, and this also restarts it for any
        // test that stopped it.
        startService();
    }

    private static void runSync() {
        Intent intent = new Intent(app(), SyncDBService.class);
        // Calling onHandleIntent on the test thread makes the whole sync finish before the call
        // returns, so the asserts that follow see all of its writes.
        Robolectric.buildService(SyncDBService.class, intent).create().get().onHandleIntent(intent);
    }

    private static void loginDealer(String code, String type) {
        // The login row and the session both have to exist for the sync to treat this code and
        // user type as the logged-in dealer.
        db().insertintoLoginData(code, "Dealer " + code, "pass" + code, type, "", 1, 0, "", "Y");
        new SessionMgmt(app()).createLoginSession(code, "Dealer " + code, type, "");
    }

    private static int count(String table, String where, String... args) {
        // The table name and condition are joined into the SQL text, and only the values in args
        // are bound.
        Cursor c = db().getReadableDatabase().rawQuery("Select * from " + table + " where " + where, args);
        return c.getCount();
    }

    /**
     * Scans the cursor for the product's row and returns its AvgQty. It returns null when the
     * product has no average for that dealer and day.
     */
    private static String avgQty(String dealer, String day, String product) {
        Cursor c = db().cursrDlrPrdforOdr(dealer, day);
        while (c.moveToNext()) {
            if (c.getString(c.getColumnIndexOrThrow("PrdCode")).equals(product)) return c.getString(c.getColumnIndexOrThrow("AvgQty"));
        }
        return null;
    }

    @Test
    public void aSelfDealersRunSendsWhatIsUnsentAndFetchesOnceADay() {
        loginSelf();
        long order = db().insertIntoOrderMst("101", 8, "18-12-2026", "11,12", "5,3", "2.1.0", 2, "101", "");
        db().insertIntoOrderData(order, "101", 11, "M500", "Milk 500ml", 5);
        db().insertintoNotification_Mst(77, "Seen before", "101", "", "General");
        // Together with the next call, this puts notice 77 in the state that makes the sync post
        // it to SeenNotice.
        db().updateNotify(77);
        db().updateNotification_Mst();

        runSync();

        Cursor sent = db().cursrOrderMst("101");
        sent.moveToFirst();
        // Trnsfr becomes 1 once the order is posted. The SvrId read back is the id the service
        // handed out, which is how the stored row is found.
        assertEquals(1, sent.getInt(sent.getColumnIndexOrThrow("Trnsfr")));
        List<Map<String, String>> atService = DealerService.select("InsertOrderMstNew", "SvrId", sent.getString(sent.getColumnIndexOrThrow("SvrId")));
        assertEquals(String.valueOf(order), atService.get(0).get("OrderId"));
        assertEquals("5,3", atService.get(0).get("PrdQty"));
        assertEquals(1, DealerService.select("SeenNotice", "NID", "77").size());
        assertEquals(0, db().cursrSeenNotice("101").getCount());

        // Four notices now exist locally, up from the one inserted, and three notifications are
        // raised; each notification opens NotificationActivity.
        assertEquals(4, db().cursrNoticMst("101", "2000-01-01", "2100-01-01").getCount());
        List<Notification> raised = shadowOf(app().getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(3, raised.size());
        assertEquals(NotificationActivity.class.getName(),
                shadowOf(raised.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(1, count("DlrBannerImg", "UserId=? and DbImgId=1", "101"));

        assertEquals(3, db().cursrDlrPrdMst("101").getCount());
        assertEquals("16", avgQty("101", "Monday", "11"));
        assertEquals(3, db().cursrFeedbackQusMst().getCount());
        // LastSyncOn set to today marks the daily download as done.
        assertEquals(db().getDate(), new SessionMgmt(app()).getLastSyncDate().get("LastSyncOn"));

        // The second run happens on the same day. The deleted questions are not fetched again, and
        // the order and seen notice are not sent again. Notice 78, added locally between the runs,
        // still raises a fourth notification.
        db().delFeedbackQusMst();
        db().insertintoNotification_Mst(78, "Arrived since", "101", "", "General");
        runSync();
        assertEquals(1, DealerService.select("InsertOrderMstNew", "OrderId", String.valueOf(order)).size());
        assertEquals(1, DealerService.select("SeenNotice", "NID", "77").size());
        assertEquals(0, db().cursrFeedbackQusMst().getCount());
        assertEquals(4, shadowOf(app().getSystemService(NotificationManager.class)).getAllNotifications().size());
    }

    @Test
    public void aDailyDownloadThatFailsIsTriedAgainOnTheNextRun() {
        loginSelf();
        // The service is stopped so that the daily download fails. The finally block restarts it
        // even if runSync throws.
        DealerService.stop();
        try {
            runSync();
        } finally {
            startService();
        }
        // A failed download must leave LastSyncOn unchanged, so the next run is not skipped as
        // already done for today.
        assertNotEquals(db().getDate(), new SessionMgmt(app()).getLastSyncDate().get("LastSyncOn"));

        runSync();
        assertEquals(3, db().cursrDlrPrdMst("101").getCount());
        assertEquals(db().getDate(), new SessionMgmt(app()).getLastSyncDate().get("LastSyncOn"));
    }

    @Test
    public void aBoUsersRunFetchesTheirDealersAndEachDealersProducts() {
        // A BO user's run fetches the dealers assigned to it and then each dealer's products and
        // averages, under the dealer codes 201 and 202.
        loginDealer("900", "BO");
        runSync();
        assertEquals(2, db().cursrDealerList("900").getCount());
        assertEquals(2, db().cursrDlrPrdMst("201").getCount());
        assertEquals(2, db().cursrDlrPrdMst("202").getCount());
        assertEquals("6", avgQty("201", "Tuesday", "11"));
    }

    @Test
    public void eachFeedbacksAnswersGoWithItsOwnMaster() {
        loginDealer("102", "Self");
        // There are two masters with two answers and one answer, so a mismatch would surface as a
        // wrong count or a wrong ID.
        long first = db().insertIntoFeedbackMst_Info("102", 2, 2);
        db().insertIntoFeedbackDtl_Info(first, "102", 1, 4);
        db().insertIntoFeedbackDtl_Info(first, "102", 2, 5);
        long second = db().insertIntoFeedbackMst_Info("102", 1, 1);
        db().insertIntoFeedbackDtl_Info(second, "102", 1, 1);

        runSync();

        for (long local : new long[]{first, second}) {
            List<Map<String, String>> master = DealerService.select("SurveyMst_Info", "ID", String.valueOf(local));
            assertEquals(1, master.size());
            List<Map<String, String>> answers = DealerService.select("SurveyDtl_Info", "FID", String.valueOf(local));
            assertEquals(local == first ? 2 : 1, answers.size());
            // At the service, an answer's ID must equal its own master's SvrId. FID carries the
            // local master id, which picks out each master's answers.
            for (Map<String, String> answer : answers) assertEquals(master.get(0).get("SvrId"), answer.get("ID"));
        }
        // Sent answers are removed locally.
        assertEquals(0, db().csrFeedbackDtl_info().getCount());
    }

    @Test
    public void eachComplaintsImageGoesWithItsOwnComplaint() {
        loginDealer("102", "Self");
        long first = db().insertintoComplaintMst_Info("102", 11, "M500", "Milk 500ml", "Quality", "Sour", "L-1");
        long second = db().insertintoComplaintMst_Info("102", 12, "C400", "Curd 400g", "Packing", "Torn", "L-2");
        // Only the second complaint has an image, so the image must link to that complaint and not
        // to the first.
        db().insertintoComplaintImg_Info(second, "102", "/9j/AA==");

        runSync();

        List<Map<String, String>> complaint = DealerService.select("CompMstInfoN", "CID", String.valueOf(second));
        List<Map<String, String>> images = DealerService.select("CompImgInfo", "CID", String.valueOf(second));
        assertEquals(1, images.size());
        // The image's ID must equal its complaint's server id, and the image text must arrive
        // unchanged.
        assertEquals(complaint.get(0).get("SvrId"), images.get(0).get("ID"));
        assertEquals("/9j/AA==", images.get(0).get("ImageStr"));
        assertEquals(1, DealerService.select("CompMstInfoN", "CID", String.valueOf(first)).size());
        // The first complaint is still posted without an image, and sent complaints are removed
        // locally.
        assertEquals(0, db().csrComplaintMst_info().getCount());
    }
}
