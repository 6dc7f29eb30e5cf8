/*
 * Runs a prize wheel screen that pays coins from a daily spin allowance kept in shared
 * preferences. onCreate reads ad unit ids from "adsunit" and resets the allowance when the date
 * changes. It then builds eight prize slices and wires the play button and the wheel to trySpin.
 * trySpin spends one spin and aims the wheel at a random slot; when the wheel stops, the
 * selected-item listener adds that slot's coins to the "Rewards" total and opens the redeem
 * dialog. Leaving by back press, redeem or an out-of-limits dialog goes through an interstitial
 * ad, and its dismissal or failure finishes the activity.
 */
package com.evnevia.dailycash;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import rubikstudio.library.LuckyWheelView;
import rubikstudio.library.model.LuckyItem;

public class LuckyWheel extends AppCompatActivity {

    private LuckyWheelView wheelView;
    /**
     * Eight slices in wheel order, labelled 0, 10, 20, 30, 40, 50, 60 and 100 coins; filled once
     * in onCreate and handed to the wheel view.
     */
    List<LuckyItem> prizes = new ArrayList<>();

    /**
     * dayPrefs is the "lastdays" file holding the last reset date and the remaining spin count
     * under "avilspinn"; adsPrefs is "adsunit", the source of ad unit ids and of the daily
     * "spinlimit".
     */
    SharedPreferences dayPrefs,adsPrefs;
    /**
     * The "SPINCHECK" file, where each spin records true under the currentDay key.
     */
    private SharedPreferences spinPrefs;
    private LoadingHelper helper;
    Dialog redeemDialog;
    private Calendar calendar;
    /**
     * Set twice: checkDayReset stores a yyyy-MM-dd string, then onCreate overwrites it with year,
     * zero-based month and day joined without separators, so spinPrefs keys use the second form.
     */
    private String currentDay;
    /**
     * Coins for the slot the wheel last stopped on, shown in the redeem dialog; it keeps its old
     * value if the listener gets a position outside 1 to 8.
     */
    private int wonCoins = 0;
    private TextView remainingText;
    private InterstitialAd interstitialAd;


