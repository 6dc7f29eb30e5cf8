/*
 * Lists articles read from the Firebase "article" node and opens WatchandEarn for the one tapped.
 * loadArticles sets up a banner, the item click handler and a child listener. Any add, change or
 * removal under "article" triggers a single full read that rebuilds the articles list and a fresh
 * ArticleAdapter. onCreate also starts a one-second connectivity poll, and onDestroy detaches the
 * child listener registered in loadArticles.
 */
package com.evnevia.dailycash;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;

public class News extends AppCompatActivity {

    private final FirebaseDatabase database = FirebaseDatabase.getInstance();
    /**
     * Replaced, not mutated, on every reload; the click handler and the adapter both read
     * whichever list is current.
     */
    private ArrayList<HashMap<String, Object>> articles = new ArrayList<>();
    private final DatabaseReference articlesRef = database.getReference("article");
    private ListView articleList;
    /**
     * One intent reused for every tap; each tap overwrites the same extras before starting
     * WatchandEarn.
     */
    private final Intent resultIntent = new Intent();
    /**
     * Kept in a field so onDestroy can detach the exact listener added in loadArticles.
     */
    private ChildEventListener articleChecker;


    /**
     * Must run after setContentView, since it looks up banner_container and listview1.
     */
    private void loadArticles(){


        final SharedPreferences adsPrefs = getSharedPreferences("adsunit", MODE_PRIVATE);

        // Facebook banner first; onError below adds an AdMob banner with the "admobbanner" unit to
        // the same container.
        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this,  adsPrefs.getString("bad",""), com.facebook.ads.AdSize.BANNER_HEIGHT_50);

        LinearLayout adContainer = findViewById(R.id.banner_container);

        adContainer.addView(adView);

