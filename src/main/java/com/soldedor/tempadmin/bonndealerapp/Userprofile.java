/*
 * Shows one dealer's profile, first from the local database and then refreshed from a web service.
 * On create it fills the text views from the stored row for the DlrCode intent extra and, if the
 * network is up, starts a background GET for that dealer. The last line of the response is parsed
 * as a JSON array, each object is written into the local profile table, and the views are filled
 * again from the database. The screen therefore always reads through the database, never straight
 * from the JSON. Failures only print a stack trace or show a toast.
 */
package com.soldedor.tempadmin.bonndealerapp;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class Userprofile extends AppCompatActivity {

    private DatabaseHandler db;
    private SessionMgmt sessionMgmt;
    String DlrCode,UserName,UserId;
    int dlrCode;
    private View mProgressView;
    private TextView txtDlrCode,txtDlrName,txtDlrName1,txtDlrAdd1,txtDlrAdd2,txtDlrAdd3, txtDlrCity, txtDlrPhoneNo,txtDlrContPerson;
    private DlrProfileAdapter dlrProfileAdaptor;

    /**
     * Holds the last line read from the response; it stays null when the request fails before any
     * line is read, which onPostExecute treats as no data.
     */
    String status = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        setTitle("B2 - Dealer Profile");
        db = new DatabaseHandler(this);
        Bundle extras = getIntent().getExtras();
        // Without extras DlrCode stays null, and that null goes to the local query and into the
        // request URL.
        if (extras != null) {
            this.DlrCode = extras.getString("DlrCode");
        }
        txtDlrName = (TextView)findViewById(R.id.DlrName);
        txtDlrName1 = (TextView)findViewById(R.id.DlrName1);
        txtDlrCode = (TextView)findViewById(R.id.DlrCode);
        txtDlrAdd1= (TextView)findViewById(R.id.DlrAdd1);
        txtDlrAdd2= (TextView)findViewById(R.id.DlrAdd2);
        txtDlrAdd3 = (TextView)findViewById(R.id.DlrAdd3);
        txtDlrCity = (TextView)findViewById(R.id.DlrCity);
        txtDlrPhoneNo = (TextView)findViewById(R.id.PhoneNo);
        txtDlrContPerson = (TextView)findViewById(R.id.DlrCon);

        // The local copy is shown first so the screen has data offline; the network result later
        // refreshes the same views.
        setValueToTextView();
        // Connectivity is checked once here; with no network the user sees a toast and only the
        // local data.
        if(ConnectivityReceiver.isConnected()) {
            GetSetUserProfile getSetUserProfile = new GetSetUserProfile();
            // execute runs doInBackground off the UI thread with this URL as params[0], then
            // onPostExecute runs on the UI thread with its result.
            getSetUserProfile.execute("https://b3.service.example:10235/Service1.svc/GetDealerAdd?dlrcode=" + DlrCode);
        }
        else{
            Toast.makeText(this, "Sorry! No network found.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fills every text view from the first row of the local profile query for DlrCode; with no row
     * the views keep their earlier text, and the cursor is closed either way.
     */
    public void setValueToTextView(){

        Cursor cursor = db.cursrDlrProfile(DlrCode);
        if (cursor != null ) {
            if (cursor.moveToFirst()) {
                String DlrCd = cursor.getString(cursor.getColumnIndexOrThrow("DlrCode"));
                String DlrName = cursor.getString(cursor.getColumnIndexOrThrow("DlrName"));

                // DlrName is read twice, so two views show the same name, one with a prefix and
                // one without.
                String DlrName1 = cursor.getString(cursor.getColumnIndexOrThrow("DlrName"));
                String DlrAdd1 = cursor.getString(cursor.getColumnIndexOrThrow("DlrAdd1"));
                String DlrAdd2 = cursor.getString(cursor.getColumnIndexOrThrow("DlrAdd2"));
                String DlrAdd3 = cursor.getString(cursor.getColumnIndexOrThrow("DlrAdd3"));
                String DlrCity = cursor.getString(cursor.getColumnIndexOrThrow("DlrCity"));
                String PhoneNo = cursor.getString(cursor.getColumnIndexOrThrow("PhoneNo"));
                String DlrContactPerson = cursor.getString(cursor.getColumnIndexOrThrow("DlrContPerson"));

                txtDlrName.setText("Name: " + DlrName);
                txtDlrCode.setText("Code: " + DlrCd);
                txtDlrName1.setText(DlrName1);
                txtDlrAdd1.setText("Address: " + DlrAdd1);
                txtDlrAdd2.setText(DlrAdd2);
                txtDlrAdd3.setText(DlrAdd3);
                txtDlrCity.setText("City:" + DlrCity);
                txtDlrPhoneNo.setText("Contact No: " + PhoneNo);
                txtDlrContPerson.setText("Contact Person: " + DlrContactPerson);
            }
            cursor.close();
        }
    }


    /**
     * An inner, non-static class, so onPostExecute can reach the activity's db, its toast context
     * and setValueToTextView.
     */
    class GetSetUserProfile extends AsyncTask<String, Void, String>
    {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(params[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.addRequestProperty("Content-Type", "application/json; charset=UTF-8");
                urlConnection.setRequestMethod("GET");
                // getResponseCode sends the request; for an error status getInputStream then
                // throws into the catch, and status keeps its earlier value.
                urlConnection.getResponseCode();
                BufferedInputStream it = new BufferedInputStream(urlConnection.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(it));
                String line;

                // Only the last line of the response is kept
                while ((line = reader.readLine()) != null) {
                    status = line;
                }
                reader.close();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Disconnecting in finally frees the connection whether the read succeeded or
                // threw.
                if (urlConnection != null) urlConnection.disconnect();
            }
            return status;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(result!=null){
                try {
                    // The kept line must hold a whole JSON array; when the body spans several
                    // lines only the last is parsed, and the constructor throws into the catch.
                    JSONArray newJsonArr = new JSONArray(result);
                    for (int i = 0; i < newJsonArr.length(); i++) {
                        JSONObject item = newJsonArr.getJSONObject(i);
                        String DlrCode = item.getString("DlrCode");
                        String DlrName = item.getString("DlrName");
                        String DlrAdd1 = item.getString("DlrAdd1");
                        String DlrAdd2 = item.getString("DlrAdd2");
                        String DlrAdd3 = item.getString("DlrAdd3");
                        String DlrCity = item.getString("DlrCity");
                        String DlrContact = item.getString("DlrContact");
                        String DlrPerson = item.getString("DlrPerson");

                        // DlrCode from the JSON must parse as an int; a bad value throws, which
                        // ends the loop, keeps the rows already inserted and skips the view
                        // refresh.
                        db.insertIntoDlrProfile(Integer.parseInt(DlrCode), DlrName, DlrAdd1, DlrAdd2, DlrAdd3, DlrCity, DlrContact, DlrPerson);
                    }
                    // Re-reads the local row for DlrCode so the views show what was just inserted.
                    setValueToTextView();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else {
                // A null result means the request failed or returned no lines.
                Toast.makeText(Userprofile.this, "Could not get any data.", Toast.LENGTH_LONG).show();

            }
        }
    }
}
