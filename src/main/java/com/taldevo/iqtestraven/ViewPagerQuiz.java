/*
 * Runs a timed quiz: a ViewPager shows the Raven items passed in the Intent, one per page, and the
 * user moves between them with swipes or the arrow images. A countdown shows the time left as
 * "mm:ss" in the chronometer text. Submit, or the countdown reaching zero, reads the elapsed time
 * back from that text and opens Soluzione with the same list, the time and the forwarded extras.
 * Two paid aids, bought through CustomDialogClass_Buy_Aid, either grey out two options or reveal
 * the answer on the current page, and they write that choice back into the Raven objects. Static
 * views and static visibile/invisibile methods let other code show an enlarged shape or a 3x3 grid
 * in a zoom panel over the quiz.
 */
package com.taldevo.iqtestraven;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.taldevo.iqtestraven.object.Raven;
import com.taldevo.iqtestraven.utils.ADMob_Utility;
import com.taldevo.iqtestraven.utils.Config;
import com.taldevo.iqtestraven.utils.Costanti;
import com.taldevo.iqtestraven.utils.CustomDialogClass_Buy_Aid;
import com.taldevo.iqtestraven.utils.CustomDialogClass_WinCoins;
import com.taldevo.iqtestraven.utils.GridAdapter;
import com.taldevo.iqtestraven.utils.PolygonalDrwable;
import com.taldevo.iqtestraven.utils.Utility;

import java.util.ArrayList;

public class ViewPagerQuiz extends AppCompatActivity {
    /**
     * Kept in a static field and passed to both aid dialogs and the coin dialog; it is created in
     * onCreate, so it is null before the first onCreate runs.
     */
    private static Utility utility;
    private ViewPager viewPager;
    private TextView txt_risposte, txt_livello1, txt_livello2;
    private Button btn_submit;
    /**
     * currentPage is updated only by onPageSelected and is read by the arrow listeners.
     * numero_domande sets the page count shown as "n/N". gruppo is the group index that selects
     * the level label and is forwarded to Soluzione and the dialogs.
     */
    private int currentPage, numero_domande, gruppo;
    private TextView chronometer;
    private CountDownTimer countDownTimer;
    private SlideAdapterQuiz slideAdapterQuiz;
    /**
     * Same list instance the adapter shows; the aids and the answers write into its Raven objects,
     * and submit sends it to Soluzione, so any change made here reaches the results screen.
     */
    private ArrayList<Raven> listaRaven = new ArrayList<>();
    private ImageView img_back, img_next;

    /**
     * The zoom-panel views are static so the static visibile/invisibile/handTestata methods can
     * reach them without an instance. They are only valid after onCreate has assigned them, so
     * calling those methods earlier throws a NullPointerException.
     */
    private static LinearLayout layout_celle;
    private static RelativeLayout layout_testata;
    private static ImageView zoom_image;
    private static ImageView block1_1, block1_2, block1_3, block1_4, block1_5,block1_6, block1_7, block1_8, block1_9;

