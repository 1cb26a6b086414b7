/*
 * Shows a dialog in which the player either spends coins on an aid or, when the balance is too
 * small, earns coins by watching a rewarded ad or buying a coin pack through Play Billing. The
 * constructor captures the level, the aid number, the aid cost and a snapshot of the balance.
 * onCreate compares the balance with the cost to choose which controls are shown, then wires their
 * click handlers. Every outcome goes back to the caller through OnAidEventListener.onAidEvent, and
 * coin changes are saved with Utility.saveCoins. The billing client and most of the numeric fields
 * are static, so they are shared by every instance, and the newest dialog's values win.
 */
package com.taldevo.iqtestraven.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.taldevo.iqtestraven.MainActivity;
import com.taldevo.iqtestraven.R;

import java.util.ArrayList;
import java.util.List;

public class CustomDialogClass_Buy_Aid extends Dialog implements
        PurchasesUpdatedListener {

    private static final String TAG = "CustomDialogClassBuyAid";
    /**
     * Static and reassigned on every buy click; handlePurchase consumes through whichever client
     * was built last.
     */
    private static BillingClient billingClient;
    /**
     * Static, so constructing a second dialog overwrites these values for any callbacks still
     * pending from an earlier one.
     */
    private static int level, aiuto, budget, costo_aiuto;
    /**
     * Static flag set by onUserEarnedReward and read when the ad closes; onCreate and a failed
     * show reset it to false.
     */
    private static boolean is_earned_coins;
    private OnAidEventListener onAidEventListener;
    private Activity c;
    private Button btn_home, btn_watchvideo;
    private LinearLayout layo_watchvideo;
    private ImageView img_video, img_buy;
    private LinearLayout layout_buy;
    private TextView txt_descrizione, txt_price, txt_buy;
    private RewardedAd rewardedAd;
    private Utility utility;
    /**
     * This is the listener registered with the BillingClient at build time. Only an OK result with
     * a non-null list reaches handlePurchase; cancelled or failed results are dropped silently.
     */
    private PurchasesUpdatedListener purchaseUpdateListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            }
        }
    };

    /**
     * budget is read from Utility.getCoins() here, once; onCreate and the spend handler use this
     * snapshot rather than re-reading the stored balance.
     */
    public CustomDialogClass_Buy_Aid(OnAidEventListener onAidEventListener, Activity a, RewardedAd rewardedAd, int livello, Utility utility, int aiuto, int costo_aiuto) {
        super(a);
        this.onAidEventListener = onAidEventListener;
        this.c = a;
        this.rewardedAd = rewardedAd;
        this.level = livello;
        this.utility = utility;
        this.budget = Utility.getCoins();
        this.aiuto = aiuto;
        this.costo_aiuto = costo_aiuto;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_buy_aid);
        TextView txt_budget = findViewById(R.id.txt_budget);

        txt_descrizione = findViewById(R.id.txt_descrizione);
        txt_price = findViewById(R.id.txt_price);

        btn_home = findViewById(R.id.btn_home);
        btn_watchvideo = findViewById(R.id.btn_watchvideo);
        layo_watchvideo = findViewById(R.id.layo_watchvideo);
        img_video = findViewById(R.id.img_video);

        layout_buy = findViewById(R.id.layout_buy);
        img_buy = findViewById(R.id.img_buy);
        txt_buy = findViewById(R.id.txt_buy);

        // The pack is worth twenty times the per-ad reward for this level; for example, a reward
        // of 5 gives a label showing 100 coins.
        int coins = 20 * Costanti_RicompenseCosti.getRewardedCoins(level);
        txt_buy.setText(String.format("%s %d %s", this.c.getString(R.string.buy), coins, this.c.getString(R.string.coins)));

        //set budget
        txt_budget.setText(String.format("%d", budget));
        //set descrizione
        txt_descrizione.setText((aiuto == 2) ? this.c.getString(R.string.descrizione_aiuto2_sempl) : this.c.getString(R.string.descrizione_aiuto3_sempl));
        txt_price.setText(String.format("%d", costo_aiuto));
        //set img aiuto
        String str_img_aiuto = "aiuto" + aiuto + "_aid";
        // Builds a drawable name from the aid number, for example aiuto 3 gives "aiuto3_aid";
        // getIdentifier returns 0 if no such drawable exists.
        int idRes = this.c.getResources().getIdentifier(str_img_aiuto, "drawable", this.c.getPackageName());
        img_video.setImageResource(idRes);

        // Reports (false, -1), meaning no aid was used and no coins were earned, and then closes
        // the dialog.
        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAidEventListener.onAidEvent(false, -1);
                dismiss();
                CustomDialogClass_Buy_Aid.super.onBackPressed();
            }
        });

        // Default visibility; the short-of-coins branch below reverses it.
        btn_home.setVisibility(View.VISIBLE);
        layout_buy.setVisibility(View.GONE);

        // For example, budget 30 and cost 50 give -20, which takes the earn-coins branch; budget
        // 50 and cost 50 give 0, so the aid can be bought.
        if (budget - costo_aiuto < 0) {
            //non bastano i coins
            btn_home.setVisibility(View.GONE);
            layout_buy.setVisibility(View.VISIBLE);
            layo_watchvideo.setVisibility(View.VISIBLE);

            // The same button serves both branches, so its label and its handler are both set per
            // branch.
            btn_watchvideo.setText(this.c.getString(R.string.watch_video));
            btn_watchvideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //watch video for rewarded coins
                    if(rewardedAd != null)
                        if(rewardedAd.isLoaded())
                            if(Utility.isNetworkConnected(CustomDialogClass_Buy_Aid.this.c)){
                                Activity activityContext = c;
                                RewardedAdCallback adCallback = new RewardedAdCallback() {
                                    @Override
                                    public void onRewardedAdOpened() {
                                    }

                                    @Override
                                    public void onRewardedAdClosed() {
                                        // Ad closed
                                        onAidEventListener.onAidEvent(false, (is_earned_coins ? Costanti_RicompenseCosti.getRewardedCoins(level) : -1));
                                        // Requests a fresh ad, because a rewarded ad object can be
                                        // shown only once.
                                        MainActivity.loadADMob(); //ricarica l'adv una volta finito
                                        //aggiunta coins
                                        if(is_earned_coins)
                                        {
                                            int added_coins = Costanti_RicompenseCosti.getRewardedCoins(level);
                                            // Re-reads the stored balance instead of using the
                                            // budget snapshot, so coins earned elsewhere meanwhile
                                            // are not lost.
                                            utility.saveCoins(Utility.getCoins() + added_coins);
                                        }
                                    }

                                    @Override
                                    public void onUserEarnedReward(RewardItem reward) {
                                        // User earned reward
                                        is_earned_coins = true;
                                    }

                                    @Override
                                    public void onRewardedAdFailedToShow(int errorCode) {
                                        // Ad failed to display
                                        Toast.makeText(CustomDialogClass_Buy_Aid.this.c.getApplicationContext(), c.getString(R.string.nessun_video_admob), Toast.LENGTH_LONG).show();
                                        // The reward flag is cleared here, so a later close
                                        // callback cannot credit coins for an ad that never
                                        // showed.
                                        is_earned_coins = false;
                                        onAidEventListener.onAidEvent(false, -1);
                                    }
                                };
                                rewardedAd.show(activityContext, adCallback);
                            }
                            else{
                                // No network: nothing is earned and the player gets a toast. The
                                // two else branches below handle an ad that has not loaded and a
                                // missing ad object in the same way.
                                onAidEventListener.onAidEvent(false, -1);
                                Toast.makeText(CustomDialogClass_Buy_Aid.this.c.getApplicationContext(), c.getString(R.string.nessun_video_admob), Toast.LENGTH_LONG).show();
                            }
                        else {
                            onAidEventListener.onAidEvent(false, -1);
                            Toast.makeText(CustomDialogClass_Buy_Aid.this.c.getApplicationContext(), c.getString(R.string.nessun_video_admob), Toast.LENGTH_LONG).show();
                        }
                    else {
                        onAidEventListener.onAidEvent(false, -1);
                        Toast.makeText(CustomDialogClass_Buy_Aid.this.c.getApplicationContext(), c.getString(R.string.nessun_video_admob), Toast.LENGTH_LONG).show();
                    }
                    // Closes the dialog as soon as show is requested; the ad callbacks fire later
                    // and still use this instance's listener and utility.
                    CustomDialogClass_Buy_Aid.super.onBackPressed();
                }
            });

            // The container, its icon and its label all start the same purchase flow.
            setOnBuyCoinsListener(layout_buy);
            setOnBuyCoinsListener(img_buy);
            setOnBuyCoinsListener(txt_buy);

        } else {
            //puoì comprare aiuto
            layo_watchvideo.setVisibility(View.GONE);

            // Enough-coins branch: the button spends coins instead of showing an ad.
            btn_watchvideo.setText(this.c.getString(R.string.use_it));
            btn_watchvideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //calcolo nuovo budget r decurtare il costo dell'aiuto alla fine
                    utility.saveCoins(budget - costo_aiuto);
                    if (onAidEventListener != null) onAidEventListener.onAidEvent(true, -1);
                    CustomDialogClass_Buy_Aid.super.onBackPressed();
                }
            });
        }

        // Reset at creation, because the flag is static and could still be true from a previous
        // dialog's ad.
        is_earned_coins = false;
        compatibilita_grafica();

    }

    /**
     * Each click builds and connects a new BillingClient, so a dropped connection is recovered on
     * the next tap.
     */
    private void setOnBuyCoinsListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                billingClient = BillingClient.newBuilder(c)
                        .setListener(purchaseUpdateListener).enablePendingPurchases().build();
                billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        // Any setup result other than OK ends the attempt without feedback.
                        if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                            List<String> skuList = new ArrayList<> ();
                            // The list holds a single product id taken from a string resource and
                            // is queried as an in-app (one-time) product.
                            skuList.add(c.getString(R.string.purchaseinapp_unlock_coins));
                            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                            billingClient.querySkuDetailsAsync(params.build(),
                                    new SkuDetailsResponseListener() {
                                        @Override
                                        public void onSkuDetailsResponse(BillingResult billingResult,
                                                                         List<SkuDetails> skuDetailsList) {
                                            // Process the result.
                                            for(SkuDetails i : skuDetailsList) {
                                                Log.d(TAG, i.getDescription());
                                                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                                        .setSkuDetails(i)
                                                        .build();
                                                int responseCode = billingClient.launchBillingFlow(c, billingFlowParams).getResponseCode();

                                                // A launch that is not OK shows a try-later toast. A
                                                // successful purchase arrives later through
                                                // purchaseUpdateListener, not here.
                                                if (responseCode != BillingClient.BillingResponseCode.OK)
                                                    Toast.makeText(c.getApplicationContext(),
                                                            R.string.trylater, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    });
                        }
                    }
                    @Override
                    public void onBillingServiceDisconnected() {
                        // The connection is started again on the next click.
                    }
                });
            }
        });
    }


    /**
     * Pending or unspecified purchases are ignored. A PURCHASED one is consumed so the same
     * product can be bought again, and coins are credited only once consumption returns OK.
     */
    void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Handle the success of the consume operation.
                    unlockCoins();
                }
            }
        };

        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Does the same work as purchaseUpdateListener; the client is built with that field listener,
     * not with this method.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        }
    }

    /**
     * Credits twenty times the level's ad reward, for example 5 × 20 = 100 coins, and reports that
     * amount. If no listener is set, nothing is credited, but the dialog still closes.
     */
    private void unlockCoins() {
        if (onAidEventListener != null) {
            int added_coins = Costanti_RicompenseCosti.getRewardedCoins(level) * 20;
            utility.saveCoins(Utility.getCoins() + added_coins);
            onAidEventListener.onAidEvent(false, added_coins);
        }
        CustomDialogClass_Buy_Aid.super.onBackPressed();
    }


    /**
     * Sizes views as percentages of the screen. On a 1080×1920 screen, the coin icon is
     * min(1080×7.31% → 78, 1920×3.49% → 67) = 67 px square.
     */
    private void compatibilita_grafica() {
        //grandezza IMG coins
        ImageView img_coins = findViewById(R.id.img_coins);
        int dim_max_w = (int) (Utility.getScreenWidth() * 7.31f / 100);
        int dim_max_h = (int) (Utility.getScreenHeight() * 3.49f / 100);
        int dim_min = Math.min(dim_max_w, dim_max_h);
        img_coins.getLayoutParams().height = dim_min;
        img_coins.getLayoutParams().width = dim_min;

        //TXT aiuto
        TextView txt_budget = findViewById(R.id.txt_budget);
        // Text height is a screen percentage in pixels divided by scaled density, because
        // setTextSize(float) takes sp. For example, 1920×2.07% → 39 px, which at density 3.0 gives
        // 13 sp.
        dim_max_h = (int) (Utility.getScreenHeight() * 2.07f / 100);
        float scaledDensity = Utility.getScaledDensity();
        float local_text_size = dim_max_h / scaledDensity;
        txt_budget.setTextSize(local_text_size);

        txt_descrizione.setTextSize(local_text_size);

        ((TextView) findViewById(R.id.txt_label_price)).setTextSize(local_text_size);
        txt_price.setTextSize(local_text_size);
        ((TextView) findViewById(R.id.txt_coins)).setTextSize(local_text_size);

        //LOGO
        ImageView img_logo = findViewById(R.id.img_logo);
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) img_logo.getLayoutParams();
        // Side margins of the logo are 17.03% of the screen width, applied equally on the left and
        // the right.
        int marginMax = (int) (Utility.getScreenWidth() * 17.03f / 100);
        marginParams.leftMargin = marginMax;
        marginParams.rightMargin = marginParams.leftMargin;

        //img_video
        dim_max_w = (int) (Utility.getScreenWidth() * 12.12f / 100);
        dim_max_h = (int) (Utility.getScreenHeight() * 5.79f / 100);
        // Taking the smaller of the width-based and height-based values keeps the image square and
        // inside both limits on any aspect ratio.
        dim_min = Math.min(dim_max_w, dim_max_h);
        img_video.getLayoutParams().height = dim_min;
        img_video.getLayoutParams().width = dim_min;

        //txtdialog
        TextView txt_dialog = findViewById(R.id.txt_dialog);
        txt_dialog.setTextSize(local_text_size);
        ((TextView) findViewById(R.id.txt_dialog_error)).setTextSize(local_text_size);

        // Horizontal margins scale with the width and vertical margins with the height, so the
        // text keeps proportional spacing.
        ViewGroup.MarginLayoutParams marginParamsDialog = (ViewGroup.MarginLayoutParams) txt_dialog.getLayoutParams();
        marginMax = (int) (Utility.getScreenWidth() * 2.4f / 100);
        int marginMaxHeight = (int) (Utility.getScreenHeight() * 1.15f / 100);
        marginParamsDialog.leftMargin = marginMax;
        marginParamsDialog.rightMargin = marginMax;
        marginParamsDialog.topMargin = marginMaxHeight;
        marginParamsDialog.bottomMargin = marginMaxHeight;

        LinearLayout layo_pulsanti = findViewById(R.id.layo_pulsanti);
        ViewGroup.MarginLayoutParams marginParamsButtons = (ViewGroup.MarginLayoutParams) layo_pulsanti.getLayoutParams();
        marginMaxHeight = (int) (Utility.getScreenHeight() * 1.15f / 100);
        marginParamsButtons.bottomMargin = marginMaxHeight;

        // Both buttons share one padding and one text size, so they stay the same size whichever
        // branch is shown.
        int paddingPulsantiAltezza = (int) (Utility.getScreenHeight() * 2.34f / 100);
        int paddingPulsantiLarghezza = (int) (Utility.getScreenWidth() * 6.11f / 100);
        btn_home.setPadding(paddingPulsantiLarghezza, paddingPulsantiAltezza, paddingPulsantiLarghezza, paddingPulsantiAltezza);
        float scaledDensityBtn = Utility.getScaledDensity();
        // The pixel value is truncated to an int before being divided by density, so the sp result
        // can be fractional.
        float local_text_size_btn = (int) (Utility.getScreenHeight() * 1.63f / 100) / scaledDensityBtn;
        btn_home.setTextSize(local_text_size_btn);

        btn_watchvideo.setPadding(paddingPulsantiLarghezza, paddingPulsantiAltezza, paddingPulsantiLarghezza, paddingPulsantiAltezza);
        btn_watchvideo.setTextSize(local_text_size_btn);

        //compatibilità GUI img buy
        paddingPulsantiAltezza = (int) (Utility.getScreenWidth() * 2.4f / 100);
        paddingPulsantiLarghezza = (int) (Utility.getScreenWidth() * 3.61f / 100);
        int paddingRight = (int) (Utility.getScreenWidth() * 6.11f / 100);
        layout_buy.setPadding(paddingPulsantiLarghezza, paddingPulsantiAltezza, paddingRight, paddingPulsantiAltezza);

        dim_max_h = (int) (Utility.getScreenHeight() * 4.64f / 100);
        int dim_max_width = (int) (Utility.getScreenWidth() * 9.72f / 100);
        // As with the other icons, the buy image uses the smaller dimension so it stays square.
        int dim_min_max = Math.min(dim_max_h, dim_max_width);

        img_buy.getLayoutParams().height = dim_min_max;
        img_buy.getLayoutParams().width = dim_min_max;

        dim_max_h = (int) (Utility.getScreenHeight() * 1.72f / 100);
        scaledDensity = Utility.getScaledDensity();
        // Same pixel-to-sp conversion as the other labels, but at 1.72% of the screen height.
        txt_buy.setTextSize(dim_max_h / scaledDensity);
        txt_buy.setPadding((int)(Utility.getScreenWidth() * 2.46f / 100), 0,0,0);

    }


    public OnAidEventListener getOnAidEventListener() {
        return this.onAidEventListener;
    }


    public void setOnAidEventListener(OnAidEventListener onAidEventListener) {
        this.onAidEventListener = onAidEventListener;
    }

    /**
     * use_aid is true only when the aid has been paid for. reward_coins is the number of coins
     * credited, or -1 when none were.
     */
    public interface OnAidEventListener {
        public void onAidEvent(boolean use_aid, int reward_coins);
    }


}
