/*
 * Lists the logged-in dealer's notices for a date range and lets the list be narrowed by notice
 * type. The two date boxes hold dd-MM-yyyy text, written by the picker dialog or by the seven-day
 * default, and DateFilterFormate turns it into yyyy-MM-dd before each query. Opening the screen,
 * the Show button and the filter dialog each run a query and hand the cursor to a new
 * NotificationAdapter. The old adapter's cursor is closed when a non-empty result replaces it. In
 * the filter dialog, each checkbox row records its tick in the shared items list, which the
 * dialog's Show button turns into the type list for the query.
 */
package com.soldedor.tempadmin.bonndealerapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class NotificationActivity extends AppCompatActivity {

    private DatabaseHandler db;
    private SessionMgmt session;
    /**
     * Adapter now on the list; its cursor is closed when a newer non-empty result replaces it.
     */
    private NotificationAdapter mAdapter;
    private ListView mList;
    /**
     * Dealer code from the session; every notice query is limited to it.
     */
    private String DlrID;
    /**
     * Query-format bounds of the range, rewritten from the two text boxes before each query.
     */
    private String StartDt;
    private String EndDt;
    /**
     * Hold dates as dd-MM-yyyy, the form both the picker and getFromDate/getDateTime write and
     * DateFilterFormate splits.
     */
    private EditText txtFrom;
    private EditText txtTo;
    /**
     * The notice types ticked in the filter dialog, by label, as its rows are recycled. It stays
     * null until a NoticeFilterAdapter is built, and each new adapter replaces it with an empty
     * list, so it reflects only the dialog currently shown.
     */
    List<String> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        setTitle("Notifications");

        db = new DatabaseHandler(getApplicationContext());
        session = new SessionMgmt(getApplicationContext());

        HashMap<String, String> user = session.getUserData();

        DlrID = user.get("DlrCode");

        mList = (ListView) findViewById(R.id.list);
        ImageButton imgbtnEnter = (ImageButton) findViewById(R.id.imgBtnShow);
        txtFrom = (EditText) findViewById(R.id.fromDate);
        txtTo = (EditText) findViewById(R.id.toDate);

        // Default range runs from seven days back to today.
        txtFrom.setText(getFromDate());
        txtTo.setText(getDateTime());

        StartDt = DateFilterFormate(txtFrom.getText().toString());
        EndDt = DateFilterFormate(txtTo.getText().toString());

        Cursor noticCrsr = db.cursrNoticMst(DlrID,StartDt,EndDt);

        if (noticCrsr!= null)
        {
            mAdapter = new NotificationAdapter(getApplicationContext(), noticCrsr, 0);
            mList.setAdapter(mAdapter);

            // Here it runs whenever the cursor is non-null, even if empty; the Show and filter
            // paths call it only for a non-empty result.
            db.updateNotification_Mst();

        }

        // Returning true consumes every touch, so the box never takes focus or opens a keyboard;
        // its text changes only through the picker, which opens when the finger lifts.
        txtFrom.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                if (MotionEvent.ACTION_UP == ev.getAction()) {
                    showDialogBox(txtFrom);
                }
                return true;
            }
        });

        txtTo.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                if (MotionEvent.ACTION_UP == ev.getAction()) {
                    showDialogBox(txtTo);
                }
                return true;
            }
        });

        imgbtnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both boxes are read again, as either may have been changed through the picker
                // since the last query.
                StartDt = DateFilterFormate(txtFrom.getText().toString());
                EndDt = DateFilterFormate(txtTo.getText().toString());

                Cursor noticCrsr = db.cursrNoticMst(DlrID,StartDt,EndDt);

                if (noticCrsr!= null)
                {
                    if (noticCrsr.getCount() > 0)
                    {
                        // The old cursor is closed before its adapter is dropped; the new adapter
                        // takes the new cursor.
                        if (mAdapter != null) mAdapter.getCursor().close();
                        mAdapter = new NotificationAdapter(getApplicationContext(), noticCrsr, 0);
                        mList.setAdapter(mAdapter);

                        db.updateNotification_Mst();
                    }
                    else {
                        Toast.makeText(NotificationActivity.this,"No Record Found.",Toast.LENGTH_LONG).show();
                        // An empty result clears the list rather than leaving the earlier results
                        // on screen.
                        mList.setAdapter(null);
                        noticCrsr.close();
                    }

                }
            }
        });
    }

    // Converts dd-MM-yyyy into yyyy-MM-dd for database queries
    private  String DateFilterFormate(String inDt)
    {
        String OutDt = "";
        String[] arrDesc = inDt.split("-");

        // Splits on '-' and reverses the three parts; only the day is re-padded, so "7-03-yyyy"
        // gives "yyyy-03-07". The input needs three dash-separated parts and a numeric first part,
        // or this throws.
        OutDt = arrDesc[2]+"-"+arrDesc[1]+"-"+String.format("%02d", Integer.parseInt(arrDesc[0]));

        return OutDt;
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.noticefiltermenu,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.filter) {
            showFilterDialogBox();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Builds a dialog with one checkbox per notice type; Show runs the query by type and date,
     * while Cancel only closes it.
     */
    protected void showFilterDialogBox() {

        LayoutInflater li = LayoutInflater.from(this);
        View dialog_view = li.inflate(R.layout.filterdialog, null);

        AlertDialog.Builder aBuilder = new AlertDialog.Builder(this);
        aBuilder.setView(dialog_view);

        ListView filterList = (ListView) dialog_view.findViewById(R.id.filterList);
        // This cursor stays open while the dialog is up, since the checkbox list reads from it.
        final Cursor ntypeCrsr = db.cursrGetNTypeMst();

        if (ntypeCrsr != null) {
            // Building the adapter resets items, so ticks from an earlier dialog do not carry
            // over.
            filterList.setAdapter(new NoticeFilterAdapter(getApplicationContext(), ntypeCrsr, 0));
        }

        aBuilder.setTitle("Filter by notice types");

        aBuilder.setCancelable(false).setPositiveButton("Show", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                // Each checked type is one value of the query's in() list. With nothing checked
                // the list stays empty.
                List<String> ntype = new ArrayList<>();

                for (String value : items
                ) {
                    if (value != null) {
                        ntype.add(value);
                    }
                }

                // The filter also applies the date range currently in the boxes, even if Show was
                // not pressed after changing them.
                StartDt = DateFilterFormate(txtFrom.getText().toString());
                EndDt = DateFilterFormate(txtTo.getText().toString());

                Cursor filterCrsr = db.cursrFilteredNoticMst(ntype, DlrID,StartDt,EndDt);

                if (filterCrsr != null)
                {
                    if (filterCrsr.getCount() > 0 )
                    {
                        if (mAdapter != null) mAdapter.getCursor().close();
                        mAdapter = new NotificationAdapter(getApplicationContext(), filterCrsr, 0);
                        mList.setAdapter(mAdapter);

                        db.updateNotification_Mst();
                    }
                    else
                        {
                        // Unlike the Show button, an empty filtered result leaves the earlier list
                        // in place.
                        Toast.makeText(NotificationActivity.this,"Could not filter data.\nNo Record Found.",Toast.LENGTH_LONG).show();
                        filterCrsr.close();
                        }
                }
            }
            })
                    .       setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

            AlertDialog filterDialog = aBuilder.create();
            // Show and Cancel both dismiss the dialog, and its list's cursor goes with it.
            filterDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    if (ntypeCrsr != null) ntypeCrsr.close();
                }
            });

            filterDialog.show();


        }

    /**
     * Writes the picked date into the given box as zero-padded dd-MM-yyyy, the form
     * DateFilterFormate expects.
     */
    protected void showDialogBox(final EditText txtbox) {
        final DatePicker datePick;

        LayoutInflater li = LayoutInflater.from(this);
        View dialog_view = li.inflate(R.layout.datepicker, null);

        AlertDialog.Builder aBuilder = new AlertDialog.Builder(this);
        aBuilder.setView(dialog_view);

        datePick = (DatePicker) dialog_view.findViewById(R.id.datePicker);

        aBuilder.setCancelable(false).setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {



                int day = datePick.getDayOfMonth();
                int year = datePick.getYear();
                // DatePicker months count from 0, so 1 is added; January becomes 01.
                int month = datePick.getMonth() + 1;
                String dt,mth;
                dt = String.format("%02d", day);
                mth =  String.format("%02d", month);
               txtbox.setText(dt+"-"+mth+"-"+year);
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

    /**
     * Today's date as dd-MM-yyyy in the device's default locale.
     */
    private String getDateTime() {

        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "dd-MM-yyyy", Locale.getDefault());
        Date date = new Date();


        return dateFormat.format(date);
    }

    private String getFromDate() {

        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "dd-MM-yyyy", Locale.getDefault());
        Date date = new Date();

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        // Calendar is lenient by default, so going below day 1 rolls into the previous year: day 3
        // becomes day -4, which resolves to a week earlier in late December.
        cal.set(Calendar.DAY_OF_YEAR, (cal.get(Calendar.DAY_OF_YEAR) - 7));

        return dateFormat.format(cal.getTime());
    }

    /**
     * Shows each notice type as a checkbox labelled from the Ntype column and mirrors ticks into
     * the activity's items list.
     */
    public class NoticeFilterAdapter extends CursorAdapter {

        public NoticeFilterAdapter(Context context, Cursor cursor, int flags) {
            super(context, cursor, 0);

            items = new ArrayList<>();


        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {

            final LayoutInflater inflater = LayoutInflater.from(context);
            return inflater.inflate(R.layout.filterlistitem, parent, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {

            final CheckBox chkNtype = (CheckBox) view.findViewById(R.id.chkNtype);

            String Ntype = cursor.getString(cursor.getColumnIndexOrThrow("Ntype"));


            // A recycled box shows this type's tick, without its listener reporting the change.
            chkNtype.setOnCheckedChangeListener(null);
            chkNtype.setText(Ntype);
            chkNtype.setChecked(items.contains(Ntype));

            // Ticking adds the label only if absent, so items never holds duplicates; unticking
            // removes its single entry.
            chkNtype.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    Boolean exists = false;

                    if (chkNtype.isChecked()) {

                        if (items.size() > 0) {
                            for (int i = 0; i < items.size(); i++) {
                                if (chkNtype.getText().toString().equals(items.get(i))) {
                                    exists = true;
                                    break;
                                }
                            }

                            if (!exists) {
                                items.add(chkNtype.getText().toString());
                            }
                        } else {
                            items.add(chkNtype.getText().toString());
                        }

                    } else if (!chkNtype.isChecked()) {
                        if (items.size() > 0) {

                            for (int i = 0; i < items.size(); i++) {

                                if (chkNtype.getText().toString().equals(items.get(i))) {
                                    items.remove(i);
                                    break;
                                }
                            }
                        }

                    }
                }
            });


        }


    }

}
