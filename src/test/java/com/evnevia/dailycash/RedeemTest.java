/*
 * Tests the store list and the Redeem screen against the database's "rstore" and "Redeem" nodes.
 * Redeem receives an option's fields as string extras, like those rstore sends. A request enters
 * details and an amount and presses the submit button, and requests() reads back every map pushed
 * under "Redeem". The checks cover the fields shown, the pushed map and new balance on success,
 * and each refusal.
 */
package com.evnevia.dailycash;

import static com.evnevia.dailycash.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RedeemTest {

    /**
     * maximum is a Long, as integer values read from Firebase are, so Redeem sees its string form
     * "80".
     */
    private static final Map<String, Object> PAYPAL = Map.of("type", "PayPal", "description", "Paid to your PayPal",
            "hint", "Your PayPal email", "minimum", "10", "maximum", 80L, "notice", "Paid within a week", "adress", "support@example.com");

    private static Redeem redeem(String coins) {
        prefs("Rewards").edit().putString("Coins", coins).commit();
        Intent intent = new Intent();
        PAYPAL.forEach((key, value) -> intent.putExtra(key, String.valueOf(value)));
        return start(Redeem.class, intent);
    }

    private static void request(Redeem redeem, String details, String amount) {
        ((EditText) redeem.findViewById(R.id.link)).setText(details);
        ((EditText) redeem.findViewById(R.id.quentity)).setText(amount);
        redeem.findViewById(R.id.button1).performClick();
        // Lets the database write and any dialog or toast settle before the caller checks them.
        idle();
    }

    private static List<HashMap<String, Object>> requests() {
        List<HashMap<String, Object>> found = new ArrayList<>();
        FirebaseDatabase.getInstance().getReference("Redeem").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                for (DataSnapshot child : snapshot.getChildren()) {
                    found.add(child.getValue(new GenericTypeIndicator<HashMap<String, Object>>() {
                    }));
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The single-value callback runs during this idle, and the list holds whatever the
        // callback collected by then.
        idle();
        return found;
    }

    private static String text(Redeem redeem, int id) {
        return ((TextView) redeem.findViewById(id)).getText().toString();
    }

    @Test
    public void storeListsTheOptionsAndOpensRedeemFilledIn() throws Exception {
        FirebaseDatabase.getInstance().getReference("rstore").child("paypal").setValue(PAYPAL);
        FirebaseDatabase.getInstance().getReference("rstore").child("paytm").setValue(Map.of("type", "Paytm", "minimum", "1"));
        rstore store = start(rstore.class, new Intent());
        ListView list = store.findViewById(R.id.listview1);
        assertEquals(2, list.getAdapter().getCount());
        // Rows follow key order, so "paytm" comes after "paypal".
        assertEquals("Paytm", list.getAdapter().getItem(1));

        list.performItemClick(null, 0, 0);
        Redeem redeem = (Redeem) next(store);
        assertEquals("Paid to your PayPal", text(redeem, R.id.des));
        assertEquals("Min:10", text(redeem, R.id.minimum));
        // The Long maximum shows as Max:80 through its string extra.
        assertEquals("Max:80", text(redeem, R.id.maximum));
        assertEquals("Paid within a week", text(redeem, R.id.textview2));
        assertEquals("support@example.com", text(redeem, R.id.textview4));
        assertEquals("Your PayPal email", ((EditText) redeem.findViewById(R.id.link)).getHint().toString());
        assertEquals("PayPal", redeem.getIntent().getStringExtra("type"));
    }

    @Test
    public void aValidRequestIsPushedAndLeavesTheCoins() {
        Redeem redeem = redeem("100");
        assertEquals("100", text(redeem, R.id.balance));
        request(redeem, "me@example.com", "50");

        List<HashMap<String, Object>> pushed = requests();
        assertEquals(1, pushed.size());
        assertEquals(Map.of("details", "me@example.com", "type", "PayPal", "dis", "pending for review",
                "status", "pending", "funds", "50"), pushed.get(0));
        // The amount is taken from the balance: 100 − 50 = 50.
        assertEquals("50", coins());
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Congragulations", shadowOf(done).getTitle().toString());
        assertEquals("Paid within a week", shadowOf(done).getMessage().toString());
    }

    @Test
    public void invalidRequestsAreRefused() {
        Redeem redeem = redeem("100");
        request(redeem, "", "50");
        // Empty details show the option's hint as the error.
        assertEquals("Your PayPal email", ((EditText) redeem.findViewById(R.id.link)).getError().toString());
        request(redeem, "me@example.com", "");
        // An empty amount gets the same error as an amount below the minimum.
        assertEquals("Please Enter Balance High then Minimum", ((EditText) redeem.findViewById(R.id.quentity)).getError().toString());

        request(redeem, "me@example.com", "10");
        // With 100 coins, an amount of 10 gets this toast rather than a field error.
        assertEquals("You Have Enough Balance", ShadowToast.getTextOfLatestToast());
        request(redeem, "me@example.com", "5");
        assertEquals("Please Enter Balance High then Minimum", ((EditText) redeem.findViewById(R.id.quentity)).getError().toString());

        // Clearing toasts first means a null below proves the over-maximum case shows none.
        ShadowToast.reset();
        request(redeem, "me@example.com", "81");
        assertNull(ShadowToast.getTextOfLatestToast());
        // 81 is one above the maximum of 80.
        assertEquals("Please Enter Balance Less then Max Limit", ((EditText) redeem.findViewById(R.id.quentity)).getError().toString());

        Redeem poor = redeem("40");
        request(poor, "me@example.com", "40");
        // A balance equal to the amount, 40 for 40, is refused as too low.
        assertEquals("You Have Low Points", ShadowToast.getTextOfLatestToast());

        // None of these attempts pushed a request or changed the last balance set.
        assertTrue(requests().isEmpty());
        assertEquals("40", coins());
    }
}
