/*
 * Offers two ways to earn coins from one dialog: watching a rewarded ad or buying a consumable
 * one-time product through the Play Billing Library. On the ad path, a flag is set when the reward
 * is earned, and getRewardedCoins(level) is credited when the ad closes. On the purchase path, a
 * BillingClient connects, looks up one product and launches the flow; a completed purchase is
 * consumed, and unlockCoins then credits twenty times that reward. The level, utility, the earned
 * flag and the billing client are static, so all instances share them and the most recently
 * created dialog's values apply. compatibilita_grafica sizes every view as a percentage of the
 * screen.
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

public class CustomDialogClass_WatchVideo extends Dialog implements PurchasesUpdatedListener {

    private Activity c;
    private TextView txt_dialog_error,txt_buy;
    /**
     * When true, onCreate shows the error text; otherwise that view is GONE and takes no space.
     */
    private boolean error;
    private RewardedAd rewardedAd;
    /**
     * Set by onUserEarnedReward and read in onRewardedAdClosed; it is cleared in onCreate and when
     * the ad fails to show, so closing an ad without a reward adds nothing.
     */
    private static boolean is_earned_coins;
    /**
     * Static, so the ad callbacks and unlockCoins use the level of the most recently constructed
     * dialog.
     */
    private static int level;
    private Button btn_watchvideo;
    private static Utility utility;
    private LinearLayout layout_buy;
    private ImageView img_buy;

    private static final String TAG = "DialogClass_WatchVideo";
    /**
     * Rebuilt on every buy tap; handlePurchase consumes through whichever client was built last.
     */
    private static BillingClient billingClient;

    /**
     * Registered with each BillingClient as its purchase listener; it forwards every purchase in
     * an OK update to handlePurchase and ignores a null list or any other code, such as a user
     * cancel.
     */
    private PurchasesUpdatedListener purchaseUpdateListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                    && purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            }
        }
    };

    public CustomDialogClass_WatchVideo(Activity a, boolean error, RewardedAd rewardedAd,int livello, Utility ut) {
        super(a);
        this.c = a;
        this.error=error;
        this.rewardedAd=rewardedAd;
        level=livello;
        utility=ut;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_ads);

        txt_dialog_error=findViewById(R.id.txt_dialog_error);
        btn_watchvideo=findViewById(R.id.btn_watchvideo);

        //buy coins
        layout_buy=findViewById(R.id.layout_buy);
        img_buy=findViewById(R.id.img_buy);
        txt_buy=findViewById(R.id.txt_buy);

        // The price shown is twenty ad rewards: if getRewardedCoins(level) is 5, the label reads
        // the buy text, then 100, then the coins text, which matches what unlockCoins adds.
        int coins_price=Costanti_RicompenseCosti.getRewardedCoins(level)*20;
        txt_buy.setText(String.format("%s %d %s", c.getString(R.string.buy), coins_price, c.getString(R.string.coins)));

        if(error==true){
            txt_dialog_error.setVisibility(View.VISIBLE);
        }else{
            txt_dialog_error.setVisibility(View.GONE);
        }

        // Cleared each time the dialog is created, so a reward from an earlier ad cannot be
        // credited again.
        is_earned_coins=false;
        btn_watchvideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //se l'admob e' pronto
                if(rewardedAd!=null && rewardedAd.isLoaded() && Utility.isNetworkConnected(c)){
                    RewardedAdCallback adCallback = new RewardedAdCallback() {
                        public void onRewardedAdOpened() {
                        }

                        // Starts loading the next ad first, then credits one reward only if
                        // onUserEarnedReward fired while this ad was open.
                        public void onRewardedAdClosed() {
                            MainActivity.loadADMob(); //ricarica l'admob
                            if(is_earned_coins){
                                // Example: with a reward of 5 and 40 coins saved, 45 is stored.
                                int coinsBefore=Costanti_RicompenseCosti.getRewardedCoins(level);
                                int newCoins=utility.getCoins()+coinsBefore;
                                utility.saveCoins(newCoins);
                            }
                        }

                        //L'utente ha guadagnato i coins
                        public void onUserEarnedReward(RewardItem reward) {
                            is_earned_coins=true;

                        }

                        public void onRewardedAdFailedToShow(int errorCode) {
                            Toast.makeText(c.getApplicationContext(), c.getString(R.string.nessun_video_admob), Toast.LENGTH_LONG).show();
                            // Clearing the flag here stops a failed show from crediting coins on a
                            // later close.
                            is_earned_coins=false;
                        }
                    };
                    rewardedAd.show(c, adCallback);
                }else{
                    //errore
                    Toast.makeText(c.getApplicationContext(), c.getString(R.string.nessun_video_admob), Toast.LENGTH_LONG).show();
                }
                // Runs on both branches, so the dialog closes right after show is called or the
                // toast appears; any crediting happens later in the ad callbacks.
                CustomDialogClass_WatchVideo.super.onBackPressed();
            }
        });

        // The container, the icon and the label share one listener, so tapping any of them starts
        // the purchase.
        setOnBuyCoinsListener(layout_buy);
        setOnBuyCoinsListener(img_buy);
        setOnBuyCoinsListener(txt_buy);

        //compatibilita grafica
        compatibilita_grafica();
    }

    private void setOnBuyCoinsListener(View view){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a new client on each tap; this library requires enablePendingPurchases
                // before build, and purchase updates go to purchaseUpdateListener.
                billingClient=BillingClient.newBuilder(c).setListener(purchaseUpdateListener).enablePendingPurchases().build();

                billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        // Any setup code other than OK does nothing and shows no message, and a
                        // disconnect is not retried.
                        if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                            List<String> skuList = new ArrayList<> ();
                            // A single product ID, read from a string resource and queried as a
                            // one-time INAPP item.
                            skuList.add(c.getString(R.string.purchaseinapp_unlock_coins));
                            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                            billingClient.querySkuDetailsAsync(params.build(),
                                    new SkuDetailsResponseListener() {
                                        @Override
                                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                                            // Launches one billing flow per returned entry; an
                                            // empty list launches nothing.
                                            for (SkuDetails sku : skuDetailsList) {
                                                Log.d(TAG, sku.getDescription());
                                                BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(sku).build();
                                                int responseCode = billingClient.launchBillingFlow(c, flowParams).getResponseCode();
                                                // 0 is BillingResponseCode.OK, so any other launch
                                                // code shows the try-later toast.
                                                if(responseCode!=0){
                                                    Toast.makeText(c.getApplicationContext(), R.string.trylater, Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        }
                                    });


                        }
                    }
                    @Override
                    public void onBillingServiceDisconnected() {
                    }
                });

            }

        });
    }

    void handlePurchase(Purchase purchase) {
        // Pending or unspecified states return here; coins are granted only once the purchase is
        // PURCHASED.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }
        // Consuming the token lets the same product be bought again, and a successful consume is
        // what triggers the credit below.
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                // Coins are added only after a successful consume; if consuming fails, this
                // callback credits nothing.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    unlockCoins();
                }
            }
        };

        billingClient.consumeAsync(consumeParams, listener);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        }
    }

    private void unlockCoins() {
        // Recomputes the buy label's price from the static level, e.g. 5*20 = 100 added to the
        // saved total, then closes the dialog.
        int coins_price=Costanti_RicompenseCosti.getRewardedCoins(level)*20;
        int newcoins=utility.getCoins()+coins_price;
        utility.saveCoins(newcoins);
        CustomDialogClass_WatchVideo.super.onBackPressed();
    }

    private void compatibilita_grafica(){
        ImageView img_logo=findViewById(R.id.img_logo);
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) img_logo.getLayoutParams();
        // At a width of 1080 this gives 183 px on each side of the logo.
        int marginS = (int)(17.03f * utility.getScreenWidth() / 100);
        marginParams.rightMargin = marginParams.leftMargin = marginS;

        ImageView img_video=findViewById(R.id.img_video);
        int height_img = (int)(12.12f*utility.getScreenWidth() / 100);
        int height_img_max=(int)(5.79f*utility.getScreenHeight() / 100);
        // Uses the same square cap as the rate dialog's icon: the smaller of 12.12% of width and
        // 5.79% of height.
        height_img=Math.min(height_img, height_img_max);
        img_video.getLayoutParams().height=height_img;
        img_video.getLayoutParams().width=height_img;

        ViewGroup.MarginLayoutParams marginParamsTxtDialog = (ViewGroup.MarginLayoutParams) txt_dialog_error.getLayoutParams();
        // The error text is sized even when it is GONE, in which case it takes no space.
        int margintop_txtdialog=(int)(1.72f*utility.getScreenHeight()/100);
        marginParamsTxtDialog.topMargin = margintop_txtdialog;
        // At a height of 1920 and a scaled density of 3, 2.07% gives 39 px, which becomes 13 sp.
        float dimtxt_txtdialog=(int)(2.07f*utility.getScreenHeight()/100)/utility.getScaledDensity();
        txt_dialog_error.setTextSize(dimtxt_txtdialog);

        TextView txt_dialog=findViewById(R.id.txt_dialog);
        dimtxt_txtdialog=(int)(2.07f*utility.getScreenHeight()/100)/utility.getScaledDensity();
        txt_dialog.setTextSize(dimtxt_txtdialog);
        ViewGroup.MarginLayoutParams marginTxtDialog = (ViewGroup.MarginLayoutParams) txt_dialog.getLayoutParams();
        int margin_txtdialog=(int)(2.4f*utility.getScreenWidth()/100);
        margintop_txtdialog=(int)(1.15f*utility.getScreenHeight()/100);
        // setMargins writes all four sides: 2.4% of width left and right, and 1.15% of height top
        // and bottom.
        marginTxtDialog.setMargins(margin_txtdialog,margintop_txtdialog,margin_txtdialog,margintop_txtdialog);

        LinearLayout layo_pulsanti=findViewById(R.id.layo_pulsanti);
        ViewGroup.MarginLayoutParams marginPulsanti = (ViewGroup.MarginLayoutParams) layo_pulsanti.getLayoutParams();
        int margin_pulsanti=(int)(1.15f*utility.getScreenHeight()/100);
        marginPulsanti.bottomMargin = margin_pulsanti;

        int verticaltext_pulsanti=(int)(2.34f*utility.getScreenHeight()/100);
        int hortizontaltext_pulsanti=(int)(6.11f*utility.getScreenWidth()/100);
        float dimtext_pulsanti=(int)(1.63f*utility.getScreenHeight()/100)/utility.getScaledDensity();
        btn_watchvideo.setPadding(hortizontaltext_pulsanti,verticaltext_pulsanti,hortizontaltext_pulsanti,verticaltext_pulsanti);
        btn_watchvideo.setTextSize(dimtext_pulsanti);
        ViewGroup.MarginLayoutParams marginWatchesDialog = (ViewGroup.MarginLayoutParams) btn_watchvideo.getLayoutParams();
        margintop_txtdialog=(int)(0.57f*utility.getScreenHeight()/100);
        marginWatchesDialog.topMargin = margintop_txtdialog;

        //buy coins
        verticaltext_pulsanti=(int)(2.40f*utility.getScreenWidth()/100);
        hortizontaltext_pulsanti=(int)(3.61f*utility.getScreenWidth()/100);
        int hortizontaltext_pulsanti_left=(int)(6.11f*utility.getScreenWidth()/100);
        layout_buy.setPadding(hortizontaltext_pulsanti,verticaltext_pulsanti,hortizontaltext_pulsanti_left,verticaltext_pulsanti);
        height_img = (int)(4.64f*utility.getScreenHeight() / 100);
        height_img_max=(int)(9.72f*utility.getScreenWidth() / 100);
        // At 1080x1920, 4.64% of height is 89 and 9.72% of width is 104, so the buy icon is 89 px
        // square.
        height_img=Math.min(height_img, height_img_max);
        img_buy.getLayoutParams().height=height_img;
        img_buy.getLayoutParams().width=height_img;
        dimtxt_txtdialog=(int)(1.72f*utility.getScreenHeight()/100)/utility.getScaledDensity();
        txt_buy.setTextSize(dimtxt_txtdialog);
        hortizontaltext_pulsanti=(int)(2.46f*utility.getScreenWidth()/100);
        // Only the left padding is set: 2.46% of width, which is 26 px at 1080.
        txt_buy.setPadding(hortizontaltext_pulsanti,0,0,0);
    }
}
