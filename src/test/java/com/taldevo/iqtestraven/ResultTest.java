/*
 * Checks Soluzione: its percentage, verdict, trophy and coin reward, and the best result per group
 * that it stores in the level database, which stored() reads back. One test plays a real quiz
 * through PlayTest's helpers and follows the app back home. The other tests build Soluzione's
 * Intent by hand with score(), choosing which of ten questions are missed and which one carries
 * the bonus flag.
 */
package com.taldevo.iqtestraven;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.taldevo.iqtestraven.object.Raven;
import com.taldevo.iqtestraven.utils.Costanti;
import com.taldevo.iqtestraven.utils.Costanti_RicompenseCosti;
import com.taldevo.iqtestraven.utils.DatabaseHelperLevels;
import com.taldevo.iqtestraven.utils.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Soluzione scores a played quiz, rewards it and keeps the best result of the group. */
@RunWith(RobolectricTestRunner.class)
public class ResultTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.reset();
        // The level database is created before each test, because results are written to it and
        // read back from it.
        new DatabaseHelperLevels(RuntimeEnvironment.getApplication()).createDataBase();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int trophy(Activity activity) {
        ImageView image = activity.findViewById(R.id.image_trophy);
        // Returns 0 when no trophy is shown, otherwise the drawable resource the trophy was made
        // from, for comparison with R.drawable.trofeo_*.
        return image.getDrawable() == null ? 0 : shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private static String stored(int gruppo) {
        DatabaseHelperLevels levels = new DatabaseHelperLevels(RuntimeEnvironment.getApplication());
        levels.open();
        Cursor cursor = levels.getGruppo(gruppo);
        cursor.moveToFirst();
        // Returns "percentage/time", such as "86.96/100". moveToFirst assumes the group already
        // has a row.
        String result = cursor.getString(cursor.getColumnIndex("percentuale")) + "/" + cursor.getString(cursor.getColumnIndex("tempo"));
        cursor.close();
        levels.close();
        return result;
    }

    @Test
    public void aPerfectQuizIsScoredRewardedSavedAndShownAtHome() throws Exception {
        // The counter is set to 2 so that the test can see Soluzione put it back to 0.
        AppDriver.prefs().edit().putInt(Costanti.getCountAdmob(), 2).commit();
        PlayTest play = new PlayTest();
        ViewPagerQuiz quiz = play.quiz();
        AppDriver.idle();
        ViewPager pager = quiz.findViewById(R.id.viewPager);
        List<Raven> ravens = PlayTest.ravens(play.quizIntent);
        // Each page is made current and idled before its radio is clicked, since radio() only
        // finds pages that are attached.
        for (int page = 0; page < ravens.size(); page++) {
            pager.setCurrentItem(page);
            AppDriver.idle();
            PlayTest.radio(quiz, page, ravens.get(page).getCella_soluzione()).performClick();
        }
        int coins = Utility.getCoins();
        quiz.findViewById(R.id.btn_submit).performClick();
        // Soluzione is launched with the Intent the quiz started, then idled 2.5 s so that its
        // texts are filled in before they are read.
        Activity result = AppDriver.launch(Soluzione.class, AppDriver.nextStarted(quiz));
        AppDriver.idleFor(2500);

        assertEquals("100%", text(result, R.id.txt_percentage_corrette));
        assertEquals("0%", text(result, R.id.txt_percentage_errate));
        assertEquals(result.getString(R.string.livello_superato), text(result, R.id.txt_risultato));
        assertEquals(R.drawable.trofeo_oro, trophy(result));
        assertEquals(result.getString(R.string.beginner), text(result, R.id.txt_livello));
        int gold = Costanti_RicompenseCosti.setCoinOro(0);
        assertEquals("" + gold, text(result, R.id.txt_coins));
        assertEquals(coins + gold, Utility.getCoins());
        assertEquals(0, AppDriver.prefs().getInt(Costanti.getCountAdmob(), -1));
        String time = text(result, R.id.txt_tempo);
        // The stored time is the shown mm:ss in seconds, so 01:05 is stored as 65.
        assertEquals("100/" + (Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(3))), stored(0));

        result.findViewById(R.id.btn_avanti).performClick();
        // Two follows lead from Soluzione back to the home screen. Its first card then shows
        // 100.0%, the same time and a gold trophy.
        Activity home = AppDriver.follow(AppDriver.follow(result));
        AppDriver.idle();
        View page = HomeTest.levelPage(home, 0);
        assertEquals("100.0%", ((TextView) page.findViewById(R.id.txt_percentage1)).getText().toString());
        assertEquals(time, ((TextView) page.findViewById(R.id.txt_tempo1)).getText().toString());
        assertEquals(R.drawable.trofeo_oro, shadowOf(((ImageView) page.findViewById(R.id.image_trophy1)).getDrawable()).getCreatedFromResId());
    }

    /** Soluzione as ViewPagerQuiz opens it, for ten questions of which those in wrong are missed. */
    private static Activity score(int bonus, float percentagesaved, int temposaved, int tempo, Integer... wrong) {
        ArrayList<Raven> ravens = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            // Missed questions get 2 and the others get 1. Apart from that value and the bonus
            // flag, all ten Ravens are the same.
            int given = Arrays.asList(wrong).contains(i) ? 2 : 1;
            ravens.add(new Raven("immagini", "image_merge", false, "", 3, 1, given, 0, "", i == bonus, false, 0));
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("listaRaven", ravens);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Soluzione.class)
                .putExtra("listaRaven", bundle).putExtra("gruppo", 0).putExtra("tempo", tempo)
                .putExtra("percentagesaved", percentagesaved).putExtra("temposaved", temposaved)
                .putExtra("coin_bronzo", 1).putExtra("coin_argento", 2).putExtra("coin_oro", 3);
        Activity result = AppDriver.launch(Soluzione.class, intent);
        AppDriver.idleFor(2500);
        return result;
    }

    @Test
    public void laterQuestionsWeighMoreAndTheBonusAddsItsPoints() throws Exception {
        // Ten questions weigh 1,1,1,2,2,2,3,3,3,4 with 10 % 3 = 1 bonus point: 23 in all.
        Activity result = score(-1, 0, 0, 30, 9);
        assertEquals("78.26%", text(result, R.id.txt_percentage_corrette));
        assertEquals("21.74%", text(result, R.id.txt_percentage_errate));
        assertEquals(R.drawable.trofeo_argento, trophy(result));

        result = score(9, 0, 0, 30, 8);
        assertEquals("86.96%", text(result, R.id.txt_percentage_corrette));
        assertEquals(R.drawable.trofeo_oro, trophy(result));

        result = score(-1, 0, 0, 30, 8, 9);
        assertEquals("65.22%", text(result, R.id.txt_percentage_corrette));
        assertEquals(R.drawable.trofeo_bronzo, trophy(result));

        int coins = Utility.getCoins();
        // Missing the last four questions leaves 9/23, which is 39.13%. The level is then lost: no
        // trophy is shown and no coins are added.
        result = score(-1, 0, 0, 30, 6, 7, 8, 9);
        assertEquals("39.13%", text(result, R.id.txt_percentage_corrette));
        assertEquals(result.getString(R.string.livello_perso), text(result, R.id.txt_risultato));
        assertEquals(0, trophy(result));
        assertEquals(coins, Utility.getCoins());
    }

    @Test
    public void onlyABetterResultIsSaved() throws Exception {
        // A stored 86.96% in 100 s is the result to beat.
        AppDriver.storeResult(0, "86.96", 100);
        // A lower percentage, 78.26%, leaves the stored result as it was.
        score(-1, 86.96f, 100, 50, 9);
        assertEquals("86.96/100", stored(0));
        // An equal percentage in a slower 120 s is not saved, while the same percentage in 90 s
        // replaces the stored time.
        score(9, 86.96f, 100, 120, 8);
        assertEquals("86.96/100", stored(0));
        score(9, 86.96f, 100, 90, 8);
        assertEquals("86.96/90", stored(0));
        // A perfect score replaces the stored result even though it took longer, at 200 s.
        score(0, 86.96f, 90, 200);
        assertEquals("100/200", stored(0));
    }
}
