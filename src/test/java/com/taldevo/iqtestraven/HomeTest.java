/*
 * Drives MainActivity through AppDriver.home, which sets up the levels database and follows
 * SplashScreen into home. It then checks the level pages, the level, daily-reward and rate
 * dialogs, the coin offers, purchases and the ranking page's sign-in. Each test writes stored
 * group results and shared preferences before calling home, because home builds its state when it
 * is created. A later call to home creates a fresh home over the same stored data. Dialogs are
 * read through ShadowDialog after the looper runs, and started activities through the home's
 * shadow. The last few tests call the scoring helpers directly with worked values.
 */
package com.taldevo.iqtestraven;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.LeaderboardsClient;
import com.taldevo.iqtestraven.utils.AppPreferences;
import com.taldevo.iqtestraven.utils.Costanti;
import com.taldevo.iqtestraven.utils.Costanti_RicompenseCosti;
import com.taldevo.iqtestraven.utils.CustomDialogClass;
import com.taldevo.iqtestraven.utils.CustomDialogClass_RateApp;
import com.taldevo.iqtestraven.utils.CustomDialogClass_WatchVideo;
import com.taldevo.iqtestraven.utils.CustomDialogClass_WinCoins;
import com.taldevo.iqtestraven.utils.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** The home screen's jobs, through MainActivity as SplashScreen opens it from the levels database. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Coins on a fresh home are the default balance plus the daily reward for level 0 with a
     * one-day streak, which dailyCoinsGrowWithLevelAndStreak pins at 75. Tests that leave the last
     * login unset expect exactly this on their first home.
     */
    private static final int START_COINS = Costanti_RicompenseCosti.getDefault_coins() + Costanti_RicompenseCosti.getDailyCoins(0, 1);

    @Before
    public void setUp() throws Exception {
        // Clears the cached preferences instance and signs out, so a signed-in account or cached
        // preferences do not carry over from one test to the next.
        AppDriver.reset();
    }

    private static ViewPager pager(Activity home) {
        return home.findViewById(R.id.viewPager);
    }

    /** The level page that shows the groups from 4 * index on. */
    static View levelPage(Activity home, int index) {
        // The tag is the prefix "layo_lev1" with the index appended, so index 0 looks up
        // "layo_lev10" and index 1 looks up "layo_lev11". pageOf then climbs to the pager's direct
        // child that holds that view.
        return AppDriver.pageOf(pager(home).findViewWithTag("layo_lev1" + index));
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource id the ImageView's drawable was loaded from, as Robolectric's drawable
     * shadow records it. This lets trophy and lock images be compared with R.drawable ids. An
     * empty trophy has no drawable, so it is checked through getDrawable instead.
     */
    private static int imageOf(View page, int id) {
        return shadowOf(((ImageView) page.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Parses the budget label as a plain integer. It only works while the count shows without the
     * thousands form that aMillionCoinsShowInThousands checks as text.
     */
    private static int coinsShown(Activity home) {
        return Integer.parseInt(text(home.getWindow().getDecorView(), R.id.txt_budget));
    }

    /**
     * Runs the looper first, so that dialogs home posts rather than shows at once are already up.
     * It returns null when no dialog has been shown since the last ShadowDialog.reset.
     */
    private static Dialog latestDialog() {
        AppDriver.idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void homeShowsLevelPagesFromTheStoredResults() throws Exception {
        // Three played groups, whose percentages 90, 74.5 and 61 are expected to earn gold, silver
        // and bronze below. Group 3 stays unplayed, so the first page's fourth card shows "-:-"
        // and no trophy.
        AppDriver.storeResult(0, "90.0", 100);
        AppDriver.storeResult(1, "74.5", 80);
        AppDriver.storeResult(2, "61.0", 70);
        // The saved page "2" makes home open on the pager's third item.
        AppDriver.prefs().edit().putString(Costanti.getPAGE(), "2").commit();
        MainActivity home = AppDriver.home();
        AppDriver.idle();

        assertEquals(2, pager(home).getCurrentItem());
        // Three pages in all, and the greeting lookup shows that the ranking page's views are
        // among them.
        assertEquals(3, pager(home).getAdapter().getCount());
        assertNotNull(pager(home).findViewById(R.id.text_greeting));

        View first = levelPage(home, 0);
        assertEquals("Test 1", text(first, R.id.txt_gruppo1));
        assertEquals("90.0%", text(first, R.id.txt_percentage1));
        // The 100 seconds stored for group 0 show as minutes and seconds: 1 minute 40 gives
        // "01:40".
        assertEquals("01:40", text(first, R.id.txt_tempo1));
        assertEquals("-:-", text(first, R.id.txt_tempo4));
        assertEquals(R.drawable.trofeo_oro, imageOf(first, R.id.image_trophy1));
        assertEquals(R.drawable.trofeo_argento, imageOf(first, R.id.image_trophy2));
        assertEquals(R.drawable.trofeo_bronzo, imageOf(first, R.id.image_trophy3));
        assertNull(((ImageView) first.findViewById(R.id.image_trophy4)).getDrawable());
        assertFalse(first.findViewById(R.id.view_unlock).isShown());

        // The second level page is locked: its cover shows the IQ to reach, a lock replaces the
        // chrono, and the percentage is empty.
        View locked = levelPage(home, 1);
        assertTrue(locked.findViewById(R.id.view_unlock).isShown());
        assertEquals("Reach IQ 80", text(locked, R.id.txt_raggiungi_percentage));
        assertEquals(R.drawable.locked, imageOf(locked, R.id.image_chrono1));
        assertEquals("", text(locked, R.id.txt_percentage1));

        // A card on a locked page starts nothing.
        locked.findViewById(R.id.cardview1).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());

        // The level icon brings the pager back to its first page.
        home.findViewById(R.id.img_level).performClick();
        assertEquals(0, pager(home).getCurrentItem());
    }

    @Test
    public void aNewLevelIsSavedAndAnnounced() throws Exception {
        // Four groups at 75% are enough for home to save level "1". It also shows the level dialog
        // with the average label in quotes and the first group image, and shows IQ 81.
        for (int gruppo = 0; gruppo < 4; gruppo++) AppDriver.storeResult(gruppo, "75", 60);
        MainActivity home = AppDriver.home();

        assertEquals("1", AppDriver.prefs().getString(Costanti.getLEVEL(), null));
        Dialog dialog = latestDialog();
        assertTrue(dialog instanceof CustomDialogClass);
        assertTrue(AppDriver.texts(dialog).contains("\"" + home.getString(R.string.average) + "\""));
        assertEquals(R.drawable.group1, imageOf(dialog.getWindow().getDecorView(), R.id.img_level));
        assertEquals("IQ 81", text(home.getWindow().getDecorView(), R.id.txt_progress));

        // Once the level is saved, a second home announces nothing. The reset means a null dialog
        // shows that none appeared this time.
        ShadowDialog.reset();
        AppDriver.home();
        assertNull(latestDialog());
    }

    @Test
    public void theDailyRewardGrowsWithTheStreakAndRestartsAfterAGap() throws Exception {
        // The first home adds the one-day reward and shows it in a WinCoins dialog with a streak
        // of 1.
        MainActivity home = AppDriver.home();
        assertEquals(START_COINS, coinsShown(home));
        Dialog daily = latestDialog();
        assertTrue(daily instanceof CustomDialogClass_WinCoins);
        assertEquals("1", text(daily.getWindow().getDecorView(), R.id.txt_consecutivedays));

        // A second home on the same day adds nothing and shows no dialog.
        ShadowDialog.reset();
        assertEquals(START_COINS, coinsShown(AppDriver.home()));
        assertNull(latestDialog());

        // A last login yesterday with a streak of 2 raises the streak to 3 and adds 115 coins.
        lastLogDaysAgo(1, 2);
        assertEquals(START_COINS + 115, coinsShown(AppDriver.home()));
        assertEquals(3, AppDriver.prefs().getInt(Costanti.getPrefConsecutiveDays(), 0));

        // A three-day gap restarts the streak at 1, and the reward falls back to the one-day 75.
        lastLogDaysAgo(3, 5);
        assertEquals(START_COINS + 115 + 75, coinsShown(AppDriver.home()));
        assertEquals(1, AppDriver.prefs().getInt(Costanti.getPrefConsecutiveDays(), 0));
    }

    @Test
    public void aFirstLoginWithProgressKeepsTheDayForTheNextReward() throws Exception {
        // With a played group already stored, the first home adds no daily reward and shows only
        // the default coins. It still records today as the last login, so that the next day's
        // reward can count from it.
        AppDriver.storeResult(0, "100", 60);
        MainActivity home = AppDriver.home();
        assertEquals(Costanti_RicompenseCosti.getDefault_coins(), coinsShown(home));
        Calendar today = Calendar.getInstance();
        assertEquals(today.get(Calendar.YEAR), AppDriver.prefs().getInt(Costanti.getLastlogYear(), 0));
        assertEquals(today.get(Calendar.DATE), AppDriver.prefs().getInt(Costanti.getLastlogDay(), 0));
    }

    /**
     * Writes a last login the given number of days back, with its streak. Calendar months start at
     * 0, so one is added to store the month as 1 to 12.
     */
    private static void lastLogDaysAgo(int days, int streak) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -days);
        AppDriver.prefs().edit()
                .putInt(Costanti.getLastlogYear(), day.get(Calendar.YEAR))
                .putInt(Costanti.getLastlogMonth(), day.get(Calendar.MONTH) + 1)
                .putInt(Costanti.getLastlogDay(), day.get(Calendar.DATE))
                .putInt(Costanti.getPrefConsecutiveDays(), streak).commit();
    }

    @Test
    public void theRatePromptComesAtTheTenthLaunch() throws Exception {
        // Two played groups and a stored launch count of 10 make this home show the rate dialog.
        AppDriver.storeResult(0, "100", 60);
        AppDriver.storeResult(1, "100", 60);
        AppDriver.prefs().edit().putInt(Costanti.getPrefLaunchCount(), 10).commit();
        MainActivity home = AppDriver.home();
        Dialog rate = latestDialog();
        assertTrue(rate instanceof CustomDialogClass_RateApp);

        // The later button sets the launch count back to 0.
        rate.findViewById(R.id.txt_later).performClick();
        assertEquals(0, AppPreferences.getInstance(home).getLaunchCount());

        // The feedback button starts a chooser that wraps an email intent addressed to the app's
        // contact address.
        rate.findViewById(R.id.btn_feedback).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Costanti.getOnebitEmail(), email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // The rate button opens the market URI and clears the app-rate flag.
        rate.findViewById(R.id.btn_rate).performClick();
        assertEquals("market://details?id=com.taldevo.iqtestraven", shadowOf(home).getNextStartedActivity().getDataString());
        assertFalse(AppPreferences.getInstance(home).getAppRate());

        // A device with a browser and no store app opens the store's web page.
        String web = "https://play.google.com/store/apps/details?id=com.taldevo.iqtestraven";
        // Registers a browser only for the web URL. With checkActivities on, Robolectric fails any
        // start whose intent no activity resolves. The market intent therefore fails, and the app
        // has to fall back to the web page.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Browser";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(home.getApplication()).checkActivities(true);
        rate.findViewById(R.id.btn_rate).performClick();
        assertEquals(web, shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void aVideoEarnsCoinsAndOffersAnother() throws Exception {
        // Tapping the budget offers a video, and watching it credits the level-0 rewarded amount.
        // The credit comes while the looper runs, so the test waits for it, then expects a
        // WinCoins dialog that announces it.
        MainActivity home = AppDriver.home();
        AppDriver.idle();
        home.findViewById(R.id.txt_budget).performClick();
        Dialog offer = latestDialog();
        assertTrue(offer instanceof CustomDialogClass_WatchVideo);

        offer.findViewById(R.id.btn_watchvideo).performClick();
        int reward = Costanti_RicompenseCosti.getRewardedCoins(0);
        AppDriver.waitUntil(() -> coinsShown(home) == START_COINS + reward);
        Dialog won = latestDialog();
        assertTrue(won instanceof CustomDialogClass_WinCoins);
        assertTrue(AppDriver.texts(won).contains(reward + " " + home.getString(R.string.win_tot)));

        // The more-coins button starts another video. The 3.5-second clock step lets a delayed
        // start fall due before the second reward is awaited.
        won.findViewById(R.id.btn_morecoins).performClick();
        AppDriver.idleFor(3500);
        AppDriver.waitUntil(() -> coinsShown(home) == START_COINS + 2 * reward);
    }

    @Test
    public void withoutNetworkNoVideoIsOffered() throws Exception {
        // With no active network, the watch button only shows the no-video toast, and the coins
        // stay at START_COINS.
        shadowOf((ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity home = AppDriver.home();
        home.findViewById(R.id.img_coins).performClick();
        latestDialog().findViewById(R.id.btn_watchvideo).performClick();
        AppDriver.idle();
        assertEquals(home.getString(R.string.nessun_video_admob), ShadowToast.getTextOfLatestToast());
        assertEquals(START_COINS, Utility.getCoins());
    }

    @Test
    public void coinsAreCreditedOnlyForAPurchaseThatGoesThrough() throws Exception {
        // The first buy is not approved, so the coins stay unchanged. The looper runs twice so
        // that work posted during the first run also finishes.
        MainActivity home = AppDriver.home();
        home.findViewById(R.id.txt_budget).performClick();
        Dialog offer = latestDialog();
        offer.findViewById(R.id.layout_buy).performClick();
        AppDriver.idle();
        AppDriver.idle();
        assertEquals(START_COINS, Utility.getCoins());

        // approveNextPurchase lets the next purchase go through. The txt_buy pack is worth 20
        // level-0 video rewards.
        BillingClient.approveNextPurchase();
        offer.findViewById(R.id.txt_buy).performClick();
        int bought = 20 * Costanti_RicompenseCosti.getRewardedCoins(0);
        AppDriver.waitUntil(() -> coinsShown(home) == START_COINS + bought);
    }

    @Test
    public void aLockedPageOpensOnlyWhenItsPurchaseGoesThrough() throws Exception {
        // An unapproved buy on the locked second page stores no unlock and starts nothing.
        MainActivity home = AppDriver.home();
        AppDriver.idle();
        levelPage(home, 1).findViewById(R.id.layout_buy).performClick();
        AppDriver.idle();
        AppDriver.idle();
        assertEquals("", AppDriver.prefs().getString(Costanti.getUnlockLevels(), ""));
        assertNull(shadowOf(home).getNextStartedActivity());

        // After approval, home starts one activity, which in turn starts home again. Following
        // both yields the reloaded home, which has stored unlock "1;", gained a fourth page and
        // shows page 1 unlocked.
        BillingClient.approveNextPurchase();
        levelPage(home, 1).findViewById(R.id.img_buy).performClick();
        Activity reloaded = AppDriver.follow(AppDriver.follow(home));
        AppDriver.idle();

        assertEquals("1;", AppDriver.prefs().getString(Costanti.getUnlockLevels(), ""));
        assertEquals(4, pager(reloaded).getAdapter().getCount());
        assertFalse(levelPage(reloaded, 1).findViewById(R.id.view_unlock).isShown());
    }

    @Test
    public void theRankingSignsInSubmitsTheIqAndSignsOut() throws Exception {
        // Four groups at 80%, with 81 saved as the last submitted IQ. While signed out, the
        // greeting is the signed-out text and the leaderboard button is disabled.
        for (int gruppo = 0; gruppo < 4; gruppo++) AppDriver.storeResult(gruppo, "80", 60);
        AppDriver.prefs().edit().putFloat(Costanti.getLastSavedProgress(), 81f).commit();
        MainActivity home = AppDriver.home();
        AppDriver.idle();
        View ranking = pager(home);
        assertEquals(home.getString(R.string.signed_out_greeting), text(ranking, R.id.text_greeting));
        assertFalse(ranking.findViewById(R.id.show_leaderboards_button).isEnabled());

        // The sign-in result carries an account name, which the greeting then shows. The
        // leaderboard button is enabled and the sign-out bar appears.
        ranking.findViewById(R.id.sign_in_button).performClick();
        Intent signIn = shadowOf(home).getNextStartedActivity();
        shadowOf(home).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT_NAME, "Ada"));
        AppDriver.idle();
        assertEquals("Hello, Ada", text(ranking, R.id.text_greeting));
        assertTrue(ranking.findViewById(R.id.show_leaderboards_button).isEnabled());
        assertTrue(ranking.findViewById(R.id.sign_out_bar).isShown());

        // The next start signs in silently and submits the IQ (83) that beats the saved one (81).
        home = AppDriver.home();
        AppDriver.idle();
        assertEquals(83f, AppDriver.prefs().getFloat(Costanti.getLastSavedProgress(), 0), 0f);
        // The leaderboard intent carries the main board id and the submitted best score.
        pager(home).findViewById(R.id.show_leaderboards_button).performClick();
        AppDriver.idle();
        Intent board = shadowOf(home).getNextStartedActivity();
        assertEquals(home.getString(R.string.leaderboard_main), board.getStringExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID));
        assertEquals(83L, board.getLongExtra(LeaderboardsClient.EXTRA_BEST_SCORE, 0));

        // Signing out brings back the signed-out greeting and the sign-in bar.
        pager(home).findViewById(R.id.sign_out_button).performClick();
        AppDriver.idle();
        assertEquals(home.getString(R.string.signed_out_greeting), text(pager(home), R.id.text_greeting));
        assertTrue(pager(home).findViewById(R.id.sign_in_bar).isShown());
    }

    @Test
    public void aFailedSignInSaysSo() throws Exception {
        // A cancelled sign-in result shows the other-error message in an alert and keeps the
        // sign-in bar.
        MainActivity home = AppDriver.home();
        AppDriver.idle();
        pager(home).findViewById(R.id.sign_in_button).performClick();
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_CANCELED, new Intent());
        AppDriver.idle();
        assertEquals(home.getString(R.string.signin_other_error),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(pager(home).findViewById(R.id.sign_in_bar).isShown());
    }

    @Test
    public void aPausedHomeLeavesCoinChangesAlone() throws Exception {
        // On a paused home, a coin rise of one video reward shows no dialog. A resumed home shows
        // WinCoins for the same rise, as the million-coins test checks.
        MainActivity home = AppDriver.home();
        ShadowDialog.reset();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        Utility.saveCoins(Utility.getCoins() + Costanti_RicompenseCosti.getRewardedCoins(0));
        assertNull(latestDialog());
    }

    @Test
    public void percentagesMapToIqBands() {
        // Each pair is a percentage and the IQ that percentage_to_qi must return for it: for
        // example, 21% gives 110 and 100% gives 186.
        int[][] bands = {{0, 40}, {5, 60}, {10, 80}, {21, 110}, {32, 120}, {42, 130}, {53, 140}, {64, 150}, {75, 161}, {100, 186}};
        for (int[] band : bands) assertEquals("at " + band[0] + "%", band[1], Utility.percentage_to_qi(band[0]));
    }

    @Test
    public void dailyCoinsGrowWithLevelAndStreak() {
        // getDailyCoins takes a level and a streak. At level 6, thirty days give the same 1650 as
        // eight. At level 7, three days give 50. A streak of 0 has a multiplier of 1.
        assertEquals(75, Costanti_RicompenseCosti.getDailyCoins(0, 1));
        assertEquals(95, Costanti_RicompenseCosti.getDailyCoins(0, 2));
        assertEquals(250, Costanti_RicompenseCosti.getDailyCoins(1, 7));
        assertEquals(1650, Costanti_RicompenseCosti.getDailyCoins(6, 8));
        assertEquals(1650, Costanti_RicompenseCosti.getDailyCoins(6, 30));
        assertEquals(50, Costanti_RicompenseCosti.getDailyCoins(7, 3));
        assertEquals(1.0f, Costanti_RicompenseCosti.calcolaMoltiplicatoreGiorni(0), 0f);
    }

    @Test
    public void aMillionCoinsShowInThousandsAndAVideoRewardIsStillSeen() throws Exception {
        // A last login of today means no daily reward is added to the stored 1,234,567. The label
        // shows thousands with the decimal cut, not rounded, so 1234.567 becomes "1234.5k".
        lastLogDaysAgo(0, 1);
        AppDriver.prefs().edit().putInt(Costanti.getCOINS(), 1_234_567).commit();
        MainActivity home = AppDriver.home();
        assertEquals("1234.5k", text(home.getWindow().getDecorView(), R.id.txt_budget));

        // A rise of one video reward from a million still shows the WinCoins dialog.
        Utility.saveCoins(1_000_000);
        assertEquals("1000.0k", text(home.getWindow().getDecorView(), R.id.txt_budget));
        Utility.saveCoins(1_000_000 + Costanti_RicompenseCosti.getRewardedCoins(0));
        assertTrue(latestDialog() instanceof CustomDialogClass_WinCoins);
    }

    @Test
    public void pagesOpenWithProgressOrAWholeUnlockToken() throws Exception {
        // Eight groups at 100% give five pages, and home's starting intent carries level 2.
        for (int gruppo = 0; gruppo < 8; gruppo++) AppDriver.storeResult(gruppo, "100", 60);
        MainActivity home = AppDriver.home();
        assertEquals(5, pager(home).getAdapter().getCount());
        assertEquals(2, home.getIntent().getIntExtra("level", -1));

        // With the same eight groups at 0%, the unlock string "11;" alone leaves three pages.
        // Adding "1;" gives four.
        AppDriver.reset();
        for (int gruppo = 0; gruppo < 8; gruppo++) AppDriver.storeResult(gruppo, "0", 0);
        AppDriver.prefs().edit().putString(Costanti.getUnlockLevels(), "11;").commit();
        assertEquals(3, pager(AppDriver.home()).getAdapter().getCount());
        AppDriver.prefs().edit().putString(Costanti.getUnlockLevels(), "11;1;").commit();
        assertEquals(4, pager(AppDriver.home()).getAdapter().getCount());
    }
}
