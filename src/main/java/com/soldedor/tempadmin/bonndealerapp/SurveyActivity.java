/*
 * Shows the stored feedback questions in a list and, on submit, saves the dealer's ratings. One
 * master record is inserted first, and its returned ID links each per-question detail row; the
 * user is then sent to the main screen. The adapter holds the question cursor, which is closed
 * when the activity is destroyed.
 */
package com.soldedor.tempadmin.bonndealerapp;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class SurveyActivity extends AppCompatActivity {

    FBQusCursorAdapter FBQ_Adapter;
    DatabaseHandler db;
    SessionMgmt sessionMgmt;
    private String DlrID;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey);
        setTitle("Survey Form");
        sessionMgmt = new SessionMgmt(getApplicationContext());
        db = new DatabaseHandler(getApplicationContext());
        HashMap<String, String> user = sessionMgmt.getUserData();
        DlrID = user.get("DlrCode");
        Cursor cursor = db.cursrFeedbackQusMst();
        FBQ_Adapter = new FBQusCursorAdapter(getApplicationContext(), cursor, 1);
        ListView lv = (ListView) findViewById(R.id.list);
        lv.setAdapter(FBQ_Adapter);

        Button btnSubFB = (Button)findViewById(R.id.btnSubmitFB);
        btnSubFB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<HashMap<String, String>> LstResponse = FBQ_Adapter.getRatingResult();
                // With no ratings collected the click does nothing, so no empty master record is
                // written.
                if(LstResponse.size()>0){
                    // The response count is passed for both count arguments; with three rated
                    // questions the master gets 3 and 3, and three detail rows follow.
                    long FeedbckMstId = db.insertIntoFeedbackMst_Info(DlrID, LstResponse.size(), LstResponse.size());
                    for (HashMap<String, String> item : LstResponse) {
                        // QID and Rating are parsed from strings with no try block, so a
                        // non-numeric value throws NumberFormatException out of the click handler.
                        db.insertIntoFeedbackDtl_Info(FeedbckMstId,DlrID,Integer.parseInt(item.get("QID")),Float.parseFloat(item.get("Rating")));
                    }

                    Toast.makeText(SurveyActivity.this, "Thank you for your valueable feedback." , Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(SurveyActivity.this, MainActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the question cursor the adapter was built with in onCreate.
        FBQ_Adapter.getCursor().close();
    }

}
