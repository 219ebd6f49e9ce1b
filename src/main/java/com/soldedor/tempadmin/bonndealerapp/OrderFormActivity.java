/*
 * Builds a new order for one dealer from the locally stored product list and hands the entered
 * quantities to OrderConfActivity. onCreate reads the dealer from the intent extras and the user
 * from SessionMgmt, sets the date field to today and loads the list. The shared OrderDay field
 * holds a weekday name; getDateTime and the date dialog set it, and every list query uses it
 * together with DlrCode. The sync button and an empty order both start GetSetDlrPrdList. That task
 * downloads the dealer's products, replaces the stored ones in one transaction and reloads the
 * list.
 */
package com.soldedor.tempadmin.bonndealerapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderFormActivity extends AppCompatActivity {

    int OdrInCrate;
    /**
     * Holds the last line of the most recent sync reply; doInBackground writes it on the
     * background thread and resets it at the start of each run.
     */
    String status = null;
    /**
     * Holds the only open product cursor through its adapter; each replacement closes the old
     * adapter's cursor first.
     */
    private DealerPrdListAdapter dlrPrdListAdaptor;
    private View mProgressView;
    /**
     * DlrCode comes from the intent extras and is the dealer whose products are queried, deleted
     * and downloaded.
     */
    private String DlrName, DlrCode ;
    /**
     * UserId holds the session's DlrCode entry and is used only to look up ReqTag; OrderDay is a
     * full weekday name in the default locale, such as Monday with an English locale.
     */
    private String UserId, UserName, OrderDay, ReqTag;

    private ListAdapter mAdapter;
    private AbsListView mListView;
    DatabaseHandler db;
    int dlrCode;
    EditText odrDate;
    /**
     * Parses hour and minute only; parseDate is its one user.
     */
    SimpleDateFormat inputParser = new SimpleDateFormat("HH:mm", Locale.getDefault());
    SessionMgmt sessionMgmt;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_form);

        Bundle bundle = getIntent().getExtras();
        DlrCode = bundle.getString("DlrCode");
        DlrName = bundle.getString("DlrName");

        sessionMgmt = new SessionMgmt(getApplicationContext());
        HashMap<String, String> userData = sessionMgmt.getUserData();
        UserId = userData.get("DlrCode");
        UserName = userData.get("UserName");

        // A missing DlrName extra gives null here, so the title falls back to the session's
        // UserName.
        if(DlrName != null) {
            setTitle("New Order - " + DlrName);
        }else{
            setTitle("New Order - " + UserName);
        }


        mListView = (AbsListView) findViewById(android.R.id.list);


        db = new DatabaseHandler(getApplicationContext());
                            /*
                                ------Initiallisation------
                             */
        mProgressView = findViewById(R.id.progress);

        ImageButton imgBtnSync = (ImageButton) findViewById(R.id.imgBtnSync);
        Button btnMakeOdr = (Button) findViewById(R.id.btnMakeOdr);



        odrDate = (EditText) findViewById(R.id.odrDate);
        // getDateTime also sets OrderDay, so it must run before loadListViewData below, whose
        // query uses OrderDay.
        odrDate.setText(getDateTime());
        // Returning true consumes every touch, so the field never takes focus or opens a keyboard;
        // the date can only change through the dialog, which opens once per finger lift.
        odrDate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(MotionEvent.ACTION_UP == event.getAction()){
                    showDialogBox();
                }
                return true;
            }
        });

        //**************Product List******************
        loadListViewData(mListView);

        //*************---Make Order button----------
        btnMakeOdr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // Holds one map per product the adapter reports as filled in; an empty list
                    // means no quantity was entered.
                    ArrayList<HashMap<String, String>> odrItemList = dlrPrdListAdaptor.getUserInputResult();
                    if (odrItemList.size() > 0) {
                        // When this query finds no row, ReqTag keeps its previous value, which is
                        // null at first.
                        Cursor cursor = db.OrdRegtag(UserId);
                        if (cursor != null && cursor.moveToFirst()) {
                            ReqTag = cursor.getString(cursor.getColumnIndexOrThrow("OrderReqd"));
                        }
                        if (cursor != null) cursor.close();
                        Intent intent = new Intent(OrderFormActivity.this, OrderConfActivity.class);
                        intent.putExtra("ItemList", odrItemList);
                        intent.putExtra("ReqTag", ReqTag);
                        // The date goes out as shown: in dd-MM-yyyy form from getDateTime, or in
                        // the unpadded day-month-year form written by the dialog.
                        intent.putExtra("OdrDate", odrDate.getText().toString());

                        startActivityForResult(intent, 500);
                    } else {
                        Toast.makeText(OrderFormActivity.this, "Please fill the qty of product.", Toast.LENGTH_LONG).show();

                        // With no order lines a sync starts as well; it runs in the background, so
                        // the reload below reads the stored list before the sync ends, and
                        // onPostExecute reloads again on success.
                        if (ConnectivityReceiver.isConnected()) {
                            GetSetDlrPrdList getSetDlrPrdList = new GetSetDlrPrdList();
                            getSetDlrPrdList.execute("https://api.example:10235/Service1.svc/GetDlrPrdList?dlrcode=" + DlrCode);
                        } else {
                            Toast.makeText(OrderFormActivity.this, "Sorry! No network found.", Toast.LENGTH_LONG).show();
                        }

                        Cursor cursor = db.cursrDlrPrdforOdr(DlrCode, OrderDay);
                        if (cursor != null) {
                            // The old cursor is closed before the adapter is swapped so it is not
                            // left open; this repeats the steps of loadListViewData inline.
                            dlrPrdListAdaptor.getCursor().close();
                            dlrPrdListAdaptor = new DealerPrdListAdapter(getApplicationContext(), cursor, android.widget.CursorAdapter.FLAG_AUTO_REQUERY);
                            mListView.setAdapter(dlrPrdListAdaptor);
                        }
                    }
                }catch(Exception e){
                    // Any exception is only logged, and the tap then leaves the screen as it is.
                    e.printStackTrace();
                }
            }
        });
        //********************Sync Button*********************
        imgBtnSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectivityReceiver.isConnected()) {
                    GetSetDlrPrdList getSetDlrPrdList = new GetSetDlrPrdList();
                    getSetDlrPrdList.execute("https://api.example:10235/Service1.svc/GetDlrPrdList?dlrcode=" + DlrCode);
                } else {
                    Toast.makeText(OrderFormActivity.this, "Sorry! No network found.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    /**
     * Parses an HH:mm string with inputParser; unparseable text yields Date(0), the epoch, instead
     * of an exception.
     */
    private Date parseDate(String date) {
        try {
            return inputParser.parse(date);
        } catch (ParseException e) {
            return new Date(0);
        }
    }
    /**
     * Requeries products for DlrCode and OrderDay and installs a new adapter; a null cursor leaves
     * the current adapter and list untouched. The parameter shadows the field, so the caller picks
     * the list.
     */
    protected void loadListViewData(AbsListView mListView){

        Cursor cursor = db.cursrDlrPrdforOdr(DlrCode, OrderDay);

        if(cursor != null){
            int count = cursor.getCount();

            // The adapter is null only on the first load from onCreate; later calls close the
            // previous cursor before replacing it.
            if (dlrPrdListAdaptor != null) dlrPrdListAdaptor.getCursor().close();
            dlrPrdListAdaptor = new DealerPrdListAdapter(getApplicationContext(), cursor, android.widget.CursorAdapter.FLAG_AUTO_REQUERY);
            mListView.setAdapter(dlrPrdListAdaptor);
        }
    }



    /**
     * Shows a dialog that cannot be dismissed by back or outside taps. Submit stores the chosen
     * weekday in OrderDay, writes the date to the field and reloads the list, while Cancel changes
     * nothing.
     */
    protected void showDialogBox(){
        LayoutInflater inflater = LayoutInflater.from(this);
        View dateLayout = inflater.inflate(R.layout.datepicker,null);

        AlertDialog.Builder alertBox = new AlertDialog.Builder(this);
        alertBox.setView(dateLayout);

        final DatePicker datePick = (DatePicker)dateLayout.findViewById(R.id.datePicker);
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DATE);

        // Orders can be placed for today or tomorrow only
        datePick.setMinDate(cal.getTimeInMillis());
        // The bounds carry the current time of day too; this add moves the same instant one day
        // ahead to give the upper bound.
        cal.add(Calendar.DATE, +1);

        datePick.setMaxDate(cal.getTimeInMillis());

        alertBox.setCancelable(false)
                .setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int thisDay = datePick.getDayOfMonth();
                        int thisYear = datePick.getYear();
                        // DatePicker months start at zero, so one is added for display: index 3,
                        // the fourth month, shows as 4, and day and month are not zero-padded.
                        int thisMonth = datePick.getMonth()+1;

                        // EEEE gives the full weekday name in the default locale, the same form
                        // getDateTime produces, so both paths feed the query matching values.
                        SimpleDateFormat sdf = new SimpleDateFormat("EEEE");


                        // GregorianCalendar also takes zero-based months, so getMonth is passed
                        // unchanged here.
                        Date date = new GregorianCalendar(datePick.getYear(),
                                datePick.getMonth(),
                                datePick.getDayOfMonth()).getTime();

                        // OrderDay must be set before loadListViewData so the reload queries with
                        // the chosen weekday.
                        OrderDay = sdf.format(date);

                        odrDate.setText(thisDay+ "-" + thisMonth + "-" +thisYear);
                        loadListViewData(mListView);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog box = alertBox.create();
        box.show();
    }

    private String getTotal(){
        int itemCount;
        String Cqty = null;
        itemCount = mListView.getAdapter().getCount();
        int quantity[] =  new int[itemCount];

        for(int i=0; i<itemCount; i++){

            quantity[i] = Integer.parseInt(((EditText)findViewById(R.id.txtQty)).getText().toString());
            Cqty += quantity[i];
        }


        return Cqty;
    }
    /**
     * Returns today as dd-MM-yyyy and, as a side effect, sets OrderDay to today's weekday name.
     */
    private String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "dd-MM-yyyy" , Locale.getDefault());
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
        OrderDay = sdf.format(date);
        return dateFormat.format(date);
    }
    /**
     * Downloads the dealer's product list from the URL given to execute. The request runs on a
     * background thread, and onPostExecute updates the database and list on the UI thread; the
     * progress view shows in between.
     */
    class GetSetDlrPrdList extends AsyncTask<String, Void, String>{

        @Override
        protected void onPreExecute() {
            mProgressView.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params){

            // A failed request returns null, not the reply of an earlier sync.
            status = null;
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(params[0]);

                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.addRequestProperty("Content-Type", "application/json; charset=UTF-8");
                urlConnection.setRequestMethod("GET");

                int HttpResult = urlConnection.getResponseCode();
                // For an error status, HttpURLConnection's getInputStream throws IOException,
                // which lands in the catch below, so status stays null.
                BufferedInputStream bufferedInputStream = new BufferedInputStream(urlConnection.getInputStream());
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(bufferedInputStream));

                StringBuilder sb = new StringBuilder();

                // Only the last line of the response is kept
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    status = line;
                }
                bufferedReader.close();

            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // Disconnect runs on success and failure alike.
                if (urlConnection != null) urlConnection.disconnect();
            }

            return status;
        }

        @Override
        protected void onPostExecute(String ms) {
            super.onPostExecute(ms);

            mProgressView.setVisibility(View.GONE);
            // ms is the last reply line, read as a JSON array of product objects.
            if(ms!=null) {
                try {
                    // A reply that is not a JSON array throws here, before any transaction starts,
                    // so the catch finds no open transaction and the stored list is kept.
                    JSONArray jarr = new JSONArray(ms);

                    // These locals shadow the activity's DlrCode and OdrInCrate fields, which is
                    // why the delete below names OrderFormActivity.this.DlrCode explicitly.
                    String DlrCode, PrdCode, PrdAsgnCode, PrdName;
                    double PrdStdC1, PrdStdC2;
                    int OdrInCrate;
                    // The old list goes only if every record of the new one is stored.
                    db.getWritableDatabase().beginTransaction();
                    // Deletes by the activity's dealer code, while each inserted row takes
                    // IdDealerCode from its own record.
                    db.delDlrPrdMst(OrderFormActivity.this.DlrCode);


                    for (int i = 0; i < jarr.length(); i++) {
                        JSONObject jObj = jarr.getJSONObject(i);

                        DlrCode = jObj.getString("IdDealerCode");
                        PrdCode = jObj.getString("IdPrdCode");
                        PrdAsgnCode = jObj.getString("IdPrdAsgnCode");
                        PrdName = jObj.getString("PrdName");
                        PrdStdC1 = jObj.getDouble("PrdStdC1");
                        PrdStdC2 = jObj.getDouble("PrdStdC2");
                        OdrInCrate = jObj.getInt("OdrInCrate");


                        // A missing key, a non-numeric value or an IdPrdCode that is not an
                        // integer throws here or above; the catch then ends the transaction
                        // unmarked, rolling back the delete too.
                        db.insertIntoDlrPrdMst(DlrCode, Integer.parseInt(PrdCode), PrdAsgnCode, PrdName, PrdStdC1, PrdStdC2, OdrInCrate);

                    }
                    // The transaction is marked successful only after every record is inserted, so
                    // endTransaction commits the delete and the inserts together.
                    db.getWritableDatabase().setTransactionSuccessful();
                    db.getWritableDatabase().endTransaction();

                    // An empty array also commits, leaving the dealer with no stored products.
                    Toast.makeText(OrderFormActivity.this, "Product List Updated Successfuly.", Toast.LENGTH_LONG).show();

                    loadListViewData(mListView);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Ending without setTransactionSuccessful rolls back; the inTransaction check
                    // skips this when the failure came before beginTransaction.
                    if (db.getWritableDatabase().inTransaction()) db.getWritableDatabase().endTransaction();
                    Toast.makeText(OrderFormActivity.this, "Could not get any data.", Toast.LENGTH_LONG).show();
                }
            }else{
                // Reached when the request failed or the reply body had no lines.
                Toast.makeText(OrderFormActivity.this, "Could not get any data.", Toast.LENGTH_LONG).show();

            }
        }
    }
}
