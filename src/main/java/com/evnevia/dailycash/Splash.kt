/*
 * Runs a first-launch intro or a splash screen: with no active network it hands off to
 * NoInternetActivity, otherwise it reads a "mode" flag from the "intro" preferences. While the
 * flag is "on" it shows four intro slides. Done or Skip sets the flag to "off" and relaunches this
 * activity. With the flag "off", it listens to the "DailyCash" database node, caches the remote
 * settings into the "adsunit" preferences and loads an interstitial ad. When that ad closes or
 * fails, it opens NewwActivity through the shared launchIntent.
 */
package com.evnevia.dailycash

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.github.appintro.AppIntro2
import com.github.appintro.AppIntroFragment
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.GenericTypeIndicator

class Splash : AppIntro2() {
    /**
     * Subclassing GenericTypeIndicator keeps the HashMap<String, Any> type parameters at runtime,
     * so DataSnapshot.getValue can return a typed map instead of an untyped object.
     */
    class SettingMapType: GenericTypeIndicator<HashMap<String,Any>>(){}
    private val database: FirebaseDatabase = FirebaseDatabase.getInstance()
    private val launchIntent: Intent = Intent()
    private val dailyCashRef: DatabaseReference = database.getReference("DailyCash")
    /**
     * Held as a field so onDestroy can detach the same listener instance that attachAdsListener
     * registered.
     */
    private var childListener: ChildEventListener? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val preferences = getSharedPreferences("intro", MODE_PRIVATE)
        val cm = applicationContext
            .getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = cm.activeNetworkInfo
        // A null activeNetworkInfo means no default network. The activity forwards to
        // NoInternetActivity and returns before any slides or database listener are set up.
        if (networkInfo == null) {
            val intent = Intent(this, NoInternetActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            startActivity(intent)
            finish()
            return
        }
        val mode = preferences.getString("mode", "on")
        // The default "on" means a fresh install, with nothing stored yet, sees the intro. Only
        // onDonePressed or onSkipPressed switch it to "off".
        if (mode == "on") {
            addSlide(
                AppIntroFragment.newInstance(
                    title = "Welcome!",
                    description = "Welcome in Daily Cash App ",
                    imageDrawable = R.drawable.welcome,
                    backgroundDrawable = R.drawable.back_slide1
                )
            )
            addSlide(
                AppIntroFragment.newInstance(
                    title = "Lucky Wheel",
                    description = "Earn Points Using Lucky Wheel",
                    imageDrawable = R.drawable.spinmain,
                    backgroundDrawable = R.drawable.back_slide2
                )
            )
            addSlide(
                AppIntroFragment.newInstance(
                    title = "Scratch ",
                    description = "Earn Points using Scratch card",
                    imageDrawable = R.drawable.scratch,
                    backgroundDrawable = R.drawable.back_slide3
                )
            )
            addSlide(
                AppIntroFragment.newInstance(
                    title = "Daily Rewards ",
                    description = "Earn Points Via Daily Checkin",
                    imageDrawable = R.drawable.dailycheckmain,
                    backgroundDrawable = R.drawable.ss
                )
            )
            setTransformer(com.github.appintro.AppIntroPageTransformerType.Parallax())
        } else {
            setContentView(R.layout.activity_splash_screen)
            // The listener is attached only in the splash branch, so the intro slides never
            // trigger a database read or an ad load.
            attachAdsListener()
        }
    }

    override fun onDestroy() {
        // Detaching here stops later child events from running callbacks that start activities or
        // write preferences after this activity is gone.
        childListener?.let { dailyCashRef.removeEventListener(it) }
        super.onDestroy()
    }

    override fun onDonePressed(currentFragment: Fragment?) {
        super.onDonePressed(currentFragment)
        val preferences = getSharedPreferences("intro", MODE_PRIVATE)
        preferences.edit().putString("mode", "off").apply()
        finish()
        // The stored mode is now "off", so restarting with the intent that launched this activity
        // takes the splash branch of onCreate on the next creation.
        startActivity(intent)
    }

    override fun onSkipPressed(currentFragment: Fragment?) {
        super.onSkipPressed(currentFragment)
        val preferences = getSharedPreferences("intro", MODE_PRIVATE)
        preferences.edit().putString("mode", "off").apply()
        finish()
        // Same steps as onDonePressed, so skipping the intro also hides it on every later launch.
        startActivity(intent)
    }

