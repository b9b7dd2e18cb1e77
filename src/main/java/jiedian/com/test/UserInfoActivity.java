/*
 * Fills a read-only profile screen from the first PersonDB row that an ActiveAndroid Select
 * returns, putting a label before each value. If there is no row, the views keep their layout
 * defaults. The back view and the back key both start MainActivity and finish this screen.
 */
package jiedian.com.test;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.activeandroid.query.Select;

import db.PersonDB;

import java.util.List;

import weight.CircleImageView;

/**
 * 个人信息：显示登录时保存的PersonDB中的用户信息，只读
 */
public class UserInfoActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);

        TextView back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(this);
        CircleImageView userinfo_head = (CircleImageView) findViewById(R.id.userinfo_head);
        TextView userinfo_name = (TextView) findViewById(R.id.userinfo_name);
        TextView userinfo_tel = (TextView) findViewById(R.id.userinfo_tel);
        TextView userinfo_code = (TextView) findViewById(R.id.userinfo_code);
        TextView userinfo_age = (TextView) findViewById(R.id.userinfo_age);
        TextView userinfo_sex = (TextView) findViewById(R.id.userinfo_sex);
        TextView userinfo_email = (TextView) findViewById(R.id.userinfo_email);
        TextView userinfo_tsid = (TextView) findViewById(R.id.userinfo_tsid);

        // Reads every PersonDB row with no ordering and shows index 0, so when more than one row
        // is saved, which one appears depends on the query's order.
        List<PersonDB> person = new Select().from(PersonDB.class).execute();
        // An empty table leaves every view as the layout defines it, and no error is shown.
        if (person.size() > 0) {
            PersonDB personDB = person.get(0);
            // ImageView.setImageURI loads the image on the calling thread, so the head image is
            // read while onCreate is still running.
            userinfo_head.setImageURI(Uri.parse(personDB.getSP_Image()));
            // Java string concatenation turns a null field into the text "null" after the label.
            userinfo_name.setText("姓名：" + personDB.getSP_Name());
            userinfo_tel.setText("手机号：" + personDB.getSP_Tel());
            userinfo_code.setText("账号：" + personDB.getSP_Code());
            userinfo_age.setText("年龄：" + personDB.getSP_Age());
            userinfo_sex.setText("性别：" + personDB.getSP_Sex());
            userinfo_email.setText("邮箱：" + personDB.getSP_Email());
            userinfo_tsid.setText("TsID：" + personDB.getSP_TsID());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            // super is skipped, so the default back handling does not also run.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
