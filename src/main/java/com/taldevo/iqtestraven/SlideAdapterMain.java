/*
 * Feeds a ViewPager whose first page is a sign-in and leaderboard panel and whose other pages each
 * show four level groups from listGruppi, with their score, best time and trophy. A level page is
 * open when the total progress reaches a threshold that grows with the page index, or when that
 * page index is in the purchased-unlocks preference string. Otherwise the page is greyed out and
 * offers a Google Play in-app purchase. Tapping an open card starts CreaMatrice with that group's
 * rules and rewards. A purchase goes through BillingClient and consumption, appends the page to
 * the unlock list and restarts through SplashScreen, while static fields let the static setters
 * refresh the ranking page through updateUI.
 */
package com.taldevo.iqtestraven;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.common.SignInButton;
import com.taldevo.iqtestraven.object.Gruppo;
import com.taldevo.iqtestraven.utils.Costanti;
import com.taldevo.iqtestraven.utils.Costanti_RicompenseCosti;
import com.taldevo.iqtestraven.utils.Utility;

import java.util.ArrayList;
import java.util.List;

public class SlideAdapterMain extends PagerAdapter implements PurchasesUpdatedListener{
    /**
     * Log tag used when printing each SKU description during the purchase flow.
     */
    private static final String TAG = "SlideAdapterMain";
    /**
     * Passed unchanged as the "level" extra to every CreaMatrice launch.
     */
    private int level;
    private Context context;
    /**
     * Each level page reads four consecutive entries of this list, starting at its zero-based page
     * index times numeroGruppiPagina.
     */
    private ArrayList<Gruppo> listGruppi;
    /**
     * These per-page view fields are overwritten each time a level page is instantiated, so they
     * always point at the page built most recently. Click listeners do not read them; they use
     * final locals captured at build time.
     */
    private CardView cardview1, cardview2, cardview3, cardview4;
    private LinearLayout layo1, layo2, layo3, layo4, layo_lev1, layo_lev2, layo_lev3, layo_lev4, layout_buy;
    private View view_lev1, view_lev2, view_lev3, view_lev4;
    private TextView txt_gruppo1, txt_gruppo2, txt_gruppo3, txt_gruppo4, txt_tempo1, txt_tempo2, txt_tempo3, txt_tempo4, txt_percentage1, txt_percentage2, txt_percentage3, txt_percentage4, txt_raggiungi_percentage, txt_buy;

    /**
     * The ranking page's views are kept in static fields, set whenever page 0 is instantiated.
     * This lets the static updateUI, setGreeting and setShowSignInButton reach them without an
     * adapter instance.
     */
    @SuppressLint("StaticFieldLeak")
    private static Button show_leaderboards_button;
    @SuppressLint("StaticFieldLeak")
    private static LinearLayout layo_seeprogress;
    @SuppressLint("StaticFieldLeak")
    private static LinearLayout sign_in_bar;
    @SuppressLint("StaticFieldLeak")
    private static LinearLayout sign_out_bar;
    @SuppressLint("StaticFieldLeak")
    private static Button sign_out_button;
    @SuppressLint("StaticFieldLeak")
    private static TextView text_greeting;
    /**
     * Static so that the anonymous listeners and static paths can cast it to MainActivity or start
     * activities from it. The constructor replaces it for every new adapter.
     */
    @SuppressLint("StaticFieldLeak")
    private static Activity activity;
    private static SharedPreferences sharedPreferences;
    /**
     * Sign-in state is kept here even while no ranking page exists. updateUI applies it when page
     * 0 is next instantiated.
     */
    private static String mGreeting = "Hello, anonymous user (not signed in)";
    private static boolean mShowSignInButton = true;
    private ImageView image_trophy1, image_trophy2, image_trophy3, image_trophy4, image_chrono1, image_chrono2, image_chrono3, image_chrono4, img_buy;
    /**
     * Boxed Float that is compared against the int thresholds by unboxing. It is fixed at
     * construction, so progress gained later only shows once a new adapter is built.
     */
    private Float progresso_totale;
    /**
     * Replaced by a new client on every buy tap. handlePurchase consumes through whichever client
     * was built last.
     */
    private static BillingClient billingClient;
    /**
     * Zero-based page index of the most recent buy tap. Both purchase listeners unlock this page,
     * whatever page the purchase actually came from.
     */
    private static int gruppoLivelliDaAcquistare;

    /**
     * Stores the host activity statically and opens the app's private preferences, which hold both
     * the unlock list and the saved page number.
     */
    public SlideAdapterMain(Activity activity, Context context, ArrayList<Gruppo> listGruppi, float progresso_totale, int level) {
        SlideAdapterMain.activity = activity;
        this.context = context;
        this.listGruppi = listGruppi;
        this.progresso_totale = progresso_totale;
        this.level = level;

        sharedPreferences = context.getSharedPreferences(Costanti.getMyPreferences(), Context. MODE_PRIVATE);
    }

