/*
 * Ticket history row for one purchase. It shows product lines grouped by name, the server
 * timestamp as a medium date and short time, the transaction reference, the total price and a
 * delete icon. Tapping the icon hands this row object to the DeleteListener given at construction,
 * so the listener can reach the ticket data through getTickets. Views are reused through a tag
 * holder or inflated fresh.
 */
package com.quavatra.android.salzburgag.fragments.ticket.add;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public class TicketHistoryRow extends TicketRowBase {
	private final TicketsDto tickets;
	/**
	 * Receives this row when its delete icon is tapped.
	 */
	private DeleteListener listener;

	public TicketHistoryRow(DeleteListener listener, TicketsDto tickets) {
		this.listener = listener;
		this.tickets = tickets;
	}

	@Override
	public ViewType getType() {
		return ViewType.TICKET;
	}

	@Override
	public View bindView(View v, ViewGroup parent) {
		final TicketHolder holder;
		if (v != null && v.getTag() instanceof TicketHolder) {
			holder = (TicketHolder) v.getTag();
		} else {
			v = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.ft_mpo_row_ticket_history_history_item, parent, false);
			holder = new TicketHolder(v);
			v.setTag(holder);
		}

		final Tickets t = tickets.getTickets();

		//title and tickets
		holder.titleView.setText(buildTitle(parent.getContext(), t));
		holder.dateView.setText(DateFormats.formatDateTime(DateFormat.MEDIUM, DateFormat.SHORT,
				t.getServerTimestamp().toDate()));
		// The payment line shows the transaction reference held by the wrapper, not by the inner
		// ticket data.
		holder.paymentView.setText(tickets.getTransactionReference());
		holder.priceView.setText(parent.getContext().getString(
				R.string.ft_mpo_ticket_history_price_format, t.getPrice().getTotal()));
		// The click listener is set anew on every bind, so a recycled view that earlier showed
		// another row now reports this row.
		holder.deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.onDelete(TicketHistoryRow.this);
			}
		});

		return v;
	}

	// one line per distinct product name, with the number of products of that name
	private String buildTitle(Context context, Tickets t) {
		StringBuilder sb = new StringBuilder();
		// The grouping is synchronous, so iterating the blocking result finishes at once. With
		// names A, B, A the lists are [A, A] and [B], which give lines with counts 2 and 1.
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
			sb.append(context.getString(R.string.ft_mpo_ticket_history_ticket, product.size(),
					product.get(0).getName()));
			sb.append("\n");
		}
		// Strips the final newline; with an empty product list the builder is empty and
		// deleteCharAt throws.
		sb.deleteCharAt(sb.length() - 1);

		return sb.toString();
	}

	public TicketsDto getTickets() {
		return tickets;
	}

	private static class TicketHolder {
		TextView titleView;
		ImageView deleteView;
		TextView dateView;
		TextView paymentView;
		TextView priceView;

		public TicketHolder(View root) {
			titleView = (TextView) root.findViewById(R.id.ft_mpo_row_ticket_history_item_ticket_tv);
			deleteView = (ImageView) root.findViewById(R.id.ft_mpo_row_ticket_history_item_delete_iv);
			dateView = (TextView) root.findViewById(R.id.ft_mpo_row_ticket_history_item_date_tv);
			paymentView = (TextView) root
					.findViewById(R.id.ft_mpo_row_ticket_history_item_payed_with_tv);
			priceView = (TextView) root.findViewById(R.id.ft_mpo_row_ticket_history_item_price_tv);
		}
	}

	/**
	 * Callback for delete taps; it receives the row, whose getTickets gives that row's ticket
	 * data.
	 */
	public interface DeleteListener {
		void onDelete(TicketHistoryRow ticketHistoryRow);
	}
}
