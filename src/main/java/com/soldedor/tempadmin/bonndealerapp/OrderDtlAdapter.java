/*
 * Fills each product row from the cursor's PrdCode, PrdName, PrdAsgnCode, Qty and Trnsfr columns.
 * The name is shown with the assigned code in brackets after it, and the quantity goes in an edit
 * box. Whether that box can be edited depends on the row's Trnsfr value and on the flag given when
 * the adapter is built.
 */
package com.soldedor.tempadmin.bonndealerapp;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class OrderDtlAdapter extends CursorAdapter {

    /**
     * Set once per adapter; 2 disables every quantity box, and other values leave its enabled
     * state as the layout sets it.
     */
    private int Flag;

    public OrderDtlAdapter(Context context, Cursor cursor, int mFlag) {
        super(context, cursor, 0);

        this.Flag=mFlag;
    }


    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        final LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(R.layout.dlrprdname_item, parent, false);


    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        try {

            TextView txtPrdCode = (TextView) view.findViewById(R.id.txtPrdCode);
            TextView txtPrdName = (TextView) view.findViewById(R.id.txtPrdName);
            TextView txtPrdAsgnCode = (TextView) view.findViewById(R.id.txtPrdAsgnCode);
            EditText txtQty = (EditText) view.findViewById(R.id.txtQty);

            String prdcode = cursor.getString(cursor.getColumnIndexOrThrow("PrdCode"));
            String prdname = cursor.getString(cursor.getColumnIndexOrThrow("PrdName"));
            String prdasgncode = cursor.getString(cursor.getColumnIndexOrThrow("PrdAsgnCode"));
            String prdqty = cursor.getString(cursor.getColumnIndexOrThrow("Qty"));
            Boolean isFixed = cursor.getInt(cursor.getColumnIndexOrThrow("Trnsfr")) != 0;

            txtPrdName.setText(prdname + " ("+prdasgncode+")");
            txtPrdAsgnCode.setText(prdasgncode);
            txtPrdCode.setText(prdcode);
            txtQty.setText(prdqty);

            // Set both ways because rows are reused: a non-zero Trnsfr makes the box unfocusable
            // so it cannot be typed into, and zero gives focus back to a row reused from a fixed
            // one.
            if (isFixed)
            {
                txtQty.setFocusable(false);
            }
            else
            {
                txtQty.setFocusable(true);
            }


            if (Flag == 2)
            {
                txtQty.setEnabled(false);
            }

        }
        catch (Exception ex)
        {
            Toast.makeText(context, "Error: \n"+ ex,
                    Toast.LENGTH_LONG)
                    .show();
        }


    }

}
