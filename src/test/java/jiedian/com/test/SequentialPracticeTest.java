/*
 * Walks the sequential-practice flow under Robolectric from the home screen through the subject
 * menu, the unit picker and the practice screen, checking both the views and what the backend
 * recorded. The helpers chain together: menu() opens the subject menu, practice() or pick()
 * chooses a unit row and builds the practice screen from the intent started last, and start()
 * waits for the first page and closes the question-count dialog. Answers and collections are read
 * back from backend.state, keyed by subject "1" and mode "sslx". Replies arrive asynchronously, so
 * the tests poll with waitUntil. Several tests re-run ActiveAndroid.initialize to imitate the
 * process starting again.
 */
package jiedian.com.test;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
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

import java.lang.reflect.Field;
import java.util.List;

import backend.State;
import utils.SPUtils;
import weight.GradientProgressBar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sequential practice of subject 1, unit 12 (section 121): 1211 single "A", 1212 multiple "A,B,C", 1213 true/false "A". */
@RunWith(RobolectricTestRunner.class)
public class SequentialPracticeTest extends AppTestSupport {

    /** The subject menu as the first home tile (电工基础) opens it. */
    private static SelectTopicActivity menu() {
        MainActivity main = launch(MainActivity.class);
        LinearLayout home = (LinearLayout) main.findViewById(R.id.home_linear);
        // The home tiles are filled from a reply that arrives later, so clicking before all three
        // exist would find no first child.
        waitUntil(() -> home.getChildCount() == 3);
        home.getChildAt(0).findViewById(R.id.llitem_image).performClick();
        return next(SelectTopicActivity.class);
    }

    /** The rows of the picker once its catalogue came. */
    private static LinearLayout rows(SelectTopicPopActivity pop, int count) {
        LinearLayout rows = (LinearLayout) pop.findViewById(R.id.pop_topll);
        // Polls for the exact row count, because the picker's layout starts empty and fills once
        // the catalogue reply is handled.
        waitUntil(() -> rows.getChildCount() == count);
        return rows;
    }

