/*
 * Runs the ticket flows reached from the drawer's tickets item against the server's ticket shop:
 * sign-up by phone and activation code, choosing tickets, paying with a new card through the
 * payment WebView, and picking up with a stored card. Further flows cover a pending pick-up
 * retried after a restart, tickets moving to the history, profile edits and logout, phone number
 * validation, and the selection surviving recreation. The helpers build on each other: start,
 * signUp, chooseTwoTickets, buyWithNewCard. Each ends with waitFor on the fragment in
 * ft_mpo_main_layout, so the next step finds its views. The ticket Realm is deleted before and
 * after every test, after the activity has been run to destroyed.
 */
package com.quavatra.android.salzburgag.fragments.ticket;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quavatra.android.mpo.MainActivity;
import com.quavatra.android.salzburgag.AppTestBase;
import com.quavatra.android.salzburgag.R;
import com.quavatra.android.salzburgag.data.api.TicketsDto;
import com.quavatra.android.salzburgag.fragments.ticket.add.ActiveTicketRow;
import com.quavatra.android.salzburgag.fragments.ticket.add.AddTicketItem;
import com.quavatra.android.salzburgag.fragments.ticket.add.ButtonRow;
import com.quavatra.android.salzburgag.fragments.ticket.add.TicketHistoryRow;
import com.quavatra.android.salzburgag.fragments.ticket.pickup.TicketPickup;
import com.quavatra.android.salzburgag.fragments.ticket.pickup.TicketStore;
import com.quavatra.android.salzburgag.fragments.ticket.register.TicketRegisterFragment;
import com.quavatra.android.salzburgag.fragments.ticket.register.TicketRootNotRegisteredFragment;
import com.quavatra.mpo.api.ticketshop.client.model.Price;
import com.quavatra.mpo.api.ticketshop.client.model.Product;
import com.quavatra.mpo.api.ticketshop.client.model.ProductGroup;
import com.quavatra.mpo.api.ticketshop.client.model.Tickets;

import com.google.gson.Gson;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ticket jobs from the drawer's tickets item, against the stand-in ticket shop. */
public class TicketJobsTest extends AppTestBase {
    /**
     * Static and incremented before use, so every sign-up in one JVM gets a new number (the first
     * is 664100001) against the shared server.
     */
    private static int phones = 100000;
    /**
     * Kept so teardown, the restart and recreate can drive the activity's lifecycle; it stays null
     * in a test that never calls start.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void emptyTicketStore() {
        Realm.deleteRealm(TicketStore.getRealm());
    }

    @After
    public void closeActivity() {
        // The activity is taken through pause, stop and destroy before the store is deleted.
        if (controller != null) controller.pause().stop().destroy();
        Realm.deleteRealm(TicketStore.getRealm());
    }

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private Fragment current() {
        // The fragment currently in the main container; the tests poll it to tell which screen is
        // showing.
        return activity.getSupportFragmentManager().findFragmentById(R.id.ft_mpo_main_layout);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void openTickets() {
        activity.findViewById(R.id.ft_mpo_menu_left_tickets).performClick();
    }

    private static int item(ListView lv, Class<?> type) {
        // Index of the first adapter item of the given type, or -1 when there is none.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) if (type.isInstance(lv.getAdapter().getItem(i))) return i;
        return -1;
    }

    private static int count(ListView lv, Class<?> type) {
        int n = 0;
        for (int i = 0; i < lv.getAdapter().getCount(); i++) if (type.isInstance(lv.getAdapter().getItem(i))) n++;
        return n;
    }

    private static View row(ListView lv, Class<?> type) {
        // Builds a fresh view for that item with no recycled view, so clicks on it reach the
        // listeners the adapter binds.
        return lv.getAdapter().getView(item(lv, type), null, lv);
    }

    private static AlertDialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null when the latest dialog is not an AlertDialog or is no longer showing, so callers
        // can ask whether a dialog is up.
        return d instanceof AlertDialog && d.isShowing() ? (AlertDialog) d : null;
    }

    private static void ok() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the work that the button's handler posts finish before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message(AlertDialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    private void enterPhone(String countryCode, String phone) {
        ((EditText) activity.findViewById(R.id.ft_mpo_ticket_root_not_registered_area_code_et)).setText(countryCode);
        ((EditText) activity.findViewById(R.id.ft_mpo_ticket_root_not_registered_phone_et)).setText(phone);
    }

    /** Jobs 1 and 2: registers a new phone number and claims the profile with the "SMS" code. */
    private void signUp() {
        // Country code 43 with 664 plus the counter, so each call registers an unused number.
        final String phone = "664" + (++phones);
        openTickets();
        waitFor(() -> current() instanceof TicketRootNotRegisteredFragment);
        enterPhone("43", phone);
        activity.findViewById(R.id.ft_mpo_ticket_root_not_registered_next_btn).performClick();
        waitFor(() -> current() instanceof TicketRegisterFragment);
        ((EditText) activity.findViewById(R.id.ft_mpo_ticket_register_activation_code_et))
                .setText(server.activationCode("43", phone));
        // The code typed is the one the server issued for this number, read from it directly.
        activity.findViewById(R.id.ft_mpo_ticket_register_next_btn).performClick();
        // Requiring the stored profile as well as the home fragment makes later steps see a
        // finished registration.
        waitFor(() -> current() instanceof TicketRootFragment && TicketStore.hasProfile());
    }

