/*
 * Binds order rows from a database cursor to checkbox list items and records which order ids the
 * user has ticked. newView inflates a row and attaches a ViewHolder, and bindView fills it from
 * the current cursor row. For users of type BO, bindView queries the dealer name for every row.
 * OdrIdList outlives view recycling, and getOdrList returns that same list to the screen that asks
 * for the selection.
 */
package com.soldedor.tempadmin.bonndealerapp;

import android.content.Context;
import android.database.Cursor;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class RptOrderListAdapter extends CursorAdapter {
    private DatabaseHandler db;
    private SessionMgmt sessionMgmt;
    private String UserId,UserName,UserType;

    protected LayoutInflater inflater;
    protected Context context;
    private ArrayList<String> OdrIdList;

    /**
     * The session is read once here. UserType then decides the row label format for every bind.
     */
    public RptOrderListAdapter(Context context1, Cursor cursorOdrlist, int req){
        super(context1, cursorOdrlist, 0);
        db = new DatabaseHandler(context1);
        sessionMgmt = new SessionMgmt(context1);
        HashMap<String, String> hashmap = sessionMgmt.getUserData();
        UserId = hashmap.get("DlrCode");
        UserName = hashmap.get("UserName");
        UserType = hashmap.get("UserType");
        context = context1;
        // Ticked order ids for this adapter instance. Because getOdrList returns this object
        // itself, the caller sees later changes to it.
        OdrIdList = new ArrayList<String>();
        inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void bindView(final View view, Context context, final Cursor cursor) {
        // The ViewHolder was attached in newView, so every row view reaching bindView already
        // carries one.
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        viewHolder.chkOrderId = (CheckBox) view.findViewById(R.id.chkBoxOdrId);
        viewHolder.txtOdrId = (TextView) view.findViewById(R.id.txtOdrId);
        viewHolder.txtOdrFor = (TextView) view.findViewById(R.id.txtOdrFor);
        viewHolder.txtCreatedon = (TextView) view.findViewById(R.id.txtCreatedon);
        viewHolder.ref = cursor.getPosition();
        final String OdrId = cursor.getString(cursor.getColumnIndexOrThrow("OrderID"));
        final String dlrCode = cursor.getString(cursor.getColumnIndexOrThrow("DlrCode"));
        String OdrDate = cursor.getString(cursor.getColumnIndexOrThrow("OrderDate"));
        String CreatedOn = cursor.getString(cursor.getColumnIndexOrThrow("CreatedOn"));
        // Converts the stored timestamp to dd-MM-yyyy HH:mm:ss for display. Text that cannot be
        // parsed is shown unchanged.
        CreatedOn = getDateTime(CreatedOn);
        viewHolder.txtOdrFor.setText(Html.fromHtml("<b>For Date:</b> " + OdrDate));
        viewHolder.txtCreatedon.setText(Html.fromHtml("<b>Placed on:</b> " + CreatedOn));

        // For BO users, each bind runs one dealer-name query. When no dealer row is found, the
        // label falls back to the plain "Order Id:" form.
        if(UserType.equalsIgnoreCase("BO"))
        {
            Cursor rawCursor = db.cursrGetDlrName(dlrCode);
            if (rawCursor != null && rawCursor.moveToFirst()) {
                String dlrName = rawCursor.getString(rawCursor.getColumnIndexOrThrow("DlrName"));
                viewHolder.txtOdrId.setText(OdrId);
                viewHolder.chkOrderId.setText(OdrId+" - "+dlrName);
            }
            else
            {
                viewHolder.chkOrderId.setText("Order Id: "+OdrId);
                viewHolder.txtOdrId.setText(OdrId);
            }
            // The lookup cursor is closed on both branches.
            if (rawCursor != null) rawCursor.close();

        }
        else
        {
            viewHolder.chkOrderId.setText("Order Id: "+OdrId);
            viewHolder.txtOdrId.setText(OdrId);
        }


        // Rows are recycled, so the tick is set from OdrIdList and the listener again on every
        // bind to capture this row's OdrId.
        viewHolder.chkOrderId.setChecked(OdrIdList.contains(OdrId));
        viewHolder.chkOrderId.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                int ViewId = v.getId();
                if(cb.isChecked())
                {
                    OdrIdList.add(OdrId);
                }
                else if(!cb.isChecked())
                {
                    // Removes only the first matching id, then stops looking.
                    if(OdrIdList.size() > 0) {
                        for (int i = 0; i < OdrIdList.size(); i++) {

                            String orderId = OdrIdList.get(i).toString();
                            if (orderId.equals(OdrId)) {
                                OdrIdList.remove(i);
                                break;
                            }


                        }
                    }
                }
            }
        });
    }

    /**
     * Inflates a row and caches its four views in a ViewHolder stored as the view's tag.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        View rowView = inflater.inflate(R.layout.odrlistitem, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.chkOrderId = (CheckBox) rowView.findViewById(R.id.chkBoxOdrId);
        viewHolder.txtOdrId = (TextView) rowView.findViewById(R.id.txtOdrId);
        viewHolder.txtOdrFor = (TextView) rowView.findViewById(R.id.txtOdrFor);
        viewHolder.txtCreatedon = (TextView) rowView.findViewById(R.id.txtCreatedon);
        rowView.setTag(viewHolder);
        return rowView;
    }
    private class ViewHolder {
        CheckBox chkOrderId;
        TextView txtOdrId;
        TextView txtOdrFor;
        TextView txtCreatedon;
        int ref;
    }
    /**
     * Parses yyyy-MM-dd HH:mm:ss and reformats it as dd-MM-yyyy HH:mm:ss. On a ParseException, the
     * input string is returned as it was.
     */
    private String getDateTime(String DateTime) {
        SimpleDateFormat dateFormatIn = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat dateFormatOut = new SimpleDateFormat(
                "dd-MM-yyyy HH:mm:ss");
        String strDate = DateTime;
        try
        {
            Date date = dateFormatIn.parse(DateTime);
            strDate = dateFormatOut.format(date);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        return strDate;
    }
    public ArrayList<String> getOdrList()
    {
        return OdrIdList;
    }

}
