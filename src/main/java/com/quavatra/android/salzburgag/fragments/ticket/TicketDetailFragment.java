/*
 * Shows one purchased ticket with a live validity countdown that runs on a clock fetched from the
 * server, not the device clock. newInstance stores the ticket in the arguments, onCreate reads it
 * back, and onActivityCreated fills the bound views, decodes the Base64 QR and inspection images,
 * and calls requestLocationUpdates to fetch the server time. When that request ends,
 * startLocationClient takes the current time from stopLocationClient and redraws the countdown
 * once a second. Once validTo has passed, it stops, marks the ticket expired and stores it through
 * TicketStore. Tapping the QR code or the inspection image opens it in a dialog.
 */
package com.quavatra.android.salzburgag.fragments.ticket;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.quavatra.android.brivel.base.util.Bundler;
import com.quavatra.android.brivel.base.util.DateFormats;
import com.quavatra.android.brivel.base.util.ScreenUtils;
import com.quavatra.android.brivel.util.view.ViewUtils;
import com.quavatra.android.mpo.fragments.BaseFragment;
import com.quavatra.android.salzburgag.R;
import com.quavatra.android.salzburgag.data.ActionSubscriber;
import com.quavatra.android.salzburgag.data.api.ApiFactory;
import com.quavatra.android.salzburgag.data.api.AuthorizationDataDto;
import com.quavatra.android.salzburgag.data.api.TicketsDto;
import com.quavatra.android.salzburgag.fragments.ticket.pickup.TicketStore;
import com.quavatra.mpo.api.ticketshop.client.model.Product;
import com.quavatra.mpo.api.ticketshop.client.model.Tickets;

import java.text.DateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Hours;
import org.joda.time.Minutes;
import org.joda.time.Seconds;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.observables.GroupedObservable;
import rx.schedulers.Schedulers;

public class TicketDetailFragment extends BaseFragment {

    public static final String TAG = TicketDetailFragment.class.getSimpleName();

    /**
     * Both bundle keys are prefixed with TAG, so they cannot clash with keys that BaseFragment or
     * other fragments put into the same bundles.
     */
    private static final String TICKETS_KEY = TAG + "Tickets";
    private static final String SERVER_TIME_KEY = TAG + "ServerTime";
    @Bind(R.id.ft_mpo_row_ticket_active_item_ticket_tv)
    TextView overviewTicketTv;
    @Bind(R.id.ft_mpo_row_ticket_active_item_valid_from_tv)
    TextView overviewValidFromTv;
    @Bind(R.id.ft_mpo_row_ticket_active_item_valid_to_tv)
    TextView overviewValidToTv;
    @Bind(R.id.ft_mpo_ticket_detail_error_iv)
    ImageView errorIv;
    @Bind(R.id.ft_mpo_ticket_detail_current_time_tv)
    TextView currentTimeTv;
    @Bind(R.id.ft_mpo_ticket_detail_timer_info_tv)
    TextView timerInfoTv;
    @Bind(R.id.ft_mpo_ticket_detail_countdown_container)
    View countdownContainer;
    @Bind(R.id.ft_mpo_ticket_detail_hour_container)
    View hourContainer;
    @Bind(R.id.ft_mpo_ticket_detail_hour_tv)
    TextView hourTv;
    @Bind(R.id.ft_mpo_ticket_detail_minute_tv)
    TextView minuteTv;
    @Bind(R.id.ft_mpo_ticket_detail_seconds_tv)
    TextView secondTv;
    @Bind(R.id.ft_mpo_ticket_detail_progress)
    ProgressBar progressBar;
    @Bind(R.id.ft_mpo_ticket_detail_images_container)
    View imagesContainer;
    @Bind(R.id.ft_mpo_ticket_detail_qr_code_iv)
    ImageView qrCodeIv;
    @Bind(R.id.ft_mpo_ticket_detail_visual_inspection_iv)
    ImageView inspectionIv;
    @Bind(R.id.ft_mpo_ticket_detail_bought_at_tv)
    TextView boughtAtTv;
    @Bind(R.id.ft_mpo_ticket_detail_payed_with_tv)
    TextView payedWithTv;
    @Bind(R.id.ft_mpo_ticket_detail_price_tv)
    TextView priceTv;
    @Bind(R.id.ft_mpo_ticket_detail_ticketnr_tv)
    TextView ticketNrTv;
    @Bind(R.id.ft_mpo_ticket_detail_description_tv)
    TextView descriptionTv;

