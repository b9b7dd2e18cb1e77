/*
 * Exercises chapter practice: picking a section in the two-level catalogue opens ChapterActivity,
 * whose ViewPager holds one ChapterFragmennt page per question. Tests answer single-choice
 * questions by radio button and multi-choice ones by ticking boxes and submitting. They then check
 * the analysis shown on the page, the answers `backend.state` recorded for user 1, the rows in the
 * Chapter table and the grade screen. Purchases are set up with loggedIn and paidOrder for topic
 * 11; without a paid order the section offers the buy prompt instead. Resume is tested by pausing
 * a screen and building a new one from the same intent, whose continue dialog must be confirmed
 * before the pager moves.
 */
package jiedian.com.test;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

import com.activeandroid.ActiveAndroid;

import backend.State;
import fragment.ChapterFragmennt;
import utils.SPUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChapterPracticeTest extends AppTestSupport {
    /**
     * Titles the catalogue shows for the seeded unit and section; pickIn matches rows by these
     * exact texts.
     */
    private static final String UNIT = "第一章 电路基础", SECTION = "第二节 欧姆定律";

    /** From the subject's menu through the two-level Zjlx catalogue to the chapter screen of a section. */
    private static ChapterActivity pick(String unit, String section) {
        // The subject id is stored before the menu is launched, the same key open writes.
        SPUtils.put(RuntimeEnvironment.getApplication(), "QT_ID", "1");
        click(launch(SelectTopicActivity.class), R.id.moduleexam);
        return pickIn(next(SelectTopicPopActivity.class), unit, section);
    }

    private static ChapterActivity pickIn(SelectTopicPopActivity pop, String unit, String section) {
        LinearLayout rows = (LinearLayout) pop.findViewById(R.id.pop_topll);
        // The catalogue arrives by request, and the seeded subject has two units, so the wait ends
        // once both rows are built.
        waitUntil(() -> rows.getChildCount() == 2);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (unit.equals(((TextView) row.findViewById(R.id.pop_topb)).getText().toString())) {
                // The unit's row is clicked first, then its section rows are searched by title.
                row.findViewById(R.id.pop_ll).performClick();
                LinearLayout kids = (LinearLayout) row.findViewById(R.id.pop_s_ll);
                for (int k = 0; k < kids.getChildCount(); k++) {
                    if (section.equals(((TextView) kids.getChildAt(k).findViewById(R.id.pop_iem_topb)).getText().toString())) {
                        // When no title matches, nothing is clicked and next fails by timeout.
                        kids.getChildAt(k).findViewById(R.id.pop_iem_ll).performClick();
                    }
                }
            }
        }
        return next(ChapterActivity.class);
    }

    /** The chapter screen of section 112 as the catalogue starts it. */
    private static ActivityController<ChapterActivity> open() {
        // Writes the same preferences the catalogue leaves and builds the intent with its extras
        // directly, skipping the menu; c_QT3_ID names the section, 112.
        SPUtils.put(RuntimeEnvironment.getApplication(), "QT_ID", "1");
        SPUtils.put(RuntimeEnvironment.getApplication(), "c_QT3_ID", "112");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChapterActivity.class)
                .putExtra("testurl", "ZhangJiePractice").putExtra("title", SECTION);
        // Returns the controller rather than the activity, so tests can pause it.
        return Robolectric.buildActivity(ChapterActivity.class, intent).setup();
    }

    private static ViewPager pager(ChapterActivity ch) {
        return (ViewPager) ch.findViewById(R.id.withpractice_vp);
    }

    /** The question page at this position, after showing it. */
    private static View page(ChapterActivity ch, int i) {
        // Smooth paging is followed by settle so that the fragment's view exists; fragments of
        // other classes or without a view are skipped.
        pager(ch).setCurrentItem(i);
        settle();
        for (Fragment f : ch.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChapterFragmennt && f.getArguments().getInt("data") == i && f.getView() != null) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + i);
    }

    /**
     * option is the radio's index in the group; index 0 is shown as answer A.
     */
    private static void choose(View page, int option) {
        ((RadioButton) ((RadioGroup) page.findViewById(R.id.test_radiogroup)).getChildAt(option)).performClick();
    }

    /**
     * Boxes are clicked in the order given, which is the order an unsubmitted pick is stored in,
     * e.g. 1 then 0 stores B,A; a click on a ticked box unticks it.
     */
    private static void tickAndSubmit(View page, int... options) {
        LinearLayout boxes = (LinearLayout) page.findViewById(R.id.withpractice_ll);
        for (int o : options) {
            ((CheckBox) boxes.getChildAt(o)).performClick();
        }
        page.findViewById(R.id.withpractice_submit).performClick();
        settle();
    }

    private static String shown(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The app posts answers by request, so this waits until user 1's zjlx answer for the question
     * appears in the backend.
     */
    private State.Answer recorded(String qId) {
        waitUntil(() -> backend.state.answer("1", "zjlx", qId) != null);
        return backend.state.answer("1", "zjlx", qId);
    }

    /** Leaves the chapter screen as a pause does, opens it again and continues where it stopped. */
    private static ChapterActivity resumed(ChapterActivity ch) {
        // Only onPause runs on the old screen; the new one, built from the same intent, shows the
        // continue dialog, which must be confirmed before settle lets the pager move.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(ch);
        ChapterActivity again = Robolectric.buildActivity(ChapterActivity.class, ch.getIntent()).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        return again;
    }

    private static int cellBackground(GridView grid, int i) {
        // Returns the resource the cell's circle background was created from, for comparison with
        // R.mipmap ids.
        return shadowOf(grid.getChildAt(i).findViewById(R.id.withpractice_gv_circle).getBackground())
                .getCreatedFromResId();
    }

    private static String drawnText(View view) {
        // A canvas on a 100 by 100 bitmap records drawText calls through ShadowCanvas; the first
        // drawn text is returned, or an empty string when nothing was drawn.
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        return drawn.getTextHistoryCount() == 0 ? "" : drawn.getDrawnTextEvent(0).text;
    }

    @Test
    public void paidSectionIsPractisedWithCardCollectBackDialogAndResume() throws Exception {
        loggedIn();
        paidOrder("1", "11");
        ChapterActivity ch = pick(UNIT, SECTION);
        waitUntil(() -> pager(ch).getAdapter() != null);
        assertEquals(SECTION, text(ch, R.id.withpractice_title));
        // The seeded section holds three questions.
        assertEquals("3", text(ch, R.id.withpractice_size));

        View q1 = page(ch, 0);
        assertTrue(shown(q1, R.id.withpractice_title).contains("电阻为10Ω"));
        // Option A on question 1121 is wrong: the analysis appears at once, the pager stays, and
        // the backend records right as false.
        choose(q1, 0);
        assertEquals("A", shown(q1, R.id.resolution_answser_w));
        assertEquals(View.VISIBLE, q1.findViewById(R.id.resolution_ll).getVisibility());
        assertEquals(0, pager(ch).getCurrentItem());
        assertFalse(recorded("1121").right);

        View q2 = page(ch, 1);
        // Ticking B then A and submitting shows the sorted A,B, which is right, so the pager moves
        // on to the third page.
        tickAndSubmit(q2, 1, 0);
        assertEquals("A,B", shown(q2, R.id.resolution_answser_w));
        assertEquals(2, pager(ch).getCurrentItem());
        assertEquals("A,B", recorded("1122").answer);
        assertTrue(recorded("1122").right);

        // Collect acts on the current page, question 1123; a second click removes it again.
        click(ch, R.id.collect_linear);
        waitForToast("已收藏");
        assertEquals("已收藏", text(ch, R.id.collect_text));
        assertNotNull(backend.state.collected("1", "1123"));
        click(ch, R.id.collect_linear);
        waitForToast("取消收藏");
        assertNull(backend.state.collected("1", "1123"));

        click(ch, R.id.anwsercard);
        GridView grid = (GridView) ch.findViewById(R.id.withpractice_gridview);
        settle();
        // Card colours: red for the wrong first answer, blue for the right second, gray for the
        // unanswered third.
        assertEquals(R.mipmap.redcircle, cellBackground(grid, 0));
        assertEquals(R.mipmap.bluecircle, cellBackground(grid, 1));
        assertEquals(R.mipmap.graycircle, cellBackground(grid, 2));
        // A cell click jumps the pager to that page and hides the card.
        grid.getChildAt(1).findViewById(R.id.withpractice_gv_circle).performClick();
        assertEquals(1, pager(ch).getCurrentItem());
        assertEquals(View.GONE, grid.getVisibility());

        click(ch, R.id.back);
        Dialog back = ShadowDialog.getLatestDialog();
        View counts = back.getWindow().getDecorView();
        // Back dialog counts: one right, one wrong, one unanswered.
        assertEquals("1", shown(counts, R.id.back_dialog_r));
        assertEquals("1", shown(counts, R.id.back_dialog_w));
        assertEquals("1", shown(counts, R.id.back_dialog_un));
        back.findViewById(R.id.back_dialog_bss).performClick();
        SelectTopicPopActivity pop = next(SelectTopicPopActivity.class);
        // The old screen is paused here, so the place kept is page 1 from the card jump.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(ch);

        ChapterActivity again = pickIn(pop, UNIT, SECTION);
        android.app.AlertDialog resume = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否继续答题", shadowOf(resume).getMessage().toString());
        resume.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(1, pager(again).getCurrentItem());
        assertEquals("A", shown(page(again, 0), R.id.resolution_answser_w));
    }

    @Test
    public void continuingAgainResumesWhereTheLastRunWasLeft() throws Exception {
        loggedIn();
        paidOrder("1", "11");
        // Each run is left on a different page, 2 and then 1, and each new open must resume at the
        // latest one.
        ActivityController<ChapterActivity> first = open();
        waitUntil(() -> pager(first.get()).getAdapter() != null);
        page(first.get(), 2);
        first.pause();

        ActivityController<ChapterActivity> second = open();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(2, pager(second.get()).getCurrentItem());
        page(second.get(), 1);
        second.pause();

        // The app starts again: the rows are read from the database.
        ActiveAndroid.initialize(RuntimeEnvironment.getApplication());
        // After reinitialising ActiveAndroid, this open reads the place kept in the database file.
        ActivityController<ChapterActivity> third = open();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(1, pager(third.get()).getCurrentItem());
    }

    @Test
    public void anEmptySectionShowsNoPageAndCollectDoesNothing() {
        loggedIn();
        // An empty data array: the pager gets an adapter with no pages, and a collect click must
        // not fail.
        backend.broken.put("zjlx", "200 {\"isok\":\"true\",\"info\":\"请求成功\",\"data\":[]}");
        ChapterActivity ch = open().get();
        waitUntil(() -> pager(ch).getAdapter() != null);
        assertEquals("0", text(ch, R.id.withpractice_size));
        click(ch, R.id.collect_linear);
        assertEquals(0, pager(ch).getAdapter().getCount());
    }

    @Test
    public void lastAnswerOpensTheGradeWithReviewAndDoAgain() throws Exception {
        loggedIn();
        paidOrder("1", "11");
        ChapterActivity ch = pick(UNIT, SECTION);
        waitUntil(() -> pager(ch).getAdapter() != null);
        // Answers B, A and B give two right and one wrong; answering the last page opens the
        // grade.
        choose(page(ch, 0), 1);
        tickAndSubmit(page(ch, 1), 0);
        choose(page(ch, 2), 1);

        ChapterGradeAcitivity grade = next(ChapterGradeAcitivity.class);
        waitUntil(() -> "2".equals(text(grade, R.id.grade_right)));
        assertEquals("1", text(grade, R.id.grade_wrong));
        assertEquals("0", text(grade, R.id.grade_undo));
        View bar = grade.findViewById(R.id.roundProgressBar);
        // Two right of three is 66.67 percent, drawn truncated as 66%.
        waitUntil(() -> "66%".equals(drawnText(bar)));

        click(grade, R.id.grade_look_W);
        // The review screen holds only the one wrong question, its analysis already shown.
        ChapterActivity review = next(ChapterActivity.class);
        assertEquals("错题回顾", text(review, R.id.textview));
        assertEquals("1", text(review, R.id.withpractice_size));
        View wrong = page(review, 0);
        assertTrue(shown(wrong, R.id.withpractice_title).contains("欧姆定律的说法"));
        assertEquals("A", shown(wrong, R.id.resolution_answser_w));
        assertEquals(View.VISIBLE, wrong.findViewById(R.id.resolution_ll).getVisibility());

        click(review, R.id.back);
        // Back from the review returns to the grade; doing it again starts a fresh run with all
        // three questions unanswered.
        click(next(ChapterGradeAcitivity.class), R.id.grade_again);
        ChapterActivity fresh = next(ChapterActivity.class);
        waitUntil(() -> pager(fresh).getAdapter() != null);
        assertEquals("3", text(fresh, R.id.withpractice_size));
        View first = page(fresh, 0);
        assertEquals("", shown(first, R.id.resolution_answser_w));
        assertEquals(View.GONE, first.findViewById(R.id.resolution_ll).getVisibility());
    }

    @Test
    public void theGradeToastsAFailedReplyAndLeavesAnEmptyOneAlone() {
        // drop makes the request fail, which must toast; an empty data list afterwards must not
        // crash.
        backend.broken.put("zjlx", "drop");
        launch(ChapterGradeAcitivity.class);
        waitForToast("请求失败");
        backend.broken.put("zjlx", "200 {\"isok\":\"true\",\"info\":\"请求成功\",\"data\":[]}");
        launch(ChapterGradeAcitivity.class);
        settle();
    }

    @Test
    public void answersAndPicksAreStoredAndARestoredPickUnticks() throws Exception {
        loggedIn();
        paidOrder("1", "11");
        ChapterActivity ch = pick(UNIT, SECTION);
        waitUntil(() -> pager(ch).getAdapter() != null);
        choose(page(ch, 0), 0);
        // Choosing A writes MyAnwser A and torf f into question 1121's Chapter row at once.
        assertEquals("A", stored("Chapter", "1121", "MyAnwser"));
        assertEquals("f", stored("Chapter", "1121", "torf"));
        LinearLayout boxes = (LinearLayout) page(ch, 1).findViewById(R.id.withpractice_ll);
        boxes.getChildAt(1).performClick();
        boxes.getChildAt(0).performClick();
        // Unsubmitted ticks are stored in tick order, B then A.
        assertEquals("B,A", stored("Chapter", "1122", "UNSubmitAnwser"));

        ChapterActivity again = resumed(ch);
        View q2 = page(again, 1);
        LinearLayout restored = (LinearLayout) q2.findViewById(R.id.withpractice_ll);
        assertTrue(((CheckBox) restored.getChildAt(0)).isChecked());
        assertTrue(((CheckBox) restored.getChildAt(1)).isChecked());
        // Clicking box 1 unticks B, leaving A, which is stored, recorded and marked wrong.
        tickAndSubmit(q2, 1);
        assertEquals("A", shown(q2, R.id.resolution_answser_w));
        assertEquals("A", recorded("1122").answer);
        assertEquals("A", stored("Chapter", "1122", "MyAnwser"));
        assertEquals("f", stored("Chapter", "1122", "torf"));

        // The submitted pick comes back checked too: ticking it off leaves B alone.
        View q2again = page(resumed(again), 1);
        // Box 0 unticks the restored A and box 1 ticks B, so only B is submitted.
        tickAndSubmit(q2again, 0, 1);
        assertEquals("B", shown(q2again, R.id.resolution_answser_w));
    }

    @Test
    public void fetchedQuestionsAreCommittedForTheNextRun() throws Exception {
        loggedIn();
        paidOrder("1", "11");
        ChapterActivity ch = pick(UNIT, SECTION);
        waitUntil(() -> pager(ch).getAdapter() != null);
        // A separate read-only connection sees only committed rows, so three rows for section 112
        // prove the fetched questions were committed.
        SQLiteDatabase other = SQLiteDatabase.openDatabase(ch.getDatabasePath("Application.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        try (Cursor rows = other.rawQuery("SELECT COUNT(*) FROM Chapter WHERE QT_ID=?", new String[]{"112"})) {
            rows.moveToFirst();
            assertEquals(3, rows.getInt(0));
        } finally {
            other.close();
        }
    }

    @Test
    public void unpaidSectionGetsTheBuyPrompt() {
        loggedIn();
        // No paidOrder here, so the section counts as unpaid.
        ChapterActivity ch = pick(UNIT, SECTION);
        waitForToast("您还未购买该题库，请先购买");
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.unpay_select).performClick();
        next(SelectTopicActivity.class);
        // No adapter means no questions were loaded behind the prompt.
        assertNull(pager(ch).getAdapter());
    }
}
