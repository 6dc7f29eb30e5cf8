/*
 * Grants a fixed coin reward at most once per calendar day. checkIn is a click handler. It
 * compares today's date with the date stored in the "checkin" preferences. On a match it shows a
 * limit dialog. Otherwise it stores today and adds CHECKIN_REWARD to the string-valued balance in
 * "Rewards".
 */
package com.evnevia.dailycash;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DailyCheckins extends AppCompatActivity {

    /** Coins that one check-in adds. */
    private static final int CHECKIN_REWARD = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dailycheckins);
    }

    public void checkIn(View view) {
        SharedPreferences dayPrefs = getSharedPreferences("checkin", MODE_PRIVATE);
        // Locale.US keeps the yyyy-MM-dd digits the same across device languages. The day boundary
        // follows the device's default time zone.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
        // Only an exact match with today blocks. An empty store or any other date passes.
        if (dayPrefs.getString("checkin", "").equals(today)) {
            AlertDialog.Builder b = new AlertDialog.Builder(this);
            b.setIcon(R.drawable.icon);
            b.setTitle("Out Of Limits");
            b.setMessage("\n\n             You have completed today task \n\n please wait And Check Tomorrow  ");
            b.setPositiveButton("OK", null);
            b.show();
            return;
        }
        dayPrefs.edit().putString("checkin", today).apply();
        SharedPreferences rewardsPrefs = getSharedPreferences("Rewards", MODE_PRIVATE);
        // Coins are kept as a decimal string, and a missing balance counts as 0. Example: a stored
        // 5 becomes 15.
        int finalCoins = Integer.parseInt(rewardsPrefs.getString("Coins", "0")) + CHECKIN_REWARD;
        rewardsPrefs.edit().putString("Coins", String.valueOf(finalCoins)).apply();
        Toast.makeText(this, "Congratulations you got " + CHECKIN_REWARD + " points", Toast.LENGTH_SHORT).show();
    }
}
