/*
 * Tests drive the timed mock exam under Robolectric, entered through the launcher, subject, topic
 * pop-up and intro screens or directly with enter(). They cover answers posted to the backend with
 * the explanation kept hidden, the answer card, collecting, and handing in to the grade and
 * wrong-answer screens. They also cover leaving and continuing with time and page kept, the time
 * limit, and the buy prompt for an unpaid paper. The clock moves only when elapse() runs, and the
 * chronometer counts only once shown() has been applied.
 */
package jiedian.com.test;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import db.TimeDB;

import utils.SPUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mock exam (Mnks). Paper 131 (模拟试卷一): 1311 single "C", 1312 multiple "A,B", 1313 true/false "A". */
@RunWith(RobolectricTestRunner.class)
public class MockExamTest extends AppTestSupport {

    private static void elapse(long seconds) {
        // Advancing the clock alone runs nothing; idling the main looper then delivers the
        // chronometer ticks and any timed hand-in that fell due, so elapse(65) shows as "00:01:05"
        // on the grade screen.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Robolectric leaves the window hidden here, and a chronometer ticks only in a shown window. */
    private static PracticeTestActivity shown(PracticeTestActivity exam) {
        // Only the chronometer is told it is visible; returning the activity lets calls nest as
        // shown(next(...)).
        exam.findViewById(R.id.chronometer).dispatchWindowVisibilityChanged(View.VISIBLE);
        return exam;
    }

    /** The mock exam as the intro starts it, on a paper of subject 1. */
    private static ActivityController<PracticeTestActivity> enter(String paper) {
        // The subject "1" goes in QT_ID and the paper id in m_QT3_ID before the activity is built,
        // since the intent carries only the "enterexams" extra.
        SPUtils.put(RuntimeEnvironment.getApplication(), "QT_ID", "1");
        SPUtils.put(RuntimeEnvironment.getApplication(), "m_QT3_ID", paper);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PracticeTestActivity.class)
                .putExtra("enterexams", "PracticeTest");
        // setup() has already taken the activity to resumed; the controller is returned so a test
        // can pause, stop or restart this same instance later.
        ActivityController<PracticeTestActivity> exam = Robolectric.buildActivity(PracticeTestActivity.class, intent);
        shown(exam.setup().get());
        return exam;
    }

    private static PracticeTestActivity loaded(PracticeTestActivity exam) {
        // The count label "3" and a built first page are both required before any page is touched.
        waitUntil(() -> "3".equals(text(exam, R.id.withpractice_size)) && page(exam, 0) != null);
        return exam;
    }

    /**
     * Only for single and true/false pages: a multiple-choice page has no radio group, and the
     * call fails there.
     */
    private static void pick(View page, int option) {
        ((RadioGroup) page.findViewById(R.id.test_radiogroup)).getChildAt(option).performClick();
    }

    /**
     * Boxes are clicked in order, so a repeated index unticks one; the page's submit then sends
     * whatever set is ticked.
     */
    private static void pickAll(View page, int... options) {
        LinearLayout boxes = (LinearLayout) page.findViewById(R.id.withpractice_ll);
        for (int option : options) boxes.getChildAt(option).performClick();
        page.findViewById(R.id.withpractice_submit).performClick();
    }

    /** The answer-card cell's background resource. */
    private static int cell(PracticeTestActivity exam, int i) {
        GridView grid = (GridView) exam.findViewById(R.id.withpractice_gridview);
        View v = grid.getAdapter().getView(i, null, grid);
        return shadowOf(v.findViewById(R.id.withpractice_gv_circle).getBackground()).getCreatedFromResId();
    }

    /**
     * The chronometer shows mm:ss, such as "00:05", while the grade screen uses hh:mm:ss.
     */
    private static String chrono(PracticeTestActivity exam) {
        return text(exam, R.id.chronometer);
    }