    /** The text of view id inside a row or page. */
    private static String title(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The intent of the screen started last, without building it. */
    private static Intent started(Class<?> type) {
        // getNextStartedActivity removes the intent from the application's queue, so each start
        // can be read only once. The assert makes a wrong target fail here rather than later with
        // a confusing error.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Menu → 随身练习 → the unit at row → the practice screen, with its count dialog closed when the questions came. */
    private static ActivityController<WithPracticeActivity> practice(SelectTopicActivity menu, int row) {
        // Clicking the 随身练习 tile starts the unit picker, which pick() takes over.
        click(menu, R.id.withpractice);
        return pick(row);
    }

    private static ActivityController<WithPracticeActivity> pick(int row) {
        SelectTopicPopActivity pop = next(SelectTopicPopActivity.class);
        // Rows are 0-based, so in the tests row 1 is the second unit, whose questions are 1211 to
        // 1213.
        rows(pop, 2).getChildAt(row).findViewById(R.id.pop_ll).performClick();
        // Only peeks here, so the intent is still queued for started() to remove and check on the
        // next line.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // setup() drives the new activity through create, start and resume, so its question
        // request is already under way when it returns.
        return Robolectric.buildActivity(WithPracticeActivity.class, started(WithPracticeActivity.class)).setup();
    }

    private static void start(WithPracticeActivity activity, String count) {
        // Page 0 appearing shows that the questions reply was handled, and the count dialog is
        // created along with it, so the latest dialog is the one read.
        waitUntil(() -> page(activity, 0) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // For unit 12 the count is "3", one per question 1211, 1212 and 1213.
        assertEquals(count, ((TextView) dialog.findViewById(R.id.text_size)).getText().toString());
        dialog.findViewById(R.id.withpractice_d_btn).performClick();
        assertFalse(dialog.isShowing());
        // After the dialog closes, the screen's own size label must show the same count.
        assertEquals(count, text(activity, R.id.withpractice_size));
    }

    private static ViewPager pager(WithPracticeActivity activity) {
        return (ViewPager) activity.findViewById(R.id.withpractice_vp);
    }

    private static CompoundButton option(View page, int i) {
        // Pages without a radio group keep their options in withpractice_ll, so the lookup falls
        // back to that layout. Both layouts hold the options as their only children, in A, B, C
        // order.
        View group = page.findViewById(R.id.test_radiogroup);
        if (group == null) group = page.findViewById(R.id.withpractice_ll);
        return (CompoundButton) ((LinearLayout) group).getChildAt(i);
    }

    private static int res(Drawable drawable) {
        // Robolectric records the resource a drawable was built from, which lets the mark icons be
        // compared with R.mipmap ids.
        return shadowOf(drawable).getCreatedFromResId();
    }

    private State.Answer recorded(String qId) {
        // Answers are sent to the backend asynchronously, so this waits until the backend holds
        // one for this question before reading it again.
        waitUntil(() -> backend.state.answer("1", "sslx", qId) != null);
        return backend.state.answer("1", "sslx", qId);
    }

    private void paidSubject1() throws Exception {
        loggedIn();
        // A paid order for QT_ID "1" unlocks subject 1, so practice opens without the buy prompt.
        paidOrder("1", "1");
    }

    @Test
    public void menuTilesAskForLoginThenEachModeListsItsCatalogueAndAPickOpensItsScreen() {
        // Not logged in yet, so the first tile click must lead to the login screen instead of the
        // picker.
        click(menu(), R.id.withpractice);
        next(LoginActivity.class);

        loggedIn();
        SelectTopicActivity menu = menu();
        // Opening the first home tile stores its subject id "1" under QT_ID.
        assertEquals("1", SPUtils.get(menu, "QT_ID", ""));
        click(menu, R.id.moduleexam);
        SelectTopicPopActivity chapters = next(SelectTopicPopActivity.class);
        View unit = rows(chapters, 2).getChildAt(0);
        LinearLayout sections = (LinearLayout) unit.findViewById(R.id.pop_s_ll);
        // Clicking a unit row toggles its section list: the first click opens two sections, and
        // the same click later closes the list to zero children.
        unit.findViewById(R.id.pop_ll).performClick();
        assertEquals(2, sections.getChildCount());
        View second = rows(chapters, 2).getChildAt(1);
        second.findViewById(R.id.pop_ll).performClick();
        // Opening the second unit gives it its own single section and leaves the first unit's
        // sections in place.
        assertEquals(1, ((LinearLayout) second.findViewById(R.id.pop_s_ll)).getChildCount());
        unit.findViewById(R.id.pop_ll).performClick();
        assertEquals(0, sections.getChildCount());
        // A fourth click on the first unit opens its sections again, so the second section can be
        // picked.
        unit.findViewById(R.id.pop_ll).performClick();
        assertEquals("第二节 欧姆定律", title(sections.getChildAt(1), R.id.pop_iem_topb));
        sections.getChildAt(1).findViewById(R.id.pop_iem_ll).performClick();
        // Picking section 2 of unit 11 stores its id "112" before starting the chapter screen.
        assertEquals("112", SPUtils.get(chapters, "c_QT3_ID", ""));
        Intent chapter = started(ChapterActivity.class);
        assertEquals("ZhangJiePractice", chapter.getStringExtra("testurl"));
        assertEquals("第二节 欧姆定律", chapter.getStringExtra("title"));

        click(launch(SelectTopicActivity.class), R.id.practicetest);
        SelectTopicPopActivity mocks = next(SelectTopicPopActivity.class);
        View mock = rows(mocks, 1).getChildAt(0);
        mock.findViewById(R.id.pop_ll).performClick();
        LinearLayout papers = (LinearLayout) mock.findViewById(R.id.pop_s_ll);
        assertEquals(2, papers.getChildCount());
        papers.getChildAt(1).findViewById(R.id.pop_iem_ll).performClick();
        // The mock-exam picker stores the second paper's id "132" under a separate key, m_QT3_ID.
        assertEquals("132", SPUtils.get(mocks, "m_QT3_ID", ""));
        assertEquals(title(papers.getChildAt(1), R.id.pop_iem_topb), started(PracticeTest1Activity.class).getStringExtra("title"));

        click(launch(SelectTopicActivity.class), R.id.withpractice);
        SelectTopicPopActivity units = next(SelectTopicPopActivity.class);
        LinearLayout list = rows(units, 2);
        // The row's title must match the backend's topic "12", and picking that row stores "12" as
        // w_QT_ID.
        assertEquals(backend.state.topic("12").QT_Title, title(list.getChildAt(1), R.id.pop_topb));
        list.getChildAt(1).findViewById(R.id.pop_ll).performClick();
        assertEquals("12", SPUtils.get(units, "w_QT_ID", ""));
        assertEquals("WithPractice", started(WithPracticeActivity.class).getStringExtra("testurl"));
    }

    @Test
    public void unpaidSectionShowsTheBuyPromptWhichGoesBackToTheMenuOrOpensTheShop() {
        loggedIn();
        SelectTopicActivity menu = menu();
        // Row 0 is a unit that was never paid for, so the practice screen shows the buy prompt
        // together with this toast.
        practice(menu, 0);
        waitForToast("您还未购买该题库，请先购买");
        Dialog prompt = ShadowDialog.getLatestDialog();
        // unpay_select leads back to the subject menu, which is then used to open the same unit
        // again.
        prompt.findViewById(R.id.unpay_select).performClick();
        practice(next(SelectTopicActivity.class), 0);
        // The earlier prompt is passed in, so buy() clicks only the prompt shown by this second
        // visit.
        WanttobuyActivity shop = buy(prompt);
        waitUntil(() -> ((RadioGroup) shop.findViewById(R.id.wtb_rg)).getChildCount() == 3);

        // The chapter and mock-exam screens' buy prompts open the shop the same way.
        prompt = ShadowDialog.getLatestDialog();
        // The chapter screen reads its section id from preferences, so "111" has to be stored
        // before the screen is built.
        SPUtils.put(shop, "c_QT3_ID", "111");
        Robolectric.buildActivity(ChapterActivity.class, new Intent(shop, ChapterActivity.class)
                .putExtra("testurl", "ZhangJiePractice").putExtra("title", "第一节 电路的基本概念")).setup();
        buy(prompt);
        prompt = ShadowDialog.getLatestDialog();
        SPUtils.put(shop, "m_QT3_ID", "131");
        Robolectric.buildActivity(PracticeTestActivity.class, new Intent(shop, PracticeTestActivity.class)
                .putExtra("enterexams", "PracticeTest")).setup();
        buy(prompt);
    }

    @Test
    public void aCatalogueReplyThatIsNoCatalogueIsShownAsAFailure() {
        loggedIn();
        SelectTopicActivity menu = menu();
        // Covers an HTML error page and an error in JSON form. Each must end in the same failure
        // toast.
        for (String reply : new String[]{"500 <html>oops</html>", "500 {\"Message\":\"An error has occurred.\"}"}) {
            // Sets the forced reply before the picker opens, so the picker's zjlx catalogue
            // request gets it.
            backend.broken.put("zjlx", reply);
            click(menu, R.id.moduleexam);
            SelectTopicPopActivity chapters = next(SelectTopicPopActivity.class);
            waitForToast("请求失败");
            assertEquals(0, ((LinearLayout) chapters.findViewById(R.id.pop_topll)).getChildCount());
            // The latest dialog must not be left showing after the failed reply.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    /** Waits for a buy prompt shown after the dialog before, clicks "去购买" and opens the shop it starts. A shop
     *  opened before may show its progress dialog later than the prompt. */
    private static WanttobuyActivity buy(Dialog before) {
        // A one-element array lets the lambda pass the found button out, because a lambda cannot
        // assign a local variable.
        View[] button = new View[1];
        waitUntil(() -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            // Scans newest first and stops at before, so a prompt that was already handled is
            // never clicked again. If before is not in the list, every shown dialog is scanned.
            for (int i = shown.size() - 1; i >= 0 && shown.get(i) != before; i--) {
                // Dialogs without an unpay_buy view, such as a progress dialog, give null and are
                // skipped.
                button[0] = shown.get(i).findViewById(R.id.unpay_buy);
                if (button[0] != null) return true;
            }
            return false;
        });
        button[0].performClick();
        return next(WanttobuyActivity.class);
    }

    @Test
    public void sequentialPracticeMarksAndSendsAnswersWithCardAndCollect() throws Exception {
        paidSubject1();
        WithPracticeActivity activity = practice(menu(), 1).get();
        start(activity, "3");

        View single = page(activity, 0);
        // Option 1 is B, but the right answer to 1211 is A. A wrong single answer shows the
        // explanation at once and marks B wrong and A right.
        option(single, 1).performClick();
        assertEquals(View.VISIBLE, single.findViewById(R.id.resolution_ll).getVisibility());
        assertEquals("B", title(single, R.id.resolution_answser_w));
        assertEquals("A", title(single, R.id.resolution_answser_r));
        assertEquals("我国工频为50Hz。", title(single, R.id.resolution_resolution));
        assertEquals(R.mipmap.wrong, res(option(single, 1).getButtonDrawable()));
        assertEquals(R.mipmap.right, res(option(single, 0).getButtonDrawable()));
        assertFalse(recorded("1211").right);
        // The pager stays on page 0 after a wrong answer.
        assertEquals(0, pager(activity).getCurrentItem());

        // Collect toggles: the first click adds 1211 to the backend's collection, and the second
        // click removes it, each with its own toast and label.
        click(activity, R.id.collect_linear);
        waitForToast("已收藏");
        assertEquals("已收藏", text(activity, R.id.collect_text));
        assertNotNull(backend.state.collected("1", "1211"));
        click(activity, R.id.collect_linear);
        waitForToast("取消收藏");
        assertEquals("收藏", text(activity, R.id.collect_text));
        assertNull(backend.state.collected("1", "1211"));

        View multiple = page(activity, 1);
        // The current-question label counts from 1, so page 1 shows "2".
        assertEquals("2", text(activity, R.id.withpractice_current));
        for (int i = 0; i < 3; i++) option(multiple, i).performClick();
        // On the multiple-choice page, picking options does not show the explanation; only submit
        // does.
        assertEquals(View.GONE, multiple.findViewById(R.id.resolution_ll).getVisibility());
        multiple.findViewById(R.id.withpractice_submit).performClick();
        assertEquals("A,B,C", title(multiple, R.id.resolution_answser_w));
        assertEquals(View.VISIBLE, multiple.findViewById(R.id.resolution_ll).getVisibility());
        assertEquals(R.mipmap.right, res(option(multiple, 2).getButtonDrawable()));
        // A,B,C is the right answer to 1212, so submitting it moves the pager on to page 2.
        assertEquals(2, pager(activity).getCurrentItem());
        assertEquals("A,B,C", recorded("1212").answer);
        assertTrue(recorded("1212").right);

        View judge = page(activity, 2);
        // The third question is true/false, labelled 判断题.
        assertEquals("判断题", title(judge, R.id.selectc));
        option(judge, 0).performClick();
        assertEquals(R.mipmap.right, res(option(judge, 0).getButtonDrawable()));
        assertTrue(recorded("1213").right);
        // Answering the last question brings up the hand-in prompt. The negative button keeps the
        // user on the practice screen.
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("已经是最后一道题，是否确认交卷？", shadowOf(last).getMessage().toString());
        last.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        click(activity, R.id.anwsercard);
        GridView card = (GridView) activity.findViewById(R.id.withpractice_gridview);
        assertEquals(View.VISIBLE, card.getVisibility());
        // The grid's cells are laid out by posted work, so the main looper is run until idle
        // before the cells are read.
        shadowOf(Looper.getMainLooper()).idle();
        // One mark per question: 1211 was answered wrong, 1212 and 1213 right.
        int[] circles = {R.mipmap.redcircle, R.mipmap.bluecircle, R.mipmap.bluecircle};
        for (int i = 0; i < 3; i++) {
            assertEquals(circles[i], res(card.getChildAt(i).findViewById(R.id.withpractice_gv_circle).getBackground()));
        }
        // Tapping a cell jumps to that question and hides the card.
        card.getChildAt(0).findViewById(R.id.withpractice_gv_circle).performClick();
        assertEquals(0, pager(activity).getCurrentItem());
        assertEquals(View.GONE, card.getVisibility());
    }

    @Test
    public void backDialogCountsAndLeavesAndComingBackContinuesAtTheSavedQuestion() throws Exception {
        paidSubject1();
        ActivityController<WithPracticeActivity> controller = practice(menu(), 1);
        WithPracticeActivity activity = controller.get();
        start(activity, "3");
        // Option B on page 0 is wrong and option A on page 2 is right, and page 1 is left
        // unanswered. That gives the back dialog's counts: 1 right, 1 wrong, 1 undone.
        option(page(activity, 0), 1).performClick();
        option(page(activity, 2), 0).performClick();
        // Closes the last-question prompt that answering page 2 opened.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog back = ShadowDialog.getLatestDialog();
        assertEquals("1", ((TextView) back.findViewById(R.id.back_dialog_r)).getText().toString());
        assertEquals("1", ((TextView) back.findViewById(R.id.back_dialog_w)).getText().toString());
        assertEquals("1", ((TextView) back.findViewById(R.id.back_dialog_un)).getText().toString());
        // back_dialog_n only closes the dialog and keeps the practice screen.
        back.findViewById(R.id.back_dialog_n).performClick();
        assertFalse(back.isShowing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // back_dialog_bs starts the home screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.back_dialog_bs).performClick();
        next(MainActivity.class);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.back_dialog_bss).performClick();
        // back_dialog_bss starts a screen tagged with practice=withpractice. Pausing afterwards
        // shows that the practice screen is finishing.
        assertEquals("withpractice", shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()
                .getStringExtra("practice"));
        controller.pause();
        assertTrue(activity.isFinishing());

        ActivityController<WithPracticeActivity> second = pick(1);
        WithPracticeActivity again = second.get();
        // Progress for this unit was saved, so reopening it asks whether to continue.
        AlertDialog resume = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否继续答题", shadowOf(resume).getMessage().toString());
        resume.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Continuing goes to the question the user was on when leaving, page 2, shown to the user
        // as "3", with its earlier answer A already shown.
        assertEquals(2, pager(again).getCurrentItem());
        assertEquals("3", text(again, R.id.withpractice_current));
        View judge = page(again, 2);
        assertEquals(View.VISIBLE, judge.findViewById(R.id.resolution_ll).getVisibility());
        assertEquals("A", title(judge, R.id.resolution_answser_w));

        // Leaving again at an earlier question continues there after the app starts again, not at the first saved one.
        page(again, 1);
        second.pause();
        // Re-running ActiveAndroid.initialize imitates the process starting again. The resumed
        // position must come from what was saved, and must be page 1, not the page 2 saved first.
        ActiveAndroid.initialize(RuntimeEnvironment.getApplication());
        WithPracticeActivity third = practice(launch(SelectTopicActivity.class), 1).get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager(third).getCurrentItem());
    }

    @Test
    public void allRightLeavesAnEmptyWrongReviewWhereCollectDoesNothing() throws Exception {
        paidSubject1();
        WithPracticeActivity activity = practice(menu(), 1).get();
        start(activity, "3");
        // Right answers to all three questions: A, then A,B,C, then A.
        option(page(activity, 0), 0).performClick();
        FreeTestTest.checkAndSubmit(page(activity, 1), 0, 1, 2);
        option(page(activity, 2), 0).performClick();
        click(activity, R.id.withpractice_submitT);
        // With nothing wrong, the wrong-answer review opens with a size of "0".
        click(next(WPGradeAcitivity.class), R.id.wp_wrongback);

        WithPracticeActivity review = next(WithPracticeActivity.class);
        assertEquals("0", text(review, R.id.withpractice_size));
        // Collect on an empty review has no question to act on, so the label stays 收藏.
        click(review, R.id.collect_linear);
        assertEquals("收藏", text(review, R.id.collect_text));
    }

    @Test
    public void answersAndUnsubmittedPicksOutliveARestartAndARestoredPickTicksOff() throws Exception {
        paidSubject1();
        ActivityController<WithPracticeActivity> controller = practice(menu(), 1);
        WithPracticeActivity activity = controller.get();
        start(activity, "3");
        option(page(activity, 0), 1).performClick();
        // Waits until 1211's answer is recorded, so it is saved before the screen is left.
        recorded("1211");
        View multiple = page(activity, 1);
        // A and B are picked on 1212 but not submitted. These picks must still be there after the
        // restart.
        option(multiple, 0).performClick();
        option(multiple, 1).performClick();
        page(activity, 2);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.back_dialog_bss).performClick();
        controller.pause();
        // Reads the saved state from the database again, as after the process restarts.
        ActiveAndroid.initialize(RuntimeEnvironment.getApplication()); // the app's process starts again

        WithPracticeActivity again = pick(1).get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The submitted answer to 1211 comes back with its explanation showing B.
        assertEquals("B", title(page(again, 0), R.id.resolution_answser_w));
        View restored = page(again, 1);
        // Both unsubmitted picks come back checked. Clicking B unticks it, so the submit then
        // sends only "A".
        assertTrue(option(restored, 0).isChecked());
        option(restored, 1).performClick();
        assertFalse(option(restored, 1).isChecked());
        restored.findViewById(R.id.withpractice_submit).performClick();
        assertEquals("A", recorded("1212").answer);
    }

    @Test
    public void handInGradesFromTheRecordsThenReviewWrongAndDoAgain() throws Exception {
        paidSubject1();
        WithPracticeActivity activity = practice(menu(), 1).get();
        start(activity, "3");
        // 1211 wrong, 1212 right, 1213 left undone, which the grade must show as 1, 1 and 1.
        option(page(activity, 0), 1).performClick();
        View multiple = page(activity, 1);
        for (int i = 0; i < 3; i++) option(multiple, i).performClick();
        multiple.findViewById(R.id.withpractice_submit).performClick();
        // Both answers must be on the backend before hand-in, because the grade is computed from
        // the records.
        recorded("1211");
        recorded("1212");
        click(activity, R.id.withpractice_submitT);

        WPGradeAcitivity grade = next(WPGradeAcitivity.class);
        waitUntil(() -> "1".equals(text(grade, R.id.wp_right)));
        assertEquals("1", text(grade, R.id.wp_wrong));
        assertEquals("1", text(grade, R.id.wp_undo));
        // One right out of three questions gives 33. The bar's value is set later than the counts,
        // so it is polled.
        waitUntil(() -> percent(grade) == 33);

        click(grade, R.id.wp_wrongback);
        WithPracticeActivity review = next(WithPracticeActivity.class);
        assertEquals("错题回顾", text(review, R.id.textview));
        // The review holds 2 questions, as many as the wrong and undone counts together, and it
        // has no hand-in button.
        assertEquals("2", text(review, R.id.withpractice_size));
        View wrong = page(review, 0);
        assertEquals("B", title(wrong, R.id.resolution_answser_w));
        assertEquals(View.VISIBLE, wrong.findViewById(R.id.resolution_ll).getVisibility());
        assertEquals(View.GONE, review.findViewById(R.id.withpractice_submitT).getVisibility());
        // Back from the review returns to the grade screen, whose do-again button starts a new run
        // of the unit.
        click(review, R.id.back);

        WPGradeAcitivity again = next(WPGradeAcitivity.class);
        click(again, R.id.wp_doagain);
        WithPracticeActivity fresh = next(WithPracticeActivity.class);
        start(fresh, "3");
        // The new run begins with no explanation showing.
        assertEquals(View.GONE, page(fresh, 0).findViewById(R.id.resolution_ll).getVisibility());
    }

    @Test
    public void theGradeToastsAFailedReplyAndLeavesAnEmptyOrBareOneAlone() {
        // Each launch reads the sslx reply set just before it: an error page, an empty object, and
        // an empty data list.
        backend.broken.put("sslx", "500 <html>oops</html>");
        launch(WPGradeAcitivity.class);
        waitForToast("请求失败");
        backend.broken.put("sslx", "200 {}");
        launch(WPGradeAcitivity.class);
        backend.broken.put("sslx", "200 {\"isok\":\"true\",\"info\":\"请求成功\",\"data\":[]}");
        launch(WPGradeAcitivity.class);
        // Runs pending work, so any exception from handling the empty or bare replies is raised
        // inside this test.
        settle();
    }

    @Test
    public void partialMultipleChoiceIsWrongAndStaysAndAFreshStartShowsTheCollectedStar() throws Exception {
        paidSubject1();
        ActivityController<WithPracticeActivity> controller = practice(menu(), 1);
        WithPracticeActivity activity = controller.get();
        start(activity, "3");
        // Collects 1211, the question on page 0.
        click(activity, R.id.collect_linear);
        waitForToast("已收藏");

        View multiple = page(activity, 1);
        // B is clicked twice, so it is unticked again and the picks end as A and D.
        for (int i : new int[]{0, 1, 3, 1}) option(multiple, i).performClick();
        multiple.findViewById(R.id.withpractice_submit).performClick();
        assertEquals("A,D", title(multiple, R.id.resolution_answser_w));
        // One mark per option for the answer A,D against the right answer A,B,C: A is marked
        // right, D wrong, and B and C get the other two icons.
        int[] marks = {R.mipmap.right, R.mipmap.blan, R.mipmap.clan, R.mipmap.wrong};
        for (int i = 0; i < 4; i++) assertEquals(marks[i], res(option(multiple, i).getButtonDrawable()));
        // A wrong multiple answer keeps the pager on page 1.
        assertEquals(1, pager(activity).getCurrentItem());
        assertEquals("A,D", recorded("1212").answer);
        assertFalse(recorded("1212").right);
        controller.pause();

        WithPracticeActivity fresh = practice(launch(SelectTopicActivity.class), 1).get();
        // The negative button on the continue prompt starts the unit from the beginning, so the
        // count dialog appears again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        start(fresh, "3");
        // The collected star comes back for 1211 on page 0. Moving to page 1, whose question is
        // not collected, sets the label back to 收藏.
        assertEquals("已收藏", text(fresh, R.id.collect_text));
        assertEquals(View.GONE, page(fresh, 1).findViewById(R.id.resolution_ll).getVisibility());
        assertEquals("收藏", text(fresh, R.id.collect_text));
    }

    private static int percent(GradientProgressBar bar) {
        try {
            // The bar's value is held only in a private field named percent, so reflection is the
            // only way to read it.
            Field f = GradientProgressBar.class.getDeclaredField("percent");
            f.setAccessible(true);
            return f.getInt(bar);
        } catch (ReflectiveOperationException e) {
            // Any reflection failure is rethrown unchecked, so the test fails rather than reading
            // a wrong value.
            throw new IllegalStateException(e);
        }
    }

    private static int percent(WPGradeAcitivity grade) {
        return percent((GradientProgressBar) grade.findViewById(R.id.wp_GradientProgressBar));
    }
}