    /**
     * Waits until the list exists, has an adapter and holds at least one row of the given type, so
     * its data has loaded, then returns the list.
     */
    private ListView list(final int id, final Class<?> row) {
        waitFor(() -> activity.findViewById(id) != null && ((ListView) activity.findViewById(id)).getAdapter() != null
                && item((ListView) activity.findViewById(id), row) >= 0);
        return activity.findViewById(id);
    }

    private ListView overview() {
        // The overview counts as loaded once it contains a group button.
        return list(R.id.ft_mpo_ticket_overview_lv, ButtonRow.class);
    }

    private void openHome() {
        openTickets();
        waitFor(() -> current() instanceof TicketRootFragment);
    }

    /** Jobs 4 and 5: the first group's button, then two of its first product. */
    private void chooseTwoTickets() {
        ListView lv = overview();
        int button = item(lv, ButtonRow.class);
        // Clicks the item through its own freshly built view, passing its index as both position
        // and id.
        lv.performItemClick(lv.getAdapter().getView(button, null, lv), button, button);
        waitFor(() -> current() instanceof TicketSelectionFragment);
        View plus = row((ListView) activity.findViewById(R.id.ft_mpo_ticket_selection_lv), AddTicketItem.class)
                .findViewById(R.id.ft_mpo_amount_view_plus_iv);
        plus.performClick();
        if (dialog() != null) ok(); // the product's info, shown on the first plus of a run
        // The second plus raises the amount to two.
        plus.performClick();
        activity.findViewById(R.id.ft_mpo_ticket_selection_buy_btn).performClick();
        waitFor(() -> current() instanceof TicketOrderOverviewFragment);
    }

    /** What the WebView does with the page it is told to load: fetches it, follows redirects, reports the end. */
    private static String browse(WebView wv) throws Exception {
        // The URL the app last asked the WebView to load.
        String url = shadowOf(wv).getLastLoadedUrl();
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // getResponseCode sends the request; HttpURLConnection follows redirects within the same
        // protocol, so getURL then gives the final address.
        c.getResponseCode();
        String end = c.getURL().toString();
        // The WebView loads nothing under Robolectric, so the client's callbacks are called by
        // hand: the requested URL as started, the final one as finished.
        shadowOf(wv).getWebViewClient().onPageStarted(wv, url, null);
        shadowOf(wv).getWebViewClient().onPageFinished(wv, end);
        return end;
    }

