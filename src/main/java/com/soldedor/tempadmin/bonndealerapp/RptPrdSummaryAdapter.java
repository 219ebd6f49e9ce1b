/*
 * Binds each row of a product summary cursor to one inflated list item, showing the product name
 * and its quantity in a disabled text field so the list stays display-only.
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

public class RptPrdSummaryAdapter extends CursorAdapter {
    public RptPrdSummaryAdapter(Context context, Cursor cursor, int flags) {
        super(context, cursor, 0);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        try {
            TextView PrdName = (TextView) view.findViewById(R.id.txtPrdName);
            EditText Qty = (EditText) view.findViewById(R.id.txtQty);

            // getColumnIndexOrThrow throws IllegalArgumentException when a column is absent; the
            // catch below turns that into a long toast instead of a crash, and the row keeps its
            // inflated views.
            String PrdNameData = cursor.getString(cursor.getColumnIndexOrThrow("PrdName"));
            String QtyData = cursor.getString(cursor.getColumnIndexOrThrow("Qty"));

            PrdName.setText(PrdNameData);
            Qty.setText(QtyData);
            // Disabling stops the EditText from taking input, so the quantity can be seen but not
            // changed.
            Qty.setEnabled(false);
        }catch (Exception ex){
            Toast.makeText(context, "Error: \n" + ex, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false because the list attaches the row itself, and bindView fills it
        // afterwards.
        return LayoutInflater.from(context).inflate(R.layout.dlrprdname_item, parent, false);
    }
}
