/*
 * Overview list row for a past ticket purchase. It shows product lines grouped by name and a price
 * text built from the total and the VAT percentage. bindView reuses a holder-tagged recycled view
 * or inflates a new one, then fills the title and price from the wrapped ticket data.
 */
package com.quavatra.android.salzburgag.fragments.ticket.add;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavatra.android.salzburgag.R;
import com.quavatra.android.salzburgag.data.api.TicketsDto;
import com.quavatra.mpo.api.ticketshop.client.model.Product;
import com.quavatra.mpo.api.ticketshop.client.model.Tickets;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;
import rx.observables.GroupedObservable;

public class OverviewHistoryRow extends OverviewRowBase {
	private final TicketsDto tickets;

	public OverviewHistoryRow(TicketsDto tickets) {
		this.tickets = tickets;
	}

	@Override
	public ViewType getType() {
		return ViewType.HISTORY_TICKET;
	}

	@Override
	public View bindView(View v, ViewGroup parent) {
		final OverviewHistoryHolder holder;
		if (v != null && v.getTag() instanceof OverviewHistoryHolder) {
			holder = (OverviewHistoryHolder) v.getTag();
		} else {
			v = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.ft_mpo_row_ticket_overview_history_item, parent, false);
			holder = new OverviewHistoryHolder(v);
			v.setTag(holder);
		}

		final Tickets t = tickets.getTickets();

		//title and tickets
		holder.titleView.setText(buildTitle(parent.getContext(), t));
		// The string resource receives the price total and the VAT percentage as its two format
		// arguments, in that order.
		holder.priceView.setText(parent.getContext().getString(
				R.string.ft_mpo_ticket_overview_history_price, t.getPrice().getTotal(),
				t.getPrice().getVatPercentage()));

		return v;
	}

	// one line per distinct product name, with the number of products of that name
	private String buildTitle(Context context, Tickets t) {
		StringBuilder sb = new StringBuilder();
		// The grouping runs synchronously on this thread, so the blocking iterable ends at once.
		// For names A, B, A it yields the lists [A, A] and [B], which give lines with counts 2 and
		// 1.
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
			sb.append(context.getString(R.string.ft_mpo_ticket_overview_history_ticket, product.size(),
					product.get(0).getName()));
			sb.append("\n");
		}
		// Removes the newline after the last line; at least one product is needed, because
		// deleteCharAt throws on an empty builder.
		sb.deleteCharAt(sb.length() - 1);

		return sb.toString();
	}

	public TicketsDto getTickets() {
		return tickets;
	}

	private static class OverviewHistoryHolder {
		TextView titleView;
		TextView priceView;

		public OverviewHistoryHolder(View root) {
			titleView = (TextView) root.findViewById(R.id.ft_mpo_row_ticket_history_item_ticket_tv);
			priceView = (TextView) root.findViewById(R.id.ft_mpo_row_ticket_history_item_price_tv);
		}
	}
}
