/*
 * Tests the lucky wheel's daily spin counter and payouts. The limit comes from "spinlimit" in
 * "adsunit". The count and its day live in the "lastdays" preferences under "avilspinn" and
 * "lastdays", with the day written in the same format as daysAgo.
 */
package com.evnevia.dailycash;

import static com.evnevia.dailycash.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import rubikstudio.library.LuckyWheelView;

@RunWith(RobolectricTestRunner.class)
public class LuckyWheelTest {

    static String today() {
        return daysAgo(0);
    }

    /**
     * Subtracts whole calendar days in the default time zone, so daysAgo(7) is the date a week
     * back and 0 gives today.
     */
    static String daysAgo(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -days);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }

    private static String remain(android.app.Activity activity) {
        return ((TextView) activity.findViewById(R.id.remain)).getText().toString();
    }

    @Test
    public void playSpinsAddsThePrizeAndOkClosesThroughTheLoadingDialog() {
        prefs("adsunit").edit().putString("spinlimit", "2").commit();
        LuckyWheel wheel = start(LuckyWheel.class, new Intent());
        assertEquals("2", remain(wheel));
        wheel.findViewById(R.id.play).performClick();
        wheel.findViewById(R.id.luckyWheel).performClick();
        assertEquals("one spin at a time", "1", remain(wheel));
        // Ten seconds of main-looper time let the spin finish and its prize dialog appear.
        idleFor(10000);

        Dialog prize = ShadowDialog.getLatestDialog();
        String won = ((TextView) prize.findViewById(R.id.coins)).getText().toString();
        // The prize must be one of the eight slot values. Since the balance starts with no coins,
        // it must also equal the new balance.
        assertTrue(won, java.util.Arrays.asList("0", "10", "20", "30", "40", "50", "60", "100").contains(won));
        assertEquals(won, coins());
        assertTrue(wheel.findViewById(R.id.play).isEnabled());

        prize.findViewById(R.id.bt_yes).performClick();
        assertFalse(prize.isShowing());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertNotNull(loading.findViewById(R.id.custom_loading_imageView));
        // Once queued work runs, the loading dialog shown by OK is expected to finish the
        // activity.
        idle();
        assertTrue(wheel.isFinishing());
    }

    @Test
    public void eachSlotGivesItsOwnPrize() {
        prefs("adsunit").edit().putString("spinlimit", "1").commit();
        LuckyWheel wheel = start(LuckyWheel.class, new Intent());
        LuckyWheelView view = wheel.findViewById(R.id.luckyWheel);
        String[] prizes = {"0", "10", "20", "30", "40", "50", "60", "100"};
        int total = 0;
        for (int slot = 1; slot <= 8; slot++) {
            // Spins are started on the view directly, skipping Play, so all eight pay even though
            // spinlimit is 1. After slots 1 to 3 the total is 0+10+20 = 30.
            view.startLuckyWheelWithTargetIndex(slot);
            idleFor(10000);
            total += Integer.parseInt(prizes[slot - 1]);
            assertEquals(prizes[slot - 1], ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.coins)).getText().toString());
            assertEquals(String.valueOf(total), coins());
        }
    }

    @Test
    public void spinsResetOnANewDayAndRunOutAtZeroAndBelow() {
        prefs("adsunit").edit().putString("spinlimit", "3").commit();
        prefs("lastdays").edit().putString("lastdays", today()).putString("avilspinn", "1").commit();
        // A stored day equal to today keeps the saved count of 1 rather than the limit of 3.
        assertEquals("1", remain(start(LuckyWheel.class, new Intent())));

        prefs("lastdays").edit().putString("lastdays", daysAgo(7)).putString("avilspinn", "0").commit();
        // An older stored day resets the count to the limit.
        assertEquals("3", remain(start(LuckyWheel.class, new Intent())));

        for (String left : new String[]{"0", "-1"}) {
            prefs("lastdays").edit().putString("lastdays", today()).putString("avilspinn", left).commit();
            LuckyWheel wheel = start(LuckyWheel.class, new Intent());
            click(wheel, "Play");
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Out Of Limits", shadowOf(alert).getTitle().toString());
            // At zero or below, Play refuses with the limit dialog and leaves the stored count
            // unchanged rather than lowering it further.
            assertEquals(left, prefs("lastdays").getString("avilspinn", null));
        }
        assertEquals("0", coins());
    }

    @Test
    public void loadingDialogShowsTheLoadingImageAndCannotBeCancelled() throws Exception {
        prefs("adsunit").edit().putString("spinlimit", "1").commit();
        LuckyWheel wheel = start(LuckyWheel.class, new Intent());
        wheel.onBackPressed();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertFalse(shadowOf(loading).isCancelable());
        ImageView image = loading.findViewById(R.id.custom_loading_imageView);
        long end = System.currentTimeMillis() + 5000;
        // The image may be set from another thread. The loop therefore waits in real time, running
        // the main looper every 20 ms, for at most 5 s.
        while (image.getDrawable() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertNotNull(image.getDrawable());
    }
}
