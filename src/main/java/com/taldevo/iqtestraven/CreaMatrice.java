/*
 * Builds a set of puzzle matrices behind a loading screen, then opens ViewPagerQuiz with them.
 * onCreate copies the launching intent's extras into static fields, derives a Config from gruppo
 * with configura, and starts exactly one AsyncTask: createImages for gruppo up to 11, createGrids
 * from 12 up. Each task's doInBackground repeats numero_domande times: it picks a puzzle type from
 * the Config lists, encodes eight matrix cells followed by the shuffled answers as one
 * ';'-separated string, and appends a Raven to listaRaven. onPostExecute packs the list, the
 * Config and the forwarded extras into an Intent, and start posts the launch so it happens no
 * sooner than MIN_SECS_TIMEOUT after startTime. The static fields are shared by onCreate, the
 * tasks and start, so the extras and the config must be in place before a task executes.
 */
package com.taldevo.iqtestraven;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.taldevo.iqtestraven.object.Raven;
import com.taldevo.iqtestraven.utils.Config;
import com.taldevo.iqtestraven.utils.Costanti;
import com.taldevo.iqtestraven.utils.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Screen shown while puzzles are generated; it calls finish on itself right after starting
 * ViewPagerQuiz, so it does not stay under the quiz.
 */
public class CreaMatrice extends AppCompatActivity {

    /**
     * Set in onCreate by configura before either task is created. Both tasks read its selection
     * lists and isSolo_righe, and onPostExecute stores it with putSerializable, which takes a
     * Serializable, so Config's type must be one.
     */
    private static Config config;
    /**
     * Despite the name the value is in milliseconds. start subtracts the time spent loading from
     * it, so the quiz opens 5000 ms after startTime at the earliest.
     */
    private static final int MIN_SECS_TIMEOUT = 5000;  // millisecondi
    /**
     * Taken in onCreate after the loading animation is scheduled and before the extras are read.
     * start measures the loading time from here.
     */
    private static long startTime;
    /**
     * Puzzle type label passed to each Raven. createImages sets it from sceltaTipologia for every
     * question.
     */
    private static String tipologia;
    /**
     * True when a question uses the alternative image drawing. Each task clears it per question
     * before deciding. createImages also turns it off when the answer has an inner shape or when
     * two answers share vertex count and rotation.
     */
    private static boolean varianteImmagini;
    /**
     * "celle", "sequenza" or "immagini", depending on the generator branch. It is handed to Raven
     * together with the matrix string it describes.
     */
    private static String modalita;
    /**
     * Most of these are copied from the intent extras and copied back unchanged into the
     * ViewPagerQuiz intent. varianteLinee is the exception: a per-question value of 0, 1 or 2
     * chosen in createGrids and left at 0 by createImages.
     */
    private static int gruppo, tempo_cronometro, temposaved, costo_aiuto2, costo_aiuto3, current_count2, current_count3, coin_bronzo, coin_argento, coin_oro, varianteLinee;
    /**
     * Forwarded float extra, read with getFloat, so a missing key gives 0.0f.
     */
    private static float percentagesaved;
    /**
     * numero_domande is how many Raven objects each task builds. numero_soluzioni is how many
     * wrong answers createGrids adds to the correct one. cella_soluzione records, as an index into
     * the answer list, where the correct answer ended up after shuffling.
     */
    private static int numero_domande, cella_soluzione, numero_soluzioni;
    /**
     * Rebuilt for every grid question: the eight visible cells, each ending in ';', followed by
     * the shuffled answers in the same format.
     */
    private static StringBuilder matrice_completa;
    /**
     * Static so that onDestroy can cancel the dot animation posted from anim_loading.
     */
    private static Handler handler_loading;
    /**
     * Set per image question. It is true when any ';'-separated entry of the matrix or the answers
     * has a seventh comma field other than "0", the slot that holds a second shape's vertex count.
     */
    private static boolean immaginiGeometriche;

    /**
     * Found in onCreate. The title text is rewritten by the loading animation, and the tip text is
     * filled once with a random entry.
     */
    private TextView txt_matrixcreation, txt_losapevi, txt_losapevi_value;
    private ProgressDialog uploaddialogTwo;

    /**
     * Filled on the AsyncTask worker thread and read in onPostExecute on the main thread only
     * after doInBackground has returned. It is then passed whole through putSerializable.
     */
    private ArrayList<Raven> listaRaven = new ArrayList<>();
    /**
     * Instance field, so a value set for one grid question carries over to the next unless that
     * question's branch assigns it again. For example, at gruppo 22 a type 7 question sets 4, and
     * a following type 8 question keeps 4, because its own branch assigns 7 only from gruppo 24.
     */
    private int numero_elementi = -1;

    /**
     * Reads every extra before calling configura and starting a task, because doInBackground reads
     * the static fields those steps fill.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crea_matrice);


        txt_matrixcreation = findViewById(R.id.txt_matrixcreation);
        txt_losapevi = findViewById(R.id.txt_losapevi);
        txt_losapevi_value = findViewById(R.id.txt_losapevi_value);

        // Picks one entry of the losapevi string array at random for the tip text. nextInt needs a
        // positive bound, so the array must not be empty.
        String[] arraylosapevi = getResources().getStringArray(R.array.losapevi);
        String item = arraylosapevi[new Random().nextInt(arraylosapevi.length)];
        txt_losapevi_value.setText(item);

        // Started before the extras are read, so the title is already animating while the rest of
        // onCreate runs.
        anim_loading();

        // Loading time is measured from here, not from the start of onCreate.
        startTime = System.currentTimeMillis();
        Intent intent = this.getIntent();
        // Each value comes from the launching intent's extras. getExtras() returns null when the
        // intent carries none, so the caller has to supply them. A missing int key reads as 0.
        numero_soluzioni = intent.getExtras().getInt("numero_soluzioni");
        numero_domande = intent.getExtras().getInt("numero_domande");
        tempo_cronometro = intent.getExtras().getInt("tempo_cronometro");
        gruppo = intent.getExtras().getInt("gruppo");
        percentagesaved = intent.getExtras().getFloat("percentagesaved");
        temposaved = intent.getExtras().getInt("temposaved");
        coin_bronzo = intent.getExtras().getInt("coin_bronzo");
        coin_argento = intent.getExtras().getInt("coin_argento");
        coin_oro = intent.getExtras().getInt("coin_oro");
        current_count2 = intent.getExtras().getInt("current_count2");
        current_count3 = intent.getExtras().getInt("current_count3");
        costo_aiuto2 = intent.getExtras().getInt("costo_aiuto2");
        costo_aiuto3 = intent.getExtras().getInt("costo_aiuto3");



        // Stored in the static config field before a task is created. configura's parameter
        // shadows the static gruppo but receives the same value.
        config = configura(gruppo);


        // The two conditions split every int: 11 and below gets image puzzles, 12 and above gets
        // dot grids, so exactly one task starts.
        if(gruppo<=11){
            new createImages().execute();
        }
        if(gruppo>=12){
            new createGrids().execute();
        }

        // Layout sizing runs after the task has started. Neither doInBackground nor onPostExecute
        // touches these views, so the order does not affect the task.
        compatibilita_grafica();
    }

    /**
     * Scales margins, text sizes and the logo from the screen size reported by Utility. Every
     * value is a percentage of width or height, truncated to whole pixels. The Utility instance is
     * constructed before any of its static getters is read here.
     */
    private void compatibilita_grafica() {
        new Utility(CreaMatrice.this);
        LinearLayout layo_main = findViewById(R.id.layo_main);
        ViewGroup.MarginLayoutParams parameter_layo_main = (ViewGroup.MarginLayoutParams) layo_main.getLayoutParams();
        // Example: a 1080 px wide screen gives 1080 × 4.9 / 100 = 52.92, stored as 52 px for the
        // left, right and bottom margins of the main layout.
        int margin_leaderboard = (int) (Utility.getScreenWidth() * 4.9F / 100.0F);
        parameter_layo_main.leftMargin = margin_leaderboard;
        parameter_layo_main.rightMargin = margin_leaderboard;
        parameter_layo_main.bottomMargin = margin_leaderboard;


        // The pixel size is divided by the scaled density because TextView.setTextSize(float)
        // takes sp. For a 2340 px tall screen, 2340 × 2.21 / 100 = 51.71 truncates to 51 px, and
        // with a scaled density of 3.0 the title gets 17.0 sp.
        int text_size_title = (int) (Utility.getScreenHeight() * 2.21F / 100.0F);
        float absolute_text_title = text_size_title/Utility.getScaledDensity();
        txt_matrixcreation.setTextSize(absolute_text_title);
        ViewGroup.MarginLayoutParams parameter_txt_title = (ViewGroup.MarginLayoutParams) txt_matrixcreation.getLayoutParams();
        // Shared by the title and both tip views so their side margins line up. The title's top
        // margin is twice this value.
        int margin_title = (int) (Utility.getScreenHeight() * 4.6F / 100.0F);
        parameter_txt_title.leftMargin = margin_title;
        parameter_txt_title.rightMargin = margin_title;
        parameter_txt_title.topMargin = margin_title*2;

        // Same conversion as the title, with a 2.34 % factor. One size is used for both the tip
        // heading and the tip text.
        int text_size_subtitle = (int) (Utility.getScreenHeight() * 2.34F / 100.0F);
        float absolute_text_subtitle = text_size_subtitle/Utility.getScaledDensity();
        txt_losapevi.setTextSize(absolute_text_subtitle);
        txt_losapevi_value.setTextSize(absolute_text_subtitle);

        ViewGroup.MarginLayoutParams parameter_txt_subtitle = (ViewGroup.MarginLayoutParams) txt_losapevi.getLayoutParams();
        parameter_txt_subtitle.leftMargin = margin_title;
        parameter_txt_subtitle.rightMargin = margin_title;

        ViewGroup.MarginLayoutParams parameter_txt_subtitle_value = (ViewGroup.MarginLayoutParams) txt_losapevi_value.getLayoutParams();
        parameter_txt_subtitle_value.leftMargin = margin_title;
        parameter_txt_subtitle_value.rightMargin = margin_title;

        RelativeLayout loadingPanel = findViewById(R.id.loadingPanel);
        ViewGroup.MarginLayoutParams parameter_panel = (ViewGroup.MarginLayoutParams) loadingPanel.getLayoutParams();
        // The loading panel's side margins come from the screen height, unlike the main layout's
        // margins, which come from the width.
        parameter_panel.leftMargin = parameter_panel.rightMargin = (int) (Utility.getScreenHeight() * 2.3F / 100.0F);

        ImageView icona = findViewById(R.id.logo_icona);
        // The icon is square and takes the smaller of 4.64 % of the height and 9.72 % of the
        // width. With a 2340 × 1080 px screen that is min(108, 104) = 104 px.
        int dimensione_icona = (int) (Utility.getScreenHeight() * 4.64F / 100.0F);
        int dimensione2 = (int) (Utility.getScreenWidth() * 9.72F / 100.0F);
        dimensione_icona = Math.min(dimensione_icona, dimensione2);
        icona.getLayoutParams().height = dimensione_icona;
        icona.getLayoutParams().width = dimensione_icona;

        ImageView scritta_logo = findViewById(R.id.logo_scritta);
        ViewGroup.MarginLayoutParams parameter_scritta_logo = (ViewGroup.MarginLayoutParams) scritta_logo.getLayoutParams();
        // The logo text image's horizontal margins scale with the width, and its bottom margin
        // with the height.
        parameter_scritta_logo.leftMargin = parameter_scritta_logo.rightMargin = (int) (Utility.getScreenWidth() * 17.03F / 100.0F);
        parameter_scritta_logo.bottomMargin = (int) (Utility.getScreenHeight() * 1.15F / 100.0F);

    }

    /**
     * Appends zero to three dots to the title, changing every 750 ms, after a first 50 ms wait.
     * The runnable reposts itself through the static handler_loading until onDestroy removes it.
     */
    private void anim_loading() {
        //gestione animazione di caricamento
        final Runnable runnable_loading = new Runnable() {
            //runnable per animazione punti di caricamento
            int count = 0;

            @Override
            public void run() {
                // count is 0 to 3 on entry and chooses how many dots follow the crea_matrice text.
                // It goes back to 0 after 3, so the cycle is title, one dot, two dots, three dots,
                // then title again.
                if (count == 0) {
                    txt_matrixcreation.setText(String.format("%s", getString(R.string.crea_matrice)));
                } else if (count == 1) {
                    txt_matrixcreation.setText(String.format("%s.", getString(R.string.crea_matrice)));
                } else if (count == 2) {
                    txt_matrixcreation.setText(String.format("%s..", getString(R.string.crea_matrice)));
                } else if (count == 3) {
                    txt_matrixcreation.setText(String.format("%s...", getString(R.string.crea_matrice)));
                }
                count++;
                if (count == 4) {
                    count = 0;
                }
                handler_loading.postDelayed(this, 750);
            }
        };
        // Created on the thread running onCreate, the main thread, so the runnable and its setText
        // calls run there. It is kept in the static field so onDestroy can reach it.
        handler_loading = new Handler();
        handler_loading.postDelayed(runnable_loading, 50);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // removeCallbacksAndMessages(null) drops every pending post of this handler, which ends
        // the self-reposting runnable. Without it, the runnable would keep rewriting the title
        // after the activity is destroyed.
        handler_loading.removeCallbacksAndMessages(null);
    }

