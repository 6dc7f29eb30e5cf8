/*
 * Home screen that shows the stored coin balance, sends button taps to other screens or to links
 * kept in preferences, and fills the page with ads. onCreate reads ad unit IDs and links from the
 * "adsunit" preferences, starts a connectivity poll that runs once a second, shows the "Coins"
 * value from the "Rewards" preferences, then loads a native ad and builds the exit dialog.
 * onPostResume reads the balance again, so changes written by other screens show on return. The
 * back button relies on initCloseAppDialog having run in onCreate, because it only shows the
 * dialog built there.
 */
package com.evnevia.dailycash;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.List;

public class NewwActivity extends AppCompatActivity {
    private TextView coinsView;
    /**
     * Written every second by the poll in onCreate: true when either the mobile or the Wi-Fi
     * network reports CONNECTED.
     */
    private boolean connected;
    private NativeAd nativeAd;
    private NativeAdLayout nativeAdContainer;
    public SharedPreferences rewardsPrefs;
    /**
     * The balance as the raw string from preferences, displayed as is without parsing; it is "0"
     * when no balance has been saved.
     */
    private String coins;
    private LinearLayout nativeAdView;
    private SharedPreferences adsPrefs;
    /**
     * Built once in initCloseAppDialog and shown by onBackPressed; it stays null until onCreate
     * has run.
     */
    Dialog closeDialog;

    /**
     * Requests a native ad for the unit ID stored under "nad". The ad is drawn only from the
     * onAdLoaded callback, and errors are ignored, so on failure the container stays empty.
     */
    private void loadNativeAd() {
        nativeAd = new NativeAd(this, adsPrefs.getString("nad", ""));
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Drops callbacks for any ad other than the one now held in nativeAd, for example
                // a stale load that finishes after a newer request has replaced the field.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }

                // Clears any earlier view registration before the views are bound again below.
                nativeAd.unregisterView();
                nativeAdContainer = findViewById(R.id.native_ad_container);
                LayoutInflater inflater = LayoutInflater.from(NewwActivity.this);
                // Inflated with attachToRoot false so the layout params come from the container,
                // then added explicitly on the next line.
                nativeAdView = (LinearLayout) inflater.inflate(R.layout.customnativead, nativeAdContainer, false);
                nativeAdContainer.addView(nativeAdView);

                LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
                AdOptionsView adOptionsView = new AdOptionsView(NewwActivity.this, nativeAd, nativeAdContainer);
                // Emptied first so that repeated loads leave a single AdChoices view at index 0.
                adChoicesContainer.removeAllViews();
                adChoicesContainer.addView(adOptionsView, 0);


                MediaView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
                TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
                TextView nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);
                nativeAdTitle.setText(nativeAd.getAdvertiserName());
                nativeAdBody.setText(nativeAd.getAdBodyText());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                // INVISIBLE rather than GONE keeps the button's space, so the layout does not
                // shift when an ad has no call to action.
                nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
                // Only the title and the call-to-action respond to taps; the body and social
                // context text are shown but not registered as clickable.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);

