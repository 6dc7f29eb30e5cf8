/*
 * Redemption form that takes an account detail and an amount. It checks the amount against limits
 * passed in the launching intent and against the locally stored coin balance, then pushes a
 * pending request under "Redeem" in Firebase Realtime Database and deducts the amount locally.
 * onCreate opens the preferences and the database reference and starts an interstitial and a
 * banner ad, then calls initViews and populateFields, which read intent extras such as "minimum",
 * "maximum", "hint" and "notice". A child listener is attached to the "Redeem" node in initViews
 * and removed in onDestroy. The balance exists only in the "Rewards" preferences, as a string
 * under "Coins".
 */
package com.evnevia.dailycash;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;

import java.util.HashMap;

public class Redeem extends AppCompatActivity {

    /**
     * Points at the "Redeem" child. It is set in onCreate before initViews, which attaches the
     * listener to it.
     */
    private DatabaseReference databaseReference;
    private TextView descriptionView, minimumView, maximumView;
    private EditText linkInput, quantityInput;
    private Button submitButton;
    /**
     * Balance string read once in onCreate for display; the submit check reads preferences again
     * instead of using this copy.
     */
    private String coins;
    public SharedPreferences rewardsPrefs;
    /**
     * Reused as the payload for each push and cleared right after setValue.
     */
    private HashMap<String, Object> redeemData = new HashMap<>();
    private AlertDialog.Builder dialogBuilder;
    /**
     * Kept in a field so that onDestroy can detach the same instance.
     */
    private ChildEventListener childEventListener;
    private InterstitialAd interstitialAd;
    private SharedPreferences adsPrefs;

    /**
     * Copies display text from intent extras into the views, so it must run after initViews has
     * looked the views up. The limits get a prefix, so a "minimum" of "100" shows as "Min:100".
     */
    private void populateFields() {
        SharedPreferences prefs = getSharedPreferences("m", MODE_PRIVATE);
        descriptionView.setText(getIntent().getStringExtra("description"));
        linkInput.setHint(getIntent().getStringExtra("hint"));
        minimumView.setText("Min:".concat(getIntent().getStringExtra("minimum")));
        maximumView.setText("Max:".concat(getIntent().getStringExtra("maximum")));
        TextView noticeView = findViewById(R.id.textview2);
        TextView addressView = findViewById(R.id.textview4);
        noticeView.setText(getIntent().getStringExtra("notice"));
        addressView.setText(getIntent().getStringExtra("adress"));
    }

