/*
 * Builds the navigation drawer: a RecyclerView of MenuEntry rows and the toggle that connects a
 * DrawerLayout to the toolbar. onCreateView loads AppPreferences before building the entries,
 * because buildMenuItems reads them. It then attaches RecyclerTouchListener, which turns taps into
 * positions for the NavigationListener. The host calls setNavigationListener and setupDrawer, as
 * MainActivity does in onCreate. The entry order is shared with the host, which acts on each tap
 * by its position number.
 */
package com.syralio.free.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MenuAdapter;
import app.japanese.AppPreferences;
import app.model.MenuEntry;

import java.util.ArrayList;

/**
 * Fragment for navigation menu.
 */
public class MenuFragment extends Fragment {

	/**
	 * This must be set before the first tap reaches onItemClick, because that call uses it
	 * directly.
	 */
	private NavigationListener navigationListener;
	private ActionBarDrawerToggle drawerToggle;
	private AppPreferences settings;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Adds eleven fixed entries at positions 0 to 10, plus "GDPR Setting" at 11 only when getEau()
	 * returns 1. Adding or reordering entries shifts the positions the host's handler matches by
	 * number.
	 */
	public ArrayList<MenuEntry> buildMenuItems() {
		final ArrayList<MenuEntry> items = new ArrayList<>();
		items.add(new MenuEntry("Favorites", com.syralio.japanese.R.drawable.ic_love));
		items.add(new MenuEntry("Search", com.syralio.japanese.R.drawable.ic_search));
		items.add(new MenuEntry("Quiz", com.syralio.japanese.R.drawable.dictionary));
		items.add(new MenuEntry("Grammars", com.syralio.japanese.R.drawable.ic_accomodation));
		items.add(new MenuEntry("Statistic", com.syralio.japanese.R.drawable.ic_cup));
		items.add(new MenuEntry("Rate App", com.syralio.japanese.R.drawable.ic_favorite));
		items.add(new MenuEntry("Share App", com.syralio.japanese.R.drawable.facebook));
		items.add(new MenuEntry("Our Apps", com.syralio.japanese.R.drawable.ic_family));
		items.add(new MenuEntry("Settings", com.syralio.japanese.R.drawable.ic_settings_white_24));
		items.add(new MenuEntry("Privacy Policy", com.syralio.japanese.R.drawable.ic_verified_user_white_24dp));
		items.add(new MenuEntry("Pro Version", com.syralio.japanese.R.drawable.ic_emotion));
		if (settings.getEau() == 1) {
			items.add(new MenuEntry("GDPR Setting", com.syralio.japanese.R.drawable.ic_verified_user_white_24dp));
		}
		return items;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(com.syralio.japanese.R.layout.menu_screen, container, false);
		final RecyclerView menuList = layout.findViewById(com.syralio.japanese.R.id.drawerList);
		// settings is assigned before buildMenuItems runs, since that method reads it.
		settings = AppPreferences.getInstance(requireActivity());
		menuList.setAdapter(new MenuAdapter(getActivity(), buildMenuItems()));
		menuList.setLayoutManager(new LinearLayoutManager(getActivity()));
		// Taps are detected by one touch listener on the whole list, not by click listeners on
		// each row.
		menuList.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), menuList, new ClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				navigationListener.onMenuItemSelected(view, position);
			}


			@Override
			public void onItemLongClick(View view, int position) {

			}
		}));
		return layout;
	}

	public void setNavigationListener(NavigationListener listener) {
		this.navigationListener = listener;
	}

	public void setupDrawer(DrawerLayout drawerLayout, final Toolbar toolbar) {
		drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, com.syralio.japanese.R.string.drawer_open, com.syralio.japanese.R.string.drawer_close) {

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				// Rebuilding the host's options menu on each open and close keeps it in step with
				// the drawer state.
				requireActivity().invalidateOptionsMenu();
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				requireActivity().invalidateOptionsMenu();
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				super.onDrawerSlide(drawerView, slideOffset);
				// slideOffset goes from 0 (closed) to 1 (open), so the toolbar alpha goes from 1
				// to 0.5. At half open it is 0.75.
				toolbar.setAlpha(1 - slideOffset / 2);
			}
		};
		drawerLayout.addDrawerListener(drawerToggle);// Drawer Listener
		// syncState is posted to run after layout, so the toggle icon matches the drawer's actual
		// state.
		drawerLayout.post(this::syncToggleState);
	}

	private void syncToggleState() {
		drawerToggle.syncState();
	}

	public interface NavigationListener {
		void onMenuItemSelected(View view, int position);
	}

	public interface ClickListener {
		void onItemClick(View view, int position);

		void onItemLongClick(View view, int position);
	}

	/**
	 * Feeds each touch on the list to a GestureDetector and reports single taps and long presses
	 * on rows, without taking the events from the RecyclerView.
	 */
	static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
		private final GestureDetector gestureDetector;
		private final ClickListener clickListener;

		public RecyclerTouchListener(final Context context, final RecyclerView recycleView, final ClickListener clickListener) {
			this.clickListener = clickListener;
			gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

				@Override
				public boolean onSingleTapUp(MotionEvent e) {
					// Returning true here makes the detector's onTouchEvent report the tap, which
					// onInterceptTouchEvent uses as the click signal.
					return true;
				}

				@Override
				public void onLongPress(MotionEvent e) {
					// A long press fires from the detector after a delay, not as a return value,
					// so it is reported from this callback.
					View view = recycleView.findChildViewUnder(e.getX(), e.getY());
					if (view != null && clickListener != null) {
						clickListener.onItemLongClick(view, recycleView.getChildAdapterPosition(view));
					}
				}
			});
		}

		@Override
		public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
			View view = rv.findChildViewUnder(e.getX(), e.getY());
			// Every event goes to the detector, but only the one that completes a single tap
			// returns true. The position can be RecyclerView.NO_POSITION (-1) for a row that is
			// being removed.
			if (view != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
				clickListener.onItemClick(view, rv.getChildAdapterPosition(view));
			}
			// Returning false always leaves scrolling and the rows' own touch handling to the
			// RecyclerView.
			return false;
		}

		@Override
		public void onTouchEvent(RecyclerView rv, MotionEvent e) {
		}

		@Override
		public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		}

	}
}