    @Test
    public void mockExamFromTheLauncherTakesAnswersUnseenAndCollects() throws Exception {
        loggedIn();
        paidOrder("1", "1");
        MainActivity main = launch(MainActivity.class);
        LinearLayout home = (LinearLayout) main.findViewById(R.id.home_linear);
        // The path runs from the first of three subject tiles to the practice-test entry, then to
        // the pop-up's single unit, which must be expanded before its first paper can be tapped to
        // open the intro.
        waitUntil(() -> home.getChildCount() == 3);
        home.getChildAt(0).findViewById(R.id.llitem_image).performClick();
        click(next(SelectTopicActivity.class), R.id.practicetest);
        SelectTopicPopActivity pop = next(SelectTopicPopActivity.class);
        LinearLayout units = (LinearLayout) pop.findViewById(R.id.pop_topll);
        waitUntil(() -> units.getChildCount() == 1);
        units.getChildAt(0).findViewById(R.id.pop_ll).performClick();
        ViewGroup papers = (ViewGroup) units.getChildAt(0).findViewById(R.id.pop_s_ll);
        papers.getChildAt(0).findViewById(R.id.pop_iem_ll).performClick();

        PracticeTest1Activity intro = next(PracticeTest1Activity.class);
        // The intro shows the account's name and the paper title before the exam is entered.
        assertEquals("张三", text(intro, R.id.name));
        assertEquals("模拟试卷一", text(intro, R.id.pt_type));
        click(intro, R.id.enterexams);
        PracticeTestActivity exam = loaded(shown(next(PracticeTestActivity.class)));
        // Five seconds on the clock read "00:05".
        elapse(5);
        assertEquals("00:05", chrono(exam));

        View first = page(exam, 0);
        // Picking B on the question answered C keeps the explanation hidden. The backend is polled
        // until it holds "B" for 1311 under "mnks", flagged as not right.
        pick(first, 1);
        assertEquals(View.GONE, first.findViewById(R.id.resolution_ll).getVisibility());
        waitUntil(() -> backend.state.answer("1", "mnks", "1311") != null);
        assertEquals("B", backend.state.answer("1", "mnks", "1311").answer);
        assertFalse(backend.state.answer("1", "mnks", "1311").right);

        // On the card an answered cell is huicircle whether right or wrong, and an unanswered one
        // is grey; tapping cell 2 moves to page 2 and hides the grid.
        click(exam, R.id.anwsercard);
        GridView grid = (GridView) exam.findViewById(R.id.withpractice_gridview);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(R.mipmap.huicircle, cell(exam, 0));
        assertEquals(R.mipmap.graycircle, cell(exam, 1));
        grid.getAdapter().getView(2, null, grid).findViewById(R.id.withpractice_gv_circle).performClick();
        assertEquals(2, ((ViewPager) exam.findViewById(R.id.withpractice_vp)).getCurrentItem());
        assertEquals(View.GONE, grid.getVisibility());

        // Collecting acts on the question shown, 1313 on page 2: the first click adds it, the
        // second removes it, and the label returns to its uncollected text.
        click(exam, R.id.collect_linear);
        waitForToast("已收藏");
        assertNotNull(backend.state.collected("1", "1313"));
        click(exam, R.id.collect_linear);
        waitForToast("取消收藏");
        assertNull(backend.state.collected("1", "1313"));
        assertEquals("收藏", text(exam, R.id.collect_text));
    }

    @Test
    public void handingInScoresTheRecordsAndShowsTheTimeUsed() throws Exception {
        loggedIn();
        paidOrder("1", "1");
        PracticeTestActivity exam = loaded(enter("131").get());
        // C and then A, B are right, while B on the true/false question answered A is wrong: two
        // right and one wrong.
        pick(page(exam, 0), 2);
        pickAll(page(exam, 1), 0, 1);
        pick(page(exam, 2), 1);
        // All three posts must reach the backend before hand-in, because the grade screen reads
        // its counts from the backend's reply.
        waitUntil(() -> backend.state.answers.size() == 3);
        elapse(65);
        click(exam, R.id.withpractice_submitT);

        PracticeTestGradeAcitivity grade = next(PracticeTestGradeAcitivity.class);
        waitUntil(() -> "3".equals(text(grade, R.id.grade_zong)));
        assertEquals("2", text(grade, R.id.grade_right));
        assertEquals("1", text(grade, R.id.grade_wrong));
        assertEquals("3", text(grade, R.id.grade_do));
        // 2 / 3 × 100 = 66.67 is shown as "66", cut rather than rounded, and the 65 seconds show
        // as "00:01:05".
        assertEquals("66", text(grade, R.id.grade));
        assertEquals("00:01:05", text(grade, R.id.grade_time));

        // The review holds only the one wrong question, with its explanation open, the chosen B
        // and the right A.
        click(grade, R.id.grade_look_W);
        PracticeTestActivity review = next(PracticeTestActivity.class);
        assertEquals("错题回顾", text(review, R.id.textview));
        assertEquals("1", text(review, R.id.withpractice_size));
        View wrong = page(review, 0);
        assertEquals(View.VISIBLE, wrong.findViewById(R.id.resolution_ll).getVisibility());
        assertEquals("B", ((TextView) wrong.findViewById(R.id.resolution_answser_w)).getText().toString());
        assertEquals("A", ((TextView) wrong.findViewById(R.id.resolution_answser_r)).getText().toString());
        // Back returns to a grade screen that still shows the time used; starting again gives a
        // fresh exam at "00:00" with grey cells.
        click(review, R.id.back);

        PracticeTestGradeAcitivity again = next(PracticeTestGradeAcitivity.class);
        assertEquals("00:01:05", text(again, R.id.grade_time));
        click(again, R.id.grade_again);
        PracticeTestActivity fresh = loaded(shown(next(PracticeTestActivity.class)));
        assertEquals("00:00", chrono(fresh));
        assertEquals(R.mipmap.graycircle, cell(fresh, 0));
    }