    /**
     * Set only from the arguments in onCreate, and read without a null check by the later methods,
     * so the fragment must be built through newInstance.
     */
    private TicketsDto ticket;
    /**
     * Decoded once in onActivityCreated and reused by showQrCode for the enlarged dialog, so no
     * second Base64 decode is needed.
     */
    private Bitmap qrCodeBitmap;
    private DateTime serverTime;
    /**
     * Value of SystemClock.elapsedRealtime() at the moment serverTime arrived; stopLocationClient
     * measures the time since then from this value.
     */
    private long serverTimeReceivedAt;
    /**
     * Kept so that a repeated requestLocationUpdates can unsubscribe the earlier request, leaving
     * only one callback that writes serverTime.
     */
    private Subscription timeSubscription;

    public TicketDetailFragment() {
        super(TAG);
    }

    public static BaseFragment newInstance(TicketsDto ticket) {
        BaseFragment fragment = new TicketDetailFragment();
        fragment.setArguments(new Bundler()
                .putParcelable(TICKETS_KEY, ticket)
                .getBundle());
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ft_mpo_fragment_ticket_detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores a server time saved by onSaveInstanceState. serverTimeReceivedAt is not saved,
        // but onActivityCreated starts a new request that overwrites both fields.
        if (savedInstanceState != null && savedInstanceState.containsKey(SERVER_TIME_KEY)) {
            this.serverTime = (DateTime) savedInstanceState.getSerializable(SERVER_TIME_KEY);
        }
        Bundle args = getArguments();
        if (args != null && args.containsKey(TICKETS_KEY)) {
            ticket = args.getParcelable(TICKETS_KEY);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Tickets tickets = ticket.getTickets();
        overviewTicketTv.setText(buildOverviewText());

        overviewValidFromTv.setText(DateFormats.formatDateTime(DateFormat.MEDIUM, DateFormat.SHORT, tickets.getValidFrom().toDate()));
        overviewValidToTv.setText(DateFormats.formatDateTime(DateFormat.MEDIUM, DateFormat.SHORT, tickets.getValidTo().toDate()));
        // The maximum is the validity span in milliseconds, so that progress can be set later as
        // elapsed milliseconds of that span.
        progressBar.setMax((int) (tickets.getValidTo().getMillis() - tickets.getValidFrom().getMillis()));
        boughtAtTv.setText(DateFormats.formatDateTime(DateFormat.MEDIUM, DateFormat.SHORT, tickets.getServerTimestamp().toDate()));
        payedWithTv.setText(ticket.getTransactionReference());
        priceTv.setText(getString(R.string.ft_mpo_ticket_detail_price_format, tickets.getPrice().getTotal(), tickets.getPrice().getVatPercentage()));
        ticketNrTv.setText(tickets.getOrderId());

        // QR-Code
        byte[] qrCodeData = Base64.decode(tickets.getQrCode(), Base64.DEFAULT);
        this.qrCodeBitmap = BitmapFactory.decodeByteArray(qrCodeData, 0, qrCodeData.length);

        qrCodeIv.setImageBitmap(qrCodeBitmap);

        // Visual inspection
        byte[] animData = Base64.decode(tickets.getVisualInspectionAnimation(), Base64.DEFAULT);
        Bitmap animBitmap = BitmapFactory.decodeByteArray(animData, 0, animData.length);
        inspectionIv.setImageBitmap(animBitmap);

        // Group description
        descriptionTv.setVisibility(ViewUtils.visibilityOrGone(ticket.getProductGroup().getDescription() != null));
        // When the group has no description, the view stays GONE from the line above and the HTML
        // text is skipped.
        if (ticket.getProductGroup().getDescription() != null) {
            descriptionTv.setText(Html.fromHtml(ticket.getProductGroup().getDescription()));
        }

        // Runs after every view is filled, because the request's completion action calls
        // startLocationClient, which writes to these views.
        requestLocationUpdates();
        setActionBarTitleRes(R.string.ft_mpo_ticket_detail_title);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the server time is saved. The ticket itself returns through the fragment arguments.
        outState.putSerializable(SERVER_TIME_KEY, this.serverTime);
    }

    @OnClick(R.id.ft_mpo_ticket_detail_qr_code_iv)
    void showQrCode() {

        // The container fills the dialog, and the image uses CENTER_INSIDE to scale the stored QR
        // bitmap down to fit without cropping.
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ImageView qrCodeIv = new ImageView(getContext());
        qrCodeIv.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        qrCodeIv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        qrCodeIv.setImageBitmap(qrCodeBitmap);

        frameLayout.addView(qrCodeIv);

        new AlertDialog.Builder(getContext())
                .setView(frameLayout)
                .setPositiveButton(R.string.ft_mpo_ok, null)
                .setCancelable(false)
                .show();
    }

    @OnClick(R.id.ft_mpo_ticket_detail_visual_inspection_iv)
    void showVisualInspection() {
        Tickets tickets = ticket.getTickets();
        // The animation is embedded as a data URI built from the ticket's media type and its
        // Base64 payload, so the WebView needs no network or file access.
        String html = "<html>"
                + "<body>"
                + "<image src=\"data:" + tickets.getVisualInspectionAnimationMediaType() + ";base64," + tickets.getVisualInspectionAnimation() + "\" style=\"width:100%;height:90%\" />"
                + "</body>"
                + "</html>";

        int width = ScreenUtils.getScreenSize(getContext()).x;

        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        WebView webview = new WebView(getContext());
        webview.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, width * 6 / 8));
        webview.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        webview.loadData(html, "text/html; charset=utf-8", "UTF-8");