    /** Jobs 6 to 8 with a new card, from the order overview: buy, the payment page's form, the test pays, the page returns and the app picks up. */
    private String buyWithNewCard() throws Exception {
        activity.findViewById(R.id.ft_mpo_ticket_order_overview_buy_btn).performClick();
        waitFor(() -> current() instanceof TicketAddPaymentFragment);
        final WebView wv = activity.findViewById(R.id.ft_mpo_ticket_add_payment_wv);
        waitFor(() -> shadowOf(wv).getLastLoadDataWithBaseURL() != null);
        // the form's script logs this when the card is entered
        Matcher log = Pattern.compile("console.log\\('([^']*)'\\)").matcher(shadowOf(wv).getLastLoadDataWithBaseURL().data);
        // The form's data must contain the log call, otherwise there is no card message to replay.
        assertTrue(log.find());
        // Hands the logged text to the chrome client as if the page had logged it, which is how
        // the app receives the entered card.
        shadowOf(wv).getWebChromeClient().onConsoleMessage(new ConsoleMessage(log.group(1),
                shadowOf(wv).getLastLoadDataWithBaseURL().baseUrl, 1, ConsoleMessage.MessageLevel.LOG));
        waitFor(() -> shadowOf(wv).getLastLoadedUrl() != null);
        String payPage = shadowOf(wv).getLastLoadedUrl();
        // The last path segment of the payment page URL serves as the reference; markPaid returns
        // true only when the server accepts it.
        assertTrue(server.markPaid(payPage.substring(payPage.lastIndexOf('/') + 1)));
        // Both the server's redirect and the app's reaction to the finished page must end at the
        // success return.
        assertTrue(browse(wv).endsWith("/return/ok"));
        waitFor(() -> current() instanceof TicketDetailFragment);
        // The card label is the second "::" field of the logged message; for "a::b::c" this yields
        // "b".
        return log.group(1).split("::")[1];
    }

    @Test
    public void signsUpWithPhoneNumberAndActivationCodeIntoTheTabbedHome() {
        start();
        signUp();
        // The home pager must have three pages, the first titled as the tickets tab, and the
        // overview one button per shown group, two here.
        assertEquals(activity.getString(R.string.ft_mpo_ticket_root_tickets_title),
                ((TicketRootFragment) current()).viewPager.getAdapter().getPageTitle(0).toString());
        assertEquals(3, ((TicketRootFragment) current()).viewPager.getAdapter().getCount());
        assertEquals(2, count(overview(), ButtonRow.class));
    }

    @Test
    public void buysTwoTicketsWithANewCardAndShowsTheTicketWithCodeAndCountdown() throws Exception {
        start();
        signUp();
        chooseTwoTickets();
        // Two of the first product must add up to a sum containing "5.20".
        assertTrue(text(R.id.ft_mpo_ticket_order_overview_sum_tv).contains("5.20"));
        RadioGroup payment = activity.findViewById(R.id.ft_mpo_ticket_order_overview_payment_rg);
        // With no stored card yet, the new payment method option is the one preselected.
        assertEquals(activity.getString(R.string.ft_mpo_ticket_order_overview_new_payment_method),
                ((RadioButton) payment.findViewById(payment.getCheckedRadioButtonId())).getText().toString());
        String card = buyWithNewCard();
        // The active ticket row starts with the amount bought, 2.
        assertTrue(text(R.id.ft_mpo_row_ticket_active_item_ticket_tv).startsWith("2"));
        assertEquals(card, text(R.id.ft_mpo_ticket_detail_payed_with_tv));
        assertTrue(text(R.id.ft_mpo_ticket_detail_ticketnr_tv).startsWith("ORD"));
        assertNotNull(((ImageView) activity.findViewById(R.id.ft_mpo_ticket_detail_qr_code_iv)).getDrawable());
        // The countdown is shown asynchronously; a ticket bought a moment ago shows 59 full
        // minutes left, in line with the 60-minute validity checked in the last test.
        waitFor(() -> activity.findViewById(R.id.ft_mpo_ticket_detail_countdown_container).getVisibility() == View.VISIBLE);
        assertEquals("59", text(R.id.ft_mpo_ticket_detail_minute_tv));
        // A finished purchase leaves no pick-up pending.
        assertFalse(TicketStore.hasPendingPickup());
    }

