/*
 * Dialog shown for one level: onCreate inflates custom_dialog, sets the title, shows the level
 * name from Utility.getLivello in double quotes, picks a drawable by name from the level, and lets
 * the home button close the dialog. compatibilita_grafica then sets margins, paddings, heights and
 * text sizes as percentages of the screen size reported by Utility, so the layout scales with the
 * device.
 */
package com.taldevo.iqtestraven.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldevo.iqtestraven.R;

public class CustomDialogClass extends Dialog {

    private Activity c;
    private Button btn_home;
    private ImageView img_level;
    private TextView txt_dialog, txt_dialog_level;
    private int level;
    private Utility utility;

    /**
     * The Activity supplies the resources and package name used to look up the level drawable.
     */
    public CustomDialogClass(Activity a, int level, Utility utility) {
        super(a);
        this.c = a;
        this.level = level;
        this.utility = utility;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features can be requested only before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog);
        btn_home = findViewById(R.id.btn_home);
        txt_dialog = findViewById(R.id.txt_dialog);
        txt_dialog_level = findViewById(R.id.txt_dialog_level);
        img_level = findViewById(R.id.img_level);

        txt_dialog.setText(getContext().getString(R.string.livello_raggiunto));
        txt_dialog_level.setText(String.format("\"%s\"", Utility.getLivello(getContext(), level)));
        // The drawable is found by name at runtime, so level 3 looks for "group3"; a drawable must
        // exist for each level shown.
        String nomeGruppo = "group" + level;
        int resIdGroup = c.getResources().getIdentifier(nomeGruppo, "drawable", c.getPackageName());
        img_level.setImageResource(resIdGroup);

        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls Dialog's own onBackPressed, which cancels the dialog when it is
                // cancelable.
                CustomDialogClass.super.onBackPressed();
            }
        });
        // Runs last because it reads layout params of views that exist only after setContentView
        // and the lookups above.
        compatibilita_grafica();
    }

    private void compatibilita_grafica() {
        //Img logo
        ImageView img_logo = findViewById(R.id.img_logo);
        // These casts need a parent layout that supplies margin params; otherwise they throw
        // ClassCastException.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) img_logo.getLayoutParams();
        params.leftMargin = params.rightMargin = (int) (17.03f * Utility.getScreenWidth() / 100);

        ViewGroup.MarginLayoutParams params_levelImg = (ViewGroup.MarginLayoutParams) img_level.getLayoutParams();
        params_levelImg.topMargin = (int) (1.72f * Utility.getScreenHeight() / 100);
        params_levelImg.bottomMargin = (int) (1.72f * Utility.getScreenHeight() / 100);

        // Takes the smaller of 15.55% of the width and 7.43% of the height: on a 1080×2400 screen
        // that is min(167, 178) = 167 pixels, so the width limits it.
        img_level.getLayoutParams().height = Math.min((int) (15.55f * Utility.getScreenWidth() / 100), (int) (7.43f * Utility.getScreenHeight() / 100));

        // The pixel size, 44 for a 2400-pixel-high screen after truncation, is divided by
        // Utility.getScaledDensity() because setTextSize(float) reads its value in sp.
        float textSize_title = (int) (1.85f * Utility.getScreenHeight() / 100) / Utility.getScaledDensity();
        txt_dialog.setTextSize(textSize_title);
        ViewGroup.MarginLayoutParams params_txtDialog = (ViewGroup.MarginLayoutParams) txt_dialog.getLayoutParams();
        params_txtDialog.leftMargin = params_txtDialog.rightMargin = (int) (3.61f * Utility.getScreenWidth() / 100);
        params_txtDialog.topMargin = (int) (1.72f * Utility.getScreenHeight() / 100);

        ViewGroup.MarginLayoutParams params_nomeLivello = (ViewGroup.MarginLayoutParams) txt_dialog_level.getLayoutParams();
        params_nomeLivello.leftMargin = params_nomeLivello.rightMargin = (int) (3.61f * Utility.getScreenWidth() / 100);
        params_nomeLivello.bottomMargin = (int) (1.72f * Utility.getScreenHeight() / 100);

        float textSize_level = (int) (2.07f * Utility.getScreenHeight() / 100) / Utility.getScaledDensity();
        txt_dialog_level.setTextSize(textSize_level);

        int paddingV = (int) (2.34f * Utility.getScreenHeight() / 100);
        int paddingH = (int) (6.11f * Utility.getScreenWidth() / 100);
        btn_home.setPadding(paddingH, paddingV, paddingH, paddingV);
        float textSize = (int) (1.63f * Utility.getScreenHeight() / 100) / Utility.getScaledDensity();
        btn_home.setTextSize(textSize);

        int margin = (int) (1.15f * Utility.getScreenHeight() / 100);
        ViewGroup.MarginLayoutParams params_button = (ViewGroup.MarginLayoutParams) btn_home.getLayoutParams();
        params_button.topMargin = margin;
        params_button.bottomMargin = margin;
    }
}
