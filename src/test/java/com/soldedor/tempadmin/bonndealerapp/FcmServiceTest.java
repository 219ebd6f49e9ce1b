package com.soldedor.tempadmin.bonndealerapp;

import static com.soldedor.tempadmin.bonndealerapp.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A push token refreshed by Firebase Cloud Messaging is kept on the dealer's login row. */
@RunWith(RobolectricTestRunner.class)
public class FcmServiceTest {

    @Test
    public void aNewTokenIsStoredOnTheLoggedInDealersRow() {
        loginSelf();
        FcmService service = Robolectric.buildService(FcmService.class).create().get();
        service.handleIntent(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "tok-2"));

        Cursor row = db().cursrLoginInfo("101");
        assertTrue(row.moveToFirst());
        assertEquals("tok-2", row.getString(row.getColumnIndexOrThrow("FcmReg")));
    }
}