    @Test
    public void theGradeReadsAReplyWithoutTheUndoneCountAndToastsAFailedOne() {
        // A saved TimeDB row of 65000 ms for paper 131, plus the m_QT3_ID preference, lets the
        // grade screen open on its own with no exam before it.
        TimeDB time = new TimeDB();
        time.setQT_ID("131");
        time.setTime(65000);
        time.save();
        SPUtils.put(RuntimeEnvironment.getApplication(), "m_QT3_ID", "131");
        // The reply has Count, Ture, Error and Rate but no undone count, so grade_do shows "0"; 53
        // right of 100 gives a score of 53.
        backend.broken.put("mnks", "200 {\"isok\":\"true\",\"info\":\"请求成功\",\"data\":"
                + "[{\"Count\":\"100\",\"Ture\":\"53\",\"Error\":\"47\",\"Rate\":\"0.53\"}]}");
        PracticeTestGradeAcitivity grade = launch(PracticeTestGradeAcitivity.class);
        waitUntil(() -> "100".equals(text(grade, R.id.grade_zong)));
        assertEquals("53", text(grade, R.id.grade));
        assertEquals("53", text(grade, R.id.grade_right));
        assertEquals("0", text(grade, R.id.grade_do));

        // A 500 reply with an HTML body is reported with a toast. An empty data array only has to
        // open without an exception, since nothing is asserted after settling.
        backend.broken.put("mnks", "500 <html>oops</html>");
        launch(PracticeTestGradeAcitivity.class);
        waitForToast("请求失败");
        backend.broken.put("mnks", "200 {\"isok\":\"true\",\"info\":\"请求成功\",\"data\":[]}");
        launch(PracticeTestGradeAcitivity.class);
        settle();
    }

    @Test
    public void comingBackContinuesWithTheTimeKeptOrStartsAfresh() throws Exception {
        loggedIn();
        paidOrder("1", "1");
        ActivityController<PracticeTestActivity> first = enter("131");
        PracticeTestActivity exam = loaded(first.get());
        // C is answered, page 2 is visited and 30 seconds pass before the back button asks what to
        // do.
        pick(page(exam, 0), 2);
        page(exam, 2);
        elapse(30);
        click(exam, R.id.back);
        Dialog leave = ShadowDialog.getLatestDialog();
        // The leave dialog counts 1 answered and 2 unanswered; back_dialog_bss leaves for the
        // topic pop-up.
        assertEquals("1", ((TextView) leave.findViewById(R.id.back_dialog_r)).getText().toString());
        assertEquals("2", ((TextView) leave.findViewById(R.id.back_dialog_un)).getText().toString());
        leave.findViewById(R.id.back_dialog_bss).performClick();
        next(SelectTopicPopActivity.class);
        // An activity built through a controller moves through its lifecycle only when the test
        // calls it, so the left exam is paused and stopped here.
        first.pause().stop();

        // Continue: the elapsed time, the page and the answer are kept.
        ActivityController<PracticeTestActivity> second = enter("131");
        PracticeTestActivity back = second.get();
        // Re-entering the same paper asks whether to continue; the positive button, once the
        // looper runs, restores "00:30", page 2 and the answered cell 0.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否继续答题", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00:30", chrono(back));
        assertEquals(2, ((ViewPager) back.findViewById(R.id.withpractice_vp)).getCurrentItem());
        assertEquals(R.mipmap.huicircle, cell(back, 0));
        second.pause().stop();

        // Give up: a fresh paper from zero.
        PracticeTestActivity anew = enter("131").get();
        // The negative button discards the kept state: the chronometer restarts at "00:00" and
        // cell 0 is grey again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        loaded(anew);
        assertEquals("00:00", chrono(anew));
        assertEquals(R.mipmap.graycircle, cell(anew, 0));

        // Left by the home key, no time was saved for paper 132: continuing still works.
        ActivityController<PracticeTestActivity> left = enter("132");
        loaded(left.get());
        elapse(10);
        left.pause().stop();
        // Paper 132 was left only by pause and stop, without the leave dialog; continuing must
        // still load three questions with the chronometer visible.
        PracticeTestActivity resumed = enter("132").get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3", text(resumed, R.id.withpractice_size));
        assertEquals(View.VISIBLE, resumed.findViewById(R.id.chronometer).getVisibility());
    }

