/*
 * Home screen with a grid of categories, a navigation drawer supplied by MenuFragment, and a
 * rating dialog on back. onCreate shows an interstitial when online, draws the window under the
 * system bars, pads the toolbar and grid by those bars' sizes, and wires up the drawer. The grid
 * adapter is bound 800 ms later. A grid tap opens DetailScreen for that category, and a drawer tap
 * arrives as a position that openMenuItem maps to an action. Back shows RatingDialog, and only
 * that dialog's onLater or onRate callbacks perform the real back action.
 */
package com.syralio.free.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.adapter.GridAdapter;
import app.config.AdManager;
import app.config.CategoryProvider;
import app.japanese.AppUtils;
import app.model.Category;

import com.syralio.japanese.R;

import java.util.Objects;

import temp.grammar.GrammarListActivity;

public class MainActivity extends AppCompatActivity implements MenuFragment.NavigationListener, RatingDialog.RatingListener, AdapterView.OnItemClickListener {

	private void setupGrid() {
		final GridView gridView = findViewById(R.id.gridView);
		final int bottomOffset = getDimensionByName("navigation_bar_height");
		// The bottom padding equals the navigation bar height, because the layout is drawn under
		// the translucent navigation bar. If the dimension isn't found the padding is 0.
		gridView.setPadding(0, 10, 0, bottomOffset);
		gridView.setOnItemClickListener(this);

		final CategoryProvider categoryProvider = new CategoryProvider();
		// Binding is delayed 800 ms on the main thread, so the grid stays empty until then.
		new Handler().postDelayed(() -> bindGrid(categoryProvider, gridView), 800);
	}

	private int getDimensionByName(String name) {
		// getIdentifier returns 0 when the system dimension name does not exist, so the method
		// then returns 0 pixels.
		int id = getResources().getIdentifier(name, "dimen", "android");
		if (id > 0) {
			return getResources().getDimensionPixelSize(id);
		}

		return 0;
	}

	private void openMenuItem(int pos) {
		Class screen = null;
		String title = "";

		// These positions follow the order of MenuFragment.buildMenuItems: 0 Favorites through 10
		// Pro Version, and 11 GDPR Setting, which exists only when that entry is added. Entries 5,
		// 6, 7, 9, 10 and 11 act directly and return. The rest fall through to openScreen.
		if (pos == 0) {
			screen = FavoriteActivity.class;
			title = "Favorites";
		} else if (pos == 1) {
			screen = SearchScreen.class;
			title = "Search";
		} else if (pos == 2) {
			screen = QuizActivity.class;
			title = "Quiz";
		} else if (pos == 3) {
			screen = GrammarListActivity.class;
			title = "Grammars";
		} else if (pos == 4) {
			screen = StatisticActivity.class;
			title = "Statistic";
		} else if (pos == 5) {
			AppUtils.openAppPage(this, getPackageName());
			return;
		} else if (pos == 6) {
			AppUtils.shareApp(this, "");
			return;
		} else if (pos == 7) {
			AppUtils.openPublisherPage(this);
			return;
		} else if (pos == 8) {
			screen = SettingsActivity.class;
			title = "Setting";
		} else if (pos == 9) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("https://privacy.example/"));
			startActivity(intent);
			return;
		} else if (pos == 10) {
			final String packageName = "com.example.learnkoreanpro";
			AppUtils.openAppPage(this, packageName);
			return;
		} else if (pos == 11) {
			AdManager.getInstance().showConsentForm(this);
			return;
		} else {
			return;
		}
		openScreen(screen, title);
	}

	private void openScreen(Class<?> activity, String title) {
		startScreen(activity, title);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Categories at grid position 48 and above need a network connection. A tap on position 50
		// while offline, for example, shows a toast and opens nothing.
		if (position >= 48 && !AppUtils.isNetworkAvailable(this)) {
			AppUtils.showNoInternetToast(this);
			return;
		}

		final Category category = (Category) parent.getAdapter().getItem(position);
		final Intent intent = new Intent(this, DetailScreen.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("bundle_id", category.id);
		intent.putExtra("bundle_title", category.title);
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// The system back action is not run here. It runs only when the dialog calls onLater or
		// onRate.
		final RatingDialog ratingDialog = new RatingDialog(this);
		ratingDialog.setListener(this);
		ratingDialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This is called before super.onCreate, so the interstitial is requested first and only
		// when a network is available.
		showInterstitial();
		// Together with the next two lines, this lets content draw under the status and navigation
		// bars. That is why the toolbar and grid get padding from the system dimensions.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		super.onCreate(savedInstanceState);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

		setContentView(R.layout.activity_main);
		final Toolbar toolbar = findViewById(R.id.toolbar);
		final int topOffset = getDimensionByName("status_bar_height");
		toolbar.setPadding(0, topOffset, 0, 0);
		setSupportActionBar(toolbar);
		Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

		// The drawer fragment comes from the inflated layout, so this must follow setContentView.
		// The listener is set here, before any drawer tap can arrive.
		final MenuFragment drawerFragment = (MenuFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
		drawerFragment.setupDrawer(findViewById(R.id.drawer_layout), toolbar);
		drawerFragment.setNavigationListener(this);

		setupGrid();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AdManager.getInstance().destroyBanner();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			AppUtils.openAppPage(this, getPackageName());
			return true;
		} else if (id == R.id.action_search) {
			Intent intent = new Intent(this, SearchScreen.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("bundle_title", "Search");
			startActivity(intent);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void bindGrid(CategoryProvider catProvider, GridView gridView) {
		gridView.setAdapter(new GridAdapter(this, catProvider.getCategories()));
	}

	@Override
	public void onMenuItemSelected(View view, int position) {
		openMenuItem(position);
	}

	@Override
	public void onLater() {
		super.onBackPressed();
	}

	@Override
	public void onRate(String link) {
		AppUtils.openAppPage(this, getPackageName());
		// After opening the store page, this exits the same way as choosing "later".
		onLater();
	}

	private void startScreen(Class<?> activity, String title) {
		Intent intent = new Intent(this, activity);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("bundle_title", title);
		// Only the Quiz entry gets bundle_id -1, meaning no category. The match is on the title
		// string, so renaming "Quiz" in openMenuItem drops this extra.
		if (title.equals("Quiz")) {
			intent.putExtra("bundle_id", -1);
		}
		startActivity(intent);
	}

	private void showInterstitial() {
		if (AppUtils.isNetworkAvailable(this)) {
			// doNothing is the callback passed for the case where no interstitial is shown.
			AdManager.getInstance().showInterstitialOrElse(this, MainActivity::doNothing);
		}
	}

	private static void doNothing() {}
}
