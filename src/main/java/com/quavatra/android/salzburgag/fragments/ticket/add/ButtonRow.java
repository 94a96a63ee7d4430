/*
 * Overview list row that shows a button labelled with a product group's name. The group is public,
 * so code handling the row can tell which group it stands for.
 */
package com.quavatra.android.salzburgag.fragments.ticket.add;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.quavatra.android.salzburgag.R;
import com.quavatra.mpo.api.ticketshop.client.model.ProductGroup;

public class ButtonRow extends OverviewRowBase {

	public final ProductGroup productGroup;

	public ButtonRow(ProductGroup productGroup) {
		this.productGroup = productGroup;
	}

	@Override
	public ViewType getType() {
		return ViewType.BUTTON;
	}

	@Override
	public View bindView(View v, ViewGroup parent) {
		final ButtonHolder holder;
		// The button view is reused only when the recycled view was made by a row of this class;
		// otherwise a new one is inflated.
		if (v != null && v.getTag() instanceof ButtonHolder) {
			holder = (ButtonHolder) v.getTag();
		} else {
			v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ft_mpo_row_button, parent, false);
			holder = new ButtonHolder(v);
			v.setTag(holder);
		}

		holder.button.setText(productGroup.getName());

		return v;
	}

	private static class ButtonHolder {
		Button button;

		public ButtonHolder(View root) {
			button = (Button) root.findViewById(R.id.ft_mpo_row_btn);
		}
	}
}
