/*
 * Binds rows of a stored-order cursor to the ordermstlist layout, one row per order. Each row
 * shows the order ID, the total quantity with the order date, and the creation time reordered from
 * year-first to day-first. It also shows the dealer name, looked up through DatabaseHandler by the
 * row's DlrCode. The Trnsfr column drives the transfer icon and a 1 or 0 in txtTrasfr.
 */
package com.soldedor.tempadmin.bonndealerapp;

import android.content.Context;
import android.database.Cursor;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class OrderMstAdapter  extends CursorAdapter {
    private  DatabaseHandler db;
    public OrderMstAdapter(Context context, Cursor c, int flags) {
        // The flags argument is ignored and 0 is passed, so the adapter neither requeries nor
        // registers a content observer on its own.
        super(context, c, 0);
        db = new DatabaseHandler(context);
    }
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        try {
            // Find fields to populate in inflated template
            TextView txtOdrId = (TextView) view.findViewById(R.id.txtOdrId);
            TextView txtOdrQty = (TextView) view.findViewById(R.id.txtOdrQty);
            // The view with id txtOdrDate receives the dealer name and txtOdrPlaceDate the
            // placed-on time; the local names follow the content, not the ids.
            TextView txtDlrCode = (TextView) view.findViewById(R.id.txtOdrDate);
            TextView txtOdrDate = (TextView) view.findViewById(R.id.txtOdrPlaceDate);
            TextView txtTransfer = (TextView) view.findViewById(R.id.txtTrasfr);
            ImageView iconTrans = (ImageView) view.findViewById(R.id.imgIcon);

            // Extract properties from cursor
            String OrdId = cursor.getString(cursor.getColumnIndexOrThrow("OrderID"));
            String DlrCode = cursor.getString(cursor.getColumnIndexOrThrow("DlrCode"));
            String OrdQty = cursor.getString(cursor.getColumnIndexOrThrow("TotQty"));
            String PlaceDate = cursor.getString(cursor.getColumnIndexOrThrow("CreatedOn"));
            String OrderDate = cursor.getString(cursor.getColumnIndexOrThrow("OrderDate"));
            // Any non-zero integer counts as transferred.
            Boolean Transfer = cursor.getInt(cursor.getColumnIndexOrThrow("Trnsfr")) != 0;

            String orderPlacedDate = getDateTime(PlaceDate);
            // Populate fields with extracted properties
            txtOdrId.setText(Html.fromHtml("<b>Order ID:</b> " + OrdId));
            txtOdrQty.setText(Html.fromHtml("<b>Total Qty:</b> " + OrdQty + " <b>For Date:</b> " + OrderDate));
            txtOdrDate.setText(Html.fromHtml("<b>Placed on:</b> " + orderPlacedDate));


            // Each bound row runs one extra query; the cursor is closed right after, and a dealer
            // code with no match leaves the dealer line empty.
            Cursor cursor1 = db.cursrGetDlrName(DlrCode);
            if (cursor1 != null && cursor1.moveToFirst()) {
                String DlrName = cursor1.getString(cursor1.getColumnIndexOrThrow("DlrName"));
                txtDlrCode.setText(Html.fromHtml(" <b>Dealer:</b> " + DlrName));
            } else {
                txtDlrCode.setText("");
            }
            if (cursor1 != null) cursor1.close();

            if(Transfer){
                iconTrans.setVisibility(View.VISIBLE);
                txtTransfer.setText("1");
            }else{
                iconTrans.setVisibility(View.GONE);
                txtTransfer.setText("0");
            }
        } catch (Exception e) {
            // An exception stops binding partway, so a recycled row may keep text from its
            // previous binding, and a toast shows the error.
            Toast.makeText(context, "Error: \n" + e, Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public View newView(final Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false because the list attaches the returned view itself.
        return LayoutInflater.from(context).inflate(R.layout.ordermstlist, parent, false);
    }
    /**
     * Reorders a yyyy-MM-dd HH:mm:ss timestamp into dd-MM-yyyy HH:mm:ss, keeping the time; text
     * that does not parse is returned unchanged.
     */
    private String getDateTime(String createDate){

        String inputPattern = "yyyy-MM-dd HH:mm:ss";
        String outputPattern = "dd-MM-yyyy HH:mm:ss";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;
        String str = null;

        try {
            date = inputFormat.parse(createDate);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            str = createDate;
        }

        return str;
    }
}
