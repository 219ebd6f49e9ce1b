package com.soldedor.tempadmin.bonndealerapp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows each item of the order to confirm: its product name and quantity, not editable.
 */
public class ConfOrderAdapter extends SimpleAdapter {

    public ConfOrderAdapter(Context context, ArrayList<HashMap<String, String>> ItemList) {
        super(context, ItemList, R.layout.dlrprdname_item, new String[]{"PrdName", "PrdQty"},
                new int[]{R.id.txtPrdName, R.id.txtQty});
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        view.findViewById(R.id.txtQty).setEnabled(false);
        return view;
    }
}
