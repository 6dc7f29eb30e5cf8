/*
 * Shows a web page from the "el" intent extra and, after the first page finishes loading, counts
 * down the seconds given in "es", adding the "ep" points to the "Coins" string in "Rewards" when
 * it reaches zero. A Timer ticks once a second and hands each tick to the UI thread, which lowers
 * remainingSeconds through savedSeconds and updates the timer text. A back press before the
 * countdown ends asks the user to stay or leave, and leaving cancels the countdown without a
 * reward. Banners come from Facebook with an AdMob fallback.
 */
package com.evnevia.dailycash;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eyalbira.loadingdots.LoadingDots;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;

import java.util.Timer;
import java.util.TimerTask;

public class WatchandEarn extends Activity {
    private int rewardPoints;
    SharedPreferences rewardsPrefs;
    LoadingDots loadingDots;
    private WebView webView;
    private TextView timerText;
    /**
     * One Timer per activity; the countdown schedules a TimerTask on it and ends by cancelling
     * only that task.
     */
    private final Timer timer = new Timer();
    /**
     * Holds the next countdown value; resetCountdown copies it into remainingSeconds.
     */
    private double savedSeconds = 0;
    /**
     * Stays 0 until the first page finishes, so a back press before then leaves at once.
     */
    private double remainingSeconds = 0;
    private TimerTask timerTask;
    private AlertDialog.Builder alertBuilder;
    /**
     * Counts finished page loads so the countdown starts only on the first one, not on later loads
     * in the same WebView.
     */
    long pageLoadCount = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {

        // Zero or negative remaining time means the countdown is done or not started, so the
        // activity simply finishes.
        if((remainingSeconds == 0) || (0 > remainingSeconds)){
            finish();
        }else{
            alertBuilder.setTitle("Alert");
            // Truncates for display: 12.0 remaining shows "Wait 12 seconds more".
            alertBuilder.setMessage("Wait "+String.valueOf((long)remainingSeconds).concat(" seconds more to get your Rewards"));
            alertBuilder.setPositiveButton("Stay Here", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            alertBuilder.setNegativeButton("Go Back", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancelling the task stops further ticks, so no reward is added after
                    // leaving.
                    timerTask.cancel();
                    finish();
                }
            });
            AlertDialog alert = alertBuilder.create();
            alert.show();

        }
    }

    /**
     * Reads the coin string with a "0" default, adds rewardPoints and writes the sum back through
     * apply.
     */
    private void addReward(){
        int currentCoins = Integer.parseInt(rewardsPrefs.getString("Coins", "0"));
        int finalCoins = currentCoins + rewardPoints;
        SharedPreferences.Editor editor = rewardsPrefs.edit();
        editor.putString("Coins", String.valueOf(finalCoins));
        editor.apply(); // coin added
    }

    private void loadPage(){

        Intent intent = getIntent();

        // The extras "el", "ep" and "es" come from the launching intent; "el" is the page to load.
        webView.loadUrl(intent.getStringExtra("el"));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                loadingDots.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                loadingDots.setVisibility(View.GONE);
                if (++pageLoadCount == 1) {
                    startTimer();
                }
                super.onPageFinished(view, url);
            }
        });
    }
    private void startTimer(){
        Intent intent = getIntent();
        // "ep" and "es" are decimal strings; points are truncated, so "12.7" gives 12, while
        // seconds keep their fraction until truncated for display.
        rewardPoints = (int) Double.parseDouble(intent.getStringExtra("ep"));
        remainingSeconds = Double.parseDouble(intent.getStringExtra("es"));
        timerText.setText(String.valueOf((long)remainingSeconds));

        timerTask = new TimerTask() {

            @Override
            public void run() {

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        // Ticks run at 0, 1000, 2000 ms and so on; with "es" = 3 the ticks show 2,
                        // 1 and 0, and the fourth tick, about three seconds in, adds the reward
                        // and cancels the task.
                        if((remainingSeconds == 0) || (0 > remainingSeconds)){
                            addReward();
                            Toast.makeText(WatchandEarn.this,"Congratulations you got " + rewardPoints + " points",Toast.LENGTH_SHORT).show();
                            timerTask.cancel();
                        }else{
                            savedSeconds = remainingSeconds - 1;
                            resetCountdown();
                        }

                    }
                });
            }
        };
        timer.scheduleAtFixedRate(timerTask, 0, 1000);
    }
    /**
     * Copies savedSeconds into remainingSeconds and shows it truncated; called from onCreate it
     * displays 0 before any page has loaded.
     */
    private void resetCountdown(){
        remainingSeconds = savedSeconds;
        timerText.setText(String.valueOf((long)remainingSeconds));
    }

    private void setupViews(){
        loadingDots = findViewById(R.id.loading);
        timerText = findViewById(R.id.textview1);
        webView = findViewById(R.id.webview1);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        alertBuilder = new AlertDialog.Builder(this);

        final SharedPreferences adsPrefs = getSharedPreferences("adsunit",Context.MODE_PRIVATE);

        // Facebook "bad" unit first, with an AdMob "admobbanner" smart banner added to the same
        // container on error.
        AdView adView = new AdView(this, adsPrefs.getString("bad",""), AdSize.BANNER_HEIGHT_50);

        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        AdListener adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(WatchandEarn.this.getApplicationContext());
                adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                adView.setAdUnitId(adsPrefs.getString("admobbanner",""));
                adContainer.addView(adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };

        // Request an ad
        adView.loadAd(adView.buildLoadAdConfig().withAdListener(adListener).build());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_earn);
        // Loaded before any page can finish, since addReward reads it when the countdown ends.
        rewardsPrefs = getSharedPreferences("Rewards", Context.MODE_PRIVATE);

        setupViews();
        loadPage();
        resetCountdown();

    }
}