    @Test
    public void answersAndUntickedPicksOutliveARestartAndARestoredPickTicksOff() throws Exception {
        loggedIn();
        paidOrder("1", "1");
        ActivityController<PracticeTestActivity> first = enter("131");
        PracticeTestActivity exam = loaded(first.get());
        pick(page(exam, 0), 2);
        LinearLayout boxes = (LinearLayout) page(exam, 1).findViewById(R.id.withpractice_ll);
        // Clicking A, C, C leaves A ticked and C unticked, with C back on its plain R.mipmap.c
        // icon; nothing on this page is submitted.
        for (int option : new int[]{0, 2, 2}) boxes.getChildAt(option).performClick();
        assertEquals(R.mipmap.c, shadowOf(((CompoundButton) boxes.getChildAt(2)).getButtonDrawable()).getCreatedFromResId());
        page(exam, 2);
        click(exam, R.id.back);
        ShadowDialog.getLatestDialog().findViewById(R.id.back_dialog_bss).performClick();
        next(SelectTopicPopActivity.class);
        first.pause().stop();
        ActiveAndroid.initialize(RuntimeEnvironment.getApplication()); // the app's process starts again

        PracticeTestActivity back = shown(enter("131").get());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After continuing, cell 0 is still answered and A is still ticked, so both the submitted
        // answer and the unsubmitted pick came back from storage.
        assertEquals(R.mipmap.huicircle, cell(back, 0));
        View multiple = page(back, 1);
        CompoundButton a = (CompoundButton) ((LinearLayout) multiple.findViewById(R.id.withpractice_ll)).getChildAt(0);
        assertTrue(a.isChecked());
        // Clicking A unticks it and ticking B submits "B" alone for 1312.
        pickAll(multiple, 0, 1);
        assertFalse(a.isChecked());
        waitUntil(() -> backend.state.answer("1", "mnks", "1312") != null);
        assertEquals("B", backend.state.answer("1", "mnks", "1312").answer);
    }

    @Test
    public void leavingForAWhileKeepsTheExamItsTimeAndTheBuyPrompt() throws Exception {
        loggedIn();
        paidOrder("1", "1");
        ActivityController<PracticeTestActivity> run = enter("131");
        PracticeTestActivity exam = loaded(run.get());
        page(exam, 2);
        elapse(20);
        // Pausing and stopping without finishing keeps this instance; 20 seconds before the
        // restart and 5 after read "00:25", and the page stays at 2.
        run.pause().stop();
        assertFalse(exam.isFinishing());
        run.restart().resume();
        shown(exam);
        elapse(5);
        assertEquals("00:25", chrono(exam));
        assertEquals(2, ((ViewPager) exam.findViewById(R.id.withpractice_vp)).getCurrentItem());

        // Each pause marks the page it left, and continuing goes to the last one.
        page(exam, 1);
        run.pause().stop();
        PracticeTestActivity back = enter("131").get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager) back.findViewById(R.id.withpractice_vp)).getCurrentItem());

        // Paper 221 is refused with a toast and a prompt dialog, and a stop followed by a restart
        // leaves the dialog showing.
        ActivityController<PracticeTestActivity> unpaid = enter("221");
        waitForToast("您还未购买该题库，请先购买");
        Dialog prompt = ShadowDialog.getLatestDialog();
        unpaid.pause().stop().restart().resume();
        assertTrue(prompt.isShowing());
    }

    @Test
    public void aPaperWithNoQuestionsShowsAnEmptyExam() {
        loggedIn();
        // With no paid order and an empty question list, the exam still gets an adapter with count
        // "0", and collecting on it leaves no page built.
        backend.broken.put("mnks", "200 {\"isok\":\"true\",\"info\":\"请求成功\",\"data\":[]}");
        PracticeTestActivity exam = enter("131").get();
        waitUntil(() -> ((ViewPager) exam.findViewById(R.id.withpractice_vp)).getAdapter() != null);
        assertEquals("0", text(exam, R.id.withpractice_size));
        click(exam, R.id.collect_linear);
        assertNull(page(exam, 0));
    }

    @Test
    public void theTimeLimitHandsInAndAnUnpaidPaperGetsTheBuyPrompt() throws Exception {
        loggedIn();
        paidOrder("1", "1");
        PracticeTestActivity exam = loaded(enter("131").get());
        pick(page(exam, 0), 2);
        // Two hours, 7200 seconds, end the exam without a hand-in click: the grade opens at
        // "02:00:00" with the one right answer counted, and the exam is finishing.
        elapse(2 * 60 * 60);
        PracticeTestGradeAcitivity grade = next(PracticeTestGradeAcitivity.class);
        assertEquals("02:00:00", text(grade, R.id.grade_time));
        waitUntil(() -> "1".equals(text(grade, R.id.grade_right)));
        assertTrue(exam.isFinishing());

        enter("221");
        waitForToast("您还未购买该题库，请先购买");
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // unpay_select on the prompt leads to SelectTopicActivity.
        prompt.findViewById(R.id.unpay_select).performClick();
        next(SelectTopicActivity.class);
    }
}
