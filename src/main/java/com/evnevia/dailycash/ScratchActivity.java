/*
 * Runs a scratch card that reveals a random reward of 1 to 50 coins, limited to a daily count kept
 * in the "lday" preferences, where "lday" holds the day of the last reset and "avilspinn" the
 * scratches left. checkDailyLimit resets the count from the "scratchlimit" ad setting on a new
 * day, or shows an out-of-limits dialog when none remain. Revealing the card opens the redeem
 * dialog, whose confirm button adds the reward to the "Coins" string in "Rewards", lowers the
 * count and shows a loading dialog plus a Facebook interstitial with an AdMob fallback. Closing or
 * failing the ad ends the activity.
 */
package com.evnevia.dailycash;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evnevia.dailycash.views.ScratchRelativeLayoutView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class ScratchActivity extends AppCompatActivity {

    Dialog redeemDialog;
    private SharedPreferences adsPrefs;
    /**
     * Set in onCreate before checkDailyLimit runs, since the out-of-limits AlertDialog is built
     * from it.
     */
    private ScratchActivity activityRef;
    SharedPreferences dayPrefs;
    private String today;
    /**
     * Drawn once per activity instance in onCreate, shown on the card and in the redeem dialog,
     * and added to the coin total on confirm.
     */
    int scratchReward;
    private InterstitialAd interstitialAd;
    LoadingHelper loadingHelper;
     private final String logTag = ScratchActivity.class.getSimpleName();


    /**
     * Compares the stored "lday" with today's date formatted as yyyy-MM-dd in the device time
     * zone; a different or missing day counts as a new day. On the same day "avilspinn" must hold
     * a number, since an empty or non-numeric value makes parseDouble throw.
     */
    private void checkDailyLimit() {
        dayPrefs = getSharedPreferences("lday", Context.MODE_PRIVATE);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Date d = Calendar.getInstance().getTime();
        today = sdf.format(d);
        if(dayPrefs.getString("lday", "").equals(today)) {
            // A remaining count below zero shows the out-of-limits dialog; its OK button starts
            // the loading dialog and interstitial, whose dismissal finishes the activity.
            if(Double.parseDouble(dayPrefs.getString("avilspinn","")) < 0) {
                AlertDialog.Builder b = new AlertDialog.Builder(activityRef);
                b.setIcon(R.drawable.icon);
                b.setTitle("Out Of Limits");
                b.setMessage("\n\n             You have completed today task \n\n please wait And Check Tomorrow  ");
                b.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        showLoadingDialog();
                        showFacebookInterstitial();
                    }});
                b.setNegativeButton("", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }});
                b.show();
            }
            // Same dialog for a count of exactly zero; the two tests exclude each other, so at
            // most one dialog appears.
            if(Double.parseDouble(dayPrefs.getString("avilspinn","")) == 0) {
                AlertDialog.Builder b = new AlertDialog.Builder(activityRef);
                b.setIcon(R.drawable.icon);
                b.setTitle("Out Of Limits");
                b.setMessage("\n\n             You have completed today task \n\n please wait And Check Tomorrow  ");
                b.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        showLoadingDialog();
                        showFacebookInterstitial();
                    }});
                b.setNegativeButton("", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }});
                b.show();
            }

        }else{
            // New day: record today and reset the remaining count to the "scratchlimit" string
            // from "adsunit" as is, so adsPrefs must already be loaded.
            dayPrefs.edit().putString("lday", today).apply();
            dayPrefs.edit().putString("avilspinn", adsPrefs.getString("scratchlimit","")).apply();
        }

        // Runs on both paths so the "remain" view shows the current stored count.
        updateRemainText();


    }

    /**
     * AdMob fallback used when the Facebook interstitial fails; it shows as soon as it loads and
     * finishes the activity whether loading fails or the user closes the ad.
     */
    private void showAdMobInterstitial() {
        final com.google.android.gms.ads.InterstitialAd adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(getApplicationContext());
        adMobInterstitial.setAdUnitId(adsPrefs.getString("admobint",""));
        adMobInterstitial.loadAd(new AdRequest.Builder().build());

        adMobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdOpened() {
            }
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                finish();
            }
            @Override
            public void onAdLoaded() {
                adMobInterstitial.show();
            }
            @Override
            public void onAdLeftApplication() {
            }
            @Override
            public void onAdClicked() {
            }
            @Override
            public void onAdClosed() {
                finish();
            }
        });
    }

    /**
     * Loads a Facebook interstitial with the unit id stored under "iad" and shows it once loaded,
     * after closing the loading dialog. Dismissal finishes the activity and a load error hands off
     * to showAdMobInterstitial.
     */
    private void showFacebookInterstitial() {
        interstitialAd = new InterstitialAd(this, adsPrefs.getString("iad",""));

        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {

            @Override
            public void onInterstitialDisplayed(Ad ad) {

                Log.e(logTag, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

                finish();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                showAdMobInterstitial();
            }

            @Override
            public void onAdLoaded(Ad ad) {

                Log.d(logTag, "Interstitial ad is loaded and ready to be displayed!");
                // loadingHelper must be non-null here, so every caller creates the loading dialog
                // in the same step as this request.
                loadingHelper.dismissDialog();
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {

                Log.d(logTag, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {

                Log.d(logTag, "Interstitial ad impression logged!");
            }
        };

        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());



    }

    /**
     * Replaces loadingHelper with a fresh helper each time, so only the most recent loading dialog
     * can be closed through it.
     */
    private void showLoadingDialog() {
            loadingHelper = new LoadingHelper(this);
            loadingHelper.showLoading();
    }

    private void updateRemainText() {
        TextView tv_remain = findViewById(R.id.remain);
        // Displays the stored count string verbatim; on a new day that is the "scratchlimit" value
        // as copied.
        tv_remain.setText(dayPrefs.getString("avilspinn",""));
    }

    /**
     * Builds a non-cancelable, untitled dialog showing scratchReward, with a Facebook banner from
     * the "bad" unit id inside it.
     */
    public void showRedeemDialog() {

        redeemDialog = new Dialog(ScratchActivity.this);
        redeemDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        redeemDialog.setContentView(R.layout.redeem);
        redeemDialog.setCancelable(false);
        // LightingColorFilter multiplies and then adds the same 0xF0F8FF color to the dialog
        // background, tinting it toward that light shade.
        redeemDialog.getWindow().getDecorView().getBackground().setColorFilter(new LightingColorFilter(0xF0F8FF, 0xF0F8FF));
        TextView coins = redeemDialog.findViewById(R.id.coins);
        coins.setText(String.valueOf(scratchReward));
        TextView btn_yes = redeemDialog.findViewById(R.id.bt_yes);

        btn_yes.setOnClickListener(view -> {
            dismissRedeemDialog(view);
            final SharedPreferences rewardsPrefs = getSharedPreferences("Rewards", Context.MODE_PRIVATE);
            // Coins are stored as a decimal string defaulting to "0"; for example "120" plus a
            // reward of 35 is written back as "155".
            final int currentCoins = Integer.parseInt(rewardsPrefs.getString("Coins", "0"));
            final int finalCoins = currentCoins + scratchReward;
            SharedPreferences.Editor editor = rewardsPrefs.edit();
            editor.putString("Coins", String.valueOf(finalCoins));
            editor.apply(); // coin added

            // The stored count is parsed as a double, truncated to long and then decremented, so
            // "5" becomes "4" and "3.0" becomes "2".
            dayPrefs.edit().putString("avilspinn", String.valueOf((long)Double.parseDouble(dayPrefs.getString("avilspinn","")) - 1)).apply();
            showLoadingDialog();
            showFacebookInterstitial();
        });

        final AdView adView = new AdView(this, adsPrefs.getString("bad",""), AdSize.BANNER_320_50);
        LinearLayout adContainer = redeemDialog.findViewById(R.id.native_ad_container);
        adContainer.addView(adView);
        adView.loadAd();


        redeemDialog.show();
    }

    /**
     * Restarts the screen with the same intent, giving a fresh card and reward; calling
     * super.onBackPressed skips the ad flow of the overridden onBackPressed.
     */
    public void backpress(View view) {
        super.onBackPressed();
        finish();
        startActivity(getIntent());
    }

    public void dismissRedeemDialog(View view) {
        redeemDialog.dismiss();
    }

    /**
     * A back press shows the interstitial and a loading dialog instead of leaving directly; the
     * activity ends when the ad is dismissed or both networks fail.
     */
    @Override
    public void onBackPressed() {
        showFacebookInterstitial();
        showLoadingDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Loaded before checkDailyLimit, which reads "scratchlimit" from it on a new day.
        adsPrefs = getSharedPreferences("adsunit",Context.MODE_PRIVATE);

        setContentView(R.layout.activity_scratch);

        dayPrefs = getSharedPreferences("lday", MODE_PRIVATE);

        ScratchRelativeLayoutView scratchCard = findViewById(R.id.scratch_card);
        scratchCard.setStrokeWidth(15);

        activityRef = this;

        // Runs before the reward is drawn, so the count is reset or the limit dialog shown as soon
        // as the screen opens.
        checkDailyLimit();

        // Facebook banner first; on error an AdMob smart banner with the "admobbanner" unit id is
        // added to the same container.
        AdView adView = new AdView(this, adsPrefs.getString("bad",""), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);

        AdListener adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(ScratchActivity.this.getApplicationContext());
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


        Random r = new Random();

        // nextInt(50) yields 0 to 49, so the reward ranges from 1 to 50.
        scratchReward = r.nextInt(50) + 1;
        TextView scratchText = findViewById(R.id.scratchtext);
        scratchText.setText(Integer.toString(scratchReward));
        scratchCard.setScratchView(R.layout.lyt_scratch);
        scratchCard.setRevealListener(new ScratchRelativeLayoutView.RevealListener() {
            @Override
            public void onRevealPercentChanged(ScratchRelativeLayoutView v, float percent) {

            }

            @Override
            public void onRevealed(ScratchRelativeLayoutView v) {
                // Checked again at reveal time, since the count may have reached zero; with none
                // left, checkDailyLimit shows the out-of-limits dialog instead of the redeem
                // dialog.
                if (Double.parseDouble(dayPrefs.getString("avilspinn", "")) > 0) {
                    showRedeemDialog();
                } else {
                    checkDailyLimit();
                }
            }
        });


    }
}