        frameLayout.addView(webview);

        new AlertDialog.Builder(getContext())
                .setView(frameLayout)
                .setPositiveButton(R.string.ft_mpo_ok, null)
                .setCancelable(false)
                .show();

    }

    /**
     * Builds one line per distinct product name, showing how many products share that name. For
     * example, products [A, A, B] give two lines formatted with counts 2 and 1.
     */
    private String buildOverviewText() {
        StringBuilder textBuilder = new StringBuilder();
        for (List<Product> products : Observable.from(ticket.getTickets().getProducts())
                .groupBy(new Func1<Product, String>() {
                    @Override
                    public String call(Product product) {
                        // groups need to be built by key, so return product name as key
                        return product.getName();
                    }
                })
                .flatMap(new Func1<GroupedObservable<String, Product>, Observable<List<Product>>>() {
                    @Override
                    public Observable<List<Product>> call(GroupedObservable<String, Product> stringProductGroupedObservable) {
                        return stringProductGroupedObservable.toList();
                    }
                })
                .toBlocking()
                .toIterable()) {
            // get(0) is safe because every group that groupBy emits holds at least one product.
            textBuilder.append(getString(R.string.ft_mpo_ticket_overview_active_ticket, products.size(), products.get(0).getName()));
            textBuilder.append("\n");
        }
        // Removes the newline after the last line. This assumes at least one product was appended.
        textBuilder.deleteCharAt(textBuilder.length() - 1);
        return textBuilder.toString();
    }

    /**
     * Redraws the countdown and reschedules itself. The getView() check ends the one-second loop
     * once the fragment's view is gone, so no stale views are touched.
     */
    private void startLocationClient() {
        if (getView() != null) {
            timerInfoTv.setVisibility(View.VISIBLE);
            // No server time means the request produced no value, so the timer area shows an error
            // state instead of a countdown based on the device clock.
            if (serverTime == null) {
                errorIv.setVisibility(View.VISIBLE);
                currentTimeTv.setVisibility(View.GONE);
                countdownContainer.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                timerInfoTv.setText(R.string.ft_mpo_ticket_detail_timer_not_available);
                return;
            } else {
                currentTimeTv.setVisibility(View.VISIBLE);
                countdownContainer.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                Tickets tickets = ticket.getTickets();
                // stopLocationClient returns the server time plus the time elapsed since it
                // arrived, not a stop action.
                DateTime now = stopLocationClient();

                boolean expired = now.isAfter(tickets.getValidTo());
                // The remainder is split by subtracting the whole hours, then the whole minutes,
                // from validTo. For 2 h 5 min 30 s left: hours = 2, minutes between now and
                // validTo−2h = 5, seconds between now and validTo−2h−5m = 30. Math.max clamps the
                // negative values that appear after expiry to 0.
                int hours = Math.max(0, Hours.hoursBetween(now, tickets.getValidTo()).getHours());
                int minutes = Math.max(0, Minutes.minutesBetween(now, tickets.getValidTo().minusHours(hours)).getMinutes());
                int seconds = Math.max(0, Seconds.secondsBetween(now, tickets.getValidTo().minusHours(hours).minusMinutes(minutes)).getSeconds());

                currentTimeTv.setText(DateFormats.formatTime(now.toDate()));
                // The hour field is hidden when less than an hour remains, so the display shows
                // only mm:ss.
                hourContainer.setVisibility(ViewUtils.visibilityOrGone(hours > 0));
                hourTv.setText(String.format(Locale.GERMAN, "%02d", hours));
                minuteTv.setText(String.format(Locale.GERMAN, "%02d", minutes));
                secondTv.setText(String.format(Locale.GERMAN, "%02d", seconds));

                // max minus remaining time gives the time elapsed since validFrom. With a
                // 60‑minute validity and 15 minutes left, the progress is 45 of 60 minutes.
                progressBar.setProgress(progressBar.getMax() - (int) (tickets.getValidTo().getMillis() - now.getMillis()));

                if (!expired) {
                    // refresh the countdown once per second
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startLocationClient();
                        }
                    }, 1000L);
                } else {
                    errorIv.setVisibility(View.VISIBLE);
                    currentTimeTv.setVisibility(View.GONE);
                    countdownContainer.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    imagesContainer.setVisibility(View.GONE);
                    timerInfoTv.setText(R.string.ft_mpo_ticket_detail_timer_expired);

                    // The loop ends here because no further call is posted. The expired flag is
                    // stored through TicketStore so it is kept outside this fragment.
                    ticket.setExpired(true);
                    TicketStore.saveTickets(
                            Collections.singletonList(ticket));
                }
            }
        }
    }

    private DateTime stopLocationClient() {
        // elapsedRealtime is monotonic and counts time in deep sleep, so device clock changes do
        // not move the estimated current time.
        long difference = SystemClock.elapsedRealtime() - this.serverTimeReceivedAt;
        return serverTime.plusMillis((int) difference);
    }

    private void requestLocationUpdates() {

        // Cancels any earlier request so that an older response cannot overwrite a newer server
        // time.
        if (timeSubscription != null) {
            timeSubscription.unsubscribe();
        }

        // The request runs on a new thread, and results are delivered on the main thread, where
        // both fields and all views are written.
        timeSubscription = ApiFactory.createAuthApi((AuthorizationDataDto) null).getServerTime()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ActionSubscriber<>(new Action1<DateTime>() {
                    @Override
                    public void call(DateTime dateTime) {
                        // The receipt moment is recorded right beside the value, so
                        // stopLocationClient counts elapsed time from when this server time was
                        // received.
                        TicketDetailFragment.this.serverTimeReceivedAt = SystemClock.elapsedRealtime();
                        TicketDetailFragment.this.serverTime = dateTime;
                    }
                }, null, null, new Action0() {

                    @Override
                    public void call() {
                        // Runs startLocationClient, which either starts the countdown or shows the
                        // timer-not-available state if serverTime is still null.
                        startLocationClient();
                    }
                }));
    }

}
