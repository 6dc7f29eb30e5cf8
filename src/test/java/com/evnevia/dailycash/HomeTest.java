/*
 * Drives the home screen, NewwActivity, through one test. It checks the coin balance shown at
 * start and after a resume, and the activity each menu label starts. It also checks the view
 * intents built from the link settings in "adsunit", and the exit dialog on back.
 */
package com.evnevia.dailycash;

import static com.evnevia.dailycash.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void homeShowsCoinsOpensEachScreenAndLinkAndAsksBeforeExit() {
        prefs("Rewards").edit().putString("Coins", "42").commit();
        prefs("adsunit").edit().putString("contact", "mailto:admin@example.com").putString("how", "https://example.com/how")
                .putString("clink", "https://example.com/channel").commit();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Sets the mobile network info to null in Robolectric's connectivity shadow before setup,
        // so the home screen's creation already sees it.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        ActivityController<NewwActivity> controller = Robolectric.buildActivity(NewwActivity.class).setup();
        NewwActivity home = controller.get();
        idleFor(1000);
        TextView coins = home.findViewById(R.id.textViewCoins);
        assertEquals("42", coins.getText().toString());

        String[][] screens = {{"Lucky Wheel", "LuckyWheel"}, {"Scratch", "ScratchActivity"}, {"Visit and Earn", "News"},
                {"Daily Check-in", "DailyCheckins"}, {"Redeem", "rstore"}};
        for (String[] screen : screens) {
            click(home, screen[0]);
            // getNextStartedActivity removes the intent it returns, so each check sees only the
            // start caused by its own click.
            assertEquals(screen[0], "com.evnevia.dailycash." + screen[1], shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        String[][] links = {{"Contact", "mailto:admin@example.com"}, {"How to Use", "https://example.com/how"},
                {"Channel", "https://example.com/channel"}, {"Rate Us", "https://play.google.com/store/apps/details?id=com.evnevia.dailycash"}};
        for (String[] link : links) {
            click(home, link[0]);
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(link[1], intent.getDataString());
        }

        prefs("Rewards").edit().putString("Coins", "60").commit();
        // The balance is expected to refresh only after a pause and resume, changing 42 to 60.
        controller.pause().resume();
        assertEquals("60", coins.getText().toString());

        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.bt_cancel).performClick();
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());
        // The first dialog reference is reused, so this relies on back showing that same dialog
        // again. Its yes button must finish the activity.
        home.onBackPressed();
        exit.findViewById(R.id.bt_yes).performClick();
        assertTrue(home.isFinishing());
    }
}
