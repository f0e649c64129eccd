/*
 * Checks where the launcher entry leads, with Robolectric building activities from the package's
 * launch intent. Each test starts from an emptied backend. The signed-out case looks at the
 * sign-in card. The signed-in case saves a user first, so Sinup_Activity forwards to MainActivity,
 * and the forwarded intent then builds MainActivity so its bottom bar can be checked.
 */
package com.beltetra.tunament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.beltetra.tunament.model.PrefsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: the launcher shows sign-in, and a signed-in user lands on MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * The emptied backend store for the current test.
     */
    private stubserver.Store backend;

    @Before
    public void setUp() {
        // Runs before every test, so no user or row from an earlier test remains and the
        // PrefsManager instance is reset.
        backend = Backend.fresh();
    }

    /**
     * Resolves the intent the home screen would fire, so the tests start from whatever the
     * manifest declares as the launcher.
     */
    private static Intent launcher() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    @Test
    public void launcherShowsSignInToSignedOutUser() {
        Intent launch = launcher();
        // The launcher entry must be Sinup_Activity itself; any other launcher class fails here,
        // before an activity is built.
        assertEquals(Sinup_Activity.class.getName(), launch.getComponent().getClassName());
        Sinup_Activity activity = Robolectric.buildActivity(Sinup_Activity.class, launch).setup().get();
        assertTrue(activity.findViewById(R.id.googleSignInCard).isShown());
        assertEquals(false, activity.isFinishing());
    }

    @Test
    public void signedInUserLandsOnMainActivityWithItsBottomBar() {
        // The user must be saved before the activity is built, because Sinup_Activity decides
        // during setup whether to forward.
        Backend.signIn(java.util.Map.of("uid", "uid-1", "name", "Rafi", "email", "rafi@example.com"));
        Sinup_Activity signIn = Robolectric.buildActivity(Sinup_Activity.class, launcher()).setup().get();
        // This is the intent Sinup_Activity started; null means it stayed on sign-in.
        Intent next = shadowOf(signIn).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(signIn.isFinishing());

        // Building from the forwarded intent keeps any extras Sinup_Activity put in it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // R.id.Action is checked with the four nav tabs; a missing id would make getVisibility
        // throw rather than fail the assertion.
        for (int tabId : new int[]{R.id.nav_home, R.id.nav_local, R.id.nav_chat, R.id.nav_profile, R.id.Action}) {
            View tab = main.findViewById(tabId);
            assertEquals(View.VISIBLE, tab.getVisibility());
        }
        assertEquals(false, main.isFinishing());
    }
}
