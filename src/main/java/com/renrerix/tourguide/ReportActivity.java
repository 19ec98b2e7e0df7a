/*
 * Shows every ad record returned by getUserReport in a vertical list, with totals of impression
 * and click records above it. onCreate loads the records once from AdManagerDatabaseHandler and
 * hands that list to AdManagerReportAdapter. It then counts the same list for the two totals. The
 * up arrow in the action bar leaves the screen through onBackPressed.
 */
package com.renrerix.tourguide;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrerix.tourguide.ads.AdManagerDatabaseHandler;
import com.renrerix.tourguide.ads.AdManagerReportAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ReportActivity extends AppCompatActivity {

    private TextView textViewTotalImpression,textViewTotalClick;
    private RecyclerView recyclerView;
    /**
     * Replaced in onCreate by the list from getUserReport, so the adapter and the totals both read
     * that one instance.
     */
    private ArrayList<AdManagerDatabaseHandler.ADS> list = new ArrayList<>();
    private AdManagerDatabaseHandler adManagerDatabaseHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Report");
        getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        recyclerView = findViewById(R.id.recyclerView);
        textViewTotalImpression = findViewById(R.id.textViewTotalImpression);
        textViewTotalClick = findViewById(R.id.textViewTotalClick);

        adManagerDatabaseHandler = new AdManagerDatabaseHandler(ReportActivity.this);

        list = adManagerDatabaseHandler.getUserReport();

        RecyclerView.LayoutManager recyclerViewLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(recyclerViewLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        // The true argument sets a mode in the adapter; SubscribeActivity builds the same adapter
        // with false.
        recyclerView.setAdapter(new AdManagerReportAdapter(ReportActivity.this,list,true));

        int impression=0;
        int click = 0;

        // Counts rows, not their COUNT values. Each row whose TYPE equals Impression in any letter
        // case adds one impression, and every other row, whatever its TYPE, adds one click. For
        // example, rows Impression, impression and Click give 2 and 1.
        for(int i=0;i<list.size();i++){
            if(list.get(i).TYPE.equalsIgnoreCase("Impression")){
                impression+=1;
            }else {
                click += 1;
            }
        }
        textViewTotalImpression.setText("Impression: "+String.valueOf(impression));
        textViewTotalClick.setText("Click: "+String.valueOf(click));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.empty_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        super.onOptionsItemSelected(item);
        // Only the home id, the up arrow enabled in onCreate, is acted on. Every item still
        // returns true, so a selection always counts as handled here.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }

    /**
     * Formats with at least one integer digit and exactly three decimals. For example, 0.5 gives
     * 0.500 and 12.3456 gives 12.346.
     */
    public static String amount(Double doubleValue){
        DecimalFormat formatter = new DecimalFormat("#####0.000");
        return formatter.format(doubleValue);
    }

}
