/*
 * Checks that check-in pays once per day. 5 coins become 15, and a second press the same day
 * leaves 15 and shows the limit dialog. Moving the stored date back a week allows another 10,
 * giving 25.
 */
package com.evnevia.dailycash;

import static com.evnevia.dailycash.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DailyCheckinsTest {

    @Test
    public void checkInAddsTheRewardOnceADay() {
        prefs("Rewards").edit().putString("Coins", "5").commit();
        DailyCheckins checkins = start(DailyCheckins.class, new Intent());
        click(checkins, "Check In");
        assertEquals("15", coins());
        assertEquals("Congratulations you got 10 points", ShadowToast.getTextOfLatestToast());

        click(checkins, "Check In");
        assertEquals("15", coins());
        assertEquals("Out Of Limits", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // daysAgo formats dates the same way as the check-in code, so the stored value is compared
        // as the app would write it.
        prefs("checkin").edit().putString("checkin", LuckyWheelTest.daysAgo(7)).commit();
        click(checkins, "Check In");
        assertEquals("25", coins());
    }
}
