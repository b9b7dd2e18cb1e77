/*
 * Shows the score of a finished chapter practice. onCreate reads the current question id from
 * SPUtils, looks up its cached ChapterDB row to get the three level ids, and sends them with SP_ID
 * in an asynchronous OkHttp request. The response is parsed with Gson into WPGrade. The right,
 * wrong and undone counts are posted to the labels through the handler, and the rate drives a
 * stepwise fill of the progress bar. The back label, the hardware back key and the "do again"
 * button first delete the ChapterOptionsDB and ChapterDB rows for that id, while the wrong-answer
 * button leaves them in place.
 */
package jiedian.com.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.google.gson.Gson;

import db.ChapterDB;
import db.ChapterOptionsDB;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;

import module.WPGrade;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import utils.SPUtils;

import weight.GradientProgressBar2;

public class ChapterGradeAcitivity extends Activity {
    private static final String TAG = "TAG";
    private GradientProgressBar2 gradientProgressBar;
    private OkHttpClient mOkHttpClient;
    private TextView wp_right, wp_wrong, wp_undo;
    /**
     * Cached question id shared by the row lookup and all three delete paths; it is "0" when the
     * preference is absent.
     */
    private String w_qt_id;
    /**
     * Current bar value; it starts at 0 and is never reset, so the fill loop only ever moves it
     * upwards.
     */
    private int progress;
    private String qt1_id, qt2_id, qt3_id;
    /**
     * Created with the activity on the main thread, so runnables posted to it from the OkHttp
     * callback run on the UI thread, where the TextViews may be changed.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zjlx_grade);
        final String sp_id = (String) SPUtils.get(this, "SP_ID", "0");
        mOkHttpClient = new OkHttpClient();

        //得到当前的qt_id号
        w_qt_id = (String) SPUtils.get(this, "c_QT3_ID", "0");

        //返回键
        TextView grade_back = (TextView) findViewById(R.id.grade_back);
        grade_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Options and question rows are both deleted by the same QT_ID, so the cached
                // answers and the question entry for this id go together.
                new Delete().from(ChapterOptionsDB.class).where("QT_ID=?", w_qt_id).execute();
                new Delete().from(ChapterDB.class).where("QT_ID=?", w_qt_id).execute();
                startActivity(new Intent(ChapterGradeAcitivity.this, MainActivity.class));
                finish();
            }
        });
        wp_right = (TextView) findViewById(R.id.grade_right);
        wp_wrong = (TextView) findViewById(R.id.grade_wrong);
        wp_undo = (TextView) findViewById(R.id.grade_undo);
        gradientProgressBar = (GradientProgressBar2) findViewById(R.id.roundProgressBar);

        //再做一次
        Button doagain = (Button) findViewById(R.id.grade_again);
        doagain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Delete().from(ChapterOptionsDB.class).where("QT_ID=?", w_qt_id).execute();
                new Delete().from(ChapterDB.class).where("QT_ID=?", w_qt_id).execute();
                Intent intent = new Intent(ChapterGradeAcitivity.this, ChapterActivity.class);
                // The extra tells ChapterActivity which mode to open in; this value differs from
                // the one the wrong-answer button sends.
                intent.putExtra("testurl", "ZhangJieGRADEPractice");
                startActivity(intent);
                finish();
            }
        });
        //查看错题
        Button wrongback = (Button) findViewById(R.id.grade_look_W);
        wrongback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other exits, nothing is deleted here, so the cached rows for w_qt_id
                // are still present when ChapterActivity starts.
                Intent intent = new Intent(ChapterGradeAcitivity.this, ChapterActivity.class);
                intent.putExtra("testurl", "Zhangwrongback");
                startActivity(intent);
                finish();
            }
        });
        //得到QT1——ID、QT2——ID、QT3——ID
        List<ChapterDB> rows = new Select().
                from(ChapterDB.class).where("QT_ID=?", w_qt_id).execute();
        // Only the first matching row supplies the three ids. With no row, each id falls back to
        // "0" and the request is still sent.
        if (rows.size() > 0) {
            qt1_id = rows.get(0).getQT1_ID();
            qt2_id = rows.get(0).getQT2_ID();
            qt3_id = rows.get(0).getQT3_ID();
        } else {
            qt1_id = "0";
            qt2_id = "0";
            qt3_id = "0";

        }
        Log.i(TAG, "onCreate: ------------------grade-----"+("http://203.0.113.10:8009/api/Zjlx?SP_ID=" + sp_id + "&QT1_ID=" + qt1_id + "&QT2_ID=" + qt2_id + "&QT3_ID=" + qt3_id));

        //网络请求获取正确、错误、未提交试题总数
        Request gradeRequest = new Request.Builder().url("http://203.0.113.10:8009/api/Zjlx?SP_ID=" + sp_id + "&QT1_ID=" + qt1_id + "&QT2_ID=" + qt2_id + "&QT3_ID=" + qt3_id).build();
        Call gradeCall = mOkHttpClient.newCall(gradeRequest);
        // enqueue runs the callbacks off the main thread, so onCreate returns at once and the
        // labels keep their layout values until a response arrives.
        gradeCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ChapterGradeAcitivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            private String rate;
            private int percent;

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    // A status outside 200–299 is routed to onFailure, so the user sees the same
                    // failure toast as for a network error.
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                String body = response.body().string();
                Log.i(TAG, "run:--------------------- " + body);
                Gson gson = new Gson();
                WPGrade wpGrade = gson.fromJson(body, WPGrade.class);
                String info = wpGrade.getInfo();
                // The counts and the bar are only updated when isok is "true", info is exactly
                // the success text and there is data. Otherwise the labels keep their layout values.
                if ("true".equals(wpGrade.getIsok()) && "请求成功".equals(info) && !wpGrade.getData().isEmpty()) {
                    List<WPGrade.DataBean> datas = wpGrade.getData();
                    // Only the first data entry is read.
                    WPGrade.DataBean dataBean = datas.get(0);
                    final String ture = dataBean.getTure();
                    final String error = dataBean.getError();
                    final String not = dataBean.getNot();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A missing count is shown as "0" rather than keeping the layout text.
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
                            if (not != null) {
                                wp_undo.setText(not);
                            } else {
                                wp_undo.setText("0");
                            }

                        }
                    });
                    rate = dataBean.getRate();
                    if (rate != null) {
                        // The rate is read as a fraction: "0.75" moves two places to 75, and
                        // "0.755" becomes 75.5, which intValue truncates to 75. A non-numeric rate
                        // makes the BigDecimal constructor throw NumberFormatException.
                        percent = new BigDecimal(rate).movePointRight(2).intValue();
                    } else {
                        percent = 0;
                    }
                    // The bar climbs one point per step, pausing 80 ms up to 50 and 50 ms above
                    // it. For a percent of 75 that is 50×80 + 25×50 = 5250 ms of sleeping on the
                    // callback thread.
                    while (progress < percent) {
                        progress++;
                        gradientProgressBar.setPercent(progress);
                        if (progress <= 50) {
                            SystemClock.sleep(80);
                        } else if (50 < progress && progress <= 100) {
                            SystemClock.sleep(50);
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // For the back key, the same cleanup and navigation as the back label run and flag stays
        // false. Every other key gets the default handling from super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new Delete().from(ChapterOptionsDB.class).where("QT_ID=?", w_qt_id).execute();
            new Delete().from(ChapterDB.class).where("QT_ID=?", w_qt_id).execute();
            startActivity(new Intent(ChapterGradeAcitivity.this, MainActivity.class));
            finish();
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
}
