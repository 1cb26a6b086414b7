/*
 * Drives a level end to end under Robolectric. A tap on a home card starts CreaMatrice,
 * CreaMatrice's started Intent opens ViewPagerQuiz, and submitting, timing out or leaving the quiz
 * starts the next screen. quiz() keeps the quiz Intent in quizIntent so that later checks, here
 * and in ResultTest, can read the generated Raven list back through ravens(). radio() finds an
 * answer button by its tag and background() reads its flat colour, which is how the aid tests see
 * which answers were greyed or marked.
 */
package com.taldevo.iqtestraven;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.taldevo.iqtestraven.object.Raven;
import com.taldevo.iqtestraven.utils.Costanti_RicompenseCosti;
import com.taldevo.iqtestraven.utils.CustomDialogClass_Buy_Aid;
import com.taldevo.iqtestraven.utils.CustomDialogClass_WinCoins;
import com.taldevo.iqtestraven.utils.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/** A level played from a card on a home level page through CreaMatrice, ViewPagerQuiz and Soluzione. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {

    /**
     * Background colours that the aid tests compare answers against: GREY on the answers an aid
     * has ruled out, DARK on the answer the last aid marks as chosen.
     */
    private static final int GREY = 0xFFBDBDBD;
    private static final int DARK = 0xFF002D56;

    /**
     * Null until quiz() runs. ResultTest calls quiz() on its own PlayTest instance and then reads
     * this field.
     */
    Intent quizIntent;

    @Before
    public void setUp() throws Exception {
        // Called before every test, so each test's coin and preference checks start from the state
        // AppDriver.reset() leaves.
        AppDriver.reset();
    }

    /** Taps the first card of the first level page and follows the app to the quiz. */
    ViewPagerQuiz quiz() throws Exception {
        // The home screen is idled before its level pages are searched for the card. ResultTest
        // relies on cardview1 of page 0 leading to group 0, whose stored result and gold reward it
        // checks.
        MainActivity home = AppDriver.home();
        AppDriver.idle();
        HomeTest.levelPage(home, 0).findViewById(R.id.cardview1).performClick();
        // follow() returns the activity that the home screen started, and the instanceof check
        // fails early if the card opened anything else.
        Activity crea = AppDriver.follow(home);
        assertTrue(crea instanceof CreaMatrice);
        // The quiz is launched with CreaMatrice's own outgoing Intent, so the group, timer and
        // Raven list are exactly those the creation screen computed.
        quizIntent = AppDriver.nextStarted(crea);
        return (ViewPagerQuiz) AppDriver.launch(ViewPagerQuiz.class, quizIntent);
    }

    /**
     * The puzzle list travels as a Serializable under "listaRaven", inside a Bundle extra that has
     * the same key. The cast is unchecked because getSerializable returns a plain Serializable.
     */
    @SuppressWarnings("unchecked")
    static ArrayList<Raven> ravens(Intent intent) {
        return (ArrayList<Raven>) intent.getBundleExtra("listaRaven").getSerializable("listaRaven");
    }

    /**
     * Callers pass a zero-based answer, but tags use a one-based number: page 0 with answer 1
     * looks for "radio02". The search runs over the whole pager, so it finds only pages that are
     * currently attached.
     */
    static RadioButton radio(Activity quiz, int page, int answer) {
        return quiz.findViewById(R.id.viewPager).findViewWithTag("radio" + page + (answer + 1));
    }

    /**
     * Yields 0 for a missing or non-colour background, so an unstyled answer never equals GREY or
     * DARK.
     */
    private static int background(View view) {
        return view.getBackground() instanceof ColorDrawable ? ((ColorDrawable) view.getBackground()).getColor() : 0;
    }

    @Test
    public void aCardBuildsTheGroupsPuzzlesAndOpensTheQuiz() throws Exception {
        MainActivity home = AppDriver.home();
        AppDriver.idle();
        // The second card of page 0 stores "1" under "page" in preferences, and its quiz carries
        // group 1, as checked below.
        HomeTest.levelPage(home, 0).findViewById(R.id.cardview2).performClick();
        assertEquals("1", AppDriver.prefs().getString("page", null));
        // CreaMatrice is built here with a controller, not through follow(), so that the test can
        // destroy it later.
        ActivityController<CreaMatrice> creation = Robolectric.buildActivity(CreaMatrice.class, AppDriver.nextStarted(home)).setup();
        CreaMatrice crea = creation.get();

        String shown = AppDriver.texts(crea);
        assertTrue(shown.contains(crea.getString(R.string.crea_matrice)));
        // Besides the creation title, the screen shows at least one of the losapevi strings.
        assertTrue(Arrays.stream(crea.getResources().getStringArray(R.array.losapevi)).anyMatch(shown::contains));

        Intent quiz = AppDriver.nextStarted(crea);
        assertEquals(ViewPagerQuiz.class.getName(), quiz.getComponent().getClassName());
        // Once destroyed, the finished screen's loading title changes no more.
        creation.pause().stop().destroy();
        // The title is read after destroy and again 1.5 s later. A timer still writing to the
        // destroyed screen would change the text between the two reads.
        TextView title = crea.findViewById(R.id.txt_matrixcreation);
        String titleShown = title.getText().toString();
        AppDriver.idleFor(1500);
        assertEquals(titleShown, title.getText().toString());
        assertEquals(1, quiz.getIntExtra("gruppo", -1));
        // The timer, the gold reward and the question count for group 1 all come from
        // Costanti_RicompenseCosti, so changing those tables changes what the quiz receives.
        assertEquals(Costanti_RicompenseCosti.setTempo(1), quiz.getIntExtra("tempo_cronometro", -1));
        assertEquals(Costanti_RicompenseCosti.setCoinOro(1), quiz.getIntExtra("coin_oro", -1));
        ArrayList<Raven> ravens = ravens(quiz);
        assertEquals(Costanti_RicompenseCosti.setNumeroDomande(1), ravens.size());
        // Every group 1 puzzle is an image puzzle, and none has been answered yet. -1 means
        // unanswered; once the player picks, the field holds the zero-based answer, as the quiz
        // test shows with 2.
        for (Raven raven : ravens) {
            assertEquals("immagini", raven.getModalita());
            assertEquals(-1, raven.getSoluzione_data());
        }
    }

    @Test
    public void theQuizShowsEachPuzzleKeepsAnswersAndSubmits() throws Exception {
        ViewPagerQuiz quiz = quiz();
        AppDriver.idle();
        ViewPager pager = quiz.findViewById(R.id.viewPager);
        TextView count = quiz.findViewById(R.id.txt_risposte);
        int questions = ravens(quizIntent).size();
        // The pager has one page per puzzle, and the counter reads current/total.
        assertEquals(questions, pager.getAdapter().getCount());
        assertEquals("1/" + questions, count.getText().toString());
        // The 600-second countdown already shows 09:59 after the first idle.
        assertEquals("09:59", ((TextView) quiz.findViewById(R.id.chronometer)).getText().toString());
        View page = pager.getChildAt(0);
        // Each page holds nine matrix cells and four answer cells.
        assertEquals(9, ((GridView) page.findViewById(R.id.gridview_matrici)).getChildCount());
        assertEquals(4, ((GridView) page.findViewById(R.id.gridview_soluzioni)).getChildCount());

        View cell = ((GridView) page.findViewById(R.id.gridview_matrici)).getChildAt(0).findViewById(R.id.image_view);
        // Holding a cell down for 600 ms opens the zoom header with the enlarged image, and a
        // click on that header closes it again.
        AppDriver.press(cell, MotionEvent.ACTION_DOWN);
        AppDriver.idleFor(600);
        assertTrue(quiz.findViewById(R.id.layout_testata).isShown());
        assertTrue(quiz.findViewById(R.id.zoom_image).isShown());
        quiz.findViewById(R.id.layout_testata).performClick();
        assertFalse(quiz.findViewById(R.id.layout_testata).isShown());

        // A press that the pager takes over for a swipe, on a puzzle cell or an answer, opens no zoom.
        View answer = ((GridView) page.findViewById(R.id.gridview_soluzioni)).getChildAt(0).findViewById(R.id.image_view);
        for (View pressed : new View[]{cell, answer}) {
            AppDriver.press(pressed, MotionEvent.ACTION_DOWN);
            // ACTION_CANCEL is what a view receives when a parent takes over the gesture. After
            // it, the pending long-press delay must not open the zoom.
            AppDriver.press(pressed, MotionEvent.ACTION_CANCEL);
            AppDriver.idleFor(600);
            assertFalse(quiz.findViewById(R.id.layout_testata).isShown());
        }

        // Picking answer 2 after answer 1 unchecks answer 1, so a page's buttons act as one group.
        radio(quiz, 0, 1).performClick();
        radio(quiz, 0, 2).performClick();
        assertTrue(radio(quiz, 0, 2).isChecked());
        assertFalse(radio(quiz, 0, 1).isChecked());
        quiz.findViewById(R.id.img_next).performClick();
        AppDriver.idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/" + questions, count.getText().toString());
        // Back on page 0, answer 2 is still checked, so a choice survives a page change.
        quiz.findViewById(R.id.img_back).performClick();
        AppDriver.idle();
        assertTrue(radio(quiz, 0, 2).isChecked());

        // The idles since the quiz began add up: 600 + 2 × 600 + 63 800 ms gives the 65.6 s stated
        // below.
        AppDriver.idleFor(63_800);
        // 65.6 s have gone on the clock since the quiz began: the chronometer shows 08:54 left.
        quiz.findViewById(R.id.btn_submit).performClick();
        AlertDialog missing = ShadowAlertDialog.getLatestAlertDialog();
        // Only page 0 has an answer, so the warning names questions - 1 unanswered. The spaces on
        // both sides match that count as a whole number.
        assertTrue(shadowOf(missing).getMessage().toString().contains(" " + (questions - 1) + " "));
        missing.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Intent result = AppDriver.nextStarted(quiz);
        assertEquals(Soluzione.class.getName(), result.getComponent().getClassName());
        // The chosen answer 2 arrives inside the Raven, and 65.6 s arrives as 66 elapsed seconds.
        assertEquals(2, ravens(result).get(0).getSoluzione_data());
        assertEquals(66, result.getIntExtra("tempo", -1));

        // Once the quiz has been submitted, letting the full ten minutes run must start nothing
        // more. In particular, the countdown must not open Soluzione a second time.
        AppDriver.idleFor(600_000);
        assertNull(shadowOf(quiz).getNextStartedActivity());
    }

    @Test
    public void theCountdownEndsTheQuiz() throws Exception {
        ViewPagerQuiz quiz = quiz();
        // With no answers given, letting all 600 s pass starts Soluzione on its own, with 600 as
        // the elapsed time.
        AppDriver.idleFor(600_000);
        Intent result = AppDriver.nextStarted(quiz);
        assertEquals(Soluzione.class.getName(), result.getComponent().getClassName());
        assertEquals(600, result.getIntExtra("tempo", -1));
    }

    @Test
    public void leavingTheQuizGoesHomeWithoutAResult() throws Exception {
        ViewPagerQuiz quiz = quiz();
        // Back asks with the esci message. Its negative button goes to SplashScreen, after which
        // the countdown must open no Soluzione.
        quiz.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(quiz.getString(R.string.esci), shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Intent home = AppDriver.nextStarted(quiz);
        assertEquals(SplashScreen.class.getName(), home.getComponent().getClassName());

        AppDriver.idleFor(600_000);
        assertNull(shadowOf(quiz).getNextStartedActivity());
    }

    @Test
    public void aidsAreBoughtWithCoinsOncePerPage() throws Exception {
        ViewPagerQuiz quiz = quiz();
        AppDriver.idle();
        // The zero-based index of the right answer, the same index that radio() takes.
        int right = ravens(quizIntent).get(0).getCella_soluzione();
        int coins = Utility.getCoins();

        // With enough coins, btn_watchvideo in the buy dialog takes setCostoAiuto2(0) coins at
        // once.
        quiz.findViewById(R.id.img_aiuto2).performClick();
        Dialog buy = ShadowDialog.getLatestDialog();
        assertTrue(buy instanceof CustomDialogClass_Buy_Aid);
        buy.findViewById(R.id.btn_watchvideo).performClick();
        coins -= Costanti_RicompenseCosti.setCostoAiuto2(0);
        assertEquals(coins, Utility.getCoins());
        int greyed = 0;
        // This aid greys exactly two of the four answers, and never the right one.
        for (int answer = 0; answer < 4; answer++) if (background(radio(quiz, 0, answer)) == GREY) greyed++;
        assertEquals(2, greyed);
        assertNotEquals(GREY, background(radio(quiz, 0, right)));

        // Clearing the last dialog lets the null check show that a second tap on the same page
        // opens no dialog.
        ShadowDialog.reset();
        quiz.findViewById(R.id.img_aiuto2).performClick();
        assertNull(ShadowDialog.getLatestDialog());

        // The third aid costs setCostoAiuto3(0). It checks the right answer, gives it the DARK
        // background and records it in the Raven, just as a player's own choice would be recorded.
        quiz.findViewById(R.id.img_aiuto3).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_watchvideo).performClick();
        assertEquals(coins - Costanti_RicompenseCosti.setCostoAiuto3(0), Utility.getCoins());
        assertTrue(radio(quiz, 0, right).isChecked());
        assertEquals(DARK, background(radio(quiz, 0, right)));
        assertEquals(right, ravens(quizIntent).get(0).getSoluzione_data());
    }

    @Test
    public void withoutEnoughCoinsAnAidOffersAVideo() throws Exception {
        ViewPagerQuiz quiz = quiz();
        AppDriver.idle();
        // With only 10 coins the third aid cannot be paid for, so the dialog offers a video and
        // hides btn_home.
        Utility.saveCoins(10);
        quiz.findViewById(R.id.img_aiuto3).performClick();
        Dialog buy = ShadowDialog.getLatestDialog();
        assertTrue(buy.findViewById(R.id.layo_watchvideo).isShown());
        assertFalse(buy.findViewById(R.id.btn_home).isShown());

        // Tapping layout_buy leaves the 10 coins unchanged.
        buy.findViewById(R.id.layout_buy).performClick();
        AppDriver.idle();
        AppDriver.idle();
        assertEquals(10, Utility.getCoins());

        buy.findViewById(R.id.btn_watchvideo).performClick();
        int reward = Costanti_RicompenseCosti.getRewardedCoins(0);
        // The reward arrives later, so the test polls until the coins reach 10 +
        // getRewardedCoins(0). By then a CustomDialogClass_WinCoins is showing.
        AppDriver.waitUntil(() -> Utility.getCoins() == 10 + reward);
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomDialogClass_WinCoins);
        // The aid was never paid for, so answers 0 and 1 are not both checked.
        assertFalse(radio(quiz, 0, 0).isChecked() && radio(quiz, 0, 1).isChecked());
    }
}
