package com.soldedor.tempadmin.bonndealerapp;

import android.content.Context;
import android.database.Cursor;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Binds dealer product rows with a quantity field whose hint is the day's average quantity. Rows
 * are recycled, so the typed quantities are kept by cursor position.
 */
public class DealerPrdListAdapter extends CursorAdapter {

    private TreeMap<Integer, String> QtyList = new TreeMap<Integer, String>();

    public DealerPrdListAdapter(Context context, Cursor cursor, int flags) {
        super(context, cursor, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.dlrprdname_item, parent, false);
        final EditText txtQty = (EditText) view.findViewById(R.id.txtQty);
        txtQty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // The tag is the position of the row bound now; it is null while a row is rebound.
                if (txtQty.getTag() != null) {
                    QtyList.put((Integer) txtQty.getTag(), s.toString());
                }
            }
        });
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView txtPrdCode = (TextView) view.findViewById(R.id.txtPrdCode);
        TextView txtPrdName = (TextView) view.findViewById(R.id.txtPrdName);
        TextView txtPrdAsgnCode = (TextView) view.findViewById(R.id.txtPrdAsgnCode);
        EditText txtQty = (EditText) view.findViewById(R.id.txtQty);

        txtPrdCode.setText(cursor.getString(cursor.getColumnIndexOrThrow("PrdCode")));
        txtPrdName.setText(cursor.getString(cursor.getColumnIndexOrThrow("PrdName")));
        txtPrdAsgnCode.setText(cursor.getString(cursor.getColumnIndexOrThrow("PrdAsgnCode")));

        // cursrDlrPrdMst (the product list) has no day average: its rows take no quantity, and
        // without a focusable field a tap on the row reaches the list's item click.
        String avgQty = cursor.getString(cursor.getColumnIndexOrThrow("AvgQty"));
        if (avgQty == null) {
            txtQty.setVisibility(View.GONE);
        } else {
            txtQty.setTag(null);
            txtQty.setText(QtyList.get(cursor.getPosition()));
            txtQty.setHint("Avg: " + avgQty);
            txtQty.setTag(cursor.getPosition());
        }
    }

    /**
     * One map per product with a quantity above 0, with the keys OrderConfActivity reads.
     */
    public ArrayList<HashMap<String, String>> getUserInputResult() {
        ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
        Cursor cursor = getCursor();
        for (Map.Entry<Integer, String> item : QtyList.entrySet()) {
            int qty;
            try {
                qty = Integer.parseInt(item.getValue().trim());
            } catch (NumberFormatException ex) {
                qty = 0;
            }
            if (qty > 0 && cursor.moveToPosition(item.getKey())) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("DlrCode", cursor.getString(cursor.getColumnIndexOrThrow("DealerCode")));
                map.put("PrdCode", cursor.getString(cursor.getColumnIndexOrThrow("PrdCode")));
                map.put("PrdAsgnCode", cursor.getString(cursor.getColumnIndexOrThrow("PrdAsgnCode")));
                map.put("PrdName", cursor.getString(cursor.getColumnIndexOrThrow("PrdName")));
                map.put("PrdQty", String.valueOf(qty));
                result.add(map);
            }
        }
        return result;
    }
}
