package jiedian.com.test;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import backend.Backend;
import backend.State;
import db.PersonDB;
import utils.SPUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the app's tests share: the backend stand-in, waiting for the app's requests, and following its screens. */
public abstract class AppTestSupport {
    protected Backend backend;
    /** What other threads (the app's request callbacks) threw and did not catch: the app would have crashed. */
    private final List<Throwable> crashes = new CopyOnWriteArrayList<>();

    @Before
    public void startBackend() {
        backend = Backend.start();
        backend.reset();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
    }

    @After
    public void noThreadCrashed() {
        assertEquals("uncaught in other threads", Collections.emptyList(), crashes);
    }

    /** Runs the main looper until the condition holds, while the app's requests are answered. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Lets the requests under way finish and the main looper run what they posted. */
    public static void settle() {
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static <T extends Activity> T launch(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** The screen that the app started last: checks its class and builds it with the app's intent. */
    public static <T extends Activity> T next(Class<T> type) {
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent.getComponent());
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The view of question page i of a practice screen's pager, going there first; null before the pages load. */
    public static View page(AppCompatActivity screen, int i) {
        ViewPager vp = (ViewPager) screen.findViewById(R.id.withpractice_vp);
        if (vp.getAdapter() == null) return null;
        vp.setCurrentItem(i, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().getInt("data") == i && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }

    /** A column of a question's row as the database file holds it, which is what a restarted app reads. */
    public static String stored(String table, String qId, String column) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication()
                .getDatabasePath("Application.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor row = db.rawQuery("SELECT " + column + " FROM " + table + " WHERE Q_ID=?", new String[]{qId})) {
            row.moveToFirst();
            return row.getString(0);
        } finally {
            db.close();
        }
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for a toast with this text, then forgets the toasts so that the next wait needs a new one. */
    public static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /** Logs the seeded user in the way LoginActivity leaves it: preferences and the PersonDB row. */
    public void loggedIn() {
        State.User user = backend.state.user("1");
        SPUtils.put(RuntimeEnvironment.getApplication(), "SP_ID", user.SP_ID);
        SPUtils.put(RuntimeEnvironment.getApplication(), "isLogin", true);
        PersonDB person = new PersonDB();
        person.setSP_ID(user.SP_ID);
        person.setSP_Name(user.SP_Name);
        person.setSP_Tel(user.SP_Tel);
        person.setSP_Image("");
        person.save();
    }

    /** Test code alone marks a purchase paid: it orders the topic through the stand-in and sets the order paid. */
    public State.Order paidOrder(String spId, String qtId) throws Exception {
        try (InputStream in = new URL("http://203.0.113.10:8009/api/OrderTJ?QT_ID=" + qtId + ",&Type=1,&SP_ID=" + spId)
                .openStream()) {
            in.readAllBytes();
        }
        State.Order order = backend.state.orders.get(backend.state.orders.size() - 1);
        order.JobStatus = State.PAID;
        return order;
    }
}
