/*
 * Shows a list of ad report rows in a RecyclerView, one layout per row. The detail flag, fixed
 * when the adapter is built, chooses both the layout and whether the count column shows the row's
 * day or its event count. Each row's revenue is shown only as a coloured rating word chosen by
 * revenue per event, never as the raw amount.
 */
package com.renrerix.tourguide.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrerix.tourguide.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class AdManagerReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<AdManagerDatabaseHandler.ADS> list;
    private Context context;

    private Boolean detail = false;
    /**
     * The only view type. getItemViewType is not overridden and returns 0 by default, so every
     * position matches this case.
     */
    private static final int ITEM = 0;

    public AdManagerReportAdapter(Context context, ArrayList<AdManagerDatabaseHandler.ADS> list, Boolean detail) {
        this.context = context;
        this.list = list;
        this.detail = detail;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder = null;
        // A viewType other than ITEM would return a null holder. With the default view type, that
        // never happens.
        switch (viewType) {
            case ITEM:
                viewHolder = getViewHolder(parent, inflater);
                break;
        }
        return viewHolder;
    }

    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        RecyclerView.ViewHolder viewHolder;
        if (detail)
            viewHolder = new ReportViewHolder(inflater.inflate(R.layout.layout_report_detail, parent, false));
         else
            viewHolder = new ReportViewHolder(inflater.inflate(R.layout.layout_report, parent, false));

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final AdManagerDatabaseHandler.ADS ads = list.get(position);

        switch (getItemViewType(position)) {
            case ITEM:
                final ReportViewHolder reportViewHolder = (ReportViewHolder) holder;

                try {
                    // Stored network names are shown under other display labels: AppLovin and
                    // APPLOVIN_E, AdColony and Unity each get a label of their own. The match
                    // ignores case. Any other name is shown as stored.
                    if (ads.NETWORK.equalsIgnoreCase("AppLovin") || ads.NETWORK.equalsIgnoreCase("APPLOVIN_E")) {
                        reportViewHolder.textViewNetwork.setText("Leadbolt");
                    } else if (ads.NETWORK.equalsIgnoreCase("AdColony")) {
                        reportViewHolder.textViewNetwork.setText("AdRoll");
                    } else if (ads.NETWORK.equalsIgnoreCase("Unity")) {
                        reportViewHolder.textViewNetwork.setText("Fyber");
                    } else {
                        reportViewHolder.textViewNetwork.setText(ads.NETWORK);
                    }

                    reportViewHolder.textViewCountry.setText(ads.COUNTRY);
                    reportViewHolder.textViewType.setText(ads.TYPE);


                    // In detail mode the count column shows the DATE key reordered as dd/MM/yy. If
                    // DATE is too short, it shows an empty string.
                    if (detail) {
                        try {
                            reportViewHolder.textViewCount.setText(ads.DATE.substring(6, 8) + "/" + ads.DATE.substring(4, 6) + "/" + ads.DATE.substring(2, 4));
                        } catch (Exception e) {
                            reportViewHolder.textViewCount.setText("");
                        }
                    } else
                        reportViewHolder.textViewCount.setText(String.valueOf(ads.COUNT));


                    // Grouped rows are averaged over their event count. For example, a sum of 0.05
                    // over 2 events gives 0.025, which rates "Very Good". Rows with COUNT 0, such
                    // as those from getUserReport(), are rated on their raw REVENUE.
                    Double revenuePerEvent = ads.REVENUE;
                    if (ads.COUNT > 0)
                        revenuePerEvent = ads.REVENUE / ads.COUNT;


                    // The thresholds run from the highest down, and each text comes with its own
                    // colour. Anything below 0.01, including zero or a negative value, rates
                    // "Bad".
                    if (revenuePerEvent >= 0.03) {
                        reportViewHolder.textViewRevenue.setText("Excellent");
                        reportViewHolder.textViewRevenue.setTextColor(Color.parseColor("#113782"));
                    } else if (revenuePerEvent >= 0.025) {
                        reportViewHolder.textViewRevenue.setText("Very Good");
                        reportViewHolder.textViewRevenue.setTextColor(Color.parseColor("#0e5900"));
                    } else if (revenuePerEvent >= 0.02) {
                        reportViewHolder.textViewRevenue.setText("Good");
                        reportViewHolder.textViewRevenue.setTextColor(Color.parseColor("#427e05"));
                    } else if (revenuePerEvent >= 0.015) {
                        reportViewHolder.textViewRevenue.setText("Average");
                        reportViewHolder.textViewRevenue.setTextColor(Color.parseColor("#987502"));
                    } else if (revenuePerEvent >= 0.01) {
                        reportViewHolder.textViewRevenue.setText("Poor");
                        reportViewHolder.textViewRevenue.setTextColor(Color.parseColor("#8a3403"));
                    } else {
                        reportViewHolder.textViewRevenue.setText("Bad");
                        reportViewHolder.textViewRevenue.setTextColor(Color.parseColor("#f44336"));
                    }

                } catch (Exception e) {
                }

                break;
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the five row views once per holder. Both layouts must provide all five ids, or the
     * matching field is null.
     */
    protected class ReportViewHolder extends RecyclerView.ViewHolder {
        private TextView textViewNetwork, textViewCountry, textViewType, textViewCount, textViewRevenue;

        public ReportViewHolder(View view) {
            super(view);

            this.textViewNetwork = view.findViewById(R.id.textViewNetwork);
            this.textViewCountry = view.findViewById(R.id.textViewCountry);
            this.textViewType = view.findViewById(R.id.textViewType);
            this.textViewCount = view.findViewById(R.id.textViewCount);
            this.textViewRevenue = view.findViewById(R.id.textViewRevenue);
        }
    }

    /**
     * Formats with at least one integer digit and exactly three decimals, so 0.0234 becomes
     * "0.023". The decimal separator follows the default locale.
     */
    public static String amount(Double amount) {
        DecimalFormat formatter = new DecimalFormat("#####0.000");
        return formatter.format(amount);
    }
}
