/*
 * Exercises MainActivity as it is reached from the launcher. Before each test a user with known
 * balances and a match count is saved in the backend and signed in. start builds Sinup_Activity
 * from the launch intent and then builds MainActivity from the intent it forwards, so both
 * activities run their startup. Helpers drain the started intents in order and wait for a showing
 * dialog that holds a given view. The tests cover the saved user and wallet, sign-out for an
 * unknown uid, tabs with a network drop and double back, the update flow with its package check,
 * the referral claim and its refusal, and notification permission with a posted message.
 */
package com.beltetra.tunament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beltetra.tunament.model.MakeList;
import com.beltetra.tunament.model.PrefsManager;
import com.beltetra.tunament.model.User;
import com.beltetra.tunament.server.ApiEndpoints;
import com.beltetra.tunament.server.AppUpdater;
import com.beltetra.tunament.userview.WalletModel;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.Store;

/** MainActivity as the app starts it for a signed-in user, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Store backend;
    private PrefsManager prefs;
    /**
     * The user's backend row id; tests compare saved ids with it and use it to seed rows that
     * refer to the user.
     */
    private long userId;

    @Before
    public void setUp() {
        backend = Backend.fresh();
        // isNewUser is static and outlives a single test, so it is reset here before any activity
        // reads it.
        MainActivity.isNewUser = false;
        Map<String, Object> user = new HashMap<>();
        user.put("uid", "uid-1");
        user.put("name", "Rafi");
        user.put("email", "rafi@example.com");
        user.put("play_balance", 120.0);
        user.put("win_balance", 45.5);
        // Stored as a long; the saved User is expected to report it as the int 3.
        user.put("total_match", 3L);
        userId = Backend.signIn(user);
        // A second PrefsManager over the same application preferences, used to read what the app
        // saved.
        prefs = new PrefsManager(RuntimeEnvironment.getApplication());
    }

    /** From the launcher: the signed-in user is handed on to MainActivity. */
    private static MainActivity start() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Sinup_Activity signIn = Robolectric.buildActivity(Sinup_Activity.class, launch).setup().get();
        // The intent Sinup_Activity forwarded becomes MainActivity's starting intent.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(signIn).getNextStartedActivity()).setup().get();
    }

    /** The activities started so far (the permission requests among them), oldest first. */
    private static List<Intent> started() {
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> intents = new ArrayList<>();
        // Each pop removes an intent, and inserting at the front makes the list oldest first.
        // Because the queue is drained, some tests call started() only to empty it before an
        // action.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) intents.add(0, next);
        return intents;
    }

    private static Dialog waitForDialog(String what, int viewId) {
        // Checks that the latest dialog both shows and holds the view, so an earlier dialog that
        // is still up does not end the wait.
        Backend.waitFor(what, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void userLoadSavesTheUserAndWalletFromTheServer() {
        // match_id 7 is expected back as 7.0, because the list is read back untyped through Gson,
        // which turns JSON numbers into doubles.
        backend.insert("match_players", Map.of("match_id", 7L, "user_id", userId, "game_uid", "100001"));
        backend.insert("broadcasts", Map.of("title", "Eid cup", "message", "Free entry"));
        start();
        // The user load is an asynchronous request answered on the main looper, so the test waits
        // until the saved object appears.
        Backend.waitFor("the saved user", () -> prefs.getObject("current_user", User.class) != null);

        User saved = prefs.getObject("current_user", User.class);
        assertEquals((int) userId, saved.getId());
        assertEquals("Rafi", saved.getName());
        assertEquals(120.0, saved.getMainBalance(), 0.001);
        assertEquals(45.5, saved.getWalletBalance(), 0.001);
        assertEquals(3, saved.getTotalMatch());
        // The seed sets no app_uid, so the expected value is read from the stored row.
        assertEquals(backend.row("users", userId).get("app_uid"), saved.getApp_uid());
        List<WalletModel> wallet = prefs.getObjects("wallet_data", new TypeToken<List<WalletModel>>() {}.getType());
        assertEquals(1, wallet.size());
        assertEquals(120.0, wallet.get(0).getPlay_balance(), 0.001);
        assertEquals(45.5, wallet.get(0).getWin_balance(), 0.001);
        assertEquals(Arrays.asList(7.0), prefs.getObjects("match_id_list", List.class));
        assertEquals((int) userId, prefs.getInt("USERID", 0));
    }

    @Test
    public void userNotFoundSignsTheUserOut() {
        // Replaces the uid that setUp saved with one the backend has no row for.
        prefs.setCurrentUid("uid-deleted");
        MainActivity main = start();
        // The activity finishes once the app has handled the not-found answer.
        Backend.waitFor("the sign-out", main::isFinishing);

        assertNull(prefs.getCurrentUid());
        List<Intent> intents = started();
        // Only the last started intent is checked, since permission requests and other intents may
        // come before it.
        assertEquals(Sinup_Activity.class.getName(), intents.get(intents.size() - 1).getComponent().getClassName());
    }

    @Test
    public void bottomBarShowsEachTabAndBackTwiceExits() {
        backend.insert("broadcasts", Map.of("title", "Eid cup", "message", "Free entry"));
        MainActivity main = start();
        Backend.waitFor("the bundle", () -> prefs.contains("all_broadcasts"));
        // MakeList.tabList is static; nine entries show that the match tabs are built before
        // Match_Fragment is opened.
        Backend.waitFor("My Match's tabs", () -> MakeList.tabList.size() == 9);
        int[] tabs = {R.id.nav_local, R.id.nav_chat, R.id.nav_add, R.id.nav_home};
        // Paired by index with tabs: each click must leave this fragment class in
        // fragment_container.
        Class<?>[] shown = {Match_Fragment.class, Result_Fragment.class, Brod_Fragment.class, Paly_Fragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // Fragment transactions are posted, so the looper is drained before fragment_container
            // is read.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(shown[i], main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getClass());
            if (tabs[i] == R.id.nav_add) {
                ListView list = main.findViewById(android.R.id.list);
                // The first list item is a map built from the broadcast row seeded above.
                assertEquals("Eid cup", ((Map<?, ?>) list.getAdapter().getItem(0)).get("title"));
            }
        }
        // The network drops and comes back: the screens left on the way are gone, the Home shown
        // now goes offline and back.
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The same Network object goes to onLost and onAvailable, so the callbacks see one network
        // leave and return.
        Network network = connectivity.getActiveNetwork();
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) callback.onLost(network);
        View home = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        // Home was the last tab clicked, so its view is the one that must hide its content when
        // the network is lost.
        assertEquals(View.GONE, home.findViewById(R.id.mainContent).getVisibility());
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) callback.onAvailable(network);
        Backend.waitFor("the Home back", () -> home.findViewById(R.id.mainContent).getVisibility() == View.VISIBLE);
        // Empties the started queue, so the next call holds only what the profile click starts.
        started();
        main.findViewById(R.id.nav_profile).performClick();
        // Profile starts Account_Activity as its own activity instead of swapping a fragment.
        assertEquals(Account_Activity.class.getName(), started().get(0).getComponent().getClassName());

        main.onBackPressed();
        // The first back press only shows the toast and keeps the activity running.
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void newerVersionOffersTheUpdateAndRefusesAnApkSignedByOthers() throws Exception {
        // The test expects this answer to bring up an update dialog with the given message and a
        // negative button.
        backend.setAppVersion(2, false, "http://127.0.0.1:1/tunament-2.apk", "Version 2 is out");
        MainActivity main = start();
        // Waiting on android.R.id.message means the wait ends only once the dialog carrying the
        // update text is showing.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) waitForDialog("the update dialog", android.R.id.message);
        assertEquals("Version 2 is out", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNotNull(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));

        // A file already at the download destination lets the test check that the app removes it
        // before queuing the new download.
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "update.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[]{'P', 'K', 3, 4}); // an earlier update's package
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(apk.exists()); // so the download lands under the name the installer reads
        DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        // The DownloadManager shadow records requests without downloading, and exactly one must be
        // queued.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        assertEquals("http://127.0.0.1:1/tunament-2.apk", shadowOf(request).getUri().toString());
        // The destination is the same file name that the completion handler reads back.
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("Download/update.apk"));

        // The file was deleted above, so it is written again for the completion broadcast to find;
        // the app must reject its content.
        Files.write(apk.toPath(), new byte[]{'P', 'K', 3, 4});
        started();
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // No started intent may be an install request, and the first APP_UPDATE log line states
        // why.
        for (Intent intent : started()) assertFalse(Intent.ACTION_INSTALL_PACKAGE.equals(intent.getAction()));
        assertEquals("Downloaded package does not match the installed app", ShadowLog.getLogsForTag("APP_UPDATE").get(0).msg);

        // The next start's update check starts no request queue of its own.
        long threads = Backend.volleyThreads();
        // The dialog count is taken before the new check, so only a newly shown dialog ends the
        // wait.
        int shown = ShadowDialog.getShownDialogs().size();
        // A fresh AppUpdater takes the place of the next start; the equal thread count shows that
        // it opens no new request queue.
        new AppUpdater(main).checkForUpdate(ApiEndpoints.Update_Request);
        Backend.waitFor("the update dialog again", () -> ShadowDialog.getShownDialogs().size() > shown);
        assertEquals(threads, Backend.volleyThreads());
    }

    @Test
    public void pendingReferralBonusIsClaimedOnce() {
        // A pending bonus of 25 plus an approved deposit is the seed the test expects to bring up
        // the bonus dialog at start.
        backend.update("users", userId, Map.of("referral_pending", 25.0));
        backend.insert("deposits", Map.of("user_id", userId, "amount", 200.0, "status", "approved"));
        start();
        Dialog dialog = waitForDialog("the bonus dialog", R.id.btnClaim);
        // The amount is shown without decimals after the taka sign.
        assertEquals("You have ৳25 referral bonus", ((TextView) dialog.findViewById(R.id.tvAmount)).getText().toString());

        dialog.findViewById(R.id.btnClaim).performClick();
        Backend.waitFor("the claim", () -> !dialog.isShowing());
        assertEquals("৳25 referral bonus added to your balance", ShadowToast.getTextOfLatestToast());
        Map<String, Object> user = backend.row("users", userId);
        // 120 play balance plus the 25 bonus gives 145, while pending drops to 0 and claimed rises
        // to 25.
        assertEquals(145.0, ((Number) user.get("play_balance")).doubleValue(), 0.001);
        assertEquals(0.0, ((Number) user.get("referral_pending")).doubleValue(), 0.001);
        assertEquals(25.0, ((Number) user.get("referral_claimed")).doubleValue(), 0.001);
    }

    @Test
    public void claimIsRefusedWhenNothingIsPending() {
        backend.update("users", userId, Map.of("referral_pending", 25.0));
        backend.insert("deposits", Map.of("user_id", userId, "amount", 200.0, "status", "approved"));
        start();
        Dialog dialog = waitForDialog("the bonus dialog", R.id.btnClaim);
        // Pending is cleared only after the dialog is up, so the claim request itself is what the
        // backend refuses.
        backend.update("users", userId, Map.of("referral_pending", 0.0));

        dialog.findViewById(R.id.btnClaim).performClick();
        Backend.waitFor("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No referral bonus to claim", ShadowToast.getTextOfLatestToast());
        // A refused claim leaves the dialog open and play_balance at the seeded 120.
        assertTrue(dialog.isShowing());
        assertEquals(120.0, ((Number) backend.row("users", userId).get("play_balance")).doubleValue(), 0.001);
    }

    @Test
    public void asksForNotificationsAndShowsAReceivedMessage() {
        MainActivity main = start();
        boolean asked = false;
        for (Intent intent : started()) {
            // A permission request intent carries the requested names under this extra; any
            // started intent that lists POST_NOTIFICATIONS counts.
            String[] names = intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            asked |= names != null && Arrays.asList(names).contains(Manifest.permission.POST_NOTIFICATIONS);
        }
        assertTrue(asked);

        // The message carries data fields plus a notification title and body; the test expects one
        // notification with that title on fcm_channel.
        FirebaseMessaging.getInstance().deliver(main, new RemoteMessage(Map.of("type", "match", "match_id", "7"),
                new RemoteMessage.Notification("Room ready", "Join match 7 now", null)));
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("fcm_channel", posted.get(0).getChannelId());
        assertEquals("Room ready", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        // getSavedIntent reads the intent held by the PendingIntent, showing that tapping the
        // notification opens MainActivity.
        Intent opens = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
    }
}