        AdListener adListener = new AdListener() {
            @Override
            public void onError(com.facebook.ads.Ad ad, AdError adError) {
                com.google.android.gms.ads.AdView mAdView = new com.google.android.gms.ads.AdView (getApplicationContext());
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

        adView.loadAd(adView.buildLoadAdConfig().withAdListener(adListener).build());


        this.articleList = this.findViewById(R.id.listview1);




        // Every article must hold title, points, link and seconds; each is sent as a string extra,
        // together with type "update".
        articleList.setOnItemClickListener((parent, view, position, id) -> {
            resultIntent.setClass(getApplicationContext(),WatchandEarn.class);
            resultIntent.putExtra("et", articles.get(position).get("title").toString());
            resultIntent.putExtra("ep", articles.get(position).get("points").toString());
            resultIntent.putExtra("el", articles.get(position).get("link").toString());

            resultIntent.putExtra("es", articles.get(position).get("seconds").toString());
            resultIntent.putExtra("type","update");
            startActivity(resultIntent);
        });

        // Any change under "article" reloads the whole list
        articleChecker = new ChildEventListener() {
            // A removal ignores the removed snapshot and re-reads the whole node.
            @Override
            public void onChildRemoved(DataSnapshot snapshot) {
                articlesRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // New list for each reload. A child that can't be converted throws, which
                        // ends the loop through the catch, so the list keeps only the articles
                        // read before it.
                        articles = new ArrayList<>();
                        try {
                            GenericTypeIndicator<HashMap<String, Object>> indicator = new GenericTypeIndicator<HashMap<String, Object>>() {
                            };
                            for (DataSnapshot child : dataSnapshot.getChildren()) {
                                HashMap<String, Object> article = child.getValue(indicator);
                                articles.add(article);
                            }

                        } catch (Exception x) {
                            x.printStackTrace();
                        }
                        // A new adapter each time, so notifyDataSetChanged only redraws what
                        // setAdapter already shows.
                        articleList.setAdapter(new ArticleAdapter(articles));
                        ((BaseAdapter) articleList.getAdapter()).notifyDataSetChanged();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

            }

            // On attach this fires once for each existing child, so at start the whole node is
            // read once per article.
            @Override
            public void onChildAdded(DataSnapshot snapshot, String previousChildKey) {
                articlesRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        articles = new ArrayList<>();
                        try {
                            GenericTypeIndicator<HashMap<String, Object>> indicator = new GenericTypeIndicator<HashMap<String, Object>>() {
                            };
                            for (DataSnapshot child : dataSnapshot.getChildren()) {
                                HashMap<String, Object> article = child.getValue(indicator);
                                articles.add(article);
                            }

                        } catch (Exception x) {
                            x.printStackTrace();
                        }
                        articleList.setAdapter(new ArticleAdapter(articles));
                        ((BaseAdapter) articleList.getAdapter()).notifyDataSetChanged();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            }

            // Reordering does not trigger a reload.
            @Override
            public void onChildMoved(DataSnapshot snapshot, String previousChildKey) {

            }

            @Override
            public void onChildChanged(DataSnapshot snapshot, String previousChildKey) {
                articlesRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        articles = new ArrayList<>();
                        try {
                            GenericTypeIndicator<HashMap<String, Object>> indicator = new GenericTypeIndicator<HashMap<String, Object>>() {
                            };
                            for (DataSnapshot child : dataSnapshot.getChildren()) {
                                HashMap<String, Object> article = child.getValue(indicator);
                                articles.add(article);
                            }

                        } catch (Exception x) {
                            x.printStackTrace();
                        }
                        articleList.setAdapter(new ArticleAdapter(articles));
                        ((BaseAdapter) articleList.getAdapter()).notifyDataSetChanged();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

            }

            // Cancellation is ignored, and the list keeps its last contents.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

        };

        // Registering starts the loading: nothing shows until the first onChildAdded read returns,
        // and an empty node leaves the list without an adapter.
        articlesRef.addChildEventListener(articleChecker);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news);

        final  Handler handler = new Handler();

        // Checks the connection every second and leaves for the offline screen when there is none
        Runnable r = new Runnable() {
            // No type check here: any active network counts as online, and the offline screen
            // opens with the default animation.
            public void run() {
                if (isFinishing() || isDestroyed()) {
                    return;
                }

                ConnectivityManager c = (ConnectivityManager) getApplicationContext()

                        .getSystemService(CONNECTIVITY_SERVICE);



                NetworkInfo n = c.getActiveNetworkInfo();

                if (n == null ) {

                    Intent i = new Intent(News.this, NoInternetActivity.class);
                    startActivity(i);
                    finish();

                }


                // Reposted even after finish(); the next run stops at the isFinishing check.
                handler.postDelayed(this, 1000);

            }
        };

        handler.postDelayed(r, 1000);

        // Called after setContentView so the view lookups in loadArticles find the layout.
        loadArticles();
    }

    @Override
    protected void onDestroy() {
        // Detaches the child listener so Firebase callbacks stop setting adapters on a destroyed
        // screen.
        articlesRef.removeEventListener(articleChecker);
        super.onDestroy();
    }
    /**
     * Row adapter over one snapshot of the articles; a row's position is its list index and also
     * serves as its item id.
     */
    public class ArticleAdapter extends BaseAdapter {

        ArrayList<HashMap<String, Object>> items = new ArrayList<>();

        public ArticleAdapter(ArrayList<HashMap<String, Object>> items) {

            this.items = items;

        }

        public int getCount() {

            return items.size();
        }

        public HashMap<String, Object> getItem(int position) {

            return items.get(position);

        }

        public long getItemId(int position) {

            return position;

        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            // Reuses the recycled row when one is passed in, and inflates waitem only for a new
            // row.
            View row = view;
            LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            if (row == null) {
                row = inflater.inflate(R.layout.waitem, null);


            }

            final TextView tvTitle = row.findViewById(R.id.title);
            final TextView tvTime = row.findViewById(R.id.seconds);
            final TextView tvCoin = row.findViewById(R.id.coin);
            // Reads from the activity's articles field, which is the list this adapter was built
            // with, so positions line up with items.
            tvTitle.setText((articles.get(position).get("title").toString()));
            tvTime.setText(articles.get(position).get("seconds").toString());
            tvCoin.setText(articles.get(position).get("points").toString());


            return (row);
        }
    }



}
