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
        // IllegalArgumentException. When it is null or empty the layout's colour is kept.
        if(color != null && !color.isEmpty())
        {
            txtNotice.setTextColor(Color.parseColor(color));
        }

        txtNid.setText(nid);

        // This is set only when SeenOn is non-null. Otherwise the view keeps whatever text it
        // already holds.
        if(SeenOn !=null)
        {
            txtSeenDate.setText("Seen on: "+ SeenOn);
        }
    }

}
