/*
 * Shows two counters from the app's private preferences on a home-screen widget; buildRemoteViews
 * reads both counts each time it is called, and onUpdate pushes that one view set to the widgets.
 */
package com.talvivel;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

/** Home-screen widget showing the app's counts: DNS queries blocked and ads skipped. */
public final class StatsWidgetProvider extends AppWidgetProvider {
    /**
     * A missing key reads as 0, so a fresh install shows "0" for both counts rather than an empty
     * field.
     */
    public static RemoteViews buildRemoteViews(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("talvivel", Context.MODE_PRIVATE);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.stats_widget);
        views.setTextViewText(R.id.widget_block_count, String.valueOf(prefs.getInt("block_count", 0)));
        views.setTextViewText(R.id.widget_skip_count, String.valueOf(prefs.getInt("skip_count", 0)));
        return views;
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] appWidgetIds) {
        // One RemoteViews serves every id in appWidgetIds, so all placed widgets show the same
        // numbers.
        manager.updateAppWidget(appWidgetIds, buildRemoteViews(context));
    }
}
