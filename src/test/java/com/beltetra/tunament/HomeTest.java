/*
 * Drives the home tab of MainActivity against the backend store, on a tall screen qualifier so all
 * nine category rows are laid out at once. Helpers sign a user in, build MainActivity directly,
 * wait for the grid to fill, find rows by their label text, and fire the refresh listener through
 * reflection. The first test seeds a marquee, a slide and matches, checks the counts per category,
 * and then checks that a refresh picks up a new match without adding Volley threads. The second
 * test removes the active network, checks the offline dialog, and then checks its retry.
 */
package com.beltetra.tunament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.beltetra.tunament.model.PrefsManager;
import com.beltetra.tunament.model.RuleCategory;

import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The home tab (Paly_Fragment): marquee, slider, category grid, refresh, and the offline dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class HomeTest {

    /**
     * Emptied in setUp; the tests seed matches, the marquee and slides through it.
     */
    private stubserver.Store backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.fresh();
    }

    /** A user in the backend, signed in on this install as Sinup_Activity saves it. */
    static long signIn(String uid, double balance) {
        // The uid also serves as the name and the email prefix, so each uid gives a distinct user;
        // balance is stored as play_balance.
        return Backend.signIn(Map.of("uid", uid, "name", uid, "email", uid + "@example.com", "play_balance", balance));
    }

    /**
     * Skips Sinup_Activity, so the uid and id that signIn saves must already be in the
     * preferences.
     */
    static MainActivity openApp() {
        Context context = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class)).setup().get();
    }

    /** Waits for the home grid to hold all nine categories (the tall screen shows them all). */
    static RecyclerView categories(MainActivity main) {
        RecyclerView grid = main.findViewById(R.id.item_view);
        // waitFor runs the main looper until the adapter exists and holds nine items; with any
        // other count it times out after 15 seconds.
        Backend.waitFor("nine categories", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 9);
        return grid;
    }

    /** The row of a RecyclerView whose view with the given id shows the text. */
    static View row(RecyclerView list, int id, String text) {
        // Only attached children are searched, which is why the tall screen is needed to reach
        // rows low in the grid.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView label = child.findViewById(id);
            // Uses startsWith and returns the first hit, so a label such as "BR MATCH" also
            // matches longer text that begins with it.
            if (label != null && label.getText().toString().startsWith(text)) return child;
        }
        throw new AssertionError("No row shows " + text);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * A pull to refresh: the widget's refresh listener, which SwipeRefreshLayout calls when its pull
     * animation ends (Robolectric draws no animation frames).
     */
    static void pullToRefresh(SwipeRefreshLayout swipe) throws Exception {
        // mListener is a private field of SwipeRefreshLayout; getDeclaredField throws if the
        // library has no field by that name.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Sets the refreshing state a real pull leaves behind before the listener runs.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    @Test
    public void homeShowsMarqueeSlidesAndCategoryCountsAndRefreshPicksUpANewMatch() throws Exception {
        signIn("uid-home", 0);
        backend.setMarquee("Weekend cup opens at 9 pm");
        backend.addSlide("http://127.0.0.1/banner.jpg", "https://example.com/cup");
        backend.insert("matches", Map.of("mode", "BR_Match"));
        backend.insert("matches", Map.of("mode", "BR_Match"));
        backend.insert("matches", Map.of("mode", "Clash_Squad", "match_type", "squad"));
        backend.insert("matches", Map.of("mode", "Free", "status", "completed"));

        MainActivity main = openApp();
        RecyclerView grid = categories(main);
        // The two BR_Match rows give "2 matche available". The test expects the completed Free
        // match not to be counted, so FREE MATCH shows 0.
        assertEquals("2 matche available", text(row(grid, R.id.cat_title, "BR MATCH"), R.id.match_found));
        assertEquals("1 matche available", text(row(grid, R.id.cat_title, "CLASH SQUAD"), R.id.match_found));
        assertEquals("0 matche available", text(row(grid, R.id.cat_title, "FREE MATCH"), R.id.match_found));
        TextView marquee = main.findViewById(R.id.marqueeText);
        // The marquee text comes from its own request, so it is awaited separately from the grid.
        Backend.waitFor("the marquee", () -> marquee.getText().toString().equals("Weekend cup opens at 9 pm"));

        View slider = main.findViewById(R.id.image_slider);
        // The click is repeated inside the wait because the slide and its link load
        // asynchronously. Each pass clicks and pops one started intent, until an ACTION_VIEW
        // carrying the slide's link appears.
        Backend.waitFor("the slide's link opened", () -> {
            slider.performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            return started != null && Intent.ACTION_VIEW.equals(started.getAction())
                    && "https://example.com/cup".equals(started.getDataString());
        });

        // Counted before the refresh, so any request queue that the refresh or the marquee call
        // creates shows up as extra Volley threads.
        long threads = Backend.volleyThreads();
        backend.insert("matches", Map.of("mode", "Free"));
        pullToRefresh(main.findViewById(R.id.swipeRefresh));
        // Checking the child count first keeps row() from throwing on a grid that is being
        // rebuilt, which would end the wait instead of retrying it.
        Backend.waitFor("the new Free match", () ->
                grid.getChildCount() == 9 && text(row(grid, R.id.cat_title, "FREE MATCH"), R.id.match_found).startsWith("1 "));
        // The slider, the nine category loads and the marquee (as the home tab loads it) start no request queue of their own.
        RuleCategory.getMarq(main, "marquee", marquee);
        assertEquals(threads, Backend.volleyThreads());
    }

    @Test
    public void withoutConnectionTheNoInternetDialogShowsAndRetryBringsTheHomeBack() {
        signIn("uid-offline", 0);
        backend.insert("matches", Map.of("mode", "Headshot"));
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network set before MainActivity is built, the offline dialog appears
        // during setup.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        MainActivity main = openApp();
        Dialog offline = ShadowDialog.getLatestDialog();
        assertNotNull(offline.findViewById(R.id.btnRetry));
        assertTrue(offline.isShowing());
        // mainContent is GONE and the grid has no adapter, so no category load ran while offline.
        View home = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        assertEquals(View.GONE, home.findViewById(R.id.mainContent).getVisibility());
        RecyclerView grid = main.findViewById(R.id.item_view);
        assertEquals(null, grid.getAdapter());

        // Changing the network info alone does not notify the app, so each registered
        // NetworkCallback is also given onAvailable, as the platform would do.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(connectivity.getActiveNetwork());
        }
        offline.findViewById(R.id.btnRetry).performClick();
        // Advances the main looper clock by two seconds, so delayed work posted by the retry runs
        // before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(offline.isShowing());
        assertEquals(View.VISIBLE, home.findViewById(R.id.mainContent).getVisibility());
        // categories waits for the reload after the retry, and the Headshot match seeded while
        // offline must now be counted.
        assertEquals("1 matche available", text(row(categories(main), R.id.cat_title, "HEADSHOT"), R.id.match_found));
    }
}
