package jiedian.com.test;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;

import static jiedian.com.test.FreeTestTest.current;
import static jiedian.com.test.FreeTestTest.icon;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class WrongBookAndCollectionTest extends AppTestSupport {

    /** A GET on the stand-in's own paths, as the practice screens send it. */
    private static void send(String path) throws Exception {
        try (InputStream in = new URL("http://203.0.113.10:8009/api/" + path).openStream()) {
            in.readAllBytes();
        }
    }

    private static void answer(String mode, String qId, String qt2, String qt3, String given) throws Exception {
        send(mode + "?SP_ID=1&Q_ID=" + qId + "&QT1_ID=" + qId.charAt(0) + "&QT2_ID=" + qt2 + "&QT3_ID=" + qt3
                + "&Answer=" + given);
    }

    private static void collect(String qId, String qt2, String qt3) throws Exception {
        send("Collection?SP_ID=1&Q_ID=" + qId + "&QT1_ID=" + qId.charAt(0) + "&QT2_ID=" + qt2 + "&QT3_ID=" + qt3
                + "&Type=1");
    }

    private static String shown(android.support.v7.app.AppCompatActivity screen, int i, int id) {
        return FreeTestTest.text(screen, i, id);
    }

    private static <T extends android.support.v7.app.AppCompatActivity> T loaded(T screen, String size) {
        // The size label alone is not enough: the pager's first page must also exist before any
        // page is read. The generic type hands the screen back as its own class.
        waitUntil(() -> size.equals(text(screen, R.id.withpractice_size)) && page(screen, 0) != null);
        return screen;
    }

    @Test
    public void theWrongBookShowsEachModesWrongAnswersFromTheLauncher() throws Exception {
        loggedIn();
        answer("Sslx", "1111", "11", "111", "A");
        answer("Sslx", "1112", "11", "111", "A,B");
        answer("Sslx", "1113", "11", "111", "B");
        answer("Sslx", "1121", "11", "112", "B");
        answer("Sslx", "2111", "21", "211", "B");
        answer("Mnks", "1312", "13", "131", "A");
        // Collecting 1113 makes the third page show 已收藏, which is checked after the answer card
        // jumps there.
        collect("1113", "11", "111");

        MainActivity main = launch(MainActivity.class);
        LinearLayout home = (LinearLayout) main.findViewById(R.id.home_linear);
        waitUntil(() -> home.getChildCount() == 3);
        home.getChildAt(0).findViewById(R.id.llitem_image).performClick();
        click(next(SelectTopicActivity.class), R.id.wrongtopicreview);
        click(next(WrongTopicSelectActivity.class), R.id.withpractice);
        WrongReviewActivity book = loaded(next(WrongReviewActivity.class), "3");
        assertEquals("错题回顾", text(book, R.id.textview));

        assertEquals("电工基础", shown(book, 0, R.id.wrong_1));
        assertEquals("第一章 电路基础", shown(book, 0, R.id.wrong_2));
        assertEquals("第一节 电路的基本概念", shown(book, 0, R.id.wrong_3));
        assertEquals("A", shown(book, 0, R.id.resolution_answser_w));
        assertEquals("B", shown(book, 0, R.id.resolution_answser_r));
        assertEquals("电流的单位是安培（A）。", shown(book, 0, R.id.resolution_resolution));
        // Page 0 is 1111 answered A: the given option A carries the wrong mark, and B, the right
        // answer, carries the right mark.
        assertEquals(R.mipmap.wrong, icon(page(book, 0), 0));
        assertEquals(R.mipmap.right, icon(page(book, 0), 1));

        View multiple = page(book, 1);
        assertEquals("A,B", shown(book, 1, R.id.resolution_answser_w));
        assertEquals("A,B,C", shown(book, 1, R.id.resolution_answser_r));
        // Given A,B against A,B,C, both chosen options are right, C is the right option left out,
        // and D was neither chosen nor right, so A and B share one icon while C and D each get
        // their own.
        assertEquals(R.mipmap.right, icon(multiple, 0));
        assertEquals(R.mipmap.right, icon(multiple, 1));
        assertEquals(R.mipmap.clan, icon(multiple, 2));
        assertEquals(R.mipmap.d, icon(multiple, 3));

        assertEquals("判断题", shown(book, 2, R.id.selectc));
        assertEquals(R.mipmap.wrong, icon(page(book, 2), 1));
        // The true/false question 1113 was answered B, and A is right.
        assertEquals(R.mipmap.right, icon(page(book, 2), 0));

        // This returns to the first page, 1111, which was never collected.
        page(book, 0);
        assertEquals("收藏", text(book, R.id.collect_text));
        click(book, R.id.anwsercard);
        GridView grid = (GridView) book.findViewById(R.id.withpractice_gridview);
        assertEquals(3, grid.getAdapter().getCount());
        // The card's cells are built through the adapter, and clicking cell 2 must move the pager
        // to index 2 and close the card.
        grid.getAdapter().getView(2, null, grid).findViewById(R.id.withpractice_gv_circle).performClick();
        assertEquals(2, current(book));
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals("已收藏", text(book, R.id.collect_text));
        click(book, R.id.collect_linear);
        waitForToast("取消收藏");
        assertNull(backend.state.collected("1", "1113"));
        click(book, R.id.collect_linear);
        waitForToast("已收藏");
        assertNotNull(backend.state.collected("1", "1113"));

        click(book, R.id.back);
        click(next(WrongTopicSelectActivity.class), R.id.moduleexam);
        WrongReviewActivity none = next(WrongReviewActivity.class);
        waitForToast("暂无错题");
        assertNull(page(none, 0));
        click(none, R.id.back);
        click(next(WrongTopicSelectActivity.class), R.id.practicetest);
        // This shows the one Mnks answer, 1312 given A where A,B is right; its third-level title
        // is the paper's name.
        WrongReviewActivity exam = loaded(next(WrongReviewActivity.class), "1");
        assertEquals("模拟试卷一", shown(exam, 0, R.id.wrong_3));
        assertEquals("A", shown(exam, 0, R.id.resolution_answser_w));
        assertEquals("A,B", shown(exam, 0, R.id.resolution_answser_r));
    }

    @Test
    public void aLostOrEmptyWrongListShowsNoQuestionAndCollectDoesNothing() {
        loggedIn();
        backend.broken.put("error", "drop");
        WrongReviewActivity lost = review();
        settle();
        click(lost, R.id.collect_linear);
        assertEquals("收藏", text(lost, R.id.collect_text));

        backend.broken.put("error", "200 {\"isok\":\"true\",\"info\":\"请求成功\",\"data\":[]}");
        WrongReviewActivity empty = review();
        waitUntil(() -> ((ViewPager) empty.findViewById(R.id.withpractice_vp)).getAdapter() != null);
        assertEquals("0", text(empty, R.id.withpractice_size));
        assertNull(page(empty, 0));
    }

    private static WrongReviewActivity review() {
        // Each call builds a fresh screen, and so a fresh request, so the fault set just before it
        // applies.
        return Robolectric.buildActivity(WrongReviewActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                WrongReviewActivity.class).putExtra("WrongTopic", "withpractice")).setup().get();
    }

    /** The collected questions of one topic, as the tree opens them. */
    private static CollectTiActivity collection(String qtId) {
        // qtid names the topic whose collected questions are requested.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollectTiActivity.class)
                .putExtra("collect", "collect").putExtra("qtid", qtId);
        return Robolectric.buildActivity(CollectTiActivity.class, intent).setup().get();
    }

    @Test
    public void theCollectionsCardAndCollectButtonWaitForTheListAndAFailedReplySaysSo() throws Exception {
        loggedIn();
        // While the list request fails, the answer card and collect clicks must do nothing and
        // leave no page.
        backend.broken.put("collection", "500 <html>oops</html>");
        CollectTiActivity none = collection("111");
        settle();
        click(none, R.id.anwsercard);
        click(none, R.id.collect_linear);
        assertNull(page(none, 0));

        backend.reset();
        collect("1112", "11", "111");
        CollectTiActivity ti = loaded(collection("111"), "1");
        click(ti, R.id.collect_linear);
        waitForToast("取消收藏");
        // A 500 reply must end in 收藏失败 and leave the label at 收藏, the state left by the uncollect
        // just before.
        backend.broken.put("collection", "500 <html>oops</html>");
        click(ti, R.id.collect_linear);
        waitForToast("收藏失败");
        // "200 " splits at its only space into status 200 and an empty body, which must fail the
        // same way.
        backend.broken.put("collection", "200 ");
        click(ti, R.id.collect_linear);
        waitForToast("收藏失败");
        assertEquals("收藏", text(ti, R.id.collect_text));
    }

    private static ViewGroup rows(View row, int list) {
        return (ViewGroup) row.findViewById(list);
    }

    private static String title(View row) {
        return ((android.widget.TextView) row.findViewById(R.id.collect_topb)).getText().toString();
    }

    @Test
    public void collectedQuestionsShowAsATreeAndUncollectingRemovesThem() throws Exception {
        loggedIn();
        // Three collections sit in three sections: 111 and 112 of unit 11 in subject 1, and 211 of
        // unit 21 in subject 2. The tree should therefore show two subjects, one unit each, and
        // two sections under unit 11.
        collect("1112", "11", "111");
        collect("1121", "11", "112");
        collect("2111", "21", "211");
        click(launch(MainActivity.class), R.id.drawer_questionbank);
        CollectionActivity tree = next(CollectionActivity.class);
        LinearLayout subjects = (LinearLayout) tree.findViewById(R.id.collect);
        waitUntil(() -> subjects.getChildCount() == 2);
        View electric = subjects.getChildAt(0), safety = subjects.getChildAt(1);
        assertEquals("电工基础", title(electric));
        assertEquals("安全规程", title(safety));

        electric.findViewById(R.id.collect_rl1).performClick();
        safety.findViewById(R.id.collect_rl1).performClick();
        assertEquals(1, rows(electric, R.id.collect_b_ll).getChildCount());
        assertEquals(1, rows(safety, R.id.collect_b_ll).getChildCount());
        View unit = rows(electric, R.id.collect_b_ll).getChildAt(0);
        View safetyUnit = rows(safety, R.id.collect_b_ll).getChildAt(0);
        assertEquals("第一章 电路基础", title(unit));
        unit.findViewById(R.id.collect_rl1).performClick();
        safetyUnit.findViewById(R.id.collect_rl1).performClick();
        assertEquals(2, rows(unit, R.id.collect_s_ll).getChildCount());
        assertEquals(1, rows(safetyUnit, R.id.collect_s_ll).getChildCount());
        // Clicking the subject header again collapses it and removes its unit rows.
        safety.findViewById(R.id.collect_rl1).performClick();
        assertEquals(0, rows(safety, R.id.collect_b_ll).getChildCount());

        // Section 111 holds the one collected question 1112. A collected question has no given
        // answer, so the wrong-answer line is hidden.
        rows(unit, R.id.collect_s_ll).getChildAt(0).findViewById(R.id.collect_rl3).performClick();
        CollectTiActivity ti = loaded(next(CollectTiActivity.class), "1");
        assertEquals("我的收藏", text(ti, R.id.textview));
        assertEquals("A,B,C", shown(ti, 0, R.id.resolution_answser_r));
        assertEquals(View.GONE, page(ti, 0).findViewById(R.id.resolution_answser_w).getVisibility());
        assertEquals("已收藏", text(ti, R.id.collect_text));
        click(ti, R.id.collect_linear);
        waitForToast("取消收藏");
        assertNull(backend.state.collected("1", "1112"));

        click(ti, R.id.back);
        // With 1112 uncollected, only 1121 is left in subject 1, so unit 11 now shows just section
        // 112.
        CollectionActivity again = next(CollectionActivity.class);
        LinearLayout left = (LinearLayout) again.findViewById(R.id.collect);
        waitUntil(() -> left.getChildCount() == 2);
        left.getChildAt(0).findViewById(R.id.collect_rl1).performClick();
        View unitAgain = rows(left.getChildAt(0), R.id.collect_b_ll).getChildAt(0);
        unitAgain.findViewById(R.id.collect_rl1).performClick();
        ViewGroup sections = rows(unitAgain, R.id.collect_s_ll);
        assertEquals(1, sections.getChildCount());
        assertEquals("第二节 欧姆定律",
                ((android.widget.TextView) sections.getChildAt(0).findViewById(R.id.collect_iem_topb)).getText().toString());
        // The subject's search button lists every question collected under the subject, which here
        // is only 1121.
        left.getChildAt(0).findViewById(R.id.collect_search1).performClick();
        CollectTiActivity subject = loaded(next(CollectTiActivity.class), "1");
        assertEquals("欧姆定律", shown(subject, 0, R.id.resolution_testkey));
    }
}
