/*
 * Robolectric tests for the Result tab and the screenshot claim, run with native graphics so drawn
 * text is real pixels. setUp signs a user in; openResultTab starts MainActivity, waits for the
 * saved user and opens the tab strip. Rows are read by laying RecyclerViews out at a fixed size so
 * every holder exists. The results test checks ranking and races two tab loads by holding the
 * store's monitor so requests stall at the server. The claim tests answer the permission prompt
 * and gallery pick with a rendered PNG, then check the uploads and verifications rows, and one
 * test checks TemplateMatcher's colour tolerance directly.
 */
package com.beltetra.tunament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltetra.tunament.model.MatchResult;
import com.beltetra.tunament.model.PrefsManager;
import com.beltetra.tunament.model.User;
import com.beltetra.tunament.server.TemplateMatcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The Result tab: results by mode with their ranked players, and the screenshot claim. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text in the screenshot that Tesseract reads
public class ResultsTest {

    /**
     * Replaced in setUp; tests seed rows through it, and its monitor is held to keep requests
     * waiting at the server.
     */
    private stubserver.Store backend;
    private long userId;
    private MainActivity main;
    /**
     * Set by openResultTab; tabItem reads holders from it, so it must run first.
     */
    private RecyclerView tabs;

    @Before
    public void setUp() {
        backend = Backend.fresh();
        // The signed-in user's id is kept so claims and results can be checked against it.
        userId = Backend.signIn(Map.of("uid", "uid-1", "name", "Rafi", "email", "rafi@example.com"));
    }

