/*
 * Binds the fragment's empty-list view and list view to views in the inflated layout, then clears
 * them again. ButterKnife's findRequiredView fails binding if either id is missing, and castView
 * turns the list view into the field's ListView type.
 */
package com.quavatra.android.salzburgag.fragments.ticket;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.quavatra.android.salzburgag.R;

public class TicketHistoryFragment$$ViewBinder<T extends TicketHistoryFragment>
        implements ButterKnife.ViewBinder<T>
{
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source)
    {
        target.noTicketsTv = (View) finder.findRequiredView(source, R.id.ft_mpo_ticket_history_empty_tv, "field 'noTicketsTv'");
        target.listView = finder.castView((View) finder.findRequiredView(source, R.id.ft_mpo_ticket_history_lv, "field 'listView'"), R.id.ft_mpo_ticket_history_lv, "field 'listView'");
    }

    @Override
    public void unbind(T target)
    {
        // Nulling both fields lets the fragment's null checks on noTicketsTv detect a released
        // view.
        target.noTicketsTv = null;
        target.listView = null;
    }
}
