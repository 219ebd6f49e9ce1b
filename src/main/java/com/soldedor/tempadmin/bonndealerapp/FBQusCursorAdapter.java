package com.soldedor.tempadmin.bonndealerapp;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * One survey question per row with a RatingBar. Rows are recycled, so the ratings are kept by
 * question id.
 */
public class FBQusCursorAdapter extends CursorAdapter {

    private TreeMap<String, Float> RatingList = new TreeMap<String, Float>();

    public FBQusCursorAdapter(Context context, Cursor cursor, int flags) {
        super(context, cursor, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.fbqusitem, parent, false);
        RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                RatingList.put((String) ratingBar.getTag(), rating);
            }
        });
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView txtQus = (TextView) view.findViewById(R.id.txtQus);
        RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);

        String qid = cursor.getString(cursor.getColumnIndexOrThrow("QID"));
        txtQus.setText(cursor.getString(cursor.getColumnIndexOrThrow("Qus")));
        ratingBar.setTag(qid);
        Float rating = RatingList.get(qid);
        ratingBar.setRating(rating != null ? rating : 0);
    }

    /**
     * One map per rated question, with "QID" and "Rating".
     */
    public ArrayList<HashMap<String, String>> getRatingResult() {
        ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
        for (Map.Entry<String, Float> item : RatingList.entrySet()) {
            if (item.getValue() > 0) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("QID", item.getKey());
                map.put("Rating", String.valueOf(item.getValue()));
                result.add(map);
            }
        }
        return result;
    }
}
