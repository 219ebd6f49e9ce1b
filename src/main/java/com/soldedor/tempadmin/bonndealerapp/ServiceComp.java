/*
 * Lets the signed-in dealer file a service complaint. The dealer code is read from the session on
 * create. On submit, the chosen complaint type and the free-text detail go to a single database
 * insert, and on success the user is sent to the main screen. Any exception in the click handler
 * is shown as a toast.
 */
package com.soldedor.tempadmin.bonndealerapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;

public class ServiceComp extends AppCompatActivity {

    DatabaseHandler db;
    SessionMgmt sessionMgmt;
    private String Name, DlrID;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_comp);
        setTitle("B2 -Service Complaint");
        db = new DatabaseHandler(getApplicationContext());
        sessionMgmt = new SessionMgmt(getApplicationContext());
        HashMap<String, String> user = sessionMgmt.getUserData();
        DlrID = user.get("DlrCode");
        Button btnSubmitComp = (Button)findViewById(R.id.btnSubmitComp);
        final Spinner spinner = (Spinner)findViewById(R.id.spinner);
        final EditText CompDtl = (EditText)findViewById(R.id.txtCompDtl);

        btnSubmitComp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // getSelectedItem() returns null for an empty spinner, and toString() would
                    // then throw into the catch below.
                    String item = spinner.getSelectedItem().toString();
                    // The prompt entry stands for "nothing chosen"; the comparison ignores case,
                    // so only that text in any casing blocks the save.
                    if(item.equalsIgnoreCase("Choose Complaint Type")){
                        Toast.makeText(ServiceComp.this, "Please Choose Complaint Type.", Toast.LENGTH_LONG).show();
                        spinner.setFocusable(true);
                    }else{
                        long ComplaintMstInd = db.insertintoComplaintMst_Info(DlrID, 0, null, null, item, CompDtl.getText().toString(), null);
                        // Only a positive result counts as saved; a result of zero or less shows
                        // no message, and the screen stays open.
                        if (ComplaintMstInd > 0) {
                            Toast.makeText(ServiceComp.this, "Complaint Saved Successfuly.", Toast.LENGTH_LONG).show();
                            // The new activity starts without finish() being called, so this
                            // screen stays on the back stack.
                            Intent intent = new Intent(ServiceComp.this, MainActivity.class);
                            startActivity(intent);
                        }
                    }
                }catch (Exception ex){
                    Toast.makeText(ServiceComp.this, "Error: "+ex, Toast.LENGTH_LONG).show();
                }
            }
        });

    }
}
