package com.soldedor.tempadmin.bonndealerapp;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Dealer login. Online the service checks the code and password and the reply is kept in
 * Login_Info; offline the stored Login_Info row lets the same code and password in.
 */
public class LoginActivity extends AppCompatActivity {

    private DatabaseHandler db;
    private SessionMgmt sessionMgmt;
    private View mProgressView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionMgmt = new SessionMgmt(getApplicationContext());
        if (sessionMgmt.getUserData().get("DlrCode") != null) {
            openHome();
            return;
        }
        setContentView(R.layout.activity_login);
        setTitle("B2 - Dealer Login");
        db = new DatabaseHandler(getApplicationContext());

        final EditText txtDlrCode = (EditText) findViewById(R.id.txtDlrCode);
        final EditText txtPassword = (EditText) findViewById(R.id.txtPassword);
        mProgressView = findViewById(R.id.progress);
        Button btnLogin = (Button) findViewById(R.id.btnLogin);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String DlrCode = txtDlrCode.getText().toString().trim();
                String DlrPwd = txtPassword.getText().toString();
                if (DlrCode.isEmpty() || DlrPwd.isEmpty()) {
                    Toast.makeText(LoginActivity.this, "Please enter dealer code and password.", Toast.LENGTH_LONG).show();
                } else if (ConnectivityReceiver.isConnected()) {
                    new DealerLogin(DlrCode, DlrPwd).execute();
                } else {
                    Cursor cursor = db.cursrLoginInfo(DlrCode);
                    if (cursor.moveToFirst() && DlrPwd.equals(cursor.getString(cursor.getColumnIndexOrThrow("DlrPwd")))) {
                        sessionMgmt.createLoginSession(DlrCode, cursor.getString(cursor.getColumnIndexOrThrow("DlrName")),
                                cursor.getString(cursor.getColumnIndexOrThrow("UserType")),
                                cursor.getString(cursor.getColumnIndexOrThrow("FcmReg")));
                        openHome();
                    } else {
                        loginFailed(DlrCode);
                    }
                    cursor.close();
                }
            }
        });
    }

    private void openHome() {
        startActivity(new Intent(LoginActivity.this, MainActivity.class));
        finish();
    }

    private void loginFailed(String DlrCode) {
        Toast.makeText(LoginActivity.this, "Invalid dealer code or password.", Toast.LENGTH_LONG).show();
        Cursor cursor = db.cursrLoginInfo(DlrCode);
        if (cursor.moveToFirst()) {
            db.updateAttempLogin_Info(cursor.getInt(cursor.getColumnIndexOrThrow("Attempts")) + 1, DlrCode);
        }
        cursor.close();
    }

    class DealerLogin extends AsyncTask<String, Void, String> {
        String DlrCode, DlrPwd, IMEI, FcmReg = "";

        DealerLogin(String DlrCode, String DlrPwd) {
            this.DlrCode = DlrCode;
            this.DlrPwd = DlrPwd;
        }

        @Override
        protected void onPreExecute() {
            mProgressView.setVisibility(View.VISIBLE);
            IMEI = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            // A push token stored by an earlier login goes with the request.
            Cursor cursor = db.cursrLoginInfo(DlrCode);
            if (cursor.moveToFirst() && cursor.getString(cursor.getColumnIndexOrThrow("FcmReg")) != null) {
                FcmReg = cursor.getString(cursor.getColumnIndexOrThrow("FcmReg"));
            }
            cursor.close();
        }

        @Override
        protected String doInBackground(String... params) {
            String respData = null;
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL("https://api.dealerapp.example:10235/Service1.svc/DealerLogin");
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);
                urlConnection.setChunkedStreamingMode(0);
                urlConnection.addRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("charset", "UTF-8");
                urlConnection.setRequestMethod("POST");

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("DlrCode", DlrCode);
                jsonObject.put("DlrPwd", DlrPwd);
                jsonObject.put("IMEI", IMEI);
                jsonObject.put("FcmReg", FcmReg);
                OutputStream os = new BufferedOutputStream(urlConnection.getOutputStream());
                os.write(jsonObject.toString().getBytes());
                os.flush();
                os.close();

                if (urlConnection.getResponseCode() == 200) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(new BufferedInputStream(urlConnection.getInputStream())));
                    String line;
                    // Only the last line of the response is kept
                    while ((line = reader.readLine()) != null) {
                        respData = line;
                    }
                    reader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) urlConnection.disconnect();
            }
            return respData;
        }

        @Override
        protected void onPostExecute(String respData) {
            mProgressView.setVisibility(View.GONE);
            if (respData != null) {
                try {
                    JSONArray jsonArray = new JSONArray(respData);
                    if (jsonArray.length() > 0) {
                        JSONObject obj = jsonArray.getJSONObject(0);
                        db.insertintoLoginData(DlrCode, obj.getString("DlrName"), DlrPwd, obj.getString("UserType"), IMEI,
                                obj.getInt("Active"), obj.getInt("LgrTag"), FcmReg, obj.getString("OrderReqd"));
                        sessionMgmt.createLoginSession(DlrCode, obj.getString("DlrName"), obj.getString("UserType"), FcmReg);
                        openHome();
                    } else {
                        loginFailed(DlrCode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(LoginActivity.this, "Could not get any data.", Toast.LENGTH_LONG).show();
            }
        }
    }
}
