package com.beltetra.tunament;

import static com.beltetra.tunament.Profile.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.beltetra.tunament.model.PrefsManager;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Profile tab: the header from the user bundle, the settings rows, and logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private stubserver.Store backend;
    private long id;

    @Before
    public void setUp() {
        backend = Backend.fresh();
        id = Backend.signIn(Map.of("uid", "uid-1", "name", "Rafi", "email", "rafi@example.com", "play_balance", 75.0,
                "win_balance", 420.5, "referral_pending", 20.0, "total_match", 7L, "total_win", 2L));
    }

    @After
    public void tearDown() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    private static String shown(Account_Activity account, int viewId) {
        return ((TextView) account.findViewById(viewId)).getText().toString();
    }

    @Test
    public void headerShowsTheUserBundleAndCopiesTheAppUid() {
        backend.insert("referrals", Map.of("user_id", id, "referred_user_id", 9L, "reward", 20.0, "status", "pending"));
        Account_Activity account = Profile.open(backend, id);
        String appUid = String.valueOf(backend.row("users", id).get("app_uid"));
        assertEquals("Rafi rafi@example.com " + appUid, shown(account, R.id.userName) + " " + shown(account, R.id.userMail) + " " + shown(account, R.id.app_uid));
        assertEquals("75.0 420", shown(account, R.id.mainBalance) + " " + shown(account, R.id.winning));
        assertEquals("7 1 2", shown(account, R.id.matcCount) + " " + shown(account, R.id.refeCount) + " " + shown(account, R.id.wincount));
        account.findViewById(R.id.uidcopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) account.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(appUid, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Code Copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void statementsAndReferAndEarnShowTheBundle() {
        backend.insert("transactions", Map.of("user_id", id, "type", "deposit", "status", "pending", "amount", 500.0, "method", "bKash", "trx_id", "TRX1234567"));
        backend.insert("referrals", Map.of("user_id", id, "referred_user_id", 9L, "reward", 20.0, "status", "pending"));
        Account_Activity account = Profile.open(backend, id);
        RecyclerView statements = Profile.row(account, "Statements").findViewById(R.id.recycler);
        assertEquals(1, statements.getAdapter().getItemCount());

        Dialog refer = Profile.row(account, "Refer & Earn");
        String code = String.valueOf(backend.row("users", id).get("promo_code"));
        assertEquals(code + " 1 20", text(refer, R.id.tvReferralCode) + " " + text(refer, R.id.ref_count) + " " + text(refer, R.id.ref_earn));
        refer.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(account).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Use my referral code: " + code));
    }

    private static void pick(int item) {
        AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
        choices.getListView().performItemClick(null, item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void languageAndDarkModeAreAppliedAndKept() {
        Account_Activity account = Profile.open(backend, id);
        Profile.row(account, "Language");
        pick(0);
        Profile.row(account, "Dark Mode");
        pick(0);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        PrefsManager prefs = new PrefsManager(RuntimeEnvironment.getApplication());
        assertEquals("English Dark", prefs.getString("Language", null) + " " + prefs.getString("dark_mode_mode", null));

        RecyclerView settings = Profile.open(backend, id).findViewById(R.id.recyclerSettings);
        shadowOf(Looper.getMainLooper()).idle();
        TextView darkModeSubtitle = settings.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.txtSubtitle);
        assertEquals("Enable dark theme", darkModeSubtitle.getText().toString());
        assertEquals(Configuration.UI_MODE_NIGHT_YES, nightOfANewStart("+notnight"));

        Profile.row(account, "Dark Mode");
        pick(1);
        assertEquals(Configuration.UI_MODE_NIGHT_NO, nightOfANewStart("+night"));
    }

    /**
     * Starts the app again as a new process does, with the system theme set by these qualifiers:
     * its Application, then MainActivity. Returns MainActivity's night bits.
     */
    private static int nightOfANewStart(String systemTheme) {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        RuntimeEnvironment.setQualifiers(systemTheme);
        RuntimeEnvironment.getApplication().onCreate();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return main.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    }

    @Test
    public void supportAndShareRowsOpenTheirApps() {
        Account_Activity account = Profile.open(backend, id);
        Profile.row(account, "Support inbox");
        assertEquals("https://wa.me/8801000000000", shadowOf(account).getNextStartedActivity().getDataString());
        Profile.row(account, "Share Apps");
        Intent share = shadowOf(account).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Play Free Fire Tournament"));
    }

    @Test
    public void logoutForgetsTheUserAndReturnsToSignIn() {
        Account_Activity account = Profile.open(backend, id);
        account.findViewById(R.id.logout).performClick();
        Intent next = shadowOf(account).getNextStartedActivity();
        assertEquals(Sinup_Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(account.isFinishing());
        PrefsManager prefs = new PrefsManager(RuntimeEnvironment.getApplication());
        assertNull(prefs.getCurrentUid());
        assertNull(prefs.getString("current_user", null));
    }
}
