/*
 * Lets the dealer set two clear-history values, one for orders and one for notices, and applies
 * them at once. The values live in their own preferences file, apart from SessionMgmt's, and are
 * loaded into two text fields on create. Saving writes both fields back, then asks the database to
 * delete old notice and order records for the session's dealer code, using the typed values.
 */
package com.soldedor.tempadmin.bonndealerapp;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;

public class SettingsActivity extends AppCompatActivity {

    private SharedPreferences clrHistPreferences;
    private SharedPreferences.Editor clrHistPrefsEditor;
    DatabaseHandler db;
    SessionMgmt sessionMgmt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        db = new DatabaseHandler(getApplicationContext());
        sessionMgmt = new SessionMgmt(getApplicationContext());
        //______Get Data from Shared Preferences_____
        final HashMap<String, String> user = sessionMgmt.getUserData();
        // Read once at create and kept final so the click listener can use it; a later session
        // change is not seen by this screen.
        final String DlrCode = user.get("DlrCode");
        // This file name differs from SessionMgmt's, so StoreClrHistData and clearAllSession do
        // not change what this screen loads.
        clrHistPreferences = getSharedPreferences("clrHistPrefs", MODE_PRIVATE);
        clrHistPrefsEditor = clrHistPreferences.edit();

        String ClrOdrHist=clrHistPreferences.getString("ClrOdrHist", null);
        String ClrNoticeHist=clrHistPreferences.getString("ClrNoticeHist", null);

        final EditText txtClrOdrData = (EditText)findViewById(R.id.txtClrOdrHist);
        final EditText txtClrNoticeData = (EditText)findViewById(R.id.txtClrNoticeHist);
        TextView txtAppVer = (TextView)findViewById(R.id.txtAppVer);

        // A missing key yields null, which leaves the field empty on first launch.
        txtClrOdrData.setText(ClrOdrHist);
        txtClrNoticeData.setText(ClrNoticeHist);
        txtAppVer.setText("Current App Version: 2.1.0");
        Button btnSaveClr = (Button)findViewById(R.id.btnSaveClr);

        btnSaveClr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clrHistPrefsEditor.putString("ClrOdrHist", txtClrOdrData.getText().toString());
                clrHistPrefsEditor.putString("ClrNoticeHist", txtClrNoticeData.getText().toString());
                // commit() writes synchronously, so both values are stored before the deletes
                // below run.
                clrHistPrefsEditor.commit();
                Toast.makeText(SettingsActivity.this, "Preferences Saved and Removing History", Toast.LENGTH_LONG).show();
                // The raw field text goes to both delete calls without a check, the same text that
                // was just saved.
                db.delOldNoticMst(DlrCode,txtClrNoticeData.getText().toString());
                db.delOldOrderMst(DlrCode,txtClrOdrData.getText().toString());
            }
        });

    }
}
