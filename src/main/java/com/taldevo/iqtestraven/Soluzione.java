/*
 * Builds the result screen shown after a test session. onCreate reads the answered questions,
 * elapsed time and reward amounts from the launching intent and computes a weighted percentage
 * score. It saves that score when it beats the stored record, then starts a count-up animation
 * whose end hands off to showCoins, which credits coins, animates their count and shows a trophy
 * tier. A session counter in shared preferences decides whether an interstitial ad is loaded. The
 * static flag puoiTornare keeps the home button and back key inert until the ad closes, fails to
 * load or is not requested. compatibilita_grafica sizes views as fractions of the screen.
 */
package com.taldevo.iqtestraven;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.taldevo.iqtestraven.object.Raven;
import com.taldevo.iqtestraven.utils.Costanti;
import com.taldevo.iqtestraven.utils.DatabaseHelperLevels;
import com.taldevo.iqtestraven.utils.Utility;

import java.util.ArrayList;

public class Soluzione extends AppCompatActivity {

    /**
     * Duration in milliseconds shared by both count-up animations, so the coin count starts only
     * after a full second of percentage counting.
     */
    private static final int COUNT_ANIMATION = 1_000;
    private TextView txt_risultato;
    private TextView txt_percentage_corrette;
    private TextView txt_percentage_errate;
    private TextView txt_tempo;
    /**
     * Static preferences and editor, assigned in onCreate and reused by showCoins and the ad
     * listener to write the ad counter and the coin total.
     */
    private static SharedPreferences sharedPreferences;
    private static SharedPreferences.Editor editor;
    private TextView txt_coins;
    /**
     * Reward amounts per trophy tier, copied from intent extras in onCreate and read later by
     * showCoins once the percentage animation ends.
     */
    private static int coin_bronzo, coin_argento, coin_oro;
    private Button btn_avanti;
    private ImageView img_level;
    private TextView txt_livello;
    private ImageView image_trophy;
    private static final String TAG = "Soluzione";
    private InterstitialAd mInterstitialAd;
    /**
     * Gate for leaving the screen. Because it is static it would keep its value across instances,
     * so onCreate resets it to false before anything else can read it.
     */
    private static boolean puoiTornare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_soluzione);
        puoiTornare=false;
        txt_percentage_corrette = findViewById(R.id.txt_percentage_corrette);
        txt_percentage_errate = findViewById(R.id.txt_percentage_errate);
        txt_tempo = findViewById(R.id.txt_tempo);
        txt_coins = findViewById(R.id.txt_coins);
        btn_avanti = findViewById(R.id.btn_avanti);
        img_level = findViewById(R.id.img_level);
        txt_livello = findViewById(R.id.txt_livello);
        txt_risultato = findViewById(R.id.txt_risultato);
        image_trophy = findViewById(R.id.image_trophy);

        btn_avanti.setText(getString(R.string.home));
        txt_coins.setText("0");


        //Avvio annuncio interstiziale
        //Prendo il conteggio dei game totali
        sharedPreferences = getSharedPreferences(Costanti.getMyPreferences(), MODE_PRIVATE);
        // Number of sessions since the last closed ad, incremented and saved on every visit to
        // this screen.
        int prossimo = sharedPreferences.getInt(Costanti.getCountAdmob(), 0) + 1;
        editor = sharedPreferences.edit();
        editor.putInt(Costanti.getCountAdmob(), prossimo);
        editor.apply();

        //Annuncio
        if (prossimo >= 3 || (prossimo >= 2 && CreaMatriceImmagini.getRandom(1, 4) == 2)) {
            MobileAds.initialize(this, getString(R.string.app_id_admob));
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.interstitial_unitID));
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The ad is shown as soon as it loads, on top of this screen, while the score
                    // animations keep running underneath.
                    mInterstitialAd.show();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // A failed load still unlocks navigation, otherwise the user could never leave
                    // the screen.
                    puoiTornare = true;
                }

                @Override
                public void onAdClosed() {
                    // commit writes synchronously, so the reset counter is stored before the user
                    // can move on.
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt(Costanti.getCountAdmob(), 0);
                    editor.commit();
                    puoiTornare=true;
                }
            });

        } else {
            // No ad this time, so navigation is allowed at once.
            puoiTornare=true;
        }
        //Fine annuncio pubblicitario


        /*Gestione punteggio*/
        //REcupero della lista di Raven
        Intent intent = getIntent();
        Bundle bundleObject = intent.getBundleExtra("listaRaven");
        // Each Raven carries the answer the user chose and the correct one. Their order matters,
        // since the weight of a question depends on its index.
        ArrayList<Raven> listaRaven = (ArrayList<Raven>) bundleObject.getSerializable("listaRaven");
        //Recupero il tempo
        int tempo = intent.getExtras().getInt("tempo");
        //Recupero il gruppo
        int gruppo = intent.getExtras().getInt("gruppo");
        //Recupero informazioni aggiuntive
        float percentagesaved = intent.getExtras().getFloat("percentagesaved");
        int temposaved = intent.getExtras().getInt("temposaved");
        coin_bronzo = intent.getExtras().getInt("coin_bronzo");
        coin_argento = intent.getExtras().getInt("coin_argento");
        coin_oro = intent.getExtras().getInt("coin_oro");

        // Same result as integer division for a non-negative group. For example, if
        // numeroGruppiPagina were 4, group 9 gives (9 - 1) / 4 = 2. The level picks the drawable
        // and the level label below.
        int livello = (gruppo - (gruppo % Costanti.numeroGruppiPagina)) / Costanti.numeroGruppiPagina;
        float punteggio;
        // The total starts with the remainder of the question count modulo 3. The same remainder
        // is the extra credit a correct bonus question earns.
        int punteggio_totale = listaRaven.size() % 3;
        int punteggio_bonus = punteggio_totale;
        int punteggio_ottenuto = 0;

        for (int i = 0; i < listaRaven.size(); i++) {
            // Weights rise by one every three questions. For 6 questions the weights are
            // 1,1,1,2,2,2, so the total is 0 + 9 = 9. For 7 questions they are 1,1,1,2,2,2,3 plus
            // the starting 1, so the total is 13.
            punteggio_totale += i/3+1; //Ogni 3 domande, aumento il punteggio di 1 punto
            // A question scores when the chosen cell equals the stored solution. With 6 questions,
            // correct answers at indexes 0 and 4 give 1 + 2 = 3 points, so 100/9*3 is about 33.3%.
            if (listaRaven.get(i).getCella_soluzione() == listaRaven.get(i).getSoluzione_data()) {
                punteggio_ottenuto += i/3+1; //Ogni 3 domande, aumento il punteggio di 1 punto
                if (listaRaven.get(i).isDomanda_bonus()) {
                    //Domanda bonus: aggiungo i punti iniziali
                    punteggio_ottenuto += punteggio_bonus;
                }
            }
        }

        // Bonus points are added on top of a question's normal weight. A perfect run with a
        // correct bonus question can therefore pass 100, hence the cap below.
        punteggio = (100f / punteggio_totale) * punteggio_ottenuto;
        //Controllo se ho superato il 100%
        if (punteggio > 100)
            punteggio = 100;
        Log.d(TAG, "Percentage da punteggio: "+punteggio);
        //Round
        float percentage;
        try{
            // The rounded value is used for the record comparison and for the coin tiers, while
            // the raw value drives the on-screen animation.
            percentage = Float.parseFloat(Utility.formatFloat(punteggio));
        }catch(Exception e){
            FirebaseCrashlytics.getInstance().setCustomKey("punteggio", "Percentage da punteggio: "+punteggio);
            percentage = Float.parseFloat(Utility.formatFloat(punteggio));
        }
        // A new record is stored when the percentage is higher, or when it is equal and the time
        // is shorter. Otherwise the database is left untouched.
        if (percentage > percentagesaved || (percentage==percentagesaved && tempo<temposaved)){
            final DatabaseHelperLevels mDbHelper = new DatabaseHelperLevels(getApplicationContext());
            mDbHelper.open();
            mDbHelper.updateGame(gruppo, Utility.formatFloat(punteggio), tempo);
            mDbHelper.close();
        }
        /*Fine gestione punti*/

        txt_percentage_corrette.setText(String.format("%s%%", Utility.formatFloat(punteggio)));

        Log.d(TAG, "punteggio: "+punteggio);


        //Setto quanto scritto nel textView delle caselle errate
        String percentageErrate;
        try{
            // Computes the wrong share from the rounded correct share, so the two displayed values
            // add up to 100.
            percentageErrate = Utility.formatFloat(100.0f-Float.parseFloat(Utility.formatFloat(punteggio)));
        }catch(Exception e){
            FirebaseCrashlytics.getInstance().setCustomKey("punteggio", "Percentage da punteggio: "+punteggio);
            FirebaseCrashlytics.getInstance().setCustomKey("percentageErrate", "percentageErrate: "+(100.0f-Float.parseFloat(Utility.formatFloat(punteggio))));
            percentageErrate=Utility.formatFloat(100.0f-Float.parseFloat(Utility.formatFloat(punteggio)));
        }
        txt_percentage_errate.setText(String.format("%s%%", percentageErrate));
        // The texts set above are overwritten frame by frame from 0 by the animation. Coins and
        // trophy appear only when it ends.
        startCountAnimationAndShowCoins(punteggio, percentage); //Dopo l'animazione mostro gli coins


            txt_tempo.setText(Utility.convertiTempo(tempo));

        // Looks up the level badge by name, "group" followed by the level number, among the app's
        // drawables.
        int id = getResources().getIdentifier("group" + livello, "drawable", getPackageName());
        img_level.setImageResource(id);

        txt_livello.setText(Utility.getLivello(this, livello));

        btn_avanti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps before the ad has finished are ignored rather than queued.
                if (puoiTornare) {
                    tornaHomeIntent();
                }
            }
        });

        compatibilita_grafica();
    }

    /**
     * Receives the rounded percentage. Below the group minimum no coins are saved and only the
     * lost-level text is shown. Otherwise exactly one tier's reward is added to the stored total.
     */
    private void showCoins(float punteggio) {
        //Mostro quanti coins ho ricevuto
        Utility utility=new Utility(this);
        // Starts from the coin total read through Utility, so the reward adds to the saved
        // balance.
        int coins=Utility.getCoins();

        if (punteggio >= Costanti.minimo_percentuale_gruppo) {
            // Tiers are checked from the highest down: 85 or more is gold, above 72 is silver, and
            // anything else at or above the minimum is bronze.
            if (punteggio >= 85) {
                //Oro
                coins+=coin_oro;
                showCoinsAnimation(coin_oro, getResources().getIdentifier("trofeo_oro", "drawable", getPackageName()));
            } else if (punteggio > 72) {
                //Argento
                coins+=coin_argento;
                showCoinsAnimation(coin_argento, getResources().getIdentifier("trofeo_argento", "drawable", getPackageName()));
            } else if (punteggio >= Costanti.minimo_percentuale_gruppo) {
                //Bronzo
                coins+=coin_bronzo;
                showCoinsAnimation(coin_bronzo, getResources().getIdentifier("trofeo_bronzo", "drawable", getPackageName()));
            }

            //Salvo il numero di coins aggiornato
            editor = sharedPreferences.edit();
            editor.putInt(Costanti.getCOINS(), coins);
            editor.commit();
        } else {
            txt_risultato.setText(getString(R.string.livello_perso));
        }
    }

    /**
     * Counts the coin label from 0 up to the reward over the same duration. Only at the end does
     * it show the passed-level text and the trophy image, so both appear together.
     */
    private void showCoinsAnimation(int coins, final int immagine) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, coins);
        valueAnimator.setDuration(COUNT_ANIMATION);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // getAnimatedValue returns an Integer here because the animator was built with
                // ofInt, which matches the %d format.
                txt_coins.setText(String.format("%d", valueAnimator.getAnimatedValue()));
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                txt_risultato.setText(getString(R.string.livello_superato));
                image_trophy.setImageResource(immagine);
            }
        });
        valueAnimator.start();
    }

    /**
     * The first argument is the raw score that is animated. The second is the rounded percentage
     * forwarded to showCoins, so the tier choice uses the same value that was compared against the
     * record.
     */
    private void startCountAnimationAndShowCoins(float punteggio, final float punteggio2) {
        //Animazione del conteggio delle percentuali, poi mostro i coins
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, punteggio);
        valueAnimator.setDuration(COUNT_ANIMATION);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                txt_percentage_corrette.setText(String.format("%s%%", Utility.formatFloat((Float) valueAnimator.getAnimatedValue())));
                // Both labels update in the same frame, so correct and wrong always show
                // complementary values during the count.
                txt_percentage_errate.setText(String.format("%s%%", Utility.formatFloat((100 - (Float) valueAnimator.getAnimatedValue()))));
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs the coin step only after the percentage count has finished.
                showCoins(punteggio2);
            }
        });
        valueAnimator.start();
    }


    /**
     * Goes back through SplashScreen with the "loading" extra set to the string "true", plays the
     * custom slide transition, then finishes this screen so it is not left on the stack.
     */
    private void tornaHomeIntent() {
        Intent intent = new Intent(this, SplashScreen.class);
        intent.putExtra("loading", "true");
        startActivity(intent);
        this.overridePendingTransition(R.anim.slide_3, R.anim.slide_4);
        this.finish();

    }

    @Override
    public void onBackPressed() {

        // Back presses are swallowed until the ad flow allows leaving. Once allowed, the default
        // back handling runs and the home screen is opened as well.
        if (puoiTornare){
            super.onBackPressed();
            tornaHomeIntent();
        }
    }

    /**
     * Called at the end of onCreate, before the first layout pass, so changed layout params take
     * effect when the views are first measured. Each size is a percentage of the screen width or
     * height.
     */
    private void compatibilita_grafica() {

        Utility utility=new Utility(Soluzione.this);
        // Truncated to whole pixels. For example, on a 1920 px tall screen this is 223 px.
        int height_img_risultato = (int) (11.63f * utility.getScreenHeight() / 100);

        img_level.getLayoutParams().height = height_img_risultato;

        //Gestione layo_main (indicazione livello)
        int textSize;
        TextView lable_livello = findViewById(R.id.lable_livello);
        textSize = (int) (2.07f * utility.getScreenHeight() / 100);
        // The size is computed in pixels and divided by the scaled density because setTextSize
        // with one argument expects sp. On a 1920 px screen, 2.07% is 39 px, which is 13 sp at a
        // scaled density of 3.
        lable_livello.setTextSize(textSize / utility.getScaledDensity());
        lable_livello.setText(String.format("%s ", getString(R.string.livello)));
        textSize = (int) (2.07f * utility.getScreenHeight() / 100);
        txt_livello.setTextSize(textSize / utility.getScaledDensity());
        LinearLayout layo_main = findViewById(R.id.layo_main);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layo_main.getLayoutParams();
        int topMargin = (int) (1.72f * utility.getScreenHeight() / 100);
        int leftMargin = (int) (2.40f * utility.getScreenWidth() / 100);
        int rightMargin = leftMargin;
        params.topMargin = topMargin;
        params.leftMargin = leftMargin;
        params.rightMargin = rightMargin;


        LinearLayout layo_resoconto = findViewById(R.id.layo_resoconto);
        ViewGroup.MarginLayoutParams paramsResoconto = (ViewGroup.MarginLayoutParams) layo_resoconto.getLayoutParams();
        leftMargin = (int) (4.9f * utility.getScreenWidth() / 100);
        rightMargin = leftMargin;
        topMargin = (int) (2.34f * utility.getScreenHeight() / 100);
        paramsResoconto.leftMargin = leftMargin;
        paramsResoconto.rightMargin = rightMargin;
        paramsResoconto.topMargin = topMargin;
        int padding = (int) (1.15f * utility.getScreenHeight() / 100);
        layo_resoconto.setPadding(0, 0, 0, padding);

        TextView label_risposte = findViewById(R.id.label_risposte);
        textSize = (int) (2.43f * utility.getScreenHeight() / 100);
        label_risposte.setTextSize(textSize / utility.getScaledDensity());
        ((ViewGroup.MarginLayoutParams) label_risposte.getLayoutParams()).topMargin = (int) (1.15f * utility.getScreenHeight() / 100);

        //Faccio il layout_percentuali
        LinearLayout layo_percentuali = findViewById(R.id.layo_percentuali);
        ViewGroup.MarginLayoutParams paramsLayo = (ViewGroup.MarginLayoutParams) layo_percentuali.getLayoutParams();
        topMargin = (int) (1.15f * utility.getScreenHeight() / 100);
        paramsLayo.topMargin = topMargin;
        TextView label_corrette = findViewById(R.id.label_corrette);
        textSize = (int) (2.07f * utility.getScreenHeight() / 100);
        label_corrette.setTextSize(textSize / utility.getScaledDensity());
        TextView label_errate = findViewById(R.id.label_errate);
        label_errate.setTextSize(textSize / utility.getScaledDensity());

        textSize = (int) (3.49f * utility.getScreenHeight() / 100);
        txt_percentage_corrette.setTextSize(textSize / utility.getScaledDensity());
        txt_percentage_errate.setTextSize(textSize / utility.getScaledDensity());

        //layo_tempo
        LinearLayout layo_tempo = findViewById(R.id.layo_tempo);
        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) layo_tempo.getLayoutParams();
        topMargin = (int) (1.15f * utility.getScreenHeight() / 100);
        param.topMargin = topMargin;
        TextView textView = findViewById(R.id.label_tempo);
        textSize = (int) (2.07f * utility.getScreenHeight() / 100);
        textView.setTextSize(textSize / utility.getScaledDensity());
        textSize = (int) (3.49f * utility.getScreenHeight() / 100);
        txt_tempo.setTextSize(textSize / utility.getScaledDensity());

        //Layo_coins
        LinearLayout layo_coins = findViewById(R.id.layo_coins);
        ViewGroup.MarginLayoutParams param_coins = (ViewGroup.MarginLayoutParams) layo_coins.getLayoutParams();
        // Reuses the top margin last computed for layo_tempo, 1.15% of the height.
        param_coins.topMargin = topMargin;
        ImageView img_coins = findViewById(R.id.img_coins);
        int w = (int) (7.31f * utility.getScreenWidth() / 100);
        int h = (int) (3.49f * utility.getScreenHeight() / 100);
        // Taking the smaller of a width-based and a height-based size keeps the icon square and
        // inside both limits on any aspect ratio.
        int min = Math.min(w, h);
        img_coins.getLayoutParams().height = min;
        img_coins.getLayoutParams().width = min;
        ViewGroup.MarginLayoutParams param_coins_img = (ViewGroup.MarginLayoutParams) img_coins.getLayoutParams();
        // The gap between the coin icon and its text equals the vertical spacing used above.
        rightMargin = topMargin;
        param_coins_img.rightMargin = rightMargin;
        TextView label_coins = findViewById(R.id.label_coins);
        textSize = (int) (2.07f * utility.getScreenHeight() / 100);
        label_coins.setTextSize(textSize / utility.getScaledDensity());
        textSize = (int) (3.49f * utility.getScreenHeight() / 100);
        txt_coins.setTextSize(textSize / utility.getScaledDensity());

        //divisore tempo
        View divisore_tempo = findViewById(R.id.divisore_tempo);
        ViewGroup.MarginLayoutParams param_divider = (ViewGroup.MarginLayoutParams) divisore_tempo.getLayoutParams();
        leftMargin = (int) (2.4f * utility.getScreenWidth() / 100);
        rightMargin = leftMargin;
        topMargin = (int) (0.57f * utility.getScreenHeight() / 100);
        param_divider.leftMargin = leftMargin;
        param_divider.rightMargin = rightMargin;
        param_divider.topMargin = topMargin;
        // The horizontal padding of the divider is derived from the screen height, not its width.
        padding = (int) (2.4f * utility.getScreenHeight() / 100);
        divisore_tempo.setPadding(padding, 0, padding, 0);

        //layo_risposta
        LinearLayout layo_risposta = findViewById(R.id.layo_risposta);
        ViewGroup.MarginLayoutParams param_risposta = (ViewGroup.MarginLayoutParams) layo_risposta.getLayoutParams();
        topMargin = (int) (1.72f * utility.getScreenHeight() / 100);
        // The same value is used for the top and bottom margins of the result row.
        param_risposta.bottomMargin = topMargin;
        param_risposta.topMargin = topMargin;
        textSize = (int) (1.99f * utility.getScreenHeight() / 100);
        txt_risultato.setTextSize(textSize / utility.getScaledDensity());
        param_risposta = (ViewGroup.MarginLayoutParams) txt_risultato.getLayoutParams();
        rightMargin = (int) (1.2f * utility.getScreenWidth() / 100);
        leftMargin = rightMargin;
        param_risposta.rightMargin = rightMargin;
        param_risposta.leftMargin = leftMargin;

        //Trofeo
        param_risposta = (ViewGroup.MarginLayoutParams) image_trophy.getLayoutParams();
        topMargin = (int) (1.15f * utility.getScreenHeight() / 100);
        param_risposta.topMargin = topMargin;
        w = (int) (17.03f * utility.getScreenWidth() / 100);
        h = (int) (8.14f * utility.getScreenHeight() / 100);
        // The trophy is square, sized by whichever screen dimension gives the smaller side.
        min = Math.min(w, h);
        image_trophy.getLayoutParams().width = min;
        image_trophy.getLayoutParams().height = min;

        //Bottone
        textSize = (int) (2.43f * utility.getScreenHeight() / 100);
        btn_avanti.setTextSize(textSize / utility.getScaledDensity());

        param = (ViewGroup.MarginLayoutParams) btn_avanti.getLayoutParams();
        leftMargin = (int) (4.9f * utility.getScreenWidth() / 100);
        rightMargin = leftMargin;
        int bottomMargin = (int) (2.34f * utility.getScreenHeight() / 100);
        topMargin = (int) (1.72f * utility.getScreenHeight() / 100);
        param.leftMargin = leftMargin;
        param.rightMargin = rightMargin;
        param.topMargin = topMargin;
        param.bottomMargin = bottomMargin;

        int paddingHorizontal = (int) (2.4f * utility.getScreenWidth() / 100);
        int paddingVertical = (int) (2.34f * utility.getScreenHeight() / 100);
        // Horizontal padding follows the screen width and vertical padding the screen height, so
        // the button scales with both dimensions.
        btn_avanti.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);

    }
}
