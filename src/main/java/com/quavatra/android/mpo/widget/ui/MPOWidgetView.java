/*
 * Defines the widget's outer layout as a RemoteViews subclass and wires its buttons and list.
 * Building from a context binds every click: refresh and the two tab buttons broadcast to
 * WidgetProvider with different extras, the bookmark buttons and list items open
 * WidgetReceivingActivity, and the saved widget mode picks which tab looks active. Callers then
 * use setLoading, setInfoText and bindListAdapter to adjust the same instance.
 */
package com.quavatra.android.mpo.widget.ui;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.RemoteViews;

import com.quavatra.android.mpo.widget.WidgetMode;
import com.quavatra.android.mpo.widget.WidgetProvider;
import com.quavatra.android.mpo.widget.WidgetReceivingActivity;
import com.quavatra.android.mpo.widget.settings.WidgetPreferences;
import com.quavatra.android.mpo.widget.service.WidgetRemoteViewsService;
import com.quavatra.android.salzburgag.R;

@TargetApi(11)
public class MPOWidgetView extends RemoteViews {

    /**
     * RemoteViews is Parcelable, so this creator rebuilds the subclass from a parcel through the
     * parcel constructor rather than as a plain RemoteViews.
     */
    public static final Parcelable.Creator<MPOWidgetView> CREATOR = new Parcelable.Creator<MPOWidgetView>() {
        @Override
        public MPOWidgetView createFromParcel(Parcel in) {
            return new MPOWidgetView(in);
        }

        @Override
        public MPOWidgetView[] newArray(int size) {
            return new MPOWidgetView[size];
        }
    };

    public MPOWidgetView(Context context) {
        super(context.getPackageName(), R.layout.ft_mpo_widget);

        bindClickIntents(context);
    }

    /**
     * Restores the recorded actions from the parcel, click intents included, so bindClickIntents
     * does not run again.
     */
    public MPOWidgetView(Parcel parcel) {
        super(parcel);
    }

    private void bindClickIntents(Context context) {
        // Set up the refresh button
        Intent refreshIntent = new Intent(context, WidgetProvider.class);
        refreshIntent.putExtra("extra_refresh", true);
        // Each broadcast pending intent gets its own request code: all three target WidgetProvider
        // and differ only in extras, which pending intent matching ignores, so a shared code with
        // FLAG_UPDATE_CURRENT would collapse them into one intent carrying the last extras.
        PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(context, 0, refreshIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.ft_mpo_widget_refresh_btn, refreshPendingIntent);

        // Set up the favorites tab button
        Intent favBtnIntent = new Intent(context, WidgetProvider.class);
        favBtnIntent.putExtra("extra_header_selection", WidgetMode.favorites.toString());
        PendingIntent pefavindingIntent = PendingIntent.getBroadcast(context, 1347858, favBtnIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.ft_mpo_widget_favourites_btn, pefavindingIntent);

        // Set up the nearby monitor tab button
        Intent monitorBtnIntent = new Intent(context, WidgetProvider.class);
        monitorBtnIntent.putExtra("extra_header_selection", WidgetMode.nearby.toString());
        PendingIntent monitorPendingIntent = PendingIntent.getBroadcast(context, 21738112, monitorBtnIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.ft_mpo_widget_monitor_btn, monitorPendingIntent);

        // Only nearby gets the nearby styling; any other mode, favorites included, highlights the
        // favorites tab and shows the add-bookmark button.
        WidgetMode selectedMode = WidgetPreferences.getWidgetMode(context);
        switch (selectedMode) {
        case nearby:
            // setInt calls the named view method with the resource id when the views are applied,
            // which is how the tab backgrounds are swapped.
            setInt(R.id.ft_mpo_widget_monitor_btn, "setBackgroundResource", R.drawable.ft_mpo_widget_active_tab_bg);
            setInt(R.id.ft_mpo_widget_favourites_btn, "setBackgroundResource",
                    R.drawable.ft_mpo_primary_color_button);
            setViewVisibility(R.id.ft_mpo_widget_add_bookmark_btn, View.GONE);
            break;
        default:
            setInt(R.id.ft_mpo_widget_favourites_btn, "setBackgroundResource",
                    R.drawable.ft_mpo_widget_active_tab_bg);
            setInt(R.id.ft_mpo_widget_monitor_btn, "setBackgroundResource", R.drawable.ft_mpo_primary_color_button);
            setViewVisibility(R.id.ft_mpo_widget_add_bookmark_btn, View.VISIBLE);
        }

        // the template to bring up the app when you click on a list item
        Intent clickIntentTemplate = new Intent(context, WidgetReceivingActivity.class);
        // The template supplies the target activity and flags; each row's fill-in intent adds the
        // monitor extra before the activity starts.
        clickIntentTemplate.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent clickPendingIntentTemplate = PendingIntent.getActivity(context, 3328737, clickIntentTemplate,
                PendingIntent.FLAG_UPDATE_CURRENT);
        setPendingIntentTemplate(R.id.ft_mpo_widget_listview, clickPendingIntentTemplate);

        // Set click listeners for each button. When the button is clicked, we
        // need to launch the app
        Intent selectFavoritesIntent = new Intent(context, WidgetReceivingActivity.class);
        selectFavoritesIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // A request code distinct from the list template keeps these two activity pending intents
        // apart, since their intents otherwise match.
        PendingIntent clickFavoritesPendingIntentTemplate = PendingIntent.getActivity(context, 475688,
                selectFavoritesIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.ft_mpo_widget_add_bookmark_btn, clickFavoritesPendingIntentTemplate);

        // The icon and text bookmark buttons share one pending intent.
        setOnClickPendingIntent(R.id.ft_mpo_widget_add_bookmark_textbtn, clickFavoritesPendingIntentTemplate);
    }

    /**
     * True shows the progress bar and hides the refresh button and false does the reverse, so
     * exactly one of the two is visible.
     */
    public void setLoading(boolean canRefresh) {
        setViewVisibility(R.id.ft_mpo_widget_loading_pb, canRefresh ? View.VISIBLE : View.GONE);
        setViewVisibility(R.id.ft_mpo_widget_refresh_btn, !canRefresh ? View.VISIBLE : View.GONE);
    }

    public void bindListAdapter(Context context) {
        Intent adapterIntent = new Intent(context, WidgetRemoteViewsService.class);
        // When intents are compared, the extras are ignored, so we need to embed
        // the extras
        // into the data so that the extras will not be ignored.
        adapterIntent.setData(Uri.parse(adapterIntent.toUri(Intent.URI_INTENT_SCHEME)));
        // The service supplies the list rows; this overload takes a widget id first, passed here
        // as 0.
        setRemoteAdapter(0, R.id.ft_mpo_widget_listview, adapterIntent);
    }

    public void setInfoText(CharSequence content) {
        // Null hides both the text and its container; any non-null content, even an empty one,
        // shows them.
        if (content != null) {
            setTextViewText(R.id.ft_mpo_widget_info_tv, content);
            setViewVisibility(R.id.ft_mpo_widget_info_tv, View.VISIBLE);
            setViewVisibility(R.id.ft_mpo_widget_info_container, View.VISIBLE);
        } else {
            setViewVisibility(R.id.ft_mpo_widget_info_tv, View.GONE);
            setViewVisibility(R.id.ft_mpo_widget_info_container, View.GONE);
        }
    }
	

}