    @Override
    public int getCount() {
        // Integer division plus one extra page for the ranking page. For example, 20 groups at 4
        // per page give 20/4+1 = 6 pages: page 0 for ranking and five level pages. Any leftover
        // groups beyond a full page get no page.
        return listGruppi.size()/Costanti.numeroGruppiPagina+1;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the inflated view itself as the page key, so identity comparison
        // is enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull final ViewGroup container, final int position) {
        // Utility is built with the activity before any of its static screen-size getters are read
        // below.
        new Utility(activity);

        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // For page 0 this yields -1, but that branch never uses it.
        final int converted_position = position-1; //la pagina in realta' parte da 1, ma noi vogliamo il contatore che parta da 0.

        @SuppressLint("InflateParams") final View view;

        // Page 0 is always the ranking panel. Every other position is a level page.
        if(position==0) {
            view = layoutInflater.inflate(R.layout.activity_ranking, container, false);
            text_greeting = view.findViewById(R.id.text_greeting);
            show_leaderboards_button = view.findViewById(R.id.show_leaderboards_button);
            sign_in_bar = view.findViewById(R.id.sign_in_bar);
            sign_out_bar = view.findViewById(R.id.sign_out_bar);
            layo_seeprogress = view.findViewById(R.id.layo_seeprogress);

            Button show_leaderboards_button = view.findViewById(R.id.show_leaderboards_button);
            show_leaderboards_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity)SlideAdapterMain.activity).onShowLeaderboardsRequested();
                }
            });

            SignInButton sign_in_button = view.findViewById(R.id.sign_in_button);
            sign_in_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity)SlideAdapterMain.activity).onSignInButtonClicked();
                }
            });

            sign_out_button = view.findViewById(R.id.sign_out_button);
            sign_out_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity)SlideAdapterMain.activity).onSignOutButtonClicked();
                }
            });

            // Pushes the stored greeting and sign-in flag onto the views just found. This must
            // come after the static fields are assigned, because updateUI does nothing while
            // text_greeting is null.
            updateUI();

            // Resizes the ranking views in proportion to the screen. It reads the static fields
            // set above, so it must run after them.
            compatibilita_grafica_ranking(view);

            // The page is added to the container and also returned as its key, which is what
            // isViewFromObject and destroyItem rely on.
            container.addView(view);
            return view;
        } else {
            // A level page holds four cards. All the instance view fields below are rebound to
            // this page's views.
            view = layoutInflater.inflate(R.layout.slidelayoutmain, container, false);

            //definisco le cardview e decido il loro comportamento al click
            cardview1 = view.findViewById(R.id.cardview1);
            cardview2 = view.findViewById(R.id.cardview2);
            cardview3 = view.findViewById(R.id.cardview3);
            cardview4 = view.findViewById(R.id.cardview4);
            image_chrono1 = view.findViewById(R.id.image_chrono1);
            image_chrono2 = view.findViewById(R.id.image_chrono2);
            image_chrono3 = view.findViewById(R.id.image_chrono3);
            image_chrono4 = view.findViewById(R.id.image_chrono4);
            image_trophy1 = view.findViewById(R.id.image_trophy1);
            image_trophy2 = view.findViewById(R.id.image_trophy2);
            image_trophy3 = view.findViewById(R.id.image_trophy3);
            image_trophy4 = view.findViewById(R.id.image_trophy4);
            txt_gruppo1 = view.findViewById(R.id.txt_gruppo1);
            txt_gruppo2 = view.findViewById(R.id.txt_gruppo2);
            txt_gruppo3 = view.findViewById(R.id.txt_gruppo3);
            txt_gruppo4 = view.findViewById(R.id.txt_gruppo4);
            txt_tempo1 = view.findViewById(R.id.txt_tempo1);
            txt_tempo2 = view.findViewById(R.id.txt_tempo2);
            txt_tempo3 = view.findViewById(R.id.txt_tempo3);
            txt_tempo4 = view.findViewById(R.id.txt_tempo4);
            txt_percentage1 = view.findViewById(R.id.txt_percentage1);
            txt_percentage2 = view.findViewById(R.id.txt_percentage2);
            txt_percentage3 = view.findViewById(R.id.txt_percentage3);
            txt_percentage4 = view.findViewById(R.id.txt_percentage4);
            RelativeLayout view_unlock = view.findViewById(R.id.view_unlock);
            txt_raggiungi_percentage = view.findViewById(R.id.txt_raggiungi_percentage);
            layo1 = view.findViewById(R.id.layo1);
            layo2 = view.findViewById(R.id.layo2);
            layo3 = view.findViewById(R.id.layo3);
            layo4 = view.findViewById(R.id.layo4);
            layout_buy = view.findViewById(R.id.layout_buy);
            img_buy = view.findViewById(R.id.img_buy);
            txt_buy = view.findViewById(R.id.txt_buy);
            //aggiungo il listener di acquisto ai controlli di sblocco.
            setOnBuyLevelsListener(layout_buy, converted_position);
            setOnBuyLevelsListener(img_buy, converted_position);
            setOnBuyLevelsListener(txt_buy, converted_position);
            layo_lev1 = view.findViewById(R.id.layo_lev1);
            layo_lev2 = view.findViewById(R.id.layo_lev2);
            layo_lev3 = view.findViewById(R.id.layo_lev3);
            layo_lev4 = view.findViewById(R.id.layo_lev4);
            // Row height is 7.6% of the screen height. compatibilita_grafica_levels later resets
            // it to 7.56%.
            layo_lev1.getLayoutParams().height = (int) (Utility.getScreenHeight() * 7.6f / 100);
            layo_lev2.getLayoutParams().height = (int) (Utility.getScreenHeight() * 7.6f / 100);
            layo_lev3.getLayoutParams().height = (int) (Utility.getScreenHeight() * 7.6f / 100);
            layo_lev4.getLayoutParams().height = (int) (Utility.getScreenHeight() * 7.6f / 100);
            view_lev1 = view.findViewById(R.id.view_lev1);
            view_lev2 = view.findViewById(R.id.view_lev2);
            view_lev3 = view.findViewById(R.id.view_lev3);
            view_lev4 = view.findViewById(R.id.view_lev4);

            // Integer arithmetic, evaluated left to right and truncated. If numero_livelli were
            // 80, page index 2 with 4 groups per page gives 2*4*75 = 600, and 600/80 = 7. Page
            // index 0 always gets threshold 0.
            final int raggiungi_percentage = converted_position * Costanti.numeroGruppiPagina * 75 / Costanti.numero_livelli;
            // The label shows getGruppo()+1, so a zero-based group number reads from 1. The four
            // get calls need indices up to page*numeroGruppiPagina+3 to exist, or they throw
            // IndexOutOfBoundsException.
            txt_gruppo1.setText(String.format("%s %d", context.getString(R.string.livello2), listGruppi.get(converted_position * Costanti.numeroGruppiPagina).getGruppo() + 1));
            txt_gruppo2.setText(String.format("%s %d", context.getString(R.string.livello2), listGruppi.get(converted_position * Costanti.numeroGruppiPagina + 1).getGruppo() + 1));
            txt_gruppo3.setText(String.format("%s %d", context.getString(R.string.livello2), listGruppi.get(converted_position * Costanti.numeroGruppiPagina + 2).getGruppo() + 1));
            txt_gruppo4.setText(String.format("%s %d",context.getString(R.string.livello2), listGruppi.get(converted_position * Costanti.numeroGruppiPagina + 3).getGruppo() + 1));
            float textSize;
            // Converts a screen fraction into sp, because setTextSize(float) takes sp. With a 1920
            // px screen height, 2.34% is 44.928, truncated to 44 px. At a scaled density of 3.0
            // that gives about 14.67 sp.
            textSize = (int)(Utility.getScreenHeight() * 2.34f / 100) / Utility.getScaledDensity();
            txt_gruppo1.setTextSize(textSize);
            txt_gruppo2.setTextSize(textSize);
            txt_gruppo3.setTextSize(textSize);
            txt_gruppo4.setTextSize(textSize);

            // Each tag joins the row name with the page index, for example "layo_lev1" plus 3
            // gives "layo_lev13". Rows on different pages therefore have distinct tags.
            layo_lev1.setTag("layo_lev1"+converted_position);
            layo_lev2.setTag("layo_lev2"+converted_position);
            layo_lev3.setTag("layo_lev3"+converted_position);
            layo_lev4.setTag("layo_lev4"+converted_position);
            view_lev1.setTag("view_lev1"+converted_position);
            view_lev2.setTag("view_lev2"+converted_position);
            view_lev3.setTag("view_lev3"+converted_position);
            view_lev4.setTag("view_lev4"+converted_position);

            // Scores are stored as strings and parsed here. A string that is not a number makes
            // Float.parseFloat throw NumberFormatException and breaks the page build.
            final float percentage1 = Float.parseFloat(listGruppi.get(converted_position * Costanti.numeroGruppiPagina).getPercentage());
            final float percentage2 = Float.parseFloat(listGruppi.get(converted_position * Costanti.numeroGruppiPagina + 1).getPercentage());
            final float percentage3 = Float.parseFloat(listGruppi.get(converted_position * Costanti.numeroGruppiPagina + 2).getPercentage());
            final float percentage4 = Float.parseFloat(listGruppi.get(converted_position * Costanti.numeroGruppiPagina + 3).getPercentage());
            final float percentage_to_trophy = Costanti.minimo_percentuale_gruppo;

            // %s of a float prints its Java string form, so 80 shows as "80.0%".
            txt_percentage1.setText(String.format("%s%%", percentage1));
            txt_percentage2.setText(String.format("%s%%", percentage2));
            txt_percentage3.setText(String.format("%s%%", percentage3));
            txt_percentage4.setText(String.format("%s%%", percentage4));

            // i trofei si mostrano solo se il gruppo di livelli e' raggiunto
            if (progresso_totale >= raggiungi_percentage) {
                // Three tiers apply once the minimum is met: 85 or more gets gold, 72 up to 85
                // gets silver, and anything else gets bronze. For example, 78.5 gets silver. Below
                // minimo_percentuale_gruppo the image is left as the layout set it.
                if (percentage1>=percentage_to_trophy) {
                    if (percentage1>=85)
                        image_trophy1.setImageResource(context.getResources()
                                .getIdentifier("trofeo_oro","drawable", context.getPackageName()));
                    else if (percentage1>=72)
                        image_trophy1.setImageResource(context.getResources()
                                .getIdentifier("trofeo_argento","drawable", context.getPackageName()));
                    else
                        image_trophy1.setImageResource(context.getResources()
                                .getIdentifier("trofeo_bronzo","drawable", context.getPackageName()));
                }
                // Same tiering for the second card, and below for the third and fourth.
                if (percentage2>=percentage_to_trophy) {
                    if (percentage2>=85)
                        image_trophy2.setImageResource(context.getResources()
                                .getIdentifier("trofeo_oro","drawable", context.getPackageName()));
                    else if (percentage2>=72)
                        image_trophy2.setImageResource(context.getResources()
                                .getIdentifier("trofeo_argento","drawable", context.getPackageName()));
                    else
                        image_trophy2.setImageResource(context.getResources()
                                .getIdentifier("trofeo_bronzo","drawable", context.getPackageName()));
                }
                if (percentage3>=percentage_to_trophy) {
                    if (percentage3>=85)
                        image_trophy3.setImageResource(context.getResources()
                                .getIdentifier("trofeo_oro","drawable", context.getPackageName()));
                    else if (percentage3>=72)
                        image_trophy3.setImageResource(context.getResources()
                                .getIdentifier("trofeo_argento","drawable", context.getPackageName()));
                    else
                        image_trophy3.setImageResource(context.getResources()
                                .getIdentifier("trofeo_bronzo","drawable", context.getPackageName()));
                }
                if (percentage4>=percentage_to_trophy) {
                    if (percentage4>=85)
                        image_trophy4.setImageResource(context.getResources()
                                .getIdentifier("trofeo_oro","drawable", context.getPackageName()));
                    else if (percentage4>=72)
                        image_trophy4.setImageResource(context.getResources()
                                .getIdentifier("trofeo_argento","drawable", context.getPackageName()));
                    else
                        image_trophy4.setImageResource(context.getResources()
                                .getIdentifier("trofeo_bronzo","drawable", context.getPackageName()));
                }
            }

            final int time1 = listGruppi.get(converted_position * Costanti.numeroGruppiPagina).getTempo();
            final int time2 = listGruppi.get(converted_position * Costanti.numeroGruppiPagina + 1).getTempo();
            final int time3 = listGruppi.get(converted_position * Costanti.numeroGruppiPagina + 2).getTempo();
            final int time4 = listGruppi.get(converted_position * Costanti.numeroGruppiPagina + 3).getTempo();

            // convertiTempo formats the stored time. A stored time of 0 is then replaced with
            // "-:-", so the zero checks must stay after these calls.
            txt_tempo1.setText(Utility.convertiTempo(time1));
            txt_tempo2.setText(Utility.convertiTempo(time2));
            txt_tempo3.setText(Utility.convertiTempo(time3));
            txt_tempo4.setText(Utility.convertiTempo(time4));
            textSize = (int)(Utility.getScreenHeight() * 1.94f / 100) / Utility.getScaledDensity();
            txt_tempo1.setTextSize(textSize);
            txt_tempo2.setTextSize(textSize);
            txt_tempo3.setTextSize(textSize);
            txt_tempo4.setTextSize(textSize);
            if (time1 == 0)
                txt_tempo1.setText("-:-");
            if (time2 == 0)
                txt_tempo2.setText("-:-");
            if (time3 == 0)
                txt_tempo3.setText("-:-");
            if (time4 == 0)
                txt_tempo4.setText("-:-");

            //quando premo sulle cardview desidero che si apra CreaMatrice
            cardview1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same test as the lock check further down, but evaluated at tap time. A page
                    // unlocked by purchase counts here, while progresso_totale is still the value
                    // given at construction.
                    if (progresso_totale >= raggiungi_percentage||gruppoLivelliAvailable(converted_position)) {
                        Intent intent = new Intent(context, CreaMatrice.class);
                        // The absolute group index is page index times numeroGruppiPagina plus the
                        // card offset (0 here). Every rule and reward extra is looked up with that
                        // same index.
                        intent.putExtra("gruppo", converted_position * Costanti.numeroGruppiPagina);
                        intent.putExtra("numero_domande", Costanti_RicompenseCosti.setNumeroDomande(converted_position * Costanti.numeroGruppiPagina));
                        intent.putExtra("tempo_cronometro", Costanti_RicompenseCosti.setTempo(converted_position * Costanti.numeroGruppiPagina));
                        intent.putExtra("coin_bronzo", Costanti_RicompenseCosti.setCoinBronzo(converted_position * Costanti.numeroGruppiPagina));
                        intent.putExtra("coin_argento", Costanti_RicompenseCosti.setCoinArgento(converted_position * Costanti.numeroGruppiPagina));
                        intent.putExtra("coin_oro", Costanti_RicompenseCosti.setCoinOro(converted_position * Costanti.numeroGruppiPagina));
                        intent.putExtra("max_aiuto2", Costanti_RicompenseCosti.setMaxAiuto2(converted_position * Costanti.numeroGruppiPagina));
                        intent.putExtra("costo_aiuto2", Costanti_RicompenseCosti.setCostoAiuto2(converted_position * Costanti.numeroGruppiPagina));
                        intent.putExtra("max_aiuto3", Costanti_RicompenseCosti.setMaxAiuto3(converted_position * Costanti.numeroGruppiPagina));
                        intent.putExtra("costo_aiuto3", Costanti_RicompenseCosti.setCostoAiuto3(converted_position * Costanti.numeroGruppiPagina));
                        intent.putExtra("max_aiuto4", Costanti_RicompenseCosti.setMaxAiuto4(converted_position * Costanti.numeroGruppiPagina));
                        intent.putExtra("costo_aiuto4", Costanti_RicompenseCosti.setCostoAiuto4(converted_position * Costanti.numeroGruppiPagina));
                        intent.putExtra("numero_soluzioni", Costanti.numero_soluzioni);
                        // The stored best time and score are passed on, together with the group's
                        // limits.
                        intent.putExtra("temposaved", time1);
                        intent.putExtra("percentagesaved", percentage1);
                        intent.putExtra("level", level);

                        // CreaMatrice is started and this activity finished before the transition
                        // is overridden, because Android only applies overridePendingTransition
                        // right after startActivity or finish.
                        context.startActivity(intent);
                        activity.finish();
                        ((Activity)context).overridePendingTransition(R.anim.slide_7, R.anim.slide_8);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        // Saves the raw pager position as a string under the PAGE key. Unlike the
                        // card index, this position still counts the ranking page.
                        editor.putString(Costanti.getPAGE(), ""+position);
                        editor.apply();
                    }
                }
            });

            // Identical to the first card except for offset +1 and the second card's time and
            // score.
            cardview2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (progresso_totale >= raggiungi_percentage||gruppoLivelliAvailable(converted_position)) {
                        Intent intent = new Intent(context, CreaMatrice.class);
                        intent.putExtra("gruppo", converted_position * Costanti.numeroGruppiPagina + 1);
                        intent.putExtra("numero_domande", Costanti_RicompenseCosti.setNumeroDomande(converted_position * Costanti.numeroGruppiPagina + 1));
                        intent.putExtra("tempo_cronometro", Costanti_RicompenseCosti.setTempo(converted_position * Costanti.numeroGruppiPagina+1));
                        intent.putExtra("coin_bronzo", Costanti_RicompenseCosti.setCoinBronzo(converted_position * Costanti.numeroGruppiPagina+1));
                        intent.putExtra("coin_argento", Costanti_RicompenseCosti.setCoinArgento(converted_position * Costanti.numeroGruppiPagina+1));
                        intent.putExtra("coin_oro", Costanti_RicompenseCosti.setCoinOro(converted_position * Costanti.numeroGruppiPagina+1));
                        intent.putExtra("max_aiuto2", Costanti_RicompenseCosti.setMaxAiuto2(converted_position * Costanti.numeroGruppiPagina+1));
                        intent.putExtra("costo_aiuto2", Costanti_RicompenseCosti.setCostoAiuto2(converted_position * Costanti.numeroGruppiPagina+1));
                        intent.putExtra("max_aiuto3", Costanti_RicompenseCosti.setMaxAiuto3(converted_position * Costanti.numeroGruppiPagina+1));
                        intent.putExtra("costo_aiuto3", Costanti_RicompenseCosti.setCostoAiuto3(converted_position * Costanti.numeroGruppiPagina+1));
                        intent.putExtra("max_aiuto4", Costanti_RicompenseCosti.setMaxAiuto4(converted_position * Costanti.numeroGruppiPagina+1));
                        intent.putExtra("costo_aiuto4", Costanti_RicompenseCosti.setCostoAiuto4(converted_position * Costanti.numeroGruppiPagina+1));
                        intent.putExtra("numero_soluzioni", Costanti.numero_soluzioni);
                        intent.putExtra("temposaved", time2);
                        intent.putExtra("percentagesaved", percentage2);
                        intent.putExtra("level", level);

                        context.startActivity(intent);
                        activity.finish();
                        ((Activity)context).overridePendingTransition(R.anim.slide_7, R.anim.slide_8);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString(Costanti.getPAGE(), ""+position);
                        editor.apply();
                    }
                }
            });

            // Identical to the first card except for offset +2 and the third card's time and
            // score.
            cardview3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (progresso_totale >= raggiungi_percentage||gruppoLivelliAvailable(converted_position)) {
                        Intent intent = new Intent(context, CreaMatrice.class);
                        intent.putExtra("gruppo", converted_position * Costanti.numeroGruppiPagina + 2);
                        intent.putExtra("numero_domande", Costanti_RicompenseCosti.setNumeroDomande(converted_position * Costanti.numeroGruppiPagina+2));
                        intent.putExtra("tempo_cronometro", Costanti_RicompenseCosti.setTempo(converted_position * Costanti.numeroGruppiPagina+2));
                        intent.putExtra("coin_bronzo", Costanti_RicompenseCosti.setCoinBronzo(converted_position * Costanti.numeroGruppiPagina+2));
                        intent.putExtra("coin_argento", Costanti_RicompenseCosti.setCoinArgento(converted_position * Costanti.numeroGruppiPagina+2));
                        intent.putExtra("coin_oro", Costanti_RicompenseCosti.setCoinOro(converted_position * Costanti.numeroGruppiPagina+2));
                        intent.putExtra("max_aiuto2", Costanti_RicompenseCosti.setMaxAiuto2(converted_position * Costanti.numeroGruppiPagina+2));
                        intent.putExtra("costo_aiuto2", Costanti_RicompenseCosti.setCostoAiuto2(converted_position * Costanti.numeroGruppiPagina+2));
                        intent.putExtra("max_aiuto3", Costanti_RicompenseCosti.setMaxAiuto3(converted_position * Costanti.numeroGruppiPagina+2));
                        intent.putExtra("costo_aiuto3", Costanti_RicompenseCosti.setCostoAiuto3(converted_position * Costanti.numeroGruppiPagina+2));
                        intent.putExtra("max_aiuto4", Costanti_RicompenseCosti.setMaxAiuto4(converted_position * Costanti.numeroGruppiPagina+2));
                        intent.putExtra("costo_aiuto4", Costanti_RicompenseCosti.setCostoAiuto4(converted_position * Costanti.numeroGruppiPagina+2));
                        intent.putExtra("numero_soluzioni", Costanti.numero_soluzioni);
                        intent.putExtra("temposaved", time3);
                        intent.putExtra("percentagesaved", percentage3);
                        intent.putExtra("level", level);

                        context.startActivity(intent);
                        activity.finish();
                        ((Activity)context).overridePendingTransition(R.anim.slide_7, R.anim.slide_8);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString(Costanti.getPAGE(), ""+position);
                        editor.apply();
                    }
                }
            });

            // Identical to the first card except for offset +3 and the fourth card's time and
            // score.
            cardview4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (progresso_totale >= raggiungi_percentage||gruppoLivelliAvailable(converted_position)) {
                        Intent intent = new Intent(context, CreaMatrice.class);
                        intent.putExtra("gruppo", converted_position * Costanti.numeroGruppiPagina + 3);
                        intent.putExtra("numero_domande", Costanti_RicompenseCosti.setNumeroDomande(converted_position * Costanti.numeroGruppiPagina+3));
                        intent.putExtra("tempo_cronometro", Costanti_RicompenseCosti.setTempo(converted_position * Costanti.numeroGruppiPagina+3));
                        intent.putExtra("coin_bronzo", Costanti_RicompenseCosti.setCoinBronzo(converted_position * Costanti.numeroGruppiPagina+3));
                        intent.putExtra("coin_argento", Costanti_RicompenseCosti.setCoinArgento(converted_position * Costanti.numeroGruppiPagina+3));
                        intent.putExtra("coin_oro", Costanti_RicompenseCosti.setCoinOro(converted_position * Costanti.numeroGruppiPagina+3));
                        intent.putExtra("max_aiuto2", Costanti_RicompenseCosti.setMaxAiuto2(converted_position * Costanti.numeroGruppiPagina+3));
                        intent.putExtra("costo_aiuto2", Costanti_RicompenseCosti.setCostoAiuto2(converted_position * Costanti.numeroGruppiPagina+3));
                        intent.putExtra("max_aiuto3", Costanti_RicompenseCosti.setMaxAiuto3(converted_position * Costanti.numeroGruppiPagina+3));
                        intent.putExtra("costo_aiuto3", Costanti_RicompenseCosti.setCostoAiuto3(converted_position * Costanti.numeroGruppiPagina+3));
                        intent.putExtra("max_aiuto4", Costanti_RicompenseCosti.setMaxAiuto4(converted_position * Costanti.numeroGruppiPagina+3));
                        intent.putExtra("costo_aiuto4", Costanti_RicompenseCosti.setCostoAiuto4(converted_position * Costanti.numeroGruppiPagina+3));
                        intent.putExtra("numero_soluzioni", Costanti.numero_soluzioni);
                        intent.putExtra("temposaved", time4);
                        intent.putExtra("percentagesaved", percentage4);
                        intent.putExtra("level", level);

                        context.startActivity(intent);
                        activity.finish();
                        ((Activity)context).overridePendingTransition(R.anim.slide_7, R.anim.slide_8);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString(Costanti.getPAGE(), ""+position);
                        editor.apply();
                    }
                }
            });

            // A page is locked only when both unlocking routes fail: progress is below the
            // threshold and the page index has not been bought.
            if (progresso_totale<raggiungi_percentage&&!gruppoLivelliAvailable(converted_position)) {
                view_unlock.setVisibility(View.INVISIBLE);
                // Page 1 has threshold 0, so it only reaches here if progress is negative. Even
                // then the lock panel stays hidden and the cards keep their contents.
                if (position>1) {
                    view_unlock.setVisibility(View.VISIBLE);
                    // The target is shown through percentage_to_qi, not as the raw threshold. The
                    // times and scores are blanked, and the stopwatch icons become lock icons.
                    txt_raggiungi_percentage.setText(String.format("%s %d", context.getString(R.string.raggiungi), Utility.percentage_to_qi(raggiungi_percentage)));
                    txt_tempo1.setText("");
                    txt_tempo2.setText("");
                    txt_tempo3.setText("");
                    txt_tempo4.setText("");
                    txt_percentage1.setText("");
                    txt_percentage2.setText("");
                    txt_percentage3.setText("");
                    txt_percentage4.setText("");
                    image_chrono1.setImageResource(context.getResources()
                            .getIdentifier("locked","drawable", context.getPackageName()));
                    image_chrono2.setImageResource(context.getResources()
                            .getIdentifier("locked","drawable", context.getPackageName()));
                    image_chrono3.setImageResource(context.getResources()
                            .getIdentifier("locked","drawable", context.getPackageName()));
                    image_chrono4.setImageResource(context.getResources()
                            .getIdentifier("locked","drawable", context.getPackageName()));
                    // The grey background marks each card as locked. Taps still fail the condition
                    // in each card listener.
                    layo1.setBackgroundColor(Color.parseColor("#a7adb8"));
                    layo2.setBackgroundColor(Color.parseColor("#a7adb8"));
                    layo3.setBackgroundColor(Color.parseColor("#a7adb8"));
                    layo4.setBackgroundColor(Color.parseColor("#a7adb8"));
                }
            }

            // Runs last, so it resizes the views of this page, which the instance fields now point
            // at.
            compatibilita_grafica_levels(view);

            container.addView(view);
            return view;
        }
    }

    /**
     * The unlock preference is a list of page indices, each followed by ";", such as "2;5;".
     * String.split drops the trailing empty piece, leaving "2" and "5", and a page counts only on
     * an exact text match. The empty default splits into a single "" that never matches.
     */
    private static boolean gruppoLivelliAvailable(int converted_position) {
        String[] split = sharedPreferences.getString(Costanti.getUnlockLevels(), "").split(";");

        for (String s : split)
            if (s.equals("" + converted_position))
                return true;

        return false;
    }

    /**
     * Each tap records the page, builds a fresh BillingClient, connects and then asks Google Play
     * for the product before launching the purchase screen. The result arrives later in
     * purchaseUpdateListener.
     */
    private void setOnBuyLevelsListener(View view, final int converted_position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored statically because the purchase result comes back asynchronously without
                // any page information.
                gruppoLivelliDaAcquistare = converted_position;
                //part of store (google play)
                billingClient = BillingClient.newBuilder(activity).setListener(purchaseUpdateListener).enablePendingPurchases().build();
                billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        // Any setup code other than OK ends the flow silently, with no message to
                        // the user.
                        if(billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {

                            List<String> skuList = new ArrayList<>();
                            // The product ID comes from a string resource and is queried as a
                            // one-time in-app product.
                            skuList.add(activity.getString(R.string.purchaseinapp_unlock_levels));
                            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

                            // Shows the retry toast instead of querying if the shared client field
                            // is null at this point.
                            if (billingClient == null)
                                Toast.makeText(activity.getApplicationContext(), R.string.trylater, Toast.LENGTH_LONG).show();
                            else {
                                billingClient.querySkuDetailsAsync(params.build(),
                                        new SkuDetailsResponseListener() {
                                            @Override
                                            public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> skuDetailsList) {
                                                // A null list ends the flow without a message. An
                                                // empty list just skips the loop.
                                                if (skuDetailsList == null)
                                                    return;
                                                // Launches one billing flow for each returned
                                                // product. Only one ID is requested, so at most one
                                                // flow is expected.
                                                for (SkuDetails skuDetails : skuDetailsList) {
                                                    Log.d(TAG, skuDetails.getDescription());

                                                    BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                                                    // launchBillingFlow only reports whether the
                                                    // purchase screen could be shown. The outcome of the
                                                    // purchase comes through the purchases-updated
                                                    // listener.
                                                    BillingResult responseCode = billingClient.launchBillingFlow(activity, flowParams);
                                                    if (responseCode.getResponseCode()!=BillingClient.BillingResponseCode.OK)
                                                        Toast.makeText(activity.getApplicationContext(), R.string.trylater, Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        });
                            }
                        }
                    }
                    // Nothing is retried here. The next buy tap builds and connects a new client.
                    @Override
                    public void onBillingServiceDisconnected() {
                    }
                });
            }
        });
    }

    /**
     * The listener registered on each new BillingClient. On OK with a non-null list, it hands
     * every purchase to handlePurchase with the last tapped page. Cancellations and errors are
     * ignored.
     */
    private PurchasesUpdatedListener purchaseUpdateListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                    && purchases != null) {
                for (Purchase purchase : purchases)
                    handlePurchase(purchase, gruppoLivelliDaAcquistare);
            }
        }
    };

    /**
     * Only completed purchases are consumed, so the same product can be bought again for another
     * page. Pages are unlocked only after consumption succeeds.
     */
    void handlePurchase(Purchase purchase, final int converted_position) {
        // Pending or unspecified purchases stop here, so a deferred payment unlocks nothing yet.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED)
            return;

        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    unlockLevels(converted_position);
                }
            }
        };

        // Uses the static client, which is the one built by the most recent buy tap.
        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Same handling as purchaseUpdateListener, through the PurchasesUpdatedListener interface the
     * adapter implements.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            for (Purchase purchase : purchases)
                handlePurchase(purchase, gruppoLivelliDaAcquistare);
        }
    }

    /**
     * Appends the page index and a ";" to the stored list, so "" becomes "3;" and then "3;5;". A
     * repeated purchase adds a duplicate entry, which the exact-match check still handles. apply
     * writes asynchronously, before the restart below.
     */
    private void unlockLevels(final int converted_position) {
        String unlockLevels = sharedPreferences.getString(Costanti.getUnlockLevels(), "");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(Costanti.getUnlockLevels(), unlockLevels + converted_position + ";");
        editor.apply();
        // The restart rebuilds the pager, so the newly unlocked page is drawn without its lock.
        tornaHome();
    }

    /**
     * Sizes the ranking page's text, margins and padding as fractions of the screen height and
     * width. Text sizes are converted to sp by dividing the truncated pixel value by the scaled
     * density.
     */
    private void compatibilita_grafica_ranking(View view) {
        new Utility(activity);

        float textSize;
        // For example, a 1920 px height gives (int) 39.744 = 39 px, which is 13 sp at a scaled
        // density of 3.0.
        textSize = (int)(Utility.getScreenHeight() * 2.07f / 100) / Utility.getScaledDensity();
        text_greeting.setTextSize(textSize);
        MarginLayoutParams marginLayoutParams = (MarginLayoutParams) text_greeting.getLayoutParams();
        marginLayoutParams.bottomMargin = (int) (Utility.getScreenHeight() * 1.15f / 100);

        TextView label_show = view.findViewById(R.id.label_show);
        textSize = (int) (Utility.getScreenHeight() * 1.63f / 100) / Utility.getScaledDensity();
        label_show.setTextSize(textSize);
        marginLayoutParams = (MarginLayoutParams) label_show.getLayoutParams();
        marginLayoutParams.topMargin = (int) (Utility.getScreenHeight() * 2.34f / 100);
        marginLayoutParams.bottomMargin = (int) (Utility.getScreenHeight() * 1.15f / 100);

        textSize = (int) (Utility.getScreenHeight() * 1.63f / 100) / Utility.getScaledDensity();
        show_leaderboards_button.setTextSize(textSize);
        int padding = (int) (Utility.getScreenWidth() * 7.31f / 100);
        show_leaderboards_button.setPadding(padding, 0, padding, 0);

        marginLayoutParams = (MarginLayoutParams) sign_in_bar.getLayoutParams();
        marginLayoutParams.leftMargin = marginLayoutParams.rightMargin = (int) (Utility.getScreenWidth() * 3.61f / 100);
        padding = (int) (Utility.getScreenHeight() * 4.64f / 100);
        sign_in_bar.setPadding(0, 0, 0, padding);

        TextView label_signin = view.findViewById(R.id.label_signin);
        marginLayoutParams = (MarginLayoutParams) label_signin.getLayoutParams();
        marginLayoutParams.topMargin = (int) (Utility.getScreenHeight() * 0.93f / 100);
        textSize = (int) (Utility.getScreenHeight() * 1.72f / 100) / Utility.getScaledDensity();
        label_signin.setTextSize(textSize);
        marginLayoutParams = (MarginLayoutParams) sign_out_bar.getLayoutParams();
        marginLayoutParams.topMargin = (int) (Utility.getScreenHeight() * 3.49f / 100);
        // The smaller of a width share and a height share keeps the padding from growing too large
        // on very tall or very wide screens.
        int paddingSize = Math.min((int) (Utility.getScreenWidth() * 3.33f / 100), (int) (Utility.getScreenHeight() * 1.72f / 100));
        sign_out_bar.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);

        TextView label_signout = view.findViewById(R.id.label_signout);
        textSize = (int) (Utility.getScreenHeight() * 1.63f / 100) / Utility.getScaledDensity();
        label_signout.setTextSize(textSize);
        textSize = (int) (Utility.getScreenHeight() * 1.5f / 100) / Utility.getScaledDensity();
        sign_out_button.setTextSize(textSize);
        marginLayoutParams = (MarginLayoutParams) sign_out_button.getLayoutParams();
        marginLayoutParams.topMargin = (int) (Utility.getScreenHeight() * 1.15f / 100);
    }

    /**
     * Applies screen-relative sizes to the level page's views. It reads the instance fields, so it
     * must be called from the same instantiateItem that bound them.
     */
    private void compatibilita_grafica_levels(View view) {
        new Utility(activity);

        LinearLayout main_layout = view.findViewById(R.id.main_layout);
        main_layout.setPadding(0, 0, 0, (int) (Utility.getScreenHeight() * 1.15f / 100));

        float textSize;

        LinearLayout layout_riga1 = view.findViewById(R.id.layout_riga1);
        LinearLayout layout_riga2 = view.findViewById(R.id.layout_riga2);
        int padding = (int) (Utility.getScreenWidth() * 2.4f / 100);
        layout_riga1.setPadding(padding, 0, padding, 0);
        layout_riga2.setPadding(padding, 0, padding, 0);

        MarginLayoutParams marginlayoutparams1 = (MarginLayoutParams) cardview1.getLayoutParams();
        MarginLayoutParams marginlayoutparams2 = (MarginLayoutParams) cardview2.getLayoutParams();
        MarginLayoutParams marginlayoutparams3 = (MarginLayoutParams) cardview3.getLayoutParams();
        MarginLayoutParams marginlayoutparams4 = (MarginLayoutParams) cardview4.getLayoutParams();
        // For example, 1080x1920 gives min((int) 12.96, (int) 10.944) = 10 px on every side of
        // each card.
        int margin = Math.min((int)(Utility.getScreenWidth() * 1.2f / 100) ,(int)(Utility.getScreenHeight() * 0.57f / 100));
        marginlayoutparams1.leftMargin = margin;
        marginlayoutparams1.rightMargin = margin;
        marginlayoutparams1.topMargin = margin;
        marginlayoutparams1.bottomMargin = margin;
        marginlayoutparams2.leftMargin = margin;
        marginlayoutparams2.rightMargin = margin;
        marginlayoutparams2.topMargin = margin;
        marginlayoutparams2.bottomMargin = margin;
        marginlayoutparams3.leftMargin = margin;
        marginlayoutparams3.rightMargin = margin;
        marginlayoutparams3.topMargin = margin;
        marginlayoutparams3.bottomMargin = margin;
        marginlayoutparams4.leftMargin = margin;
        marginlayoutparams4.rightMargin = margin;
        marginlayoutparams4.topMargin = margin;
        marginlayoutparams4.bottomMargin = margin;

        cardview1.setRadius((int) (Utility.getScreenHeight() * 0.26f / 100));
        cardview2.setRadius((int) (Utility.getScreenHeight() * 0.26f / 100));
        cardview3.setRadius((int) (Utility.getScreenHeight() * 0.26f / 100));
        cardview4.setRadius((int) (Utility.getScreenHeight() * 0.26f / 100));

        layo1.setPadding(0, 0, 0, (int) (Utility.getScreenHeight() * 0.35f / 100));
        layo2.setPadding(0, 0, 0, (int) (Utility.getScreenHeight() * 0.35f / 100));
        layo3.setPadding(0, 0, 0, (int) (Utility.getScreenHeight() * 0.35f / 100));
        layo4.setPadding(0, 0, 0, (int) (Utility.getScreenHeight() * 0.35f / 100));

        // Overwrites the 7.6% height set during instantiateItem, so this 7.56% value is the one
        // that takes effect.
        layo_lev1.getLayoutParams().height = (int) (Utility.getScreenHeight() * 7.56f / 100);
        layo_lev2.getLayoutParams().height = (int) (Utility.getScreenHeight() * 7.56f / 100);
        layo_lev3.getLayoutParams().height = (int) (Utility.getScreenHeight() * 7.56f / 100);
        layo_lev4.getLayoutParams().height = (int) (Utility.getScreenHeight() * 7.56f / 100);

        textSize = (int) (Utility.getScreenHeight() * 2.34f / 100) / Utility.getScaledDensity();
        txt_gruppo1.setTextSize(textSize);
        txt_gruppo2.setTextSize(textSize);
        txt_gruppo3.setTextSize(textSize);
        txt_gruppo4.setTextSize(textSize);

        textSize = (int) (Utility.getScreenHeight() * 1.94f / 100) / Utility.getScaledDensity();
        txt_percentage1.setTextSize(textSize);
        txt_percentage2.setTextSize(textSize);
        txt_percentage3.setTextSize(textSize);
        txt_percentage4.setTextSize(textSize);

        MarginLayoutParams marginlayoutparamsp1 = (MarginLayoutParams) txt_percentage1.getLayoutParams();
        MarginLayoutParams marginlayoutparamsp2 = (MarginLayoutParams) txt_percentage2.getLayoutParams();
        MarginLayoutParams marginlayoutparamsp3 = (MarginLayoutParams) txt_percentage3.getLayoutParams();
        MarginLayoutParams marginlayoutparamsp4 = (MarginLayoutParams) txt_percentage4.getLayoutParams();
        marginlayoutparamsp1.topMargin = (int) (Utility.getScreenHeight() * 0.57f / 100);
        marginlayoutparamsp2.topMargin = (int) (Utility.getScreenHeight() * 0.57f / 100);
        marginlayoutparamsp3.topMargin = (int) (Utility.getScreenHeight() * 0.57f / 100);
        marginlayoutparamsp4.topMargin = (int) (Utility.getScreenHeight() * 0.57f / 100);

        MarginLayoutParams marginLayoutParamsl1 = (MarginLayoutParams) view_lev1.getLayoutParams();
        MarginLayoutParams marginLayoutParamsl2 = (MarginLayoutParams) view_lev2.getLayoutParams();
        MarginLayoutParams marginLayoutParamsl3 = (MarginLayoutParams) view_lev3.getLayoutParams();
        MarginLayoutParams marginLayoutParamsl4 = (MarginLayoutParams) view_lev4.getLayoutParams();
        margin = Math.min((int)(Utility.getScreenWidth() * 1.2f / 100) ,(int)(Utility.getScreenHeight() * 0.57f / 100));
        marginLayoutParamsl1.leftMargin = margin;
        marginLayoutParamsl1.rightMargin = margin;
        marginLayoutParamsl1.topMargin = margin;
        marginLayoutParamsl1.bottomMargin = margin;
        marginLayoutParamsl2.leftMargin = margin;
        marginLayoutParamsl2.rightMargin = margin;
        marginLayoutParamsl2.topMargin = margin;
        marginLayoutParamsl2.bottomMargin = margin;
        marginLayoutParamsl3.leftMargin = margin;
        marginLayoutParamsl3.rightMargin = margin;
        marginLayoutParamsl3.topMargin = margin;
        marginLayoutParamsl3.bottomMargin = margin;
        marginLayoutParamsl4.leftMargin = margin;
        marginLayoutParamsl4.rightMargin = margin;
        marginLayoutParamsl4.topMargin = margin;
        marginLayoutParamsl4.bottomMargin = margin;

        // Square icon size, using the smaller of a height share and a width share so the icon fits
        // either way.
        int imgsize = Math.min((int) (Utility.getScreenHeight() * 1.85f / 100), (int) (Utility.getScreenWidth() * 3.88f / 100));
        image_chrono1.getLayoutParams().height = imgsize;
        image_chrono1.getLayoutParams().width = imgsize;
        image_chrono2.getLayoutParams().height = imgsize;
        image_chrono2.getLayoutParams().width = imgsize;
        image_chrono3.getLayoutParams().height = imgsize;
        image_chrono3.getLayoutParams().width = imgsize;
        image_chrono4.getLayoutParams().height = imgsize;
        image_chrono4.getLayoutParams().width = imgsize;
        MarginLayoutParams marginLayoutParamsi1 = (MarginLayoutParams) image_chrono1.getLayoutParams();
        MarginLayoutParams marginLayoutParamsi2 = (MarginLayoutParams) image_chrono2.getLayoutParams();
        MarginLayoutParams marginLayoutParamsi3 = (MarginLayoutParams) image_chrono3.getLayoutParams();
        MarginLayoutParams marginLayoutParamsi4 = (MarginLayoutParams) image_chrono4.getLayoutParams();
        marginLayoutParamsi1.rightMargin = (int) (Utility.getScreenWidth() * 1.2f / 100);
        marginLayoutParamsi2.rightMargin = (int) (Utility.getScreenWidth() * 1.2f / 100);
        marginLayoutParamsi3.rightMargin = (int) (Utility.getScreenWidth() * 1.2f / 100);
        marginLayoutParamsi4.rightMargin = (int) (Utility.getScreenWidth() * 1.2f / 100);

        textSize = (int) (Utility.getScreenHeight() * 1.94f / 100) / Utility.getScaledDensity();
        txt_tempo1.setTextSize(textSize);
        txt_tempo2.setTextSize(textSize);
        txt_tempo3.setTextSize(textSize);
        txt_tempo4.setTextSize(textSize);

        image_trophy1.getLayoutParams().width = (int) (Utility.getScreenWidth() * 9.72f / 100);
        image_trophy2.getLayoutParams().width = (int) (Utility.getScreenWidth() * 9.72f / 100);
        image_trophy3.getLayoutParams().width = (int) (Utility.getScreenWidth() * 9.72f / 100);
        image_trophy4.getLayoutParams().width = (int) (Utility.getScreenWidth() * 9.72f / 100);

        LinearLayout layout_raggiungi = view.findViewById(R.id.layo_raggiungi);
        MarginLayoutParams marginlayoutparamsl = (MarginLayoutParams) layout_raggiungi.getLayoutParams();
        // The unlock panel margin is again the smaller of a width share and a height share,
        // applied on all four sides.
        margin = Math.min((int)(Utility.getScreenWidth() * 6.11f / 100) ,(int)(Utility.getScreenHeight() * 2.92f / 100));
        marginlayoutparamsl.leftMargin = margin;
        marginlayoutparamsl.rightMargin = margin;
        marginlayoutparamsl.topMargin = margin;
        marginlayoutparamsl.bottomMargin = margin;

        layout_raggiungi.setPadding((int) (Utility.getScreenWidth() * 2.4f / 100), (int) (Utility.getScreenHeight() * 0.93f / 100), (int) (Utility.getScreenWidth() * 2.4f / 100), (int) (Utility.getScreenHeight() * 1.15f / 100));
        ImageView img_raggiungi = view.findViewById(R.id.img_raggiungi);
        // This image size and the text size set below are reused for the buy icon and buy label
        // further down.
        imgsize = Math.min((int) (Utility.getScreenHeight() * 4.64f / 100), (int) (Utility.getScreenWidth() * 9.72f / 100));
        img_raggiungi.getLayoutParams().height = imgsize;
        img_raggiungi.getLayoutParams().width = imgsize;
        textSize = (int) (Utility.getScreenHeight() * 1.72f / 100) / Utility.getScaledDensity();
        txt_raggiungi_percentage.setTextSize(textSize);
        TextView txt_or = view.findViewById(R.id.txt_or);
        txt_or.setTextSize(textSize);

        padding = (int) (Utility.getScreenWidth() * 2.46f / 100);
        layout_buy.setPadding(padding, padding, padding, padding);
        img_buy.getLayoutParams().height = imgsize;
        img_buy.getLayoutParams().width = imgsize;
        txt_buy.setTextSize(textSize);
        txt_buy.setPadding(padding, 0, 0, 0);
    }

    /**
     * Both inflated layouts must have a RelativeLayout root; otherwise this cast throws
     * ClassCastException.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((RelativeLayout) object);
    }

    /**
     * Opens SplashScreen with a "loading" extra and finishes the host activity, so the main screen
     * is built again.
     */
    private void tornaHome(){
        final Intent intent = new Intent(activity, SplashScreen.class);
        intent.putExtra("loading", "true");
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_3, R.anim.slide_4);
        activity.finish();
    }
    /**
     * Updates the user interface.
     */
    private static void updateUI() {
        // Until page 0 has been instantiated, text_greeting is null and this is a no-op. The
        // stored state is applied later, when page 0 runs updateUI.
        if (text_greeting != null) {
            // update greeting text
            text_greeting.setText(mGreeting);

            // enable/disable leaderboard button
            show_leaderboards_button.setEnabled(!mShowSignInButton);

            // show the progress section only when signed in
            layo_seeprogress.setVisibility(mShowSignInButton ? View.GONE : View.VISIBLE);

            // toggle sign-in and sign-out buttons
            sign_in_bar.setVisibility(mShowSignInButton ? View.VISIBLE : View.GONE);
            sign_out_bar.setVisibility(mShowSignInButton ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Stores the flag first, so it survives even if the ranking page is not built yet, then
     * refreshes whatever ranking views exist.
     */
    public static void setShowSignInButton(boolean showSignInButton) {
        mShowSignInButton = showSignInButton;
        updateUI();
    }

    /**
     * Stores the text first, so it survives even if the ranking page is not built yet, then
     * refreshes whatever ranking views exist.
     */
    public static void setGreeting(String greeting) {
        mGreeting = greeting;
        updateUI();
    }
}
