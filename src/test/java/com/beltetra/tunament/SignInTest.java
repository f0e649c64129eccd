/*
 * Drives the launcher screen's Google sign-in card under Robolectric against a per-test backend
 * store. It covers a first registration with a promo code, an account that already exists, a
 * registration dialog closed and opened again, a registration retried after the server refuses it,
 * a blank name, and sign-out. Each test starts the screen through launch() and clicks the card
 * through signIn(), which returns the next screen's intent, or null when the registration dialog
 * opened instead. The tests then check both the rows in backend and the values PrefsManager saved.
 * setUp sets, and tearDown clears, system properties that name the account the tests expect the
 * sign-in to yield.
 */
package com.beltetra.tunament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.beltetra.tunament.model.PrefsManager;
import com.beltetra.tunament.server.ApiResponse;
import com.beltetra.tunament.server.UserViewModel;
import com.google.firebase.auth.FirebaseAuth;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.Map;

import javax.imageio.ImageIO;

import stubserver.Store;

/** Sign in with Google from the launcher: registration, an existing account, sign-out. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Holds the rows the app's requests land in: the tests seed users here and read back what
     * registration, login and the token upload wrote.
     */
    private Store backend;
    /**
     * Read to compare the id, uid and token the app saved locally with the matching server row.
     */
    private PrefsManager prefs;

    @Before
    public void setUp() {
        // Reports the platform credential service as unavailable for every test.
        ShadowServiceManager.setServiceAvailability(Context.CREDENTIAL_SERVICE, false);
        // A new store for each test, so the row counts asserted below start from what each test
        // inserts itself.
        backend = Backend.fresh();
        prefs = new PrefsManager(RuntimeEnvironment.getApplication());
        // The screens are checked against these values, for example the name prefilled in the
        // registration dialog.
        System.setProperty("google.account.email", "rafi@example.com");
        System.setProperty("google.account.name", "Rafi Ahmed");
    }

    @After
    public void tearDown() {
        // Only some tests set the photo property, but it is cleared every time so it cannot carry
        // into the next test.
        System.clearProperty("google.account.email");
        System.clearProperty("google.account.name");
        System.clearProperty("google.account.photo");
    }

    /**
     * Resolves the package's launcher intent as a tap on the icon does and builds Sinup_Activity
     * with it through create, start and resume, so the tests rely on that activity being the
     * launcher.
     */
    private static Sinup_Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(Sinup_Activity.class, launch).setup().get();
    }

    /**
     * The reply arrives asynchronously, so this polls until either a next activity is queued or a
     * dialog is showing. peekNextStartedActivity leaves the intent queued, so callers can still
     * take it with getNextStartedActivity.
     */
    private static Intent signIn(Sinup_Activity activity) {
        activity.findViewById(R.id.googleSignInCard).performClick();
        Backend.waitFor("the next screen or the registration dialog", () ->
                shadowOf(activity).peekNextStartedActivity() != null
                        || (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        return shadowOf(activity).peekNextStartedActivity();
    }

    /**
     * Returns the first users row with the test account's email, or null when none matches.
     */
    private Map<String, Object> serverUser() {
        for (Map<String, Object> user : backend.rows("users")) {
            if ("rafi@example.com".equals(user.get("email"))) return user;
        }
        return null;
    }

    @Test
    public void newAccountRegistersWithPromoCodeAndIsWelcomedOnMainActivity() {
        // Row id of the user who owns the promo code typed into the dialog below.
        long referrer = backend.insert("users", Map.of("uid", "uid-ref", "name", "Karim", "promo_code", "TNFRIEND"));
        Sinup_Activity activity = launch();
        // Null means no screen was started and the registration dialog is showing instead.
        assertNull(signIn(activity));

        Dialog dialog = ShadowDialog.getLatestDialog();
        // The name field starts with the account's display name from setUp, and is then
        // overwritten.
        assertEquals("Rafi Ahmed", ((TextView) dialog.findViewById(R.id.gmName)).getText().toString());
        ((TextView) dialog.findViewById(R.id.gmName)).setText("Rafi FF");
        ((TextView) dialog.findViewById(R.id.gamID)).setText("5551234");
        ((TextView) dialog.findViewById(R.id.promoCode)).setText("TNFRIEND");
        dialog.findViewById(R.id.btnAdd).performClick();
        Backend.waitFor("MainActivity", () -> shadowOf(activity).peekNextStartedActivity() != null);
        // The token upload is a separate request that can land after MainActivity is queued, so it
        // is awaited on its own before the row is read.
        Backend.waitFor("the token on the server", () -> !String.valueOf(serverUser().get("fcm_token")).isEmpty());

        Map<String, Object> user = serverUser();
        assertEquals("Rafi FF", user.get("name"));
        // referred_by keeps the promo code itself, not the referrer's id.
        assertEquals("TNFRIEND", user.get("referred_by"));
        assertEquals(prefs.getFCMToken(), user.get("fcm_token"));
        // The locally saved id is the server's row id as text, e.g. row id 2 is saved as "2".
        assertEquals(String.valueOf(user.get("id")), prefs.getCurrentID());
        assertEquals(user.get("uid"), prefs.getCurrentUid());
        Map<String, Object> referral = backend.rows("referrals").get(0);
        assertEquals(referrer, ((Number) referral.get("user_id")).longValue());
        // One referral leaves 10.0 pending on the referrer, compared with a tolerance because the
        // value is a double.
        assertEquals(10.0, ((Number) backend.row("users", referrer).get("referral_pending")).doubleValue(), 0.001);
        assertTrue(activity.isFinishing());

        // Unlike the peek used while waiting, this takes the intent off the queue.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Built from that same intent, so MainActivity gets whatever extras the sign-in screen put
        // on it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The registration dialog may still be the latest one, so the wait needs a showing dialog
        // that is a different object.
        Backend.waitFor("the welcome", () -> ShadowDialog.getLatestDialog() != dialog
                && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog welcome = ShadowDialog.getLatestDialog();
        // The text must match the app's string character for character.
        assertEquals("Sign up Succesfull", ((TextView) welcome.findViewById(R.id.tvDes)).getText().toString());
        assertFalse(main.isFinishing());
    }

    @Test
    public void existingAccountSignsInAndSendsItsToken() {
        System.setProperty("google.account.photo", "https://example.com/rafi.jpg");
        // The row has an email but no uid, so the uid asserted below is one the row only gets at
        // sign-in.
        long id = backend.insert("users", Map.of("name", "Rafi", "email", "rafi@example.com"));
        Sinup_Activity activity = launch();
        // Here signIn returns an intent, because no registration dialog is needed.
        Intent next = signIn(activity);

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals(String.valueOf(id), prefs.getCurrentID());
        assertEquals(backend.row("users", id).get("uid"), prefs.getCurrentUid());
        // The photo address from the account property is stored locally under USER_PHOTO
        // unchanged.
        assertEquals("https://example.com/rafi.jpg", prefs.getString("USER_PHOTO", ""));
        Backend.waitFor("the token on the server", () -> !String.valueOf(serverUser().get("fcm_token")).isEmpty());
        assertEquals(prefs.getFCMToken(), serverUser().get("fcm_token"));
        // Still one row: the sign-in matched the existing account instead of registering another.
        assertEquals(1, backend.rows("users").size());
    }

    /** Closing the registration and signing in again: one registration dialog for the new reply. */
    @Test
    public void signingInAgainAfterClosingTheRegistrationShowsItOnce() {
        Sinup_Activity activity = launch();
        signIn(activity);
        // Cancelling returns to the sign-in screen while the model still holds the first login
        // reply.
        ShadowDialog.getLatestDialog().cancel();
        // With the activity as owner, ViewModelProvider returns the same UserViewModel instance
        // the activity uses, so its LiveData can be watched here.
        UserViewModel model = new ViewModelProvider(activity).get(UserViewModel.class);
        ApiResponse first = model.getLoginResult().getValue();
        // Dialogs shown before the second attempt; exactly one more must appear, so the old reply
        // opening a second dialog would fail the check.
        int dialogs = ShadowDialog.getShownDialogs().size();
        activity.findViewById(R.id.googleSignInCard).performClick();
        // Compares identity: the wait ends only when a new reply object is posted, not when the
        // old one is seen again.
        Backend.waitFor("the second reply", () -> model.getLoginResult().getValue() != first);
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Add again after a refusal: MainActivity starts once, and the photo at its web address goes along. */
    @Test
    public void registrationRetriedAfterARefusalStartsTheAppOnceWithTheWebPhoto() throws Exception {
        // An 8 by 8 PNG held in memory; its width later proves that the downloaded photo reached
        // the server.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 lets the system pick a free loopback port, which is read back below to build the
        // photo address.
        HttpServer photos = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every request to this path gets the PNG bytes with status 200 and an exact content
        // length.
        photos.createContext("/rafi.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        photos.start();
        try {
            System.setProperty("google.account.photo", "http://127.0.0.1:" + photos.getAddress().getPort() + "/rafi.png");
            Sinup_Activity activity = launch();
            signIn(activity);
            // The downloaded photo ends up in the private encodeImageString field; reflection lets
            // the test wait for it, so the photo is in place before either Add.
            Field photo = Sinup_Activity.class.getDeclaredField("encodeImageString");
            photo.setAccessible(true);
            Backend.waitFor("the photo read", () -> {
                try {
                    return photo.get(activity) != null;
                } catch (IllegalAccessException e) {
                    // Wrapped because the lambda cannot throw the checked exception.
                    throw new AssertionError(e);
                }
            });
            // The account was just registered elsewhere, so the server refuses the first Add.
            long elsewhere = backend.insert("users", Map.of("uid", FirebaseAuth.getInstance().getCurrentUser().getUid()));
            UserViewModel model = new ViewModelProvider(activity).get(UserViewModel.class);
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.btnAdd).performClick();
            // The refusal is the first value posted to the insert result, so waiting for non-null
            // is enough here.
            Backend.waitFor("the refusal", () -> model.getInsertResult().getValue() != null);
            ApiResponse refusal = model.getInsertResult().getValue();
            // Removing the conflicting row lets the server accept the second Add.
            backend.delete("users", elsewhere);
            dialog.findViewById(R.id.btnAdd).performClick();
            // Compares identity again, so the wait ends only on a reply newer than the refusal.
            Backend.waitFor("the registration", () -> model.getInsertResult().getValue() != refusal);
            // The server row keeps the photo as Base64 text, and reading it back as an image of
            // width 8 shows that the downloaded PNG was sent.
            byte[] sent = Base64.getDecoder().decode(String.valueOf(serverUser().get("profile")));
            assertEquals(8, ImageIO.read(new ByteArrayInputStream(sent)).getWidth());
            // The first call takes the MainActivity intent; the null from the second shows that
            // the refusal and the retry did not start it twice.
            assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            // Runs even when an assertion fails and stops the photo server with no delay.
            photos.stop(0);
        }
    }

    @Test
    public void registrationRefusesAnEmptyGameName() {
        Sinup_Activity activity = launch();
        signIn(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.gmName)).setText("  ");
        // A name of only spaces must be treated as empty.
        dialog.findViewById(R.id.btnAdd).performClick();
        Backend.waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Please set Your Name?", ShadowToast.getTextOfLatestToast());
        // The field's error marker is the text "!".
        assertEquals("!", ((TextView) dialog.findViewById(R.id.gmName)).getError().toString());
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(activity).peekNextStartedActivity());
        // The dialog stays open, no screen starts and no user row was created.
        assertTrue(backend.rows("users").isEmpty());
    }

    @Test
    public void signOutReturnsToSignInAndTheNextStartShowsIt() {
        // Seeds a signed-in user, so the launcher screen hands on to MainActivity, whose intent is
        // taken from the launched screen.
        Backend.signIn(Map.of("uid", "uid-1", "name", "Rafi", "email", "rafi@example.com"));
        Intent main = shadowOf(launch()).getNextStartedActivity();
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // The profile tab queues Account_Activity, which is built from that intent.
        home.findViewById(R.id.nav_profile).performClick();
        Intent account = shadowOf(home).getNextStartedActivity();
        Account_Activity profile = Robolectric.buildActivity(Account_Activity.class, account).setup().get();

        profile.findViewById(R.id.logout).performClick();

        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(Sinup_Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(profile.isFinishing());
        // Sign-out clears the saved uid.
        assertNull(prefs.getCurrentUid());
        // Drops intents still queued on the application, so the check below sees only what the
        // fresh launch starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Sinup_Activity again = launch();
        // With no saved uid, the launcher screen stays open and starts nothing, so sign-in is
        // shown again.
        assertFalse(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
