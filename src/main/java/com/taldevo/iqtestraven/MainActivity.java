/*
 * Shows the home screen of an IQ-test game: the player's level, an IQ estimate and a coin balance
 * above a paged list of groups. It also grants a daily login coin reward that grows with a streak
 * of consecutive days, and handles Google Play Games sign-in and leaderboard submission. onCreate
 * reads the groups, level and progress from the launching intent, then setup fills the views,
 * builds the pager, restores the saved page and computes the daily reward, and after that
 * compatibilita_grafica sizes the views from the screen dimensions. A preferences listener, active
 * from onResume to onPause, calls updateUI to refresh the coin display and to spot a
 * rewarded-video payout. Most state sits in static fields, so static helpers such as updateBudget
 * and aggiornaRanking can reach it without an instance.
 */
package com.taldevo.iqtestraven;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.EventsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.taldevo.iqtestraven.object.Gruppo;
import com.taldevo.iqtestraven.utils.ADMob_Utility;
import com.taldevo.iqtestraven.utils.AppPreferences;
import com.taldevo.iqtestraven.utils.Costanti;
import com.taldevo.iqtestraven.utils.Costanti_RicompenseCosti;
import com.taldevo.iqtestraven.utils.CustomDialogClass;
import com.taldevo.iqtestraven.utils.CustomDialogClass_RateApp;
import com.taldevo.iqtestraven.utils.CustomDialogClass_WatchVideo;
import com.taldevo.iqtestraven.utils.CustomDialogClass_WinCoins;
import com.taldevo.iqtestraven.utils.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class MainActivity extends AppCompatActivity {

    //google play
    private static LeaderboardsClient mLeaderboardsClient;
    /**
     * Filled by onConnected from the signed-in account and set back to null by onDisconnected.
     */
    private AchievementsClient mAchievementsClient;
    private PlayersClient mPlayersClient;
    private EventsClient mEventsClient;
    private static final String TAG = "TanC";

    // Request codes
    // achievements and scores.
    private static final int RC_UNUSED = 5001;
    // sign-in
    private static final int RC_SIGN_IN = 9001;

    /**
     * Rebuilt by setup_ranking on every onCreate, with the default games sign-in options.
     */
    private static GoogleSignInClient mGoogleSignInClient = null;

    /**
     * Holds the most recently created instance, so callbacks can get a Context from it:
     * signInSilently uses it for the network check and setup for the preferences.
     */
    private static Activity activity;

    private ImageView logo;
    private TextView txt_livello;
    private TextView txt_label_livello;
    private ImageView img_level;

    /**
     * Static so setup can write the IQ label and compatibilita_grafica can size it; it points at
     * the views of the latest instance.
     */
    private static TextView txt_progress;

    //COINS
    private LinearLayout layo_budget;
    private ImageView img_coins;
    /**
     * Static because the static updateBudget writes to it; its text also serves as the previous
     * balance that updateUI parses back into a number.
     */
    private static TextView txt_budget;

    /**
     * Shared by the static helpers; it supplies coins, screen size, scaled density and the
     * percentage-to-IQ conversion used throughout.
     */
    private static Utility utility;
    private static ADMob_Utility adMob_utility;
    private static SharedPreferences sharedPreferences;

    private ViewPager viewPager;

    ViewPager.OnPageChangeListener viewListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Created in setup; onConnected and onDisconnected call it, so they depend on setup having run
     * first, which holds because sign-in starts from onResume.
     */
    private SlideAdapterMain slideAdapterMain;

    //DATI
    private static int level;
    /**
     * Drives the IQ label through percentage_to_qi; the same value gates the rate-app prompt
     * (above 5) and the first-login reward (below 0.1).
     */
    private static float progresso_totale;
    private static ArrayList<Gruppo> listGruppi;

    /**
     * Kept in a field because SharedPreferences holds listeners only weakly; without a strong
     * reference the listener could be collected and stop firing.
     */
    private static SharedPreferences.OnSharedPreferenceChangeListener shared_listener;

    //////////////////*****************METODI**********************///////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: the intent extras must be read before setup, which uses level,
        // progress and the groups, and setup must run before compatibilita_grafica and the
        // listener registration, because it assigns viewPager and sharedPreferences.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setTitle(getString(R.string.app_name));
        activity = this;

        utility = new Utility(this);
        adMob_utility = new ADMob_Utility(this);

        setup_ranking();

        level = 0;
        progresso_totale = 0;

        logo = findViewById(R.id.logo);

        img_level = findViewById(R.id.img_level);
        txt_label_livello = findViewById(R.id.txt_label_livello);
        txt_livello = findViewById(R.id.txt_livello);

        //***PROGRESSO****
        txt_progress = findViewById(R.id.txt_progress);

        //COINS
        layo_budget = findViewById(R.id.layo_budget);
        img_coins = findViewById(R.id.img_coins);
        txt_budget = findViewById(R.id.txt_budget);

        showCoinAlert(layo_budget);
        showCoinAlert(img_coins);
        showCoinAlert(txt_budget);

        //riceve i dati di partenza
        Intent intent = getIntent();
        // With no "listGruppi" extra, level and progress stay at 0 and listGruppi keeps whatever
        // an earlier instance left in the static field.
        if (intent.hasExtra("listGruppi")) {
            Bundle bundle = intent.getBundleExtra("listGruppi");

            listGruppi = (ArrayList<Gruppo>) bundle.getSerializable("listGruppi");

            level = intent.getExtras().getInt("level");
            progresso_totale = intent.getExtras().getFloat("progresso_totale");
        }


        //***** Setup
        setup();

        //****************** Gesto grafica
        compatibilita_grafica();

        // The rate prompt is checked before the launch count is incremented, so the count it reads
        // is the value from earlier launches.
        if (progresso_totale > 5) {
            showRateAppDialogIfNeeded();

            AppPreferences.getInstance(getApplicationContext()).incrementLaunchCount();
        }

        // Any change to these preferences, including the coin balance written by the daily reward
        // or a rewarded ad, refreshes the coin display through updateUI.
        shared_listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                updateUI();
            }
        };
        sharedPreferences.registerOnSharedPreferenceChangeListener(shared_listener);


        setOnLevelListener(img_level);
        setOnLevelListener(txt_label_livello);
        setOnLevelListener(txt_livello);
    }

    /**
     * Tapping the level image or its labels jumps the pager back to its first page.
     */
    private void setOnLevelListener(View v) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });
    }

    /**
     * Static so other screens and dialogs can ask for a fresh rewarded ad through the shared
     * ADMob_Utility.
     */
    public static void loadADMob() {
        adMob_utility.reloadRewardedAd();
    }

    /**
     * Compares the balance now on screen with the stored one: if they differ by exactly the
     * rewarded-video amount for the current level, the gain came from a rewarded ad, so the win
     * dialog opens before the label is updated.
     */
    private void updateUI() {
        int coins = utility.getCoins();

        // An empty label is first filled with the current balance, so the parse below has a number
        // to read.
        if (txt_budget.getText().toString().equalsIgnoreCase(""))
            updateBudget(coins);

        int coins_prev;

        // Reverses the "k" format of updateBudget. For example, "1234.5k" splits into "1234" and
        // "5", giving 1234*1000 + 5*10^(3-1) = 1234500.
        if (txt_budget.getText().toString().contains("k")) {
            String s = txt_budget.getText().toString();
            s = s.replaceAll("k", "");
            String[] split = s.split("\\.");
            coins_prev = Integer.parseInt(split[0]) * 1000 + Integer.parseInt(split[1]) * (int) Math.pow(10, (3 - split[1].length()));
        } else {
            try {
                coins_prev = Integer.parseInt(txt_budget.getText().toString());
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().
                        setCustomKey("txt_budget", "txt_budget: " + txt_budget.getText().toString());
                coins_prev = Integer.parseInt(txt_budget.getText().toString());
            }
        }

        // Example: if the label showed 500, the stored balance is 550 and getRewardedCoins(level)
        // is 50, then 500 == 550-50 and the dialog opens.
        if (coins_prev == coins - Costanti_RicompenseCosti.getRewardedCoins(level)) {
            CustomDialogClass_WinCoins winCoins = new CustomDialogClass_WinCoins(this,
                    Costanti_RicompenseCosti.getRewardedCoins(level),
                    false,
                    utility, adMob_utility.getRewardedAd(),
                    level,
                    1);
            // Skips the dialog while the activity is finishing, since a dialog on a dying window
            // cannot be shown.
            if (!isFinishing())
                winCoins.show();
        }

        updateBudget(coins);

    }

    /**
     * Tapping any part of the coin display offers a watch-video dialog built with the current
     * rewarded ad and level.
     */
    private void showCoinAlert(View v) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialogClass_WatchVideo cdd = new CustomDialogClass_WatchVideo(MainActivity.this,
                        false, adMob_utility.getRewardedAd(),
                        level,
                        utility);
                cdd.show();
            }
        });
    }

    /**
     * Sizes and spaces the views as percentages of the screen in pixels, so the layout scales with
     * the device; it needs viewPager, which setup assigns, so it must run after setup.
     */
    private void compatibilita_grafica() {
        //*****TITOLO


        ViewGroup.LayoutParams layoutParams = logo.getLayoutParams();
        // Example: on a screen 2000 px high, the logo is (int)(2000*6.37/100) = 127 px tall.
        layoutParams.height = (int) (utility.getScreenHeight() * 6.37F / 100F);

        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) logo.getLayoutParams();
        mlp.topMargin = (int) (utility.getScreenWidth() * 0.57F / 100F);
        mlp.bottomMargin = (int) (utility.getScreenWidth() * 0.57F / 100F);

        mlp.leftMargin = (int) (utility.getScreenWidth() * 12.12F / 100F);
        mlp.rightMargin = (int) (utility.getScreenWidth() * 12.12F / 100F);


        //padding
        int padding_vertical = (int) (utility.getScreenHeight() * 0.57F / 100F);
        logo.setPadding(0, padding_vertical, 0, padding_vertical);

        //*****PROGRESSO
        float x = (int) (utility.getScreenHeight() * 2.25F / 100F);
        // Text size is a pixel height divided by the scaled density, giving sp for setTextSize.
        // Example: 2000 px high gives (int)45.0 = 45 px, and 45/3.0 = 15 sp.
        float size = x / utility.getScaledDensity();
        txt_progress.setTextSize(size);

        padding_vertical = (int) (utility.getScreenHeight() * 1.15F / 100F);
        txt_progress.setPadding(0, padding_vertical, 0, padding_vertical);

        ViewGroup.MarginLayoutParams mlp_progress = (ViewGroup.MarginLayoutParams)
                findViewById(R.id.layo_progressi).getLayoutParams();
        mlp_progress.topMargin = (int) (utility.getScreenHeight() * 1.15F / 100F);


        //***** Livello
        layoutParams = img_level.getLayoutParams();
        layoutParams.height = (int) (utility.getScreenHeight() * 8.14F / 100F);

        ViewGroup.MarginLayoutParams mlp_level = (ViewGroup.MarginLayoutParams) img_level.getLayoutParams();
        mlp_level.topMargin = (int) (utility.getScreenHeight() * 1.10F / 100F);

        //*****COINS

        int size_temp;
        ViewGroup.MarginLayoutParams mlp_budget = (ViewGroup.MarginLayoutParams) layo_budget.getLayoutParams();
        mlp_budget.topMargin = (int) (utility.getScreenHeight() * 1.15F / 100F);
        mlp_budget.rightMargin = (int) (utility.getScreenWidth() * 4.9F / 100F);

        size_temp = (int) (utility.getScreenWidth() * 7.31F / 100F);
        // The coin icon is a square whose side is the smaller of 7.31% of the width and 3.49% of
        // the height. Example: 1080x2000 gives min(78, 69) = 69 px.
        size_temp = Math.min(size_temp, (int) (utility.getScreenHeight() * 3.49F / 100F));

        img_coins.getLayoutParams().height = size_temp;
        img_coins.getLayoutParams().width = size_temp;

        ViewGroup.MarginLayoutParams mlp_budget2 = (ViewGroup.MarginLayoutParams) txt_budget.getLayoutParams();
        mlp_budget2.leftMargin = (int) (utility.getScreenWidth() * 1.80F / 100F);

        x = (int) (utility.getScreenHeight() * 2.07F / 100F);
        size = x / utility.getScaledDensity();
        txt_budget.setTextSize(size);

        x = (int) (utility.getScreenHeight() * 1.85F / 100F);
        size = x / utility.getScaledDensity();
        txt_label_livello.setTextSize(size);
        txt_livello.setTextSize(size);

        ViewGroup.MarginLayoutParams mlp_viewpager = (ViewGroup.MarginLayoutParams) viewPager.getLayoutParams();
        mlp_viewpager.topMargin = (int) (utility.getScreenHeight() * 1.15F / 100F);
        mlp_viewpager.bottomMargin = (int) (utility.getScreenHeight() * 0.57F / 100F);


    }

    /**
     * Fills the level and IQ views, builds the pager, restores the saved page, shows the new-level
     * dialog when the level changed, and grants the daily login reward, writing the result to the
     * coin label.
     */
    private void setup() {
        // Called from onCreate on the UI thread, so the runnable runs at once; getIdentifier
        // returns 0 when no drawable "group"+level exists.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int res_id = getResources().getIdentifier("group" + level, "drawable", getPackageName());
                img_level.setImageResource(res_id);

                txt_livello.setText(String.format(" %s", utility.getLivello(MainActivity.this, level)));
            }
        });

        // The IQ label is clamped for display: values up to 40 show "<40", values from 200 show
        // ">200", and anything between shows the exact number.
        if (utility.percentage_to_qi(progresso_totale) <= 40) {
            txt_progress.setText(String.format("%s <40",
                    getString(R.string.qi)));
        } else if (utility.percentage_to_qi(progresso_totale) >= 200) {
            txt_progress.setText(String.format("%s >200",
                    getString(R.string.qi)));
        } else {
            txt_progress.setText(String.format("%s %d",
                    getString(R.string.qi),
                    utility.percentage_to_qi(progresso_totale)
            ));
        }

        //****** Pager
        viewPager = findViewById(R.id.viewPager);
        slideAdapterMain = new SlideAdapterMain(MainActivity.this, this, listGruppi, progresso_totale, level);
        viewPager.setAdapter(slideAdapterMain);

        // The pager is padded by 5% of the width on each side, with clipping off so the
        // neighbouring pages peek in, and a negative margin of half the padding pulls them closer.
        // Example: a width of 1080 gives 54 px padding and a -27 margin.
        int paddingPixel = (int) (utility.getScreenWidth() * 5 / 100.0F);
        viewPager.setPadding(paddingPixel, 0, paddingPixel, 0);
        viewPager.setClipToPadding(false);
        viewPager.setPageMargin(-paddingPixel / 2);

        sharedPreferences = getSharedPreferences(Costanti.getMyPreferences(), Context.MODE_PRIVATE);
        // The page index is stored as a string and defaults to page 1 when nothing was saved.
        String saved_page = sharedPreferences.getString(Costanti.getPAGE(), "1");
        viewPager.setCurrentItem(Integer.parseInt(saved_page));
        viewPager.addOnPageChangeListener(viewListener);

        // apre la schermata del nuovo livello

        sharedPreferences = activity.getSharedPreferences(Costanti.getMyPreferences(), Context.MODE_PRIVATE);

        // The stored level is written before the dialog opens, so the new-level dialog appears
        // once per level change, not on every launch.
        int saved_level = Integer.parseInt(sharedPreferences.getString(Costanti.getLEVEL(), "0"));
        if (level != saved_level) {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString(Costanti.getLEVEL(), level + "");
            edit.apply();

            CustomDialogClass cdd = new CustomDialogClass(this,
                    level, utility);
            cdd.show();
        }

        // *************************************COINS**********************************************************

        int coins = utility.getCoins();
        Calendar now = Calendar.getInstance(TimeZone.getDefault());
        int year_now = now.get(Calendar.YEAR);        // 2013 ...
        int month_now = now.get(Calendar.MONTH) + 1;  // 0 to 11  ... +1 serve a trasformarlo da 0 a 11 in 1 a 12
        int day_now = now.get(Calendar.DATE);         // 1 to 31

        // These three values stay 0 until the first login stores them, which is how the first
        // branch below detects a first launch.
        int year_last = sharedPreferences.getInt(Costanti.getLastlogYear(), 0);
        int month_last = sharedPreferences.getInt(Costanti.getLastlogMonth(), 0);
        int day_last = sharedPreferences.getInt(Costanti.getLastlogDay(), 0);

        int consecutive;
        //***** Primo Log
        boolean win = true;
        // First login ever: the daily reward goes only to a player with almost no progress. This
        // keeps the reward for a new player. The day is stored either way, so the next day's login
        // is rewarded.
        if (year_last == 0) {
            win = progresso_totale < 0.1;
            consecutive = 1;
            sharedPreferences.edit().putInt(Costanti.getLastlogYear(), year_now).putInt(Costanti.getLastlogMonth(), month_now)
                    .putInt(Costanti.getLastlogDay(), day_now).apply();
        } else if (year_now < year_last) {
            // A clock set back before the saved year gives no reward and resets the streak.
            win = false;
            consecutive = 1;
        } else if (year_now > year_last || month_now > month_last || (month_now == month_last && day_now > day_last)) {
            Date data_last, data_now;

            String year_last_str = year_last + "";
            String month_last_str = (month_last < 10) ? ("0" + month_last) : month_last + "";
            String day_last_str = (day_last < 10) ? ("0" + day_last) : day_last + "";
            // The saved day is rebuilt as yyyyMMdd with zero-padded month and day, and parsed as
            // local midnight of that day.
            String data_str = year_last_str + month_last_str + day_last_str;

            data_last = null;
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
                data_last = simpleDateFormat.parse(data_str);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            data_now = new Date();

            long diff = data_now.getTime() - data_last.getTime();

            // Whole days since the saved day's midnight, with the fraction dropped. A login the
            // next afternoon is about 1.6 days, which truncates to 1 and keeps the streak; two
            // days later gives 2 and restarts it at 1.
            int diff_days = (int) (diff / (1000 * 60 * 60 * 24));

            if (diff_days >= 0 && diff_days <= 1) {
                consecutive = sharedPreferences.getInt(Costanti.getPrefConsecutiveDays(), 0);
                consecutive++;
            } else consecutive = 1;
        } else {
            win = false;
            consecutive = 1;
        }

        if (win) {
            // The new date and streak length are stored before the coins are granted, so the same
            // day cannot pay out twice.
            SharedPreferences.Editor edit = sharedPreferences.edit();

            edit.putInt(Costanti.getLastlogYear(), year_now);
            edit.apply();

            edit.putInt(Costanti.getLastlogMonth(), month_now);
            edit.commit();

            edit.putInt(Costanti.getLastlogDay(), day_now);
            edit.commit();

            edit.putInt(Costanti.getPrefConsecutiveDays(), consecutive);
            edit.apply();

            // The payout depends on both the level and the streak length computed above.
            int coins_win = Costanti_RicompenseCosti.getDailyCoins(level, consecutive);

            coins += coins_win;
            utility.saveCoins(coins);

            CustomDialogClass_WinCoins winCoins = new CustomDialogClass_WinCoins(MainActivity.this,
                    coins_win,
                    true,
                    utility, adMob_utility.getRewardedAd(),
                    level,
                    consecutive);
            if (!isFinishing())
                winCoins.show();
        }

        updateBudget(coins);
    }

    /**
     * Balances of one million or more show thousands with one decimal digit. Example: 1234567
     * gives amount 1234 and decimal (1234567-1234000)/100 = 5, shown as "1234.5k"; smaller
     * balances show in full.
     */
    private static void updateBudget(int coins) {
        if (coins >= 1000000) {
            int amount = coins / 1000;
            int decimal = (coins - amount * 1000) / 100;
            txt_budget.setText(String.format("%d.%dk", amount, decimal));
        } else {
            txt_budget.setText(String.format("%d", coins));
        }
    }


    //////////////////*****************RANKING**********************///////////////

    private void setup_ranking() {

        // Requests a Play Games sign-in; setup_ranking runs before setup, so the client exists by
        // the time onResume calls signInSilently.
        mGoogleSignInClient = GoogleSignIn.getClient(this,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build());
    }

    private boolean isSignedIn() {
        return GoogleSignIn.getLastSignedInAccount(this) != null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume()");
        // Tries a sign-in without UI on every resume, and the listener is registered again so it
        // stays paired with the unregister in onPause.
        signInSilently(); //tentativo di accedere in modo silenzioso
        sharedPreferences.registerOnSharedPreferenceChangeListener(shared_listener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Balance changes made while the screen is paused do not refresh the UI until the next
        // resume.
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(shared_listener);
    }

    private void signInSilently() {
        Log.d(TAG, "signInSilently()");

        mGoogleSignInClient.silentSignIn().addOnCompleteListener(this,
                new OnCompleteListener<GoogleSignInAccount>() {
                    @Override
                    public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                        // On success it connects, then, if online, submits the current IQ when it
                        // beats the last submitted value; the new value is stored only when
                        // aggiornaRanking reports the client was present.
                        if (task.isSuccessful()) {
                            Log.d(TAG, "signInSilently(): success");
                            onConnected(task.getResult());

                            if (utility.isNetworkConnected(activity)) {
                                //se  percen corr maggiore del precedentemente salvato --> aggiorno il ranking
                                int current_Qi=utility.percentage_to_qi(progresso_totale);
                                float last_saved_qi = sharedPreferences.
                                        getFloat(Costanti.getLastSavedProgress(),0);
                                // onConnected has just set the leaderboards client, so the
                                // submission normally goes ahead; a float is stored but compared
                                // with the int IQ.
                                if (current_Qi > last_saved_qi)
                                    if (aggiornaRanking(getString(R.string.leaderboard_main), current_Qi)) {
                                        SharedPreferences.Editor edit=sharedPreferences.edit();
                                        edit.putFloat(Costanti.getLastSavedProgress(),current_Qi);
                                        edit.commit();
                                    }}
                        } else {
                            Log.d(TAG, "signInSilently(): failure", task.getException());
                            onDisconnected();
                        }
                    }
                });
    }

    /**
     * Starts the interactive sign-in flow, whose result returns to onActivityResult under
     * RC_SIGN_IN.
     */
    private void startSignInIntent() {
        startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
    }

    private void signOut() {
        Log.d(TAG, "signOut()");

        // Signing out while not signed in only logs a warning and leaves the UI as it is.
        if (!isSignedIn()) {
            Log.w(TAG, "signOut() called, but was not signed in!");
            return;
        }

        mGoogleSignInClient.signOut().addOnCompleteListener(this,
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        boolean successful = task.isSuccessful();
                        Log.d(TAG, "signOut(): " + (successful ? "success" : "failed"));

                        onDisconnected();
                    }
                });
    }

    /**
     * Needs a prior successful connection, because mLeaderboardsClient is set only by onConnected.
     */
    public void onShowLeaderboardsRequested() {
        mLeaderboardsClient.getLeaderboardIntent(getString(R.string.leaderboard_main))
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        startActivityForResult(intent, RC_UNUSED);
                    }
                });
    }

    /**
     * Shows one fixed sign-in error message in a dialog with an OK button.
     */
    private void handleException(Exception e, String details) {
        String message = getString(R.string.signin_other_error);
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setNeutralButton(android.R.string.ok, null)
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only the sign-in result is handled; getResult throws ApiException when the sign-in
        // failed or was cancelled, which switches the UI to signed out and shows an error.
        if (requestCode == RC_SIGN_IN) {

            final Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                onConnected(account);
            } catch (ApiException apiException) {
                String message = getString(R.string.signin_other_error);
                onDisconnected();

                new AlertDialog.Builder(this)
                        .setMessage(message)
                        .setNeutralButton(android.R.string.ok, null)
                        .show();
            }
        }
    }

    /**
     * Creates the Play Games clients for the account, hides the sign-in button, and fetches the
     * player's name on its own to set the greeting, falling back to "???" after an error dialog.
     */
    private void onConnected(GoogleSignInAccount googleSignInAccount) {
        Log.d(TAG, "onConnected(): connected to Google APIs");

        mAchievementsClient = Games.getAchievementsClient(this, googleSignInAccount);
        mLeaderboardsClient = Games.getLeaderboardsClient(this, googleSignInAccount);
        mEventsClient = Games.getEventsClient(this, googleSignInAccount);
        mPlayersClient = Games.getPlayersClient(this, googleSignInAccount);

        slideAdapterMain.setShowSignInButton(false);

        mPlayersClient.getCurrentPlayer().addOnCompleteListener(new OnCompleteListener<Player>() {
            @Override
            public void onComplete(@NonNull Task<Player> task) {
                String displayName;
                if (task.isSuccessful()) {
                    displayName = task.getResult().getDisplayName();
                } else {
                    Exception e = task.getException();
                    handleException(e, getString(R.string.players_exception));
                    displayName = "???";
                }
                slideAdapterMain.setGreeting("Hello, " + displayName);
            }
        });
    }


    /**
     * Clears the clients so aggiornaRanking returns false, then shows the sign-in button and the
     * signed-out greeting.
     */
    private void onDisconnected() {
        Log.d(TAG, "onDisconnected()");

        mAchievementsClient = null;
        mLeaderboardsClient = null;
        mPlayersClient = null;
        slideAdapterMain.setShowSignInButton(true);
        slideAdapterMain.setGreeting(getString(R.string.signed_out_greeting));
    }

    public void onSignInButtonClicked() {
        startSignInIntent();
    }

    public void onSignOutButtonClicked() {
        signOut();
    }

    /**
     * Static so other screens can submit scores; true means a submission was sent because a client
     * existed, not that the server accepted it.
     */
    public static boolean aggiornaRanking(String leaderboard, int score) {

        if (mLeaderboardsClient != null) {
            mLeaderboardsClient.submitScore(leaderboard, score);
            return true;
        }
        return false;
    }

    public static void earnsCoins(int coinsEarned) {
    }


    /**
     * Shows the rate-app dialog only while the rate flag is set and the launch count is exactly
     * 10, so it can appear at most once as the count passes that value.
     */
    private void showRateAppDialogIfNeeded() {
        boolean app_rate = AppPreferences.getInstance(getApplicationContext()).getAppRate();
        int launch_count = AppPreferences.getInstance(getApplicationContext()).getLaunchCount();


        if (app_rate && launch_count == 10) {
            CustomDialogClass_RateApp cdd = new CustomDialogClass_RateApp(this, utility);
            cdd.show();
        }
    }

    /**
     * Gives other classes the shared ad helper created in onCreate; it is null until the first
     * instance is created.
     */
    public static ADMob_Utility getAdMob_utility() {
        return adMob_utility;
    }

}
