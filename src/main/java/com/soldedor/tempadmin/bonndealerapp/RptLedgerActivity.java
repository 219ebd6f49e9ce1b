/*
 * Shows one dealer's ledger for a date range the user picks. Both date fields open a picker dialog
 * that writes dd-MM-yyyy text. The show button starts GetLedgerRpt, which posts the range and
 * dealer code as JSON and turns the returned JSON array into row maps in ReportList. Each amount
 * is also added into closingBal. SpecialAdapter binds those rows, colours each one, and writes the
 * closing balance label from closingBal. The task and the adapter therefore share ReportList and
 * closingBal, and onPreExecute must reset both before each fetch.
 */
package com.soldedor.tempadmin.bonndealerapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class RptLedgerActivity extends AppCompatActivity{
    private DatabaseHandler db;
    private SessionMgmt sessionMgmt;
    private AbsListView mListView;
    private RptOrderListAdapter rptOrderListAdapter;
    private EditText txtFrom,txtTo;
    private TextView txtClosingBal;
    private View mProgressView;

    ListAdapter adapter;
    /**
     * Row maps for the list, keyed VutId, VutDate, VutNo, VutNart and VutAmt. The map is reused
     * across fetches, and GetLedgerRpt clears it in onPreExecute.
     */
    ArrayList<HashMap<String, String>> ReportList;

    /**
     * Running sum of every VutAmt in the latest fetch. GetLedgerRpt writes it and SpecialAdapter
     * reads it when it formats the closing balance label.
     */
    private double closingBal=0;

    /**
     * Taken from the launching intent's extras. Both stay null if the intent carries no extras.
     */
    String DlrCode,DlrName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rpt_ledger);
        db = new DatabaseHandler(getApplicationContext());
        sessionMgmt = new SessionMgmt(getApplicationContext());
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            DlrCode = extras.getString("DlrCode");
            DlrName = extras.getString("DlrName");
        }

        setTitle("Ledger Report - " + DlrName);

        ReportList = new ArrayList<>();

        mProgressView = findViewById(R.id.progress);
        ImageButton imgBtnShow = (ImageButton)findViewById(R.id.imgBtnShow);
        txtFrom = (EditText) findViewById(R.id.fromDate);
        txtTo = (EditText) findViewById(R.id.toDate);
        txtClosingBal = (TextView) findViewById(R.id.txtVutClosingBal);
        Button btnShowRpt = (Button) findViewById(R.id.btnShowRpt);
        mListView = (AbsListView) findViewById(android.R.id.list);

        // Both fields start at today's date in dd-MM-yyyy, the same format the picker dialog
        // writes.
        txtFrom.setText(getDateTime());
        txtTo.setText(getDateTime());

        // The dialog opens when the finger lifts. Returning true consumes every touch event, so
        // the field never handles touches as normal text input.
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
                String[] tokens = txtFrom.getText().toString().split("-");
                FmDt = tokens[2]+"-"+tokens[1]+"-"+String.format("%02d",Integer.parseInt(tokens[0]));
                tokens = txtTo.getText().toString().split("-");
                ToDt = tokens[2]+"-"+tokens[1]+"-"+String.format("%02d",Integer.parseInt(tokens[0]));
                // The task receives the service address as params[0] and posts to it.
                if (ConnectivityReceiver.isConnected()) {
                    new GetLedgerRpt().execute("https://ledger.example:10238/Service1.svc/GetLedgerRpt?dlrcode="+DlrCode);
                }
                else {
                    Toast.makeText(RptLedgerActivity.this, "Sorry! No network found.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    /**
     * Builds a picker dialog that cannot be dismissed by back or by tapping outside. Submit writes
     * the chosen date into txtBox as dd-MM-yyyy, with the day and month zero-padded by %02d, for
     * example day 7 of month index 2 becomes "07-03-" plus the year. Cancel leaves the field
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
                        // DatePicker months are zero-based, so 1 is added to give 1 to 12.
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
     * Returns today's date as dd-MM-yyyy, using the default locale.
     */
    private String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "dd-MM-yyyy", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }
    /**
     * Fetches the ledger off the UI thread. onPreExecute resets the screen on the UI thread,
     * doInBackground does the HTTP exchange, and onPostExecute parses the reply and binds the rows
     * on the UI thread. Each fetch needs a new instance, because an AsyncTask runs only once.
     */
    class GetLedgerRpt extends AsyncTask<String, Void, String> {

        /**
         * Stays null unless a line of a 200 response is read. A null value tells onPostExecute
         * that the fetch failed.
         */
        String respData;



        @Override
        protected void onPreExecute() {
            // Clears the previous sum and rows so the new result starts from zero. Unsetting the
            // adapter also hides old rows while the fetch runs.
            closingBal = 0;
            ReportList.clear();
            mListView.setEmptyView(null);
            mListView.setAdapter(null);
            txtClosingBal.setText("Please Wait...");
            mProgressView.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(params[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                // Together with POST, these settings send a request body. Chunked streaming sends
                // that body without a Content-Length header.
                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);
                urlConnection.setChunkedStreamingMode(0);
                urlConnection.addRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("charset", "UTF-8");
                urlConnection.setRequestMethod("POST");

                // The body carries the two field texts exactly as shown, in dd-MM-yyyy, plus the
                // dealer code. The dealer code is also in the query string.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("fromdt",txtFrom.getText().toString());
                jsonObject.put("todt",txtTo.getText().toString());
                jsonObject.put("dlrcode",DlrCode);

                OutputStream os = new BufferedOutputStream(urlConnection.getOutputStream());
                os.write(jsonObject.toString().getBytes());
                os.flush();
                os.close();
                // Only a 200 response is read. Any other status leaves respData null.
                if (urlConnection.getResponseCode() == 200) {
                    BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());

                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    // Each line overwrites respData, so only the last line read reaches
                    // onPostExecute.
                    while ((line = reader.readLine()) != null) {
                        respData = line;
                    }
                    reader.close();
                }

            } catch (Exception e) {
                // The exception is only printed, and the task then returns whatever respData
                // holds, normally null.
                e.printStackTrace();
            } finally {
                if (urlConnection != null) urlConnection.disconnect();
            }
            return respData;
        }

        @Override
        protected void onPostExecute(String respData) {
            super.onPostExecute(respData);
            mProgressView.setVisibility(View.GONE);

            // A null reply skips parsing and shows the failure text in both the label and a toast.
            if(respData != null) {
                try {
                    ArrayList<ReportBean> beans = new ArrayList<>();
                    // Every element needs VutId, VutDate, VutType, VutNo, VutNart and VutAmt. A
                    // missing key throws, which ends the loop, skips setting the adapter and
                    // reports that no data could be had.
                    JSONArray jsonArray = new JSONArray(respData);
                    for (int index = 0; index < jsonArray.length(); index++) {
                        JSONObject obj = jsonArray.getJSONObject(index);
                        String VutId = obj.getString("VutId");
                        String VutDt = obj.getString("VutDate");
                        String VutType = obj.getString("VutType");
                        String VutNo = obj.getString("VutNo");
                        String VutNart = obj.getString("VutNart");
                        String VutAmt = obj.getString("VutAmt");
                        // VutAmt is read twice: as text for display and as a double for the sum. A
                        // value that is not numeric throws here and reaches the catch.
                        double tmpamt = obj.getDouble("VutAmt");
                        closingBal+=tmpamt;
                        HashMap<String, String> map = new HashMap<>();
                        map.put("VutId", VutId);
                        map.put("VutDate", "Date: "+VutDt+"   No: "+VutType+" - "+VutNo);
                        map.put("VutNo", VutNo);
                        map.put("VutNart", VutNart);
                        // The sign picks the side. For example, "-300.5" is shown as "300.5 Cr"
                        // and "450" as "450 Dr".
                        if(VutAmt.contains("-"))
                        {
                            map.put("VutAmt", VutAmt.replace("-","")+" Cr");
                        }
                        else
                        {
                            map.put("VutAmt", VutAmt + " Dr");
                        }

                        // adding HashMap to ArrayList
                        ReportList.add(map);
                    }
                    mListView.setAdapter(null);
                    // Only VutDate, VutNart and VutAmt are bound to views. VutId and VutNo stay in
                    // the maps without being shown.
                    SpecialAdapter adapter = new SpecialAdapter(RptLedgerActivity.this, ReportList, R.layout.ledgerrptitem, new String[]{"VutDate", "VutNart", "VutAmt"}, new int[]{R.id.txtVutDate, R.id.txtVutNart, R.id.txtVutAmt});
                    mListView.setAdapter(adapter);
                    // With no row, getView never writes the balance label.
                    if (ReportList.isEmpty()) {
                        txtClosingBal.setText("No entries found.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    txtClosingBal.setText("Could not get any data.");
                    Toast.makeText(RptLedgerActivity.this,
                            "Could not get any data.", Toast.LENGTH_LONG).show();
                }
            } else {
                txtClosingBal.setText("Could not get any data.");
                Toast.makeText(RptLedgerActivity.this,
                        "Could not get any data.", Toast.LENGTH_LONG).show();
            }

        }
    }
    /**
     * A SimpleAdapter that colours each row by its Cr or Dr suffix and by a "BF" marker in its
     * date text. Each getView call also rewrites the closing balance label from the shared
     * closingBal.
     */
    public class SpecialAdapter extends SimpleAdapter {
        private int[] colors = new int[] { 0x30FF0000, 0x300000FF };

        public SpecialAdapter(Context context, List<HashMap<String, String>> items, int resource, String[] from, int[] to) {
            super(context, items, resource, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // super.getView binds the mapped text first, so amt reads the Cr or Dr text already
            // built in onPostExecute.
            View view = super.getView(position, convertView, parent);
            TextView txtAmt = (TextView) view.findViewById(R.id.txtVutAmt);
            TextView txtDt = (TextView) view.findViewById(R.id.txtVutDate);
            TextView txtNart = (TextView) view.findViewById(R.id.txtVutNart);
            String amt = txtAmt.getText().toString();

            // With "#.00", a sum of -1250.5 formats as "-1250.50" and is shown as "1250.50 Cr". A
            // sum of 0 formats as ".00" with no leading digit and is shown as Dr.
            String str = new DecimalFormat("#.00").format(closingBal);
            if(str.contains("-") )
            {
                txtClosingBal.setText("CLOSING BALANCE: "+str.replace("-","")+" Cr");
            }
            else {
                txtClosingBal.setText("CLOSING BALANCE: "+str+" Dr");
            }
            // Amounts ending in Cr take one colour and all others take another. The BF check below
            // runs last, so it overrides both.
            if(amt.contains("Cr")) {
                txtAmt.setTextColor(Color.parseColor("#2AAB4D"));
                txtDt.setTextColor(Color.parseColor("#2AAB4D"));
                txtNart.setTextColor(Color.parseColor("#2AAB4D"));
            }
            else
            {
                txtAmt.setTextColor(Color.parseColor("#E31E24"));
                txtDt.setTextColor(Color.parseColor("#E31E24"));
                txtNart.setTextColor(Color.parseColor("#E31E24"));
            }
            // brought-forward rows get their own colour
            if(txtDt.getText().toString().contains("BF"))
            {
                txtAmt.setTextColor(Color.parseColor("#4B0E78"));
                txtDt.setTextColor(Color.parseColor("#4B0E78"));
                txtNart.setTextColor(Color.parseColor("#4B0E78"));

            }
            return view;
        }
    }
}