                nativeAd.registerViewForInteraction(
                        nativeAdView,
                        nativeAdMedia,
                        nativeAdIcon,
                        clickableViews);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        // Loading is asynchronous: this returns at once, and the listener above does all of the
        // rendering.
        nativeAd.loadAd(
                nativeAd.buildLoadAdConfig()
                        .withAdListener(nativeAdListener)
                        .build());
    }

    /**
     * Opens whatever URI is stored under "contact" through an ACTION_VIEW intent, and the system
     * chooses the app that handles it.
     */
    public void contact(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(adsPrefs.getString("contact", "")));
        startActivity(intent);
    }

    /**
     * These button handlers each start a screen by its class and pass no extras.
     */
    public void continueopen(View view) {
        startActivity(new Intent(getApplicationContext(), rstore.class));
    }

    public void dailyCheck(View view) {
        startActivity(new Intent(getApplicationContext(), DailyCheckins.class));
    }

    /**
     * Same ACTION_VIEW pattern as contact, using the URI stored under "how".
     */
    public void help(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(adsPrefs.getString("how", "")));
        startActivity(intent);
    }

    /**
     * Builds the exit confirmation dialog once and starts a banner ad inside it, so the ad may
     * already be loaded by the time back is pressed.
     */
    public void initCloseAppDialog() {
        closeDialog = new Dialog(this);
        closeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        closeDialog.setContentView(R.layout.dialog_go_back);

        TextView bt_cancel = closeDialog.findViewById(R.id.bt_cancel);
        bt_cancel.setOnClickListener(v -> closeDialog.dismiss());
        TextView bt_yes = closeDialog.findViewById(R.id.bt_yes);
        // Dismissing before finish() keeps the dialog window from outliving the activity.
        bt_yes.setOnClickListener(v -> {
            closeDialog.dismiss();
            finish();
        });

        // Tries a Facebook banner first, using the unit ID under "bad". On error, the listener
        // adds an AdMob banner for "admobbanner" to the same container and loads it.
        AdView adView = new AdView(this, adsPrefs.getString("bad", ""), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = closeDialog.findViewById(R.id.native_ad_container);
        adContainer.addView(adView);
        AdListener adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                com.google.android.gms.ads.AdView mAdView = new com.google.android.gms.ads.AdView(getApplicationContext());
                mAdView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                mAdView.setAdUnitId(adsPrefs.getString("admobbanner", ""));
                adContainer.addView(mAdView);
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        adView.loadAd(
                adView.buildLoadAdConfig()
                        .withAdListener(adListener)
                        .build());
    }

    public void luckyWheel(View view) {
        startActivity(new Intent(getApplicationContext(), LuckyWheel.class));
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behavior, so the activity closes only through the dialog's yes
        // button.
        closeDialog.show();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.neww);
        FirebaseApp.initializeApp(this);
        coinsView = findViewById(R.id.textViewCoins);
        adsPrefs = getSharedPreferences("adsunit", MODE_PRIVATE);
        // AdMob is initialised with the app ID from preferences before any fallback banner can
        // request an ad.
        MobileAds.initialize(this, adsPrefs.getString("admobapp", ""));
        final Handler networkCheckHandler = new Handler();
        // Never posted, so this check does not run.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ConnectivityManager cM = (ConnectivityManager)
                        getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cM.getActiveNetworkInfo();

                if (activeNetwork != null) {
                    activeNetwork.getType();
                    activeNetwork.getType();
                } else {
                    Intent intent = new Intent(NewwActivity.this, NoInternetActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    finish();

                }
                networkCheckHandler.postDelayed(this, 1000);
            }
        };
        // If an input is currently accepting text, this toggles the soft keyboard's visibility.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isAcceptingText()) {
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
        Handler handler = new Handler();
        // Polls connectivity every second by checking mobile and Wi-Fi separately and setting
        // connected when either one is CONNECTED.
        Runnable r = new Runnable() {
            public void run() {
                // Ends the loop by not re-posting once the activity is finishing or destroyed;
                // otherwise the handler would keep running and keep the activity referenced.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if ((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) || (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED)) {
                    connected = true;
                } else {
                    connected = false;

                }
                handler.postDelayed(this, 1000);
            }
        };
        // The first run comes one second after onCreate, so connected keeps its default false
        // until then.
        handler.postDelayed(r, 1000);
        rewardsPrefs = getSharedPreferences("Rewards", MODE_PRIVATE);
        // The balance is stored as a string, so a user with no saved balance sees "0".
        coins = rewardsPrefs.getString("Coins", "0");
        coinsView = findViewById(R.id.textViewCoins);
        coinsView.setText(coins);
        // Both calls run after adsPrefs is assigned above, because they read ad unit IDs from it.
        // initCloseAppDialog has to run here because onBackPressed shows the dialog it creates.
        loadNativeAd();
        initCloseAppDialog();
    }


    @Override
    public void onPointerCaptureChanged(boolean enabled) {
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Reads the balance again on every resume, so a new value written to "Coins" by another
        // screen, such as Redeem's deduction, appears on return.
        rewardsPrefs = getSharedPreferences("Rewards", MODE_PRIVATE);
        coins = rewardsPrefs.getString("Coins", "0");
        coinsView = findViewById(R.id.textViewCoins);
        coinsView.setText(coins);

    }


    public void scratchearn(View view) {
        startActivity(new Intent(getApplicationContext(), ScratchActivity.class));
    }



    /**
     * Same ACTION_VIEW pattern, using the URI stored under "clink".
     */
    public void ssubscribe(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(adsPrefs.getString("clink", "")));
        startActivity(intent);
    }

    public void startVideo(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Unlike the other link buttons, this one opens a fixed store URL rather than a value from
        // preferences.
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.evnevia.dailycash"));
        startActivity(intent);
    }

    public void visitandearn(View view) {
        startActivity(new Intent(getApplicationContext(), News.class));
    }
}
