/*
 * Shows one purchased ticket set as an overview list row. The title lists products grouped by
 * name, and the validity start and end are formatted as a medium date plus a short time. bindView
 * reuses the recycled view's holder when it has one, otherwise inflates the layout and attaches a
 * new holder, then fills the three text views from the wrapped ticket data.
 */
package com.quavatra.android.salzburgag.fragments.ticket.add;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavatra.android.brivel.base.util.DateFormats;
import com.quavatra.android.salzburgag.R;
import com.quavatra.android.salzburgag.data.api.TicketsDto;
import com.quavatra.mpo.api.ticketshop.client.model.Product;
import com.quavatra.mpo.api.ticketshop.client.model.Tickets;

import java.text.DateFormat;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;
import rx.observables.GroupedObservable;

public class ActiveTicketRow extends OverviewRowBase {
	private final TicketsDto tickets;

	public ActiveTicketRow(TicketsDto tickets) {
		this.tickets = tickets;
	}

	@Override
	public ViewType getType() {
		return ViewType.ACTIVE_TICKET;
	}

	@Override
	public View bindView(View v, ViewGroup parent) {
		final ActiveTicketHolder holder;
		// A recycled view is reused only if its tag is this row's holder type; a null view or one
		// from another row kind leads to a fresh inflation.
		if (v != null && v.getTag() instanceof ActiveTicketHolder) {
			holder = (ActiveTicketHolder) v.getTag();
		} else {
			v = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.ft_mpo_row_ticket_overview_active_item, parent, false);
			holder = new ActiveTicketHolder(v);
			v.setTag(holder);
		}

		final Tickets t = tickets.getTickets();

		//title and tickets
		holder.titleView.setText(buildTitle(parent.getContext(), t));
		holder.validFromView.setText(DateFormats.formatDateTime(DateFormat.MEDIUM, DateFormat.SHORT,
						t.getValidFrom().toDate()));
		holder.validToView.setText(DateFormats.formatDateTime(DateFormat.MEDIUM, DateFormat.SHORT,
				t.getValidTo().toDate()));

		return v;
	}

	// one line per distinct product name, with the number of products of that name
	private String buildTitle(Context context, Tickets t) {
		StringBuilder sb = new StringBuilder();
		// Observable.from runs here with no scheduler, so the blocking iteration completes
		// synchronously on this thread. For products named Adult, Child, Adult it yields two
		// lists, [Adult, Adult] and [Child], which give lines with counts 2 and 1.
		for (List<Product> product : Observable.from(t.getProducts())
				.groupBy(new Func1<Product, String>() {
					@Override
					public String call(Product product) {
						return product.getName();
					}
				}).flatMap(new Func1<GroupedObservable<String, Product>, Observable<List<Product>>>() {
					@Override
					public Observable<List<Product>> call(GroupedObservable<String, Product> pairs) {
						return pairs.toList();
					}
				}).toBlocking().toIterable()) {
			sb.append(context.getString(R.string.ft_mpo_ticket_overview_active_ticket, product.size(),
					product.get(0).getName()));
			sb.append("\n");
		}
		// Drops the newline after the last line; this needs at least one product, because
		// deleteCharAt throws on an empty builder.
		sb.deleteCharAt(sb.length() - 1);

		return sb.toString();
	}

	public TicketsDto getTickets() {
		return tickets;
	}

	private static class ActiveTicketHolder {
		TextView titleView;
		TextView validFromView;
		TextView validToView;

		public ActiveTicketHolder(View root) {
			titleView = (TextView) root.findViewById(R.id.ft_mpo_row_ticket_active_item_ticket_tv);
			validFromView = (TextView) root.findViewById(R.id.ft_mpo_row_ticket_active_item_valid_from_tv);
			validToView = (TextView) root.findViewById(R.id.ft_mpo_row_ticket_active_item_valid_to_tv);
		}
	}
}
