/*
 * Tests the article list in News and the timed visit in WatchandEarn. Articles are written to the
 * "article" node before and while News runs, and list rows are read back through the adapter. A
 * tapped row's title, points, link and seconds become the extras et, ep, el and es. WatchandEarn's
 * countdown alone decides whether the points are paid.
 */
package com.evnevia.dailycash;

import static com.evnevia.dailycash.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    private static String title(ListView list, int position) {
        // Builds the row view from the adapter, so the text read is what a row would show.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void articlesAreListedReloadedOnChangeAndOpenVisitAndEarn() throws Exception {
        DatabaseReference articles = FirebaseDatabase.getInstance().getReference("article");
        articles.child("a1").setValue(Map.of("title", "First", "seconds", "20", "points", "5", "link", "https://example.com/1"));
        ActivityController<News> controller = Robolectric.buildActivity(News.class).setup();
        News news = controller.get();
        idle();
        ListView list = news.findViewById(R.id.listview1);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("First", title(list, 0));

        // points is a Long here, yet the extra ep must still arrive as the string "7".
        articles.child("a2").setValue(Map.of("title", "Second", "seconds", "1", "points", 7L, "link", "https://example.com/2"));
        idle();
        assertEquals(2, list.getAdapter().getCount());
        articles.child("a1").child("title").setValue("First, edited");
        idle();
        // Positions follow the a1, a2 key order, so the edited title stays at position 0.
        assertEquals("First, edited", title(list, 0));

        list.performItemClick(null, 1, 1);
        Intent intent = shadowOf(news).getNextStartedActivity();
        assertEquals(WatchandEarn.class.getName(), intent.getComponent().getClassName());
        assertEquals("Second", intent.getStringExtra("et"));
        assertEquals("7", intent.getStringExtra("ep"));
        assertEquals("https://example.com/2", intent.getStringExtra("el"));
        assertEquals("1", intent.getStringExtra("es"));

        controller.destroy();
        articles.child("a3").setValue(Map.of("title", "Third", "seconds", "1", "points", "1", "link", "https://example.com/3"));
        idle();
        // After destroy the listener is gone, so a3 never reaches the adapter.
        assertEquals("a closed list is not reloaded", 2, list.getAdapter().getCount());
    }

    private static WatchandEarn visit(String seconds) {
        WatchandEarn visit = start(WatchandEarn.class, new Intent().putExtra("el", "https://example.com/a")
                .putExtra("ep", "7").putExtra("es", seconds));
        WebView web = visit.findViewById(R.id.webview1);
        assertEquals("https://example.com/a", shadowOf(web).getLastLoadedUrl());
        // Robolectric's WebView loads nothing, so its client's page-finished callback is called by
        // hand.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://example.com/a");
        return visit;
    }

    /** Runs the main looper as the countdown's timer ticks, until the coins change or the time is up. */
    private static void waitForCoins(String coins, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Returns as soon as the balance differs from coins or the time is up, without failing.
        // Callers assert the value afterwards.
        while (coins().equals(coins) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            idle();
        }
    }

    @Test
    public void visitAddsThePointsOnlyWhenTheCountdownEnds() throws Exception {
        prefs("Rewards").edit().putString("Coins", "10").commit();
        WatchandEarn visit = visit("1");
        assertEquals("10", coins());
        waitForCoins("10", 5000);
        // A 1 s countdown adds ep to the balance: 10 + 7 = 17.
        assertEquals("17", coins());
        assertEquals("Congratulations you got 7 points", ShadowToast.getTextOfLatestToast());
        visit.onBackPressed();
        // Once the countdown has ended, back finishes at once with no dialog.
        assertTrue(visit.isFinishing());
    }

    @Test
    public void backBeforeTheEndAsksStayOrGoBack() throws Exception {
        WatchandEarn visit = visit("3");
        Thread.sleep(100);
        idle();
        visit.onBackPressed();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(alert).getMessage().toString().startsWith("Wait "));
        // Positive keeps the visit open, and negative, below, leaves it.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(visit.isFinishing());
        visit.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(visit.isFinishing());
        // Waits past the 3 s countdown to show that leaving early pays nothing.
        waitForCoins("0", 3500);
        assertEquals("no reward after going back", "0", coins());
    }
}
