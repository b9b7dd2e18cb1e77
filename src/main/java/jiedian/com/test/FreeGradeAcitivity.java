/*
 * Shows the free practice result from the first FreeGradeDB row: right, wrong and unanswered
 * counts plus a percentage score. The score is right answers divided by total, rounded to two
 * decimals and scaled to a whole percent, and a background thread steps a RoundProgressBar up to
 * it. One button clears FreeTestDB and FreeOptionsDB and restarts FreeTextActivity with testurl
 * "FreeTest"; the other reopens it with "FreeTestWrong". Back goes to MainActivity.
 */
package jiedian.com.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import db.FreeGradeDB;
import db.FreeOptionsDB;
import db.FreeTestDB;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

import weight.RoundProgressBar;

public class FreeGradeAcitivity extends Activity implements View.OnClickListener {

    private static final String TAG = "TAG";
    private Button grade_look_w;
    private Button grade_again;
    private RoundProgressBar roundProgressBar;

    /**
     * Current bar value, advanced by the animation thread from 0 up to the score.
     */
    private int progress=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freegrade);
        TextView back = (TextView) findViewById(R.id.grade_back);
        back.setOnClickListener(this);
        //绘制旋转圆环
        roundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);

        TextView grade = (TextView) findViewById(R.id.grade);
        TextView grade_undo = (TextView) findViewById(R.id.grade_undo);
        TextView grade_right = (TextView) findViewById(R.id.grade_right);
        TextView grade_wrong = (TextView) findViewById(R.id.grade_wrong);

        grade_again = (Button) findViewById(R.id.grade_again);
        grade_again.setOnClickListener(this);
        grade_look_w = (Button) findViewById(R.id.grade_look_W);
        grade_look_w.setOnClickListener(this);

        List<FreeGradeDB> grades = new Select().from(FreeGradeDB.class).execute();
        int size = grades.size();
        // An empty result table shows 0 for every count and for the score.
        if (size==0){
            grade_right.setText(String.valueOf(0));
            grade.setText(String.valueOf(0));
            grade_wrong.setText(String.valueOf(0));
            grade_undo.setText(String.valueOf(0));
        }else {
            // Only the first stored result row is read; any further rows are ignored.
            int grade_zong = grades.get(0).getGrade_zong();//总题数
            int rightCount = grades.get(0).getGrade_right();//答对题数
            if(rightCount!=0){
                grade_right.setText(String.valueOf(rightCount));

                //获取做提占比
                float ratio = (float) rightCount / grade_zong;
                // Locale.ROOT fixes the decimal point as '.', so Double.parseDouble can read the
                // formatted string back.
                DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
                String s = df.format(ratio);
                double m = Double.parseDouble(s);
                final int grade_gg = (int) Math.round(m*100);

                grade.setText(String.valueOf(grade_gg));
                Log.i(TAG, "onCreate: -----------------grade_gg"+grade_gg);
                // Steps the bar one unit at a time: 40 ms per step up to 50, then 20 ms, so a
                // score of 78 takes 50*40 + 28*20 = 2560 ms.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (progress< grade_gg){

                            progress++;
                            roundProgressBar.setProgress(progress);
                            try {
                                if(progress<=50){
                                    Thread.sleep(40);
                                }else {
                                    Thread.sleep(20);
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }).start();

            }else {
                grade_right.setText(String.valueOf(0));
                grade.setText(String.valueOf(0));
                grade_wrong.setText(String.valueOf(0));
            }

            // Overwrites the wrong count set in either branch above with the stored value.
            grade_wrong.setText(String.valueOf(grades.get(0).getGrade_wrong()));
            int wrongCount = grades.get(0).getGrade_wrong();//答错题数
            // Unanswered is total minus right minus wrong, e.g. 10 - 7 - 2 = 1.
            grade_undo.setText(String.valueOf(grade_zong-rightCount-wrongCount));
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.grade_back:
                startActivity(new Intent(FreeGradeAcitivity.this,MainActivity.class));
                finish();
                break;
            case R.id.grade_again:
                Intent intent = new Intent(this, FreeTextActivity.class);
                // finish only marks the screen to close, so the intent is still started below.
                finish();//先结束当前页面
                //删除所有免费练习相关数据
                new Delete().from(FreeTestDB.class).execute();
                new Delete().from(FreeOptionsDB.class).execute();
                intent.putExtra("testurl","FreeTest");
                startActivity(intent);
                break;
            case R.id.grade_look_W:
                Intent intentw = new Intent(this, FreeTextActivity.class);
                finish();
                // No data is deleted here, so the stored test remains available for
                // FreeTextActivity.
                intentw.putExtra("testurl","FreeTestWrong");
                startActivity(intentw);
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode==KeyEvent.KEYCODE_BACK){
            startActivity(new Intent(FreeGradeAcitivity.this,MainActivity.class));
            finish();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }
}
