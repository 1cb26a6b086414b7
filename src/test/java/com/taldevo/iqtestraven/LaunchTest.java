/*
 * Follows the app's start under Robolectric. On a first launch, SplashScreen copies the levels
 * database and opens Tutorial. The tutorial pages through to SplashScreen with the loading extra.
 * A later launch reaches MainActivity with the extras it was started with.
 */
package com.taldevo.iqtestraven;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.taldevo.iqtestraven.utils.Costanti;
import com.taldevo.iqtestraven.utils.Costanti_RicompenseCosti;
import com.taldevo.iqtestraven.utils.DatabaseHelperLevels;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The app's start: first launch, the tutorial, and later launches that reach home. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.reset();
    }

    @Test
    public void firstLaunchCopiesTheLevelsAndOpensTheTutorial() throws Exception {
        // On a plain main launch, the levels database does not exist yet. Following splash gives
        // Tutorial, splash finishes, the level count "28" is stored and the database file now
        // exists.
        Activity splash = AppDriver.launch(SplashScreen.class, new Intent(Intent.ACTION_MAIN));
        assertFalse(splash.getDatabasePath(DatabaseHelperLevels.getDbName()).exists());

        Activity tutorial = AppDriver.follow(splash);

        assertTrue(tutorial instanceof Tutorial);
        assertTrue(splash.isFinishing());
        assertEquals("28", splash.getSharedPreferences(Costanti.getMyPreferences(), Context.MODE_PRIVATE)
                .getString(Costanti.getCountLevels(), null));
        assertTrue(splash.getDatabasePath(DatabaseHelperLevels.getDbName()).exists());
    }

    @Test
    public void aLoadingStartWithoutTheLevelsSetsThemUpFirst() throws Exception {
        // The loading extra alone does not skip setup: without the database, splash still creates
        // it and goes to Tutorial.
        Activity splash = AppDriver.launch(SplashScreen.class, new Intent().putExtra("loading", "true"));

        assertTrue(AppDriver.follow(splash) instanceof Tutorial);
        assertTrue(splash.getDatabasePath(DatabaseHelperLevels.getDbName()).exists());
    }

    @Test
    public void tutorialPagesThroughEightPagesAndFinishesHome() {
        // The tutorial has eight pages with one dot each. After a step, the current page's dot is
        // white and the others are transparent white.
        Tutorial tutorial = AppDriver.launch(Tutorial.class, new Intent());
        ViewPager pager = tutorial.findViewById(R.id.viewPager);
        Button next = tutorial.findViewById(R.id.btn_avanti);
        Button back = tutorial.findViewById(R.id.btn_indietro);
        LinearLayout dots = tutorial.findViewById(R.id.mDotLayout);
        assertEquals(8, pager.getAdapter().getCount());
        assertTrue(AppDriver.texts(tutorial).contains(tutorial.getString(R.string.tutorial_1)));

        // From page 1 on, the back button shows with its label, and going back to page 0 hides it.
        next.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(tutorial.getString(R.string.indietro), back.getText().toString());
        assertTrue(back.isShown());
        assertEquals(8, dots.getChildCount());
        assertEquals(tutorial.getColor(R.color.colorWhite), ((TextView) dots.getChildAt(1)).getCurrentTextColor());
        assertEquals(tutorial.getColor(R.color.colorTransparentWhite), ((TextView) dots.getChildAt(0)).getCurrentTextColor());

        back.performClick();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(back.isShown());

        // Seven more taps reach the last page, where the next button reads finish; one more tap
        // ends the tutorial.
        for (int page = 1; page < 8; page++) next.performClick();
        assertEquals(7, pager.getCurrentItem());
        assertEquals(tutorial.getString(R.string.finish), next.getText().toString());
        assertTrue(AppDriver.texts(pager).contains(tutorial.getString(R.string.tutorial_8)));

        next.performClick();
        assertHomeThroughSplash(tutorial);
    }

    @Test
    public void skippingTheTutorialAsksFirst() {
        // Skip asks through an alert, and its positive button starts nothing, so the tutorial
        // stays. Back shows the alert again, and its negative button goes home.
        Tutorial tutorial = AppDriver.launch(Tutorial.class, new Intent());
        tutorial.findViewById(R.id.txt_skip).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(tutorial.getString(R.string.skip_tutorial), shadowOf(ask).getMessage().toString());

        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        assertTrue(shadowOf(tutorial).getNextStartedActivity() == null);

        tutorial.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertHomeThroughSplash(tutorial);
    }

    /**
     * Home is reached by starting SplashScreen again with the loading extra, and the tutorial
     * finishes.
     */
    private static void assertHomeThroughSplash(Tutorial tutorial) {
        Intent home = AppDriver.nextStarted(tutorial);
        assertEquals(SplashScreen.class.getName(), home.getComponent().getClassName());
        assertTrue(home.hasExtra("loading"));
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void laterLaunchReadsTheLevelsAndOpensHome() throws Exception {
        // With no results stored, home is started with level 0, total progress 0 and a groups
        // bundle. It shows "IQ <40", the beginner label after a space, the default coins plus the
        // first daily reward, and three pages.
        MainActivity home = AppDriver.home();

        Intent started = home.getIntent();
        assertEquals(0, started.getIntExtra("level", -1));
        assertEquals(0f, started.getFloatExtra("progresso_totale", -1f), 0f);
        assertNotNull(started.getBundleExtra("listGruppi"));
        assertEquals("IQ <40", ((TextView) home.findViewById(R.id.txt_progress)).getText().toString());
        assertEquals(" " + home.getString(R.string.beginner), ((TextView) home.findViewById(R.id.txt_livello)).getText().toString());
        int coins = Costanti_RicompenseCosti.getDefault_coins() + Costanti_RicompenseCosti.getDailyCoins(0, 1);
        assertEquals("" + coins, ((TextView) home.findViewById(R.id.txt_budget)).getText().toString());
        assertEquals(3, ((ViewPager) home.findViewById(R.id.viewPager)).getAdapter().getCount());
    }
}