    /** Starts the app signed in, waits for its user bundle and opens the Result tab. */
    private void openResultTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PrefsManager prefs = new PrefsManager(main);
        // Waits for the cached user, since the tab's loads and claims need the signed-in user.
        Backend.waitFor("the signed-in user", () -> prefs.getObject("current_user", User.class) != null);
        main.findViewById(R.id.nav_chat).performClick();
        // The strip belongs to the fragment the tap shows, which can appear after the tap returns,
        // so it is polled for.
        Backend.waitFor("the tab strip", () -> main.findViewById(R.id.tabRecycler) != null);
        tabs = main.findViewById(R.id.tabRecycler);
    }

    private View tabItem(int position) {
        // Scrolling alone does not bind holders without a layout pass, so the strip is measured
        // and laid out at 1080 by 200 before the holder is read.
        tabs.scrollToPosition(position);
        tabs.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        tabs.layout(0, 0, 1080, 200);
        return tabs.findViewHolderForAdapterPosition(position).itemView;
    }

    private List<String> texts(RecyclerView list, int textId) {
        // A 4000-pixel-tall layout is assumed to give every row a holder; rows past that height
        // would have no holder and the read would fail.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(textId)).getText().toString());
        }
        return out;
    }

    /** The requests the backend stand-in is serving (each holds or waits for its store's lock). */
    private static long atBackend() {
        // Counts live threads whose stack is inside stubserver.Handler.handle, meaning requests
        // being served or blocked on the store's monitor.
        return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack).anyMatch(
                frame -> frame.getClassName().equals("stubserver.Handler") && frame.getMethodName().equals("handle"))).count();
    }

    @Test
    public void resultsShowUnderTheirModeWithTheRankedPlayers() throws Exception {
        long nabil = backend.insert("users", Map.of("uid", "uid-2", "name", "Nabil"));
        long tanha = backend.insert("users", Map.of("uid", "uid-3", "name", "Tanha"));
        backend.insert("matches", Map.of("title", "Classic", "mode", "BR_Match", "status", "completed"));
        backend.insert("matches", Map.of("title", "Squad Cup", "mode", "Clash_Squad", "status", "completed"));
        long lossWine = backend.insert("matches", Map.of("title", "Comeback", "mode", "LossWine", "status", "completed"));
        // Only completed matches are expected under a mode, so this one gives no row.
        backend.insert("matches", Map.of("title", "Later", "mode", "LossWine"));
        // Positions are inserted as 3, 1, 2; the dialog must list them as 1, 2, 3 with their win
        // amounts, so "200 TK", "80 TK", then "0 TK".
        backend.insert("results", Map.of("match_id", lossWine, "user_id", userId, "position", 3, "kills", 1, "win_amount", 0));
        backend.insert("results", Map.of("match_id", lossWine, "user_id", tanha, "position", 1, "kills", 6, "win_amount", 200));
        backend.insert("results", Map.of("match_id", lossWine, "user_id", nabil, "position", 2, "kills", 4, "win_amount", 80));
        openResultTab();

        RecyclerView rows = main.findViewById(R.id.joinRecycler);
        Backend.waitFor("the BR Match results", () -> rows != null && rows.getAdapter() != null);
        // The first inserted match is expected to be id 1, so the BR Match tab starts with
        // "Classic NO.1".
        assertEquals(List.of("Classic NO.1"), texts(rows, R.id.title));
        // Handed the list it was made with, the result list keeps its rows.
        View_Fragment shown = (View_Fragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                .getChildFragmentManager().findFragmentById(R.id.frameLayout);
        // Passing back the list from the fragment's own arguments must leave its rows as they
        // were.
        shown.updateData((ArrayList<MatchResult>) shown.getArguments().getSerializable("list"));
        assertEquals(List.of("Classic NO.1"), texts(rows, R.id.title));

        // Position 8 of the strip is expected to be the LossWine tab.
        View lossWineTab = tabItem(8);
        assertEquals("LOSS To WINE", ((TextView) lossWineTab.findViewById(R.id.tabTitle)).getText().toString());
        lossWineTab.performClick();
        Backend.waitFor("the LossWine results", () -> rows.getAdapter().getItemCount() == 1
                && texts(rows, R.id.title).equals(List.of("Comeback NO." + lossWine)));

        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.see_ruslt).performClick();
        Dialog players = ShadowDialog.getLatestDialog();
        assertEquals("Comeback NO." + lossWine, ((TextView) players.findViewById(R.id.match_title)).getText().toString());
        RecyclerView ranked = players.findViewById(R.id.playerRecycler);
        assertEquals(List.of("Tanha", "Nabil", "Rafi"), texts(ranked, R.id.player_name));
        assertEquals(List.of("200 TK", "80 TK", "0 TK"), texts(ranked, R.id.player_win));

        // Clash Squad, then BR Match before Clash Squad's rows come: when they come, BR Match's are
        // still on the way, so the list keeps loading and then shows BR Match's rows.
        View progress = main.findViewById(R.id.progressBar);
        // While the monitor is held the Clash Squad request stalls at the server, so the BR Match
        // tab is tapped before that answer can come.
        synchronized (backend) {
            tabItem(1).performClick();
            Backend.waitFor("the Clash Squad request", () -> atBackend() == 1);
            tabItem(0).performClick();
        }
        // After release, waits up to 15 seconds for every request at the server to finish.
        for (long end = System.currentTimeMillis() + 15_000; atBackend() > 0 && System.currentTimeMillis() < end; ) Thread.sleep(10);
        synchronized (backend) {
            // The monitor is taken again and the next request to arrive is held; the 300 ms sleep
            // and looper idle let earlier answers reach the screen, and the progress bar must
            // still show.
            Backend.waitFor("the BR Match request", () -> atBackend() == 1);
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, progress.getVisibility());
        }
        // Once released, the held request answers, the progress bar hides and the BR Match rows
        // must be the ones shown.
        Backend.waitFor("the BR Match results", () -> progress.getVisibility() == View.GONE);
        assertEquals(List.of("Classic NO.1"), texts(rows, R.id.title));
    }

    /** Answers the permission prompt on screen with Allow or Don't allow; returns what it asked. */
    private List<String> answerPrompt(boolean allow) {
        // Robolectric records a permission request as an activity started for a result with the
        // REQUEST_PERMISSIONS action and the asked names as an extra.
        Intent prompt = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", prompt.getAction());
        String[] asked = prompt.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] answers = new int[asked.length];
        Arrays.fill(answers, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // On Allow the permissions are granted to the application too, so later permission checks
        // see them, not only the result callback.
        if (allow) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // The answer returns as an activity result carrying the names and a result code per name,
        // the form the permission callback reads.
        shadowOf(main).receiveResult(prompt, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", answers));
        return List.of(asked);
    }

    /**
     * Taps the tab strip's add button, first answering the photo permission prompt with Allow when
     * the permission isn't granted yet, and answers the gallery pick with a PNG of the given lines.
     */
    private void pickScreenshot(boolean granted, String... lines) throws Exception {
        // With granted true the permission is given up front, so no photo prompt is expected after
        // the add tap.
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        openResultTab();
        answerPrompt(false); // the notification prompt at the start
        // Position 9 of the strip is expected to be the add button that starts the screenshot
        // claim.
        tabItem(9).performClick();
        if (!granted) assertEquals(List.of(Manifest.permission.READ_MEDIA_IMAGES), answerPrompt(true));
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // The height leaves 100 pixels per line below a 120-pixel top, so five lines give a 900 by
        // 620 image with baselines at 120 to 520.
        Bitmap shot = Bitmap.createBitmap(900, 120 + 100 * lines.length, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(56);
        for (int i = 0; i < lines.length; i++) canvas.drawText(lines[i], 60, 120 + 100 * i, paint);
        // The PNG goes to the cache directory and is returned to the pick as a file Uri; the
        // second claim reuses this same file.
        File file = new File(main.getCacheDir(), "screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void pickedScreenshotIsReadUploadedAndClaimedForTheSignedInUser() throws Exception {
        // The drawn values are expected back as 7 kills, 1234 damage, 560 heal and the time text,
        // with mode "BR".
        pickScreenshot(false, "BR-RANKED  #3/48", "KNOCKDOWN 7", "DMG 1234", "HEAL 560", "TIME 12'34\"");
        Backend.waitFor("the claim's answer",
                () -> "Match claim submitted: 7 kill(s), pending review".equals(ShadowToast.getTextOfLatestToast()));

        Map<String, Object> claim = backend.rows("verifications").get(0);
        Map<String, Object> upload = backend.rows("uploads").get(0);
        assertEquals(userId, claim.get("user_id"));
        assertEquals("Rafi", claim.get("player_name"));
        assertEquals("BR", claim.get("mode"));
        assertEquals(List.of(7L, 1234L, 560L), List.of(claim.get("kills"), claim.get("damage"), claim.get("heal")));
        assertEquals("12'34\"", claim.get("time"));
        // The claim must point at the stored upload's file name, and the upload must hold
        // non-empty bytes.
        assertEquals(upload.get("file"), claim.get("screenshot"));
        assertTrue(((byte[]) upload.get("bytes")).length > 0);

        // A second claim, and the user goes to the Action tab before the upload is answered: the
        // claim is still made, and no new request queue is started for it.
        long threads = Backend.volleyThreads();
        tabItem(9).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        // Holding the monitor keeps the upload waiting at the server while the user switches to
        // the Action tab, so the claim must survive the switch.
        synchronized (backend) {
            shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(main.getCacheDir(), "screenshot.png"))));
            Backend.waitFor("the upload", () -> atBackend() == 1);
            main.findViewById(R.id.nav_add).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        Backend.waitFor("the second claim", () -> backend.rows("verifications").size() == 2);
        assertEquals(threads, Backend.volleyThreads());
    }

    /** A screenshot a shade off the template (as a display or its compression gives) still matches it. */
    @Test
    public void screenshotsAShadeOffTheTemplateMatchItAndOthersDoNot() {
        // The template is scaled to 1080 by 1920 and its centre pixel picked as the base colour
        // for a flat screenshot.
        Bitmap template = Bitmap.createScaledBitmap(TemplateMatcher.loadTemplate(RuntimeEnvironment.getApplication()), 1080, 1920, true);
        int c = template.getPixel(540, 960);
        Bitmap shot = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // Red and green shifted by 3 must still count as a full match over the checked region,
        // while plain white must match none of it.
        shot.eraseColor(Color.rgb(Color.red(c) + 3, Color.green(c) + 3, Color.blue(c)));
        assertEquals(1f, TemplateMatcher.compareRegionPercent(shot, template, 0.10f, 0.30f, 0.80f, 0.10f), 0f);
        shot.eraseColor(Color.WHITE);
        assertEquals(0f, TemplateMatcher.compareRegionPercent(shot, template, 0.10f, 0.30f, 0.80f, 0.10f), 0f);
    }

    @Test
    public void pickedImageWithoutNumbersIsNeitherUploadedNorClaimed() throws Exception {
        // No lines are drawn, so the picked image is a blank white 900 by 120 PNG and the app must
        // neither upload nor claim.
        pickScreenshot(true);
        Backend.waitFor("the OCR answer", () -> "No text detected".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(backend.rows("uploads").isEmpty());
        assertTrue(backend.rows("verifications").isEmpty());
    }
}
