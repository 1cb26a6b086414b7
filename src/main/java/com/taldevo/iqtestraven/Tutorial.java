/*
 * Shows an eight-page swipeable tutorial with a dot indicator and back and next buttons. The
 * page-change listener keeps currentPage, the dots and the button states in step with the
 * ViewPager, and both buttons move relative to currentPage. Ending on the last page, or confirming
 * the skip dialog opened from the skip label or the back key, restarts SplashScreen with the
 * "loading" extra and closes this activity.
 */
package com.taldevo.iqtestraven;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.taldevo.iqtestraven.utils.Utility;

public class Tutorial extends AppCompatActivity  {

    /* pagine in ordine */
    private static final int pagineTutorial = 8;
    /**
     * Updated only in onPageSelected. The forward and back buttons use it to compute the target
     * page.
     */
    private int currentPage;

    private SlideAdapterTutorial slideAdapterTutorial;
    /* viewpager per slider */
    private ViewPager viewPager;
    /* views logica */
    private LinearLayout mDotLayout;
    private TextView[] mDots;
    /* buttons & textviews grafica */
    private Button btn_indietro;
    private Button btn_avanti;
    private TextView txt_skip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tutorial);

        /* istanzia viewPager */
        viewPager = findViewById(R.id.viewPager);
        slideAdapterTutorial = new SlideAdapterTutorial(this, this, pagineTutorial);
        viewPager.setAdapter(slideAdapterTutorial);
        viewPager.addOnPageChangeListener(viewListener);
        /* istanzia dots */
        mDotLayout = findViewById(R.id.mDotLayout);
        // Highlights dot 0 before any page change has been reported.
        addDotsIndicator(0);

        btn_indietro = findViewById(R.id.btn_indietro);
        btn_avanti = findViewById(R.id.btn_avanti);

        txt_skip = findViewById(R.id.txt_skip);
        txt_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tornaHomeAlert();
            }
        });

        btn_avanti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the last index, 7, the next button ends the tutorial instead of turning the
                // page.
                if (currentPage != pagineTutorial-1) {
                    viewPager.setCurrentItem(currentPage+1);
                } else {
                    tornaHome();
                }
            }
        });

        btn_indietro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(currentPage-1);
            }
        });

        /* helper grafica */
        compatibilita_grafica();
    }

    /**
     * Rebuilds all eight dots dimmed on each call, then brightens the one at position. position
     * must lie in 0 to pagineTutorial-1, or the array access throws.
     */
    public void addDotsIndicator(int position) {
        mDots = new TextView[pagineTutorial];
        mDotLayout.removeAllViews();

        /* riempio tutti i dots e setto a lower opacity */
        for (int i = 0; i < mDots.length; i++) {
            mDots[i] = new TextView(this);
            // The HTML entity renders as a bullet character.
            mDots[i].setText(Html.fromHtml("&#8226;"));
            mDots[i].setTextSize(35);
            mDots[i].setTextColor(getResources().getColor(R.color.colorTransparentWhite));

            mDotLayout.addView(mDots[i]);
        }

        /* setto selected page a full opacity */
        if (mDots.length > 0) {
            mDots[position].setTextColor(getResources().getColor(R.color.colorWhite));
        }
    }

    ViewPager.OnPageChangeListener viewListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            addDotsIndicator(position);
            currentPage = position;
            if (position == 0) {
                btn_avanti.setEnabled(true);
                btn_indietro.setEnabled(false);
                btn_indietro.setVisibility(View.INVISIBLE);

                btn_avanti.setText(getString(R.string.avanti));
                btn_indietro.setText("");
            } else if (position == mDots.length - 1) {
                btn_avanti.setEnabled(true);
                btn_indietro.setEnabled(true);
                btn_indietro.setVisibility(View.VISIBLE);

                btn_avanti.setText(getString(R.string.finish));
                btn_indietro.setText(getString(R.string.indietro));
            } else {
                btn_avanti.setEnabled(true);
                btn_indietro.setEnabled(true);
                btn_indietro.setVisibility(View.VISIBLE);

                btn_avanti.setText(getString(R.string.avanti));
                btn_indietro.setText(getString(R.string.indietro));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * One margin, 1.15% of the screen height, is reused for the skip label, the pager, the dot
     * padding and both buttons, doubled in some places.
     */
    private void compatibilita_grafica() {
        new Utility(this);
        ViewGroup.MarginLayoutParams mlp_txtskip =
                (ViewGroup.MarginLayoutParams) txt_skip.getLayoutParams();
        int margin = (int)(Utility.getScreenHeight() * 1.15f/100);
        int horizontal_margin = (int)(Utility.getScreenWidth() * 3.61f/100);
        mlp_txtskip.topMargin = margin;
        mlp_txtskip.rightMargin = horizontal_margin;
        // Converts a pixel height to sp. 1.99% of 2000 px truncates to 39 px, which at a scaled
        // density of 2.0 gives 19.5 sp.
        float txt_dim = (int) (Utility.getScreenHeight() * 1.99f / 100) / getResources().getDisplayMetrics().scaledDensity;
        txt_skip.setTextSize(txt_dim);

        ViewGroup.MarginLayoutParams mlp_viewPager =
                (ViewGroup.MarginLayoutParams)viewPager.getLayoutParams();
        mlp_viewPager.topMargin = margin;
        mlp_viewPager.bottomMargin = margin;

        mDotLayout.setPadding(margin*2, margin*2, margin*2, margin*2);

        ViewGroup.MarginLayoutParams mlp_indietro =
                (ViewGroup.MarginLayoutParams)btn_indietro.getLayoutParams();
        mlp_indietro.bottomMargin = margin*2;
        mlp_indietro.leftMargin = margin;

        ViewGroup.MarginLayoutParams mlp_avanti =
                (ViewGroup.MarginLayoutParams)btn_avanti.getLayoutParams();
        mlp_avanti.bottomMargin = margin*2;
        mlp_avanti.rightMargin = margin;
    }

    /**
     * The "loading" extra makes SplashScreen skip its first-launch wait and load the home data for
     * MainActivity.
     */
    private void tornaHome() {
        Intent in1 = new Intent(Tutorial.this, SplashScreen.class);
        in1.putExtra("loading", "true");
        startActivity(in1);
        finish();
    }

    /**
     * The positive button, labelled R.string.annulla, has no listener and only dismisses the
     * dialog. The negative button, R.string.ok, leaves the tutorial.
     */
    private void tornaHomeAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Tutorial.this);
        builder.setTitle(getString(R.string.attenzione));
        builder.setMessage(getString(R.string.skip_tutorial));
        builder.setPositiveButton(getString(R.string.annulla), null);
        builder.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tornaHome();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onBackPressed() {
        tornaHomeAlert();
    }

}
