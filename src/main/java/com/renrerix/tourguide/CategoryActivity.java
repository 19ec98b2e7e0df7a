/*
 * Shows a grid of four fixed travel categories for the country passed in the "COUNTRY" intent
 * extra, and opens ListActivity with that country and the tapped category. Two parallel lists,
 * category_name and category_image, are filled in onCreate and read by the inner MyAdapter by
 * position, so they must stay the same length and in the same order. A banner ad sits hidden below
 * the grid until it finishes loading. The Up button and the Back key both end up in finish.
 */
package com.renrerix.tourguide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;

public class CategoryActivity extends AppCompatActivity {

    /**
     * Stays null when the intent has no "COUNTRY" extra, since getStringExtra returns null rather
     * than throwing, and that null is then passed on to ListActivity.
     */
    String COUNTRY = "";
    ArrayList<String> category_name = new ArrayList<>();
    ArrayList<Integer> category_image = new ArrayList<>();

    GridView gridView;
    MyAdapter myAdapter;
    private MaxAdView maxAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        try {
            COUNTRY = getIntent().getStringExtra("COUNTRY");
            getSupportActionBar().setTitle(COUNTRY);
        } catch (Exception e) {
            // Any exception from reading the extra or setting the title closes the screen at once,
            // because onBackPressed here only calls finish.
            onBackPressed();
        }

        maxAdView = findViewById(R.id.maxAdView);
        // Kept hidden so a failed load leaves no empty space; only onAdLoaded makes it visible,
        // and the failure callbacks just log.
        maxAdView.setVisibility(View.GONE);
        maxAdView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(final MaxAd ad) {
                Log.d("MaxAdView", "onAdExpanded");
            }

            @Override
            public void onAdCollapsed(final MaxAd ad) {
                Log.d("MaxAdView", "onAdCollapsed");
            }

            @Override
            public void onAdLoaded(final MaxAd ad) {
                Log.d("MaxAdView", "onAdLoaded");
                maxAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                Log.d("MaxAdViewBanner", "onAdDisplayed");
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                Log.d("MaxAdView", "onAdHidden");
            }

            @Override
            public void onAdClicked(final MaxAd ad) {
                Log.d("MaxAdView", "onAdClicked");
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                Log.d("MaxAdView", error.getMessage());
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                Log.d("MaxAdView", maxError.getMessage());
            }
        });
        // Load the first ad
        maxAdView.loadAd();

        // Cleared first so each list holds exactly the four entries below, index for index:
        // position 2 is "Poi" with category_poi.
        category_name.clear();
        category_image.clear();

        category_name.add("Accommodation");
        category_image.add(R.drawable.category_accommodation);

        category_name.add("Attraction");
        category_image.add(R.drawable.category_attraction);

        category_name.add("Poi");
        category_image.add(R.drawable.category_poi);

        category_name.add("Restaurant");
        category_image.add(R.drawable.category_restaurant);

        gridView = findViewById(R.id.gridViewCategory);
        myAdapter = new MyAdapter(this);
        gridView.setAdapter(myAdapter);
        myAdapter.notifyDataSetChanged();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getBaseContext(), ListActivity.class);
                intent.putExtra("COUNTRY", COUNTRY);
                // The extra is the shown label itself, so tapping position 3 sends "Restaurant" to
                // ListActivity.
                intent.putExtra("CATEGORY", category_name.get(position));
                logAndStartActivity(CategoryActivity.this, intent);
            }
        });

    }

    // Logs the call and starts the activity unless the intent is null
    private static void logAndStartActivity(CategoryActivity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/renrerix/tourguide/CategoryActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.empty_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, marking it handled; only the home (Up) item does anything.
        super.onOptionsItemSelected(item);
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        }

        return true;
    }

    @Override
    public void onDestroy() {
        if (maxAdView != null) {
            // Released before super.onDestroy so the banner stops its work with the activity.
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
        // Replaces the default back handling, so Back and Up both simply finish this activity.
        finish();
    }

    public class MyAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater layoutInflater;

        MyAdapter(Context context) {
            this.context = context;
            this.layoutInflater = LayoutInflater.from(this.context);
        }

        public int getCount() {
            // The count comes from category_name alone; category_image needs at least as many
            // entries or getView fails for the extra rows.
            return category_name.size();
        }

        public Object getItem(int position) {
            return category_name.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is and only its image and text are reset; a new row is
            // inflated without a parent.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.layout_category, null);
            }

            try {
                ImageView imageView = convertView.findViewById(R.id.imageViewLayoutCategory);
                imageView.setImageResource(category_image.get(position));

                TextView textView = convertView.findViewById(R.id.textViewLayoutCategory);
                textView.setText(category_name.get(position));
            } catch (Exception e) { }
            return convertView;
        }

    }
}
