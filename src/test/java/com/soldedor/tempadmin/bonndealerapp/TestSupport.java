package com.soldedor.tempadmin.bonndealerapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import stubs.DealerService;

/**
 * Steps the tests share: the stand-in dealer service, a session as the login screen leaves it, and
 * waiting on the main looper for an AsyncTask's result.
 */
class TestSupport {

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static DatabaseHandler db() {
        return new DatabaseHandler(app());
    }

    static void startService() {
        try {
            DealerService.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Dealer 101 of stubs/data.json, a Self dealer whose ledger is shown. */
    static void loginSelf() {
        db().insertintoLoginData("101", "Sharma Traders", "pass101", "Self", "", 1, 1, "", "Y");
        new SessionMgmt(app()).createLoginSession("101", "Sharma Traders", "Self", "");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The text of view id in row position of a list, as the list would draw it. */
    static String rowText(ListAdapter adapter, int position, int id) {
        View row = adapter.getView(position, null, null);
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