    private void initViews(Bundle savedInstanceState) {
        descriptionView = findViewById(R.id.des);
        linkInput = findViewById(R.id.link);
        quantityInput = findViewById(R.id.quentity);
        minimumView = findViewById(R.id.minimum);
        maximumView = findViewById(R.id.maximum);
        submitButton = findViewById(R.id.button1);
        dialogBuilder = new AlertDialog.Builder(this);

        // Gives live feedback only: it marks the field with an error but does not block typing or
        // submission, and the submit handler repeats the checks.
        quantityInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                String enteredText = charSequence.toString();
                // Neither check runs while the field is empty. With a minimum of "100" and a
                // maximum of "1000", typing "50" sets the first error and "1500" sets the second.
                if (quantityInput.getText().toString().length() > 0 &&
                        Double.parseDouble(getIntent().getStringExtra("minimum")) >
                                Double.parseDouble(quantityInput.getText().toString())) {
                    quantityInput.setError("Please Enter Balance High then Minimum");
                }
                if (quantityInput.getText().toString().length() > 0 &&
                        Double.parseDouble(quantityInput.getText().toString()) >
                                Double.parseDouble(getIntent().getStringExtra("maximum"))) {
                    quantityInput.setError("Please Enter Balance Less then Max Limit");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Checks run in this order: detail present, amount present, amount at most the maximum,
        // amount strictly above the minimum, and amount strictly below the stored balance. An
        // amount above the maximum falls through with no message.
        submitButton.setOnClickListener(view -> {
            if (linkInput.getText().toString().length() > 0) {
                if (quantityInput.getText().toString().length() == 0) {
                    quantityInput.setError("Please Enter Balance High then Minimum");
                } else if (Double.parseDouble(quantityInput.getText().toString()) <= Double.parseDouble(getIntent().getStringExtra("maximum"))) {
                    if (Double.parseDouble(quantityInput.getText().toString()) > Double.parseDouble(getIntent().getStringExtra("minimum"))) {
                        // The balance is read again from preferences here, not from the coins
                        // field, and it must be greater than the amount, so a request for the
                        // whole balance is refused.
                        if (Double.parseDouble(quantityInput.getText().toString()) < Double.parseDouble(rewardsPrefs.getString("Coins", "0"))) {
                            redeemData = new HashMap<>();
                            redeemData.put("details", linkInput.getText().toString());
                            redeemData.put("type", getIntent().getStringExtra("type"));
                            redeemData.put("dis", "pending for review");
                            redeemData.put("status", "pending");
                            redeemData.put("funds", quantityInput.getText().toString());
                            // push() creates a new unique child key, so each submission becomes
                            // its own record; the write is not awaited.
                            databaseReference.push().setValue(redeemData);
                            redeemData.clear();
                            // show() does not block, so the balance update below still runs; the
                            // dialog's button then finishes the activity.
                            showCongratulationsDialog();
                            // Worked example: a balance of "500" and an amount of "150.5" give
                            // 349.5, which the long cast truncates, so "349" is stored.
                            double updatedBalance = Double.parseDouble(rewardsPrefs.getString("Coins", "0"))
                                    - Double.parseDouble(quantityInput.getText().toString());
                            SharedPreferences.Editor editor = rewardsPrefs.edit();
                            editor.putString("Coins", String.valueOf((long) updatedBalance));
                            editor.apply();
                        } else {
                            Toast.makeText(Redeem.this, "You Have Low Points", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(Redeem.this, "You Have Enough Balance", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // Uses the hint extra as the error message when the detail field is empty.
                linkInput.setError(getIntent().getStringExtra("hint"));
            }
        });

        // Attached to "Redeem" just below and detached in onDestroy; none of its callbacks store
        // anything in fields.
        childEventListener = new ChildEventListener() {
            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                new GenericTypeIndicator<HashMap<String, Object>>() {
                };
            }

            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                new GenericTypeIndicator<HashMap<String, Object>>() {
                };
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                GenericTypeIndicator<HashMap<String, Object>> indicator = new GenericTypeIndicator<HashMap<String, Object>>() {
                };
                dataSnapshot.getKey();
                HashMap<String, Object> updatedData = dataSnapshot.getValue(indicator);
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
            }
        };
        databaseReference.addChildEventListener(childEventListener);
    }

    /**
     * Requests a Facebook interstitial for the unit under "iad" and shows it as soon as it loads,
     * which is right after the screen opens. On error, an AdMob interstitial for "admobint" is
     * requested and likewise shown once it loads.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this, adsPrefs.getString("iad", ""));
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                com.google.android.gms.ads.InterstitialAd admobInterstitialAd =
                        new com.google.android.gms.ads.InterstitialAd(Redeem.this.getApplicationContext());
                admobInterstitialAd.setAdUnitId(adsPrefs.getString("admobint", ""));
                AdRequest adRequest = new AdRequest.Builder().build();
                admobInterstitialAd.loadAd(adRequest);
                admobInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdClosed() {
                    }

                    @Override
                    public void onAdLeftApplication() {
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                    }

                    @Override
                    public void onAdClicked() {
                    }

                    @Override
                    public void onAdLoaded() {
                        admobInterstitialAd.show();
                    }
                });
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

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }
        };
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());
    }

    /**
     * The builder is shared across calls, so the title, message and button are set again each
     * time; "Got It" closes the screen.
     */
    private void showCongratulationsDialog() {
        dialogBuilder.setTitle("Congragulations");
        dialogBuilder.setMessage(getIntent().getStringExtra("notice"));
        dialogBuilder.setIcon(R.drawable.icon);
        dialogBuilder.setNegativeButton("Got It", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });
        dialogBuilder.show();
    }

    /**
     * Bound from the layout; it calls the superclass back handling directly rather than the
     * override below.
     */
    public void backpress(View view) {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
    }

    /**
     * Finishes the activity directly instead of going through the default back handling.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Detaches the listener registered in initViews so the database stops delivering callbacks
        // to this destroyed activity.
        databaseReference.removeEventListener(childEventListener);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.aredeem);
        FirebaseApp.initializeApp(this);
        rewardsPrefs = getSharedPreferences("Rewards", MODE_PRIVATE);
        coins = rewardsPrefs.getString("Coins", "0");
        TextView coinsView = findViewById(R.id.balance);
        coinsView.setText(coins);
        // Must be set before initViews, which registers the child listener on this reference.
        databaseReference = FirebaseDatabase.getInstance().getReference().child("Redeem");
        adsPrefs = getSharedPreferences("adsunit", MODE_PRIVATE);
        // Initialised before the interstitial and banner load, so the AdMob fallbacks can request
        // ads.
        MobileAds.initialize(this, adsPrefs.getString("admobapp", ""));
        loadInterstitialAd();
        // Same fallback pattern as the interstitial: a Facebook banner under "bad" first, then on
        // error an AdMob "admobbanner" banner added to the same container.
        AdView adView = new AdView(this, adsPrefs.getString("bad", ""), AdSize.BANNER_HEIGHT_50);
        LinearLayout bannerContainer = findViewById(R.id.banner_container);
        bannerContainer.addView(adView);
        AdListener adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(getApplicationContext());
                adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                adView.setAdUnitId(adsPrefs.getString("admobbanner", ""));
                bannerContainer.addView(adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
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
        // initViews must come before populateFields, which writes into the views that initViews
        // looks up.
        initViews(bundle);
        populateFields();
    }
}