    /**
     * Maps the difficulty group to a Config. seleziona holds the type codes offered for the group,
     * and seleziona_prec holds an earlier pool that the tasks sometimes draw from instead. The
     * codes are ';'-terminated, so splitting gives one code per entry. Groups up to 11 get image
     * type codes and groups from 12 up get grid type codes, matching the task chosen in onCreate.
     */
    private Config configura(int gruppo) {

        Config config = new Config();
        //Tipologia
        if(gruppo<=3){ //immagini singole
            // Covers gruppo 3 and below, including 0 and negative values, and assigns no
            // seleziona_prec.
            config.setSeleziona("1;2;4;5;");
        }
        // Example: gruppo 6 offers codes 3, 8 and 9 with inverti_colonne set, and may fall back to
        // the pool 1, 2, 4, 5 used by groups up to 3.
        if(gruppo>=4 && gruppo<=7){ //immagini singole
            if(gruppo>=6) config.setInverti_colonne(true);
            config.setSeleziona("3;8;9;");
            config.setSeleziona_prec("1;2;4;5;");
        }
        // From gruppo 10 columns are inverted as well, and at 11 nascondi_cella is also set. This
        // class reads neither flag; it only forwards the Config.
        if(gruppo>=8 && gruppo<=11){ //immagini singole
            config.setSeleziona("6;7;9;");
            config.setSeleziona_prec("1;2;4;5;3;8;");
            if(gruppo>=10) config.setInverti_colonne(true);
            if(gruppo>=11) config.setNascondi_cella(true);
        }
        // Grid groups start here. In createGrids, codes 1, 2 and 9 become or, and, and incremento.
        if(gruppo>=12 && gruppo<=15){
            config.setSeleziona("1;2;9;");
            if(gruppo>=13) config.setInverti_colonne(true);
        }
        // From 18 solo_righe is set, which makes createGrids build every row, the bottom one
        // included, from that row's own first two cells.
        if(gruppo>=16 && gruppo<=19){
            config.setSeleziona("5;6;10;");
            config.setSeleziona_prec("1;2;9;");
            config.setInverti_colonne(true);
            if(gruppo>=18) config.setSolo_righe(true);
        }
        // Codes 3, 4, 7, 8, 10 and 11 add nand, nor, sequenza, movimento, sommacelle and
        // celleasnumbers.
        if(gruppo>=20 && gruppo<=23){
            config.setSeleziona("3;4;7;8;10;11;");
            config.setSeleziona_prec("1;2;5;6;");
            config.setInverti_colonne(true);
            if(gruppo>=22) config.setSolo_righe(true);
        }
        // Open-ended: every group from 24 up gets the same lists, and groups 26 and 27 add
        // rotazione_celle and nascondi_cella.
        if(gruppo>=24){
            config.setSeleziona("3;4;7;8;11;");
            config.setSeleziona_prec("1;2;5;6;10;");
            config.setInverti_colonne(true);
            config.setSolo_righe(true);
            if(gruppo>=26) config.setRotazione_celle(true);
            if(gruppo>=27) config.setNascondi_cella(true);
        }

        // The ranges do not overlap, so each group gets exactly one seleziona value and no later
        // block overrides an earlier one.
        return config;
    }

    /**
     * Generates dot-grid puzzles for groups from 12 up. Each cell is a nine-character string read
     * as a 3 × 3 dot pattern, with '0' and '1' for each dot, except in the sequenza type, where
     * the nine characters are digits.
     */
    private class createGrids extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {

        }

