/*
 * Lets the user choose ticket amounts for the products of one product group, one product at a
 * time, and shows a running price. onCreate restores the amount map and total and reads the group
 * from the arguments. onActivityCreated then builds the list rows and shows the sum. Each amount
 * change on a row goes through canChange, which updates the selection, enables only the selected
 * product's row and adjusts the total, or rejects the change with a dialog. The buy button passes
 * the group and amounts on and is enabled only while the total is above zero.
 */
package com.quavatra.android.salzburgag.fragments.ticket;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.quavatra.android.brivel.base.util.Bundler;
import com.quavatra.android.mpo.fragments.BaseFragment;
import com.quavatra.android.mpo.locationsearch.MenuRegistry;
import com.quavatra.android.salzburgag.R;
import com.quavatra.android.salzburgag.fragments.ticket.add.AddTicketItem;
import com.quavatra.android.salzburgag.fragments.ticket.add.DescriptionRow;
import com.quavatra.android.salzburgag.fragments.ticket.add.DetailRowAdapter;
import com.quavatra.android.salzburgag.fragments.ticket.add.DetailRowBase;
import com.quavatra.android.salzburgag.fragments.ticket.add.InsertLeftHeaderRow;
import com.quavatra.mpo.api.ticketshop.client.model.Product;
import com.quavatra.mpo.api.ticketshop.client.model.ProductGroup;

import java.util.LinkedHashMap;
import java.util.Map;

public class TicketSelectionFragment
        extends BaseFragment
        implements AddTicketItem.AmountChangeGuard {

    private static final String TAG = TicketSelectionFragment.class.getSimpleName();

    @Bind(R.id.ft_mpo_ticket_selection_lv)
    ListView listView;

    @Bind(R.id.ft_mpo_ticket_selection_sum_tv)
    TextView sumTv;

    @Bind(R.id.ft_mpo_ticket_selection_buy_btn)
    Button buyBtn;

    private ProductGroup productGroup;

    /**
     * The LinkedHashMap keeps products in group order, and onSaveInstanceState casts to it; every
     * assignment creates one, so the cast holds.
     */
    private Map<Product, Integer> productCounts = new LinkedHashMap<>();

    private DetailRowAdapter adapter;

    /**
     * Product whose amount is above zero, or null when none is; while it is set, rows of other
     * products are disabled.
     */
    private Product selectedProduct;

    private double totalPrice = 0.0;

    public TicketSelectionFragment() {
        super(TAG);
    }

    public static BaseFragment newInstance(ProductGroup productGroup) {
        BaseFragment frag = new TicketSelectionFragment();
        // The group is stored under the key "title", which onCreate reads back.
        frag.setArguments(new Bundler().putParcelable("title", productGroup).getBundle());
        return frag;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ft_mpo_fragment_ticket_selection;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // A restored map is non-empty, so refreshProductList keeps its amounts instead of
            // resetting them to zero.
            productCounts = new LinkedHashMap<Product, Integer>((Map<Product, Integer>) savedInstanceState.getSerializable("map"));
            totalPrice = savedInstanceState.getDouble("totalPrice");
        }

        Bundle args = getArguments();
        if (args != null && args.containsKey("title")) {
            productGroup = (ProductGroup) args.getParcelable("title");
            if (productGroup != null) {
                setActionBarTitle(productGroup.getName());
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new DetailRowAdapter(getContext());
        listView.setAdapter(adapter);
        refreshProductList();
        updateSum(totalPrice);
        setActionBarTitle(productGroup.getName());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("map", (LinkedHashMap<Product, Integer>) productCounts);
        outState.putDouble("totalPrice", totalPrice);
    }

    @OnClick(R.id.ft_mpo_ticket_selection_buy_btn)
    void buyClick() {
        // The map passed on also holds the zero amounts of unselected products.
        MenuRegistry.notifyFragmentShown(TicketOrderOverviewFragment.newInstance(productGroup, productCounts));
    }

    @Override
    public boolean canChange(AddTicketItem item, int oldAmount, int newAmount) {
        boolean result = false;
        // Selection goes to the first row raised above zero and is released only when that same
        // product falls back to zero.
        if ((selectedProduct == null) && (newAmount > 0)) {
            selectedProduct = item.getProduct();
        }
        if ((selectedProduct == item.getProduct()) && (newAmount == 0)) {
            selectedProduct = null;
        }

        for (int i = 0; i < adapter.getCount(); ++i) {
            DetailRowBase dr = adapter.getItem(i);
            if (dr instanceof AddTicketItem) {
                AddTicketItem ti = (AddTicketItem) dr;
                ti.setEnabled((selectedProduct == null) || (selectedProduct == ti.getProduct()));
            }
        }
        adapter.notifyDataSetChanged();

        // A change to another product while one is selected is refused: the dialog shows and false
        // is returned, leaving productCounts and the total unchanged.
        if ((selectedProduct != null) && (selectedProduct != item.getProduct())) {
            showAddErrorDialog();
        } else {
            // The delta is getTotalPrice() times the amount difference; with 2.5 going from 2 to 3
            // it is -(5.0 - 7.5) = 2.5 added to the total.
            double delta = -((item.getTotalPrice() * oldAmount) - (item.getTotalPrice() * newAmount));
            productCounts.put(item.getProduct(), newAmount);

            updateSum(delta + totalPrice);
            result = true;
        }

        return result;
    }

    private void refreshProductList() {

        // onActivityCreated calls this after creating the adapter, so rows are filled once the
        // view exists.
        if ((getView() == null) || (adapter == null)) {
            return;
        }

        adapter.clearItems();

        // Counts start at zero only on a fresh map, so saved amounts survive recreation.
        if (productCounts.isEmpty()) {
            for (Product p : productGroup.getProducts()) {
                productCounts.put(p, 0);
            }
        }

        // The selection is derived from the counts, so a restored amount keeps its product
        // selected and the other rows disabled.
        for (Product product : productGroup.getProducts()) {
            if (productCounts.get(product) > 0) {
                selectedProduct = product;
            }
        }

        // Each product adds a header row and an amount row, and one description row ends the list,
        // giving 2n + 1 rows for n products.
        for (Product product : productGroup.getProducts()) {
            adapter.addItem(new InsertLeftHeaderRow(product.getName()));
            AddTicketItem ticketItem = new AddTicketItem(this, productGroup, product, productCounts.get(product));
            ticketItem.setEnabled((selectedProduct == null) || (selectedProduct == product));
            adapter.addItem(ticketItem);
        }

        adapter.addItem(new DescriptionRow(productGroup));

    }

    // Shown when a different product than the already selected one is added.
    private void showAddErrorDialog() {
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.ft_mpo_ticket_add_error_dialog_title)
                .setMessage(R.string.ft_mpo_ticket_add_error_dialog_message)
                .setPositiveButton(R.string.ft_mpo_ok, null)
                .setCancelable(false)
                .show();
    }

    private void updateSum(double sum) {
        totalPrice = sum;

        // canChange updates the selection before calling this, so dropping the last amount to zero
        // shows the plain sum without the VAT percentage.
        if (selectedProduct == null) {
            sumTv.setText(Html.fromHtml(getString(R.string.ft_mpo_ticket_add_sum, totalPrice)));
        } else {
            sumTv.setText(Html.fromHtml(getString(R.string.ft_mpo_ticket_add_sum_with_vat, totalPrice, selectedProduct.getPrice().getVatPercentage())));
        }

        buyBtn.setEnabled(totalPrice > 0);
    }
}
