/*
 * Checks the puzzles that CreaMatrice generates and the drawables that paint them. quizIntent()
 * launches CreaMatrice for a group and a question count and returns the Intent it starts, and
 * generate() reads the Raven list from that Intent. The grid, count and image tests split each
 * Raven's matrix string with checkShape() into eight cells and four answers, then check the rule
 * the right answer must obey; FUNCTIONS and fits() recognise rows built by a dot function. The
 * drawing tests render PolygonalDrwable and paintDrawable results under native graphics and
 * inspect the pixels.
 */
package com.taldevo.iqtestraven;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.taldevo.iqtestraven.object.Raven;
import com.taldevo.iqtestraven.utils.PolygonalDrwable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.BinaryOperator;

/** The puzzles that CreaMatrice builds and the figures that draw them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PuzzleTest {

    /** The dot functions of the grid puzzles, on the characters '0' and '1'. */
    private static final List<BinaryOperator<Boolean>> FUNCTIONS = Arrays.asList(
            (a, b) -> a || b, (a, b) -> a && b, (a, b) -> !(a && b), (a, b) -> !(a || b), (a, b) -> a != b, (a, b) -> a == b);

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each launch of CreaMatrice starts from the state
        // AppDriver.reset() leaves.
        AppDriver.reset();
    }

    /** The Intent with which CreaMatrice opens the quiz of the group's puzzles. */
    private static Intent quizIntent(int gruppo, int domande) {
        // Only the group and the question count vary. A large count gives many samples of each
        // puzzle kind that a group can produce.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreaMatrice.class).putExtra("gruppo", gruppo)
                .putExtra("numero_domande", domande).putExtra("numero_soluzioni", 3).putExtra("tempo_cronometro", 600);
        // CreaMatrice builds the puzzles as soon as it is launched and starts the quiz itself, so
        // the list is read from the Intent it started.
        Activity crea = AppDriver.launch(CreaMatrice.class, intent);
        return AppDriver.nextStarted(crea);
    }

    private static List<Raven> generate(int gruppo, int domande) {
        return PlayTest.ravens(quizIntent(gruppo, domande));
    }

    /** Eight cells, then four answers that differ from each other. */
    private static String[] checkShape(Raven raven, String cellPattern) {
        // Cells are separated by ';'. Indices 0-7 are the visible cells and 8-11 are the answers,
        // and getCella_soluzione indexes into those answers.
        String[] tokens = raven.getMatrice().split(";");
        assertEquals(raven.getMatrice(), 12, tokens.length);
        for (String token : tokens) assertTrue(token, token.matches(cellPattern));
        // A HashSet of the four answers is smaller than 4 whenever two answers are equal.
        assertEquals(raven.getMatrice(), 4, new HashSet<>(Arrays.asList(tokens).subList(8, 12)).size());
        return tokens;
    }

    /**
     * True when f, applied position by position to a and b, gives result's digit at all nine
     * positions. Only '1' counts as a dot. For example, OR on 100000000 and 010000000 fits
     * 110000000.
     */
    private static boolean fits(BinaryOperator<Boolean> f, String a, String b, String result) {
        for (int k = 0; k < 9; k++) {
            if (f.apply(a.charAt(k) == '1', b.charAt(k) == '1') != (result.charAt(k) == '1')) return false;
        }
        return true;
    }

    @Test
    public void gridPuzzlesHaveDistinctAnswersAndTheRightOneWhereTheyPointTo() {
        int sequences = 0, logic = 0;
        // Group 20 with 8000 questions yields both sequence and logic puzzles, and the final
        // assertion requires at least one of each.
        for (Raven raven : generate(20, 8000)) {
            String[] cells = checkShape(raven, "[0-9]{9}");
            String right = cells[8 + raven.getCella_soluzione()];
            if (raven.getModalita().equals("sequenza")) {
                sequences++;
                for (int k = 0; k < 9; k++) {
                    int last = cells[7].charAt(k) - '0';
                    // In a sequence puzzle, each digit of the right answer is CreaMatrice.sequenza
                    // applied to cell 7's digit at that position. Positions where cell 7 holds 0
                    // are not checked.
                    if (last > 0) assertEquals(CreaMatrice.sequenza(last, 1, 1, raven.getNumero_elementi()), right.charAt(k) - '0');
                }
            }
            // Where the first two rows and columns follow a dot function (some follow two), so does
            // the last column.
            boolean known = false, rightFits = false;
            for (BinaryOperator<Boolean> f : FUNCTIONS) {
                if (fits(f, cells[0], cells[1], cells[2]) && fits(f, cells[3], cells[4], cells[5])
                        && fits(f, cells[0], cells[3], cells[6]) && fits(f, cells[1], cells[4], cells[7])) {
                    known = true;
                    rightFits |= fits(f, cells[2], cells[5], right);
                }
            }
            // When no function fits, rightFits stays false and this passes trivially. When one or
            // more functions fit, the right answer must fit at least one of them down the last
            // column.
            assertEquals(raven.getMatrice(), known, rightFits);
            if (known) logic++;
        }
        assertTrue(sequences > 0 && logic > 0);
    }

    private static int dots(String cell) {
        // Counts the non-zero characters. On the '0'/'1' cells of count puzzles that is the number
        // of dots, so 101000001 gives 3.
        return cell.replace("0", "").length();
    }

    @Test
    public void countPuzzlesOfferOneAnswerWithTheRightCount() {
        int counts = 0;
        for (Raven raven : generate(16, 1500)) {
            // Group 16 cells are nine characters, each '0' or '1'.
            String[] cells = checkShape(raven, "[01]{9}");
            boolean logic = false;
            for (BinaryOperator<Boolean> f : FUNCTIONS) {
                logic |= fits(f, cells[0], cells[1], cells[2]) && fits(f, cells[3], cells[4], cells[5]);
            }
            // Puzzles whose first two rows follow a dot function are left to the grid test.
            if (logic) continue;
            int[] n = new int[8];
            for (int k = 0; k < 8; k++) n[k] = dots(cells[k]);
            int right = dots(cells[8 + raven.getCella_soluzione()]);
            // Rows whose count grows or shrinks by one a cell, or whose third count is the sum or
            // the difference of the other two.
            boolean count = false, rightFits = false;
            // step takes the values -1 and +1. The first check finds rows whose count changes by
            // step from cell to cell; the second finds rows whose third count is the first plus
            // step times the second. For example, 2,3,5 fits the sum and 5,2,3 fits the
            // difference, since 5 - 2 = 3.
            for (int step = -1; step <= 1; step += 2) {
                if (n[1] - n[0] == step && n[2] - n[1] == step && n[4] - n[3] == step && n[5] - n[4] == step && n[7] - n[6] == step) {
                    count = true;
                    rightFits |= right == n[7] + step;
                }
                if (n[2] == n[0] + step * n[1] && n[5] == n[3] + step * n[4]) {
                    count = true;
                    rightFits |= right == n[6] + step * n[7];
                }
            }
            // Puzzles that follow neither count rule are skipped and are not counted.
            if (!count) continue;
            counts++;
            assertTrue(raven.getMatrice(), rightFits);
            for (int answer = 0; answer < 4; answer++) {
                // No wrong answer may have the right count, so counting the dots alone picks out
                // the single right answer.
                if (answer != raven.getCella_soluzione()) assertNotEquals(raven.getMatrice(), right, dots(cells[8 + answer]));
            }
        }
        assertTrue(counts > 0);
    }

    @Test
    public void imagePuzzlesHaveDistinctAnswersAndTheRightOneWhereTheyPointTo() {
        // Group 0 cells are ten comma-separated fields.
        for (Raven raven : generate(0, 100)) {
            String[] cells = checkShape(raven, "[^,]+(,[^,]+){9}");
            if (raven.getTipologia().equals("image_merge")) {
                String[] right = cells[8 + raven.getCella_soluzione()].split(",");
                String[] outer = cells[6].split(","), inner = cells[7].split(",");
                // For image_merge, fields 0-3 of the right answer equal fields 0-3 of cell 6, and
                // fields 5-8 equal fields 0-3 of cell 7. Fields 4 and 9 are not compared.
                assertEquals(Arrays.asList(outer).subList(0, 4), Arrays.asList(right).subList(0, 4));
                assertEquals(Arrays.asList(inner).subList(0, 4), Arrays.asList(right).subList(5, 9));
            }
        }
    }

    @Test
    public void eachFigureKeepsItsOwnColour() {
        Context context = RuntimeEnvironment.getApplication();
        // The same figure is painted red, then green. The red drawable must keep its own red
        // SRC_ATOP filter, so the second call must not recolour what the first call returned.
        Drawable red = CreaMatriceImmagini.paintDrawable(context, "figura4_50", 0f, "#FF0000", 0);
        CreaMatriceImmagini.paintDrawable(context, "figura4_50", 0f, "#00FF00", 0);
        assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP),
                ((LayerDrawable) red).getDrawable(0).getColorFilter());
    }

    private static Bitmap draw(View view) {
        // Uses the view's laid-out size, so the view must already have been measured and laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** A polygon of an image cell, and the mini-figures of a dot cell, show in the cell again after the zoom showed them. */
    @Test
    public void aFigureShowsInItsCellAgainAfterItsZoom() {
        // gruppo < 12 picks the image_view of image cells (group 1) or the block1_1 mini-figure of
        // dot cells (group 26).
        for (int gruppo : new int[]{1, 26}) {
            ViewPagerQuiz quiz = AppDriver.launch(ViewPagerQuiz.class, quizIntent(gruppo, 40));
            ViewPager pager = quiz.findViewById(R.id.viewPager);
            View cell = null;
            // Pages are scanned until a cell drawn as a LayerDrawable over a PolygonalDrwable
            // turns up. Each page is made current and idled first, so that its views exist.
            for (int page = 0; page < 40 && cell == null; page++) {
                pager.setCurrentItem(page, false);
                AppDriver.idle();
                // The page view is reached through its first answer button, and the matrix grid is
                // looked up inside that page.
                GridView grid = AppDriver.pageOf(PlayTest.radio(quiz, page, 0)).findViewById(R.id.gridview_matrici);
                for (int position = 0; position < 9 && cell == null; position++) {
                    Drawable figure = ((ImageView) grid.getChildAt(position).findViewById(gruppo < 12 ? R.id.image_view : R.id.block1_1)).getDrawable();
                    if (figure instanceof LayerDrawable && ((LayerDrawable) figure).getDrawable(0) instanceof PolygonalDrwable) cell = grid.getChildAt(position);
                }
            }
            assertNotNull(cell);
            // The cell is drawn before a long press opens the zoom and again after the release
            // closes it. The two bitmaps must be identical, so zooming must leave the cell's
            // figure as it was.
            Bitmap before = draw(cell);
            View target = cell.findViewById(gruppo < 12 ? R.id.image_view : R.id.main_layout_celle);
            AppDriver.press(target, MotionEvent.ACTION_DOWN);
            AppDriver.idleFor(600);
            assertTrue(quiz.findViewById(R.id.layout_testata).isShown());
            AppDriver.press(target, MotionEvent.ACTION_UP);
            AppDriver.idle();
            assertTrue(before.sameAs(draw(cell)));
        }
    }

    private static Bitmap draw(Drawable drawable, int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // A Drawable paints within its bounds, so the bounds are set to the bitmap's size before
        // drawing.
        drawable.setBounds(0, 0, size, size);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void polygonsShowTheirSidesAndSize() {
        for (int sides = 3; sides <= 12; sides++) {
            // Each polygon is drawn at scale 1.0 on a 400 px square whose centre is (200, 200).
            Bitmap bitmap = draw(new PolygonalDrwable(Color.BLACK, sides, 1.0), 400);
            // A circle between the inner and the outer radius crosses into the polygon once a corner.
            double radius = 200 * (1 + Math.cos(Math.PI / sides)) / 2;
            int corners = 0;
            boolean[] filled = new boolean[3600];
            for (int step = 0; step < 3600; step++) {
                // The circle is sampled in 3600 steps of 0.1°, starting from -π/2 + π/sides.
                double angle = -Math.PI / 2 + Math.PI / sides + 2 * Math.PI * step / 3600;
                // A sample counts as filled when its alpha is above 128.
                filled[step] = Color.alpha(bitmap.getPixel((int) (200 + radius * Math.cos(angle)), (int) (200 + radius * Math.sin(angle)))) > 128;
            }
            // A corner is a run of filled points at least a degree long, so an edge's ragged pixels count for none.
            boolean inside = false;
            for (int step = 0; step < 3600; step++) {
                boolean held = true;
                // The state flips only when all of the next ten samples (one degree) differ from
                // it, and the index wraps with % 3600. Each flip from outside to inside counts as
                // one corner.
                for (int next = step; next < step + 10; next++) held &= filled[next % 3600] != inside;
                if (held) {
                    inside = !inside;
                    if (inside) corners++;
                }
            }
            assertEquals(sides, corners);
        }
        // At scale 0.5 the square covers the point 90 px above the centre but not the point 110 px
        // above it.
        Bitmap half = draw(new PolygonalDrwable(Color.BLACK, 4, 0.5), 400);
        assertTrue(Color.alpha(half.getPixel(200, 200 - 90)) > 128);
        assertEquals(0, Color.alpha(half.getPixel(200, 200 - 110)));

        // One overlay shown in a cell and one in the zoom: each draws at its own size.
        Drawable under = new PolygonalDrwable(Color.BLACK, 4, 1.0), over = new PolygonalDrwable(Color.RED, 3, 0.5);
        // Both overlays are built from the same two drawables. Bounding the cell's overlay to 100
        // px must not shrink the zoom's overlay: at 400 px the zoom still shows the black square
        // near its bottom edge and the red triangle at its centre.
        Drawable cell = PolygonalDrwable.sovrapporre(under, over), zoom = PolygonalDrwable.sovrapporre(under, over);
        cell.setBounds(0, 0, 100, 100);
        Bitmap big = draw(zoom, 400);
        assertEquals(Color.BLACK, big.getPixel(200, 390));
        assertEquals(Color.RED, big.getPixel(200, 200));
    }
}
