/*
 * Tests the grammar screens under Robolectric: the unit list, a unit's lesson list and a lesson's
 * page. Each test clicks a list row, reads the intent that click started and builds the next
 * activity from it. Network state is set through the ConnectivityManager shadow before any tap,
 * since taps check it. Lesson lists fill asynchronously, so waitForAdapter waits for an adapter
 * and idles the looper until rows exist. Link routing is checked by calling the web view client
 * directly and reading the next started intent.
 */
package temp.grammar;

import static app.japanese.Loads.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.syralio.japanese.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 15: unit list (as MainActivity's menu opens it) -> lessons of a unit (load type 11) -> lesson
 * page (load type 12) in the web view, link routing, and the network rule on each tap.
 */
@RunWith(RobolectricTestRunner.class)
public class GrammarTest {

    @Test
    public void unitListOpensLessonsAndPage() throws Exception {
        // The network must be on, or row taps start nothing.
        setNetwork(true);
        Activity units = Robolectric.buildActivity(GrammarListActivity.class,
                new Intent().putExtra("bundle_title", "Grammars")).setup().get();
        ListView unitList = units.findViewById(R.id.listView);
        assertEquals(5, unitList.getAdapter().getCount());
        // Rows share one badge drawable, yet neighbouring rows must show different colours.
        assertNotEquals(badgeColour(unitList, 0), badgeColour(unitList, 1));

        Intent unit = clickRow(units, 1);
        assertEquals(GrammarActivity.class.getName(), unit.getComponent().getClassName());
        // Row 1 of the units points at basic/lesson.txt, and row 1 of its lessons at basic/1.html.
        assertEquals("basic/lesson.txt", unit.getStringExtra("bundle_path"));
        Activity lessons = Robolectric.buildActivity(GrammarActivity.class, unit).setup().get();
        ListView lessonList = waitForAdapter(lessons);
        assertEquals(3, lessonList.getAdapter().getCount());
        assertNotEquals(badgeColour(lessonList, 0), badgeColour(lessonList, 1));

        Intent page = clickRow(lessons, 1);
        assertEquals("basic/1.html", page.getStringExtra("bundle_path"));
        GrammarDetail detail = Robolectric.buildActivity(GrammarDetail.class, page).setup().get();
        WebView webView = detail.findViewById(R.id.webView);
        // The page's HTML reaches the web view asynchronously through loadDataWithBaseURL; the
        // test waits for that call and checks the text it passed.
        waitFor(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("Questions with ka"));
        assertEquals(View.GONE, detail.findViewById(R.id.progressBar).getVisibility());

        // Links: "id==" opens the store page of that id, "ads==" the link in the stock browser, or
        // in any browser where that one is absent (as here).
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "page?id==com.example.app");
        // The text after "id==" becomes the id in a market:details URI.
        assertEquals("market://details?id=com.example.app",
                shadowOf(detail).getNextStartedActivity().getDataString());
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "page?ads==https://example.org/");
        Intent browser = shadowOf(detail).getNextStartedActivity();
        assertEquals("https://example.org/", browser.getDataString());
        // A null component means the intent is left for any browser to handle.
        assertNull(browser.getComponent());
    }

    /** Every lesson of every unit opens a page that ships as an asset ("advance", "special" count from 1). */
    @Test
    public void everyLessonOpensAShippedPage() throws Exception {
        setNetwork(true);
        // Started without a title extra; the rows load all the same.
        Activity units = Robolectric.buildActivity(GrammarListActivity.class).setup().get();
        for (int u = 0; u < 5; u++) {
            Intent unit = clickRow(units, u);
            Activity lessons = Robolectric.buildActivity(GrammarActivity.class, unit).setup().get();
            ListView list = waitForAdapter(lessons);
            assertTrue(list.getAdapter().getCount() >= 3);
            for (int l = 0; l < list.getAdapter().getCount(); l++) {
                String path = clickRow(lessons, l).getStringExtra("bundle_path");
                // open throws if the asset is missing, which fails the test.
                units.getAssets().open(path).close();
            }
        }
    }

    @Test
    public void withoutNetworkTapsShowToast() throws Exception {
        // The network is on while the lessons are opened, then turned off for the taps under test.
        setNetwork(true);
        Activity units = Robolectric.buildActivity(GrammarListActivity.class).setup().get();
        Activity lessons = Robolectric.buildActivity(GrammarActivity.class, clickRow(units, 0)).setup().get();
        waitForAdapter(lessons);

        setNetwork(false);
        for (Activity activity : new Activity[]{units, lessons}) {
            // Reset so the toast read belongs to this activity's tap.
            ShadowToast.reset();
            ListView list = activity.findViewById(R.id.listView);
            list.performItemClick(list.getChildAt(0), 0, 0);
            assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
            // Offline, the tap must start no activity.
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    private static void setNetwork(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Capabilities with no transport count as offline; adding WIFI makes the network count as
        // connected.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        if (connected) {
            shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        }
        // Attached to the active network, which is what connectivity checks read.
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
    }

    private static ListView waitForAdapter(Activity activity) throws InterruptedException {
        ListView list = activity.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null);
        // Idling lets the list lay out its rows, so getChildAt returns views.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /** Rows share one badge drawable resource; each row's badge shows its own colour. */
    private static int badgeColour(ListView list, int row) {
        View badge = list.getChildAt(row).findViewById(R.id.imgView);
        // getColor gives a ColorStateList; its default colour is the one compared.
        return ((GradientDrawable) badge.getBackground()).getColor().getDefaultColor();
    }

    private static Intent clickRow(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.listView);
        // The position is passed as the row id as well.
        list.performItemClick(list.getChildAt(position), position, position);
        return shadowOf(activity).getNextStartedActivity();
    }
}
