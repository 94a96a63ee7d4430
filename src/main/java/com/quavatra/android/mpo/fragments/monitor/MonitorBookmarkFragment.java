/*
 * Lists monitor favorites as rows that can be toggled, grouped under header rows, with an optional
 * single stop that can be marked as a route favorite. The favorites come either from the arguments
 * or, for the location type, from a server request in which each monitor becomes one favorite.
 * Both paths merge flags through FavoritesStore before showFavorites rebuilds the adapter. Tapping
 * a row or the stop button flips its flag and saves at once. The left action-bar button saves
 * again and leaves the screen.
 */
package com.quavatra.android.mpo.fragments.monitor;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.quavatra.android.brivel.converter.JsonEntityConverter;
import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.brivel.entities.common.Location;
import com.quavatra.android.brivel.entities.monitor.Monitor;
import com.quavatra.android.brivel.entities.monitor.MonitorFavorite;
import com.quavatra.android.brivel.entities.route.RouteFavorite;
import com.quavatra.android.brivel.entities.stopandline.Stop;
import com.quavatra.android.brivel.net.callbacks.AsyncResponseCallback;
import com.quavatra.android.brivel.net.request.ServerRequest;
import com.quavatra.android.mpo.data.FavoritesStore;
import com.quavatra.android.mpo.exception.ApiException;
import com.quavatra.android.mpo.fragments.BaseFragment;
import com.quavatra.android.mpo.fragments.monitor.filter.MonitorLineRequest;
import com.quavatra.android.mpo.fragments.monitor.ui.MonitorListAdapter;
import com.quavatra.android.mpo.fragments.monitor.ui.rows.BookmarkRow;
import com.quavatra.android.mpo.fragments.monitor.ui.rows.HeaderRow;
import com.quavatra.android.mpo.fragments.monitor.ui.rows.MonitorRow;
import com.quavatra.android.mpo.fragments.monitor.ui.rows.MonitorRowFactory;
import com.quavatra.android.mpo.locationsearch.MenuRegistry;
import com.quavatra.android.mpo.ui.ErrorView;
import com.quavatra.android.mpo.widget.WidgetProvider;
import com.quavatra.android.salzburgag.R;
import com.quavatra.android.tutoriallib.Tutorial;
import com.quavatra.brivel.json.response.JsonResponseData;
import com.quavatra.brivel.json.response.JsonResponseMessage;
import com.quavatra.brivel.json.response.JsonResponseRoot;

import java.util.ArrayList;
import java.util.List;

public class MonitorBookmarkFragment extends BaseFragment {

	/**
	 * Values of the "type" argument. A missing type reads as TYPE_NORMAL, and each value picks its
	 * own title, header view and tutorial.
	 */
	private static final int TYPE_NORMAL = 1;
	private static final int TYPE_FAV = 2;
	private static final int TYPE_ONLOC = 3;

	private MonitorListAdapter listAdapter;

	/**
	 * Set from the arguments or from the server response, and passed whole to FavoritesStore on
	 * every save.
	 */
	private List<MonitorFavorite> favorites;
	private int listType;
	/**
	 * Set only when a "stop" argument is given. It makes every section use one fixed title and
	 * turns on the stop row.
	 */
	private RouteFavorite stopFavorite;
	/**
	 * Found inside the stop view by showFavorites, and needed by updateStopIcon.
	 */
	private ImageView stopIcon;

	@Bind(R.id.ft_mpo_inline_error)
	ErrorView errorView;

	@Bind(R.id.ft_mpo_monitor_overview_lv)
	ListView listView;

	/**
	 * Without a stop, showFavorites uses each favorite's stop name as its section title.
	 */
	public static MonitorBookmarkFragment newInstance(int favType, ArrayList<MonitorFavorite> favList) {
		return newInstance(favType, favList, null);
	}

