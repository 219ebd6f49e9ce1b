/*
 * Lists orders stored locally for the logged-in dealer code within a picked date range, and sends
 * the ticked ones to a product summary screen. The show button converts both dd-MM-yyyy fields to
 * yyyy-MM-dd, queries the database, and binds the cursor through RptOrderListAdapter, which tracks
 * the ticks. The second button reads the ticked ids from that adapter, joins them into a quoted,
 * comma-separated list, and starts RptPrdSummaryActivity with that list. The second button
 * therefore works only after a search has produced rows.
 */
package com.soldedor.tempadmin.bonndealerapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class RptOrderListActivity extends AppCompatActivity implements AdapterView.OnItemClickListener{
    private DatabaseHandler db;
    private SessionMgmt sessionMgmt;
    private AbsListView mListView;
    private RptOrderListAdapter rptOrderListAdapter;
    /**
     * Read from the session map when the screen is created. UserId holds the session's DlrCode and
     * is used to filter the order query.
     */
    String UserId,UserName,UserType;
    ArrayList<String> listOdrId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rptorderlist);
        db = new DatabaseHandler(getApplicationContext());
        sessionMgmt = new SessionMgmt(getApplicationContext());
        HashMap<String, String> hashmap = sessionMgmt.getUserData();
        UserId = hashmap.get("DlrCode");
        UserName = hashmap.get("UserName");
        UserType = hashmap.get("UserType");
        // A "Self" user sees their own name in the title. Every other user type gets the fixed
        // title.
        if(UserType.equalsIgnoreCase("Self"))
        {
            setTitle("Order List-"+UserName);
        }
        else
        {
            setTitle("B2-OrderList");
        }


        listOdrId = new ArrayList<String>();
        ImageButton imgBtnShow = (ImageButton)findViewById(R.id.imgBtnShow);
        // Declared final so the anonymous listeners below can use them.
        final EditText txtFrom = (EditText) findViewById(R.id.fromDate);
        final EditText txtTo = (EditText) findViewById(R.id.toDate);
        Button btnShowRpt = (Button) findViewById(R.id.btnShowRpt);
        mListView = (AbsListView) findViewById(android.R.id.list);

        txtFrom.setText(getDateTime());
        txtTo.setText(getDateTime());

        txtFrom.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent ev){
                if(ev.ACTION_UP ==ev.getAction()){
                    showDialogBox(txtFrom);
                }
                return true;
            }
        });

        txtTo.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent ev){
                if(ev.ACTION_UP ==ev.getAction()){
                    showDialogBox(txtTo);
                }
                return true;
            }
        });

        imgBtnShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String FmDt = "";
                String ToDt = "";
                // Reorders dd-MM-yyyy into yyyy-MM-dd and re-pads the day with %02d, so a day
                // token of "7" becomes "07". Text without three dash-separated parts throws here.
                String[] tokens = txtFrom.getText().toString().split("-");
                FmDt = tokens[2]+"-"+tokens[1]+"-"+String.format("%02d",Integer.parseInt(tokens[0]));
                tokens = txtTo.getText().toString().split("-");
                ToDt = tokens[2]+"-"+tokens[1]+"-"+String.format("%02d",Integer.parseInt(tokens[0]));

                Cursor rawCursor = db.cursrGetDateWiseOdrList(FmDt, ToDt,UserId);
                if (rawCursor != null) {
                    if (rawCursor.getCount() > 0) {
                        // The old adapter's cursor is closed before the adapter is replaced. The
                        // new adapter starts with an empty tick list, so earlier ticks are
                        // dropped.
                        if (rptOrderListAdapter != null) rptOrderListAdapter.getCursor().close();
                        rptOrderListAdapter = new RptOrderListAdapter(getApplicationContext(), rawCursor, 0);
                        mListView.setAdapter(rptOrderListAdapter);
                    } else {
                        Toast.makeText(RptOrderListActivity.this, "No Record Found. ", Toast.LENGTH_LONG).show();
                        // An empty cursor is closed here, and whatever list was shown before stays
                        // in place.
                        rawCursor.close();
                    }
                }

            }
        });

        btnShowRpt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter is null until a search finds rows, so this press shows the "No Order
                // is selected." toast.
                ArrayList<String> listOrdId = rptOrderListAdapter != null ? rptOrderListAdapter.getOdrList() : null;
                if (listOrdId != null && listOrdId.size() > 0 ) {

                    // build a quoted, comma separated id list
                    String OrderIds = "";
                    for (int i = 0; i < listOrdId.size(); i++) {
                        OrderIds = OrderIds + "'" + listOrdId.get(i).toString() + "',";
                    }
                    // Drops the trailing comma, so ids A1 and B2 build "'A1','B2'," and this line
                    // cuts it to "'A1','B2'".
                    OrderIds = OrderIds.substring(0,(OrderIds.length()-1));

                    Intent intent = new Intent(getApplicationContext(), RptPrdSummaryActivity.class);
                    // The extra key is spelled "OderIds", and the receiving screen has to read
                    // that exact key.
                    intent.putExtra("OderIds", OrderIds);
                    startActivity(intent);
                }
                else
                    Toast.makeText(RptOrderListActivity.this, "No Order is selected.", Toast.LENGTH_LONG).show();
            }
            });

        mListView.setOnItemClickListener(this);
    }
    /**
     * Opens a picker dialog that cannot be dismissed by back or by tapping outside. Submit writes
     * dd-MM-yyyy with a zero-padded day and month into txtBox, and Cancel leaves the field
     * unchanged.
     */
    protected void showDialogBox(final EditText txtBox){
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View promptView = layoutInflater
                .inflate(R.layout.datepicker, null);
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptView);

        final DatePicker datePick = (DatePicker) promptView.findViewById(R.id.datePicker);


        // setup a dialog window
        alertDialogBuilder.setCancelable(false)
                .setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        int day = datePick.getDayOfMonth();
                        int year = datePick.getYear();
                        int month = datePick.getMonth()+1;

                        String day1 = String.format("%02d",day);
                        String month1 = String.format("%02d",month);
                        txtBox.setText(day1+"-"+month1+"-"+year);

                    }
                })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });


        // create an alert dialog
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();

    }

    /**
     * Returns today's date as dd-MM-yyyy, using the default locale. The show button's conversion
     * expects this format.
     */
    private String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "dd-MM-yyyy", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {

    }
}