    @Test
    public void unpaidPickupWithAStoredCardIsRefusedKeptPendingAndRetriedAfterARestart() throws Exception {
        start();
        signUp();
        chooseTwoTickets();
        String card = buyWithNewCard();
        openHome();
        chooseTwoTickets();
        // The first purchase stored the card, so this buy goes straight to pick-up without the
        // payment page, and the server refuses it while unpaid.
        activity.findViewById(R.id.ft_mpo_ticket_order_overview_buy_btn).performClick();
        waitFor(() -> dialog() != null);
        assertEquals(activity.getString(R.string.ft_mpo_ticket_order_overview_conflict_pickup_error_message), message(dialog()));
        ok();
        assertTrue(current() instanceof TicketOrderOverviewFragment);
        // After the refusal the pick-up request stays pending and only the first ticket is stored.
        assertTrue(TicketStore.hasPendingPickup());
        assertEquals(1, TicketStore.loadTickets().size());

        // restart: the pending pick-up is retried, refused again while unpaid, and kept
        controller.pause().stop().destroy();
        // A new activity over the same Realm, so the pending pick-up is still there.
        start();
        openHome();
        // A positive backoff shows that the pick-up was retried, refused and scheduled again.
        waitFor(() -> retryBackoff() > 0);
        assertTrue(TicketStore.hasPendingPickup());
        // The stored request is turned into JSON to read its paymentReference field, and the
        // server is told that payment arrived.
        assertTrue(server.markPaid(new Gson().toJsonTree(TicketStore.getLastPickupRequest().getPickupRequest())
                .getAsJsonObject().get("paymentReference").getAsString()));
        // The scheduled retry now succeeds and opens the new ticket, paid with the stored card.
        waitFor(() -> current() instanceof TicketDetailFragment);
        assertEquals(card, text(R.id.ft_mpo_ticket_detail_payed_with_tv));
        assertFalse(TicketStore.hasPendingPickup());
        assertEquals(2, TicketStore.loadTickets().size());
    }

    private static int retryBackoff() throws Exception {
        // Read by reflection; the field is static, so getInt takes null.
        java.lang.reflect.Field f = TicketPickup.class.getDeclaredField("retryBackoff");
        f.setAccessible(true);
        return f.getInt(null);
    }

    /**
     * Builds a stored ticket that ends at validTo, became valid an hour earlier and carries that
     * start as its server timestamp.
     */
    private static TicketsDto ticket(String orderId, DateTime validTo) {
        Price price = new Price().currency("EUR").total(2.6).vatPercentage(10.0).vatAmount(0.24);
        return new TicketsDto(new ProductGroup().name("Einzelfahrt"), new Tickets().orderId(orderId).price(price)
                .validFrom(validTo.minusHours(1)).validTo(validTo).serverTimestamp(validTo.minusHours(1))
                .products(Collections.singletonList(new Product().id("EF-SBG").name("Einzelfahrt Stadt").price(price))), "Karte");
    }

    @Test
    public void ticketMovesToTheHistoryTenMinutesAfterItsEndByServerTimeAndIsDeletedThere() {
        start();
        // Saved before sign-up, so the lists built afterwards contain both: one ended 11 minutes
        // ago, one 5 minutes ago.
        TicketStore.saveTicket(ticket("ORD-OLD", DateTime.now().minusMinutes(11)));
        TicketStore.saveTicket(ticket("ORD-GRACE", DateTime.now().minusMinutes(5)));
        signUp();
        ListView history = list(R.id.ft_mpo_ticket_history_lv, TicketHistoryRow.class);
        ListView overview = overview();
        // With a ten-minute grace by server time, only the ticket that ended 5 minutes ago remains
        // active, and the 11-minute one is in the history.
        assertEquals(1, count(overview, ActiveTicketRow.class));
        assertEquals("ORD-GRACE", ((ActiveTicketRow) overview.getAdapter().getItem(item(overview, ActiveTicketRow.class)))
                .getTickets().getTickets().getOrderId());
        assertEquals("ORD-OLD", ((TicketHistoryRow) history.getAdapter().getItem(0)).getTickets().getTickets().getOrderId());

        // The delete icon asks for confirmation; after ok the history is empty and the store keeps
        // only the active ticket.
        row(history, TicketHistoryRow.class).findViewById(R.id.ft_mpo_row_ticket_history_item_delete_iv).performClick();
        ok();
        assertEquals(0, history.getAdapter().getCount());
        List<TicketsDto> left = TicketStore.loadTickets();
        assertEquals(1, left.size());
        assertEquals("ORD-GRACE", left.get(0).getTickets().getOrderId());
    }

