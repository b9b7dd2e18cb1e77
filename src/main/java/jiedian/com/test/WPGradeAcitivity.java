/*
 * Shows the result of a practice round. It reads the saved SP_ID and w_QT_ID preferences and takes
 * QT1_ID and QT2_ID from the first stored practice row for that set. It then asks the server for
 * the right, wrong and undone counts and a rate. The OkHttp callback runs off the main thread, so
 * the text updates are posted through handler, while the callback itself steps the progress bar up
 * to the rate's percent with sleeps between steps. Leaving by the back key, the back text or the
 * redo image first deletes the practice and option rows for w_qt_id; the wrong-answer review keeps
 * them.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.google.gson.Gson;

import db.WithOptionsDB;
import db.WithPracticeDB;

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

import weight.GradientProgressBar;

public class WPGradeAcitivity extends Activity{

    private TextView wp_right;
    private TextView wp_wrong;
    private TextView wp_undo;
    private GradientProgressBar gradientProgressBar;
    /**
     * Last percent drawn on the bar. It starts at 0 and only grows, so a rate at or below the
     * current value draws nothing more.
     */
    private int progress;

    private Handler handler = new Handler();
    private OkHttpClient mOkHttpClient;
    private String qt1_id;
    private String qt2_id;
    /**
     * Read once in onCreate and used by every delete, so all clean-up paths remove the same
     * question set.
     */
    private String w_qt_id;
    private static final String TAG = "TAG";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withp_grade);
        // Defaults to "0" when nothing is stored; the value goes into the request as it is.
        String sp_id = (String) SPUtils.get(WPGradeAcitivity.this, "SP_ID","0");
        w_qt_id = (String) SPUtils.get(WPGradeAcitivity.this, "w_QT_ID", "0");
        mOkHttpClient = new OkHttpClient();

        TextView grade_back = (TextView) findViewById(R.id.grade_back);
        grade_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both deletes match only rows whose QT_ID equals w_qt_id; rows of other sets
                // stay.
                new Delete().from(WithPracticeDB.class).where("QT_ID=?",w_qt_id).execute();
                new Delete().from(WithOptionsDB.class).where("QT_ID=?",w_qt_id).execute();
                startActivity(new Intent(WPGradeAcitivity.this,MainActivity.class));
                finish();
            }
        });
        wp_right = (TextView) findViewById(R.id.wp_right);
        wp_wrong = (TextView) findViewById(R.id.wp_wrong);
        wp_undo = (TextView) findViewById(R.id.wp_undo);
        gradientProgressBar = (GradientProgressBar) findViewById(R.id.wp_GradientProgressBar);
        ImageView wp_doagain = (ImageView) findViewById(R.id.wp_doagain);
        wp_doagain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Delete().from(WithPracticeDB.class).where("QT_ID=?",w_qt_id).execute();
                new Delete().from(WithOptionsDB.class).where("QT_ID=?",w_qt_id).execute();
                Intent intent = new Intent(WPGradeAcitivity.this, WithPracticeActivity.class);
                // The testurl extra is "WithPracticeGrade" here and "Withwrongback" for the review
                // button; apart from that, the two paths differ only in these deletes.
                intent.putExtra("testurl", "WithPracticeGrade");
                startActivity(intent);
                finish();
            }
        });
        ImageView wp_wrongback = (ImageView) findViewById(R.id.wp_wrongback);
        wp_wrongback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // No rows are deleted on this path, so the stored answers remain in both tables.
               Intent intent = new Intent(WPGradeAcitivity.this, WithPracticeActivity.class);
                intent.putExtra("testurl", "Withwrongback");
                startActivity(intent);
                finish();
            }
        });
        // Only the first matching row is used. With no row, both ids fall back to "0" and the
        // request is still sent.
        List<WithPracticeDB> rows = new Select().from(WithPracticeDB.class).where("QT_ID=?", w_qt_id).execute();
        if (rows.size()>0) {
            qt1_id = rows.get(0).getQT1_ID();
            qt2_id = rows.get(0).getQT2_ID();
        }else{
            qt1_id = "0";
            qt2_id = "0";
        }
        Log.i(TAG, "onCreate: "+"------------------grade-----http://203.0.113.10:8009/api/Sslx?SP_ID="+sp_id+"&QT1_ID="+qt1_id+"&QT2_ID="+qt2_id+"&Type=JJ" );
        Request request = new Request.Builder()
                .url("http://203.0.113.10:8009/api/Sslx?SP_ID="+sp_id+"&QT1_ID="+qt1_id+"&QT2_ID="+qt2_id+"&Type=JJ")
                .build();

        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            // Fields of the callback object, used only inside onResponse.
            private String rate;
            private int percent;

            @Override
            public void onFailure(Call call, IOException e) {
                // On failure the counts keep whatever the layout shows, and a toast tells of it.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(WPGradeAcitivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status goes through onFailure, so it shows the same toast as a network
                // error.
                if (!response.isSuccessful()) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                String string = response.body().string();
                Log.i(TAG, "run:--------------------- " + string);
                WPGrade wpGrade = new Gson().fromJson(string, WPGrade.class);
                String info = wpGrade.getInfo();
                // The screen updates only when isok is "true", info is the expected success
                // text and there is data. Only the first data entry is read.
                if ("true".equals(wpGrade.getIsok())&&"请求成功".equals(info)&&!wpGrade.getData().isEmpty()) {
                    List<WPGrade.DataBean> datas = wpGrade.getData();
                   final WPGrade.DataBean dataBean = datas.get(0);
                    // Each count is shown as the server sent it, and a missing one is shown as
                    // "0".
                    final String ture = dataBean.getTure();
                    final String error = dataBean.getError();
                    final String not = dataBean.getNot();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (ture != null) {
                                wp_right.setText(ture);
                            }else{
                                wp_right.setText("0");
                            }
                            if (error != null) {
                                wp_wrong.setText(error);
                            }else{
                                wp_wrong.setText("0");
                            }
                            if (not != null) {
                                wp_undo.setText(not);
                            }else{
                                wp_undo.setText("0");
                            }
                        }
                    });
                    rate = dataBean.getRate();
                    if (rate != null) {
                         // Rate is a decimal fraction, truncated to a whole percent, e.g. "0.756" gives 75.
                         percent = new BigDecimal(rate).movePointRight(2).intValue();
                    }else{
                         percent =0;
                    }
                    // Walks from the current progress up to percent one step at a time. Each step
                    // up to 50 waits 80 ms and steps 51 to 100 wait 50 ms, so a rate of "0.75"
                    // takes 50×80 + 25×50 = 5250 ms. Steps above 100 get no pause.
                    while (progress < percent) {
                        progress = progress + 1;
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
        // For the back key this runs the same clean-up as the back text and returns false without
        // calling super. Every other key is passed to super, and its result is returned.
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new Delete().from(WithPracticeDB.class).where("QT_ID=?",w_qt_id).execute();
            new Delete().from(WithOptionsDB.class).where("QT_ID=?",w_qt_id).execute();
            startActivity(new Intent(this,MainActivity.class));
            finish();
        }else {
            flag = super.onKeyDown(keyCode, event);

        }
        return flag;
    }
}
