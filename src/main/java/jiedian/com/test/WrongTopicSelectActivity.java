/*
 * Lets the user pick whose wrong questions to review by mode, opening WrongReviewActivity with the
 * WrongTopic extra withpractice, practicetest or moduleexam, and then finishes itself. The back
 * view and the back key both open SelectTopicActivity and finish.
 */
package jiedian.com.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class WrongTopicSelectActivity extends Activity implements View.OnClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wrongtopic);
        TextView back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(this);
        ImageView withpractice = (ImageView) findViewById(R.id.withpractice);
        withpractice.setOnClickListener(this);
        ImageView practicetest = (ImageView) findViewById(R.id.practicetest);
        practicetest.setOnClickListener(this);
        ImageView moduleexam = (ImageView) findViewById(R.id.moduleexam);
        moduleexam.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each mode button passes a fixed WrongTopic value that WrongReviewActivity maps to its
        // request type; because this activity finishes, leaving the review screen works only
        // because that screen starts this one again.
        switch (v.getId()){
            case R.id.back:
                Intent back = new Intent(WrongTopicSelectActivity.this, SelectTopicActivity.class);
                startActivity(back);
                finish();
                break;
            case R.id.withpractice:
                Intent wp = new Intent(WrongTopicSelectActivity.this, WrongReviewActivity.class);
                wp.putExtra("WrongTopic","withpractice");
                startActivity(wp);
                finish();
                break;
            case R.id.moduleexam:
                Intent me = new Intent(WrongTopicSelectActivity.this, WrongReviewActivity.class);
                me.putExtra("WrongTopic","moduleexam");
                startActivity(me);
                finish();
                break;
            case R.id.practicetest:
                Intent pt = new Intent(WrongTopicSelectActivity.this, WrongReviewActivity.class);
                pt.putExtra("WrongTopic","practicetest");
                startActivity(pt);
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super is not called for the back key, so this explicit navigation replaces the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(WrongTopicSelectActivity.this, SelectTopicActivity.class));
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