    /**
     * Spends one spin if any remain. The "avilspinn" string must parse as a number: a negative
     * value or zero each shows an out-of-limits dialog, and any other value starts a spin.
     */
    private void trySpin() {
        AlertDialog.Builder mBuilder;
        // Negative counts get the completed-today message; exactly zero falls through to the final
        // else.
        if (Double.parseDouble(dayPrefs.getString("avilspinn", "")) <0) {
            mBuilder = new AlertDialog.Builder(this);
            mBuilder.setIcon(R.drawable.icon);
            mBuilder.setTitle("Out Of Limits");
            mBuilder.setMessage("\n\n             You have completed today task \n\n please wait And Check Tomorrow  ");
            mBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int which) {
                    // OK shows the loading overlay and starts the interstitial chain, which
                    // finishes this activity once the ad is dismissed or both ad networks fail.
                    showLoadingDialog();
                    loadFacebookInterstitial();
                }
            });
            mBuilder.setNegativeButton("", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {


                }
            });
            mBuilder.show();
        }

        else if (  Double.parseDouble(dayPrefs.getString("avilspinn","")) != 0) {


            // Truncates toward zero before decrementing, e.g. "2.5" becomes 2 and is stored back
            // as "1", so after one spin the stored form is an integer string.
            long remainingSpins = (long) Double.parseDouble(dayPrefs.getString("avilspinn", ""));
            remainingSpins -= 1;
            dayPrefs.edit().putString("avilspinn", String.valueOf(remainingSpins)).apply();
            // Random target from 1 to 8; the selected-item listener maps these same numbers to
            // prize values.
            int slotid = randomSlot();
            wheelView.startLuckyWheelWithTargetIndex(slotid);
            SharedPreferences.Editor spinEditor = spinPrefs.edit();
            spinEditor.putBoolean(currentDay, true);
            spinEditor.apply();
            // Disabled until LuckyItemSelected re-enables it; the wheel's own click listener
            // checks this flag, so a second spin can't start while the wheel is turning.
            findViewById(R.id.play).setEnabled(false);
            findViewById(R.id.play).setAlpha(0.5f);
            updateRemainingText();
        }
        else
        {
            // Reached only when the count is exactly zero.
            mBuilder = new AlertDialog.Builder(this);
            mBuilder.setIcon(R.drawable.icon);
            mBuilder.setTitle("Out Of Limits");
            mBuilder.setMessage("\n\n             You have not any spins    \n\n please wait And Check Tomorrow  ");
            mBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int which) {
                    showLoadingDialog();
                    loadFacebookInterstitial();
                }
            });
            mBuilder.setNegativeButton("", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {


                }
            });
            mBuilder.show();

        }
    }


    /**
     * Resets the allowance when the stored date differs from today's yyyy-MM-dd date, which
     * includes the first run when nothing is stored. adsPrefs must already be set, since the new
     * count is copied unchanged from its "spinlimit" string.
     */
    private void checkDayReset() {
        dayPrefs = this.getSharedPreferences("lastdays", MODE_PRIVATE);
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
        this.currentDay = day;
        if (!dayPrefs.getString("lastdays", "").equals(this.currentDay)) {
            // Two separate edits, each applied on its own; both write to the same "lastdays" file.
            dayPrefs.edit().putString("lastdays", currentDay).apply();
            dayPrefs.edit().putString("avilspinn", adsPrefs.getString("spinlimit","")).apply();
            updateRemainingText();
        }
    }



    /**
     * Uniform pick from 1 to 8: nextInt returning 0 gives slot 1, and 7 gives slot 8.
     */
    private int randomSlot() {
        Random random = new Random();
        final int[] slots = new int[]{1, 2, 3, 4, 5,6,7,8};
        return slots[random.nextInt(slots.length)];
    }

    /**
     * Number of turns before the wheel stops: nextInt(10) gives 0 to 9, so the result is 15 to 24.
     */
    private int randomRounds() {
        Random random = new Random();
        return random.nextInt(10) + 15;
    }


    /**
     * Second-chance interstitial from AdMob, tried when the Facebook one errors. It shows as soon
     * as it loads, and both closing it and failing to load finish the activity, so every exit path
     * ends this screen.
     */
    private void loadAdmobInterstitial(){
        final com.google.android.gms.ads.InterstitialAd interstitialAd = new com.google.android.gms.ads.InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(adsPrefs.getString("admobint",""));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();

            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError i) {
                finish();

            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                finish();

            }
        });
    }
    /**
     * Places a Facebook banner in banner_container; if it errors, an AdMob smart banner using the
     * "admobbanner" unit is added to the same container instead. Needs setContentView and adsPrefs
     * in place first.
     */
    private void loadBannerAd(){

        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this,  adsPrefs.getString("bad",""), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        com.facebook.ads.AdListener adListener = new com.facebook.ads.AdListener() {
            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                com.google.android.gms.ads.AdView  mAdView = new com.google.android.gms.ads.AdView(getApplicationContext());
                mAdView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                mAdView.setAdUnitId(adsPrefs.getString("admobbanner",""));
                adContainer.addView(mAdView);
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
        // Request an ad
        adView.loadAd(adView.buildLoadAdConfig().withAdListener(adListener).build());

    }

    /**
     * Starts the exit interstitial. It is kept in a field so the listener can show it on load;
     * dismissal finishes the activity, and any error hands over to loadAdmobInterstitial.
     */
    private void loadFacebookInterstitial(){
        interstitialAd = new InterstitialAd(this,  adsPrefs.getString("iad",""));
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                finish();


            }

            @Override
            public void onError(Ad ad, AdError adError) {
                loadAdmobInterstitial();

            }

            @Override
            public void onAdLoaded(Ad ad) {
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());

    }

    /**
     * Replaces helper with a fresh LoadingHelper and shows it while the exit ad loads.
     */
    private void showLoadingDialog() {
        this.helper = new LoadingHelper(this);

        this.helper.showLoading();


    }

    /**
     * Shows the raw "avilspinn" string: the spinlimit text as stored after a reset, or the
     * decremented integer after a spin.
     */
    private void updateRemainingText() {
        this.remainingText = this.findViewById(R.id.remain);
        this.remainingText.setText(dayPrefs.getString("avilspinn",""));
    }


    /**
     * Builds the result dialog showing wonCoins. Because it is not cancelable, bt_yes is the only
     * way out, and that path closes the dialog and then runs the exit interstitial, so a finished
     * spin ends this screen.
     */
    public void showRedeemDialog() {
        this.redeemDialog = new Dialog(this);
        this.redeemDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.redeemDialog.setContentView(R.layout.redeem);
        this.redeemDialog.setCancelable(false);
        // The same value is used as both the multiply and the add color of the background filter.
        int intColor1 = 15792383;
        this.redeemDialog.getWindow().getDecorView().getBackground().setColorFilter(new LightingColorFilter(intColor1, intColor1));
        TextView coins = this.redeemDialog.findViewById(R.id.coins);
        coins.setText(Integer.toString(this.wonCoins));
        this.redeemDialog.findViewById(R.id.bt_yes).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                LuckyWheel.this.dismissRedeemDialog(v);
                showLoadingDialog();
                loadFacebookInterstitial();

            }
        });

        // Facebook banner in the dialog's native_ad_container, loaded without a listener, so
        // unlike loadBannerAd it has no AdMob fallback.
        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, adsPrefs.getString("bad",""), com.facebook.ads.AdSize.BANNER_320_50);
        LinearLayout adContainer = this.redeemDialog.findViewById(R.id.native_ad_container);
        adContainer.addView(adView);

        // Request an ad
        adView.loadAd();


        this.redeemDialog.show();
    }

    /**
     * Calls the superclass back handling directly, skipping the interstitial that the
     * onBackPressed override starts.
     */
    public void backpress(View view) {
        super.onBackPressed();
    }

    public void dismissRedeemDialog(View v) {
        this.redeemDialog.dismiss();
    }

    /**
     * Back leaves through the interstitial chain instead of closing at once; the activity finishes
     * when the ad is dismissed or fails on both networks.
     */
    @Override
    public void onBackPressed() {

        showLoadingDialog();
        loadFacebookInterstitial();
    }

    /**
     * Order matters: adsPrefs is read by loadBannerAd and checkDayReset, and setContentView must
     * come before both because they look up views.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        adsPrefs = getSharedPreferences("adsunit", MODE_PRIVATE);

        // Checks the connection every second and leaves for the offline screen when there is none
        final  Handler handler = new Handler();
        // Keeps rescheduling itself; the isFinishing/isDestroyed check is what ends the loop.
        Runnable r = new Runnable() {
            public void run() {
                if (isFinishing() || isDestroyed()) {
                    return;
                }

                ConnectivityManager c = (ConnectivityManager) getApplicationContext()

                        .getSystemService(CONNECTIVITY_SERVICE);



                NetworkInfo n = c.getActiveNetworkInfo();

                if (n != null) {

                    // Both listed types just break, so any connected network counts as online.
                    switch (n.getType()) {

                        case ConnectivityManager.TYPE_WIFI:

                            break;









                        case ConnectivityManager.TYPE_MOBILE:

                            break;







                    }

                } else {
                    Intent i = new Intent(LuckyWheel.this, NoInternetActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(i);
                    finish();

                }


                // Still reposted after finish(); the next run then returns at the isFinishing
                // check.
                handler.postDelayed(this, 1000);

            }
        };

        handler.postDelayed(r, 1000);








        InputMethodManager imm = (InputMethodManager)
                getSystemService(INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard only when the input method reports it is accepting text.
        if(imm.isAcceptingText()) {

            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);

        }
        setContentView(R.layout.spin);


        loadBannerAd();
        // Resets the count on a new date; updateRemainingText then runs either way, because
        // checkDayReset only refreshes the text when it resets.
        checkDayReset();
        updateRemainingText();
        helper = new LoadingHelper(this);

        // Running coin balance, stored as a decimal string under "Coins" with "0" as the default.
        final SharedPreferences rewardsPrefs = getSharedPreferences("Rewards", MODE_PRIVATE);

        this.wheelView = this.findViewById(R.id.luckyWheel);

        // Tapping the wheel also spins, but only while play is enabled, meaning no spin is in
        // progress.
        this.wheelView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (findViewById(R.id.play).isEnabled()) {
                    LuckyWheel.this.trySpin();
                }
            }
        });
        // Each visit starts with play enabled, whatever state the last visit ended in.
        findViewById(R.id.play).setEnabled(true);
        findViewById(R.id.play).setAlpha(1.0f);
        this.calendar = Calendar.getInstance();
        int year = this.calendar.get(Calendar.YEAR);
        int month = this.calendar.get(Calendar.MONTH);
        int day = this.calendar.get(Calendar.DAY_OF_MONTH);
        // Overrides the yyyy-MM-dd value set by checkDayReset; Calendar.MONTH is zero-based, so
        // this key never matches the date stored in dayPrefs.
        this.currentDay = "" + year + month + day;
        spinPrefs = this.getSharedPreferences("SPINCHECK", MODE_PRIVATE);
        LuckyItem prize0 = new LuckyItem();
        prize0.topText = "0";
        prize0.color = Color.parseColor("#FFC400");
        this.prizes.add(prize0);
        LuckyItem prize10 = new LuckyItem();
        prize10.topText = "10";
        prize10.color = Color.parseColor("#FF3D00");
        this.prizes.add(prize10);
        LuckyItem prize20 = new LuckyItem();
        prize20.topText = "20";
        prize20.color = Color.parseColor("#752BEF");
        this.prizes.add(prize20);
        LuckyItem prize30 = new LuckyItem();
        prize30.topText = "30";
        prize30.color = ContextCompat.getColor(getApplicationContext(), R.color.Spinwell140);
        this.prizes.add(prize30);
        LuckyItem prize40 = new LuckyItem();
        prize40.topText = "40";
        prize40.color = Color.parseColor("#00ACC1");
        this.prizes.add(prize40);
        LuckyItem prize50 = new LuckyItem();
        prize50.topText = "50";
        prize50.color = Color.parseColor("#F50057");
        this.prizes.add(prize50);
        LuckyItem prize60 = new LuckyItem();
        prize60.topText = "60";
        prize60.color = Color.parseColor("#2979FF");
        this.prizes.add(prize60);

        LuckyItem prize100 = new LuckyItem();
        prize100.topText = "100";
        prize100.color = ContextCompat.getColor(getApplicationContext(), R.color.Spinwell140);
        this.prizes.add(prize100);






        this.wheelView.setData(this.prizes);

        this.wheelView.setRound(randomRounds());

        findViewById(R.id.play).setOnClickListener(new View.OnClickListener() {


            public void onClick(View v) {

                trySpin();
            }
        });

        // Runs when the wheel stops. Positions 1 to 8 map in prize-list order to 0, 10, 20, 30,
        // 40, 50, 60 and 100 coins.
        this.wheelView.setLuckyRoundItemSelectedListener(new LuckyWheelView.LuckyRoundItemSelectedListener() {
            public void LuckyItemSelected(int position) {
                if (position == 1) {
                    LuckyWheel.this.wonCoins = 0;
                }
                if (position == 2) {
                    LuckyWheel.this.wonCoins = 10;
                }
                if (position == 3) {
                    LuckyWheel.this.wonCoins = 20;
                }
                if (position == 4) {
                    LuckyWheel.this.wonCoins = 30;
                }

                if (position == 5) {
                    LuckyWheel.this.wonCoins = 40;
                }
                if (position == 6) {
                    LuckyWheel.this.wonCoins = 50;
                }
                if (position == 7) {
                    LuckyWheel.this.wonCoins = 60;
                }
                if (position == 8) {
                    LuckyWheel.this.wonCoins = 100;
                }


                // Adds the win to the stored balance, e.g. "120" plus 50 stores "170"; the stored
                // string must parse as an int.
                int totalCoins = Integer.parseInt(rewardsPrefs.getString("Coins", "0")) + LuckyWheel.this.wonCoins;
                SharedPreferences.Editor rewardsEdit = rewardsPrefs.edit();
                rewardsEdit.putString("Coins", String.valueOf(totalCoins));

                rewardsEdit.apply();
                // Re-enables spinning before the redeem dialog opens; the dialog, which can't be
                // cancelled, then holds the screen until bt_yes.
                LuckyWheel.this.findViewById(R.id.play).setEnabled(true);
                LuckyWheel.this.findViewById(R.id.play).setAlpha(1.0f);
                LuckyWheel.this.showRedeemDialog();

            }
        });
    }
}
