/*
 * Shows the result of a practice test identified by the saved m_QT3_ID. On creation it formats the
 * stored elapsed time from TimeDB and reads the QT1/QT2/QT3 ids from the first matching
 * PracticeTestDB row. It then asks the server for the score; the callback parses the JSON on
 * OkHttp's thread and posts the text updates to the main thread through handler. The back link and
 * hardware back key delete the time, option and question rows for this QT_ID and go to
 * MainActivity. "Do again" deletes only the option and question rows before reopening
 * PracticeTestActivity, while "look at wrong" keeps every row.
 */
package jiedian.com.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.google.gson.Gson;

import db.PTestOptionsDB;
import db.PracticeTestDB;
import db.TimeDB;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;

import module.PracticeTestGrade;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import utils.SPUtils;

public class PracticeTestGradeAcitivity extends Activity {
    private static final String TAG = "TAG";
    /**
     * w_qt_id holds the saved m_QT3_ID and is the key for every TimeDB, PTestOptionsDB and
     * PracticeTestDB query and delete on this screen.
     */
    private String qt3_id,w_qt_id;
    private TextView wp_right,wp_wrong,wp_do,zong,grade;
    private String qt1_id,qt2_id;
    /**
     * Built while the activity is constructed on the main thread, so runnables posted from OkHttp
     * callbacks run where views may be touched.
     */
    private Handler handler = new Handler();
    private OkHttpClient mOkHttpClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_textgrade);
        String sp_id = (String) SPUtils.get(this, "SP_ID", "0");
        mOkHttpClient = new OkHttpClient();
        w_qt_id = (String) SPUtils.get(this, "m_QT3_ID", "0");
        TextView grade_back = (TextView) findViewById(R.id.grade_back);//返回首页
        grade_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing all three tables for this QT_ID means a later test with the same id
                // starts with no saved time, options or questions.
                new Delete().from(TimeDB.class).where("QT_ID=?",w_qt_id).execute();
                new Delete().from(PTestOptionsDB.class).where("QT_ID=?", w_qt_id).execute();
                new Delete().from(PracticeTestDB.class).where("QT_ID=?", w_qt_id).execute();
                startActivity(new Intent(PracticeTestGradeAcitivity.this, MainActivity.class));
                finish();
            }
        });

        wp_right = (TextView) findViewById(R.id.grade_right);//正确题目个数
        wp_wrong = (TextView) findViewById(R.id.grade_wrong);//错误题目个数
        wp_do = (TextView) findViewById(R.id.grade_do);// 已做数
        zong = (TextView) findViewById(R.id.grade_zong);//总共数
        grade= (TextView) findViewById(R.id.grade);//分数
        TextView time = (TextView) findViewById(R.id.grade_time);
        // The first TimeDB row for this QT_ID supplies the elapsed time, which formatTime treats
        // as milliseconds.
        List<TimeDB> times = new Select().from(TimeDB.class).where("QT_ID=?",w_qt_id).execute();
        Log.i(TAG, "onCreate: ------------------timedb.get(0).getTime()---"+times.get(0).getTime());
        String timeText = formatTime(times.get(0).getTime());
        time.setText(timeText);
        Button doagain = (Button) findViewById(R.id.grade_again);//再做一次
        doagain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike the back path, TimeDB is not cleared here, so the time row for this QT_ID
                // is kept into the new attempt.
                new Delete().from(PTestOptionsDB.class).where("QT_ID=?", w_qt_id).execute();
                new Delete().from(PracticeTestDB.class).where("QT_ID=?", w_qt_id).execute();
                Intent intent = new Intent(PracticeTestGradeAcitivity.this, PracticeTestActivity.class);
                intent.putExtra("enterexams","PtGRADE");
                startActivity(intent);
                finish();
            }
        });

        Button wrongback = (Button) findViewById(R.id.grade_look_W);//查看错题
        wrongback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No rows are deleted before the wrong-answer review, so the stored questions and
                // options for this QT_ID stay in the database for PracticeTestActivity.
                Intent intent = new Intent(PracticeTestGradeAcitivity.this, PracticeTestActivity.class);
                intent.putExtra("enterexams","Ptwrongback");
                startActivity(intent);
                finish();
            }
        });

        List<PracticeTestDB> rows = new Select().from(PracticeTestDB.class).where("QT_ID=?", w_qt_id).execute();
        // When no question row exists, all three ids fall back to "0" and the request is still
        // sent with those values.
        if (rows.size() > 0) {
            qt1_id = rows.get(0).getQT1_ID();
            qt2_id = rows.get(0).getQT2_ID();
            qt3_id = rows.get(0).getQT3_ID();
        } else {
            qt1_id = "0";
            qt2_id = "0";
            qt3_id = "0";
        }
        Log.i(TAG, "onCreate: ------------------grade-----http://203.0.113.10:8009/api/Mnks?SP_ID=" + sp_id + "&QT1_ID=" + qt1_id + "&QT2_ID=" + qt2_id + "&QT3_ID=" + qt3_id);
        // The score request carries the saved SP_ID plus the three question-type ids as query
        // parameters.
        Request gradeRequest = new Request.Builder().url("http://203.0.113.10:8009/api/Mnks?SP_ID=" + sp_id
                + "&QT1_ID=" + qt1_id + "&QT2_ID=" + qt2_id + "&QT3_ID=" + qt3_id).build();
        final Call gradeCall = mOkHttpClient.newCall(gradeRequest);
        gradeCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PracticeTestGradeAcitivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    // A non-2xx status is routed into onFailure, so it shows the same failure
                    // toast as a network error.
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                final String string = response.body().string();
                Log.i(TAG, "run:--------------------- " + string);
                PracticeTestGrade practiceTestGrade = new Gson().fromJson(string, PracticeTestGrade.class);
                String info = practiceTestGrade.getInfo();
                // Views change only when isok is "true", info equals the success text and the data
                // list is non-empty; any other reply leaves the screen as it was, with no message.
                if ("true".equals(practiceTestGrade.getIsok()) && "请求成功".equals(info)
                        && !practiceTestGrade.getData().isEmpty()) {
                    PracticeTestGrade.DataBean dataBean = practiceTestGrade.getData().get(0);
                    final String countText = dataBean.getCount();
                    int count = Integer.parseInt(countText);
                    final String ture= dataBean.getTure();
                    final String error = dataBean.getError();
                    final String not = dataBean.getNot();
                    // Only the first data entry is used. The done count is the total minus the
                    // "not" count; for example, count "20" and not "3" give 17. A missing "not" is
                    // treated as 0.
                    int undo = not != null ? Integer.parseInt(not) : 0;
                    final int doNumber = count - undo;
                    final String rate = dataBean.getRate();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            zong.setText(countText);
                            // Rate is a fraction turned into a whole percentage. For example,
                            // "0.856" moves two places to 85.6 and intValue truncates it to 85. A
                            // null or empty rate shows "0".
                            if (rate == null || rate.equals("")) {
                                grade.setText("0");
                            } else {
                                BigDecimal num = new BigDecimal(rate);
                                int grade_gg = num.movePointRight(2).intValue();
                                grade.setText(String.valueOf(grade_gg));
                            }
                            // Any null count field from the server is shown as "0" instead of an
                            // empty text.
                            if (ture != null) {
                                wp_right.setText(ture);
                            } else {
                                wp_right.setText("0");
                            }
                            if (error != null) {
                                wp_wrong.setText(error);
                            } else {
                                wp_wrong.setText("0");
                            }
                            // The done count is shown only when "not" was present; otherwise "0"
                            // is shown, although doNumber would then equal the total.
                            if (not != null) {
                                wp_do.setText(String.valueOf(doNumber));
                            } else {
                                wp_do.setText("0");
                            }

                        }
                    });
                }

            }
        });
    }
    /**
     * Converts milliseconds into an hours:minutes:seconds string built from whole seconds;
     * leftover milliseconds are dropped. Minutes and seconds are padded to two digits, and the
     * hour count always gets one leading "0". For example, 3725000 gives 3725 s and 62 min, so
     * hours 1, minutes 2 and seconds 5 produce "01:02:05".
     */
    public static String formatTime(long time) {
        String timestr = null;
        long totalSeconds = time / 1000;
        long totalMinutes = totalSeconds / 60;
        // Whole-minute case: 7200000 gives 7200 s and 120 min, both divisible by 60, so the result
        // is "02:00:00".
        if (totalSeconds % 60 == 0) {
            long hours = totalMinutes / 60;
            if (totalMinutes % 60 == 0) {
                timestr = "0" + hours + ":" + "00" + ":" + "00";
                Log.i(TAG, "gettime: -------11------------" + timestr);
            } else {
                long minutes = totalMinutes % 60;
                if (minutes >= 10) {
                    timestr = "0" + hours + ":" + minutes + ":" + "00";
                } else {
                    timestr = "0" + hours + ":" + "0" + minutes + ":" + "00";
                }
                Log.i(TAG, "gettime: -------22------------" + timestr);

            }
        } else {
            long seconds = totalSeconds % 60;
            long hours = totalMinutes / 60;
            if (totalSeconds % 60 == 0) {
                if (totalMinutes % 60 == 0) {
                    timestr = "0" + hours + ":" + "00" + ":" + seconds;
                    Log.i(TAG, "gettime: -------33------------" + timestr);
                }
            } else {
                // Four branches cover each mix of minutes and seconds below ten, adding a "0" in
                // front of each one-digit part.
                long minutes = totalMinutes % 60;
                if (minutes < 10 && seconds < 10) {
                    timestr = "0" + hours + ":" + "0" + minutes + ":" + "0" + seconds;
                } else if (minutes < 10 && seconds >= 10) {
                    timestr = "0" + hours + ":" + "0" + minutes + ":" + seconds;
                } else if (minutes >= 10 && seconds < 10) {
                    timestr = "0" + hours + ":" + minutes + ":" + "0" + seconds;
                } else {
                    timestr = "0" + hours + ":" + minutes + ":" + seconds;
                }
                Log.i(TAG, "gettime: -------44------------" + timestr);

            }
        }
        return timestr;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back repeats the grade_back cleanup, so leaving this way also discards the
        // stored time, options and questions; returning false after finish() skips the default
        // back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//拦截设备的返回按钮
            new Delete().from(TimeDB.class).where("QT_ID=?", w_qt_id).execute();
            new Delete().from(PTestOptionsDB.class).where("QT_ID=?", w_qt_id).execute();
            new Delete().from(PracticeTestDB.class).where("QT_ID=?", w_qt_id).execute();
            startActivity(new Intent(PracticeTestGradeAcitivity.this,MainActivity.class));
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
