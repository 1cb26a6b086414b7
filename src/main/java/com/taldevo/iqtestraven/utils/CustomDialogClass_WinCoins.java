/*
 * Shows the coin-reward dialog and offers a rewarded video for extra coins. onCreate picks one of
 * two layouts by daily: the daily one counts the total up from 0 and shows the consecutive-day
 * count, the other shows the total at once. Both wire btn_morecoins to a click path that shows a
 * progress dialog, waits, then plays rewardedAd if it is loaded and the device is online. When
 * that ad closes after a reward was earned, Costanti_RicompenseCosti.getRewardedCoins(level) is
 * added to the coins stored through Utility. compatibilita_grafica runs last and sizes margins,
 * paddings, images and fonts as fractions of the screen size reported by Utility.
 */
package com.taldevo.iqtestraven.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.taldevo.iqtestraven.MainActivity;
import com.taldevo.iqtestraven.R;

//DIALOG ALLA VITTORIA - VISIONE DI REWARDED ADS PER MONETE
public class CustomDialogClass_WinCoins extends Dialog
{

    private Activity c;
    private Utility utility;
    private RewardedAd rewardedAd;
    /**
     * coins is the total shown in txt_dialog; giorniConsecutivi is only displayed, capped as "7+".
     */
    private int coins,giorniConsecutivi;
    private boolean daily;
    private Button btn_morecoins;
    private TextView txt_dialog;
    private TextView txt_consecutivedays;
    /**
     * Static, so every instance shares it: onUserEarnedReward sets it, onRewardedAdClosed reads
     * it, and onCreate and a failed show reset it.
     */
    private static boolean is_earned_coins = false;
    /**
     * Static and overwritten by each constructor call, so the reward looked up on ad close uses
     * the level passed to the most recently constructed dialog.
     */
    private static int level=0;

    /**
     * coins is the coin total shown, daily picks the daily layout, level prices the video reward
     * and giorniConsecutivi is the count of consecutive days.
     */
    public CustomDialogClass_WinCoins(Activity a, int coins, boolean daily, Utility utility, RewardedAd rewardedAd, int level, int giorniConsecutivi)
    {
        super(a);
        this.c = a;
        this.coins = coins;
        this.giorniConsecutivi = giorniConsecutivi;
        this.daily = daily;
        this.utility = utility;
        this.rewardedAd = rewardedAd;
        CustomDialogClass_WinCoins.level = level;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android only accepts window feature requests
        // before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (daily)
        {
            setContentView(R.layout.custom_dialog_wincoins_daily);
            btn_morecoins = findViewById(R.id.btn_morecoins);
            btn_morecoins.setText(c.getString(R.string.get_more_coins));

            txt_consecutivedays = findViewById(R.id.txt_consecutivedays);
            // Values up to 7 are shown as numbers; for example 9 shows "7+".
            if(giorniConsecutivi <=7)
                txt_consecutivedays.setText(String.format("%d",giorniConsecutivi));
            else
                txt_consecutivedays.setText("7+");

            txt_dialog = findViewById(R.id.txt_dialog);
            // Starts at 0 because the count-up animation below replaces this text.
            txt_dialog.setText(String.format("%d %s", 0, c.getString(R.string.win2)));

            // Handler() binds to the looper of the calling thread, here the UI thread, so the
            // animation starts there one second after creation.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    // Animates a float from 0 to coins over 1000 ms; each update truncates it to
                    // int, so with coins 50 the text steps through values such as 0, 12, 37 and up
                    // to 50.
                    ValueAnimator animator = ValueAnimator.ofFloat(0, coins);
                    animator.setDuration(1000);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                    {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation)
                        {
                            txt_dialog.setText(String.format("%d %s",(int)(float)animation.getAnimatedValue(), c.getString(R.string.win2)));
                        }
                    });

