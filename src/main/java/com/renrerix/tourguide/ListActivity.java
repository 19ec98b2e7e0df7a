/*
 * Lists the places fetched from the server for one country and category, and starts navigation to
 * a tapped place. onCreate reads the COUNTRY and CATEGORY extras, sets up a banner that stays
 * hidden until it loads, binds MyAdapter to four parallel lists, then enqueues one Retrofit
 * request. The Refresh handler moves the ViewSwitcher forward while the request is pending and
 * back when it ends. Each callback also calls loadAd, which uses AppConfig.INTERSTITIAL_POSITION
 * to decide whether to load a reward ad. Retrofit callbacks and Refresh messages both run on the
 * main thread, so the lists and views are only touched there.
 */
package com.renrerix.tourguide;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AppCompatActivity;

import com.renrerix.tourguide.ads.MaxRewardAd;
import com.renrerix.tourguide.retrofit.Api;
import com.renrerix.tourguide.retrofit.Data;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ListActivity extends AppCompatActivity {

    /**
     * Filled from the intent extras; both values are sent as the query, and CATEGORY also picks
     * each row's icon.
     */
    String COUNTRY = "", CATEGORY = "";

    MyAdapter myAdapter;
    ListView listView;

    DatabaseHandler databaseHandler;

    Retrofit retrofit;
    Api api;
    ViewSwitcher viewSwitcher;

    /**
     * Message codes for Refresh: LOADING moves the ViewSwitcher to its next child, and LOADED
     * moves it back.
     */
    private final int LOADED = 1;
    private final int LOADING = 2;

    /**
     * Parallel lists: index i of nameList, addressList, latList and lngList all describe the same
     * place and are appended together in onResponse. The adapter sizes itself from nameList, and
     * the click handler reads latList and lngList at the tapped position.
     */
    ArrayList<String> nameList = new ArrayList<>();
    ArrayList<String> addressList = new ArrayList<>();
    ArrayList<String> latList = new ArrayList<>();
    ArrayList<String> lngList = new ArrayList<>();
    ArrayList<String> numReviewsList = new ArrayList<>();
    ArrayList<String> reviewsList = new ArrayList<>();

    private MaxAdView maxAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // If reading the extras or setting the title throws, the screen closes instead of
        // continuing.
        try {
            COUNTRY = getIntent().getStringExtra("COUNTRY");
            CATEGORY = getIntent().getStringExtra("CATEGORY");
            getSupportActionBar().setTitle(COUNTRY + " (" + CATEGORY + ")");
        } catch (Exception e) {
            onBackPressed();
        }

        maxAdView = findViewById(R.id.maxAdView);
        // Kept GONE until onAdLoaded makes it visible, so a failed load takes up no layout space.
        maxAdView.setVisibility(View.GONE);
        maxAdView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd ad) {
                Log.d("MaxAdView", "onAdExpanded");
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
                Log.d("MaxAdView", "onAdCollapsed");
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                Log.d("MaxAdView", "onAdLoaded");
                maxAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                Log.d("MaxAdViewBanner", "onAdDisplayed");
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                Log.d("MaxAdView", "onAdHidden");
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                Log.d("MaxAdView", "onAdClicked");
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Log.d("MaxAdView", error.getMessage());
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                Log.d("MaxAdView", error.getMessage());
            }
        });
        maxAdView.loadAd();

        databaseHandler = new DatabaseHandler(this);

        listView = findViewById(R.id.listViewList);
        // The adapter starts empty and reads the shared lists on each getCount and getView call,
        // so later additions appear after notifyDataSetChanged.
        myAdapter = new MyAdapter(this);
        listView.setAdapter(myAdapter);
        myAdapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Builds a navigation URI from the stored coordinates. For example, lat "48.85"
                // and lng "2.35" give "google.navigation:q=48.85,2.35". setPackage limits the
                // intent to the Google Maps app.
                Uri gmmIntentUri = Uri.parse("google.navigation:q=" + latList.get(position) + "," + lngList.get(position));
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
            }
        });

        viewSwitcher = findViewById(R.id.viewSwitcherList);
        // Gson turns the JSON response body into the Data list declared by Api.
        retrofit = new Retrofit.Builder()
                .baseUrl(AppConfig.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        api = retrofit.create(Api.class);

        try {
            // Queued before the request so the switcher shows its next child while data loads;
            // each outcome below sends the matching LOADED.
            Refresh.sendEmptyMessage(LOADING);
        } catch (Exception e) {

        }

        Call<List<Data>> call = api.getDataList(COUNTRY, CATEGORY);
        call.enqueue(new Callback<List<Data>>() {
            @Override
            public void onResponse(Call<List<Data>> call, Response<List<Data>> response) {
                if(response.isSuccessful()) {
                    List<Data> data = response.body();
                    // Each Data item adds to all four lists in the same iteration, which keeps
                    // their indexes aligned.
                    for (int i = 0; i < data.size(); i++) {
                        nameList.add(data.get(i).getName());
                        addressList.add(data.get(i).getAddress());
                        latList.add(data.get(i).getLat());
                        lngList.add(data.get(i).getLng());
                    }
                    // Makes the list re-read the grown lists; rows appear only after this call.
                    myAdapter.notifyDataSetChanged();
                    try {
                        Refresh.sendEmptyMessage(LOADED);
                    } catch (Exception e) {

                    }
                } else {
                    // An unsuccessful HTTP status still sends LOADED so the switcher leaves its
                    // loading child, then shows an error toast.
                    try {
                        Refresh.sendEmptyMessage(LOADED);
                    } catch (Exception e) {

                    }
                    Toast.makeText(getApplicationContext(),R.string.error_somthing_went_wrong,Toast.LENGTH_SHORT).show();
                }
                loadAd();
            }
            @Override
            public void onFailure(Call<List<Data>> call, Throwable t) {
                // On a connection failure this still tries the ad load, restores the switcher and
                // reports the error.
                loadAd();
                try {
                    Refresh.sendEmptyMessage(LOADED);
                } catch (Exception e) {

                }
                Toast.makeText(getApplicationContext(),R.string.error_could_not_connect_to_server,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Adapter over the outer activity's lists; each row position is an index into them, and the
     * item id is that same position.
     */
    public class MyAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater layoutInflater;

        MyAdapter(Context ctx) {
            context = ctx;
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return nameList.size();
        }

        @Override
        public Object getItem(int position) {
            return nameList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is passed in and inflates a new one only when none
            // is.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.layout_list, null);
            }

            try {
                ImageView imageView = convertView.findViewById(R.id.imageViewLayoutList);
                // The icon is chosen by exact, case-sensitive matches on four category names; for
                // any other value no image is set here.
                if (CATEGORY.equals("Accommodation")) {
                    imageView.setImageResource(R.drawable.category_accommodation);
                } else if (CATEGORY.equals("Attraction")) {
                    imageView.setImageResource(R.drawable.category_attraction);
                } else if (CATEGORY.equals("Poi")) {
                    imageView.setImageResource(R.drawable.category_poi);
                } else if (CATEGORY.equals("Restaurant")) {
                    imageView.setImageResource(R.drawable.category_restaurant);
                }
                TextView name = convertView.findViewById(R.id.textViewLayoutListName);
                name.setText(nameList.get(position));
                TextView address = convertView.findViewById(R.id.textViewLayoutListAddress);
                // Html.fromHtml renders markup inside the address as styled text instead of
                // showing the tags.
                address.setText(Html.fromHtml(addressList.get(position)));
            } catch (Exception e) {

            }

            return convertView;
        }
    }

    /**
     * Created along with the activity on the main thread, so handleMessage runs there and may
     * touch views. One LOADING is sent, and each outcome sends one LOADED, so the switcher ends on
     * the child it started on.
     */
    Handler Refresh = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOADED:
                    viewSwitcher.showPrevious();
                    break;
                case LOADING:
                    viewSwitcher.showNext();
                    break;
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.empty_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // Returns true for every item, marking it handled even when it is not the home button.
        return true;
    }

    @Override
    public void onDestroy() {
        // Releases the banner before the activity's own teardown.
        if ( maxAdView != null )
        {
            maxAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Finishes explicitly before the default back handling; both onCreate's error path and the
        // home button go through here.
        this.finish();
        super.onBackPressed();
    }

    private void loadAd() {
        // Only a position of 0 loads the reward ad. A value of 3 or more is reset to 0 without
        // loading, so the next call loads, and 1 or 2 do nothing. For example, 3 becomes 0 here,
        // and the following call loads.
        if (AppConfig.INTERSTITIAL_POSITION == 0) {
            MaxRewardAd.load(this, "APL", true);
        } else {
            if (AppConfig.INTERSTITIAL_POSITION >= 3) {
                AppConfig.INTERSTITIAL_POSITION = 0;
            }
        }
    }

}
