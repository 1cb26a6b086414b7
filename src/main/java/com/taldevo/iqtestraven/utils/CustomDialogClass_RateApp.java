/*
 * Shows a rate-the-app dialog over an Activity and sizes its views from the screen dimensions.
 * onCreate inflates the layout, finds the three clickables and wires them, then calls
 * compatibilita_grafica, which relies on those views already being found. The later text closes
 * the dialog, the feedback button opens an email chooser through openFeedback, and the rate button
 * opens the store listing through openAppInPlayStore. All three write to the shared AppPreferences
 * instance, and every margin, padding and text size is a percentage of utility's screen width or
 * height.
 */
package com.taldevo.iqtestraven.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldevo.iqtestraven.R;

public class CustomDialogClass_RateApp extends Dialog {

    /**
     * Host activity; it supplies the application context for preferences, the string resources and
     * the package name used in the store link.
     */
    private Activity c;
    /**
     * Supplies the screen width, height and scaled density that every size in
     * compatibilita_grafica comes from, so it must be non-null before onCreate runs.
     */
    private Utility utility;
    private TextView txt_later;
    private Button btn_rate,btn_feedback;

    public CustomDialogClass_RateApp(Activity a, Utility ut) {
        super(a);
        this.c = a;
        this.utility=ut;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because requesting a window feature after content has
        // been added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_rateapp);

        txt_later=findViewById(R.id.txt_later);
        btn_rate=findViewById(R.id.btn_rate);
        btn_feedback=findViewById(R.id.btn_feedback);

        txt_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through Dialog's back handling, which cancels the dialog when it is
                // cancelable, then resets the launch count; of the three controls, only this one
                // closes the dialog.
                CustomDialogClass_RateApp.super.onBackPressed();
                AppPreferences.getInstance(c.getApplicationContext()).resetLaunchCount();
            }
        });

        btn_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the dialog open; the launch count is reset even if no chooser appeared,
                // since openFeedback catches its own errors.
                openFeedback(c);
                AppPreferences.getInstance(c.getApplicationContext()).resetLaunchCount();
            }
        });

        btn_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the listing, then stores false through setAppRate; the dialog is not
                // dismissed here.
                openAppInPlayStore(c);
                AppPreferences.getInstance(c.getApplicationContext()).setAppRate(false);
            }
        });

        //compatibilità grafica
        compatibilita_grafica();
    }

    private void compatibilita_grafica(){
        ImageView img_logo=findViewById(R.id.img_logo);
        // The params are changed in place during onCreate, before the first layout pass, so no
        // setLayoutParams call follows; the cast requires the parent to give margin-capable
        // params.
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) img_logo.getLayoutParams();
        // Example: a width of 1080 px gives 17.03*1080/100 = 183.924, truncated to 183 px on each
        // side of the logo.
        int marginS = (int)(17.03f * utility.getScreenWidth() / 100);
        marginParams.rightMargin = marginParams.leftMargin = marginS;

        LinearLayout linear_layo=findViewById(R.id.linear_layo);
        ViewGroup.MarginLayoutParams marginParams2 = (ViewGroup.MarginLayoutParams) linear_layo.getLayoutParams();
        //2.4% a destra e a sinistra...
        int margin_linearlayout=(int)(2.4f * utility.getScreenWidth() / 100);
        int topmargin_linearlayout=(int)(1.15f * utility.getScreenHeight() / 100);
        marginParams2.leftMargin = margin_linearlayout;
        marginParams2.rightMargin = margin_linearlayout;
        marginParams2.topMargin = topmargin_linearlayout;

        ImageView img_enjoy=findViewById(R.id.img_enjoy);
        int height_img = (int)(12.12f*utility.getScreenWidth() / 100);
        int height_img_max=(int)(5.79f*utility.getScreenHeight() / 100);
        // The square icon is capped by both axes: at 1080x1920, 12.12% of width is 130 and 5.79%
        // of height is 111, so each side is 111 px.
        height_img=Math.min(height_img, height_img_max);
        img_enjoy.getLayoutParams().height=height_img;
        img_enjoy.getLayoutParams().width=height_img;

        TextView txt_title_dialog=findViewById(R.id.txt_title_dialog);
        // The pixel size is truncated to int before the division, and setTextSize(float) reads sp,
        // so it is divided by the scaled density: at a height of 1920 and a density of 3, 2.34%
        // gives 44 px, which becomes 14.67 sp.
        txt_title_dialog.setTextSize((int)(2.34f*utility.getScreenHeight()/100)/utility.getScaledDensity()); //l'altezza determina la dimensione del testo

        TextView txt_description=findViewById(R.id.txt_description);
        txt_description.setTextSize((int)(2.07f*utility.getScreenHeight()/100)/utility.getScaledDensity());
        ViewGroup.MarginLayoutParams marginTxtDialog = (ViewGroup.MarginLayoutParams) txt_description.getLayoutParams();
        int margintop_txtdialog=(int)(0.57f*utility.getScreenHeight()/100);
        marginTxtDialog.topMargin = margintop_txtdialog;

        LinearLayout layo_pulsanti=findViewById(R.id.layo_pulsanti);
        ViewGroup.MarginLayoutParams marginParams4 = (ViewGroup.MarginLayoutParams) layo_pulsanti.getLayoutParams();
        //2.4% a destra e a sinistra...
        int margin_pulsanti=(int)(2.4f * utility.getScreenWidth() / 100);
        int topmargin_pulsanti=(int)(1.15f * utility.getScreenHeight() / 100);
        marginParams4.leftMargin = margin_pulsanti;
        marginParams4.rightMargin = margin_pulsanti;
        marginParams4.topMargin = topmargin_pulsanti;

        // Only the feedback button gets a right margin, 4.9% of width, which is 52 px at 1080.
        ViewGroup.MarginLayoutParams marginPulsanti = (ViewGroup.MarginLayoutParams) btn_feedback.getLayoutParams();
        int marginRightFeedback=(int)(4.9f*utility.getScreenWidth()/100);
        marginPulsanti.rightMargin = marginRightFeedback;

        // All three clickables use the same vertical padding, 2.34% of height; the horizontal
        // padding and text size differ per control, and the rate button gets the widest padding at
        // 6.11% of width.
        int verticaltext_pulsanti=(int)(2.34f*utility.getScreenHeight()/100);
        int hortizontaltext_pulsanti=(int)(2.4f*utility.getScreenWidth()/100);
        btn_feedback.setPadding(hortizontaltext_pulsanti,verticaltext_pulsanti,hortizontaltext_pulsanti,verticaltext_pulsanti);
        float dimtext_pulsanti=(int)(1.41f*utility.getScreenHeight()/100)/utility.getScaledDensity();
        btn_feedback.setTextSize(dimtext_pulsanti);

        verticaltext_pulsanti=(int)(2.34f*utility.getScreenHeight()/100);
        hortizontaltext_pulsanti=(int)(6.11f*utility.getScreenWidth()/100);
        btn_rate.setPadding(hortizontaltext_pulsanti,verticaltext_pulsanti,hortizontaltext_pulsanti,verticaltext_pulsanti);
        dimtext_pulsanti=(int)(1.63f*utility.getScreenHeight()/100)/utility.getScaledDensity();
        btn_rate.setTextSize(dimtext_pulsanti);

        verticaltext_pulsanti=(int)(2.34f*utility.getScreenHeight()/100);
        hortizontaltext_pulsanti=(int)(2.4f*utility.getScreenWidth()/100);
        txt_later.setPadding(hortizontaltext_pulsanti,verticaltext_pulsanti,hortizontaltext_pulsanti,verticaltext_pulsanti);
        dimtext_pulsanti=(int)(1.72f*utility.getScreenHeight()/100)/utility.getScaledDensity();
        txt_later.setTextSize(dimtext_pulsanti);
        ViewGroup.MarginLayoutParams marginnoEnjoy = (ViewGroup.MarginLayoutParams) txt_later.getLayoutParams();
        int marginleftEnjoy=(int)(2.4f*utility.getScreenWidth()/100);
        marginnoEnjoy.rightMargin = marginnoEnjoy.leftMargin = marginleftEnjoy;
    }

    /**
     * Tries the store app's market scheme first; the package name always comes from c, while the
     * activity is started from the context passed in.
     */
    public void openAppInPlayStore(Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + c.getApplicationContext().getPackageName())));
        } catch (ActivityNotFoundException e) {
            // Without a store app the same page opens in the browser.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + c.getApplicationContext().getPackageName())));
        }
    }

    public void openFeedback(Context ctx) {
        // Email apps read the recipient list from EXTRA_EMAIL as a String array; CC is set to an
        // empty string.
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{Costanti.getOnebitEmail()});
        emailIntent.putExtra(Intent.EXTRA_CC, "");

        try {
            // This can throw NameNotFoundException, which the catch below handles, so in that case
            // no email is composed at all.
            PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            String version = pInfo.versionName;

            //email subject
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, c.getString(R.string.email_title));
            //email body
            emailIntent.putExtra(Intent.EXTRA_TEXT, "\n\n----------------------------------\n Device OS: Android \n Device OS version: " +
                    Build.VERSION.RELEASE + "\n App Version: " + version + "\n Device Brand: " + Build.BRAND +
                    "\n Device Model: " + Build.MODEL + "\n Device Manufacturer: " + Build.MANUFACTURER);

            // The rfc822 type limits the chooser to apps that handle email messages.
            emailIntent.setType("message/rfc822");
            ctx.startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
        } catch (Exception e) {
            // Failures are only logged at debug level; the user gets no message.
            Log.d("OpenFeedback", e.getMessage());
        }
    }

}
