/*
 * Robolectric tests that drive the match screens against a backend store that each test seeds
 * itself. Each test signs a user in and inserts match or entry rows, then opens a category from
 * MainActivity into Match_List_Activity. It taps through a match card, the details dialog, the
 * join form or a bottom sheet, and checks both the views shown and the rows the store holds
 * afterwards. The helpers chain as openCategory, matchRow, details, then join, and withRows waits
 * for adapters that fill in from network answers. Because those answers land on other threads,
 * tests poll with Backend.waitFor and idle the main looper before reading views.
 */
package com.beltetra.tunament;

import static com.beltetra.tunament.HomeTest.openApp;
import static com.beltetra.tunament.HomeTest.row;
import static com.beltetra.tunament.HomeTest.signIn;
import static com.beltetra.tunament.HomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.beltetra.tunament.adapter.BottomSheetRoom;
import com.beltetra.tunament.model.MakeList;
import com.beltetra.tunament.model.PrefsManager;
import com.beltetra.tunament.model.User;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Matches: a category's list, details, join, participants, prizes, room, and My Match. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class MatchesTest {

    /**
     * Replaced before every test; tests insert rows through it and read rows back to check what a
     * join or refusal changed on the server side.
     */
    private stubserver.Store backend;

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every test seeds its own matches and users and works with the
        // ids its own inserts return.
        backend = Backend.fresh();
    }

    /**
     * Gives a match_time in the same seconds-precision pattern, counted from now in the Asia/Dhaka
     * zone; a negative argument gives a past time, so inMinutes(-30) is a match that started half
     * an hour ago, and inMinutes(90) is one that the card shows with "01" in its hour field.
     */
    private static String inMinutes(long minutes) {
        return LocalDateTime.now(ZoneId.of("Asia/Dhaka")).plusMinutes(minutes).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /** Opens the app once the user bundle is saved, and taps the category card with that name. */
    private static Match_List_Activity openCategory(String name) {
        MainActivity main = openApp();
        PrefsManager prefs = new PrefsManager(RuntimeEnvironment.getApplication());
        // The category tap is only made once the app has saved the match_id_list preference, which
        // these tests take as the sign that the signed-in user's bundle has arrived.
        Backend.waitFor("the user bundle", () -> prefs.contains("match_id_list"));
        row(HomeTest.categories(main), R.id.cat_title, name).performClick();
        // Robolectric records the intent that the card tap started instead of launching it, so the
        // list activity is built from that intent and taken through setup() by hand.
        Intent next = shadowOf(main).getNextStartedActivity();
        Match_List_Activity list = Robolectric.buildActivity(Match_List_Activity.class, next).setup().get();
        // Runs the work posted during setup, such as adapter binding, so the match rows exist
        // before callers look them up.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static View matchRow(Match_List_Activity list, long id) {
        // Finds the card by its title, which these tests expect in the form "Match <id> NO.<id>",
        // so match 7 is looked up as "Match 7 NO.7".
        return row(list.findViewById(R.id.recyclerProducts), R.id.title, "Match " + id + " NO." + id);
    }

    /** Taps Join on the match card: the details dialog (join_layout). */
    private static Dialog details(Match_List_Activity list, long id) {
        matchRow(list, id).findViewById(R.id.join_button).performClick();
        // The tap opens the dialog synchronously, so the latest shown dialog is the one it opened.
        return ShadowDialog.getLatestDialog();
    }

    /** From the details, Join opens the form (dialog_custom); fills the names and confirms. */
    private static Dialog join(Dialog details, int mode, String... names) {
        details.findViewById(R.id.join_button).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        ((Spinner) form.findViewById(R.id.spinnerMode)).setSelection(mode);
        // Lets the spinner's selection handling run, which shows or hides player fields for the
        // mode, before any names are typed.
        shadowOf(Looper.getMainLooper()).idle();
        int[] fields = {R.id.playar_1, R.id.playar_2, R.id.playar_3, R.id.playar_4};
        // Names fill the fields in order; more than four names would run past the fields array and
        // throw.
        for (int i = 0; i < names.length; i++) ((EditText) form.findViewById(fields[i])).setText(names[i]);
        // The join request answers asynchronously, so callers wait for the toast rather than
        // checking the store at once.
        form.findViewById(R.id.confirm).performClick();
        return form;
    }

    private static RecyclerView withRows(RecyclerView list, int rows) {
        // Waits for an exact count: an adapter that has not been set yet, or one with a different
        // number of rows, keeps the wait going.
        Backend.waitFor(rows + " rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        return list;
    }

    @Test
    public void aCategoryListsItsMatchesWithTheirStateAndAnEmptyOneShowsItsEmptyView() {
        // The second argument becomes the user's balance, which the list header is expected to
        // show as "৳ 150".
        signIn("uid-list", 150);
        // With 48 slots and 3 taken the card should read 45 needed, "3 / 48", a progress bar whose
        // maximum is 48, and a Join button.
        long open = backend.insert("matches", Map.of("total_slots", 48L, "filled_slots", 3L, "match_time", inMinutes(90)));
        // Taken slots equal to total slots gives "Match Full" and a Closed button.
        long full = backend.insert("matches", Map.of("total_slots", 2L, "filled_slots", 2L));
        long live = backend.insert("matches", Map.of("match_time", inMinutes(-30)));
        // A time without seconds must still be read as an upcoming match and keep the Join button.
        long noSeconds = backend.insert("matches", Map.of("match_time", "2026-12-31 21:30")); // as the admin's edit may save it

        Match_List_Activity list = openCategory("BR MATCH");
        assertEquals("BR MATCH", text(list.findViewById(R.id.main), R.id.txtCategoryTitle));
        assertEquals("৳ 150", text(list.findViewById(R.id.main), R.id.txtamount));
        View openRow = matchRow(list, open);
        assertEquals("45 Players Need", text(openRow, R.id.remaining_slots));
        assertEquals("3 / 48", text(openRow, R.id.usercount));
        assertEquals("Join", text(openRow, R.id.join_button));
        assertEquals("01", text(openRow, R.id.hour));
        assertEquals(48, ((ProgressBar) openRow.findViewById(R.id.progressBar)).getMax());
        assertEquals("Match Full", text(matchRow(list, full), R.id.remaining_slots));
        assertEquals("Closed", text(matchRow(list, full), R.id.join_button));
        assertEquals("Live", text(matchRow(list, live), R.id.join_button));
        assertEquals("LIVE", text(matchRow(list, live), R.id.sec));
        assertEquals("Join", text(matchRow(list, noSeconds), R.id.join_button));

        // No match is inserted for this category, so its list shows the animation and hides the
        // recycler.
        Match_List_Activity empty = openCategory("SURVIVAL");
        assertEquals(View.VISIBLE, empty.findViewById(R.id.lottieAnim).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.recyclerProducts).getVisibility());
    }

    @Test
    public void detailsShowTheRulesTheTutorialVideoAndThePrizeBreakdown() {
        signIn("uid-details", 0);
        backend.setVideo("BR_Match", "https://example.com/br-tutorial");
        // The prize JSON lists 10, 70 and 90; the sheet is expected to put the 90 entry first,
        // then 70, then 10, and to show amounts as decimals, such as "৳ 90.0".
        long id = backend.insert("matches", Map.of("position_prize", "{\"Per Kill\":10,\"2nd Position\":70,\"Winner\":90}"));

        Match_List_Activity list = openCategory("BR MATCH");
        Dialog details = details(list, id);
        // Fifteen rule rows are expected; only the first row's opening text is checked.
        RecyclerView rules = withRows(details.findViewById(R.id.recyclerview), 15);
        assertTrue(text(rules.getChildAt(0), R.id.ruleDesc).startsWith("গেম আইডি সঠিক দিতে হবে।"));

        long threads = 0;
        // The tutorial is tapped twice and each tap must end in an ACTION_VIEW intent carrying the
        // video address set for BR_Match.
        for (int tap = 1; tap <= 2; tap++) {
            details.findViewById(R.id.tutarial).performClick();
            Backend.waitFor("the tutorial video", () -> {
                // getNextStartedActivity removes the intent it returns, so each poll looks at a
                // newer started activity until the video intent appears.
                Intent started = shadowOf(list).getNextStartedActivity();
                return started != null && Intent.ACTION_VIEW.equals(started.getAction())
                        && "https://example.com/br-tutorial".equals(started.getDataString());
            });
            // The thread count is taken after the first fetch, once any request queue the app
            // makes exists, so the second fetch is measured against it.
            if (tap == 1) threads = Backend.volleyThreads();
        }
        assertEquals(threads, Backend.volleyThreads()); // the second video fetch started no request queue of its own

        details.findViewById(R.id.priz_Pool).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The prize sheet is found under the "BottomSheetRoom" tag, the same tag the room sheet
        // uses in later tests.
        Fragment sheet = list.getSupportFragmentManager().findFragmentByTag("BottomSheetRoom");
        RecyclerView prizes = withRows(sheet.getView().findViewById(R.id.prizeRecyclerView), 3);
        assertEquals("Winner", text(prizes.getChildAt(0), R.id.prizeTitle));
        assertEquals("৳ 90.0", text(prizes.getChildAt(0), R.id.prizeAmount));
        assertEquals("2nd Position", text(prizes.getChildAt(1), R.id.prizeTitle));
        assertEquals("Per Kill", text(prizes.getChildAt(2), R.id.prizeTitle));
    }

    @Test
    public void aDuoJoinTakesTheFeeAndTheMatchShowsUnderMyMatch() throws Exception {
        // Starting balance 100 with a 20 entry fee for each of two players gives a total of 40 and
        // leaves 60.
        long user = signIn("uid-join", 100);
        long id = backend.insert("matches", Map.of("mode", "Clash_Squad", "match_type", "duo", "entry_fee", 20.0));

        Match_List_Activity list = openCategory("CLASH SQUAD");
        // Spinner position 1 is the two-player mode here, showing the second field and hiding the
        // third.
        Dialog form = join(details(list, id), 1, "Rafi", "Tanim");
        assertEquals(View.VISIBLE, form.findViewById(R.id.playar_2).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.playar_3).getVisibility());
        assertEquals("Total Fee: 40", text(form.getWindow().getDecorView(), R.id.total_fee_));
        Backend.waitFor("the join", () -> "Joined successfully!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isShowing());
        assertEquals(60.0, (double) backend.row("users", user).get("play_balance"), 0.001);
        // The match row is expected to show two slots taken after one entry with two players.
        assertEquals(2L, backend.row("matches", id).get("filled_slots"));
        List<Map<String, Object>> entries = backend.rows("match_players");
        assertEquals(1, entries.size());
        // A single entry row holds both names as JSON under the keys player and player_two.
        assertEquals("{\"player\":\"Rafi\",\"player_two\":\"Tanim\"}", entries.get(0).get("players"));

        MainActivity main = openApp();
        PrefsManager prefs = new PrefsManager(RuntimeEnvironment.getApplication());
        // Opening the app again reloads the user bundle; the saved match_id_list must then hold
        // exactly the joined match id, and the cached user the reduced balance.
        Backend.waitFor("the joined match saved", () -> prefs.getString("match_id_list", "").equals("[" + id + "]"));
        assertEquals(60.0, prefs.getObject("current_user", User.class).getMainBalance(), 0.001);
        HomeTest.categories(main);
        HomeTest.pullToRefresh(main.findViewById(R.id.swipeRefresh));
        Backend.waitFor("the tabs", () -> MakeList.tabList.size() == 9);
        main.findViewById(R.id.nav_local).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The tab strip is expected to show ten rows while MakeList.tabList holds nine.
        RecyclerView tabs = withRows(main.findViewById(R.id.tabRecycler), 10);
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Callbacks registered before the tab tap are kept aside so only those the tap adds are
        // told the network is available.
        Set<ConnectivityManager.NetworkCallback> earlier = new HashSet<>(shadowOf(connectivity).getNetworkCallbacks());
        row(tabs, R.id.tabTitle, "CLASH SQUAD").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The system tells a default-network callback registered while online of the network at once.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            if (!earlier.contains(callback)) callback.onAvailable(connectivity.getActiveNetwork());
        }
        RecyclerView joined = withRows(main.findViewById(R.id.joinRecycler), 1);
        assertEquals("Match " + id + " NO." + id, text(joined.getChildAt(0), R.id.title));

        // The match's details, asked twice, start no request queue of their own.
        Match_Fragment myMatch = (Match_Fragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The first call may create a request queue, so the baseline count is read after it and
        // the second call must leave it unchanged.
        myMatch.getMatchDetails(String.valueOf(id));
        long threads = Backend.volleyThreads();
        myMatch.getMatchDetails(String.valueOf(id));
        assertEquals(threads, Backend.volleyThreads());
    }

    @Test
    public void aSoloEntryInADuoMatchSendsOnlyTheShownPlayer() {
        // Balance 100 and fee 20: one player entered means one fee, leaving 80.
        long user = signIn("uid-solo", 100);
        long id = backend.insert("matches", Map.of("mode", "Clash_Squad", "match_type", "duo", "entry_fee", 20.0));

        details(openCategory("CLASH SQUAD"), id).findViewById(R.id.join_button).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        Spinner mode = form.findViewById(R.id.spinnerMode);
        // The form is switched to the two-player mode and both fields are filled before it is
        // switched back.
        mode.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) form.findViewById(R.id.playar_1)).setText("Rafi");
        ((EditText) form.findViewById(R.id.playar_2)).setText("Tanim");
        // Back at position 0 the second field hides, and its typed name must not be sent or
        // charged.
        mode.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, form.findViewById(R.id.playar_2).getVisibility());
        form.findViewById(R.id.confirm).performClick();
        Backend.waitFor("the join", () -> "Joined successfully!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("{\"player\":\"Rafi\"}", backend.rows("match_players").get(0).get("players"));
        assertEquals(80.0, (double) backend.row("users", user).get("play_balance"), 0.001);
    }

    @Test
    public void aJoinTheServerRefusesKeepsTheFormOpenWithItsMessage() {
        // Balance 10 against a 20 fee makes the server refuse; the refusal text is shown after the
        // "Failed: " prefix.
        long user = signIn("uid-poor", 10);
        long id = backend.insert("matches", Map.of("entry_fee", 20.0));

        Dialog form = join(details(openCategory("BR MATCH"), id), 0, "Rafi");
        Backend.waitFor("the refusal", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Failed: "));
        assertEquals("Failed: Insufficient balance. Entry fee is ৳20, main balance ৳10", ShadowToast.getTextOfLatestToast());
        // After a refusal the form stays open, no entry is stored and the balance is untouched.
        assertTrue(form.isShowing());
        assertTrue(backend.rows("match_players").isEmpty());
        assertEquals(10.0, (double) backend.row("users", user).get("play_balance"), 0.001);
    }

    @Test
    public void aSecondUserFillsTheMatchAndItsParticipantsShow() {
        long first = signIn("uid-first", 0);
        long id = backend.insert("matches", Map.of("total_slots", 2L, "filled_slots", 1L));
        // The first user's entry is inserted straight into the store, filling one of the two slots
        // without using the form.
        backend.insert("match_players", Map.of("match_id", id, "user_id", first, "game_uid", "100001", "players", "{\"player\":\"Alpha\"}"));
        // Signing in again makes the second user the one the app loads.
        signIn("uid-second", 0);

        Dialog details = details(openCategory("BR MATCH"), id);
        details.findViewById(R.id.prticview).performClick();
        // Participants are only listed for a full match; with one of two slots taken the tap gives
        // only this toast.
        assertEquals("Match Not Full..!", ShadowToast.getTextOfLatestToast());
        join(details, 0, "Bravo");
        Backend.waitFor("the join", () -> "Joined successfully!".equals(ShadowToast.getTextOfLatestToast()));

        // The list is reopened so it reloads slot counts after the join.
        Match_List_Activity list = openCategory("BR MATCH");
        assertEquals("Match Full", text(matchRow(list, id), R.id.remaining_slots));
        Dialog fullDetails = details(list, id);
        fullDetails.findViewById(R.id.prticview).performClick();
        // Participants are expected in entry order, the inserted entry first and the joined one
        // second.
        RecyclerView players = withRows(fullDetails.findViewById(R.id.rec_View), 2);
        assertEquals("Alpha", text(players.getChildAt(0), R.id.player_name));
        assertEquals("Bravo", text(players.getChildAt(1), R.id.player_name));
    }

    @Test
    public void theRoomShowsToAUserWhoJoinedAndItsIdCopies() {
        long user = signIn("uid-room", 0);
        // The match starts in ten minutes and carries a room id and password, which a user holding
        // an entry should see in plain text.
        long id = backend.insert("matches", Map.of("match_time", inMinutes(10), "room_id", "ROOM77", "room_password", "pw77"));
        // This entry belongs to the signed-in user, which is what lets the sheet show the room.
        backend.insert("match_players", Map.of("match_id", id, "user_id", user, "game_uid", "100001", "players", "{\"player\":\"Rafi\"}"));

        Match_List_Activity list = openCategory("BR MATCH");
        matchRow(list, id).findViewById(R.id.rom_detalls).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The room sheet is added under the "BottomSheetRoom" tag and fills in once the room
        // request answers.
        View sheet = list.getSupportFragmentManager().findFragmentByTag("BottomSheetRoom").getView();
        Backend.waitFor("the room", () -> text(sheet, R.id.edtRomID).equals("ROOM77"));
        assertEquals("pw77", text(sheet, R.id.edtPassword));
        // The copy control puts the room id, not the password, on the clipboard.
        sheet.findViewById(R.id.copyed).performClick();
        ClipboardManager clipboard = (ClipboardManager) list.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ROOM77", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        long threads = Backend.volleyThreads();
        matchRow(list, id).findViewById(R.id.rom_detalls).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A second sheet is added on the second tap, so the last fragment is taken instead of a
        // tag lookup that could return the first.
        List<Fragment> sheets = list.getSupportFragmentManager().getFragments();
        View again = sheets.get(sheets.size() - 1).getView();
        Backend.waitFor("the room again", () -> text(again, R.id.edtRomID).equals("ROOM77"));
        assertEquals(threads, Backend.volleyThreads()); // the second room fetch started no request queue of its own
    }

    @Test
    public void theRoomStaysMaskedForAUserWhoDidNotJoin() throws Exception {
        long other = signIn("uid-joined", 0);
        long id = backend.insert("matches", Map.of("match_time", inMinutes(10), "room_id", "ROOM77", "room_password", "pw77"));
        // Only the other user has an entry, so the outsider signed in next must get the masked
        // room.
        backend.insert("match_players", Map.of("match_id", id, "user_id", other, "game_uid", "100001", "players", "{\"player\":\"Rafi\"}"));
        signIn("uid-outsider", 0);

        Match_List_Activity list = openCategory("BR MATCH");
        matchRow(list, id).findViewById(R.id.rom_detalls).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = list.getSupportFragmentManager().findFragmentByTag("BottomSheetRoom").getView();
        // A masked room shows no change to wait for, so the test sleeps a fixed second and idles
        // to let any room answer land before checking the mask still holds.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("********", text(sheet, R.id.edtRomID));
        assertEquals("*****", text(sheet, R.id.edtPassword));
        assertEquals(View.GONE, sheet.findViewById(R.id.copyed).getVisibility());

        // The list handed to the open sheet again keeps the room masked.
        BottomSheetRoom room = (BottomSheetRoom) list.getSupportFragmentManager().findFragmentByTag("BottomSheetRoom");
        // Hands the sheet the match list at the activity's "position" extra, defaulting to 0, to
        // check that new data alone does not unmask the room.
        room.setData(MakeList.matchLists.get(list.getIntent().getIntExtra("position", 0)), 0);
        assertEquals("********", text(sheet, R.id.edtRomID));
        assertEquals("*****", text(sheet, R.id.edtPassword));
        assertEquals(View.GONE, sheet.findViewById(R.id.copyed).getVisibility());
    }
}
