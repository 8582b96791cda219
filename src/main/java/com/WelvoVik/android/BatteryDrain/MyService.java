/*
 * Keeps a battery log and refreshes the home-screen widgets each time the system sends a
 * battery-changed broadcast. onCreate registers the receiver and onDestroy unregisters it, so
 * logging runs only while the service lives. Each broadcast compares the new level with the first
 * row of getAllStats, turns the change into a rate per hour, and then inserts a row, rewrites that
 * row, or stores nothing; after an insert it trims the table to the maxValues setting. It then
 * sums the grouped statistics into one average rate, combines it with the current charge to
 * estimate time left, and writes both into every big and small widget.
 */
package com.WelvoVik.android.BatteryDrain;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.BatteryManager;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;

public class MyService extends Service {
    String LOG ="BatteryWidget";
    /**
     * Opened anew on each broadcast instead of being held between broadcasts.
     */
    BatteryDbAdapter db;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // Battery-changed is a sticky broadcast, so registering also delivers the latest status at
        // once and onReceive runs right after start-up.
        registerReceiver(mBatInfoReceiver, new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mBatInfoReceiver);
    }


    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            db = new BatteryDbAdapter(getBaseContext()).open();
            // The raw level is stored without dividing by the scale, unlike levelstate below; a
            // missing extra gives 0.
            int level = intent.getIntExtra("level", 0);
            Cursor c = db.getAllStats();
            double drain = 0;
            // Stays -1 unless a row is inserted, and the trim step runs only then.
            long id = -1;
            long currentTime = System.currentTimeMillis();
            
            Log.i("SERVICE","**** "+intent.getAction());

            if (c.getCount() > 0) {
                c.moveToFirst();
                int lastlevel = c.getInt(c.getColumnIndex("percent"));
                long lastTime = c.getLong(c.getColumnIndex("time"));
                int lastId = c.getInt(c.getColumnIndex("_id"));
                double prevDrain = c.getDouble(c.getColumnIndex("drain"));


                // An unchanged level stores nothing, which covers the repeated sticky reading
                // after a restart.
                if (lastlevel != level) {
                    // Change in level per hour: 82 to 80 over 1,800,000 ms gives -2 * 3600000 /
                    // 1800000 = -4.0. A positive value means charging.
                    drain = (level - lastlevel) * 3600000.0 / (currentTime - lastTime);
                    // While charging goes on (stored and new rate both positive), the last row is
                    // rewritten, so one charging session keeps a single row.
                    if (drain > 0.0 && prevDrain>0) {// condition 1:update
                        Log.i("SERVICE","Update "+lastlevel);
                        db.updateStat(lastId, level, currentTime, drain,StatsAdapter.STATUS_NORMAL);

                    } else if (drain!=0){
                        Log.i("SERVICE","Add "+level);
                        // The first falling reading after a rising one is tagged
                        // STATUS_AFTER_CHARGE, which StatsAdapter can mark with a warning.
                        if (prevDrain>0 && drain<0)
                            id = db.insertStat(level, currentTime, drain,StatsAdapter.STATUS_AFTER_CHARGE);
                        else
                            id = db.insertStat(level, currentTime, drain,StatsAdapter.STATUS_NORMAL);
                    }else{
                        Log.i("SERVICE","*** Should never happen *** "+level);
                    }

                } else
                    Log.i("SERVICE","*** RELAUNCH *** ");
            } else {
                Log.i("SERVICE","*** First *** "+level);
                // With an empty table no rate exists yet, so the first reading is stored with
                // drain 0 and status 0.
                id = db.insertStat(level, currentTime, drain,0);

            }
            if(id!=-1){          
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
                // The setting is stored as a string; Integer.valueOf throws on non-numeric text.
                // Default is 100.
                int number = Integer.valueOf(settings.getString("maxValues", "100"));
                // delete old stats
                Log.i("SERVICE","*** DELETE *** "+db.deleteAllStatsFrom(number,id)+"rows");
            }

            AppWidgetManager mAppWidgetManager = AppWidgetManager
                    .getInstance(context);
            ComponentName thisWidget = new ComponentName(
                    getApplicationContext(), MyWidgetProvider.class);
            ComponentName thisWidget_small = new ComponentName(
                    getApplicationContext(), MyWidgetProviderSmall.class);
            // Either array may be empty, and then its loop below does nothing.
            int[] appWidgetIds = mAppWidgetManager.getAppWidgetIds(thisWidget);
            int[] appWidgetIds_small = mAppWidgetManager
                    .getAppWidgetIds(thisWidget_small);
            Log.w(LOG,
                    "Direct" + appWidgetIds_small.length);
            c.close();
            db.close();

            db = new BatteryDbAdapter(context).open();
            c = db.getAllStatsByGroup();
            c.moveToFirst();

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

            // Floating-point division: total 10 and totalTime 300 give 60 / 30 = 2.0. A zero total
            // gives infinity or NaN instead of throwing.
            double number = 60 / (totalTime / total);

            c.close();
            db.close();
            
         // get the global intent of battery status
            Intent batteryIntent = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

            int rawlevel = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            double scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            int levelstate = 0;


            // Skips missing extras (-1) and a zero scale, leaving levelstate at 0; rawlevel 45
            // with scale 50 gives 90.
            if(rawlevel >= 0 && scale > 0) {
                levelstate = (int)(rawlevel * 100 / scale);
            }
    
            // Charge divided by rate: 90 / 4.0 = 22.5 gives hourleft 22 and minutesleft 30.
            double hoursleft = levelstate / number;
            int hourleft = (int) hoursleft;
            int minutesleft = (int) ((hoursleft - hourleft) * 60);


            // big widget
            for (int widgetId : appWidgetIds) {
                RemoteViews appWidgetView = new RemoteViews(context
                        .getPackageName(), R.layout.widget_layout);
                // Cutting to two decimals toward zero turns 2.3456 into 2.34, shown after a minus
                // sign and before the unit.
                appWidgetView.setTextViewText(R.id.update, "-"
                        + ((int) (number * 100)) / 100D
                        + context.getString(R.string.unit));
         
                appWidgetView.setTextViewText(R.id.remaining,
                        getString(R.string.hoursandminutes,hourleft, minutesleft));
                // On click intent
                Intent clickIntent = new Intent(context,
                        BatteryDrainActivity.class);
                // Request code 0 with no flags, so every widget shares one pending intent that
                // opens BatteryDrainActivity.
                PendingIntent clickPI = PendingIntent.getActivity(context, 0,
                        clickIntent, 0);
                appWidgetView.setOnClickPendingIntent(R.id.layout, clickPI);
                mAppWidgetManager.updateAppWidget(widgetId, appWidgetView);
            }
            // small widget
            for (int widgetId : appWidgetIds_small) {
                RemoteViews appWidgetView = new RemoteViews(context
                        .getPackageName(), R.layout.widget_layout_small);
                appWidgetView.setTextViewText(R.id.update, ((int) (number * 100)) / 100D
                        + "%");               

                // Same remaining-time text as the big widget, with any parentheses removed.
                appWidgetView.setTextViewText(R.id.remaining,
                        getString(R.string.hoursandminutes,hourleft, minutesleft).replace("(", "").replace(")", ""));
                // On click intent
                Intent clickIntent = new Intent(context,
                        BatteryDrainActivity.class);
                PendingIntent clickPI = PendingIntent.getActivity(context, 0,
                        clickIntent, 0);
                appWidgetView.setOnClickPendingIntent(R.id.layout, clickPI);
                mAppWidgetManager.updateAppWidget(widgetId, appWidgetView);
            }

            db.close();

        }

    };
}
