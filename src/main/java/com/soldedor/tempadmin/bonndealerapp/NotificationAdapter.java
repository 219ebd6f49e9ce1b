package com.soldedor.tempadmin.bonndealerapp;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

/**
 * Binds one notice row: the HTML-rendered text, its NID, an optional text colour and an optional
 * seen date.
 */
public class NotificationAdapter extends CursorAdapter {

    public NotificationAdapter(Context context, Cursor cursor, int flags) {
        super(context, cursor, 0);
    }


    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        final LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(R.layout.noticelist, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        TextView txtNotice = (TextView) view.findViewById(R.id.txtNotice);
        TextView txtNid = (TextView) view.findViewById(R.id.txtNid);
        TextView txtSeenDate = (TextView) view.findViewById(R.id.txtSeenDate);

        String notice = cursor.getString(cursor.getColumnIndexOrThrow("Notice"));
        String nid = cursor.getString(cursor.getColumnIndexOrThrow("NID"));
        String SeenOn = cursor.getString(cursor.getColumnIndexOrThrow("SeenOn"));
        String color = cursor.getString(cursor.getColumnIndexOrThrow("Ncolor"));


        txtNotice.setText(Html.fromHtml(notice));

        // Ncolor must be a value Color.parseColor accepts, such as #RRGGBB; anything else throws
        // IllegalArgumentException. When it is null or empty the layout's colour, which txtNid
        // keeps, is put back, as the row may have been drawn for another notice.
        if(color != null && !color.isEmpty())
        {
            txtNotice.setTextColor(Color.parseColor(color));
        }
        else
        {
            txtNotice.setTextColor(txtNid.getTextColors());
        }

        txtNid.setText(nid);

        // An unseen notice shows no seen date, even in a row drawn before for a seen one.
        if(SeenOn !=null)
        {
            txtSeenDate.setText("Seen on: "+ SeenOn);
        }
        else
        {
            txtSeenDate.setText("");
        }
    }

}