    @Test
    public void profileRemovesAPaymentMethodAndLogsOut() throws Exception {
        start();
        signUp();
        chooseTwoTickets();
        String card = buyWithNewCard();
        openHome();
        final TicketRootFragment root = (TicketRootFragment) current();
        // Index 2 is the third page, the profile.
        root.viewPager.setCurrentItem(2);
        final View methods = activity.findViewById(R.id.ft_mpo_ticket_profile_payment_method_container);
        // The payment method section appears only after the page is shown and loaded.
        waitFor(() -> methods.isShown());
        assertEquals(card, text(R.id.ft_mpo_row_payment_method_tv));
        // Removing the only card, once confirmed, empties the stored methods and shows the
        // no-payment text.
        activity.findViewById(R.id.ft_mpo_row_payment_method_delete_iv).performClick();
        ok();
        assertTrue(TicketStore.getPaymentMethods().isEmpty());
        assertTrue(activity.findViewById(R.id.ft_mpo_ticket_profile_payment_none_tv).isShown());

        // Logout also asks for confirmation; afterwards the profile and all stored tickets are
        // gone and the sign-up screen returns.
        activity.findViewById(R.id.ft_mpo_ticket_profile_logout_btn).performClick();
        ok();
        waitFor(() -> current() instanceof TicketRootNotRegisteredFragment);
        assertFalse(TicketStore.hasProfile());
        assertTrue(TicketStore.loadTickets().isEmpty());
    }

    @Test
    public void invalidPhoneNumberIsRefused() {
        start();
        openTickets();
        waitFor(() -> current() instanceof TicketRootNotRegisteredFragment);
        View next = activity.findViewById(R.id.ft_mpo_ticket_root_not_registered_next_btn);
        // The next button updates as each field is set: "12" is too short, a full number enables
        // it, and an empty country code disables it again.
        enterPhone("43", "12");
        assertFalse(next.isEnabled());
        enterPhone("43", "6641234567");
        assertTrue(next.isEnabled());
        enterPhone("", "6641234567");
        assertFalse(next.isEnabled());
    }

    @Test
    public void aSecondProductStaysRefusedAfterTheSelectionIsRecreated() {
        start();
        signUp();
        ListView lv = overview();
        int button = item(lv, ButtonRow.class);
        lv.performItemClick(lv.getAdapter().getView(button, null, lv), button, button);
        waitFor(() -> current() instanceof TicketSelectionFragment);
        row((ListView) activity.findViewById(R.id.ft_mpo_ticket_selection_lv), AddTicketItem.class)
                .findViewById(R.id.ft_mpo_amount_view_plus_iv).performClick();
        if (dialog() != null) ok(); // the product's info, shown on the first plus of a run
        controller.recreate(); // the device is turned
        // recreate replaces the activity instance, so the field must be refreshed before any
        // lookup.
        activity = controller.get();
        waitFor(() -> current() instanceof TicketSelectionFragment && activity.findViewById(R.id.ft_mpo_ticket_selection_lv) != null);
        ListView selection = activity.findViewById(R.id.ft_mpo_ticket_selection_lv);
        // The row two positions after the first product's row, which the test treats as a second
        // product.
        View second = selection.getAdapter().getView(item(selection, AddTicketItem.class) + 2, null, selection);
        second.findViewById(R.id.ft_mpo_amount_view_plus_iv).performClick();
        // Choosing a second product is refused with the error dialog and its amount stays 0,
        // showing the first choice survived recreation.
        assertEquals(activity.getString(R.string.ft_mpo_ticket_add_error_dialog_message), message(dialog()));
        assertEquals("0", ((TextView) second.findViewById(R.id.ft_mpo_amount_view_amount_tv)).getText().toString());
    }

    @Test
    public void aBoughtTicketKeepsItsProductsValidityWhenStoredAgain() throws Exception {
        start();
        signUp();
        chooseTwoTickets();
        buyWithNewCard();
        // Saving the loaded tickets again must not lose the product's validity of 60 minutes.
        TicketStore.saveTickets(TicketStore.loadTickets()); // as the overview does with each server time
        assertEquals(Integer.valueOf(60), TicketStore.loadTickets().get(0).getTickets().getProducts().get(0).getValidityInMinutes());
    }
}