    /**
     * Values read from the Intent; the saved, coin_* and tempo-related values are passed on
     * unchanged to Soluzione, while costo_aiuto2/3 set the price shown by each aid dialog.
     */
    private static int temposaved, coin_bronzo, coin_argento, coin_oro, costo_aiuto2, costo_aiuto3;
    private static float percentagesaved;
    /**
     * Pages where aid 2 or aid 3 has already been granted, stored as the page index in string form
     * (page 3 is "3"). They start empty for each quiz because onCreate builds new lists.
     */
    private ArrayList<String> aiuto2_usedIn, aiuto3_usedIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager_quiz);
        aiuto2_usedIn = new ArrayList<>();
        aiuto3_usedIn = new ArrayList<>();
        Intent intent = getIntent();
        // tempo_cronometro is the quiz length in seconds; getExtras() must not be null here, so
        // the launcher has to supply at least one extra.
        numero_domande = intent.getExtras().getInt("numero_domande");int tempo_cronometro = intent.getExtras().getInt("tempo_cronometro");
        gruppo = intent.getExtras().getInt("gruppo");
        Bundle bundle = getIntent().getBundleExtra("listaRaven");
        // Unchecked cast of the serialized list; if the bundle has no "listaRaven" entry, the
        // later size() calls throw.
        listaRaven = (ArrayList<Raven>)bundle.getSerializable("listaRaven");
        bundle = getIntent().getBundleExtra("config");
        // Only the three display flags of Config are used, and they are passed to the adapter.
        Config config = (Config) bundle.getSerializable("config");
        percentagesaved = intent.getExtras().getFloat("percentagesaved");
        temposaved = intent.getExtras().getInt("temposaved");
        coin_bronzo = intent.getExtras().getInt("coin_bronzo");
        coin_argento = intent.getExtras().getInt("coin_argento");
        coin_oro = intent.getExtras().getInt("coin_oro");
        costo_aiuto2 = intent.getExtras().getInt("costo_aiuto2");
        costo_aiuto3 = intent.getExtras().getInt("costo_aiuto3");

        // A stored length of 60 seconds or less is replaced by 900 seconds, so the shortest quiz
        // is one minute and one second. For example, 45 becomes 900, shown as "15:00".
        if (tempo_cronometro <= 60) tempo_cronometro = 900;
        // tempo_cronometro is reassigned just above, so it is not effectively final and the
        // anonymous listeners cannot capture it; this copy can be captured, and it is the total
        // that the elapsed time is subtracted from.
        int secondi_cronometro = tempo_cronometro;

        viewPager = findViewById(R.id.viewPager);
        img_back = findViewById(R.id.img_back);
        img_next = findViewById(R.id.img_next);
        btn_submit = findViewById(R.id.btn_submit);
        txt_risposte = findViewById(R.id.txt_risposte);
        chronometer = findViewById(R.id.chronometer);
        ImageView img_aiuto2 = findViewById(R.id.img_aiuto2);
        ImageView img_aiuto3 = findViewById(R.id.img_aiuto3);
        txt_livello1 = findViewById(R.id.txt_livello1);
        txt_livello2 = findViewById(R.id.txt_livello2);


        //widget zoom
        layout_testata = findViewById(R.id.layout_testata);
        zoom_image = findViewById(R.id.zoom_image);
        //gridview
        layout_celle = findViewById(R.id.layout_celle);
        block1_1 = findViewById(R.id.block1_1);
        block1_2 = findViewById(R.id.block1_2);
        block1_3 = findViewById(R.id.block1_3);
        block1_4 = findViewById(R.id.block1_4);
        block1_5 = findViewById(R.id.block1_5);
        block1_6 = findViewById(R.id.block1_6);
        block1_7 = findViewById(R.id.block1_7);
        block1_8 = findViewById(R.id.block1_8);
        block1_9 = findViewById(R.id.block1_9);
        //dimensiona la grid in base alla dimensione dello schermo
        int width = this.getWindowManager().getDefaultDisplay().getWidth();
        int height = this.getWindowManager().getDefaultDisplay().getHeight();
        int zoomSize = Math.min(height/3, width/2);
        //se zoomSize è minore o uguale a 0 allora viene impostato a 300
        if(zoomSize <= 0) {
            zoomSize = 300;
        }
        // Each cell is set to a third of the side so the 3x3 grid fills a zoomSize x zoomSize
        // square; the layout params are changed before the first layout pass, so no requestLayout
        // is needed.
        block1_1.getLayoutParams().height = zoomSize/3;
        block1_2.getLayoutParams().height = zoomSize/3;
        block1_3.getLayoutParams().height = zoomSize/3;
        block1_4.getLayoutParams().height = zoomSize/3;
        block1_5.getLayoutParams().height = zoomSize/3;
        block1_6.getLayoutParams().height = zoomSize/3;
        block1_7.getLayoutParams().height = zoomSize/3;
        block1_8.getLayoutParams().height = zoomSize/3;
        block1_9.getLayoutParams().height = zoomSize/3;
        block1_1.getLayoutParams().width = zoomSize/3;
        block1_2.getLayoutParams().width = zoomSize/3;
        block1_3.getLayoutParams().width = zoomSize/3;
        block1_4.getLayoutParams().width = zoomSize/3;
        block1_5.getLayoutParams().width = zoomSize/3;
        block1_6.getLayoutParams().width = zoomSize/3;
        block1_7.getLayoutParams().width = zoomSize/3;
        block1_8.getLayoutParams().width = zoomSize/3;
        block1_9.getLayoutParams().width = zoomSize/3;


        // gruppo/Costanti.numeroGruppiPagina selects the level, and the number shown is gruppo+1. For example, gruppo 5
        // gives level 1 and the suffix " - " + liv + "6".
        txt_livello1.setText(Utility.getLivello(this, gruppo/Costanti.numeroGruppiPagina));
        txt_livello2.setText(String.format(" - %s%d", getString(R.string.liv), gruppo + 1));

        // The activity is passed both as the Context and as the Activity argument; the three
        // Config flags (swap columns, rotate cells, hide a cell) change how the adapter draws each
        // matrix.
        slideAdapterQuiz = new SlideAdapterQuiz(this, this, listaRaven, gruppo, config.isInverti_colonne(), config.isRotazione_celle(), config.isNascondi_cella());
        viewPager.setAdapter(slideAdapterQuiz);
        // viewListener is an instance field initialised before onCreate runs, so it is already
        // non-null when it is registered here.
        viewPager.addOnPageChangeListener(viewListener);

        // The instance is not kept; later code reads the rewarded ad through the static
        // ADMob_Utility.getRewardedAd() when it builds an aid dialog.
        new ADMob_Utility(this);
        utility = new Utility(this);

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A Raven whose getSoluzione_data() is -1 has no answer chosen yet; aid 3 sets it
                // to the correct cell, so pages solved by that aid are not counted.
                int incomplete = 0;
                for(int i=0; i<listaRaven.size(); i++) {
                    if (listaRaven.get(i).getSoluzione_data() == -1) {
                        incomplete += 1;
                    }
                }

                // With unanswered pages the user must confirm. The positive button, labelled
                // annulla, only closes the dialog; the negative button, labelled submit, goes on
                // to Soluzione. With every page answered, Soluzione opens with no dialog.
                if(incomplete > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ViewPagerQuiz.this);
                    builder.setTitle(getString(R.string.attenzione));
                    builder.setMessage(String.format("%s %d %s", getString(R.string.message1), incomplete, getString(R.string.message2)));
                    builder.setPositiveButton(getString(R.string.annulla), null);
                    builder.setNegativeButton(getString(R.string.submit), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent_soluzione = new Intent(getApplicationContext(), Soluzione.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("listaRaven", listaRaven);
                            intent_soluzione.putExtra("listaRaven", bundle);
                            intent_soluzione.putExtra("numero_domande", numero_domande);
                            intent_soluzione.putExtra("gruppo", gruppo);
                            // The elapsed time comes from the displayed text rather than the timer
                            // itself, so it has one-second resolution. For example, with a
                            // 900-second quiz and "12:30" shown, the time left is 12*60+30 = 750
                            // and "tempo" is 150.
                            String[] tempo_rimasto = chronometer.getText().toString().split(":");
                            int minuti_rimasti = Integer.parseInt(tempo_rimasto[0]);
                            int secondi_rimasti = minuti_rimasti * 60 + Integer.parseInt(tempo_rimasto[1]);
                            intent_soluzione.putExtra("tempo", secondi_cronometro - secondi_rimasti);
                            intent_soluzione.putExtra("temposaved", temposaved);
                            intent_soluzione.putExtra("percentagesaved", percentagesaved);
                            intent_soluzione.putExtra("coin_bronzo", coin_bronzo);
                            intent_soluzione.putExtra("coin_argento", coin_argento);
                            intent_soluzione.putExtra("coin_oro", coin_oro);
                            startActivity(intent_soluzione);
                            // finish() comes before cancel() here; the timer must still be
                            // cancelled, because otherwise onFinish would later open a second
                            // Soluzione for this quiz.
                            finish();
                            countDownTimer.cancel();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
                else {
                    Intent intent_soluzione = new Intent(getApplicationContext(), Soluzione.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("listaRaven", listaRaven);
                    intent_soluzione.putExtra("listaRaven", bundle);
                    intent_soluzione.putExtra("numero_domande", numero_domande);
                    intent_soluzione.putExtra("gruppo", gruppo);
                    String[] tempo_rimasto = chronometer.getText().toString().split(":");
                    int minuti_rimasti = Integer.parseInt(tempo_rimasto[0]);
                    int secondi_rimasti = minuti_rimasti * 60 + Integer.parseInt(tempo_rimasto[1]);
                    intent_soluzione.putExtra("tempo", secondi_cronometro - secondi_rimasti);
                    intent_soluzione.putExtra("temposaved", temposaved);
                    intent_soluzione.putExtra("percentagesaved", percentagesaved);
                    intent_soluzione.putExtra("coin_bronzo", coin_bronzo);
                    intent_soluzione.putExtra("coin_argento", coin_argento);
                    intent_soluzione.putExtra("coin_oro", coin_oro);
                    startActivity(intent_soluzione);
                    finish();
                    countDownTimer.cancel();
                }
            }
        });

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The page number is bounded at 0 here, and onPageSelected also hides and disables
                // this arrow on the first page.
                if(currentPage > 0) {
                    viewPager.setCurrentItem(currentPage -1);
                }
            }
        });

        img_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks the ViewPager for the next page; on the last page onPageSelected also hides
                // and disables this arrow, so it cannot be clicked there.
                if(currentPage < numero_domande) {
                    viewPager.setCurrentItem(currentPage + 1);
                }
            }
        });

        // Sets the counter for the first page, since currentPage starts at 0: with 12 questions it
        // reads "1/12". Later updates come from onPageSelected.
        txt_risposte.setText(String.format("%d/%d", currentPage + 1, numero_domande));

        //cronometro
        countDownTimer = new CountDownTimer(tempo_cronometro*1000, 1000) {

            // Prefixes kept as fields of the anonymous timer and recomputed on every tick; "0"
            // pads a single digit and "" leaves two or more digits alone.
            String correzione_minuti = "0";
            String correzione_secondi = "0";

            public void onTick(long millisUntilFinished) {
                // Example: 125000 ms left gives 125 s, then 2 minutes and 5 seconds, shown as
                // "02:05". 905000 ms gives "15:05".
                long secondi_rimasti = millisUntilFinished/1000;
                long minuti_rimasti = secondi_rimasti/60;
                secondi_rimasti = secondi_rimasti%60;

                correzione_minuti = minuti_rimasti > 9 ? "" : "0";
                correzione_secondi = secondi_rimasti > 9 ? "" : "0";

                chronometer.setText(String.format("%s%d:%s%d", correzione_minuti, minuti_rimasti, correzione_secondi, secondi_rimasti));
            }

            // Runs when the countdown reaches zero and builds the same Soluzione intent as submit,
            // with no confirmation even if pages are unanswered. The timer is already over, so
            // there is nothing to cancel. "tempo" is computed from the text of the last tick.
            public void onFinish() {
                Intent intent_soluzione = new Intent(getApplicationContext(), Soluzione.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("listaRaven", listaRaven);
                intent_soluzione.putExtra("listaRaven", bundle);
                intent_soluzione.putExtra("numero_domande", numero_domande);
                intent_soluzione.putExtra("gruppo", gruppo);
                String[] tempo_rimasto = chronometer.getText().toString().split(":");
                int minuti_rimasti = Integer.parseInt(tempo_rimasto[0]);
                int secondi_rimasti = minuti_rimasti * 60 + Integer.parseInt(tempo_rimasto[1]);
                intent_soluzione.putExtra("tempo", secondi_cronometro - secondi_rimasti);
                intent_soluzione.putExtra("temposaved", temposaved);
                intent_soluzione.putExtra("percentagesaved", percentagesaved);
                intent_soluzione.putExtra("coin_bronzo", coin_bronzo);
                intent_soluzione.putExtra("coin_argento", coin_argento);
                intent_soluzione.putExtra("coin_oro", coin_oro);
                startActivity(intent_soluzione);
                finish();
            }
        };
        countDownTimer.start();

        // Aid 2 greys out two options on the current page. It is offered only if neither aid 2 nor
        // aid 3 has been used on that page; once aid 3 has revealed the answer, removing options
        // would add nothing.
        img_aiuto2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!usedIn(aiuto2_usedIn, viewPager.getCurrentItem())&&!usedIn(aiuto3_usedIn, viewPager.getCurrentItem())) {
                    CustomDialogClass_Buy_Aid.OnAidEventListener listener = new CustomDialogClass_Buy_Aid.OnAidEventListener() {
                        @Override
                        public void onAidEvent(boolean result, int coin) {
                            // result true means the purchase succeeded. The page is recorded
                            // first, so a second tap on the same page opens no dialog.
                            if (result) {
                                aiuto2_usedIn.add(""+viewPager.getCurrentItem());

                                int sol = listaRaven.get(viewPager.getCurrentItem()).getCella_soluzione();
                                // Draws two option indices through CreaMatriceImmagini.getRandom,
                                // passing the solution cell and, for the second draw, the first
                                // pick as extra arguments. A draw of 4 matches no radio button, so
                                // it is redrawn with an upper bound of 3, which keeps both results
                                // inside 0..3.
                                int random = CreaMatriceImmagini.getRandom(0, 4, sol);
                                if (random == 4) {
                                    random = CreaMatriceImmagini.getRandom(0, 3, sol);
                                }
                                int random2 = CreaMatriceImmagini.getRandom(0, 4, sol, random);
                                if (random2 == 4) {
                                    random2 = CreaMatriceImmagini.getRandom(0, 3, sol, random);
                                }
                                // Option buttons are found by the tag "radio" + page index +
                                // option number 1..4; on page 12, option 3 is "radio123". The
                                // button may be absent when the page view is not currently
                                // attached to the ViewPager.
                                RadioButton radio1 = viewPager.findViewWithTag(String.format("radio%d1", viewPager.getCurrentItem()));
                                RadioButton radio2 = viewPager.findViewWithTag(String.format("radio%d2", viewPager.getCurrentItem()));
                                RadioButton radio3 = viewPager.findViewWithTag(String.format("radio%d3", viewPager.getCurrentItem()));
                                RadioButton radio4 = viewPager.findViewWithTag(String.format("radio%d4", viewPager.getCurrentItem()));

                                if (random == 0 || random2 == 0) {
                                    // If setting the colour throws, the page index is stored as a
                                    // Crashlytics custom key and the same call is tried again; an
                                    // exception from the second try is not caught.
                                    try {
                                        radio1.setBackgroundColor(Color.parseColor("#BDBDBD"));
                                    }catch (Exception e) {
                                        FirebaseCrashlytics.getInstance().setCustomKey("radio1", "viewPager.getCurrentItem(): " + viewPager.getCurrentItem());
                                        radio1.setBackgroundColor(Color.parseColor("#BDBDBD"));
                                    }
                                }

                                if (random == 1 || random2 == 1) {
                                    try {
                                        radio2.setBackgroundColor(Color.parseColor("#BDBDBD"));
                                    }catch (Exception e) {
                                        FirebaseCrashlytics.getInstance().setCustomKey("radio2", "viewPager.getCurrentItem(): " + viewPager.getCurrentItem());
                                        radio2.setBackgroundColor(Color.parseColor("#BDBDBD"));
                                    }
                                }

                                if (random == 2 || random2 == 2) {
                                    try {
                                        radio3.setBackgroundColor(Color.parseColor("#BDBDBD"));
                                    }catch (Exception e) {
                                        FirebaseCrashlytics.getInstance().setCustomKey("radio3", "viewPager.getCurrentItem(): " + viewPager.getCurrentItem());
                                        radio3.setBackgroundColor(Color.parseColor("#BDBDBD"));
                                    }
                                }

                                if (random == 3 || random2 == 3) {
                                    try {
                                        radio4.setBackgroundColor(Color.parseColor("#BDBDBD"));
                                    }catch (Exception e) {
                                        FirebaseCrashlytics.getInstance().setCustomKey("radio4", "viewPager.getCurrentItem(): " + viewPager.getCurrentItem());
                                        radio4.setBackgroundColor(Color.parseColor("#BDBDBD"));
                                    }
                                }

                                // Both picks are stored on the Raven through setCellaBlocked, so
                                // the grey-out is kept in the data as well as in the current
                                // views.
                                listaRaven.get(viewPager.getCurrentItem()).setCellaBlocked(random);
                                listaRaven.get(viewPager.getCurrentItem()).setCellaBlocked(random2);
                            }
                            else {
                                // On a failed purchase a positive coin amount is shown in
                                // CustomDialogClass_WinCoins; zero or less shows nothing.
                                if (coin > 0) {
                                    CustomDialogClass_WinCoins cdd = new CustomDialogClass_WinCoins(ViewPagerQuiz.this, coin, false, utility, null, gruppo, 1);
                                    cdd.show();
                                }
                            }
                        }
                    };
                    // The level is derived as gruppo/Costanti.numeroGruppiPagina, the same as in
                    // the level label; 2 names this aid and costo_aiuto2 is its price.
                    CustomDialogClass_Buy_Aid cdd = new CustomDialogClass_Buy_Aid(
                            listener,
                            ViewPagerQuiz.this,
                            ADMob_Utility.getRewardedAd(),
                            gruppo/Costanti.numeroGruppiPagina,
                            utility,
                            2,
                            costo_aiuto2);
                    cdd.show();
                }
            }
        });

        img_aiuto3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Aid 3 reveals the answer on the current page and is blocked only by an earlier
                // aid 3 on that page, so it can still follow aid 2.
                if (!usedIn(aiuto3_usedIn, viewPager.getCurrentItem())) {
                    CustomDialogClass_Buy_Aid.OnAidEventListener listener = new CustomDialogClass_Buy_Aid.OnAidEventListener() {
                        @Override
                        public void onAidEvent(boolean result, int coin) {
                            if (result) {
                                aiuto3_usedIn.add(""+viewPager.getCurrentItem());
                                RadioButton radio1 = viewPager.findViewWithTag(String.format("radio%d1", viewPager.getCurrentItem()));
                                RadioButton radio2 = viewPager.findViewWithTag(String.format("radio%d2", viewPager.getCurrentItem()));
                                RadioButton radio3 = viewPager.findViewWithTag(String.format("radio%d3", viewPager.getCurrentItem()));
                                RadioButton radio4 = viewPager.findViewWithTag(String.format("radio%d4", viewPager.getCurrentItem()));

                                // Walks the four options: the one equal to getCella_soluzione() is
                                // coloured dark blue and checked, and the other three are greyed,
                                // so exactly one button ends up marked as the answer.
                                for(int i=0; i<4; i++) {
                                    if(i == listaRaven.get(viewPager.getCurrentItem()).getCella_soluzione()) {
                                        if (i == 0) {
                                            // Same recovery as for aid 2: the page index goes to
                                            // Crashlytics and the call is repeated once, outside
                                            // any try.
                                            try {
                                                radio1.setBackgroundColor(Color.parseColor("#002d56"));
                                                radio1.setChecked(true);
                                            }catch (Exception e) {
                                                FirebaseCrashlytics.getInstance().setCustomKey("radio1", "viewPager.getCurrentItem(): " + viewPager.getCurrentItem());
                                                radio1.setBackgroundColor(Color.parseColor("#002d56"));
                                                radio1.setChecked(true);
                                            }
                                        }

                                        else if (i == 1) {
                                            try {
                                                radio2.setBackgroundColor(Color.parseColor("#002d56"));
                                                radio2.setChecked(true);
                                            }catch (Exception e) {
                                                FirebaseCrashlytics.getInstance().setCustomKey("radio2", "viewPager.getCurrentItem(): " + viewPager.getCurrentItem());
                                                radio2.setBackgroundColor(Color.parseColor("#002d56"));
                                                radio2.setChecked(true);
                                            }
                                        }

                                        else if (i == 2) {
                                            try {
                                                radio3.setBackgroundColor(Color.parseColor("#002d56"));
                                                radio3.setChecked(true);
                                            }catch (Exception e) {
                                                FirebaseCrashlytics.getInstance().setCustomKey("radio3", "viewPager.getCurrentItem(): " + viewPager.getCurrentItem());
                                                radio3.setBackgroundColor(Color.parseColor("#002d56"));
                                                radio3.setChecked(true);
                                            }
                                        }

                                        else if (i == 3) {
                                            try {
                                                radio4.setBackgroundColor(Color.parseColor("#002d56"));
                                                radio4.setChecked(true);
                                            }catch (Exception e) {
                                                FirebaseCrashlytics.getInstance().setCustomKey("radio4", "viewPager.getCurrentItem(): " + viewPager.getCurrentItem());
                                                radio4.setBackgroundColor(Color.parseColor("#002d56"));
                                                radio4.setChecked(true);
                                            }
                                        }

                                    }
                                    else {
                                        if (i == 0) {
                                            try {
                                                radio1.setBackgroundColor(Color.parseColor("#BDBDBD"));
                                            }catch (Exception e) {
                                                FirebaseCrashlytics.getInstance().setCustomKey("radio1", "viewPager.getCurrentItem(): " + viewPager.getCurrentItem());
                                                radio1.setBackgroundColor(Color.parseColor("#BDBDBD"));
                                            }
                                        }

                                        else if (i == 1) {
                                            try {
                                                radio2.setBackgroundColor(Color.parseColor("#BDBDBD"));
                                            }catch (Exception e) {
                                                FirebaseCrashlytics.getInstance().setCustomKey("radio2", "viewPager.getCurrentItem(): " + viewPager.getCurrentItem());
                                                radio2.setBackgroundColor(Color.parseColor("#BDBDBD"));
                                            }
                                        }

                                        else if (i == 2) {
                                            try {
                                                radio3.setBackgroundColor(Color.parseColor("#BDBDBD"));
                                            }catch (Exception e) {
                                                FirebaseCrashlytics.getInstance().setCustomKey("radio3", "viewPager.getCurrentItem(): " + viewPager.getCurrentItem());
                                                radio3.setBackgroundColor(Color.parseColor("#BDBDBD"));
                                            }
                                        }

                                        else if (i == 3) {
                                            try {
                                                radio4.setBackgroundColor(Color.parseColor("#BDBDBD"));
                                            }catch (Exception e) {
                                                FirebaseCrashlytics.getInstance().setCustomKey("radio4", "viewPager.getCurrentItem(): " + viewPager.getCurrentItem());
                                                radio4.setBackgroundColor(Color.parseColor("#BDBDBD"));
                                            }
                                        }
                                    }
                                }
                                // Writes the correct cell as the chosen answer, so submit no
                                // longer counts this page as unanswered and Soluzione receives it
                                // as answered. The same index is also passed to setCellaSoluzione.
                                listaRaven.get(viewPager.getCurrentItem()).setSoluzione_data(
                                        listaRaven.get(viewPager.getCurrentItem()).getCella_soluzione());
                                listaRaven.get(viewPager.getCurrentItem()).setCellaSoluzione(
                                        listaRaven.get(viewPager.getCurrentItem()).getCella_soluzione());

                                // Lets the adapter pick up the answer just written into the list.
                                slideAdapterQuiz.setSoluzioneData();
                            }
                            else {
                                if (coin > 0) {
                                    CustomDialogClass_WinCoins cdd = new CustomDialogClass_WinCoins(ViewPagerQuiz.this, coin, false, utility, null, gruppo, 1);
                                    cdd.show();
                                }
                            }
                        }
                    };
                    CustomDialogClass_Buy_Aid cdd = new CustomDialogClass_Buy_Aid(
                            listener,
                            ViewPagerQuiz.this,
                            ADMob_Utility.getRewardedAd(),
                            gruppo/Costanti.numeroGruppiPagina,
                            utility,
                            3,
                            costo_aiuto3);
                    cdd.show();
                }
            }
        });

        // Installs the touch and click handlers that close the zoom panel; they depend on
        // layout_testata, which is set earlier in this method.
        handTestata();

        // Runs last, after all the views it resizes have been looked up.
        compatibilita_grafica();
    }

    /**
     * Linear scan over the stored page strings, comparing each with the string form of nPagina; an
     * empty list gives false. Example: with ["0", "4"], page 4 gives true and page 40 gives false,
     * because the whole strings are compared.
     */
    private boolean usedIn(ArrayList<String> aiuto_usedIn, int nPagina) {
        for (int i=0; i<aiuto_usedIn.size(); i++) {
            if (aiuto_usedIn.get(i).equals(""+nPagina)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only onPageSelected does work. It keeps currentPage, the counter text and the arrow
     * visibility in step with the shown page, and closes any open zoom panel.
     */
    ViewPager.OnPageChangeListener viewListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            currentPage = i;
            // The GridAdapter count is reset and the zoom panel hidden on every page change, so an
            // enlargement opened on one page never stays over another.
            GridAdapter.resetCount();
            invisibile();
            txt_risposte.setText(String.format("%d/%d", i+1, numero_domande));
            // Arrows are hidden and disabled at the two ends. With numero_domande 12, page 0 hides
            // back and page 11 hides next, and the label there reads "12/12".
            if (i == 0) {
                img_back.setEnabled(false);
                img_back.setVisibility(View.INVISIBLE);
            }
            else {
                img_back.setEnabled(true);
                img_back.setVisibility(View.VISIBLE);
            }
            if (i == numero_domande-1) {
                img_next.setEnabled(false);
                img_next.setVisibility(View.INVISIBLE);
            }
            else {
                img_next.setEnabled(true);
                img_next.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    /**
     * Scales toolbar, aid boxes, divider, submit button, arrows and zoom padding as percentages of
     * the screen size in pixels, so the layout keeps its proportions across screen sizes. Square
     * items take the smaller of a width-based and a height-based size, so they fit in either
     * direction.
     */
    private void compatibilita_grafica() {
        new Utility(this);
        // Reads the screen size through Utility's static getters, right after a new Utility is
        // built with this activity.
        int screenHeight = Utility.getScreenHeight();
        int screenWidth = Utility.getScreenWidth();
        //compatibilità schermi grandi e piccoli

        LinearLayout layout = findViewById(R.id.layo_toolbar);
        layout.setPadding(0, (int)(screenHeight*2.34f/100f), 0, (int)(screenHeight*1.72f/100f));

        // setTextSize(float) takes sp, so each pixel size is divided by scaledDensity. Example:
        // screenHeight 2000 gives (int)(48.6) = 48 px for the level text, which at scaledDensity 3
        // is 16 sp.
        float sp = getResources().getDisplayMetrics().scaledDensity;
        float grandezza_livello = (int)(screenHeight*2.43f/100f);
        txt_livello1.setTextSize(grandezza_livello/sp);
        txt_livello2.setTextSize(grandezza_livello/sp);

        int margine_raggio = (int)(screenHeight*1.15f/100f);
        txt_risposte.setPadding(0, margine_raggio, 0, 0);
        ViewGroup.MarginLayoutParams rl_layout = (ViewGroup.MarginLayoutParams)txt_risposte.getLayoutParams();
        rl_layout.leftMargin = (int)(screenWidth*2.4f/100f);
        float sp_txt_risp = getResources().getDisplayMetrics().scaledDensity;
        float grandezza_txt_risp = (int)(screenHeight*1.85f/100f);
        txt_risposte.setTextSize(grandezza_txt_risp/sp_txt_risp);

        RelativeLayout relative_toolbar = findViewById(R.id.relative_toolbar);
        relative_toolbar.setPadding(0, (int)(screenHeight*1.15f/100f), 0, 0);
        ViewGroup.MarginLayoutParams rl_layout2 = (ViewGroup.MarginLayoutParams)relative_toolbar.getLayoutParams();
        rl_layout2.rightMargin = (int)(screenWidth*2.4f/100f);


        ImageView img_chrono = findViewById(R.id.img_chrono);
        int dimensione_img_chrono_1 = (int)(screenWidth*4.16f/100f);
        int dimensione_img_chrono_2 = (int)(screenHeight*1.99f/100f);
        // The chronometer icon stays square: on 1080x2000, (int)44.93 = 44 and (int)39.8 = 39, so
        // it is 39x39.
        int dimensione_img_chrono = Math.min(dimensione_img_chrono_1, dimensione_img_chrono_2);
        img_chrono.getLayoutParams().width = dimensione_img_chrono;
        img_chrono.getLayoutParams().height = dimensione_img_chrono;
        ViewGroup.MarginLayoutParams img_chrono_margins = (ViewGroup.MarginLayoutParams)img_chrono.getLayoutParams();
        img_chrono_margins.rightMargin = (int)(screenWidth*0.74f/100);
        float sp_chrono = getResources().getDisplayMetrics().scaledDensity;
        float grandezza_chrono = (int)(screenHeight*1.85f/100f);
        chronometer.setTextSize(grandezza_chrono/sp_chrono);

        LinearLayout layo_aiuto = findViewById(R.id.layo_aiuto);
        ViewGroup.MarginLayoutParams background_layo_aiuto = (ViewGroup.MarginLayoutParams)layo_aiuto.getLayoutParams();
        background_layo_aiuto.leftMargin = (int)(screenWidth*1.01f/100);
        background_layo_aiuto.rightMargin = (int)(screenWidth*1.01f/100);
        layo_aiuto.setPadding(0, (int)(screenHeight*0.22f/100f), 0, 0);

        RelativeLayout layo_aiuto2 = findViewById(R.id.layo_aiuto2);
        ViewGroup.MarginLayoutParams params_layo_aiuto2 = (ViewGroup.MarginLayoutParams)layo_aiuto2.getLayoutParams();
        params_layo_aiuto2.leftMargin = (int)(screenWidth*1.20f/100);
        int padding_layo_aiuto2 = (int)(screenHeight*0.93f/100f);
        layo_aiuto2.setPadding(0, padding_layo_aiuto2,0,padding_layo_aiuto2);
        layo_aiuto2.getLayoutParams().height = (int)(screenHeight*6.99f/100f);

        RelativeLayout layo_aiuto3 = findViewById(R.id.layo_aiuto3);
        ViewGroup.MarginLayoutParams params_layo_aiuto3 = (ViewGroup.MarginLayoutParams)layo_aiuto3.getLayoutParams();
        params_layo_aiuto3.rightMargin = (int)(screenWidth*1.20f/100);
        int padding_layo_aiuto3 = (int)(screenHeight*0.93f/100f);
        layo_aiuto3.setPadding(0, padding_layo_aiuto3,0,padding_layo_aiuto3);
        layo_aiuto3.getLayoutParams().height = (int)(screenHeight*6.99f/100f);

        LinearLayout divider = findViewById(R.id.view_divisore);
        ViewGroup.MarginLayoutParams divider_margins = (ViewGroup.MarginLayoutParams)divider.getLayoutParams();
        divider_margins.bottomMargin = (int)(screenHeight*0.35f/100f);
        divider.getLayoutParams().height = (int)(screenHeight*0.35f/100f);

        LinearLayout layo_submit = findViewById(R.id.layo_submit);
        ViewGroup.MarginLayoutParams layo_submit_params = (ViewGroup.MarginLayoutParams)layo_submit.getLayoutParams();
        int margine_layo_submit_1 = (int)(screenWidth*2.4f/100f);
        int margine_layo_submit_2 = (int)(screenHeight*1.15f/100f);
        // One margin is used on all four sides of the submit area: on 1080x2000, 25 from the width
        // and 23 from the height give 23.
        int margine_layo_submit = Math.min(margine_layo_submit_1, margine_layo_submit_2);
        layo_submit_params.leftMargin = margine_layo_submit;
        layo_submit_params.rightMargin = margine_layo_submit;
        layo_submit_params.topMargin = margine_layo_submit;
        layo_submit_params.bottomMargin = margine_layo_submit;

        float sp_btn_submit = getResources().getDisplayMetrics().scaledDensity;
        float grandezza_btn_submit = (int)(screenHeight*2.21f/100f);
        btn_submit.setTextSize(grandezza_btn_submit/sp_btn_submit);
        int margine_verticale = (int)(screenHeight*0.57f/100f);
        int margine_orizzontale = (int)(screenWidth*6.48f/100f);
        btn_submit.setPadding(margine_orizzontale, margine_verticale, margine_orizzontale, margine_verticale);

        int dimensione_raggio_1 = (int)(screenWidth*12.12f/100f);
        int dimensione_raggio_2 = (int)(screenHeight*5.79f/100f);
        // On 1080x2000 the arrows get min(130, 115) = 115 px per side.
        int dimensione_raggio = Math.min(dimensione_raggio_1, dimensione_raggio_2);
        img_back.getLayoutParams().height = dimensione_raggio;
        img_back.getLayoutParams().width = dimensione_raggio;
        img_next.getLayoutParams().height = dimensione_raggio;
        img_next.getLayoutParams().width = dimensione_raggio;
        ViewGroup.MarginLayoutParams img_back_params = (ViewGroup.MarginLayoutParams)img_back.getLayoutParams();
        ViewGroup.MarginLayoutParams img_next_params = (ViewGroup.MarginLayoutParams)img_next.getLayoutParams();

        // The arrows sit twice the submit margin away from the button, 46 px in the 1080x2000
        // example.
        int margine_raggio_back_next = 2*margine_layo_submit;

        img_back_params.rightMargin = margine_raggio_back_next;
        img_next_params.leftMargin = margine_raggio_back_next;

        int zoomSize_1 = (int)(screenWidth*7.31f/100f);
        int zoomSize_2 = (int) (screenHeight*3.49f/100f);
        int zoomSize = Math.min(zoomSize_1, zoomSize_2);
        // Equal padding on all sides shrinks the enlarged image inside its view; on 1080x2000 it
        // is min(78, 69) = 69 px.
        zoom_image.setPadding(zoomSize,zoomSize,zoomSize,zoomSize);

    }




    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ViewPagerQuiz.this);
        builder.setTitle(getString(R.string.attenzione));
        builder.setMessage(getString(R.string.esci));
        builder.setPositiveButton(getString(R.string.annulla), null);
        builder.setNegativeButton(getString(R.string.abbandona), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                tornaHome();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Shows one drawable enlarged: the 3x3 grid is hidden and the single image and the panel are
     * shown. context is not used here.
     */
    public static void visibile(Context context, Drawable disegno) {
        layout_celle.setVisibility(View.GONE);
        zoom_image.setImageDrawable(disegno);
        zoom_image.setVisibility(View.VISIBLE);
        layout_testata.setVisibility(View.VISIBLE);
    }

    /**
     * As above, but a non-null sovrapposizione is combined over disegno through
     * PolygonalDrwable.sovrapporre; null shows disegno alone.
     */
    public static void visibile(Context context, Drawable disegno, Drawable sovrapposizione) {
        layout_celle.setVisibility(View.GONE);
        if (sovrapposizione == null) zoom_image.setImageDrawable(disegno);
        else zoom_image.setImageDrawable(PolygonalDrwable.sovrapporre(disegno, sovrapposizione));
        zoom_image.setVisibility(View.VISIBLE);
        layout_testata.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the shapes from text. Each string is split on ';' and needs at least four fields:
     * field 0 and field 2 are passed as strings, field 1 is parsed as a float and field 3 as an
     * int for CreaMatriceImmagini.paintDrawable. An empty overlay string draws only the first
     * shape; otherwise both shapes are drawn and layered. Fewer fields or non-numeric fields
     * throw.
     */
    public static void visibile(Context context, String str_disegno, String str_sovrapposizione) {
        layout_celle.setVisibility(View.GONE);
        String[] lineSplit1, lineSplit2;
        lineSplit1 = str_disegno.split(";");
        lineSplit2 = str_sovrapposizione.split(";");

        if (str_sovrapposizione.equals("")) zoom_image.setImageDrawable(CreaMatriceImmagini.paintDrawable(context,
                lineSplit1[0], Float.parseFloat(lineSplit1[1]), lineSplit1[2], Integer.parseInt(lineSplit1[3])));
        else {
            Drawable shape0 = CreaMatriceImmagini.paintDrawable(context,
                    lineSplit1[0], Float.parseFloat(lineSplit1[1]), lineSplit1[2], Integer.parseInt(lineSplit1[3]));
            Drawable shape1 = CreaMatriceImmagini.paintDrawable(context,
                    lineSplit2[0], Float.parseFloat(lineSplit2[1]), lineSplit2[2], Integer.parseInt(lineSplit2[3]));
            zoom_image.setImageDrawable(PolygonalDrwable.sovrapporre(shape0, shape1));
        }
        zoom_image.setVisibility(View.VISIBLE);
        layout_testata.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the grid, the single image and the panel together, so the next visibile call starts
     * from a closed panel.
     */
    public static void invisibile() {
        layout_celle.setVisibility(View.GONE);
        zoom_image.setVisibility(View.GONE);
        layout_testata.setVisibility(View.GONE);
    }

    //visualizza nello zoom la griglia 3x3 delle celle
    public static void visibile(Context context, int cella1, int cella2, int cella3, int cella4, int cella5, int cella6, int cella7, int cella8, int cella9) {
        // The single image is hidden first because the grid and the single image share the panel.
        // Filters are cleared so a tint from an earlier call does not carry over to cells that now
        // show a resource image.
        zoom_image.setVisibility(View.GONE);
        block1_1.clearColorFilter();
        block1_2.clearColorFilter();
        block1_3.clearColorFilter();
        block1_4.clearColorFilter();
        block1_5.clearColorFilter();
        block1_6.clearColorFilter();
        block1_7.clearColorFilter();
        block1_8.clearColorFilter();
        block1_9.clearColorFilter();

        // A value above 10 is used as a drawable resource id; 10 or less is passed to
        // GridAdapter.setColor as a colour code for that cell.
        if (cella1 > 10) block1_1.setImageResource(cella1);
        else GridAdapter.setColor(context, block1_1, cella1);
        if (cella2 > 10) block1_2.setImageResource(cella2);
        else GridAdapter.setColor(context, block1_2, cella2);
        if (cella3 > 10) block1_3.setImageResource(cella3);
        else GridAdapter.setColor(context, block1_3, cella3);
        if (cella4 > 10) block1_4.setImageResource(cella4);
        else GridAdapter.setColor(context, block1_4, cella4);
        if (cella5 > 10) block1_5.setImageResource(cella5);
        else GridAdapter.setColor(context, block1_5, cella5);
        if (cella6 > 10) block1_6.setImageResource(cella6);
        else GridAdapter.setColor(context, block1_6, cella6);
        if (cella7 > 10) block1_7.setImageResource(cella7);
        else GridAdapter.setColor(context, block1_7, cella7);
        if (cella8 > 10) block1_8.setImageResource(cella8);
        else GridAdapter.setColor(context, block1_8, cella8);
        if (cella9 > 10) block1_9.setImageResource(cella9);
        else GridAdapter.setColor(context, block1_9, cella9);

        layout_celle.setVisibility(View.VISIBLE);
        layout_testata.setVisibility(View.VISIBLE);
    }

    public static void visibile(Context context, Drawable n1, Drawable n2, Drawable n3, Drawable n4, Drawable n5, Drawable n6, Drawable n7, Drawable n8, Drawable n9) {
        // Same grid display, but all nine cells take ready-made drawables, with filters cleared
        // first as in the int version.
        zoom_image.setVisibility(View.GONE);
        block1_1.clearColorFilter();
        block1_2.clearColorFilter();
        block1_3.clearColorFilter();
        block1_4.clearColorFilter();
        block1_5.clearColorFilter();
        block1_6.clearColorFilter();
        block1_7.clearColorFilter();
        block1_8.clearColorFilter();
        block1_9.clearColorFilter();

        block1_1.setImageDrawable(n1);
        block1_2.setImageDrawable(n2);
        block1_3.setImageDrawable(n3);
        block1_4.setImageDrawable(n4);
        block1_5.setImageDrawable(n5);
        block1_6.setImageDrawable(n6);
        block1_7.setImageDrawable(n7);
        block1_8.setImageDrawable(n8);
        block1_9.setImageDrawable(n9);

        layout_celle.setVisibility(View.VISIBLE);
        layout_testata.setVisibility(View.VISIBLE);
    }

    /**
     * Static, so it relies on layout_testata already being assigned; onCreate calls it after the
     * lookups. Touch and click both close the panel.
     */
    public static void handTestata() {
        layout_testata.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                //sollevamento di un dito secondario
                if (motionEvent.getAction() == MotionEvent.ACTION_POINTER_UP) {
                    GridAdapter.resetCount();
                    invisibile();
                }
                return false;
            }
        });

        layout_testata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                invisibile();
            }
        });
    }

    /**
     * Returns to SplashScreen with "loading" set to the string "true" and closes the quiz. The
     * countdown is cancelled, so it cannot open Soluzione for the quiz that was left.
     */
    private void tornaHome() {
        // Cancelled first so the countdown cannot fire onFinish after the activity has closed.
        countDownTimer.cancel();
        Intent intent = new Intent(this, SplashScreen.class);
        intent.putExtra("loading", "true");
        startActivity(intent);
        overridePendingTransition(R.anim.slide_3, R.anim.slide_4);
        finish();
    }
}
