/*
 * Robolectric tests drive the launcher's LoginActivity and follow its Intents into MainActivity,
 * then check the stored Login_Info row and the SessionMgmt data. They cover a normal login, an
 * offline login, a schema upgrade and logout. The login helper fills and submits the form, and
 * home waits for the resulting start before building MainActivity from that Intent, so tests call
 * them in that order. Results are read back through db() and app().
 */
package com.soldedor.tempadmin.bonndealerapp;

import static com.soldedor.tempadmin.bonndealerapp.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 1: log in from the launcher, stay logged in, log out. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        // Every test starts with startService called, including the offline one, which then
        // removes the active network itself.
        startService();
    }

    /** Types the code and password on the launcher's login screen and presses Login. */
    private static LoginActivity login(String code, String password) {
        // setup() runs create, start and resume, so the views exist before the fields are filled;
        // the result of the click may arrive later, which is why home polls.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.txtDlrCode)).setText(code);
        ((EditText) login.findViewById(R.id.txtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    private static MainActivity home(LoginActivity login) {
        // Polls rather than reading once, because the login's next screen can start after
        // performClick returns; peek leaves the Intent queued for getNextStartedActivity below.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // A finishing login screen is not left under MainActivity on the back stack.
        assertTrue(login.isFinishing());
        // MainActivity is built from the exact Intent the login sent, so any extras it carries
        // reach the home screen.
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    private static boolean ledgerShown(MainActivity main) {
        // RoboMenu stands in for the real options menu; calling onCreateOptionsMenu on it lets the
        // test read whether the ledger item was left visible.
        RoboMenu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        return menu.findItem(R.id.ledger).isVisible();
    }

    /**
     * A Self dealer gets the titled home screen with the ledger, and Login_Info stores OrderReqd
     * "Y". Opening the launcher again goes straight to MainActivity. Logout returns to login,
     * drops DlrCode from the session and deletes the 101 row.
     */
    @Test
    public void selfDealerLogsInStaysInAndLogsOut() {
        MainActivity main = home(login("101", "pass101"));
        assertEquals("B2 - Sharma Traders", main.getTitle().toString());
        assertTrue(ledgerShown(main));
        Cursor row = db().cursrLoginInfo("101");
        assertTrue(row.moveToFirst());
        assertEquals("Y", row.getString(row.getColumnIndexOrThrow("OrderReqd")));

        // With a session already stored, the new LoginActivity forwards during setup, so no
        // waitFor is needed here.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

        shadowOf(main).clickMenuItem(R.id.logout);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(new SessionMgmt(app()).getUserData().get("DlrCode"));
        assertEquals(0, db().cursrLoginInfo("101").getCount());
    }

    /**
     * Dropping three columns and setting the version to 12 gives an older schema. Closing the
     * handler means the schema is read again on the next open, where the upgrade must restore
     * OrderReqd before login writes "Y" into it.
     */
    @Test
    public void anInstallAtVersion12IsUpgradedAndLogsIn() {
        DatabaseHandler old = db();
        SQLiteDatabase d = old.getWritableDatabase();
        d.execSQL("Alter Table Login_Info drop Column OrderReqd");
        d.execSQL("Alter Table Login_Info drop Column FcmReg");
        d.execSQL("Alter Table OrderMst drop Column Remarks");
        d.setVersion(12);
        old.close();

        home(login("101", "pass101"));
        Cursor row = db().cursrLoginInfo("101");
        assertTrue(row.moveToFirst());
        assertEquals("Y", row.getString(row.getColumnIndexOrThrow("OrderReqd")));
    }

    /**
     * A BO user (code 900) gets no ledger item. The sync is run in-process through onHandleIntent
     * with the Intent MainActivity queued. The picker then lists two dealers, and position 1 opens
     * OrderFormActivity for 202, Singh Dairy.
     */
    @Test
    public void boUserLandsOnTheDealerPicker() {
        MainActivity main = home(login("900", "pass900"));
        assertFalse(ledgerShown(main));
        // Home starts the sync, which brings the BO user's dealers.
        Intent sync = shadowOf(main).getNextStartedService();
        Robolectric.buildService(SyncDBService.class, sync).create().get().onHandleIntent(sync);

        shadowOf(main).clickMenuItem(R.id.newOrder);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, picker.getListView().getAdapter().getCount());
        shadowOf(picker).clickOnItem(1);
        Intent form = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderFormActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("202", form.getStringExtra("DlrCode"));
        assertEquals("Singh Dairy", form.getStringExtra("DlrName"));
    }

    /**
     * The refused login is reported by toast, the row's Attempts becomes 1, and no screen starts.
     */
    @Test
    public void wrongPasswordIsRefusedAndCounted() {
        db().insertintoLoginData("102", "Gupta Agencies", "pass102", "Self", "", 1, 0, "", "N");
        LoginActivity login = login("102", "wrong");
        waitFor(() -> "Invalid dealer code or password.".equals(ShadowToast.getTextOfLatestToast()));
        Cursor row = db().cursrLoginInfo("102");
        assertTrue(row.moveToFirst());
        assertEquals(1, row.getInt(row.getColumnIndexOrThrow("Attempts")));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /**
     * An empty password is refused before any request: the toast is read straight after the click
     * with no waitFor, and exactly one toast was shown.
     */
    @Test
    public void anEmptyFieldIsRefusedWithoutARequest() {
        LoginActivity login = login("101", "");
        assertEquals("Please enter dealer code and password.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /**
     * With a stored row and no active network, the locally stored password admits the dealer. The
     * session then takes UserType and FcmReg from that stored row.
     */
    @Test
    public void offlineTheStoredPasswordLetsTheDealerIn() {
        db().insertintoLoginData("101", "Sharma Traders", "pass101", "Self", "", 1, 1, "tok-1", "Y");
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        home(login("101", "pass101"));
        assertEquals("Self", new SessionMgmt(app()).getUserData().get("UserType"));
        assertEquals("tok-1", new SessionMgmt(app()).getUserData().get("FcmReg"));
    }
}