                    animator.addListener(new AnimatorListenerAdapter()
                    {
                        @Override
                        public void onAnimationEnd(Animator animation)
                        {
                            // Writes the exact total at the end, so the final text is coins
                            // whatever the last update frame showed.
                            txt_dialog.setText(String.format("%d %s",coins, c.getString(R.string.win2)));
                        }
                    });
                    animator.start();
                }
            },1000);
        }
        else
        {
            setContentView(R.layout.custom_dialog_wincoins);
            txt_dialog = findViewById(R.id.txt_dialog);
            txt_dialog.setText(String.format("%d %s", coins, c.getString(R.string.win_tot)));
            btn_morecoins = findViewById(R.id.btn_morecoins);
            btn_morecoins.setText(c.getString(R.string.get_more_coins));
        }

        // Cleared on every creation so a reward flagged in an earlier dialog is not credited when
        // this dialog's ad closes.
        is_earned_coins = false;

        btn_morecoins.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final ProgressDialog dialog;
                dialog = new ProgressDialog(getContext());
                dialog.setMessage(c.getString(R.string.loading_rewarding_video));
                dialog.setCancelable(false);
                // Not cancelable, so the user waits out the full delay below.
                dialog.show();

                // After 3500 ms the progress dialog goes and the ad is tried once; there is no
                // retry if it is still not loaded.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if(dialog.isShowing())
                        {
                            dialog.dismiss();
                        }

                        // All three checks must pass; otherwise a toast reports no video and
                        // nothing is credited.
                        if(rewardedAd != null && rewardedAd.isLoaded() && Utility.isNetworkConnected(c))
                        {
                            Activity activity = c;
                            RewardedAdCallback adCallback = new RewardedAdCallback()
                            {
                                @Override
                                public void onRewardedAdOpened()
                                {
                                }

                                @Override
                                public void onRewardedAdClosed()
                                {
                                    // Requests a new ad for the next click, whether or not a
                                    // reward was earned.
                                    MainActivity.loadADMob();
                                    if(is_earned_coins)
                                    {
                                        // The amount depends only on the static level, not on the
                                        // RewardItem passed to onUserEarnedReward.
                                        int totale = Costanti_RicompenseCosti.getRewardedCoins(level);
                                        // Reads the stored total and saves it plus the reward; the
                                        // number shown in this dialog is not updated.
                                        Utility.saveCoins(Utility.getCoins() + totale);
                                    }
                                }

                                @Override
                                public void onUserEarnedReward(RewardItem reward)
                                {
                                    is_earned_coins = true;
                                }

                                @Override
                                public void onRewardedAdFailedToShow(int errorCode)
                                {
                                    Toast.makeText(c.getApplicationContext(), c.getString(R.string.nessun_video_admob), Toast.LENGTH_LONG).show();
                                    is_earned_coins = false;
                                }
                            };
                            rewardedAd.show(activity, adCallback);
                        }
                        else
                        {
                            Toast.makeText(c.getApplicationContext(), c.getString(R.string.nessun_video_admob), Toast.LENGTH_LONG).show();
                        }

                        // Reached in both branches right after show() or the toast, so this dialog
                        // goes through back-press handling (cancelled if cancelable) without
                        // waiting for the ad; the callback still credits coins later.
                        CustomDialogClass_WinCoins.super.onBackPressed();
                    }
                }, 3500);
            }
        });

        // Needs btn_morecoins and txt_dialog, and in the daily layout txt_consecutivedays,
        // assigned above, since it resizes them.
        compatibilita_grafica();
    }

    /**
     * Sizes views as percentages of screen pixels; text sizes turn pixels into sp by dividing by
     * the scaled density, because setTextSize(float) takes sp.
     */
    private void compatibilita_grafica()
    {
        ViewGroup.MarginLayoutParams imglogo = (ViewGroup.MarginLayoutParams) findViewById(R.id.img_logo).getLayoutParams();
        // Example: on a 1080 px wide screen, 1080 × 17.03 / 100 = 183.9, truncated to 183 px on
        // each side.
        imglogo.rightMargin = imglogo.leftMargin = (int)(Utility.getScreenWidth()*17.03f/100);

        int padding = (int)(Utility.getScreenWidth()*2.4f/100);
        int margin = (int)(Utility.getScreenHeight()*1.72f/100);

        int padding_bot_top = (int)(Utility.getScreenHeight()*2.34f/100);
        int padding_righ_left = (int)(Utility.getScreenWidth()*6.11f/100);
        btn_morecoins.setPadding(padding_righ_left, padding_bot_top, padding_righ_left, padding_bot_top);

        // The int cast truncates pixels before the division: a 1920 px tall screen gives 31.296 →
        // 31 px, and with scaled density 3.0 that is about 10.33 sp.
        float fontsize_testitem = (int)(Utility.getScreenHeight()*1.63f/100) / Utility.getScaledDensity();
        btn_morecoins.setTextSize(fontsize_testitem);

        ViewGroup.MarginLayoutParams btn_margin = (ViewGroup.MarginLayoutParams) btn_morecoins.getLayoutParams();
        btn_margin.topMargin = margin;
        btn_margin.bottomMargin = margin;

        if (daily)
        {
            ImageView img_coins = findViewById(R.id.img_coins);
            // The square side is the smaller of the width and height shares; on 1080 × 1920 that
            // is min(130, 111) = 111 px.
            int misura_img = Math.min((int) (Utility.getScreenWidth() * 12.12f / 100), (int) (Utility.getScreenHeight() * 5.79f / 100));
            img_coins.getLayoutParams().height = misura_img;
            img_coins.getLayoutParams().width = misura_img;

            ViewGroup.MarginLayoutParams consecutivedays_margin = (ViewGroup.MarginLayoutParams) findViewById(R.id.layout_consecutive).getLayoutParams();
            consecutivedays_margin.topMargin = margin;

            float fontsize_consecutive = (int) (Utility.getScreenHeight() * 1.85f / 100) / Utility.getScaledDensity();
            ((TextView) findViewById(R.id.txt_consecutivedays_label)).setTextSize(fontsize_consecutive);
            txt_consecutivedays.setTextSize(fontsize_consecutive);

            ViewGroup.MarginLayoutParams layout_days = (ViewGroup.MarginLayoutParams) txt_consecutivedays.getLayoutParams();
            // Half of margin is used as the left gap before the day count.
            layout_days.leftMargin = margin/2;

            TextView txt_totallabel_daily = findViewById(R.id.txt_total_label);
            float txtlabel_daily_size = (int) (Utility.getScreenHeight() * 2.07f / 100) / Utility.getScaledDensity();
            txt_totallabel_daily.setTextSize(txtlabel_daily_size);
        }
        else
        {
            // These ids exist only in custom_dialog_wincoins, so this branch must stay in step
            // with the layout chosen by daily in onCreate.
            ViewGroup.MarginLayoutParams margin_imgs = (ViewGroup.MarginLayoutParams) findViewById(R.id.layo_imgs).getLayoutParams();
            margin_imgs.topMargin = (int) (Utility.getScreenHeight() * 1.72f / 100);

            ImageView img_video = findViewById(R.id.img_video);
            int misura_img = Math.min((int) (Utility.getScreenWidth() * 12.12f / 100), (int) (Utility.getScreenHeight() * 5.79f / 100));
            img_video.getLayoutParams().height = misura_img;
            img_video.getLayoutParams().width = misura_img;

            ImageView img_coins = findViewById(R.id.img_coins);
            img_coins.getLayoutParams().height = misura_img;
            img_coins.getLayoutParams().width = misura_img;

            ViewGroup.MarginLayoutParams img_coins_margin = (ViewGroup.MarginLayoutParams) img_coins.getLayoutParams();
            img_coins_margin.leftMargin = (int) (Utility.getScreenHeight() * 1.72f / 100);

            ViewGroup.MarginLayoutParams txtdialog_h = (ViewGroup.MarginLayoutParams) txt_dialog.getLayoutParams();
            txtdialog_h.topMargin = margin;
        }

        TextView txt_desc = findViewById(R.id.txt_description);
        float fontsize_desc = (int) (Utility.getScreenHeight() * 1.85f / 100) / Utility.getScaledDensity();
        txt_desc.setTextSize(fontsize_desc);
        ViewGroup.MarginLayoutParams txtdesc_margin = (ViewGroup.MarginLayoutParams) txt_desc.getLayoutParams();
        // Side margins are twice padding: on a 1080 px wide screen 1080 × 2.4 / 100 = 25.92 → 25,
        // so 50 px each side.
        txtdesc_margin.rightMargin = txtdesc_margin.leftMargin = padding*2;
        txtdesc_margin.topMargin = margin;

        float fontsize_dialog = (int) (Utility.getScreenHeight() * 2.07f / 100) / Utility.getScaledDensity();
        txt_dialog.setTextSize(fontsize_dialog);
    }
}
