/*
 * Puts one button on the home-screen widget that opens WidgetActivity when tapped. Each update
 * rebuilds the remote layout, attaches a new pending intent to the button and pushes that layout
 * to all placed instances at once.
 */
package mobi.alriro.squarequick.provider;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import club.magicphoto.squarequicknew.R;

import mobi.alriro.squarequick.activity.WidgetActivity;

public class SquareWidget extends AppWidgetProvider {
    public SquareWidget() {
        super();
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,int[] appWidgetIds) {
        RemoteViews rv=new RemoteViews(context.getPackageName(), R.layout.appwidget_provider);
        Intent intent=new Intent(context,WidgetActivity.class);
        // Request code 1 with FLAG_CANCEL_CURRENT cancels any earlier pending intent for the same
        // request code and intent before building this one, so the button gets the intent created
        // here.
        PendingIntent pendingIntent=PendingIntent.getActivity(context, 1, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        rv.setOnClickPendingIntent(R.id.btn_widget, pendingIntent);
        // Updating by component name rather than by appWidgetIds sets the same view on every
        // instance of this provider.
        ComponentName componentName =new ComponentName(context,SquareWidget.class);
        appWidgetManager.updateAppWidget(componentName, rv);

    }

    @Override
    public void onEnabled(Context context) {}
    @Override
    public void onDisabled(Context context) {}


}
