/*
 * Lists the stored products of one dealer and opens ComplaintActivity for the tapped product. The
 * dealer code comes from the DlrCode extra or, when none was given, from the session's DlrCode
 * entry. The adapter holds the queried cursor until onDestroy closes it.
 */
package com.soldedor.tempadmin.bonndealerapp;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;

public class ProductListActivity extends AppCompatActivity {

    private DealerPrdListAdapter dlrPrdListAdaptor;
    private DatabaseHandler db;
    private SessionMgmt sessionMgmt;
    String DlrCode;
    String DlrName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
        setTitle("B2 - Product List");

        ListView listview = (ListView) findViewById(R.id.list);

        sessionMgmt = new SessionMgmt(getApplicationContext());
        HashMap<String, String> userData = sessionMgmt.getUserData();

        Bundle bundle = getIntent().getExtras();
        // Without extras, DlrCode and DlrName stay null, which selects the session's code below.
        if (bundle != null) {
            DlrCode = bundle.getString("DlrCode");
            DlrName = bundle.getString("DlrName");
        }
        db = new DatabaseHandler(getApplicationContext());


        final Cursor cursor;
        if (DlrCode != null) {
            cursor = db.cursrDlrPrdMst(DlrCode);
        } else {
            cursor = db.cursrDlrPrdMst(userData.get("DlrCode"));
        }

        // These flags make the adapter requery on change notifications and register a content
        // observer on the cursor.
        dlrPrdListAdaptor = new DealerPrdListAdapter(getApplicationContext(), cursor, android.widget.CursorAdapter.FLAG_AUTO_REQUERY | android.widget.CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        listview.setAdapter(dlrPrdListAdaptor);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The product fields are read from the tapped row's text views rather than from
                // the cursor, so they carry whatever text the adapter bound.
                TextView code = (TextView) view.findViewById(R.id.txtPrdCode);
                TextView asgncode = (TextView) view.findViewById(R.id.txtPrdAsgnCode);
                TextView name = (TextView) view.findViewById(R.id.txtPrdName);

                String Code = code.getText().toString();
                String AsgnCode = asgncode.getText().toString();
                String Name = name.getText().toString();

                Intent intent = new Intent(ProductListActivity.this, ComplaintActivity.class);
                // This is the extra's code, so it is null when the list was loaded with the
                // session's code.
                intent.putExtra("DlrCode", DlrCode);
                intent.putExtra("Code", Code);
                intent.putExtra("AsgnCode", AsgnCode);
                intent.putExtra("Name", Name);
                startActivity(intent);

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the cursor opened in onCreate, which the adapter has held until now.
        dlrPrdListAdaptor.getCursor().close();
    }
}
