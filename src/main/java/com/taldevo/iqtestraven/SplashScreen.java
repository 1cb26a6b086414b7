/*
 * Checks at launch whether the level database can be used and sends the user on from there.
 * onCreate picks one of two layouts from the "loading" extra, then startApp waits briefly on a
 * worker thread and probes the database on the UI thread. If opening succeeds, queryDB reads the
 * level rows, works out the reachable page and average progress, and passes them to MainActivity.
 * If it throws, setup_databases shows the setup animation and caricaDB creates the database,
 * stores the level count in preferences and opens Tutorial after 500 ms. Tutorial later restarts
 * this activity with the extra, so that pass takes the query path.
 */
package com.taldevo.iqtestraven;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.taldevo.iqtestraven.object.Gruppo;
import com.taldevo.iqtestraven.utils.Costanti;
import com.taldevo.iqtestraven.utils.DatabaseHelperLevels;
import com.taldevo.iqtestraven.utils.Utility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SplashScreen extends AppCompatActivity {

    /**
     * These static fields are shared by every instance of the activity. onCreate resets level and
     * first_avvio, and setup_databases resets counter_levels, before the tasks write them.
     */
    private static int level;
    /**
     * During queryDB this holds the running sum of each read level's percentage. Afterwards it
     * holds that sum divided by the row count.
     */
    private float progresso_totale;
    private static boolean first_avvio;

    private static int counter_levels;
    /**
     * queryDB fills this only up to the first locked page. It then goes to MainActivity inside a
     * Bundle as a serializable extra.
     */
    private ArrayList<Gruppo> listGruppi;

    private static final String TAG = "SplashScreen";

    private DatabaseHelperLevels db_levels;

    private static SharedPreferences sharedPreferences;

    /**
     * Kept static so onDestroy can stop whichever label animation was started last.
     */
    private static Handler handler_loading;
    private static Runnable runnable_loading;

    private ProgressBar progressbar;
    private TextView txt_loading;
    
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* shared preferences */
        sharedPreferences = getSharedPreferences(Costanti.getMyPreferences(), Context.MODE_PRIVATE);

        /* flag per first avvio */
        first_avvio = true;

        /* flag per caricamento Home */
        Intent intent = getIntent();
        // An intent with the "loading" extra, which Tutorial sends, takes the home-loading path.
        // It has no extra 1 s wait and shows an animated label instead of the hidden progress bar.
        if (intent != null && intent.hasExtra("loading")) {
            first_avvio = false;
            setContentView(R.layout.activity_splash_screen_loadinghome);
            txt_loading = findViewById(R.id.txt_loading);
            anim_loading();
            compatibilita_grafica_loading();
        } else {
            /* layout splashscreen */
            setContentView(R.layout.activity_splash_screen);
            txt_loading = findViewById(R.id.txt_loading);
            progressbar = findViewById(R.id.progressbar);
            // On the first-launch layout the progress bar and label stay hidden unless
            // setup_databases later shows them.
            progressbar.setVisibility(View.GONE);
            txt_loading.setVisibility(View.GONE);
            compatibilita_grafica_first();
        }

        // Reset before startApp so that queryDB accumulates from zero each time the activity is
        // created.
        level = 0;
        progresso_totale = 0f;
        listGruppi = new ArrayList<>();

        /* entro in Home */
        startApp();
    }

    private void startApp() {
        if (first_avvio) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressbar.setVisibility(View.GONE);
                    txt_loading.setVisibility(View.GONE);
                }
            });
        }

        new Thread() {
            @Override
            public void run() {
                super.run();

                try {
                    // Sleeps 1250 ms on a first launch and 250 ms when coming from the tutorial.
                    // The sleep runs off the UI thread, so the splash layout stays drawn
                    // meanwhile.
                    Thread.sleep((first_avvio ? 1000 : 0) + 250);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    /* carico livelli, gruppi e progresso in Home */
                    db_levels = new DatabaseHelperLevels(getApplicationContext());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Opening db_levels only tests whether the database is usable. queryDB
                            // and caricaDB each build, open and close their own helper, so closing
                            // this one afterwards does not touch them. An exception from open or
                            // from starting queryDB switches to the setup path.
                            try {
                                db_levels.open();
                                new SplashScreen.queryDB().execute();
                            } catch (Exception e) {
                                db_levels.close();
                                setup_databases();
                            } finally {
                                db_levels.close();
                            }
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Cycles the loading label through zero to three trailing dots. The first change is after 50
     * ms, then one every 750 ms. The runnable reposts itself each tick until onDestroy removes it.
     */
    private void anim_loading() {
        handler_loading = new Handler();
        runnable_loading = new Runnable() {
            int count = 0;
            @Override
            public void run() {
                if (count == 0) {
                    txt_loading.setText(String.format("%s", getString(R.string.caricamento)));
                } else if (count == 1) {
                    txt_loading.setText(String.format("%s.", getString(R.string.caricamento)));
                } else if (count == 2) {
                    txt_loading.setText(String.format("%s..", getString(R.string.caricamento)));
                } else if (count == 3) {
                    txt_loading.setText(String.format("%s...", getString(R.string.caricamento)));
                }
                count++;
                if (count == 4) {
                    count = 0;
                }
                handler_loading.postDelayed(this, 750);
            }
        };
        handler_loading.postDelayed(runnable_loading, 50);
    }

    /**
     * Runs the same four-step dot cycle as anim_loading, over the setup string. It overwrites
     * handler_loading and runnable_loading, so onDestroy stops this animation.
     */
    private void anim_setup() {
        handler_loading = new Handler();
        runnable_loading = new Runnable() {
            int count = 0;
            @Override
            public void run() {
                if (count == 0) {
                    txt_loading.setText(String.format("%s", getString(R.string.setup)));
                } else if (count == 1) {
                    txt_loading.setText(String.format("%s.", getString(R.string.setup)));
                } else if (count == 2) {
                    txt_loading.setText(String.format("%s..", getString(R.string.setup)));
                } else if (count == 3) {
                    txt_loading.setText(String.format("%s...", getString(R.string.setup)));
                }
                count++;
                if (count == 4) {
                    count = 0;
                }
                handler_loading.postDelayed(this, 750);
            }
        };
        handler_loading.postDelayed(runnable_loading, 50);
    }

    /**
     * Runs on the UI thread after the database probe fails. The stored level count is written as
     * "0" before caricaDB starts, so the preference holds a value until onPostExecute writes the
     * real count.
     */
    private void setup_databases() {
        progressbar.setVisibility(View.VISIBLE);
        txt_loading.setVisibility(View.VISIBLE);
        
        anim_setup();
        counter_levels = 0;

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(Costanti.getCountLevels(), "0");
        editor.apply();
        
        new caricaDB().execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every pending callback on the handler, which ends the self-reposting dot cycle.
        if (handler_loading != null) handler_loading.removeCallbacksAndMessages(null);
    }

    /**
     * Sizes the first-launch views as percentages of the screen. Text sizes turn a pixel height
     * into sp by dividing by the scaled density: on a 2000 px tall screen, 1.63% truncates to 32
     * px, which at a scaled density of 2 gives 16 sp.
     */
    private void compatibilita_grafica_first() {
        new Utility(this);
        /* developed by */
        LinearLayout layo_developedby = findViewById(R.id.layo_developedby);
        layo_developedby.setPadding(0, (int)(Utility.getScreenHeight()*0.57f/100), 0, (int)(Utility.getScreenHeight()*1.72f/100));
        TextView txt_developedby = findViewById(R.id.txt_developedby);
        txt_developedby.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int)(Utility.getScreenHeight()*1.63f/100)/Utility.getScaledDensity());
        /* logo onebit */
        ImageView logo_onebit = findViewById(R.id.logo_onebit);
        logo_onebit.getLayoutParams().width = (int)(Utility.getScreenHeight()*9.29f/100);
        ViewGroup.MarginLayoutParams mlp_onebit = (ViewGroup.MarginLayoutParams) logo_onebit.getLayoutParams();
        mlp_onebit.leftMargin = (int)(Utility.getScreenWidth()*1.01f/100);
    }

    /**
     * Applies the same percentage scaling to the home-loading layout. On this path it is the only
     * place the progressbar field is assigned, and setup_databases relies on that field.
     */
    private void compatibilita_grafica_loading() {
        new Utility(this);
        LinearLayout layo_main = findViewById(R.id.layo_main);
        ViewGroup.MarginLayoutParams mlp_layo_main = (ViewGroup.MarginLayoutParams) layo_main.getLayoutParams();
        mlp_layo_main.leftMargin = (int)(Utility.getScreenWidth()*4.90f/100);
        mlp_layo_main.rightMargin = mlp_layo_main.leftMargin;
        mlp_layo_main.bottomMargin = (int)(Utility.getScreenHeight()*5.79f/100);
        /* home */
        TextView txt_home = findViewById(R.id.txt_home);
        txt_home.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int)(Utility.getScreenHeight()*2.21f/100)/Utility.getScaledDensity());
        /* loading */
        TextView txt_loading = findViewById(R.id.txt_loading);
        txt_loading.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int)(Utility.getScreenHeight()*1.72f/100)/Utility.getScaledDensity());
        ViewGroup.MarginLayoutParams mlp_txt_loading = (ViewGroup.MarginLayoutParams) txt_loading.getLayoutParams();
        mlp_txt_loading.leftMargin = (int)(Utility.getScreenWidth()*0.92f/100);
        mlp_txt_loading.rightMargin = mlp_txt_loading.leftMargin;
        /* progressbar */
        progressbar = findViewById(R.id.progressbar);
        ViewGroup.MarginLayoutParams mlp_progressbar = (ViewGroup.MarginLayoutParams) progressbar.getLayoutParams();
        mlp_progressbar.leftMargin = (int)(Utility.getScreenWidth()*0.92f/100);
        mlp_progressbar.rightMargin = mlp_progressbar.leftMargin;
        mlp_progressbar.topMargin = (int)(Utility.getScreenHeight()*1.15f/100);
        /* iqtestraven */
        ImageView logo_icona = findViewById(R.id.logo_icona);
        // Takes the smaller of two screen-based sizes so the square icon fits both ways. At
        // 2000×1080 px, 4.64% of the height is 92 and 9.72% of the width is 104, so the icon is 92
        // px.
        int icona_size = Math.min((int) (Utility.getScreenHeight() * 4.64f / 100), (int) (Utility.getScreenWidth() * 9.72f / 100));
        logo_icona.getLayoutParams().height = icona_size;
        logo_icona.getLayoutParams().width = icona_size;
        /* scritta */
        ImageView logo_scritta = findViewById(R.id.logo_scritta);
        ViewGroup.MarginLayoutParams mlp_logo_scritta = (ViewGroup.MarginLayoutParams) logo_scritta.getLayoutParams();
        mlp_logo_scritta.leftMargin = (int)(Utility.getScreenWidth()*17.03f/100);
        mlp_logo_scritta.rightMargin = mlp_logo_scritta.leftMargin;
        mlp_logo_scritta.bottomMargin = (int)(Utility.getScreenHeight()*1.15f/100);
    }

    /**
     * Runs the first-run setup. doInBackground creates the database and counts its level rows into
     * counter_levels. onPostExecute, back on the UI thread, saves that count as a string and opens
     * Tutorial after 500 ms.
     */
    private class caricaDB extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected void onPostExecute(Void result) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(Costanti.getCountLevels(), "" + counter_levels);
            editor.apply();

            // The Timer runs its task once on its own thread after 500 ms, then cancels itself so
            // the timer thread ends.
            final Timer before_move_timer = new Timer();
            before_move_timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Intent in = new Intent(SplashScreen.this, Tutorial.class);
                    startActivity(in);
                    finish();
                    before_move_timer.cancel();
                }
            }, 500);
        }
        @Override
        protected Void doInBackground(Void... arg0) {
            DatabaseHelperLevels databaseHelper = new DatabaseHelperLevels(SplashScreen.this);
            try {
                // A failed creation is rethrown as an Error, so the count and onPostExecute are
                // never reached.
                databaseHelper.createDataBase();
            }catch(IOException e){
                throw new Error("Unable to create database");
            }

            try {
                databaseHelper.open();
                Cursor levels_c = databaseHelper.fetchLevels();
                // Setup needs only the number of rows, not their contents. That number becomes the
                // stored level-count preference.
                counter_levels = levels_c.getCount();
                levels_c.close();
            }catch(SQLException sqle) {
                // The SQLException is rethrown unchanged, and finally still closes the helper.
                throw sqle;
            }finally {
                databaseHelper.close();
            }
            return null;
        }
    }

    /**
     * Builds the home-screen data. doInBackground walks the level rows in order, and onPostExecute
     * sends listGruppi, level and progresso_totale to MainActivity and finishes this activity.
     */
    private class queryDB extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {

        }
        @Override
        protected void onPostExecute(Void result) {

            Intent in = new Intent(SplashScreen.this, MainActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("listGruppi", listGruppi);
            in.putExtra("listGruppi", bundle);
            in.putExtra("level", level);
            in.putExtra("progresso_totale", progresso_totale);
            startActivity(in);
            finish();

        }
        @Override
        protected Void doInBackground(Void... arg0) {
            DatabaseHelperLevels databaseHelper = new DatabaseHelperLevels(getApplicationContext());
            databaseHelper.open();

            Cursor cursor = databaseHelper.fetchLevels();
            startManagingCursor(cursor);

            int count_gruppi = 0;
            boolean livello_completato = false;

            // Starts at -1 and rises at each row index that is a multiple of numeroGruppiPagina,
            // so it equals the zero-based page of row i. With a page size of 4, rows 0 to 3 give 0
            // and rows 4 to 7 give 1.
            int count_quartetti = -1;
            for (int i = 0; i < cursor.getCount(); i++) {

                cursor.moveToPosition(i);

                int gruppo =  cursor.getInt(cursor.getColumnIndex(DatabaseHelperLevels.GameMetaData.getGRUPPO()));
                String perc =  cursor.getString(cursor.getColumnIndex(DatabaseHelperLevels.GameMetaData.getPERCENTUALE()));
                int tempo =  cursor.getInt(cursor.getColumnIndex(DatabaseHelperLevels.GameMetaData.getTEMPO()));

                // Percentages are stored as strings and summed as floats. A value that fails to
                // parse throws NumberFormatException and ends the task.
                progresso_totale += Float.parseFloat(perc);

                if (i % Costanti.numeroGruppiPagina == 0) {
                    count_quartetti++;
                }

                /* se ultimo livello è stato completato */
                if (i == cursor.getCount()-1 && progresso_totale/cursor.getCount() >= ((((count_gruppi + 1)*Costanti.numeroGruppiPagina)*75/Costanti.numero_livelli))) {
                    livello_completato = true;
                }

                /* controllo completamento di ultimo livello pagato */
                if (i % Costanti.numeroGruppiPagina == 0 && i >= 8) {
                    count_gruppi++;
                    if (progresso_totale/cursor.getCount() < ((count_gruppi*Costanti.numeroGruppiPagina)*75/Costanti.numero_livelli)) {
                        boolean acquistato = false;
                        // Group numbers are matched as exact text against each semicolon-separated
                        // entry.
                        String[] levels = sharedPreferences.getString(Costanti.getUnlockLevels(), "").split(";");
                        for (String unlockedLevel : levels) {
                            if (unlockedLevel.equals("" + count_gruppi)){
                                Log.d(TAG, "livello acquistato");
                                acquistato = true;
                            }
                        }
                        if (!acquistato) {
                            // After this break the row's percentage is already in progresso_totale
                            // but the row is kept out of listGruppi.
                            count_quartetti--;
                            break;
                        }
                    }
                }

                listGruppi.add(new Gruppo(gruppo, perc, tempo));

            }

            /* solo se ultimo livello è stato completato */
            level = (livello_completato ? count_quartetti+1 : count_quartetti);

            level--;

            // Divides by every row, including rows after a break that were never read. An empty
            // cursor gives 0f / 0, which is NaN.
            progresso_totale = progresso_totale / cursor.getCount();

            stopManagingCursor(cursor);
            cursor.close();

            databaseHelper.close();

            return null;
        }
    }

}