    private fun attachAdsListener() {
        childListener = object : ChildEventListener {
            override fun onChildRemoved(snapshot: DataSnapshot) {}
            override fun onChildChanged(snapshot: DataSnapshot, previousChildName: String?) {}
            override fun onCancelled(databaseError: DatabaseError) {}
            override fun onChildAdded(snapshot: DataSnapshot, previousChildName: String?) {
                // Firebase calls onChildAdded once for each existing child of "DailyCash" when the
                // listener is attached, and again for each child added later. Each call runs this
                // whole block. A child whose value is null makes the !! throw.
                val cloud = snapshot.getValue(SettingMapType())!!
                when (cloud["status"].toString()) {
                    "on" -> {
                        // Remote settings (ad units, limits, links) are cached locally
                        val share = getSharedPreferences("adsunit", MODE_PRIVATE)

                        // cloud[key].toString() turns a missing key into the literal string
                        // "null", and that string is what gets stored. For example, a child
                        // without "bad" stores "null" under "bad". The "channel" field is saved
                        // under the key "clink".
                        share.edit().putString("spinlimit", cloud["spinlimit"].toString()).apply()
                        share.edit().putString("bad", cloud["bad"].toString()).apply()
                        share.edit().putString("iad", cloud["iad"].toString()).apply()
                        share.edit().putString("nad", cloud["nad"].toString()).apply()
                        share.edit().putString("rewarded", cloud["rewarded"].toString()).apply()
                        share.edit().putString("contact", cloud["contact"].toString()).apply()
                        share.edit().putString("clink", cloud["channel"].toString()).apply()
                        share.edit().putString("how", cloud["how"].toString()).apply()
                        share.edit().putString("admobint", cloud["admobint"].toString()).apply()
                        share.edit().putString("admobbanner", cloud["admobbanner"].toString()).apply()
                        share.edit().putString("admobrevarded", cloud["admobrevarded"].toString()).apply()
                        share.edit().putString("admobapp", cloud["admobapp"].toString()).apply()
                        share.edit().putString("scratchlimit", cloud["scratchlimit"].toString()).apply()
                        // The interstitial placement ID comes from the child's "splash" field.
                        var interstitialAd = InterstitialAd(applicationContext, cloud["splash"].toString())
                        val interstitialAdListener: InterstitialAdListener = object : InterstitialAdListener {
                            override fun onInterstitialDisplayed(ad: Ad) {

                            }

                            override fun onInterstitialDismissed(ad: Ad) {
                                getLaunchIntent().setClass(
                                    applicationContext,
                                    NewwActivity::class.java
                                )
                                startActivity(getLaunchIntent())
                                finish()
                            }

                            override fun onError(ad: Ad, adError: AdError) {
                                // A failed load or display takes the user to NewwActivity just as
                                // a dismissal would, so an ad error never leaves the user stuck on
                                // the splash screen.
                                getLaunchIntent().setClass(applicationContext, NewwActivity::class.java)
                                startActivity(getLaunchIntent())
                                finish()

                            }

                            override fun onAdLoaded(ad: Ad) {
                                // The ad is shown as soon as it finishes loading. The next screen
                                // opens only after the user dismisses it, through
                                // onInterstitialDismissed.
                                interstitialAd.show()
                            }

                            override fun onAdClicked(ad: Ad) {

                            }

                            override fun onLoggingImpression(ad: Ad) {

                            }
                        }
                        val loadAdConfig = interstitialAd.buildLoadAdConfig()
                            .withAdListener(interstitialAdListener)
                            .build()
                        interstitialAd.loadAd(loadAdConfig)
                    }
                    else -> {
                        // Any status other than "on", including a missing one that reads as
                        // "null", closes the app with a toast instead of moving on.
                        Toast.makeText(this@Splash, "App Have Error Please Contact To The Admin", Toast.LENGTH_SHORT).show()
                        finish()
                    }
                }
            }

            override fun onChildMoved(snapshot: DataSnapshot, previousChildName: String?) {}
        }
        dailyCashRef.addChildEventListener(childListener!!)

    }



    /**
     * Both ad callbacks call setClass on this single Intent instance and then start it, so they
     * share one mutable intent rather than building new ones.
     */
    fun getLaunchIntent(): Intent {
        return launchIntent
    }

}
