/*
 * Tests the scratch card screen by synthesizing touch drags over its scratch_card view. The first
 * test scratches a third of the card, then all of it. It checks that the prize dialog shows the
 * card's reward only past the reveal point, and only once. The second test checks the daily
 * scratch count kept in "lday" under "avilspinn", whose limit comes from "scratchlimit" in
 * "adsunit".
 */
package com.evnevia.dailycash;

import static com.evnevia.dailycash.LuckyWheelTest.daysAgo;
import static com.evnevia.dailycash.LuckyWheelTest.today;
import static com.evnevia.dailycash.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same moment, and dispatchTouchEvent routes the event as
        // a real touch would.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Drags a finger over the card in rows the given distance apart, to the given depth. */
    private static void drag(View card, float rowGap, float depth) {
        touch(card, MotionEvent.ACTION_DOWN, 0, 0);
        // Each row moves to the left edge and then across to the right edge, and between rows the
        // finger runs diagonally back. Example: depth 100 with a gap of 10 gives 11 rows, from y =
        // 0 to 100.
        for (float y = 0; y <= depth; y += rowGap) {
            touch(card, MotionEvent.ACTION_MOVE, 0, y);
            touch(card, MotionEvent.ACTION_MOVE, card.getWidth(), y);
        }
        touch(card, MotionEvent.ACTION_UP, card.getWidth(), depth);
        idle();
    }

    @Test
    public void scratchingOffTheLayerRevealsTheRewardAndOkAddsIt() {
        prefs("adsunit").edit().putString("scratchlimit", "2").commit();
        prefs("Rewards").edit().putString("Coins", "5").commit();
        ScratchActivity scratch = start(ScratchActivity.class, new Intent());
        assertEquals("2", ((TextView) scratch.findViewById(R.id.remain)).getText().toString());
        String reward = ((TextView) scratch.findViewById(R.id.scratchtext)).getText().toString();
        int value = Integer.parseInt(reward);
        assertTrue(reward, value >= 1 && value <= 50);
        View card = scratch.findViewById(R.id.scratch_card);
        assertTrue(card.getWidth() > 0);

        drag(card, 10, card.getHeight() / 3f);
        // A third of the rows stays below the reveal point, so no dialog appears yet.
        assertNull("a third of the card is not enough", ShadowDialog.getLatestDialog());
        drag(card, 10, card.getHeight());
        Dialog prize = ShadowDialog.getLatestDialog();
        assertEquals(reward, ((TextView) prize.findViewById(R.id.coins)).getText().toString());
        // Revealing only shows the prize; the coins change only when OK is pressed.
        assertEquals("5", coins());
        drag(card, 10, card.getHeight());
        assertSame("revealed once", prize, ShadowDialog.getLatestDialog());

        prize.findViewById(R.id.bt_yes).performClick();
        idle();
        assertEquals(String.valueOf(5 + value), coins());
        // OK also lowers the day's count from the limit of 2 to 1.
        assertEquals("1", prefs("lday").getString("avilspinn", null));
        assertTrue(scratch.isFinishing());
    }

    @Test
    public void scratchesResetOnANewDayAndRunOutAtZeroAndBelow() {
        prefs("adsunit").edit().putString("scratchlimit", "4").commit();
        prefs("lday").edit().putString("lday", daysAgo(7)).putString("avilspinn", "0").commit();
        start(ScratchActivity.class, new Intent());
        assertEquals("4", prefs("lday").getString("avilspinn", null));
        // A week-old day resets the count to 4 and shows no limit dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        for (String left : new String[]{"0", "-1"}) {
            prefs("lday").edit().putString("lday", today()).putString("avilspinn", left).commit();
            ScratchActivity scratch = start(ScratchActivity.class, new Intent());
            assertEquals(left, ((TextView) scratch.findViewById(R.id.remain)).getText().toString());
            ShadowAlertDialog.getLatestAlertDialog().cancel();
            View card = scratch.findViewById(R.id.scratch_card);
            drag(card, 10, card.getHeight());
            assertEquals("Out Of Limits", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
            // The limit alert is the newest dialog of any kind, so no prize dialog followed the
            // drag.
            assertSame(ShadowAlertDialog.getLatestAlertDialog(), ShadowDialog.getLatestDialog());
            // Clears recorded alerts so the next round's lookup finds only its own.
            ShadowAlertDialog.reset();
        }
    }
}
