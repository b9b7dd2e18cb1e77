/*
 * Tests cover the launcher's home screen: the subject tiles, read from each home_linear child's
 * llitem_tv, and the first ad image. They also check that the same tiles show with no active
 * network or after a failed request, and they feed replies through the backend's broken map keyed
 * "home" and "homead". Drawer items are checked to send a logged-out user to login.
 */
package jiedian.com.test;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import utils.SPUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestSupport {

    /**
     * Titles are collected in child order, so comparing lists also checks the order of the tiles.
     */
    private static List<String> tiles(MainActivity main) {
        LinearLayout home = (LinearLayout) main.findViewById(R.id.home_linear);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < home.getChildCount(); i++) {
            titles.add(((TextView) home.getChildAt(i).findViewById(R.id.llitem_tv)).getText().toString());
        }
        return titles;
    }

    @Test
    public void subjectsComeAsTilesWithAdsAndFromTheCacheWhenOffline() {
        List<String> subjects = Arrays.asList("电工基础", "安全规程", "法律法规");
        MainActivity online = launch(MainActivity.class);
        // Both three tiles and a drawable on the first ad must be in place before the titles are
        // compared.
        waitUntil(() -> tiles(online).size() == 3
                && ((ImageView) online.findViewById(R.id.home_ad1)).getDrawable() != null);
        assertEquals(subjects, tiles(online));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the connectivity shadow reporting no active network, a new launch must still list
        // the same three subjects, which only the earlier online launch supplied.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity offline = launch(MainActivity.class);
        assertEquals(subjects, tiles(offline));

        LinearLayout home = (LinearLayout) offline.findViewById(R.id.home_linear);
        home.getChildAt(1).findViewById(R.id.llitem_image).performClick();
        // Tapping the second tile's image stores QT_ID "2" and opens SelectTopicActivity.
        assertEquals("2", SPUtils.get(offline, "QT_ID", ""));
        next(SelectTopicActivity.class);
    }

    @Test
    public void homeKeepsItsCacheWhenTheRequestFailsShowsFewerAdsAndSurvivesAReplyWithoutStatus() {
        MainActivity online = launch(MainActivity.class);
        waitUntil(() -> tiles(online).size() == 3);
        // "drop" fails the home request, and the ad reply carries two images. The tiles from
        // before remain, and home_ad1 gets no drawable.
        backend.broken.put("home", "drop");
        backend.broken.put("homead", "200 {\"isok\":\"true\",\"info\":\"请求成功\",\"datas\":["
                + "{\"SAS_Image\":\"http://203.0.113.10:8009/images/ad1.png\"},"
                + "{\"SAS_Image\":\"http://203.0.113.10:8009/images/ad2.png\"}]}");
        MainActivity failed = launch(MainActivity.class);
        waitUntil(() -> tiles(failed).size() == 3);
        settle();
        assertEquals(Arrays.asList("电工基础", "安全规程", "法律法规"), tiles(failed));
        assertNull(((ImageView) failed.findViewById(R.id.home_ad1)).getDrawable());

        // A home reply of "{}" and an ad reply with an empty body are only launched and settled:
        // the test passes if neither throws.
        backend.broken.put("home", "200 {}");
        backend.broken.put("homead", "200 ");
        launch(MainActivity.class);
        settle();
    }

    @Test
    public void loggedOutDrawerItemsLeadToLogin() {
        // Each of the four items opens LoginActivity; logging out does the same once its dialog's
        // positive button is pressed.
        for (int item : new int[]{R.id.drawer_questionbank, R.id.drawer_order, R.id.drawer_authorizationcode,
                R.id.drawer_personal}) {
            click(launch(MainActivity.class), item);
            next(LoginActivity.class);
        }
        click(launch(MainActivity.class), R.id.drawer_logout);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        ((android.support.v7.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE)
                .performClick();
        next(LoginActivity.class);
    }
}
