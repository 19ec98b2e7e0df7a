/*
 * Home screen that shows a fixed grid of eight destinations and opens CategoryActivity for the one
 * tapped. onCreate builds an adaptive banner in code, keeps its container hidden until an ad
 * loads, and starts both the banner and a fullscreen ad only after the ad SDK reports it is
 * initialized. It fills two parallel lists of names and images for MyAdapter to render. It also
 * stores the messaging token in AppConfig asynchronously when one arrives. The options menu opens
 * the privacy policy, a share sheet with the store link, or SubscribeActivity.
 */
package com.renrerix.tourguide;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.renrerix.tourguide.ads.MaxFullscreenAd;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    /**
     * Created and initialized in onCreate; no other code in this class reads it.
     */
    private DatabaseHandler databaseHandler;

    /**
     * Parallel lists: the name at index i is drawn with the image at the same index, and the grid
     * order follows the order of the add calls.
     */
    ArrayList<String> country_name = new ArrayList<>();
    ArrayList<Integer> country_image = new ArrayList<>();

    GridView gridView;
    MyAdapter myAdapter;

    private MaxAdView maxAdView;
    private RelativeLayout bannerContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        bannerContainer = findViewById(R.id.bannerContainer);
        // Kept hidden until onAdLoaded shows it, so no banner space appears without an ad.
        bannerContainer.setVisibility(View.GONE);
        // The banner is built in code rather than taken from the layout, then placed inside
        // bannerContainer.
        maxAdView = new MaxAdView("YOUR_MAX_BANNER_AD_UNIT_ID", this);
        // The width fills the parent; the height is the adaptive banner height for this device,
        // converted from dp to pixels.
        maxAdView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppLovinSdkUtils.dpToPx(this, MaxAdFormat.BANNER.getAdaptiveSize(this).getHeight())));
        bannerContainer.addView(maxAdView);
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
                bannerContainer.setVisibility(View.VISIBLE);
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
        // Sets the mediation provider before initializeSdk is called.
        AppLovinSdk.getInstance(this).setMediationProvider( "max" );
        AppLovinSdk.initializeSdk(this, new AppLovinSdk.SdkInitializationListener()
            {
                @Override
                public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
                {
                    // Both loads wait for this callback, so no ad is requested before the SDK has
                    // finished initializing.
                    maxAdView.loadAd();
                    MaxFullscreenAd.load(MainActivity.this, "MAX", true);
                }
            }
        );

        databaseHandler = new DatabaseHandler(this);
        databaseHandler.initialize();

        // Cleared before filling so each name stays paired with its image by index.
        country_name.clear();
        country_image.clear();

        country_name.add("Amsterdam");
        country_image.add(R.drawable.country_amsterdam);
        country_name.add("Paris");
        country_image.add(R.drawable.country_paris);
        country_name.add("London");
        country_image.add(R.drawable.country_london);
        country_name.add("Barcelona");
        country_image.add(R.drawable.country_barcelona);
        country_name.add("Rome");
        country_image.add(R.drawable.country_rome);
        country_name.add("Berlin");
        country_image.add(R.drawable.country_berlin);
        country_name.add("Dubai");
        country_image.add(R.drawable.country_dubai);
        country_name.add("Tuscany");
        country_image.add(R.drawable.country_tuscany);

        gridView = findViewById(R.id.gridViewMain);
        myAdapter = new MyAdapter(this);
        gridView.setAdapter(myAdapter);
        myAdapter.notifyDataSetChanged();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the tapped name under the COUNTRY key, the same key ListActivity reads.
                Intent intent = new Intent(MainActivity.this.getBaseContext(), CategoryActivity.class);
                intent.putExtra("COUNTRY", country_name.get(position));
                startActivity(intent);
            }
        });

        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        // A failed request or a null token leaves AppConfig.FIREBASE_TOKEN as it
                        // was.
                        if (!task.isSuccessful())
                            return;
                        final String token = task.getResult();
                        if (token != null) {
                            AppConfig.FIREBASE_TOKEN = token;
                        }
                    }
                });
    }

    public class MyAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater layoutInflater;

        MyAdapter(Context ctx) {
            context = ctx;
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return country_name.size();
        }

        @Override
        public Object getItem(int position) {
            return country_name.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A row is inflated only when no recycled view is passed in; recycled rows are
                // rebound below.
                convertView = layoutInflater.inflate(R.layout.layout_country, null);
            }

            // If binding throws, the exception is swallowed and the row is returned as it stands.
            try {
                ImageView imageView = convertView.findViewById(R.id.imageViewLayoutCountry);
                imageView.setImageResource(country_image.get(position));
                TextView textView = convertView.findViewById(R.id.textViewLayoutCountry);
                textView.setText(country_name.get(position));
            } catch (Exception e) {

            }

            return convertView;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The result of super is ignored, and every item, handled or not, returns true.
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.actionPrivacyPolicy:
                Intent intentPrivacyPolicy = new Intent( Intent.ACTION_VIEW, Uri.parse("http://apps.example/privacy-policy.html"));
                startActivity(intentPrivacyPolicy);
                break;
            case R.id.actionShare:
                Intent intentShare = new Intent(Intent.ACTION_SEND);
                intentShare.setType("text/plain");
                String subject = getResources().getString(R.string.app_name);
                // The share text is the store listing link built from this app's package name.
                String body = "https://play.google.com/store/apps/details?id=" + getBaseContext().getPackageName();
                intentShare.putExtra(Intent.EXTRA_SUBJECT, subject);
                intentShare.putExtra(Intent.EXTRA_TEXT, body);
                startActivity(intentShare);
                break;
            case R.id.actionSubscribe:
                // SubscribeActivity opens on top without finishing this screen, so back returns to
                // the grid.
                Intent intentSubscribe = new Intent(getBaseContext(), SubscribeActivity.class);
                startActivity(intentSubscribe);
                break;
        }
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

}
