package com.soldedor.tempadmin.bonndealerapp;

import com.google.firebase.messaging.FirebaseMessagingService;

/**
 * Keeps a push token that Firebase Cloud Messaging refreshes on the logged-in dealer's
 * Login_Info row.
 */
public class FcmService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        SessionMgmt sessionMgmt = new SessionMgmt(getApplicationContext());
        new DatabaseHandler(getApplicationContext()).updateFCMToken(token, sessionMgmt.getUserData().get("DlrCode"));
    }
}
