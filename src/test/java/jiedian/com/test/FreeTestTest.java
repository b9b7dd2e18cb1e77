/*
 * Tests drive the free-test screen under Robolectric, opened from the launcher or built with a
 * "testurl" extra of "FreeTest". They go through single, multiple and true/false pages, the answer
 * card, hand-in, the grade screen, the wrong-answer review and a restart. Static helpers find a
 * page's option buttons and card cells, then compare their drawables by the resource each was
 * created from, so marks are checked as mipmap ids. Stored answers are read back from FreeTestDB
 * rows by question id and column.
 */
package jiedian.com.test;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Locale;

import db.FreeGradeDB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FreeTestTest extends AppTestSupport {

    /** The free-test pool: 9001 single "C", 9002 multiple "A,B,D", 9003 true/false "A", 9004 single "C". */
    static FreeTextActivity loaded(FreeTextActivity test) {
        // No page is touched until the count label reads "4" and the first page exists; the
        // activity is returned so the construction call can be wrapped.
        waitUntil(() -> "4".equals(text(test, R.id.withpractice_size)) && page(test, 0) != null);
        return test;
    }

    static int current(AppCompatActivity screen) {
        return ((ViewPager) screen.findViewById(R.id.withpractice_vp)).getCurrentItem();
    }

    /** The option button of a page: a radio button or a check box. */
    static CompoundButton option(View page, int i) {
        // A radio group marks a single or true/false page; without one the page is taken as
        // multiple choice and its check boxes come from the linear layout, so i = 0 is A and i = 2
        // is C. If neither container exists, getChildAt is called on null and fails.
        View radios = page.findViewById(R.id.test_radiogroup);
        return (CompoundButton) (radios != null ? (RadioGroup) radios : (LinearLayout) page.findViewById(R.id.withpractice_ll))
                .getChildAt(i);
    }

    /**
     * For example R.mipmap.right or R.mipmap.wrong once the page has been marked.
     */
    static int icon(View page, int i) {
        return shadowOf(option(page, i).getButtonDrawable()).getCreatedFromResId();
    }

    /**
     * Indices are clicked in the given order, so a repeated index unticks a box: 0, 2, 1, 2 leaves
     * A and B ticked before the page's submit button is pressed.
     */
    static void checkAndSubmit(View page, int... options) {
        for (int o : options) option(page, o).performClick();
        page.findViewById(R.id.withpractice_submit).performClick();
    }

    /**
     * Asking the adapter for a fresh cell view, with nothing recycled, lets the background be read
     * even while the grid is hidden.
     */
    static int cell(AppCompatActivity screen, int i) {
        GridView grid = (GridView) screen.findViewById(R.id.withpractice_gridview);
        View v = grid.getAdapter().getView(i, null, grid);
        return shadowOf(v.findViewById(R.id.withpractice_gv_circle).getBackground()).getCreatedFromResId();
    }

    private static int progress(FreeGradeAcitivity grade) throws Exception {
        // getDeclaredField looks only at the bar's own class, and setAccessible opens the private
        // field for reading.
        Field f = grade.findViewById(R.id.roundProgressBar).getClass().getDeclaredField("progress");
        f.setAccessible(true);
        return f.getInt(grade.findViewById(R.id.roundProgressBar));
    }

    private static void assertGrade(FreeGradeAcitivity grade, String score, String right, String wrong, String undone) {
        assertEquals(score, text(grade, R.id.grade));
        assertEquals(right, text(grade, R.id.grade_right));
        assertEquals(wrong, text(grade, R.id.grade_wrong));
        assertEquals(undone, text(grade, R.id.grade_undo));
    }

    @Test
    public void freeTestFromTheLauncherIsMarkedGradedReviewedAndStartedAfresh() throws Exception {
        click(launch(MainActivity.class), R.id.freetest);
        FreeTextActivity test = loaded(next(FreeTextActivity.class));
        assertEquals("试题练习", text(test, R.id.textview));

        View single = page(test, 0);
        // Picking A on the question answered C leaves the pager on page 0, marks A wrong and C
        // right, and shows the pick together with the explanation.
        option(single, 0).performClick();
        assertEquals(0, current(test));
        assertEquals(R.mipmap.wrong, icon(single, 0));
        assertEquals(R.mipmap.right, icon(single, 2));
        assertEquals("A", text(test, 0, R.id.resolution_answser_w));
        assertEquals("我国家用电压为220V。", text(test, 0, R.id.resolution_resolution));

        // Ticked in the order D, B, A, the pick is still recorded as "A,B,D", and the right answer
        // moves the pager on to page 2.
        checkAndSubmit(page(test, 1), 3, 1, 0);
        assertEquals(2, current(test));
        assertEquals("A,B,D", text(test, 1, R.id.resolution_answser_w));
        assertEquals(R.mipmap.right, icon(page(test, 1), 3));
        option(page(test, 2), 0).performClick();
        assertEquals(3, current(test));
        assertEquals("判断题", text(test, 2, R.id.selectc));
        assertEquals(R.mipmap.right, icon(page(test, 2), 0));

        // Cell 0 is red for the wrong answer, cell 1 blue for a right one and cell 3 grey as
        // unanswered; tapping cell 0 returns to page 0 and hides the grid.
        click(test, R.id.anwsercard);
        GridView grid = (GridView) test.findViewById(R.id.withpractice_gridview);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(R.mipmap.redcircle, cell(test, 0));
        assertEquals(R.mipmap.bluecircle, cell(test, 1));
        assertEquals(R.mipmap.graycircle, cell(test, 3));
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.withpractice_gv_circle).performClick();
        assertEquals(0, current(test));
        assertEquals(View.GONE, grid.getVisibility());

        click(test, R.id.withpractice_submitT);
        FreeGradeAcitivity grade = next(FreeGradeAcitivity.class);
        // Two right out of four scores 2 / 4 × 100 = 50, with 1 wrong and 1 undone. The bar's
        // value is polled, and the lambda rethrows the reflective read's checked exceptions as
        // unchecked ones.
        assertGrade(grade, "50", "2", "1", "1");
        waitUntil(() -> {
            try {
                return progress(grade) == 50;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });

        click(grade, R.id.grade_look_W);
        FreeTextActivity review = next(FreeTextActivity.class);
        assertEquals("错题回顾", text(review, R.id.textview));
        // The review holds two pages, the wrong question and the unanswered one, each with its
        // explanation open and with no hand-in button.
        assertEquals("2", text(review, R.id.withpractice_size));
        assertEquals("A", text(review, 0, R.id.resolution_answser_w));
        assertEquals(R.mipmap.wrong, icon(page(review, 0), 0));
        assertEquals(View.VISIBLE, page(review, 1).findViewById(R.id.resolution_ll).getVisibility());
        assertEquals("线电压=√3×相电压。", text(review, 1, R.id.resolution_resolution));
        assertEquals(View.GONE, review.findViewById(R.id.withpractice_submitT).getVisibility());

        click(review, R.id.back);
        // Going back from the review shows the same grade. Starting again gives all-grey cells and
        // no recorded pick, and its back button returns to the launcher.
        FreeGradeAcitivity again = next(FreeGradeAcitivity.class);
        assertGrade(again, "50", "2", "1", "1");
        click(again, R.id.grade_again);
        FreeTextActivity fresh = loaded(next(FreeTextActivity.class));
        for (int i = 0; i < 4; i++) assertEquals(R.mipmap.graycircle, cell(fresh, i));
        assertEquals("", text(fresh, 0, R.id.resolution_answser_w));
        click(fresh, R.id.back);
        next(MainActivity.class);
    }

    @Test
    public void aMultipleChoiceNeedsTheWholeSetAndNothingRightScoresZero() {
        FreeTextActivity test = loaded(Robolectric.buildActivity(FreeTextActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FreeTextActivity.class).putExtra("testurl", "FreeTest"))
                .setup().get());
        option(page(test, 0), 1).performClick();
        // A, C and B checked, C unchecked again: "A,B" misses D.
        checkAndSubmit(page(test, 1), 0, 2, 1, 2);
        // The wrong set keeps the pager on page 1: the ticked A and B are marked right, the
        // unticked C keeps its plain icon and the missed D gets R.mipmap.dlan.
        assertEquals(1, current(test));
        View multiple = page(test, 1);
        assertEquals("A,B", text(test, 1, R.id.resolution_answser_w));
        assertEquals(R.mipmap.right, icon(multiple, 0));
        assertEquals(R.mipmap.right, icon(multiple, 1));
        assertEquals(R.mipmap.c, icon(multiple, 2));
        assertEquals(R.mipmap.dlan, icon(multiple, 3));

        click(test, R.id.withpractice_submitT);
        // With nothing right, two wrong and two undone, the score is 0.
        assertGrade(next(FreeGradeAcitivity.class), "0", "0", "2", "2");
    }

    @Test
    public void theScoreIsTheRightShareInWholePercentsUnderACommaLocale() {
        Locale locale = Locale.getDefault();
        // German formats decimals with a comma, yet 4 / 7 × 100 ≈ 57.14 must still show as "57",
        // and 7 − 4 − 3 leaves 0 undone. The finally block restores the default locale for later
        // tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            FreeGradeDB grade = new FreeGradeDB();
            grade.setGrade_zong(7);
            grade.setGrade_right(4);
            grade.setGrade_wrong(3);
            grade.save();
            assertGrade(launch(FreeGradeAcitivity.class), "57", "4", "3", "0");
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void theWrongReviewAfterAllRightShowsNoQuestion() {
        click(launch(MainActivity.class), R.id.freetest);
        FreeTextActivity test = loaded(next(FreeTextActivity.class));
        // Every answer here is right: C; then A, B and D; then A; then C.
        option(page(test, 0), 2).performClick();
        checkAndSubmit(page(test, 1), 0, 1, 3);
        option(page(test, 2), 0).performClick();
        option(page(test, 3), 2).performClick();
        click(test, R.id.withpractice_submitT);
        click(next(FreeGradeAcitivity.class), R.id.grade_look_W);

        FreeTextActivity review = next(FreeTextActivity.class);
        settle();
        // The review opens with no page at all: the label reads "0" and the adapter counts
        // nothing.
        assertEquals("0", text(review, R.id.withpractice_size));
        assertEquals(0, ((ViewPager) review.findViewById(R.id.withpractice_vp)).getAdapter().getCount());
    }

    @Test
    public void answersAndPicksAreStoredAndRestoredPicksUntick() {
        FreeTextActivity test = loaded(Robolectric.buildActivity(FreeTextActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FreeTextActivity.class).putExtra("testurl", "FreeTest"))
                .setup().get());
        option(page(test, 0), 0).performClick();
        // The pick is stored as soon as it is made, with torf "f" for a wrong answer.
        assertEquals("A", stored("FreeTestDB", "9001", "MyAnwser"));
        assertEquals("f", stored("FreeTestDB", "9001", "torf"));
        View multiple = page(test, 1);
        for (int o : new int[]{0, 1, 2}) option(multiple, o).performClick();
        // Ticks that have not been submitted yet go to UNSubmitAnwser.
        assertEquals("A,B,C", stored("FreeTestDB", "9002", "UNSubmitAnwser"));

        // Page 3 drops page 1, which is then built again from the stored row.
        page(test, 3);
        View rebuilt = page(test, 1);
        // The rebuilt page is a new view with C still ticked from the stored row. Unticking C and
        // ticking D submits "A,B,D" with torf "t".
        assertNotSame(multiple, rebuilt);
        assertTrue(option(rebuilt, 2).isChecked());
        checkAndSubmit(rebuilt, 2, 3);
        assertEquals(2, current(test));
        assertEquals("A,B,D", stored("FreeTestDB", "9002", "MyAnwser"));
        assertEquals("t", stored("FreeTestDB", "9002", "torf"));

        page(test, 3);
        // Rebuilt once more, the page restores A, B and D; unticking D submits "A,B", and torf
        // turns back to "f".
        checkAndSubmit(page(test, 1), 3);
        assertEquals("A,B", text(test, 1, R.id.resolution_answser_w));
        assertEquals("f", stored("FreeTestDB", "9002", "torf"));
    }

    @Test
    public void aRefusalOfTheFreeTestIsShown() {
        // With the backend's free pool emptied, a toast is shown and the pager never gets an
        // adapter.
        backend.state.free.clear();
        click(launch(MainActivity.class), R.id.freetest);
        FreeTextActivity test = next(FreeTextActivity.class);
        waitForToast("暂无免费试题");
        assertNull(((ViewPager) test.findViewById(R.id.withpractice_vp)).getAdapter());
    }

    /** A text view of question page i. */
    static String text(AppCompatActivity screen, int i, int id) {
        // Fails with a NullPointerException if page i has not been built.
        return ((android.widget.TextView) page(screen, i).findViewById(id)).getText().toString();
    }
}
