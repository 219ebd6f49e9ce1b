package com.soldedor.tempadmin.bonndealerapp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;

/**
 * A complaint about one product of the product list, with its lot no. and one photo from the
 * camera app.
 */
public class ComplaintActivity extends AppCompatActivity {

    private static final int CAMERA_REQUEST = 1888;
    DatabaseHandler db;
    SessionMgmt sessionMgmt;
    private String DlrCode, Code, AsgnCode, Name, ImageStr;
    private ImageView imgPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint);
        setTitle("B2 - Product Complaint");
        db = new DatabaseHandler(getApplicationContext());
        sessionMgmt = new SessionMgmt(getApplicationContext());

        Bundle extras = getIntent().getExtras();
        DlrCode = extras.getString("DlrCode");
        Code = extras.getString("Code");
        AsgnCode = extras.getString("AsgnCode");
        Name = extras.getString("Name");
        // A dealer's own product list passes no dealer code.
        if (DlrCode == null) {
            DlrCode = sessionMgmt.getUserData().get("DlrCode");
        }

        ((TextView) findViewById(R.id.txtPrdName)).setText(Name);
        final Spinner spinner = (Spinner) findViewById(R.id.spinner);
        final EditText CompDtl = (EditText) findViewById(R.id.txtCompDtl);
        final EditText LotNo = (EditText) findViewById(R.id.txtLotNo);
        imgPhoto = (ImageView) findViewById(R.id.imgPhoto);
        Button btnPhoto = (Button) findViewById(R.id.btnPhoto);
        Button btnSubmitComp = (Button) findViewById(R.id.btnSubmitComp);

        btnPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST);
            }
        });

        btnSubmitComp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String item = spinner.getSelectedItem().toString();
                    if (item.equalsIgnoreCase("Choose Complaint Type")) {
                        Toast.makeText(ComplaintActivity.this, "Please Choose Complaint Type.", Toast.LENGTH_LONG).show();
                        spinner.setFocusable(true);
                    } else {
                        long CID = db.insertintoComplaintMst_Info(DlrCode, Integer.parseInt(Code), AsgnCode, Name, item,
                                CompDtl.getText().toString(), LotNo.getText().toString());
                        if (CID > 0) {
                            if (ImageStr != null) {
                                db.insertintoComplaintImg_Info(CID, DlrCode, ImageStr);
                            }
                            Toast.makeText(ComplaintActivity.this, "Complaint Saved Successfuly.", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(ComplaintActivity.this, MainActivity.class);
                            startActivity(intent);
                        }
                    }
                } catch (Exception ex) {
                    Toast.makeText(ComplaintActivity.this, "Error: " + ex, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK && data != null) {
            // The camera app hands back a thumbnail, sent on as JPEG in Base64 text.
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            imgPhoto.setImageBitmap(photo);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            photo.compress(Bitmap.CompressFormat.JPEG, 90, bos);
            ImageStr = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
        }
    }
}
