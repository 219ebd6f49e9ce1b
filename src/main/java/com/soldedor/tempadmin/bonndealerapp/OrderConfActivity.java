/*
 * Shows the order items passed in the intent for confirmation, with their total quantity and an
 * order date, and saves them locally on submit. The ItemList extra is summed in onCreate and
 * joined into comma-separated code and quantity strings. Its maps carry PrdCode, PrdQty,
 * PrdAsgnCode, PrdName and DlrCode. The date box changes only through a picker limited to today or
 * tomorrow. Submit writes one master row, then one data row per item under the id that insert
 * returned. It then starts the sync service when online and opens MainActivity.
 */
package com.soldedor.tempadmin.bonndealerapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class OrderConfActivity extends AppCompatActivity {
    private DatabaseHandler db;
    private ConfOrderAdapter confOrderAdapter;
    private ListAdapter mAdapter;
    private ListView mListView;
    ArrayList<HashMap<String, String>> ItemList;
    private DealerPrdListAdapter dlrPrdListAdaptor;
    /**
     * Dealer code from the session, saved as the order's user.
     */
    private String UserId;
    /**
     * Read from the intent extras; "N", in any case, shows the remarks box.
     */
    private String ReqTag;
    EditText odrDate;
    /**
     * Number of entries in ItemList, counted once in onCreate and saved with the master row.
     */
    int totItems=0;

    private SessionMgmt sessionMgmt;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_conf);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        db = new DatabaseHandler(getApplicationContext());

        sessionMgmt = new SessionMgmt(getApplicationContext());

        HashMap<String, String> user = sessionMgmt.getUserData();

        UserId = user.get("DlrCode");

        setTitle( "Confirm Order");

        Intent i = getIntent();
        // Receiving the Data
        Bundle extras = i.getExtras();
        if (extras != null) {
            ReqTag = extras.getString("ReqTag");
        }


       final EditText sumQty = (EditText) findViewById(R.id.txtTotal);
        final Button btnSubmit = (Button) findViewById(R.id.btnSubmitOdr);
        final EditText remarks = (EditText) findViewById(R.id.txtRemarks);
        this.odrDate = (EditText) findViewById(R.id.odrDate);

        // Returning true consumes every touch, so the date can only change through the picker,
        // which opens on finger lift.
        odrDate.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                if (MotionEvent.ACTION_UP == ev.getAction()) {
                    showDialogBox();
                }
                return true;
            }
        });


        ItemList = new ArrayList<HashMap<String, String>>();

        // Replaces the empty list with the intent's extra; each map's PrdQty must be a numeric
        // string or parseInt throws.
        ItemList = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("ItemList");

       int totQty = 0;
        // Quantities 3 and 5, for example, give a total of 8 and totItems of 2.
        for (HashMap<String, String> value : ItemList) {
             totQty +=  Integer.parseInt(value.get("PrdQty"));

             totItems++;

        }

        sumQty.setText(Integer.toString(totQty));

        String dt = getIntent().getStringExtra("OdrDate");

        this.odrDate.setText(dt);

        // Built once here; the submit handler saves these fixed strings.
        final String AllPrdCode = getAllPrdCode(ItemList);
        final String AllPrdQty = getAllPrdQty(ItemList);



        mAdapter = new ConfOrderAdapter(getApplicationContext(), ItemList);


        mListView = findViewById(android.R.id.list);

        mListView.setAdapter(mAdapter);

        if (ReqTag.equalsIgnoreCase("N"))
            remarks.setVisibility(View.VISIBLE);


        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Disabled first so a second tap cannot save the same order twice.
                btnSubmit.setEnabled(false);

                // The dealer code comes from the first item and is used for the master row and
                // every data row.
                String dlrCd = ItemList.get(0).get("DlrCode");
                int totQty = Integer.parseInt(sumQty.getText().toString());
                String OdrDate = odrDate.getText().toString();
                String appVer = "2.1.0";


                // The returned row id links each item row to this master row, so the master must
                // be inserted first.
                long OdrMstid = db.insertIntoOrderMst(dlrCd,totQty,OdrDate,AllPrdCode, AllPrdQty,appVer,totItems,UserId, remarks.getText().toString());

                for (HashMap<String, String> value : ItemList)
                    db.insertIntoOrderData(OdrMstid, dlrCd, Integer.parseInt(value.get("PrdCode")), value.get("PrdAsgnCode"), value.get("PrdName"), Integer.parseInt(value.get("PrdQty")));

               Toast.makeText(OrderConfActivity.this, "Your Order Saved Successfuly.", Toast.LENGTH_LONG).show();

                // Sync starts only when connected; the local inserts above happen either way.
                if (ConnectivityReceiver.isConnected())
                    {
                        Intent syncDB = new Intent(OrderConfActivity.this, SyncDBService.class);
                        startService(syncDB);
                    }

                Intent gotoHome = new Intent(OrderConfActivity.this, MainActivity.class);
                startActivity(gotoHome);


            }

        });

    }

    /**
     * Joins each item's PrdCode with commas; codes 12 and 40 give "12,40", and the substring drops
     * the trailing comma, so data needs at least one entry.
     */
    private String getAllPrdCode(ArrayList<HashMap<String, String>> data)
    {
        String strPrdCode = "";
       for(HashMap<String, String> val: data)
       {
           strPrdCode += val.get("PrdCode") + ",";
       }

        return strPrdCode.substring(0, strPrdCode.length()-1);
    }

    /**
     * Same join for PrdQty, in the same item order, so the nth quantity matches the nth code.
     */
    private String getAllPrdQty(ArrayList<HashMap<String, String>> data)
    {
        String strPrdQty = "";
        for(HashMap<String, String> val: data)
        {
            strPrdQty += val.get("PrdQty") + ",";
        }

        return strPrdQty.substring(0, strPrdQty.length()-1);
    }


    protected void showDialogBox() {
        final DatePicker datePick;

        LayoutInflater li = LayoutInflater.from(this);
        View dialog_view = li.inflate(R.layout.datepicker, null);

        AlertDialog.Builder aBuilder = new AlertDialog.Builder(this);
        aBuilder.setView(dialog_view);

        datePick = (DatePicker) dialog_view.findViewById(R.id.datePicker);

        // Order date may be today or tomorrow only
        Calendar calCurnt = Calendar.getInstance();
        int yr = calCurnt.get(Calendar.YEAR);
        int month = calCurnt.get(Calendar.MONTH);
        int day = calCurnt.get(Calendar.DAY_OF_MONTH);
        datePick.setMinDate(calCurnt.getTimeInMillis());
        calCurnt.add(Calendar.DATE, 1);
        datePick.setMaxDate(calCurnt.getTimeInMillis());

        aBuilder.setCancelable(false).setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {



                int day = datePick.getDayOfMonth();
                int year = datePick.getYear();
                int month = datePick.getMonth() + 1;

                // Day and month are not zero-padded here, so the text takes the form d-M-yyyy.
                odrDate.setText(day+"-"+month+"-"+year);
            }
        })

                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog datePickerDialog = aBuilder.create();

        datePickerDialog.show();
    }



}
