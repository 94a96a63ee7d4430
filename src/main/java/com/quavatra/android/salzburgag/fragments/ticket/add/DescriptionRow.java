/*
 * Detail list row that renders a product group's HTML description as styled text. It inflates the
 * same header layout HeaderRow uses, and the holder reshapes the text view once.
 */
package com.quavatra.android.salzburgag.fragments.ticket.add;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavatra.android.salzburgag.R;
import com.quavatra.mpo.api.ticketshop.client.model.ProductGroup;

public class DescriptionRow extends DetailRowBase {
	private final ProductGroup productGroup;

	public DescriptionRow(ProductGroup productGroup) {
		this.productGroup = productGroup;
	}

	@Override
	public ViewType getType() {
		return ViewType.DESCRIPTION;
	}

	@Override
	public View bindView(View v, ViewGroup parent) {
		final DescriptionHolder holder;
		if (v != null && v.getTag() instanceof DescriptionHolder) {
			holder = (DescriptionHolder) v.getTag();
		} else {
			v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ft_mpo_row_ticket_header,
					parent, false);
			holder = new DescriptionHolder(v);
			v.setTag(holder);
		}

		// Html.fromHtml turns the markup into spanned text; with no description the text view is
		// not touched.
		if (productGroup.getDescription() != null) {
			holder.descriptionView.setText(Html.fromHtml(productGroup.getDescription()));
		}

		return v;
	}

	private static class DescriptionHolder {
		TextView descriptionView;

		public DescriptionHolder(View root) {
			descriptionView = (TextView) root.findViewById(R.id.ft_mpo_row_ticket_header_tv);
			// Lifts the line limit and ellipsis of the shared header layout so long descriptions
			// show in full, and zeroes side and bottom padding while keeping the top. This runs
			// once per inflated view, since recycled views keep their holder.
			descriptionView.setMaxLines(Integer.MAX_VALUE);
			descriptionView.setEllipsize(null);
			descriptionView.setPadding(0, descriptionView.getPaddingTop(), 0, 0);
		}
	}
}
