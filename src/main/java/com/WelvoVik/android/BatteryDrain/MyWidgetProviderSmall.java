/*
 * Redraws every placed small widget with the same average drain rate the big widget shows, printed
 * as a bare number with a percent sign, and makes a tap open BatteryDrainActivity. The rate is
 * rebuilt from the grouped statistics on each update, while the time-left text is written only by
 * MyService.
 */
package com.WelvoVik.android.BatteryDrain;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;
import android.widget.RemoteViews;

public class MyWidgetProviderSmall extends AppWidgetProvider {
    
    private static final String LOG = "WIDGETBattery";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {
        Log.i(LOG, "UPDATE");
        ComponentName thisWidget = new ComponentName(context,
                MyWidgetProviderSmall.class);
        // Looks up all ids for this provider and does not use the appWidgetIds argument, so all
        // instances are redrawn together.
        int[] allwidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

        for (int widgetId : allwidgetIds) {
            // Opened and closed once per widget, so each instance does its own query of the same
            // data.
            BatteryDbAdapter db = new BatteryDbAdapter(context).open();
            db.open();

            Cursor c = db.getAllStatsByGroup();
            c.moveToFirst();
            
            // Counts and times from seven ranges of the single grouped row; the cursor must hold
            // at least one row.
            int total = c.getInt(c.getColumnIndex("range1"))
                    + c.getInt(c.getColumnIndex("range2"))
                    + c.getInt(c.getColumnIndex("range3"))
                    + c.getInt(c.getColumnIndex("range4"))
                    + c.getInt(c.getColumnIndex("range5"))
                    + c.getInt(c.getColumnIndex("range6"))
                    + c.getInt(c.getColumnIndex("range7"));

            double totalTime = c.getDouble(c.getColumnIndex("timerange1"))
                    + c.getDouble(c.getColumnIndex("timerange2"))
                    + c.getDouble(c.getColumnIndex("timerange3"))
                    + c.getDouble(c.getColumnIndex("timerange4"))
                    + c.getDouble(c.getColumnIndex("timerange5"))
                    + c.getDouble(c.getColumnIndex("timerange6"))
                    + c.getDouble(c.getColumnIndex("timerange7"));
            
            // Total 5 and totalTime 100 give 60 / 20 = 3.0; a zero total gives infinity or NaN
            // without throwing.
            double number = 60/(totalTime/total);

            c.close();
            db.close();
            RemoteViews remoteViews = new RemoteViews(context
                    .getPackageName(), R.layout.widget_layout_small);
            // Two decimals cut toward zero with no minus sign: 3.456 shows as 3.45%.
            remoteViews.setTextViewText(R.id.update, (int)(number*100)/100D+"%");

            Intent clickIntent = new Intent(context,
                    BatteryDrainActivity.class);
            PendingIntent clickPI = PendingIntent.getActivity(context, 0,
                    clickIntent, 0);
            remoteViews.setOnClickPendingIntent(R.id.layout, clickPI);
            appWidgetManager.updateAppWidget(widgetId, remoteViews);
        }


    }

}
