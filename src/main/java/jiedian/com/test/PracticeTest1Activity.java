/*
 * Shows the intro screen before a practice test. It reveals one of two layout blocks depending on
 * the saved QT_ID, shows the first stored person's avatar and name, and labels the test with the
 * "title" intent extra. The enter button opens PracticeTestActivity. Both the on-screen back link
 * and the hardware back key return to SelectTopicActivity, and each of these paths finishes this
 * screen.
 */
package jiedian.com.test;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.query.Select;

import db.PersonDB;

import java.util.List;

import utils.SPUtils;

import weight.CircleImageView;

public class  PracticeTest1Activity extends
        Activity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mockexams_fist);
        // QT_ID defaults to "0" when nothing is saved, which falls into the else branch and shows
        // pt_tv2.
        String qt_id= (String) SPUtils.get(this,"QT_ID","0");
        LinearLayout ll1= (LinearLayout) findViewById(R.id.pt_tv1);
        LinearLayout ll2= (LinearLayout) findViewById(R.id.pt_tv2);
        // Only one block is made visible here; the other keeps whatever visibility the layout
        // gives it.
        if (qt_id.equals("2")){
            ll1.setVisibility(View.VISIBLE);
        }else {
            ll2.setVisibility(View.VISIBLE);
        }
        CircleImageView head= (CircleImageView) findViewById(R.id.my_head);
        TextView  name= (TextView) findViewById(R.id.name);

        List<PersonDB>  person=new Select()
                .from(PersonDB.class)
                .execute();
        // With no PersonDB rows the avatar and name keep their layout defaults; otherwise only the
        // first row is used.
        if (person.size()>0){
            head.setImageURI(Uri.parse(person.get(0).getSP_Image()));
            name.setText(person.get(0).getSP_Name());
        }

        TextView back= (TextView) findViewById(R.id.back);//返回
        back.setOnClickListener(this);

        String  title= getIntent().getStringExtra("title");
        TextView pt_type= (TextView) findViewById(R.id.pt_type);
        pt_type.setText(title);

        Button enterexams= (Button) findViewById(R.id.enterexams);//进入考试
        enterexams.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                startActivity(new Intent(PracticeTest1Activity.this,SelectTopicActivity.class));
                finish();
                break;
            case R.id.enterexams:
                //进入考试
                Intent intent1=new Intent(PracticeTest1Activity.this,PracticeTestActivity.class);
                // "PracticeTest" tells PracticeTestActivity which entry path started it; the grade
                // screen sends "PtGRADE" and "Ptwrongback" under the same key.
                intent1.putExtra("enterexams","PracticeTest");
                startActivity(intent1);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false after finish() replaces the default back handling with an explicit jump
        // to SelectTopicActivity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//拦截设备的返回按钮
            startActivity(new Intent(PracticeTest1Activity.this,SelectTopicActivity.class));
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
