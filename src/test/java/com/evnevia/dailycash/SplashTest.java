/*
 * Robolectric tests of the launch flow. They cover the intro slides on a first run, and Skip and
 * Done storing intro mode "off" and starting Splash again. They check that the settings at
 * DailyCash/settings are copied into the "adsunit" preferences before NewwActivity opens, that any
 * status other than "on" ends with an error toast, and that the app moves to NoInternetActivity
 * with no network. Each test stores preferences or database values before start, because Splash
 * reads them while starting and start idles the looper.
 */
package com.evnevia.dailycash;

import static com.evnevia.dailycash.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ImageView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void firstLaunchShowsTheFourSlidesAndDoneLeadsToTheSplashScreen() throws Exception {
        // A fresh test has no intro mode stored, so the slides show.
        Splash splash = start(Splash.class, new Intent());
        assertNotNull(withText(splash.getWindow().getDecorView(), "Welcome in Daily Cash App "));
        // Each Next moves one slide. The titles keep their trailing spaces because withText
        // compares the whole text.
        for (String title : new String[]{"Lucky Wheel", "Scratch ", "Daily Rewards "}) {
            click(splash, "Next");
            assertNotNull(title, withText(splash.getWindow().getDecorView(), title));
        }
        // A slide's page holds its image as the first child, beside the title, so this checks the
        // last slide's picture.
        ImageView image = (ImageView) ((android.view.ViewGroup) withText(splash.getWindow().getDecorView(), "Daily Rewards ").getParent()).getChildAt(0);
        assertEquals(R.drawable.dailycheckmain, shadowOf(image.getDrawable()).getCreatedFromResId());
        click(splash, "Done");

        assertEquals("off", prefs("intro").getString("mode", null));
        assertTrue(splash.isFinishing());
        Splash relaunched = (Splash) next(splash);
        // The relaunch reads mode "off", so no intro buttons appear and Splash's own screen shows.
        assertNull(withText(relaunched.getWindow().getDecorView(), "Skip"));
        assertNotNull(withText(relaunched.getWindow().getDecorView(), "Daily Cash"));
    }

    @Test
    public void skipStoresModeOffAndRelaunches() {
        Splash splash = start(Splash.class, new Intent());
        click(splash, "Skip");
        assertEquals("off", prefs("intro").getString("mode", null));
        assertEquals(Splash.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsWithStatusOnAreCachedAndHomeOpens() throws Exception {
        // Mode "off" skips the intro, so Splash goes straight to reading the settings.
        prefs("intro").edit().putString("mode", "off").commit();
        Map<String, Object> settings = new HashMap<>();
        settings.put("status", "on");
        settings.put("spinlimit", "5");
        settings.put("scratchlimit", "3");
        settings.put("channel", "https://example.com/channel");
        settings.put("how", "https://example.com/how");
        // Written before start, so the read that Splash makes while starting already sees these
        // values.
        FirebaseDatabase.getInstance().getReference("DailyCash").child("settings").setValue(settings);

        Splash splash = start(Splash.class, new Intent());
        assertEquals("5", prefs("adsunit").getString("spinlimit", null));
        assertEquals("3", prefs("adsunit").getString("scratchlimit", null));
        assertEquals("https://example.com/channel", prefs("adsunit").getString("clink", null));
        assertEquals("https://example.com/how", prefs("adsunit").getString("how", null));
        assertTrue(splash.isFinishing());
        assertTrue(next(splash) instanceof NewwActivity);
    }

    @Test
    public void settingsWithAnotherStatusShowTheErrorAndClose() {
        prefs("intro").edit().putString("mode", "off").commit();
        FirebaseDatabase.getInstance().getReference("DailyCash").child("settings").setValue(Map.of("status", "off", "spinlimit", "5"));

        Splash splash = start(Splash.class, new Intent());
        assertEquals("App Have Error Please Contact To The Admin", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        // When status is not "on", nothing is cached and no screen follows.
        assertNull(prefs("adsunit").getString("spinlimit", null));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void withoutNetworkSplashNewsAndLuckyWheelLeaveForTheOfflineScreen() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app treats itself as offline, and Splash leaves at once, with
        // no clock advance.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertTrue(next(start(Splash.class, new Intent())) instanceof NoInternetActivity);
        for (Class<? extends android.app.Activity> screen : new Class[]{News.class, LuckyWheel.class}) {
            android.app.Activity activity = start(screen, new Intent());
            // These screens leave only after time passes, so the clock moves on one second before
            // looking.
            idleFor(1000);
            assertTrue(screen.getSimpleName(), next(activity) instanceof NoInternetActivity);
            // Three more seconds must not start the offline screen again, because next already
            // took the first intent off the queue.
            idleFor(3000);
            assertNull("started once", shadowOf(activity).getNextStartedActivity());
        }
    }
}