	/**
	 * The "favs" key is stored even when favList is null, so fragments made here take the argument
	 * path and never load from the server.
	 */
	public static MonitorBookmarkFragment newInstance(int favType, ArrayList<MonitorFavorite> favList, Stop stop) {
		MonitorBookmarkFragment result = new MonitorBookmarkFragment();
		Bundle args = new Bundle();
		args.putInt("type", favType);
		args.putParcelableArrayList("favs", favList);
		if (stop != null) {
			args.putParcelable("stop", stop);
		}
		result.setArguments(args);
		return result;
	}

	/**
	 * Stores no "favs" key, so onActivityCreated loads the monitors for the location instead.
	 */
	public static MonitorBookmarkFragment forLocation(Location location) {
		MonitorBookmarkFragment result = new MonitorBookmarkFragment();
		Bundle args = new Bundle();
		args.putParcelable("location", location);
		args.putInt("type", TYPE_ONLOC);
		result.setArguments(args);
		return result;
	}

	/**
	 * onActivityCreated reads getArguments() without a null check, so an instance needs arguments
	 * set by one of the factories.
	 */
	public MonitorBookmarkFragment() {
		super("MonitorBookmarkFragment");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ft_mpo_monitor_bookmark_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Must run before showFavorites, which checks stopFavorite to choose section
		// titles and show the stop row.
		if (getArguments().containsKey("stop")) {
			addStopAsFavorite((Location) getArguments().getParcelable("stop"));
		}

		// Saves both kinds of favorites before leaving. The location type goes back to the monitor
		// menu item, and the other types only hide this fragment.
		getView().findViewById(R.id.ft_mpo_actionbar_actionleft).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// immer speichern
				FavoritesStore.saveMonitorFavorites(favorites);

				if (stopFavorite != null) {
					List<RouteFavorite> list = new ArrayList<>();
					list.add(stopFavorite);
					FavoritesStore.saveRouteFavorites(list);
				}

				if (listType == TYPE_ONLOC) {
					MenuRegistry.notifyItemSelected(MenuRegistry.MenuItem.monitor);
				} else {
					MenuRegistry.notifyFragmentHidden(MonitorBookmarkFragment.this);
				}
			}
		});

		// listType is read only after the listener above is set, but the listener reads it on
		// click, by which time it holds the argument value.
		listType = getArguments().getInt("type", TYPE_NORMAL);
		// Each of the three branches adds exactly one header view before the adapter is set. The
		// item click listener depends on that single header when it subtracts one from the
		// position.
		if (listType == TYPE_NORMAL) {
			setActionBarTitleRes(R.string.ft_mpo_monitor_bookmark_edit_title);
			Tutorial.show(getActivity(), "FAVORITES_EDIT");
			TextView removeFavTextView = new TextView(new ContextThemeWrapper(getActivity(), R.style.Text_headerrow));
			removeFavTextView.setText(R.string.ft_mpo_favorites_remove_from_favorites);
			listView.addHeaderView(removeFavTextView);

		} else if (listType == TYPE_FAV) {
			setActionBarTitleRes(R.string.ft_mpo_monitor_bookmark_title);
			// Inflated with listView as the parent for layout params but not attached.
			// addHeaderView attaches it.
			listView.addHeaderView(getActivity().getLayoutInflater().inflate(R.layout.ft_mpo_monitor_bookmark_list_header, listView, false));
			Tutorial.show(getActivity(), "MONITOR_ADD_FAVORITES");
		} else if (listType == TYPE_ONLOC) {
			setActionBarTitleRes(R.string.ft_mpo_monitor_bookmark_title);
			TextView addFavTextView = new TextView(new ContextThemeWrapper(getActivity(), R.style.Text_headerrow));
			addFavTextView.setText(R.string.ft_mpo_favorites_mark_lines_as_favorites);
			listView.addHeaderView(addFavTextView);
		}

		listView.setOnItemClickListener(itemClickListener);
		listAdapter = new MonitorListAdapter(getActivity());
		listView.setAdapter(listAdapter);

		// With favorites given, their flags are updated and the rows are shown at once; otherwise
		// the rows come from loadMonitors.
		if (getArguments().containsKey("favs")) {
			favorites = getArguments().getParcelableArrayList("favs");
			FavoritesStore.updateMonitorFavoriteFlags(favorites);
			showFavorites();
		} else {
			loadMonitors((Location) getArguments().getParcelable("location"));
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// Sends the broadcast with extra_refresh on every pause, whether or not any flag changed.
		Intent intent = new Intent(getContext(), WidgetProvider.class);
		intent.putExtra("extra_refresh", true);
		getContext().sendBroadcast(intent);
	}

	/**
	 * Persists the stop favorite, when there is one.
	 */
	private void saveStopFavorite() {
		if (stopFavorite != null) {
			List<RouteFavorite> list = new ArrayList<>();
			list.add(stopFavorite);
			FavoritesStore.saveRouteFavorites(list);
		}
	}

	private void saveMonitorFavorites() {
		FavoritesStore.saveMonitorFavorites(favorites);
	}

	/**
	 * Passes a new RouteFavorite for the stop through updateRouteFavoriteFlags in a one-element
	 * list, and keeps that list's first element.
	 */
	private void addStopAsFavorite(Location stop) {
		List<RouteFavorite> list = new ArrayList<>();
		RouteFavorite favorite = new RouteFavorite(stop);
		list.add(favorite);
		FavoritesStore.updateRouteFavoriteFlags(list);
		stopFavorite = list.get(0);
	}

	/**
	 * Rebuilds every row from favorites. A header row is added whenever the title differs from the
	 * one before, so only neighbouring favorites share a header: stops A, A, B, A give the headers
	 * A, B, A. With stopFavorite set, every title is the same fixed string, so there is a single
	 * header.
	 */
	private void showFavorites() {
		listAdapter.clear();

		List<MonitorRow> list = new ArrayList<>();
		String lastTitle = null;

		// Looked up on each call and may be null. It is shown only when at least one favorite
		// exists.
		View lineHeaderView = listView.findViewById(R.id.ft_mpo_monitor_bookmark_lineheader_tv);

		if (favorites != null && favorites.size() > 0) {
			for (MonitorFavorite favorite : favorites) {
				String part1;
				if (stopFavorite != null) {
					part1 = getString(R.string.ft_mpo_monitor_detail_bookmark_rbltitle);
				} else {
					part1 = favorite.getLocationStop().getName();
				}

				if (lastTitle == null || !lastTitle.equals(part1)) {
					list.add(new HeaderRow(part1, R.drawable.ft_mpo_title_icon_bookmark));
					lastTitle = part1;
				}
				list.add(MonitorRowFactory.getInstance().bookmarkRow(favorite));
			}

			if (lineHeaderView != null) {
				lineHeaderView.setVisibility(View.VISIBLE);
			}
		} else if (lineHeaderView != null) {
			lineHeaderView.setVisibility(View.GONE);
		}

		listAdapter.setItems(list);
		listAdapter.notifyDataSetChanged();

		// The stop button's listener is set again on each call and replaces the earlier one, so
		// one toggle runs per click.
		if (stopFavorite != null) {
			View stopView = listView.findViewById(R.id.ft_mpo_monitor_bookmark_stop);
			if (stopView != null) {
				stopIcon = (ImageView) stopView.findViewById(R.id.ft_mpo_bookmark_row_fav_iv);

				TextView stopName = (TextView) stopView.findViewById(R.id.ft_mpo_monitor_row_bookmark_title_tv);
				stopName.setText(stopFavorite.getTo().getName());

				View button = stopView.findViewById(R.id.ft_mpo_monitor_bookmark_stop_button);
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Flips the flag, updates the icon and saves at once. The action-bar
						// button saves it again.
						stopFavorite.setFavorite(!stopFavorite.isFavorite());
						updateStopIcon();
						saveStopFavorite();
					}
				});

				stopView.setVisibility(View.VISIBLE);
				updateStopIcon();
			}
		}
	}

	/**
	 * Requires stopFavorite and stopIcon to be set, which holds only after showFavorites
	 * found the stop view.
	 */
	protected void updateStopIcon() {
		if (stopFavorite.isFavorite()) {
			stopIcon.setImageResource(R.drawable.ft_mpo_icon_fav_selected);
			stopIcon.setContentDescription(getString(R.string.ft_mpo_favorites_mark_active));
		} else {
			stopIcon.setImageResource(R.drawable.ft_mpo_icon_fav);
			stopIcon.setContentDescription(getString(R.string.ft_mpo_favorites_mark_notActive));
		}
	}

	private void showLoading(boolean isLoading) {
		// Loading hides any earlier error and shows the list again, which onError had hidden.
		// Finishing stops the refresh indicator and hides it.
		if (isLoading) {
			setRefreshLoading(true);
			errorView.hide();
			listView.setVisibility(View.VISIBLE);
		} else {
			setRefreshLoading(false);
			setRefreshVisible(false);
		}
	}

	/**
	 * Each call builds a fresh request, and the retry in onError calls this again with the same
	 * location. allowEmpty is false, so onData turns an empty result into an ApiException.
	 */
	private void loadMonitors(final Location location) {
		final MonitorLineRequest request = new MonitorLineRequest();
		request.setAllowEmpty(false);
		request.setLocation(location);

		ServerRequest serverRequest = new ServerRequest(getActivity(), request);
		serverRequest.get(new AsyncResponseCallback(JsonResponseRoot.class) {
			// Filled in onRoot and read in onData, so onRoot must run before onData for each
			// response.
			List<Monitor> monitors;

			@Override
			public void onStart() {
				super.onStart();
				showLoading(true);
			}

			@Override
			protected void onRoot(JsonResponseRoot root) {
				// Each monitor becomes a favorite that holds only its first line and its stop, so
				// three monitors give three favorites. The fragment's list is replaced here even
				// if the view is already gone.
				monitors = JsonEntityConverter.convertMonitors(root);
				List<MonitorFavorite> result = new ArrayList<>();
				for (Monitor monitor : monitors) {
					MonitorFavorite favarite = new MonitorFavorite();
					favarite.addLine(monitor.findFirstLine());
					favarite.setLocationStop(monitor.getLocationStop());
					result.add(favarite);
				}

				favorites = result;
				FavoritesStore.updateMonitorFavoriteFlags(favorites);
			}

			@Override
			public void onData(JsonResponseData data, JsonResponseMessage message) {
				if (monitors.isEmpty() && !request.isAllowEmpty()) {
					onError(new ApiException());
					return;
				}
				// The response may arrive after the view is destroyed. In that case nothing is
				// drawn.
				if (getView() != null) {
					showFavorites();
					showLoading(false);
				}
			}

			@Override
			public void onError(Throwable t) {
				if (getView() != null) {
					showLoading(false);
					errorView.showError(t, new ErrorView.RetryListener() {
						@Override
						public void onRetry() {
							loadMonitors(location);
						}
					});
					// The list stays hidden while the error shows. showLoading(true) on retry
					// makes it visible again.
					listView.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Only bookmark rows react: the flag is flipped, the list is redrawn and every favorite is
	 * saved at once. Header rows are ignored, and an IndexOutOfBoundsException from the lookup is
	 * logged and the tap dropped.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				// position - 1 skips the list header view
				MonitorRow row = (MonitorRow) listAdapter.getItem(position - 1);
				if (row.getRowType() == MonitorRow.MonitorRowType.TYPE_BOOKMARK) {
					MonitorFavorite favorite = ((BookmarkRow) row).getFavorite();
					if (favorite != null) {
						favorite.setFavorite(!favorite.isFavorite());
						listAdapter.notifyDataSetChanged();
						saveMonitorFavorites();
					}
				}
			} catch (IndexOutOfBoundsException e) {
				LogFacade.error(e, "invalid item selected");
			}
		}
	};
}
