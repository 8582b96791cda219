/*
 * Binds each row of a statistics cursor to a list item: it copies the chosen columns into text
 * views, then colours a marker by how fast the battery fell and writes a drain label. Negative
 * drain means discharge, and its size picks one of seven colours, from 0 to -1 up to below -30.
 * The status constants are the values MyService writes, and STATUS_AFTER_CHARGE rows get a warning
 * prefix when the warning setting is on.
 */
package com.WelvoVik.android.BatteryDrain;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

public class StatsAdapter extends SimpleCursorAdapter {
    Cursor c;
    Context context;
    int layout, size;
    String[] from;
    int[] to;
    /**
     * Values MyService writes into the status column; the very first stored row gets 0 instead.
     */
    static int STATUS_NORMAL = -1001;
    static int STATUS_AFTER_CHARGE = -1000;
    boolean displayWarning, displayBg;
    public StatsAdapter(Context context, int layout, Cursor c, String[] from,
            int[] to) {
        super(context, layout, c, from, to);
        this.c = c;
        this.from = from;
        this.to = to;
        this.context = context;
        this.layout = layout;
        size = c.getCount();
        SharedPreferences settings = PreferenceManager
        .getDefaultSharedPreferences(context);
        // Both settings default to true when never set.
        displayWarning = settings.getBoolean("warning", true);
        displayBg = settings.getBoolean("bg", true);
    }

    @Override
    public View getView(int position, View inView, ViewGroup parent) {
        // Because getView is overridden, the cursor must be moved to the row before any column is
        // read.
        c.moveToPosition(position);

        View v = inView;
        // Reuses a recycled view when one is given, otherwise inflates the layout without a
        // parent.
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(layout, null);
        }


        int i = 0;

        // from and to are parallel: column from[i] goes to view to[i], so to needs at least as
        // many entries as from.
        for (String s : from) {

            TextView tv = (TextView) v.findViewById(to[i]);
            tv.setText(c.getString(c.getColumnIndex(s)));
            i++;

        }      

        double drain = c.getDouble(c.getColumnIndex("drain"));


        // Colour stays 0 for zero or positive drain, which uses an image instead; -3.5 falls in
        // the -2 to -5 range and gets color3.
        int color = 0;
        // get color depending on the drain
        if (drain < 0 && drain >= -1)
            color = context.getResources().getColor(R.color.color1);
        if (drain < -1 && drain >= -2)
            color = context.getResources().getColor(R.color.color2);
        if (drain < -2 && drain >= -5)
            color = context.getResources().getColor(R.color.color3);
        if (drain < -5 && drain >= -10)
            color = context.getResources().getColor(R.color.color4);
        if (drain < -10 && drain >= -20)
            color = context.getResources().getColor(R.color.color5);
        if (drain < -20 && drain >= -30)
            color = context.getResources().getColor(R.color.color6);
        if (drain < -30)
            color = context.getResources().getColor(R.color.color7);

        ImageView tvColor = (ImageView) v.findViewById(R.id.tvColor);
        TextView tvdrain = (TextView) v.findViewById(R.id.tvDrain);
        int id = c.getInt(c.getColumnIndex("_id"));

        // Rows with _id 1 or 2 always show the firsttwo text with no marker, whatever their drain.
        if (id == 1 || id == 2) { // information cannot be provided for 2 first
            // values
            tvdrain.setText(context.getString(R.string.firsttwo));
            tvColor.setBackgroundResource(0);
            
        } else if (drain < 0){
            // prefix values measured right after a charge with a warning
            String warn ="";
            int status = c.getInt(c.getColumnIndex("status"));
            
            if(status==STATUS_AFTER_CHARGE && displayWarning){
                warn = context.getString(R.string.inaccurate);
            }
            // Truncates toward zero to one decimal, so -3.57 shows as -3.5.
            tvdrain.setText(warn + ((int)(drain*10))/10D + " " + context.getString(R.string.unit));    
            tvColor.setBackgroundColor(color);
            
        }else{
            // Zero or positive drain is labelled as charging and shows the battery image.
            tvdrain.setText(context.getString(R.string.charging)+((int)(drain*10))/10D + " " + context.getString(R.string.unit));    
            tvColor.setBackgroundResource(R.drawable.bat);
        }

        return v;
    }

}