        /**
         * Runs on the main thread after doInBackground returns, so listaRaven is complete here.
         * The extras read in onCreate are sent on unchanged.
         */
        @Override
        protected void onPostExecute(Void v) {
            Intent intent = new Intent(getApplicationContext(), ViewPagerQuiz.class);
            Bundle bundle = new Bundle();
            // The list and the Config each travel inside their own Bundle, stored as an extra
            // under the same key name. Reading them back takes two steps: first the Bundle extra,
            // then the serializable inside it.
            bundle.putSerializable("listaRaven", listaRaven);
            intent.putExtra("listaRaven", bundle);
            intent.putExtra("numero_domande", numero_domande);
            intent.putExtra("tempo_cronometro", tempo_cronometro);
            intent.putExtra("gruppo", gruppo);
            intent.putExtra("temposaved", temposaved);
            intent.putExtra("percentagesaved", percentagesaved);

            intent.putExtra("current_count2", current_count2);
            intent.putExtra("current_count3", current_count3);
            intent.putExtra("coin_bronzo", coin_bronzo);
            intent.putExtra("coin_argento", coin_argento);
            intent.putExtra("coin_oro", coin_oro);
            intent.putExtra("costo_aiuto2", costo_aiuto2);
            intent.putExtra("costo_aiuto3", costo_aiuto3);

            Bundle bundle2 = new Bundle();
            bundle2.putSerializable("config", config);
            intent.putExtra("config", bundle2);

            // Hands the intent to start, which delays the launch instead of starting the quiz at
            // once.
            start(intent);
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Drawn once for the whole run. Only the question whose b equals it gets true in the
            // Raven flag argument.
            int casuale = CreaMatriceImmagini.getRandom(0, numero_domande);
            for(int b=0; b<numero_domande; b++) {
                int sceltaTipologia = 0;
                // When the draw is 2, the type comes from seleziona_prec; otherwise it comes from
                // seleziona. The length check on the first entry sends the draw back to seleziona
                // when the earlier pool starts with an empty entry.
                if (CreaMatriceImmagini.getRandom(1, 4) == 2 && config.getSeleziona_prec().split(";")[0].trim().length()>0) {
                    sceltaTipologia = CreaMatriceImmagini.getRandom(config.getSeleziona_prec());
                } else {
                    sceltaTipologia = CreaMatriceImmagini.getRandom(config.getSeleziona());
                }
                // Only codes 1 to 6 pass this name to condizioneFunzione. For the other codes the
                // name is never read.
                String funzione = "";
                if(sceltaTipologia==1) funzione = "or";
                if(sceltaTipologia==2) funzione = "and";
                if(sceltaTipologia==3) funzione = "nand";
                if(sceltaTipologia==4) funzione = "nor";
                if(sceltaTipologia==5) funzione = "xor";
                if(sceltaTipologia==6) funzione = "exnor";
                if(sceltaTipologia==7) funzione = "sequenza";
                if(sceltaTipologia==8) funzione = "movimento";
                if(sceltaTipologia==9) funzione = "incremento";
                if(sceltaTipologia==10) funzione = "sommacelle";
                if(sceltaTipologia==11) funzione = "celleasnumbers";
                // Cleared before each question so values chosen for the previous question do not
                // carry into this one.
                varianteImmagini = false;
                varianteLinee = 0;

                // Boolean-function grids: two random dot patterns produce a third by applying
                // funzione dot by dot, along rows and, unless solo_righe is set, down the columns
                // for the bottom row.
                if (sceltaTipologia<=6) {
                    // From gruppo 16 this type uses 7. Below that, the value left by an earlier
                    // question or the initial -1 is kept.
                    if(gruppo>=16) numero_elementi = 7;
                    // From gruppo 14, a draw of 2 turns on a line variant, and a second draw picks
                    // 1 or 2. The block at the end of the loop may also set it later.
                    if(gruppo>=14 && CreaMatriceImmagini.getRandom(1, 5)==2) {
                        if(CreaMatriceImmagini.getRandom(1, 3)==2) {
                            varianteLinee = 1;
                        } else {
                            varianteLinee = 2;
                        }
                    }
                    // Marks the matrix string as dot cells for Raven.
                    modalita = "celle";
                    matrice_completa = new StringBuilder();
                    // Starts at 1 so the compiler sees it initialised. Every attempt recounts it
                    // from 0 when the solution cell is computed.
                    int punti_soluzione = 1;
                    StringBuilder matrice;
                    StringBuilder soluzione;
                    String[] celle_matrice;
                    // Each retry starts from empty builders, so only the attempt that passes the
                    // check below survives.
                    do {
                        matrice_completa = new StringBuilder();
                        soluzione = new StringBuilder();
                        matrice = new StringBuilder();

                        // Cells are appended in row-major order, each followed by ';', except the
                        // bottom-right one, which goes to soluzione instead.
                        for (int row = 0; row < 3; row++) {
                            for (int col = 0; col < 3; col++) {
                                // With solo_righe off, the bottom row is built by columns: cell
                                // (2, col) applies funzione to the two cells above it. Before cell
                                // (2, col) is added, matrice holds 6 + col entries, so length-3 is
                                // cell (1, col) and length-6 is cell (0, col); for col 1 these are
                                // entries 4 and 1.
                                if (!config.isSolo_righe() && row == 2) {
                                    String[] elementi_matrice = matrice.toString().split(";");
                                    String elemento_cella1 = elementi_matrice[elementi_matrice.length - 3];
                                    String elemento_cella2 = elementi_matrice[elementi_matrice.length - 6];
                                    // Reset on every column, but only the col 2 pass adds to it,
                                    // since that pass writes soluzione.
                                    punti_soluzione = 0;
                                    for (int indice = 0; indice < 9; indice++) {
                                        int carattere = 0;
                                        // All six functions treat their two inputs alike, so the
                                        // order of the two cells does not change the result.
                                        if (condizioneFunzione(funzione, elemento_cella1.charAt(indice), elemento_cella2.charAt(indice)))
                                            carattere = 1;
                                        if (col == 2) {
                                            soluzione.append(carattere);
                                            if (carattere == 1) punti_soluzione++;
                                        } else {
                                            matrice.append(carattere);
                                        }
                                    }
                                    // Only columns 0 and 1 of the bottom row are matrix cells and
                                    // get a separator. The third cell belongs to soluzione.
                                    if (col != 2) matrice.append(";");
                                } else {
                                    // Rows built from their own cells: the first two cells are
                                    // random and the third combines them.
                                    if(col<2) {
                                        Integer[] positions = new Integer[9];
                                        for (int h = 0; h < positions.length; h++) {
                                            positions[h] = h;
                                        }
                                        // Arrays.asList returns a list backed by positions, so
                                        // shuffling ints reorders positions itself, and the loop
                                        // below reads the shuffled array.
                                        List<Integer> ints = Arrays.asList(positions);
                                        Collections.shuffle(ints);
                                        // Number of dots in this cell. Position k is set when it
                                        // is among the first condizioni shuffled values, which
                                        // gives exactly condizioni dots. Example: a shuffle
                                        // starting 4, 0, 7 with condizioni 3 puts dots at 0, 4 and
                                        // 7, giving "100010010".
                                        int condizioni = CreaMatriceImmagini.getRandom(3, 9);
                                        for (int k = 0; k < 9; k++) {
                                            int carattere = 0;
                                            for (int w = 0; w < condizioni; w++) {
                                                if (positions[w] == k) carattere = 1;
                                            }
                                            matrice.append(carattere);
                                        }

                                        matrice.append(";");
                                    }else{
                                        // When the third cell of a row is reached, matrice already
                                        // ends with that row's first two cells, so the last two
                                        // entries of the split are its inputs. On the bottom row
                                        // with solo_righe set, these are entries 6 and 7.
                                        String[] elementi_matrice = matrice.toString().split(";");
                                        String elemento_cella1 = elementi_matrice[elementi_matrice.length - 2];
                                        String elemento_cella2 = elementi_matrice[elementi_matrice.length - 1];
                                        punti_soluzione = 0;
                                        for (int indice = 0; indice < 9; indice++) {
                                            int carattere = 0;
                                            if (condizioneFunzione(funzione, elemento_cella1.charAt(indice), elemento_cella2.charAt(indice)))
                                                carattere = 1;
                                            // Only the bottom-right cell goes to soluzione, and
                                            // punti_soluzione counts its filled dots. When
                                            // solo_righe is off, row 2 never reaches this branch,
                                            // and punti_soluzione comes from the column-wise
                                            // branch above.
                                            if (row == 2) {
                                                soluzione.append(carattere);
                                                if (carattere == 1) punti_soluzione++;
                                            } else {
                                                matrice.append(carattere);
                                            }
                                        }
                                        if (row != 2) matrice.append(";");
                                    }
                                }

                            }
                        }

                        // Cells 2 and 5 are the third cells of the first two rows. Attempts where
                        // they are identical are rejected, as are solutions with fewer than 2 or
                        // more than 7 dots.
                        celle_matrice = matrice.toString().split(";");
                        //CHECK INCONGRUENZE: si rigenera se le celle 3 e 6 sono uguali, oppure la soluzione ha meno di 2 o più di 7 celle colorate
                    } while (celle_matrice[2].equals(celle_matrice[5]) || punti_soluzione < 2 || punti_soluzione > 7);

                    // GENERAZIONE RISPOSTE/SOLUZIONI
                    StringBuilder soluzioni = new StringBuilder();
                    // Index 0 of soluzioni is the correct answer. Wrong answers are appended after
                    // it, each ending in ';'.
                    soluzioni.append(soluzione);
                    soluzioni.append(";");
                    // Adds numero_soluzioni wrong answers. The do/while retries until a candidate
                    // differs from every entry already in soluzioni.
                    for (int s = 0; s < numero_soluzioni; s++) {
                        boolean distinta = false;
                        do {
                            Integer[] positions = new Integer[9];
                            for (int h = 0; h < positions.length; h++) {
                                positions[h] = h;
                            }
                            List<Integer> ints = Arrays.asList(positions);
                            Collections.shuffle(ints);

                            StringBuilder candidata = new StringBuilder();
                            // Because the count is drawn again for each k, position k is set when
                            // it lies among the first condizioni slots of that particular draw, so
                            // a candidate's total number of dots does not come from a single draw.
                            for (int k = 0; k < 9; k++) {
                                // The fill count of a wrong answer is drawn close to the
                                // solution's count punti_soluzione. For 5 the range is
                                // getRandom(3, 7). For 2 the lower bound stays 2 and the range is
                                // getRandom(2, 4). The do/while above keeps punti_soluzione
                                // between 2 and 7.
                                int condizioni = CreaMatriceImmagini.getRandom(punti_soluzione>2?punti_soluzione-2:punti_soluzione, punti_soluzione<8?punti_soluzione+2:punti_soluzione);
                                int carattere = 0;
                                for (int w = 0; w < condizioni; w++) {
                                    if (positions[w] == k) carattere = 1;
                                }
                                candidata.append(carattere);
                            }


                            // The split includes the correct answer at index 0, so a candidate
                            // equal to the solution is already caught here; the next check
                            // compares it directly as well.
                            String[] risposte_ripetute = soluzioni.toString().split(";");
                            distinta = true;
                            for (String risposta : risposte_ripetute) {
                                if (risposta.equals(candidata.toString())) distinta = false;
                            }
                            if(candidata.toString().equals(soluzione.toString())) distinta = false;
                            if (distinta) {
                                soluzioni.append(candidata);
                                soluzioni.append(";");
                            }
                        }while (!distinta);
                    }
                    // uniqueRandom(n + 1, 0) is a shuffle of 0..n and sets the order of the
                    // answers. Example with numero_soluzioni 3: "2;0;3;1;" lists answers 2, 0, 3
                    // and 1, and since index 0 is the correct one, cella_soluzione becomes 1.
                    String soluzioni_aux[] = CreaMatrice.uniqueRandom(numero_soluzioni + 1, 0).split(";");
                    StringBuilder soluzioni_casuali = new StringBuilder();
                    for (int k = 0; k < soluzioni_aux.length; k++) {
                        soluzioni_casuali.append(soluzioni.toString().split(";")[Integer.parseInt(soluzioni_aux[k])]);
                        soluzioni_casuali.append(";");
                        if (soluzioni_aux[k].equals("0")) cella_soluzione = k;
                    }

                    // matrice already ends with ';', so the result has 8 cells followed by
                    // numero_soluzioni + 1 answers, all ';'-terminated.
                    matrice_completa.append(matrice);
                    matrice_completa.append(soluzioni_casuali);
                }
                if (sceltaTipologia==7){
                    // Sequence grids: each digit of the first cell steps forward cyclically from
                    // one cell to the next, and Raven gets the mode "sequenza".
                    modalita = "sequenza";
                    matrice_completa = new StringBuilder();
                    StringBuilder matrice = new StringBuilder();
                    StringBuilder soluzione = new StringBuilder();
                    numero_elementi = CreaMatriceImmagini.getRandom(3,10);
                    // The value used is 4, from this second assignment; the draw on the line above
                    // is replaced.
                    numero_elementi = 4;
                    int[] parameters = new int[] {0,0,0,0,0,0,0,0,0};

                    // elementi is a shuffle of 1..numero_elementi and indici a shuffle of 1..9.
                    // Together they give a random assignment of values to dot positions.
                    String[] elementi = CreaMatrice.uniqueRandom(numero_elementi, 1).split(";");
                    String[] indici = CreaMatrice.uniqueRandom(9, 1).split(";");

                    // With numero_elementi 4, copia_elementi is 2 and elementi_extra is 1. The
                    // first loop gives elementi[0] to the positions named by indici[0] and
                    // indici[1], elementi[1] to indici[2] and indici[3], and so on up to
                    // elementi[3] at indici[6] and indici[7]. The second loop gives elementi[3] to
                    // indici[8]. So three values fill two positions each and the last fills three.
                    int copia_elementi = 9/numero_elementi;
                    int elementi_extra = 9 % numero_elementi;
                    for(int g=0; g<indici.length-elementi_extra; g++){
                        // For g = 0, g / copia_elementi is also 0, so both branches give
                        // elementi[0] there.
                        if(g!=0) {
                            parameters[Integer.parseInt(indici[g])-1] = Integer.parseInt(elementi[g/copia_elementi]);
                        }else{
                            parameters[Integer.parseInt(indici[g])-1] = Integer.parseInt(elementi[0]);
                        }
                    }
                    for(int g=indici.length-elementi_extra; g<indici.length; g++){
                        parameters[Integer.parseInt(indici[g])-1] = Integer.parseInt(elementi[elementi.length-1]);
                    }


                    StringBuilder temp = new StringBuilder();
                    for(int g=0; g<9; g++){
                        temp.append(parameters[g]);
                    }
                    // The first cell goes into matrice as it is, and temp keeps it as the base for
                    // the shifts below.
                    temp.append(";");
                    matrice.append(temp.toString());

                    // Cell w is the first cell with every digit advanced by w through sequenza,
                    // wrapping back past numero_elementi. Example with 4 values: digit 3 at w = 2
                    // gives 5, which wraps to 1. With numero_elementi 4, w = 8 is two full turns,
                    // so the solution equals the first cell.
                    for(int w=1; w<=8; w++){
                        for(int k=0; k<9; k++){
                            int carattere = 0;
                            try {
                                // An exception while reading or shifting the digit is caught and
                                // leaves carattere at 0 for that position.
                                carattere = sequenza(Character.getNumericValue(temp.charAt(k)), w, 1, numero_elementi);
                            }catch (Exception e){}
                            if(w==8)soluzione.append(carattere); else matrice.append(carattere);
                        }
                        if(w!=8)matrice.append(";");
                    }

                    // GENERAZIONE RISPOSTE/SOLUZIONI
                    StringBuilder soluzioni = new StringBuilder();
                    soluzioni.append(soluzione);
                    soluzioni.append(";");
                    for (int s = 0; s < numero_soluzioni; s++) {
                        boolean distinta = false;
                        do {
                            // A wrong answer starts from the solution and changes elementi_mod of
                            // its positions, taken from a fresh shuffle of 1..9. Each chosen digit
                            // is shifted by a step drawn with getRandom(1, numero_elementi - 1).
                            int elementi_mod = CreaMatriceImmagini.getRandom(1,9);
                            int[] parameters_risp = new int[] {0,0,0,0,0,0,0,0,0};
                            String[] elementi_mod_pos = CreaMatrice.uniqueRandom(9, 1).split(";");
                            // Copies the nine solution digits into a fresh array on every retry,
                            // so changes from a rejected candidate do not accumulate.
                            for(int p = 0; p < 9; p++) parameters_risp[p] = Character.getNumericValue(soluzione.charAt(p));
                            for(int p = 0; p < elementi_mod; p++){
                                parameters_risp[Integer.parseInt(elementi_mod_pos[p])-1] = sequenza(parameters_risp[Integer.parseInt(elementi_mod_pos[p])-1], CreaMatriceImmagini.getRandom(1,numero_elementi-1), 1, numero_elementi);
                            }


                            StringBuilder candidata = new StringBuilder();
                            for (int k = 0; k < 9; k++) {
                                candidata.append(parameters_risp[k]);
                            }


                            // The comparison covers every entry, the solution included, which
                            // rejects a candidate whose shifts happen to restore the solution.
                            String[] risposte_ripetute = soluzioni.toString().split(";");
                            distinta = true;
                            for (int r=0; r<risposte_ripetute.length; r++){
                                if(risposte_ripetute[r].equals(candidata.toString())) distinta = false;
                            }
                            if (distinta) {
                                soluzioni.append(candidata);
                                soluzioni.append(";");
                            }

                        }while (!distinta);

                    }
                    // Same answer shuffle as in the boolean grids: cella_soluzione is the slot
                    // that receives index 0.
                    String soluzioni_aux[] = CreaMatrice.uniqueRandom(numero_soluzioni + 1, 0).split(";");
                    StringBuilder soluzioni_casuali = new StringBuilder();
                    for (int k = 0; k < soluzioni_aux.length; k++) {
                        soluzioni_casuali.append(soluzioni.toString().split(";")[Integer.parseInt(soluzioni_aux[k])]);
                        soluzioni_casuali.append(";");
                        if (soluzioni_aux[k].equals("0")) cella_soluzione = k;
                    }

                    matrice_completa.append(matrice);
                    matrice_completa.append(soluzioni_casuali);


                }
                if(sceltaTipologia==8){
                    // Movement grids: a set of dots moves one step per cell through the nine cells
                    // in reading order, each dot in its own fixed direction.
                    modalita="celle";
                    // From gruppo 25 this is always 7; at 24 only on a draw of 2.
                    if(gruppo>=24 && (CreaMatriceImmagini.getRandom(1, 4)==2 || gruppo >=25)) numero_elementi = 7;

                    boolean incongruente;
                    StringBuilder soluzione;
                    StringBuilder matrice;
                    int mosse;
                    do {
                        matrice_completa = new StringBuilder();
                        soluzione = new StringBuilder();
                        matrice = new StringBuilder();
                        // mosse is the number of dots. The first mosse entries of the shuffled
                        // positions are their starting places and are updated in place as the dots
                        // move.
                        mosse = CreaMatriceImmagini.getRandom(3,6);
                        //prima cella con celle colorate in posizioni casuali
                        Integer[] positions = new Integer[9];
                        for (int h = 0; h < positions.length; h++) {
                            positions[h] = h;
                        }
                        List<Integer> ints = Arrays.asList(positions);
                        Collections.shuffle(ints);
                        StringBuilder temp = new StringBuilder();
                        // Same selection as elsewhere: exactly mosse dots in the first cell.
                        for (int w = 0; w < 9; w++) {
                            int condizioni = mosse;
                            int carattere = 0;
                            for (int k = 0; k < condizioni; k++) {
                                if (positions[k] == w) carattere = 1;
                            }
                            temp.append(carattere);
                        }
                        temp.append(";");
                        matrice.append(temp);

                        // direzione di ogni cella colorata: 0 = destra (+1), 1 = sinistra (-1), 2 = basso (+3), altrimenti alto (-3)
                        // lo spostamento è ciclico sulle 9 cellette
                        int[] tipologie_movimento = new int[] {-1,-1,-1,-1,-1,-1,-1,-1,-1};

                        // k counts the eight later cells; the eighth is the solution.
                        for(int k=1; k<=8; k++){
                            for(int w=0; w<mosse; w++){
                                int posizione = positions[w];
                                int tipologia = 1;
                                // A dot's direction is drawn on its first step and kept for the
                                // rest of the attempt, so each dot moves the same way from cell to
                                // cell.
                                if(tipologie_movimento[w]==-1) {
                                    tipologie_movimento[w] = CreaMatriceImmagini.getRandom(1,5);
                                }
                                if(tipologie_movimento[w]==1) tipologia = -1;
                                else if(tipologie_movimento[w]==2) tipologia = 3;
                                else if(tipologie_movimento[w]!=0) tipologia = -3;

                                // Adding and wrapping by 9 works on the flat index. A dot moving
                                // right from position 2 reaches 3, the start of the next row, and
                                // one moving down from 7 reaches 10 − 9 = 1.
                                posizione+=tipologia;
                                if(posizione<0) posizione+=9; else if(posizione>8) posizione-=9;

                                positions[w] = posizione;
                            }
                            // Two dots that land on the same position show as a single dot.
                            for (int f = 0; f < 9; f++) {
                                int condizioni = mosse;
                                int carattere = 0;
                                for (int w = 0; w < condizioni; w++) {
                                    if (positions[w] == f) carattere = 1;
                                }

                                if (k == 8) soluzione.append(carattere); else matrice.append(carattere);
                            }
                            if (k != 8) matrice.append(";");
                        }
                        String[] elementi_matrice = matrice.toString().split(";");
                        // Starts false on each attempt, so a pattern that passes the check ends
                        // the loop.
                        incongruente = false;
                        // When cells 2 and 5 match, every direction is reset to -1 and the loop
                        // starts over with new positions and directions.
                        if(elementi_matrice[2].equals(elementi_matrice[5])) {
                            for(int k=0; k<tipologie_movimento.length; k++) tipologie_movimento[k] = -1;
                            incongruente = true;
                        }
                    } while (incongruente);
                    // GENERAZIONE RISPOSTE/SOLUZIONI
                    StringBuilder soluzioni = new StringBuilder();
                    soluzioni.append(soluzione);
                    soluzioni.append(";");
                    // Wrong answers have the same number of dots, mosse, placed at random, so the
                    // dot count alone does not identify the solution.
                    for (int s = 0; s < numero_soluzioni; s++) {
                        boolean distinta = false;
                        do {
                            Integer[] positions = new Integer[9];
                            for (int h = 0; h < positions.length; h++) {
                                positions[h] = h;
                            }
                            List<Integer> ints = Arrays.asList(positions);
                            Collections.shuffle(ints);

                            StringBuilder candidata = new StringBuilder();
                            for (int k = 0; k < 9; k++) {
                                int condizioni = mosse;
                                int carattere = 0;
                                for (int w = 0; w < condizioni; w++) {
                                    if (positions[w] == k) carattere = 1;
                                }
                                candidata.append(carattere);

                            }


                            String[] risposte_ripetute = soluzioni.toString().split(";");
                            distinta = true;
                            for (String risposta : risposte_ripetute) {
                                if (risposta.equals(candidata.toString())) distinta = false;
                            }
                            if(candidata.toString().equals(soluzione.toString())) distinta = false;
                            if (distinta) {
                                soluzioni.append(candidata);
                                soluzioni.append(";");
                            }

                        }while (!distinta);

                    }
                    String soluzioni_aux[] = CreaMatrice.uniqueRandom(numero_soluzioni + 1, 0).split(";");
                    StringBuilder soluzioni_casuali = new StringBuilder();
                    for (int k = 0; k < soluzioni_aux.length; k++) {
                        soluzioni_casuali.append(soluzioni.toString().split(";")[Integer.parseInt(soluzioni_aux[k])]);
                        soluzioni_casuali.append(";");
                        if (soluzioni_aux[k].equals("0")) cella_soluzione = k;
                    }

                    matrice_completa.append(matrice);
                    matrice_completa.append(soluzioni_casuali);

                }
                if(sceltaTipologia==9){
                    modalita="celle";
                    // From gruppo 24 this is always 7; from 20 only on a draw of 2.
                    if(gruppo>=20 && (CreaMatriceImmagini.getRandom(1, 4)==2 || gruppo >=24)) numero_elementi = 7;

                    // Ends as the dot count of the bottom-right cell, the last row's value. It is
                    // used below to keep wrong answers away from that count.
                    int numero = 1;
                    StringBuilder soluzione;
                    StringBuilder matrice;
                    String[] elementi_matrice;
                    do {
                        matrice_completa = new StringBuilder();
                        soluzione = new StringBuilder();
                        matrice = new StringBuilder();
                        int scelta_segno = CreaMatriceImmagini.getRandom(1,3);
                        int segno = -1;
                        // segno is +1 or -1. Each row starts at a random count and changes by
                        // segno per column. For example, mosse 4 with segno -1 gives 4, 3, 2 dots.
                        if(scelta_segno % 2 == 0) segno = -1; else segno = 1;

                        // ogni riga parte da un numero casuale di celle colorate che cresce o cala di uno a ogni colonna
                        for(int row=0; row<3; row++) {
                            // Drawn per row, so each row starts from its own count.
                            int mosse = CreaMatriceImmagini.getRandom(3,6);
                            // Equals the count of the row's third cell, mosse + 2 × segno.
                            // Example: mosse 5 with segno 1 gives 7.
                            numero = segno * 2 + mosse;
                            for(int col=0; col<3; col++) {
                                // Positions are reshuffled for every cell, so the dots land in new
                                // places each time and only their number follows the rule.
                                Integer[] positions = new Integer[9];
                                for (int h = 0; h < positions.length; h++) {
                                    positions[h] = h;
                                }
                                List<Integer> ints = Arrays.asList(positions);
                                Collections.shuffle(ints);
                                for(int g=0; g<9; g++){
                                    int condizioni = mosse + segno * col;
                                    int carattere = 0;
                                    for(int w = 0; w < condizioni; w++){
                                        if(positions[w]==g) carattere = 1;
                                    }
                                    if(row==2 && col==2) soluzione.append(carattere); else matrice.append(carattere);
                                }
                                // The separator is skipped only for the bottom-right cell, so
                                // matrice ends with ';' after its eighth cell.
                                if(row!=2 || col!=2) matrice.append(";");

                            }
                        }


                        //CHECK INCONGRUENZE: si rigenera se le celle 3 e 6 sono uguali
                        elementi_matrice = matrice.toString().split(";");
                    } while (elementi_matrice[2].equals(elementi_matrice[5]));
                    // GENERAZIONE RISPOSTE/SOLUZIONI
                    StringBuilder soluzioni = new StringBuilder();
                    soluzioni.append(soluzione);
                    soluzioni.append(";");
                    for (int s = 0; s < numero_soluzioni; s++) {
                        boolean distinta = false;
                        do {
                            Integer[] positions = new Integer[9];
                            for (int h = 0; h < positions.length; h++) {
                                positions[h] = h;
                            }
                            List<Integer> ints = Arrays.asList(positions);
                            Collections.shuffle(ints);

                            StringBuilder candidata = new StringBuilder();
                            // numero is the answer's dot count, passed as getRandom's extra
                            // argument: each wrong answer draws one other count for its dots.
                            int condizioni = CreaMatriceImmagini.getRandom(2,7,numero);
                            // All nine positions share the single count drawn above, so the
                            // candidate has exactly condizioni dots.
                            for (int k = 0; k < 9; k++) {
                                int carattere = 0;
                                for (int w = 0; w < condizioni; w++) {
                                    if (positions[w] == k) carattere = 1;
                                }
                                candidata.append(carattere);
                            }

                            String[] risposte_ripetute = soluzioni.toString().split(";");
                            distinta = true;
                            for (String risposta : risposte_ripetute) {
                                if (risposta.equals(candidata.toString())) distinta = false;
                            }
                            if(candidata.toString().equals(soluzione.toString())) distinta = false;
                            if (distinta) {
                                soluzioni.append(candidata);
                                soluzioni.append(";");
                            }

                        }while (!distinta);

                    }
                    String soluzioni_aux[] = CreaMatrice.uniqueRandom(numero_soluzioni + 1, 0).split(";");
                    StringBuilder soluzioni_casuali = new StringBuilder();
                    for (int k = 0; k < soluzioni_aux.length; k++) {
                        soluzioni_casuali.append(soluzioni.toString().split(";")[Integer.parseInt(soluzioni_aux[k])]);
                        soluzioni_casuali.append(";");
                        if (soluzioni_aux[k].equals("0")) cella_soluzione = k;
                    }

                    matrice_completa.append(matrice);
                    matrice_completa.append(soluzioni_casuali);

                }
                if(sceltaTipologia==10){
                    modalita="celle";
                    // Same numero_elementi rule as incremento, starting from gruppo 22.
                    if(gruppo>=22 && (CreaMatriceImmagini.getRandom(1, 4)==2 || gruppo >=24)) numero_elementi = 7;

                    int numero = 1;
                    StringBuilder soluzione;
                    StringBuilder matrice;
                    String[] elementi_matrice;
                    do {
                        matrice_completa = new StringBuilder();
                        soluzione = new StringBuilder();
                        matrice = new StringBuilder();
                        int scelta_segno = CreaMatriceImmagini.getRandom(1,3);
                        int segno = -1;
                        if(scelta_segno % 2 == 0) segno = -1; else segno = 1;

                        // in ogni riga la terza cella ha la somma (o la differenza) delle celle colorate delle prime due
                        for(int row=0; row<3; row++) {
                            // primo and secondo are the dot counts of the first two cells. The
                            // retry keeps the third count, numero, between 0 and 8 so it fits in
                            // nine positions. Example: 5 and 4 with segno 1 give 9, which is
                            // retried; with segno -1 they give 1.
                            int primo;
                            int secondo;
                            do {
                                primo = CreaMatriceImmagini.getRandom(2,8);
                                secondo = CreaMatriceImmagini.getRandom(2,8);
                                numero = primo + (secondo*segno);
                            } while (numero < 0 || numero > 8);
                            for(int col=0; col<3; col++) {
                                int mosse = primo;
                                // Column 0 uses primo, column 1 secondo and column 2 numero.
                                if (col==1) mosse = secondo; else if(col==2) mosse = numero;
                                Integer[] positions = new Integer[9];
                                for (int h = 0; h < positions.length; h++) {
                                    positions[h] = h;
                                }
                                List<Integer> ints = Arrays.asList(positions);
                                Collections.shuffle(ints);
                                // A count of 0 leaves the cell empty, which the retry above
                                // allows.
                                for(int g=0; g<9; g++){
                                    int condizioni = mosse;
                                    int carattere = 0;
                                    for(int w = 0; w < condizioni; w++){
                                        if(positions[w]==g) carattere = 1;
                                    }
                                    if(row==2 && col==2) soluzione.append(carattere); else matrice.append(carattere);
                                }
                                if(row!=2 || col!=2) matrice.append(";");

                            }
                        }


                        //CHECK INCONGRUENZE: si rigenera se le celle 3 e 6 sono uguali
                        elementi_matrice = matrice.toString().split(";");
                    } while (elementi_matrice[2].equals(elementi_matrice[5]));
                    // GENERAZIONE RISPOSTE/SOLUZIONI
                    StringBuilder soluzioni = new StringBuilder();
                    soluzioni.append(soluzione);
                    soluzioni.append(";");
                    for (int s = 0; s < numero_soluzioni; s++) {
                        boolean distinta = false;
                        do {
                            Integer[] positions = new Integer[9];
                            for (int h = 0; h < positions.length; h++) {
                                positions[h] = h;
                            }
                            List<Integer> ints = Arrays.asList(positions);
                            Collections.shuffle(ints);

                            StringBuilder candidata = new StringBuilder();
                            // Each wrong answer takes one count from getRandom(0, 8, numero),
                            // where numero is the answer's count.
                            int condizioni = CreaMatriceImmagini.getRandom(0,8,numero);
                            for (int k = 0; k < 9; k++) {
                                int carattere = 0;
                                for (int w = 0; w < condizioni; w++) {
                                    if (positions[w] == k) carattere = 1;
                                }
                                candidata.append(carattere);
                            }

                            String[] risposte_ripetute = soluzioni.toString().split(";");
                            distinta = true;
                            for (String risposta : risposte_ripetute) {
                                if (risposta.equals(candidata.toString())) distinta = false;
                            }
                            if(candidata.toString().equals(soluzione.toString())) distinta = false;
                            if (distinta) {
                                soluzioni.append(candidata);
                                soluzioni.append(";");
                            }

                        }while (!distinta);

                    }
                    String soluzioni_aux[] = CreaMatrice.uniqueRandom(numero_soluzioni + 1, 0).split(";");
                    StringBuilder soluzioni_casuali = new StringBuilder();
                    for (int k = 0; k < soluzioni_aux.length; k++) {
                        soluzioni_casuali.append(soluzioni.toString().split(";")[Integer.parseInt(soluzioni_aux[k])]);
                        soluzioni_casuali.append(";");
                        if (soluzioni_aux[k].equals("0")) cella_soluzione = k;
                    }

                    matrice_completa.append(matrice);
                    matrice_completa.append(soluzioni_casuali);
                }
                if(sceltaTipologia==11){
                    modalita="celle";
                    // Same numero_elementi rule as sommacelle.
                    if(gruppo>=22 && (CreaMatriceImmagini.getRandom(1, 4)==2 || gruppo >=24)) numero_elementi = 7;

                    StringBuilder soluzione;
                    StringBuilder matrice;
                    String[] elementi_matrice;
                    do {
                        matrice_completa = new StringBuilder();
                        soluzione = new StringBuilder();
                        matrice = new StringBuilder();
                        int scelta_segno = CreaMatriceImmagini.getRandom(1,3);
                        int segno = -1;
                        if(scelta_segno % 2 == 0) segno = -1; else segno = 1;

                        // ogni cella rappresenta un numero (posizione della cella colorata); la terza è la somma o la differenza delle prime due
                        for(int row=0; row<3; row++) {
                            // Each cell stands for a number by where its single dot sits: value v
                            // puts a dot at index v − 1. The retry keeps the result, numero,
                            // between 0 and 9, and 0 gives an empty cell.
                            int primo;
                            int secondo;
                            int numero;
                            do {
                                primo = CreaMatriceImmagini.getRandom(1,9);
                                secondo = CreaMatriceImmagini.getRandom(1,9);
                                // Example: primo 3 and secondo 4 with segno 1 give 7, so the row
                                // reads "001000000", "000100000", "000000100".
                                numero = primo + (secondo*segno);
                            } while (numero < 0 || numero > 9);
                            for(int col=0; col<3; col++) {
                                int mosse = primo;
                                if (col==1) mosse = secondo; else if(col==2) mosse = numero;
                                for(int g=0; g<9; g++){
                                    int condizioni = mosse;
                                    int carattere = 0;
                                    if(g+1==condizioni) carattere = 1; else carattere = 0;
                                    if(row==2 && col==2) soluzione.append(carattere); else matrice.append(carattere);
                                }
                                if(row!=2 || col!=2) matrice.append(";");

                            }
                        }


                        //CHECK INCONGRUENZE: si rigenera se le celle 3 e 6 sono uguali
                        elementi_matrice = matrice.toString().split(";");
                    } while (elementi_matrice[2].equals(elementi_matrice[5]));
                    // GENERAZIONE RISPOSTE/SOLUZIONI
                    StringBuilder soluzioni = new StringBuilder();
                    soluzioni.append(soluzione);
                    soluzioni.append(";");
                    for (int s = 0; s < numero_soluzioni; s++) {
                        boolean distinta = false;
                        do {
                            Integer[] positions = new Integer[9];
                            for (int h = 0; h < positions.length; h++) {
                                positions[h] = h;
                            }
                            List<Integer> ints = Arrays.asList(positions);
                            Collections.shuffle(ints);

                            StringBuilder candidata = new StringBuilder();
                            for (int k = 0; k < 9; k++) {
                                // Wrong answers carry one dot at a random position. The do/while
                                // ends only while an unused one-dot pattern remains, so
                                // numero_soluzioni can be at most 8 when the solution has a dot
                                // and at most 9 when it is empty.
                                int condizioni = 1;
                                int carattere = 0;
                                for (int w = 0; w < condizioni; w++) {
                                    if (positions[w] == k) carattere = 1;
                                }
                                candidata.append(carattere);
                            }

                            String[] risposte_ripetute = soluzioni.toString().split(";");
                            distinta = true;
                            for (String risposta : risposte_ripetute) {
                                if (risposta.equals(candidata.toString())) distinta = false;
                            }
                            if(candidata.toString().equals(soluzione.toString())) distinta = false;
                            if (distinta) {
                                soluzioni.append(candidata);
                                soluzioni.append(";");
                            }

                        }while (!distinta);

                    }
                    String soluzioni_aux[] = CreaMatrice.uniqueRandom(numero_soluzioni + 1, 0).split(";");
                    StringBuilder soluzioni_casuali = new StringBuilder();
                    for (int k = 0; k < soluzioni_aux.length; k++) {
                        soluzioni_casuali.append(soluzioni.toString().split(";")[Integer.parseInt(soluzioni_aux[k])]);
                        soluzioni_casuali.append(";");
                        if (soluzioni_aux[k].equals("0")) cella_soluzione = k;
                    }

                    matrice_completa.append(matrice);
                    matrice_completa.append(soluzioni_casuali);
                }


                // Decided after the type branch. From gruppo 23, a draw of 2 turns on the image
                // variant and sets numero_elementi to 8 for this question and for later ones that
                // do not assign it.
                varianteImmagini = false;
                if(gruppo>=23 && CreaMatriceImmagini.getRandom(1, 4)==2) {
                    varianteImmagini = true;
                    numero_elementi = 8;
                }

                // Band-specific draws for a line variant. They only ever set varianteLinee, so a
                // value chosen in the boolean branch above stays.
                if(gruppo >=12 && gruppo<=19) {
                    if(CreaMatriceImmagini.getRandom(1, 11)==2) {
                        if(CreaMatriceImmagini.getRandom(1, 3)==2) {
                            varianteLinee = 1;
                        } else {
                            varianteLinee = 2;
                        }
                    }
                } else {
                    if(gruppo >=20 && gruppo<=23) {
                        if(CreaMatriceImmagini.getRandom(1, 9)==2) {
                            if(CreaMatriceImmagini.getRandom(1, 3)==2) {
                                varianteLinee = 1;
                            } else {
                                varianteLinee = 2;
                            }
                        }
                    } else {
                        if(gruppo >=24 && CreaMatriceImmagini.getRandom(1, 5)==2) {
                            if(CreaMatriceImmagini.getRandom(1, 3)==2) {
                                varianteLinee = 1;
                            } else {
                                varianteLinee = 2;
                            }
                        }
                    }
                }
                // The two variants are not combined: a draw of 2 keeps the line variant, and any
                // other draw keeps the image variant.
                if(varianteImmagini && varianteLinee!=0) {
                    if(CreaMatriceImmagini.getRandom(1, 3)==2) {
                        varianteImmagini = false;
                    } else {
                        varianteLinee = 0;
                    }
                }

                // uniqueRandom(numero_elementi, 1) draws a new shuffle of 1..numero_elementi for
                // each question. Only the question with b == casuale gets true in that flag.
                listaRaven.add(new Raven(modalita, tipologia, varianteImmagini, matrice_completa.toString(), numero_soluzioni, cella_soluzione, -1, numero_elementi, CreaMatrice.uniqueRandom(numero_elementi, 1), (b==casuale), false, varianteLinee));

            }
            // An AsyncTask declared with a Void result has to return null here.
            return null;
        }
    }


    /**
     * Generates shape puzzles for groups up to 11. Each question is written as eight cell records
     * of ten comma-separated fields, each record ending in ';'. The first five fields describe one
     * shape (color, vertex count, riduzione, rotazione, and a fifth value that only type 8 fills),
     * and the last five a second shape in the same order, or zeros when there is none. The missing
     * ninth cell is not written; its values go to creaSoluzioni, which returns the answers.
     */
    private class createImages extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {

        }

        /**
         * Same hand-off as in createGrids: the list, the extras and the Config go to ViewPagerQuiz
         * through start.
         */
        @Override
        protected void onPostExecute(Void v) {
            Intent intent = new Intent(getApplicationContext(), ViewPagerQuiz.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("listaRaven", listaRaven);
            intent.putExtra("listaRaven", bundle);
            intent.putExtra("numero_domande", numero_domande);
            intent.putExtra("tempo_cronometro", tempo_cronometro);
            intent.putExtra("gruppo", gruppo);
            intent.putExtra("temposaved", temposaved);
            intent.putExtra("percentagesaved", percentagesaved);

            intent.putExtra("current_count2", current_count2);
            intent.putExtra("current_count3", current_count3);
            intent.putExtra("coin_bronzo", coin_bronzo);
            intent.putExtra("coin_argento", coin_argento);
            intent.putExtra("coin_oro", coin_oro);
            intent.putExtra("costo_aiuto2", costo_aiuto2);
            intent.putExtra("costo_aiuto3", costo_aiuto3);

            Bundle bundle2 = new Bundle();
            bundle2.putSerializable("config", config);
            intent.putExtra("config", bundle2);

            start(intent);
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Set once for the whole run and not changed inside the loop, so every image question
            // gets 0.
            varianteLinee = 0;
            // Same one-question flag as in createGrids.
            int casuale = CreaMatriceImmagini.getRandom(0, numero_domande);

            for (int b = 0; b < numero_domande; b++) {
                // Holds the eight visible cell records of this question.
                StringBuilder correttaImmagine = new StringBuilder();
                matrice_completa = new StringBuilder();

                int sceltaTipologia = 0;
                // Same selection rule as in createGrids; codes 1 to 9 name the image types below.
                if (CreaMatriceImmagini.getRandom(1, 4) == 2 && config.getSeleziona_prec().split(";")[0].trim().length()>0) {
                    sceltaTipologia = CreaMatriceImmagini.getRandom(config.getSeleziona_prec());
                } else {
                    sceltaTipologia = CreaMatriceImmagini.getRandom(config.getSeleziona());
                }

                // Types 2, 5 and 8 turn the image variant on unless their draw gives 2. It may be
                // switched off again after the answers are built.
                varianteImmagini = false;
                if (sceltaTipologia==1) {
                    tipologia = "image_merge";
                }
                if (sceltaTipologia==2) {
                    tipologia = "image_rotate";
                    if(CreaMatriceImmagini.getRandom(1, 4)!=2) {
                        varianteImmagini = true;
                    }
                }
                if (sceltaTipologia==3) {
                    tipologia = "image_increase";
                }
                if (sceltaTipologia==4) {
                    tipologia = "image_resize";
                }
                if (sceltaTipologia==5) {
                    tipologia = "image_unique";
                    if(CreaMatriceImmagini.getRandom(1, 4)!=2) {
                        varianteImmagini = true;
                    }
                }
                if (sceltaTipologia==6) {
                    tipologia = "image_sum";
                }
                if (sceltaTipologia==7) {
                    tipologia = "image_function";
                }
                if (sceltaTipologia==8) {
                    tipologia = "image_cut";
                    if(CreaMatriceImmagini.getRandom(1, 4)!=2) {
                        varianteImmagini = true;
                    }
                }
                if (sceltaTipologia==9) {
                    tipologia = "images_unique";
                }

                modalita = "immagini";
                // parametri della cella mancante: forma esterna (_sol) e forma interna (_int)
                String colore_sol;
                // The eight values of the missing cell. Every type block assigns them, and they
                // are passed together to creaSoluzioni.
                int vertici_sol;
                double riduzione_sol;
                int rotazione_sol;
                String colore_int;
                int vertici_int;
                double riduzione_int;
                int rotazione_int;
                // image_merge: in each row, the third cell draws the first cell's shape with the
                // second cell's shape inside it, in the row's shared color. The bottom row shows
                // vertici_sol and vertici_int on their own, so the answer is the two combined.
                if (sceltaTipologia==1) {
                    // ppcol1 to ppcol4 are the vertex counts of rows 1 and 2. Each later draw is
                    // passed through valida together with earlier counts.
                    int ppcol1 = CreaMatriceImmagini.getVertici();
                    int ppcol2 = CreaMatriceImmagini.valida(CreaMatriceImmagini.getVertici(), ppcol1);
                    int ppcol3 = CreaMatriceImmagini.getVertici();
                    int ppcol4 = CreaMatriceImmagini.valida(CreaMatriceImmagini.getVertici(), ppcol3, ppcol1, ppcol2);
                    vertici_sol = CreaMatriceImmagini.valida(CreaMatriceImmagini.getVertici(), ppcol1, ppcol3);
                    vertici_int = CreaMatriceImmagini.valida(CreaMatriceImmagini.valida(CreaMatriceImmagini.getVertici(), vertici_sol, ppcol3, ppcol4), vertici_sol, ppcol1, ppcol2);
                    String col1 = CreaMatriceImmagini.getColor();
                    double pccol1 = CreaMatriceImmagini.getRiduzione();
                    int pcol1 = CreaMatriceImmagini.getRotazione();

                    // Row 1, cell 1: shape ppcol1 alone in color col1, with the second-shape
                    // fields at zero.
                    correttaImmagine.append(col1);
                    correttaImmagine.append(",");
                    correttaImmagine.append(ppcol1);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pccol1);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pcol1);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append("0");
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(";");

                    // Row 1, cell 2: same color, shape ppcol2 with its own riduzione and
                    // rotazione.
                    double pccol2 = CreaMatriceImmagini.getRiduzione();
                    int pcol2 = CreaMatriceImmagini.getRotazione();
                    correttaImmagine.append(col1);
                    correttaImmagine.append(",");
                    correttaImmagine.append(ppcol2);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pccol2);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pcol2);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append("0");
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(";");

                    // Row 1, cell 3: both shapes of the row in one record, reusing the exact
                    // values of cells 1 and 2.
                    correttaImmagine.append(col1);
                    correttaImmagine.append(",");
                    correttaImmagine.append(ppcol1);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pccol1);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pcol1);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(col1);
                    correttaImmagine.append(",");
                    correttaImmagine.append(ppcol2);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pccol2);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pcol2);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(";");

                    // Row 2 repeats the pattern with color col3 and shapes ppcol3 and ppcol4.
                    String col3 = CreaMatriceImmagini.getColor();
                    double pccol3 = CreaMatriceImmagini.getRiduzione();
                    int pcol3 = CreaMatriceImmagini.getRotazione();
                    correttaImmagine.append(col3);
                    correttaImmagine.append(",");
                    correttaImmagine.append(ppcol3);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pccol3);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pcol3);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append("0");
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(";");

                    double pccol4 = CreaMatriceImmagini.getRiduzione();
                    int pcol4 = CreaMatriceImmagini.getRotazione();
                    correttaImmagine.append(col3);
                    correttaImmagine.append(",");
                    correttaImmagine.append(ppcol4);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pccol4);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pcol4);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append("0");
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(";");

                    correttaImmagine.append(col3);
                    correttaImmagine.append(",");
                    correttaImmagine.append(ppcol3);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pccol3);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pcol3);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(col3);
                    correttaImmagine.append(",");
                    correttaImmagine.append(ppcol4);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pccol4);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pcol4);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(";");

                    // Row 3, cell 1: vertici_sol alone in colore_sol.
                    colore_sol = CreaMatriceImmagini.getColor();
                    riduzione_sol = CreaMatriceImmagini.getRiduzione();
                    rotazione_sol = CreaMatriceImmagini.getRotazione();
                    correttaImmagine.append(colore_sol);
                    correttaImmagine.append(",");
                    correttaImmagine.append(vertici_sol);
                    correttaImmagine.append(",");
                    correttaImmagine.append(riduzione_sol);
                    correttaImmagine.append(",");
                    correttaImmagine.append(rotazione_sol);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append("0");
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(";");

                    // Row 3, cell 2: vertici_int in the same color. Its riduzione and rotazione
                    // are kept in riduzione_int and rotazione_int, so the answer's inner shape
                    // matches this cell.
                    riduzione_int = CreaMatriceImmagini.getRiduzione();
                    rotazione_int = CreaMatriceImmagini.getRotazione();
                    correttaImmagine.append(colore_sol);
                    correttaImmagine.append(",");
                    correttaImmagine.append(vertici_int);
                    correttaImmagine.append(",");
                    correttaImmagine.append(riduzione_int);
                    correttaImmagine.append(",");
                    correttaImmagine.append(rotazione_int);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append("0");
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(";");
                    // The answer's inner shape shares the outer color, as in the third cells of
                    // rows 1 and 2.
                    colore_int = colore_sol;

                } else {
                    // Every other type lands here first. Each of their blocks below assigns all
                    // eight values again; these defaults exist because Java requires the variables
                    // to be definitely assigned on every path that reaches creaSoluzioni.
                    colore_int = "0";
                    colore_sol = "0";
                    rotazione_sol = 0;
                    vertici_sol = 0;
                    rotazione_int = 1;
                    riduzione_int = 1.0;
                    vertici_int = 0;
                    riduzione_sol = 0.0;
                }

                // image_rotate: one shape per row, at size 100.0, with the rotation growing by the
                // same passo from cell to cell in every row.
                if (sceltaTipologia==2) {
                    int ppcol1 = CreaMatriceImmagini.getVertici();
                    int ppcol2 = CreaMatriceImmagini.valida(CreaMatriceImmagini.getVertici(), ppcol1);
                    vertici_sol = CreaMatriceImmagini.valida(CreaMatriceImmagini.getVertici(), ppcol1, ppcol2);
                    // ppcol5 is a rotation amount from getRotazione(true); the next two lines turn
                    // ppcol6 into -1 or 1, which sets the direction.
                    int ppcol5 = CreaMatriceImmagini.getRotazione(true);
                    int ppcol6 = CreaMatriceImmagini.getRandom(0, 2);
                    if(ppcol6 == 0) ppcol6 = -1; else ppcol6 = 1;
                    String col1 = CreaMatriceImmagini.getColor();
                    int pcol1 = CreaMatriceImmagini.getRotazione();

                    correttaImmagine.append(col1);
                    correttaImmagine.append(",");
                    correttaImmagine.append(ppcol1);
                    correttaImmagine.append(",");
                    // Riduzione is fixed at 100.0 in every cell of this type, so only rotation
                    // varies along a row.
                    correttaImmagine.append(100.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pcol1);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append("0");
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(";");

                    // rotazione aggiunta a ogni colonna
                    int passo = ppcol5 * ppcol6;
                    // Example: pcol1 30 with passo -45 gives row 1 rotations of 30, -15 and -60.
                    // The values are not wrapped into any range.
                    int pcol2 = pcol1 + passo;
                    correttaImmagine.append(col1);
                    correttaImmagine.append(",");
                    correttaImmagine.append(ppcol1);
                    correttaImmagine.append(",");
                    correttaImmagine.append(100.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pcol2);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append("0");
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(";");

                    correttaImmagine.append(col1);
                    correttaImmagine.append(",");
                    correttaImmagine.append(ppcol1);
                    correttaImmagine.append(",");
                    correttaImmagine.append(100.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pcol2 + passo);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append("0");
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(";");

                    // Row 2 has its own color, shape ppcol2 and starting rotation pcol3.
                    String col2 = CreaMatriceImmagini.getColor();
                    int pcol3 = CreaMatriceImmagini.getRotazione();
                    correttaImmagine.append(col2);
                    correttaImmagine.append(",");
                    correttaImmagine.append(ppcol2);
                    correttaImmagine.append(",");
                    correttaImmagine.append(100.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pcol3);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append("0");
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(";");

                    int pcol4 = pcol3 + passo;
                    correttaImmagine.append(col2);
                    correttaImmagine.append(",");
                    correttaImmagine.append(ppcol2);
                    correttaImmagine.append(",");
                    correttaImmagine.append(100.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pcol4);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append("0");
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(";");

                    correttaImmagine.append(col2);
                    correttaImmagine.append(",");
                    correttaImmagine.append(ppcol2);
                    correttaImmagine.append(",");
                    correttaImmagine.append(100.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pcol4 + passo);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append("0");
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(";");

                    // Row 3 starts from pcol5, so the missing cell's rotation is pcol5 + 2 ×
                    // passo.
                    colore_sol = CreaMatriceImmagini.getColor();
                    int pcol5 = CreaMatriceImmagini.getRotazione();
                    correttaImmagine.append(colore_sol);
                    correttaImmagine.append(",");
                    correttaImmagine.append(vertici_sol);
                    correttaImmagine.append(",");
                    correttaImmagine.append(100.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pcol5);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append("0");
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(";");

                    int pcol6 = pcol5 + passo;
                    correttaImmagine.append(colore_sol);
                    correttaImmagine.append(",");
                    correttaImmagine.append(vertici_sol);
                    correttaImmagine.append(",");
                    correttaImmagine.append(100.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pcol6);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append("0");
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(";");

                    rotazione_sol = pcol6 + passo;
                    colore_int = "0";
                    rotazione_int = 0;
                    riduzione_int = 0.0;
                    vertici_int = 0;
                    riduzione_sol = 100.0;
                }
                // image_increase: each row counts up by one vertex per cell from its own starting
                // count, and the answer has ppcol3 + 2 vertices.
                if (sceltaTipologia==3) {
                    // ppcol1 to ppcol3 start the three rows. validaLimiti receives the earlier
                    // starts together with the bounds 3 and 10.
                    int ppcol1 = CreaMatriceImmagini.getVertici(3, 10);
                    int ppcol2 = CreaMatriceImmagini.validaLimiti(CreaMatriceImmagini.getVertici(3, 10), ppcol1, 3, 10);
                    int ppcol3 = CreaMatriceImmagini.validaLimiti(CreaMatriceImmagini.getVertici(3, 10), ppcol1, ppcol2, 3, 10);
                    String col1 = CreaMatriceImmagini.getColor();
                    // Each cell's riduzione comes from getRiduzione called with that cell's vertex
                    // count, and each cell has its own color and rotation.
                    double pccol1 = CreaMatriceImmagini.getRiduzione(ppcol1);
                    int pcol1 = CreaMatriceImmagini.getRotazione();

                    correttaImmagine.append(col1);
                    correttaImmagine.append(",");
                    correttaImmagine.append(ppcol1);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pccol1);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pcol1);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append("0");
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(";");

                    String col2 = CreaMatriceImmagini.getColor();
                    double pccol2 = CreaMatriceImmagini.getRiduzione(ppcol1 + 1);
                    int pcol2 = CreaMatriceImmagini.getRotazione();
                    correttaImmagine.append(col2);
                    correttaImmagine.append(",");
                    // Example: ppcol1 5 gives row 1 counts of 5, 6 and 7.
                    correttaImmagine.append(ppcol1 + 1);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pccol2);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pcol2);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append("0");
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(";");

                    String col3 = CreaMatriceImmagini.getColor();
                    double pccol3 = CreaMatriceImmagini.getRiduzione(ppcol1 + 2);
                    int pcol3 = CreaMatriceImmagini.getRotazione();
                    correttaImmagine.append(col3);
                    correttaImmagine.append(",");
                    correttaImmagine.append(ppcol1 + 2);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pccol3);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pcol3);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append("0");
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(";");

                    String col4 = CreaMatriceImmagini.getColor();
                    double pccol4 = CreaMatriceImmagini.getRiduzione(ppcol2);
                    int pcol4 = CreaMatriceImmagini.getRotazione();
                    correttaImmagine.append(col4);
                    correttaImmagine.append(",");
                    correttaImmagine.append(ppcol2);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pccol4);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pcol4);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append("0");
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(";");

                    String col5 = CreaMatriceImmagini.getColor();
                    double pccol5 = CreaMatriceImmagini.getRiduzione(ppcol2 + 1);
                    int pcol5 = CreaMatriceImmagini.getRotazione();
                    correttaImmagine.append(col5);
                    correttaImmagine.append(",");
                    correttaImmagine.append(ppcol2 + 1);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pccol5);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pcol5);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append("0");
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(";");

                    String col6 = CreaMatriceImmagini.getColor();
                    double pccol6 = CreaMatriceImmagini.getRiduzione(ppcol2 + 2);
                    int pcol6 = CreaMatriceImmagini.getRotazione();
                    correttaImmagine.append(col6);
                    correttaImmagine.append(",");
                    correttaImmagine.append(ppcol2 + 2);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pccol6);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pcol6);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append("0");
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(";");

                    String col7 = CreaMatriceImmagini.getColor();
                    double pccol7 = CreaMatriceImmagini.getRiduzione(ppcol3);
                    int pcol7 = CreaMatriceImmagini.getRotazione();
                    correttaImmagine.append(col7);
                    correttaImmagine.append(",");
                    correttaImmagine.append(ppcol3);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pccol7);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pcol7);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append("0");
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(";");

                    String col8 = CreaMatriceImmagini.getColor();
                    double pccol8 = CreaMatriceImmagini.getRiduzione(ppcol3 + 1);
                    int pcol8 = CreaMatriceImmagini.getRotazione();
                    correttaImmagine.append(col8);
                    correttaImmagine.append(",");
                    correttaImmagine.append(ppcol3 + 1);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pccol8);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pcol8);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append("0");
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(";");

                    colore_sol = CreaMatriceImmagini.getColor();
                    // Third count of row 3, following the same rule as the third cells of rows 1
                    // and 2.
                    vertici_sol = ppcol3 + 2;
                    riduzione_sol = CreaMatriceImmagini.getRiduzione(vertici_sol);
                    rotazione_sol = CreaMatriceImmagini.getRotazione();
                    colore_int = "0";
                    rotazione_int = 0;
                    riduzione_int = 0.0;
                    vertici_int = 0;
                }

                // image_resize: each row keeps one shape and one rotation. The riduzione of its
                // three cells comes from getDisposizione, called with that row's order index and
                // the column number 1, 2 or 3.
                if (sceltaTipologia==4) {
                    int ppcol1 = CreaMatriceImmagini.getVertici(3, 12);
                    int ppcol2 = CreaMatriceImmagini.validaLimiti(CreaMatriceImmagini.getVertici(3, 12), ppcol1, 3, 12);
                    vertici_sol = CreaMatriceImmagini.validaLimiti(CreaMatriceImmagini.getVertici(3, 12), ppcol1, ppcol2, 3, 12);
                    // ppcol4 and ppcol5 are riduzione values from validaRiduzione, cast to int
                    // when passed to getDisposizione.
                    double ppcol4 = CreaMatriceImmagini.validaRiduzione(CreaMatriceImmagini.getRiduzione(), 100.0);
                    double ppcol5 = CreaMatriceImmagini.validaRiduzione(CreaMatriceImmagini.getRiduzione(), 100.0, ppcol4);
                    // ppcol6, ppcol7 and ppcol8 are the order indices of rows 1, 2 and 3. Each
                    // later draw passes the earlier ones to getRandom.
                    int ppcol6 = CreaMatriceImmagini.getRandom(0,6);
                    int ppcol7 = CreaMatriceImmagini.getRandom(0,6,ppcol6);
                    int ppcol8 = CreaMatriceImmagini.getRandom(0,6,ppcol6,ppcol7);
                    String col1 = CreaMatriceImmagini.getColor();
                    double pccol1 = CreaMatriceImmagini.getDisposizione(ppcol6, 100, (int)ppcol4, (int)ppcol5, 1);
                    int pcol1 = CreaMatriceImmagini.getRotazione();

                    correttaImmagine.append(col1);
                    correttaImmagine.append(",");
                    correttaImmagine.append(ppcol1);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pccol1);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pcol1);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append("0");
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(";");

                    String col2 = CreaMatriceImmagini.getColor();
                    // Row 1's other cells reuse ppcol1 and pcol1 and change only color and
                    // riduzione.
                    double pccol2 = CreaMatriceImmagini.getDisposizione(ppcol6, 100, (int)ppcol4, (int)ppcol5, 2);
                    correttaImmagine.append(col2);
                    correttaImmagine.append(",");
                    correttaImmagine.append(ppcol1);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pccol2);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pcol1);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append("0");
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(";");

                    String col3 = CreaMatriceImmagini.getColor();
                    double pccol3 = CreaMatriceImmagini.getDisposizione(ppcol6, 100, (int)ppcol4, (int)ppcol5, 3);
                    correttaImmagine.append(col3);
                    correttaImmagine.append(",");
                    correttaImmagine.append(ppcol1);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pccol3);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pcol1);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append("0");
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(";");

                    String col4 = CreaMatriceImmagini.getColor();
                    // Row 2 uses order index ppcol7, shape ppcol2 and rotation pcol4.
                    double pccol4 = CreaMatriceImmagini.getDisposizione(ppcol7, 100, (int)ppcol4, (int)ppcol5, 1);
                    int pcol4 = CreaMatriceImmagini.getRotazione();
                    correttaImmagine.append(col4);
                    correttaImmagine.append(",");
                    correttaImmagine.append(ppcol2);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pccol4);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pcol4);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append("0");
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(";");

                    String col5 = CreaMatriceImmagini.getColor();
                    double pccol5 = CreaMatriceImmagini.getDisposizione(ppcol7, 100, (int)ppcol4, (int)ppcol5, 2);
                    correttaImmagine.append(col5);
                    correttaImmagine.append(",");
                    correttaImmagine.append(ppcol2);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pccol5);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pcol4);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append("0");
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(";");

                    String col6 = CreaMatriceImmagini.getColor();
                    double pccol6 = CreaMatriceImmagini.getDisposizione(ppcol7, 100, (int)ppcol4, (int)ppcol5, 3);
                    correttaImmagine.append(col6);
                    correttaImmagine.append(",");
                    correttaImmagine.append(ppcol2);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pccol6);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pcol4);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append("0");
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(";");

                    String col7 = CreaMatriceImmagini.getColor();
                    // Row 3 uses order index ppcol8 and the answer's shape. rotazione_sol is
                    // shared by its cells and by the missing one.
                    double pccol7 = CreaMatriceImmagini.getDisposizione(ppcol8, 100, (int)ppcol4, (int)ppcol5, 1);
                    rotazione_sol = CreaMatriceImmagini.getRotazione();
                    correttaImmagine.append(col7);
                    correttaImmagine.append(",");
                    correttaImmagine.append(vertici_sol);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pccol7);
                    correttaImmagine.append(",");
                    correttaImmagine.append(rotazione_sol);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append("0");
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(";");

                    String col8 = CreaMatriceImmagini.getColor();
                    double pccol8 = CreaMatriceImmagini.getDisposizione(ppcol8, 100, (int)ppcol4, (int)ppcol5, 2);
                    correttaImmagine.append(col8);
                    correttaImmagine.append(",");
                    correttaImmagine.append(vertici_sol);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pccol8);
                    correttaImmagine.append(",");
                    correttaImmagine.append(rotazione_sol);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append("0");
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(";");

                    colore_sol = CreaMatriceImmagini.getColor();
                    // Column 3 value for row 3, from the same call that gave the third cells of
                    // the other rows.
                    riduzione_sol = CreaMatriceImmagini.getDisposizione(ppcol8, 100, (int)ppcol4, (int)ppcol5, 3);
                    colore_int = "0";
                    riduzione_int = 0.0;
                    vertici_int = 0;
                    rotazione_int = 0;
                }
                // image_unique: three shapes and three colors each appear once per row, paired
                // differently in each row. The answer is the color and shape that the bottom row
                // lacks.
                if (sceltaTipologia==5) {
                    int ppcol1 = CreaMatriceImmagini.getVertici(3, 12);
                    String col1 = CreaMatriceImmagini.getColor();
                    int ppcol2 = CreaMatriceImmagini.validaLimiti(CreaMatriceImmagini.getVertici(3, 12), ppcol1, 3, 12);
                    String col2 = CreaMatriceImmagini.getColor();
                    int ppcol3 = CreaMatriceImmagini.validaLimiti(CreaMatriceImmagini.getVertici(3, 12), ppcol1, ppcol2, 3, 12);
                    String col3 = CreaMatriceImmagini.getColor();
                    // ppcol7 chooses row 2's pairing and ppcol8 row 3's; ppcol6 is passed into
                    // both of those draws.
                    int ppcol6 = CreaMatriceImmagini.getRandom(0,6);
                    int ppcol7 = CreaMatriceImmagini.getRandom(0,6,ppcol6);
                    int ppcol8 = CreaMatriceImmagini.getRandom(0,6,ppcol6,ppcol7);
                    int pcol1 = CreaMatriceImmagini.getRotazione();

                    // Row 1 pairs col1 with ppcol1, col2 with ppcol2 and col3 with ppcol3, all at
                    // size 100.0.
                    correttaImmagine.append(col1);
                    correttaImmagine.append(",");
                    correttaImmagine.append(ppcol1);
                    correttaImmagine.append(",");
                    correttaImmagine.append(100.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pcol1);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append("0");
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(";");

                    int pcol2 = CreaMatriceImmagini.getRotazione();
                    correttaImmagine.append(col2);
                    correttaImmagine.append(",");
                    correttaImmagine.append(ppcol2);
                    correttaImmagine.append(",");
                    correttaImmagine.append(100.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pcol2);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append("0");
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(";");

                    int pcol3 = CreaMatriceImmagini.getRotazione();
                    correttaImmagine.append(col3);
                    correttaImmagine.append(",");
                    correttaImmagine.append(ppcol3);
                    correttaImmagine.append(",");
                    correttaImmagine.append(100.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pcol3);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append("0");
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(";");

                    // seconda riga: colori e forme della prima riga rimescolati
                    String cola, colb, coln;
                    // Every branch uses each color once and each shape once, and ppcol7 values of
                    // 4 and above share the last branch. Example: ppcol7 0 pairs col2 with ppcol1,
                    // col1 with ppcol3, and col3 with ppcol2.
                    int ppcola, ppcolb, ppcoln;
                    if(ppcol7 == 0) {
                        cola=col2; ppcola=ppcol1; colb=col1; ppcolb=ppcol3; coln=col3; ppcoln=ppcol2;
                    } else if(ppcol7 == 1) {
                        cola=col1; ppcola=ppcol3; colb=col3; ppcolb=ppcol2; coln=col2; ppcoln=ppcol1;
                    } else if(ppcol7 == 2) {
                        cola=col1; ppcola=ppcol3; colb=col2; ppcolb=ppcol1; coln=col3; ppcoln=ppcol2;
                    } else if(ppcol7 == 3) {
                        cola=col3; ppcola=ppcol2; colb=col2; ppcolb=ppcol1; coln=col1; ppcoln=ppcol3;
                    } else {
                        cola=col3; ppcola=ppcol2; colb=col1; ppcolb=ppcol3; coln=col2; ppcoln=ppcol1;
                    }
                    int pcol4 = CreaMatriceImmagini.getRotazione();
                    correttaImmagine.append(cola);
                    correttaImmagine.append(",");
                    correttaImmagine.append(ppcola);
                    correttaImmagine.append(",");
                    correttaImmagine.append(100.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pcol4);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append("0");
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(";");

                    int pcol5 = CreaMatriceImmagini.getRotazione();
                    correttaImmagine.append(colb);
                    correttaImmagine.append(",");
                    correttaImmagine.append(ppcolb);
                    correttaImmagine.append(",");
                    correttaImmagine.append(100.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pcol5);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append("0");
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(";");

                    int pcol6 = CreaMatriceImmagini.getRotazione();
                    correttaImmagine.append(coln);
                    correttaImmagine.append(",");
                    correttaImmagine.append(ppcoln);
                    correttaImmagine.append(",");
                    correttaImmagine.append(100.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pcol6);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append("0");
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(";");

                    // terza riga: due celle e la soluzione
                    String colg, colr;
                    int ppcolg, ppcolr;
                    // Each branch shows two pairs and keeps the third as the answer. Example:
                    // ppcol8 3 shows col1 with ppcol2 and col3 with ppcol1, so the answer is col2
                    // with ppcol3.
                    if(ppcol8 == 0) {
                        colg=col3; ppcolg=ppcol1; colr=col2; ppcolr=ppcol3; colore_sol=col1; vertici_sol=ppcol2;
                    } else if(ppcol8 == 1) {
                        colg=col2; ppcolg=ppcol3; colr=col1; ppcolr=ppcol2; colore_sol=col3; vertici_sol=ppcol1;
                    } else if(ppcol8 == 2) {
                        colg=col2; ppcolg=ppcol3; colr=col3; ppcolr=ppcol1; colore_sol=col1; vertici_sol=ppcol2;
                    } else if(ppcol8 == 3) {
                        colg=col1; ppcolg=ppcol2; colr=col3; ppcolr=ppcol1; colore_sol=col2; vertici_sol=ppcol3;
                    } else {
                        colg=col1; ppcolg=ppcol2; colr=col2; ppcolr=ppcol3; colore_sol=col3; vertici_sol=ppcol1;
                    }
                    int pcol7 = CreaMatriceImmagini.getRotazione();
                    correttaImmagine.append(colg);
                    correttaImmagine.append(",");
                    correttaImmagine.append(ppcolg);
                    correttaImmagine.append(",");
                    correttaImmagine.append(100.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pcol7);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append("0");
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(";");

                    int pcol8 = CreaMatriceImmagini.getRotazione();
                    correttaImmagine.append(colr);
                    correttaImmagine.append(",");
                    correttaImmagine.append(ppcolr);
                    correttaImmagine.append(",");
                    correttaImmagine.append(100.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pcol8);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append("0");
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(";");

                    // The answer's rotation is drawn freshly, like every other cell's rotation in
                    // this type.
                    rotazione_sol = CreaMatriceImmagini.getRotazione();
                    colore_int = "0";
                    rotazione_int = 0;
                    riduzione_int = 0.0;
                    vertici_int = 0;
                    riduzione_sol = 100.0;
                }
                // image_sum: the third cell of each row has as many vertices as the first two
                // together, in the row's shared color.
                if (sceltaTipologia==6) {
                    int ppcol1 = CreaMatriceImmagini.getVertici(3, 6);
                    int ppcol2 = CreaMatriceImmagini.getVertici(3, 6);
                    int ppcol3 = CreaMatriceImmagini.getVertici(3, 6);
                    // ppcol4 and ppcol6 are passed through valida with other counts and the bounds
                    // 3 and 6, and ppcol5 through valida with ppcol1 and ppcol3.
                    int ppcol4 = CreaMatriceImmagini.valida(CreaMatriceImmagini.getVertici(3, 6), ppcol3, ppcol1, ppcol2, 3, 6, true);
                    int ppcol5 = CreaMatriceImmagini.valida(CreaMatriceImmagini.getVertici(3, 6), ppcol1, ppcol3, 3, 6);
                    int ppcol6 = CreaMatriceImmagini.valida(CreaMatriceImmagini.valida(CreaMatriceImmagini.getVertici(3, 6), ppcol5, ppcol3, ppcol4, 3, 6, true), ppcol5, ppcol1, ppcol2, 3, 6, true);
                    String col1 = CreaMatriceImmagini.getColor();
                    int pcol1 = CreaMatriceImmagini.getRotazione();

                    correttaImmagine.append(col1);
                    correttaImmagine.append(",");
                    correttaImmagine.append(ppcol1);
                    correttaImmagine.append(",");
                    correttaImmagine.append(100.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pcol1);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append("0");
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(";");

                    int pcol2 = CreaMatriceImmagini.getRotazione();
                    correttaImmagine.append(col1);
                    correttaImmagine.append(",");
                    correttaImmagine.append(ppcol2);
                    correttaImmagine.append(",");
                    correttaImmagine.append(100.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pcol2);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append("0");
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(";");

                    correttaImmagine.append(col1);
                    correttaImmagine.append(",");
                    // Example: ppcol1 3 and ppcol2 4 give a third cell with 7 vertices. Its
                    // rotation repeats the first cell's.
                    correttaImmagine.append(ppcol1 + ppcol2);
                    correttaImmagine.append(",");
                    correttaImmagine.append(100.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pcol1);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append("0");
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(";");

                    String col2 = CreaMatriceImmagini.getColor();
                    int pcol3 = CreaMatriceImmagini.getRotazione();
                    correttaImmagine.append(col2);
                    correttaImmagine.append(",");
                    correttaImmagine.append(ppcol3);
                    correttaImmagine.append(",");
                    correttaImmagine.append(100.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pcol3);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append("0");
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(";");

                    int pcol4 = CreaMatriceImmagini.getRotazione();
                    correttaImmagine.append(col2);
                    correttaImmagine.append(",");
                    correttaImmagine.append(ppcol4);
                    correttaImmagine.append(",");
                    correttaImmagine.append(100.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pcol4);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append("0");
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(";");

                    correttaImmagine.append(col2);
                    correttaImmagine.append(",");
                    correttaImmagine.append(ppcol3 + ppcol4);
                    correttaImmagine.append(",");
                    correttaImmagine.append(100.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pcol3);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append("0");
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(";");

                    // Row 3 shows ppcol5 and ppcol6 in colore_sol, and the answer has ppcol5 +
                    // ppcol6 vertices.
                    colore_sol = CreaMatriceImmagini.getColor();
                    rotazione_sol = CreaMatriceImmagini.getRotazione();
                    correttaImmagine.append(colore_sol);
                    correttaImmagine.append(",");
                    correttaImmagine.append(ppcol5);
                    correttaImmagine.append(",");
                    correttaImmagine.append(100.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(rotazione_sol);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append("0");
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(";");

                    int pcol6 = CreaMatriceImmagini.getRotazione();
                    correttaImmagine.append(colore_sol);
                    correttaImmagine.append(",");
                    correttaImmagine.append(ppcol6);
                    correttaImmagine.append(",");
                    correttaImmagine.append(100.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pcol6);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append("0");
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(";");

                    vertici_sol = ppcol6 + ppcol5;
                    colore_int = "0";
                    rotazione_int = 0;
                    riduzione_int = 0.0;
                    vertici_int = 0;
                    riduzione_sol = 100.0;
                }
                // image_function: the first column shows shapes ppcol1, ppcol2 and vertici_sol;
                // the middle column always shows shape ppcol3 in col3; the third column repeats
                // the first column's shape with a size change, a rotation, or both.
                if (sceltaTipologia==7) {
                    int ppcol1 = CreaMatriceImmagini.getVertici(3, 6);
                    String col1 = CreaMatriceImmagini.getColor();
                    int ppcol2 = CreaMatriceImmagini.valida(CreaMatriceImmagini.getVertici(3, 6), ppcol1, 3, 6, true);
                    String col2 = CreaMatriceImmagini.getColor();
                    vertici_sol = CreaMatriceImmagini.valida(CreaMatriceImmagini.getVertici(3, 6), ppcol1, ppcol2, 3, 6);
                    colore_sol = CreaMatriceImmagini.getColor();
                    int ppcol3 = CreaMatriceImmagini.valida(CreaMatriceImmagini.getVertici(3, 6), ppcol1, ppcol2, vertici_sol, 3, 6, true);
                    String col3 = CreaMatriceImmagini.getColor();

                    // A parity draw sets the rotation to 45 or -45.
                    if(CreaMatriceImmagini.getRandom(1,5)%2 == 0) rotazione_sol = 45; else rotazione_sol = -45;
                    // grandezza normale e grandezza alternativa delle forme
                    double grandezza;
                    // grandezza is the normal size and riduzione_sol the changed one; the draw
                    // decides which of them is 50.0 and which is 100.0.
                    if(CreaMatriceImmagini.getRandom(1,5)%2 == 0) {
                        grandezza = 50.0;
                        riduzione_sol = 100.0;
                    } else {
                        riduzione_sol = 50.0;
                        grandezza = 100.0;
                    }
                    // valori and valori1 are 0 or 1. valori1 decides which of rows 1 and 2 changes
                    // size in its third cell and which one rotates: with 0, row 1's third cell has
                    // riduzione_sol and rotation 0, and row 2's has grandezza and rotazione_sol.
                    // The missing cell carries both changes.
                    int valori = CreaMatriceImmagini.getRandom(1,5) % 2;
                    int valori1 = CreaMatriceImmagini.getRandom(1,5) % 2;

                    correttaImmagine.append(col1);
                    correttaImmagine.append(",");
                    correttaImmagine.append(ppcol1);
                    correttaImmagine.append(",");
                    correttaImmagine.append(grandezza);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append("0");
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(";");

                    // Row 1, middle cell: its size depends on valori, with no rotation.
                    correttaImmagine.append(col3);
                    correttaImmagine.append(",");
                    correttaImmagine.append(ppcol3);
                    correttaImmagine.append(",");
                    correttaImmagine.append(valori == 0 ? riduzione_sol : grandezza);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append("0");
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(";");

                    correttaImmagine.append(col1);
                    correttaImmagine.append(",");
                    correttaImmagine.append(ppcol1);
                    correttaImmagine.append(",");
                    correttaImmagine.append(valori1 == 0 ? riduzione_sol : grandezza);
                    correttaImmagine.append(",");
                    correttaImmagine.append(valori1 == 0 ? 0 : rotazione_sol);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append("0");
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(";");

                    correttaImmagine.append(col2);
                    correttaImmagine.append(",");
                    correttaImmagine.append(ppcol2);
                    correttaImmagine.append(",");
                    correttaImmagine.append(grandezza);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append("0");
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(";");

                    // Row 2, middle cell: the opposite size to row 1's middle cell, rotated by
                    // rotazione_sol.
                    correttaImmagine.append(col3);
                    correttaImmagine.append(",");
                    correttaImmagine.append(ppcol3);
                    correttaImmagine.append(",");
                    correttaImmagine.append(valori == 0 ? grandezza : riduzione_sol);
                    correttaImmagine.append(",");
                    correttaImmagine.append(rotazione_sol);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append("0");
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(";");

                    correttaImmagine.append(col2);
                    correttaImmagine.append(",");
                    correttaImmagine.append(ppcol2);
                    correttaImmagine.append(",");
                    correttaImmagine.append(valori1 == 0 ? grandezza : riduzione_sol);
                    correttaImmagine.append(",");
                    correttaImmagine.append(valori1 == 0 ? rotazione_sol : 0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append("0");
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(";");

                    // Row 3, cell 1: vertici_sol in colore_sol at the normal size.
                    correttaImmagine.append(colore_sol);
                    correttaImmagine.append(",");
                    correttaImmagine.append(vertici_sol);
                    correttaImmagine.append(",");
                    correttaImmagine.append(grandezza);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append("0");
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(";");

                    // Row 3, middle cell: the same size as row 1's middle cell and the same
                    // rotation as row 2's.
                    correttaImmagine.append(col3);
                    correttaImmagine.append(",");
                    correttaImmagine.append(ppcol3);
                    correttaImmagine.append(",");
                    correttaImmagine.append(valori == 0 ? riduzione_sol : grandezza);
                    correttaImmagine.append(",");
                    correttaImmagine.append(rotazione_sol);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append("0");
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(";");

                    colore_int = "0";
                    rotazione_int = 0;
                    riduzione_int = 0.0;
                    vertici_int = 0;
                }
                // Declared outside type 8 so that type 9's shape records and creaSoluzioni can use
                // them. The else branch gives 0 and false for every other type.
                int disposizione_sol;
                boolean taglio;
                // image_cut: each row keeps one shape at size 100.0 and rotation 0. The fifth
                // field of every cell comes from getDisposizione, called with the row's order
                // index and the column number.
                if (sceltaTipologia==8) {
                    int ppcol1 = CreaMatriceImmagini.getVertici(3, 12);
                    String col1 = CreaMatriceImmagini.getColor();
                    int ppcol2 = CreaMatriceImmagini.validaLimiti(CreaMatriceImmagini.getVertici(3, 12), ppcol1, 3, 12);
                    String col2 = CreaMatriceImmagini.getColor();
                    vertici_sol = CreaMatriceImmagini.validaLimiti(CreaMatriceImmagini.getVertici(3, 12), ppcol1, ppcol2, 3, 12);
                    colore_sol = CreaMatriceImmagini.getColor();
                    // ppcol6 and ppcol7 are the two values handed to getDisposizione for every
                    // cell; ppcol8 to ppcol10 are the order indices of the three rows.
                    int ppcol6 = CreaMatriceImmagini.getRandom(0, 4, 0);
                    int ppcol7 = CreaMatriceImmagini.getRandom(0, 4, 0,ppcol6);
                    int ppcol8 = CreaMatriceImmagini.getRandom(0,6);
                    int ppcol9 = CreaMatriceImmagini.getRandom(0,6,ppcol8);
                    int ppcol10 = CreaMatriceImmagini.getRandom(0,6,ppcol8,ppcol9);
                    int pcol1 = CreaMatriceImmagini.getDisposizione(ppcol8, 0, ppcol6, ppcol7, 1);

                    correttaImmagine.append(col1);
                    correttaImmagine.append(",");
                    correttaImmagine.append(ppcol1);
                    correttaImmagine.append(",");
                    correttaImmagine.append(100.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    // The getDisposizione result fills the fifth field, which the other types
                    // leave at 0.
                    correttaImmagine.append(pcol1);
                    correttaImmagine.append(",");
                    correttaImmagine.append("0");
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(";");

                    pcol1 = CreaMatriceImmagini.getDisposizione(ppcol8, 0, ppcol6, ppcol7, 2);
                    correttaImmagine.append(col1);
                    correttaImmagine.append(",");
                    correttaImmagine.append(ppcol1);
                    correttaImmagine.append(",");
                    correttaImmagine.append(100.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pcol1);
                    correttaImmagine.append(",");
                    correttaImmagine.append("0");
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(";");

                    pcol1 = CreaMatriceImmagini.getDisposizione(ppcol8, 0, ppcol6, ppcol7, 3);
                    correttaImmagine.append(col1);
                    correttaImmagine.append(",");
                    correttaImmagine.append(ppcol1);
                    correttaImmagine.append(",");
                    correttaImmagine.append(100.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pcol1);
                    correttaImmagine.append(",");
                    correttaImmagine.append("0");
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(";");

                    pcol1 = CreaMatriceImmagini.getDisposizione(ppcol9, 0, ppcol6, ppcol7, 1);
                    correttaImmagine.append(col2);
                    correttaImmagine.append(",");
                    correttaImmagine.append(ppcol2);
                    correttaImmagine.append(",");
                    correttaImmagine.append(100.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pcol1);
                    correttaImmagine.append(",");
                    correttaImmagine.append("0");
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(";");

                    pcol1 = CreaMatriceImmagini.getDisposizione(ppcol9, 0, ppcol6, ppcol7, 2);
                    correttaImmagine.append(col2);
                    correttaImmagine.append(",");
                    correttaImmagine.append(ppcol2);
                    correttaImmagine.append(",");
                    correttaImmagine.append(100.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pcol1);
                    correttaImmagine.append(",");
                    correttaImmagine.append("0");
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(";");

                    pcol1 = CreaMatriceImmagini.getDisposizione(ppcol9, 0, ppcol6, ppcol7, 3);
                    correttaImmagine.append(col2);
                    correttaImmagine.append(",");
                    correttaImmagine.append(ppcol2);
                    correttaImmagine.append(",");
                    correttaImmagine.append(100.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pcol1);
                    correttaImmagine.append(",");
                    correttaImmagine.append("0");
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(";");

                    pcol1 = CreaMatriceImmagini.getDisposizione(ppcol10, 0, ppcol6, ppcol7, 1);
                    correttaImmagine.append(colore_sol);
                    correttaImmagine.append(",");
                    correttaImmagine.append(vertici_sol);
                    correttaImmagine.append(",");
                    correttaImmagine.append(100.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pcol1);
                    correttaImmagine.append(",");
                    correttaImmagine.append("0");
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(";");

                    pcol1 = CreaMatriceImmagini.getDisposizione(ppcol10, 0, ppcol6, ppcol7, 2);
                    correttaImmagine.append(colore_sol);
                    correttaImmagine.append(",");
                    correttaImmagine.append(vertici_sol);
                    correttaImmagine.append(",");
                    correttaImmagine.append(100.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(pcol1);
                    correttaImmagine.append(",");
                    correttaImmagine.append("0");
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0.0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(",");
                    correttaImmagine.append(0);
                    correttaImmagine.append(";");

                    // Column 3 value of row 3, passed to creaSoluzioni. taglio set to true
                    // identifies this type there.
                    disposizione_sol = CreaMatriceImmagini.getDisposizione(ppcol10, 0, ppcol6, ppcol7, 3);
                    colore_int = "0";
                    riduzione_int = 0.0;
                    rotazione_int = 0;
                    rotazione_sol = 0;
                    vertici_int = 0;
                    riduzione_sol = 100.0;
                    taglio = true;
                } else {
                    disposizione_sol = 0;
                    taglio = false;
                }
                // images_unique: ppcol1 shapes with different vertex counts are dealt out again in
                // every row and split over its three cells, so each row shows every shape once.
                // The shapes left for the bottom-right cell form the answer.
                if (sceltaTipologia==9) {
                    int ppcol1 = CreaMatriceImmagini.getRandom(4, 7);

                    List<String> quintine = new ArrayList<>();
                    // Five empty fields, used as the second shape of a cell that holds only one
                    // shape.
                    String vuoto = "0,0,0,0,0,";
                    List<Integer> doppioni = new ArrayList<>();
                    //creo n immagini con forme tutte diverse (caricando le immagini in una lista)
                    for(int w=0; w<ppcol1; w++) {
                        // Size 75 on an even draw, 100 otherwise.
                        int ppcol2 = 100;
                        if(CreaMatriceImmagini.getRandom(1, 5)%2==0) ppcol2 = 75;
                        int ppcol3 = -1;
                        // Redraws until the vertex count is not yet in doppioni; the loop ends
                        // only when getVertici returns an unused count.
                        do {
                            ppcol3 = CreaMatriceImmagini.getVertici(3, 10);
                            boolean flag = true;
                            for(Integer e : doppioni) {
                                if(ppcol3==e) flag = false;
                            }
                            if(flag) break;
                        } while (true);

                        doppioni.add(ppcol3);
                        String col1 = CreaMatriceImmagini.getColor();
                        double ppcol4 = ppcol2;
                        int ppcol5 = CreaMatriceImmagini.getRotazione();
                        // Each entry has five fields and a trailing comma, so two entries, or one
                        // entry and vuoto, make one ten-field cell. disposizione_sol is 0 here
                        // because type 9 takes the else branch above.
                        quintine.add(col1+","+ppcol3+","+ppcol4+","+ppcol5+","+disposizione_sol+",");
                    }

                    for(int w=0; w<3; w++) {
                        // Every cell gets sum shapes, and resto of the cells get one more, so the
                        // three counts add up to ppcol1. Example: 4 shapes give sum 1 and resto 1,
                        // so one cell holds two shapes.
                        int sum = ppcol1 / 3;
                        int resto = ppcol1 % 3;
                        // Shuffled per row, so the same shapes land in different cells in each
                        // row; current walks through this order.
                        Integer[] ordine = new Integer[ppcol1];
                        for (int h = 0; h < ordine.length; h++) {
                            ordine[h] = h;
                        }
                        List<Integer> pos = Arrays.asList(ordine);
                        Collections.shuffle(pos);
                        int current = 0;
                        for(int k=0; k<3; k++) {
                            int rand = CreaMatriceImmagini.getRandom(1, 7);
                            int condizioni = sum;
                            // A cell takes one of the leftover shapes when the draw is even, or
                            // when the cells still to come could not absorb the remainder
                            // otherwise. For example, with 5 shapes, sum is 1 and resto is 2. If k
                            // = 0 skips, then k = 1 (resto 2 >= 2) and k = 2 (resto 1 >= 1) are
                            // forced, giving counts 1, 2, 2.
                            if(resto>0 && (rand%2==0 || resto>=3-k)) {
                                condizioni++;
                                resto--;
                            }
                            if(w==2 && k==2) { //ultima cella: è la soluzione, con una o due immagini
                               // The next shape in this row's order becomes the outer shape of the
                               // answer.
                               String oggetto = quintine.get(pos.get(current));
                               current++;
                               String[] proprieta = oggetto.split(",");
                               colore_sol = proprieta[0];
                               vertici_sol = Integer.parseInt(proprieta[1]);
                               riduzione_sol = Double.parseDouble(proprieta[2]);
                               rotazione_sol = Integer.parseInt(proprieta[3]);

                               // When two shapes are left for the answer, the second becomes the
                               // inner shape; with one, the inner fields are zero.
                               if(condizioni==2) {
                                   oggetto = quintine.get(pos.get(current));
                                   current++;
                                   proprieta = oggetto.split(",");
                                   colore_int = proprieta[0];
                                   vertici_int = Integer.parseInt(proprieta[1]);
                                   riduzione_int = Double.parseDouble(proprieta[2]);
                                   rotazione_int = Integer.parseInt(proprieta[3]);
                               } else {
                                   colore_int = "0";
                                   rotazione_int = 0;
                                   riduzione_int = 0.0;
                                   vertici_int = 0;
                               }
                            } else {
                                correttaImmagine.append(quintine.get(pos.get(current)));
                                current++;
                                // A count of 2 writes two five-field entries; otherwise the entry
                                // is followed by vuoto. The ';' closes the cell.
                                if(condizioni==2) {
                                    correttaImmagine.append(quintine.get(pos.get(current)));
                                    current++;
                                } else {
                                    correttaImmagine.append(vuoto);
                                }
                                correttaImmagine.append(";");
                            }
                        }
                    }
                }



                // creaSoluzioni receives the missing cell's two shapes, a 0, and taglio. Its
                // result is read below as the correct answer's index followed by the answers, all
                // ';'-separated.
                String soluzioni = CreaMatriceImmagini.creaSoluzioni(colore_sol, vertici_sol, riduzione_sol, rotazione_sol, disposizione_sol, colore_int, vertici_int, riduzione_int, rotazione_int, 0, taglio);

                // The first token is the position of the correct answer; risposte keeps everything
                // after the first ';'.
                cella_soluzione = Integer.parseInt(soluzioni.split(";")[0]);
                int index = soluzioni.indexOf(';');
                String risposte = soluzioni.substring(index + 1);

                // The eight cell records followed by the answers, in the same ';'-terminated form
                // as the grid matrices.
                String matrice = correttaImmagine + risposte;

                // The image variant is dropped when the answer has an inner shape, or when two
                // answers share both vertex count and rotation.
                if (vertici_int!=0) {
                    varianteImmagini = false;
                }else if(dueSoluzioniUguali(soluzioni)) {
                    varianteImmagini = false;
                }

                immaginiGeometriche = false;
                // The split covers the answers as well as the cells, so every entry needs at least
                // seven comma fields, or split(",")[6] throws.
                String[] immagini_geometriche_array = matrice.split(";");
                for (String col : immagini_geometriche_array) {
                    if(!col.split(",")[6].equals("0")) immaginiGeometriche = true;
                }

                // A fresh shuffle of 1..numero_elementi for each question, passed to Raven with
                // the matrix.
                String elementi_quartina = CreaMatrice.uniqueRandom(numero_elementi, 1);
                // Image puzzles take the game's own answer count, not the launching extra.
                listaRaven.add(new Raven(modalita, tipologia, varianteImmagini, matrice, Costanti.numero_soluzioni, cella_soluzione, -1, numero_elementi, elementi_quartina, (b==casuale), immaginiGeometriche, varianteLinee));
            }

            return null;
        }
    }

    /**
     * Applies the named function to one dot pair, each char '0' or '1'. Names are matched
     * case-insensitively, so the lowercase names set in createGrids work. NAND is true unless both are
     * '1'; EXNOR is true when they are equal. Any other name returns false.
     */
    private static boolean condizioneFunzione(String tipologia, char character1, char character2){
        // Each test below matches a different name, so at most one of them can set the result.
        boolean condizione = false;
        // AND: true only when both are '1'.
        if (tipologia.equalsIgnoreCase("AND")) {
            if(character1==character2 && character1=='1')
                condizione = true;
        }
        if (tipologia.equalsIgnoreCase("NAND")) {
            if(character1!=character2 || character1!='1')
                condizione = true;
        }
        // OR: true when either one is '1'.
        if (tipologia.equalsIgnoreCase("OR")) {
            if(character1=='1' || character2=='1')
                condizione = true;
        }
        // NOR: true only when both are '0'.
        if (tipologia.equalsIgnoreCase("NOR")) {
            if(character1=='0' && character2=='0')
                condizione = true;
        }
        // XOR: true when the two differ.
        if (tipologia.equalsIgnoreCase("XOR")) {
            if(character1!=character2)
                condizione = true;
        }
        if (tipologia.equalsIgnoreCase("EXNOR")) {
            if(character1==character2)
                condizione = true;
        }
        return condizione;
    }
    /**
     * Reports whether two answers share both vertex count (field 1) and rotation (field 3),
     * comparing the text as written. Index 0 is skipped because it holds the correct answer's
     * position. Example: two answers whose fields 1 and 3 are 4 and 30 match, whatever their
     * colors and sizes.
     */
    private static boolean dueSoluzioniUguali(String input) {

        String[] arrayRisposte = input.split(";");
        // Each pair is checked once, since col starts after row. Every answer needs at least four
        // comma fields.
        for (int row = 1; row < arrayRisposte.length - 1; row++) {
            for (int col = row+1; col < arrayRisposte.length; col++) {
                String verticiA = arrayRisposte[row].split(",")[1];
                String rotazioneA = arrayRisposte[row].split(",")[3];
                String verticiB = arrayRisposte[col].split(",")[1];
                String rotazioneB = arrayRisposte[col].split(",")[3];
                if(verticiA.equals(verticiB) && rotazioneA.equals(rotazioneB)) return true;
            }
        }
        return false;
    }

    /**
     * Returns numeroelementi distinct values from 0..numeroelementi in shuffled order, each
     * followed by ';', so one value of that range is left out. Example for 3: the shuffle 2, 0, 3,
     * 1 gives "2;0;3;".
     */
    public static String uniqueRandom(int numeroelementi) {
        StringBuilder matrice;
        matrice = new StringBuilder();
        ArrayList<Integer> card = new ArrayList<Integer>();
        for (int i = 0; i < numeroelementi+1; i++) {
            card.add(i);
        }
        Collections.shuffle(card);
        for (int i = 0; i < numeroelementi; i++) {
            matrice.append(card.get(i));
            matrice.append(";");
        }
        return matrice.toString();
    }

    /**
     * Returns a shuffle of offset..offset + numeroelementi − 1, each value followed by ';'.
     * Example for (4, 1): "3;1;4;2;". split drops the trailing empty string, so callers get
     * exactly numeroelementi entries.
     */
    public static String uniqueRandom(int numeroelementi, int offset) {
        StringBuilder matrice;
        matrice = new StringBuilder();
        ArrayList<Integer> card = new ArrayList<Integer>();
        for (int i = offset; i < numeroelementi+offset; i++) {
            card.add(i);
        }
        Collections.shuffle(card);
        for (int i = 0; i < numeroelementi; i++) {
            matrice.append(card.get(i));
            matrice.append(";");
        }
        return matrice.toString();
    }

    /**
     * Adds salto, then wraps results above partenza_max by subtracting it, recursing until the
     * value fits. Example: 3 + 8 with a maximum of 4 gives 11, then 7, then 3. Only the upper
     * bound is applied to the result.
     */
    public static int sequenza(int valore, int salto, int partenza_min, int partenza_max) {
        int risultato = valore+salto;
        if (risultato > partenza_max)
            return sequenza(risultato-partenza_max, 0, partenza_min, partenza_max);
        else return risultato;
    }


    /**
     * Keeps the loading screen visible until MIN_SECS_TIMEOUT ms after startTime. Example: 1800 ms
     * spent loading gives a 3200 ms delay; when loading took more than 5000 ms the delay is
     * negative and the post is due at once.
     */
    private void start(Intent intent) {
        long now = System.currentTimeMillis();
        long timeSpentLoading = now - startTime;
        // The Handler is created in onPostExecute on the main thread, so startActivity and finish
        // run there. finish closes this screen right after the quiz is launched.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(intent);
                finish();
            }
        }, MIN_SECS_TIMEOUT - timeSpentLoading);
    }

    /**
     * Returns "AND" for 0 and "AND;OR" for any other value.
     */
    private String calcolaTipologia(int scelta) {
        String tipologia = "";
        if(scelta==0) tipologia = "AND"; else tipologia = "AND;OR";
        return tipologia;
    }
}
