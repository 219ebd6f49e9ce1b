/*
 * Shows a read-only product summary for a set of orders whose IDs arrive in the launching intent.
 * The same ID string is printed in a header, passed to the database to get one row per product for
 * the list, and passed again to get a single total quantity shown below the list. The dealer code,
 * user name and user type are read from the session into fields on create.
 */
package com.soldedor.tempadmin.bonndealerapp;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;

public class RptPrdSummaryActivity extends AppCompatActivity {

    private RptPrdSummaryAdapter rptPrdSummaryAdapter;
    private AbsListView mListView;
    private DatabaseHandler db;
    private SessionMgmt sessionMgmt;
    String UserId, UserType, UserName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rpt_prdsummary);
        db = new DatabaseHandler(getApplicationContext());
        sessionMgmt = new SessionMgmt(getApplicationContext());
        HashMap<String, String> user = sessionMgmt.getUserData();
        UserId = user.get("DlrCode");
        UserName = user.get("UserName");
        UserType = user.get("UserType");
        setTitle("B2 - Product Summary");
        Bundle extras = getIntent().getExtras();
        // The "OderIds" extra is required here, because getExtras() returns null when the intent
        // carries no extras and the call would then throw.
        String SelOdrIds = extras.getString("OderIds");
        TextView SelOdrList = (TextView)findViewById(R.id.txtSelOdrList);
        EditText txtSummTotal = (EditText)findViewById(R.id.txtSummTotal);
        SelOdrList.setText("Product summary of selected orders: "+SelOdrIds);
        // Set the adapter
        mListView = (AbsListView) findViewById(R.id.list);
        // The adapter takes this cursor and reads the PrdName and Qty columns from each of its
        // rows.
        Cursor cursor = db.cursrGetPrdSummary(SelOdrIds);
        if(cursor != null ) {
            rptPrdSummaryAdapter = new RptPrdSummaryAdapter(getApplicationContext(), cursor, 0);
            mListView.setAdapter(rptPrdSummaryAdapter);
            // The total is queried only when the list cursor exists; its first row's Qty column is
            // shown, and the cursor is closed at once since nothing else reads it.
            Cursor curSummTot = db.cursrGetSummTot(SelOdrIds);
            if (curSummTot != null) {
                if (curSummTot.moveToFirst()) {
                    txtSummTotal.setText("TOTAL: " + curSummTot.getString(curSummTot.getColumnIndexOrThrow("Qty")));
                }
                curSummTot.close();
            }
        }
    }

}
