/*
 * Lets the user subscribe with a name and email and, once subscribed, view and submit a monthly ad
 * report. onCreate reads the stored user from AdManagerDatabaseHandler. If isSubscribed is false,
 * the form is editable and the report panel hidden; otherwise the form is locked, the current
 * month's report is loaded, and the month picker, view-more and submit buttons are wired.
 * subscribe and submitReport post multipart form data through ApiInterfaceAdManager and handle the
 * reply in callbacks, with a blocking progress dialog meanwhile. submitReport sends whatever
 * userList, adminList and bonusList held after the last getReport.
 */
package com.renrerix.tourguide;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrerix.tourguide.ads.AdManagerDatabaseHandler;
import com.renrerix.tourguide.ads.AdManagerReportAdapter;
import com.renrerix.tourguide.ads.ApiClientAdManager;
import com.renrerix.tourguide.ads.ApiInterfaceAdManager;
import com.renrerix.tourguide.ads.Subscribe;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubscribeActivity extends AppCompatActivity {

    /**
     * Holds at most one dialog: showProgress dismisses any earlier one before replacing it, and
     * hideProgress dismisses whatever this holds.
     */
    private AlertDialog progressDialog;
    private EditText editTextName,editTextEmail;
    private Button buttonSave;

    private ConstraintLayout constraintLayoutReport;
    private Button buttonChooseMonth;
    private TextView textViewTotalImpression,textViewTotalClick,textViewTotalRevenue;
    private RecyclerView recyclerView;
    private Button buttonSubmitReport,buttonViewMore;

    private AdManagerDatabaseHandler adManagerDatabaseHandler;

    /**
     * Both arrays are indexed by the zero-based month, as Calendar.MONTH and DatePickerDialog give
     * it, so month 0 maps to January and 01.
     */
    private String[]    monthNameList  = {"January","February","March","April","May","June","July","August","September","October","November","December"};
    private String[]    monthCountList = {"01","02","03","04","05","06","07","08","09","10","11","12"};
    /**
     * Selected report month (zero-based) and year. They are set in onCreate and by the date
     * picker, and read by getReport and submitReport to build date ranges.
     */
    private int month = 0, year =0;

    /**
     * Records of the month last loaded by getReport. userList also feeds the list and totals, and
     * submitReport sends all three as JSON.
     */
    private ArrayList<AdManagerDatabaseHandler.ADS> userList = new ArrayList<>();
    private ArrayList<AdManagerDatabaseHandler.ADS> adminList = new ArrayList<>();
    private ArrayList<AdManagerDatabaseHandler.ADS> bonusList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Subscribe");
        getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        editTextName = findViewById(R.id.editTextName);
        editTextEmail = findViewById(R.id.editTextEmail);
        buttonSave = findViewById(R.id.buttonSave);

        constraintLayoutReport = findViewById(R.id.constraintLayoutReport);
        buttonChooseMonth = findViewById(R.id.buttonChooseMonth);
        recyclerView = findViewById(R.id.recyclerView);
        textViewTotalImpression = findViewById(R.id.textViewTotalImpression);
        textViewTotalClick = findViewById(R.id.textViewTotalClick);
        textViewTotalRevenue = findViewById(R.id.textViewTotalRevenue);
        buttonSubmitReport = findViewById(R.id.buttonSubmitReport);
        buttonViewMore = findViewById(R.id.buttonViewMore);

        adManagerDatabaseHandler = new AdManagerDatabaseHandler(this);

        // Name and email are shown whether or not the user has subscribed.
        AdManagerDatabaseHandler.User user = adManagerDatabaseHandler.getUser();
        this.editTextName.setText(user.NAME);
        this.editTextEmail.setText(user.EMAIL);

        boolean isSubscribed = adManagerDatabaseHandler.isSubscribed();

        // The report listeners are attached only in this branch, so an unsubscribed user never
        // reaches getReport or submitReport.
        if(isSubscribed){
            this.editTextName.setEnabled(false);
            this.editTextEmail.setEnabled(false);
            this.buttonSave.setEnabled(false);
            this.constraintLayoutReport.setVisibility(View.VISIBLE);

            // Starts on the current month; Calendar.MONTH is zero-based, matching the array
            // indexes.
            year = Calendar.getInstance().get(Calendar.YEAR);
            month = Calendar.getInstance().get(Calendar.MONTH);
            getReport();

            buttonChooseMonth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog opens on the selected year and month at day 1. The day the user
                    // picks is ignored.
                    DatePickerDialog datePickerDialog = new DatePickerDialog(SubscribeActivity.this,new DatePickerDialog.OnDateSetListener(){
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            month = monthOfYear;
                            // The listener's year parameter shadows the field, so the field is
                            // reached through SubscribeActivity.this.
                            SubscribeActivity.this.year = year;
                            getReport();
                        }
                    },year,month,1);
                    datePickerDialog.show();
                }
            });

            buttonViewMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(getBaseContext(),ReportActivity.class));
                }
            });

            buttonSubmitReport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submitReport();
                }
            });

            // The toast appears only to subscribed users, and only when appStatus returns false.
            if(!adManagerDatabaseHandler.appStatus()){
                Toast.makeText(getApplicationContext(),"Ads disabled due to invalid activity!",Toast.LENGTH_LONG).show();
            }

        }else{
            this.editTextName.setEnabled(true);
            this.editTextEmail.setEnabled(true);
            this.buttonSave.setEnabled(true);
            this.constraintLayoutReport.setVisibility(View.GONE);
        }

        // Attached in both branches, but the button is disabled when subscribed, so it only acts
        // for users who have not subscribed.
        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order, and the first failure shows its toast and stops: empty
                // name, name under three characters, empty email, then an email that fails the
                // pattern. Only input that passes all four reaches subscribe.
                if(editTextName.getText().toString().length() == 0){
                    Toast.makeText(getApplicationContext(),"Please enter your name!",Toast.LENGTH_SHORT).show();
                }else if(editTextName.getText().toString().length() < 3){
                    Toast.makeText(getApplicationContext(),"Please enter valid name!",Toast.LENGTH_SHORT).show();
                }else if(editTextEmail.getText().toString().length() == 0){
                    Toast.makeText(getApplicationContext(),"Please enter Email ID!",Toast.LENGTH_SHORT).show();
                }else if(!isValidEmail(editTextEmail.getText().toString())){
                    Toast.makeText(getApplicationContext(),"Please enter valid Email ID!",Toast.LENGTH_SHORT).show();
                }else {
                    subscribe();
                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.empty_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        super.onOptionsItemSelected(item);
        // Only the home id, the up arrow, leads to onBackPressed. The method always returns true,
        // so every selection counts as handled.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public static boolean isValidEmail(String target) {
        // Empty or null input fails before the pattern is tried; otherwise Android's EMAIL_ADDRESS
        // pattern must match the whole string.
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    //------------------------------------------------------
    //      APIs
    //------------------------------------------------------

    public void showProgress(){
        // Clears any open dialog first so two are never stacked. On the first call progressDialog
        // is still null, and hideProgress swallows the resulting exception.
        hideProgress();
        // Not cancelable, so the user stays blocked until a callback calls hideProgress.
        progressDialog = new AlertDialog.Builder(this)
                .setView(LayoutInflater.from(this).inflate(  R.layout.layout_progress_dialog, null))
                .setCancelable(false)
                .show();
    }

    public void hideProgress(){
        try {
            // Any exception, including one from a null dialog, is ignored, so this can be called
            // whether or not a dialog is showing.
            progressDialog.dismiss();
        }catch (Exception e){}
    }

    public void subscribe(){
        showProgress();
        // Each value is sent as a form-typed part under the key the service reads. The device
        // fields come from Build, and the token from AppConfig.
        HashMap<String, RequestBody> postData = new HashMap<>();
        postData.put("name", RequestBody.create(okhttp3.MultipartBody.FORM, editTextName.getText().toString()));
        postData.put("email", RequestBody.create(okhttp3.MultipartBody.FORM, editTextEmail.getText().toString()));
        postData.put("device", RequestBody.create(okhttp3.MultipartBody.FORM, Build.MANUFACTURER));
        postData.put("model", RequestBody.create(okhttp3.MultipartBody.FORM, Build.MODEL));
        postData.put("fcmToken", RequestBody.create(okhttp3.MultipartBody.FORM,AppConfig.FIREBASE_TOKEN ));
        postData.put("app", RequestBody.create(okhttp3.MultipartBody.FORM, "com.renrerix.tourguide" ));

        Call<Subscribe> call = ApiClientAdManager.getClient().create(ApiInterfaceAdManager.class).subscribe(postData);

        // Retrofit runs the request off the main thread and delivers onResponse or onFailure back
        // on it, so the callbacks can update views.
        call.enqueue(new Callback<Subscribe>() {
            @Override
            public void onResponse(Call<Subscribe> call, Response<Subscribe> response) {
                hideProgress();
                if(response.isSuccessful()){
                    try{
                        // A non-positive user id skips saving, yet the thank-you toast and finish
                        // still follow. A null body throws into the catch, which leaves the screen
                        // open.
                        if(response.body().getUserId() > 0){
                            AdManagerDatabaseHandler.User newUser = new AdManagerDatabaseHandler.User();
                            newUser.USER_ID = response.body().getUserId();
                            newUser.NAME = editTextName.getText().toString();
                            newUser.EMAIL = editTextEmail.getText().toString();
                            newUser.STATUS = response.body().getStatus();
                            newUser.APP_STATUS = response.body().getAppStatus();
                            // Stores the id returned by the service together with the name and
                            // email as typed and both status values.
                            adManagerDatabaseHandler.addUser(newUser);
                        }

                        Toast.makeText(getApplicationContext(),"Thank you for subscribing with us!",Toast.LENGTH_SHORT).show();
                        // Closing the screen means the locked form and report panel appear only
                        // when it is opened again.
                        finish();
                    }catch (Exception e){
                        Toast.makeText(getApplicationContext(),"Something went wrong!",Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(),"Something went wrong!",Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<Subscribe> call, Throwable t) {
                // Retrofit reaches this on network or conversion errors. HTTP error statuses
                // arrive in onResponse as unsuccessful responses instead.
                hideProgress();
                Toast.makeText(getApplicationContext(),"Please check connectivity!",Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getReport(){
        // Hidden first and shown again at the end only if the month has impressions.
        buttonSubmitReport.setVisibility(View.GONE);

        buttonChooseMonth.setText(monthNameList[month]+" "+String.valueOf(year));

        // Dates are yyyyMMdd numbers covering days 01 to 31 of the month. For March 2024 (month 2)
        // the range is 20240301 to 20240331, and Integer.valueOf turns each into the query
        // arguments.
        String startDate = String.valueOf(year)+monthCountList[month]+"01";
        String endDate = String.valueOf(year)+monthCountList[month]+"31";

        userList = adManagerDatabaseHandler.getUserReport(Integer.valueOf(startDate),Integer.valueOf(endDate));
        adminList = adManagerDatabaseHandler.getAdminReport(Integer.valueOf(startDate),Integer.valueOf(endDate));
        bonusList = adManagerDatabaseHandler.getBonusReport(Integer.valueOf(startDate),Integer.valueOf(endDate));

        RecyclerView.LayoutManager recyclerViewLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(recyclerViewLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        // Only userList is listed. The false argument is where ReportActivity passes true.
        recyclerView.setAdapter(new AdManagerReportAdapter(SubscribeActivity.this,userList,false));

        int impression=0;
        int click = 0;
        Double totalRevenue = 0.0;
        Double revenuePerImpression =0.0;
        // Unlike ReportActivity, each row adds its COUNT. Only Impression rows (any letter case)
        // add REVENUE, and every other TYPE adds to clicks.
        for(int i=0;i<userList.size();i++){
            if(userList.get(i).TYPE.equalsIgnoreCase("Impression")){
                impression+= userList.get(i).COUNT;
                totalRevenue+= userList.get(i).REVENUE;
            }else {
                click += userList.get(i).COUNT;
            }
        }

        textViewTotalImpression.setText("Impression: "+String.valueOf(impression));
        textViewTotalClick.setText("Click: "+String.valueOf(click));

        // Guards the division: with no impressions the ratio stays 0.0 and the grade is Bad.
        if(impression>0){
            revenuePerImpression = totalRevenue/impression;
        }

        // Grades revenue per impression from the highest threshold down. For example, 1.0 revenue
        // over 40 impressions gives 0.025, which fails 0.03 and lands on Very Good.
        if(revenuePerImpression >= 0.03){
            textViewTotalRevenue.setText("Grade: Excellent");
            textViewTotalRevenue.setTextColor(Color.parseColor("#113782"));
        }else if(revenuePerImpression>=0.025){
            textViewTotalRevenue.setText("Grade: Very Good");
            textViewTotalRevenue.setTextColor(Color.parseColor("#0e5900"));
        }else if(revenuePerImpression>=0.02){
            textViewTotalRevenue.setText("Grade: Good");
            textViewTotalRevenue.setTextColor(Color.parseColor("#427e05"));
        }else if(revenuePerImpression>=0.015){
            textViewTotalRevenue.setText("Grade: Average");
            textViewTotalRevenue.setTextColor(Color.parseColor("#987502"));
        }else if(revenuePerImpression>=0.01){
            textViewTotalRevenue.setText("Grade: Poor");
            textViewTotalRevenue.setTextColor(Color.parseColor("#8a3403"));
        }else{
            textViewTotalRevenue.setText("Grade: Bad");
            textViewTotalRevenue.setTextColor(Color.parseColor("#f44336"));
        }

        // Submitting is offered only for a month with at least one impression.
        if(impression>0){
            buttonSubmitReport.setVisibility(View.VISIBLE);
        }
    }

    public void submitReport(){
        showProgress();

        // The service receives the month as year-month-01, for example 2024-03-01 for March 2024.
        String selectedMonth = String.valueOf(year)+"-"+monthCountList[month]+"-01";

        // getUser supplies the USER_ID that subscribe stored through addUser.
        AdManagerDatabaseHandler.User user = adManagerDatabaseHandler.getUser();

        HashMap<String, RequestBody> postData = new HashMap<>();
        postData.put("userId", RequestBody.create(okhttp3.MultipartBody.FORM, String.valueOf(user.USER_ID)));
        postData.put("application", RequestBody.create(okhttp3.MultipartBody.FORM, "com.renrerix.tourguide"));
        postData.put("date", RequestBody.create(okhttp3.MultipartBody.FORM, selectedMonth));
        // Gson writes each list as a JSON array of its records. These are the lists as getReport
        // last loaded them for the same year and month.
        postData.put("userData", RequestBody.create(okhttp3.MultipartBody.FORM, new Gson().toJson(userList)));
        postData.put("adminData", RequestBody.create(okhttp3.MultipartBody.FORM, new Gson().toJson(adminList)));
        postData.put("bonusData", RequestBody.create(okhttp3.MultipartBody.FORM, new Gson().toJson(bonusList)));

        Call<Subscribe> call = ApiClientAdManager.getClient().create(ApiInterfaceAdManager.class).submitReport(postData);

        call.enqueue(new Callback<Subscribe>() {
            @Override
            public void onResponse(Call<Subscribe> call, Response<Subscribe> response) {
                hideProgress();
                if(response.isSuccessful()){
                    try{
                        // Only status 1 counts as accepted. The same yyyyMMdd range that getReport
                        // used goes to removeReport, and getReport then reloads the month so the
                        // totals and submit button reflect what remains.
                        if(response.body().getStatus() == 1){
                            String startDate = String.valueOf(year)+monthCountList[month]+"01";
                            String endDate = String.valueOf(year)+monthCountList[month]+"31";
                            adManagerDatabaseHandler.removeReport(Integer.valueOf(startDate),Integer.valueOf(endDate));
                            getReport();
                            Toast.makeText(getApplicationContext(),"Report submitted successfully!",Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(getApplicationContext(),"Something went wrong!",Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception e){
                        Toast.makeText(getApplicationContext(),"Something went wrong!",Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(),"Something went wrong!",Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<Subscribe> call, Throwable t) {
                // On network failure the local records are left as they were, so the same month
                // can be submitted again.
                hideProgress();
                Toast.makeText(getApplicationContext(),"Please check connectivity!",Toast.LENGTH_SHORT).show();
            }
        });
    }

}
