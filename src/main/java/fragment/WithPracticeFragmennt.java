/*
 * Shows one practice question from the local ActiveAndroid tables, picked by its position among
 * the rows whose QT_ID matches the stored w_QT_ID, and records the user's answer. Question type
 * "1" or "3" builds a RadioGroup whose pick is graded at once. Type "2" builds CheckBoxes: their
 * ticks are saved as a draft on every change and graded only when the submit button is pressed.
 * Both paths store the answer and a "t"/"f" result on the question row, send the answer in an
 * OkHttp GET whose reply is only logged, call gonext with the next position when correct, and on
 * the last question offer a dialog that opens WPGradeAcitivity. Option index i is tied to
 * letters[i] and to entry i of image, image_hui and image_lan, so child order, option order and
 * letter order must stay aligned.
 */
package fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.bumptech.glide.Glide;

import db.WithOptionsDB;
import db.WithPracticeDB;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jiedian.com.test.R;
import jiedian.com.test.WPGradeAcitivity;

import module.CheckboxBean;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import utils.SPUtils;

/**
 * One instance listens to its own checkboxes, its RadioGroup and the submit button. Each callback
 * reads fields set in onCreateView, so none of them may run before that method has built the view.
 */
public class WithPracticeFragmennt extends Fragment implements CompoundButton
        .OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener, View.OnClickListener {


    private View view;
    /**
     * Measured in pixels, since View.setPadding takes pixels; applied on all four sides of every
     * generated option button.
     */
    private int padding = 25;
    /**
     * Row for the displayed question. The callbacks write its MyAnwser, UNSubmitAnwser and Tf
     * fields and persist them with save().
     */
    private WithPracticeDB question;
    /**
     * Option rows of this question in query order; entry i becomes the button at child index i and
     * is answered as letters[i].
     */
    private List<WithOptionsDB> options = new ArrayList<>();

    /**
     * Correct answer text exactly as stored; grading compares it as a whole string with the letter
     * or comma-joined letters the user produced.
     */
    private String q_answer;
    private TextView resolution_answser_w;
    /**
     * Explanation panel of the single-choice layout; it is assigned only in that branch.
     */
    private LinearLayout resolution_ll;


    private Context context;
    /**
     * Position of this question inside questions, taken from the "data" argument; number + 1 is
     * passed to gonext and compared with questions.size() to detect the last question.
     */
    private int number;
    private List<WithPracticeDB> questions;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment. The network callbacks use it to hand their work back from OkHttp's
     * threads.
     */
    private Handler handler = new Handler();
    /**
     * Sent as SP_ID in every answer request; read from SPUtils with "0" as the fallback.
     */
    private String sp_id;
    /**
     * Container for the generated CheckBoxes; child index k is option k.
     */
    private LinearLayout withpractice_ll;
    /**
     * Explanation panel of the multiple-choice layout, shown on submit or when a submitted answer
     * already exists.
     */
    private LinearLayout resolution_ll2;
    /**
     * Currently ticked checkboxes in the order they were ticked or restored; both the saved draft
     * and the submitted answer are built from it.
     */
    private List<CheckboxBean> checkboxBeanList;
    /**
     * q_answer cut at commas, e.g. "A,C" gives {"A","C"}; used to find which checkboxes are
     * correct.
     */
    private String[] split;
    /**
     * Number of options to draw; it indexes options and the 8-entry drawable arrays, so it must
     * not exceed options.size() or 8.
     */
    private int detile_size;
    private static final String TAG = "TAG";
    /**
     * Three parallel drawable sets, one entry per letter A to H. image is the plain look,
     * image_hui marks a ticked but ungraded checkbox, and image_lan marks the correct checkboxes
     * once an answer is graded.
     */
    private int[] image;
    private int[] image_lan;
    private int[] image_hui;
    /**
     * Answer letters; position i is the letter recorded for option i.
     */
    private String[] letters;
    /**
     * When true, the explanation and text_empty are shown at build time and the checkbox submit
     * button is hidden.
     */
    private boolean wrong_flag;

    /**
     * Registers the callback that is told to move on after a correct answer. With none set,
     * grading still works but nothing advances.
     */
    public void setOnRightNextListener(OnRightNextListener onRightNextListener) {
        this.listener = onRightNextListener;
    }

    /**
     * Keeps the context that onCreateView, Glide, the new buttons and the dialogs use later; the
     * lifecycle calls this before onCreateView.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    private OnRightNextListener listener;

    /**
     * Puts the question position and wrong_flag into the fragment arguments, which onCreateView
     * reads back. Arguments are kept when the system re-creates the fragment.
     */
    public static WithPracticeFragmennt newInstance(int data, boolean wrong_flag) {
        WithPracticeFragmennt fragment = new WithPracticeFragmennt();
        Bundle args = new Bundle();
        args.putInt("data", data);
        args.putBoolean("wrong_flag", wrong_flag);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Built anew in each onCreateView; both grading paths use it to send answers.
     */
    private OkHttpClient mOkHttpClient;


    /**
     * Builds the view for one question: loads its row and options, picks a layout by Q_Type, then
     * restores any saved answer or draft. A Q_Type other than "1", "2" or "3" leaves the view
     * field unchanged.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {

        sp_id = (String) SPUtils.get(context, "SP_ID", "0");
        // Selects which question set both queries below load; "0" is the SPUtils fallback.
        String w_qt_id = (String) SPUtils.get(context, "w_QT_ID", "0");
        mOkHttpClient = new OkHttpClient();
        Bundle arguments = getArguments();
        number = arguments.getInt("data", -1);
        wrong_flag = arguments.getBoolean("wrong_flag");

        // Starts empty on every build; the restore code below refills it so the checkbox callback
        // carries on from the saved selection.
        checkboxBeanList = new ArrayList<>();
        // All questions of the set in query order; number indexes this list, and its size marks
        // the last question.
        questions = new Select().from(WithPracticeDB.class).where("QT_ID=?", w_qt_id).execute();
        Log.i(TAG, "onCreateView: ---------WithPracticeFragmennt----------w_qt_id" + w_qt_id);
        question = questions.get(number);
        Log.i(TAG, "onCreateView: ---------WithPracticeFragmennt----------number" + number);
        String q_id = question.getQ_ID();
        String q_title = question.getQ_Title();
        String q_type = question.getQ_Type();
        detile_size = question.getDetile_size();
        String myAnwser = question.getMyAnwser();
        q_answer = question.getQ_Answer();
        // An answer without commas gives a one-element array.
        split = q_answer.split(",");

        Log.i(TAG, "onCreateView: ---------WithPracticeFragmennt----------q_id" + q_id);
        Log.i(TAG, "onCreateView: ---------WithPracticeFragmennt---------- freeTestDB.getIscollect()" + question.getIscollect());
        // Draft selection of a multiple-choice question, saved by the checkbox callback but not
        // yet submitted.
        String UNSubmitAnwser = question.getUNSubmitAnwser();


        // Keeps only options whose Q_ID matches this question, in query order, so option i pairs
        // with letters[i].
        List<WithOptionsDB> allOptions = new Select().from(WithOptionsDB.class).where("QT_ID=?", w_qt_id).execute();
        for (int i = 0; i < allOptions.size(); i++) {
            if (allOptions.get(i).getQ_ID().equals(q_id)) {
                options.add(allOptions.get(i));
            }
        }
        image = new int[]{R.mipmap.a, R.mipmap.b, R.mipmap.c, R.mipmap.d, R.mipmap.e, R.mipmap
                .f, R.mipmap.g, R.mipmap.h};
        image_lan = new int[]{R.mipmap.alan, R.mipmap.blan, R.mipmap.clan, R.mipmap.dlan, R.mipmap
                .elan, R.mipmap.flan, R.mipmap.glan, R.mipmap.hlan};
        image_hui = new int[]{R.mipmap.ahui, R.mipmap.bhui, R.mipmap.chui, R.mipmap.dhui, R.mipmap.ehui, R.mipmap.fhui, R.mipmap.ghui, R.mipmap.hhui};
        letters = new String[]{"A", "B", "C", "D", "E", "F", "G", "H"};


        // Types "1" and "3" share the radio layout; "3" differs only in the label text set on
        // selectc.
        if (q_type.equals("1") || q_type.equals("3")) {
            view = inflater.inflate(R.layout.radiogroup, null, false);

            if (q_type.equals("3")) {
                TextView selectc = (TextView) view.findViewById(R.id.selectc);
                selectc.setText("判断题");
            }
            resolution_ll = (LinearLayout) view.findViewById(R.id.resolution_ll);
            TextView text_empty = (TextView) view.findViewById(R.id.text_empty);
            // wrong_flag sets only the initial visibility; a stored answer below still opens the
            // panel when the flag is false.
            if (wrong_flag) {
                text_empty.setVisibility(View.VISIBLE);
                resolution_ll.setVisibility(View.VISIBLE);
            } else {
                text_empty.setVisibility(View.GONE);
                resolution_ll.setVisibility(View.GONE);
            }
            TextView resolution_answser_r = (TextView) view.findViewById(R.id
                    .resolution_answser_r);
            resolution_answser_r.setText(question.getQ_Answer());
            TextView resolution_resolution = (TextView) view.findViewById(R.id
                    .resolution_resolution);
            resolution_resolution.setText(question.getQ_Analysis());

            ImageView title_image = (ImageView) view.findViewById(R.id.title_image);
            Glide.with(context).load(question.getQ_Image()).into(title_image);

            TextView resolution_testkey = (TextView) view.findViewById(R.id.resolution_testkey);
            resolution_testkey.setText(question.getQ_TestCenter());

            TextView withpractice_title = (TextView) view.findViewById(R.id.withpractice_title);
            withpractice_title.setText("             " + q_title);
            resolution_answser_w = (TextView) view.findViewById(R.id.resolution_answser_w);
            resolution_answser_w.setText(myAnwser);


            RadioGroup radiogroup = (RadioGroup) view.findViewById(R.id.test_radiogroup);
            // Clears the group so that child index i matches option i here and in the callbacks'
            // index lookups.
            radiogroup.removeAllViews();
            // The buttons get no id here; onCheckedChanged finds the checked one by comparing each
            // child's id with checkedId.
            for (int i = 0; i < detile_size; i++) {
                RadioButton radioButton = new RadioButton(context);
                radioButton.setText(options.get(i).getQS_Note());
                radioButton.setTextSize(16);
                radioButton.setButtonDrawable(image[i]);
                radioButton.setPadding(padding, padding, padding, padding);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
                layoutParams.gravity= Gravity.CENTER;
                radiogroup.addView(radioButton, layoutParams);
                // Overwritten on each pass, so the tag ends as detile_size - 1; it is read only
                // for logging.
                radiogroup.setTag(i);
            }

            // A stored answer repaints the buttons without checking any, so the listener attached
            // afterwards is not fired by this restore.
            if (myAnwser!=null) {
                resolution_ll.setVisibility(View.VISIBLE);
                String q_answer = question.getQ_Answer();
                for (int i = 0; i < detile_size; i++) {
                    // Example: answer "B" and stored "B" put the right mark on child 1 only.
                    // Answer "B" and stored "D" put the wrong mark on child 3 and the right mark
                    // on child 1.
                    if (q_answer.equals(myAnwser)) {
                        if (myAnwser.equals(letters[i])) {
                             RadioButton r_button = (RadioButton) radiogroup.getChildAt(i);
                            r_button.setButtonDrawable(R.mipmap.right);
                        }
                    } else {
                        if (myAnwser.equals(letters[i])) {
                            RadioButton w_button = (RadioButton) radiogroup.getChildAt(i);
                            w_button.setButtonDrawable(R.mipmap.wrong);
                            for (int j = 0; j < detile_size; j++) {
                                if (q_answer.equals(letters[j])) {
                                     RadioButton r_button = (RadioButton) radiogroup.getChildAt(j);
                                    r_button.setButtonDrawable(R.mipmap.right);
                                }
                            }

                        }
                    }
                }
            }
            // Attached last, so building the buttons and restoring drawables cannot start grading.
            radiogroup.setOnCheckedChangeListener(this);

        } else if (q_type.equals("2")) {

            // Multiple-choice branch: ticks stay a draft until withpractice_submit is pressed.
            view = inflater.inflate(R.layout.chekebox, null);
            resolution_ll2 = (LinearLayout) view.findViewById(R.id
                    .resolution_ll);

            Log.i(TAG, "onCheckedChanged: ----------number" + number + "------------detile_size" + detile_size);
            TextView withpractice_title = (TextView) view.findViewById(R.id.withpractice_title);
            withpractice_title.setText("             " + q_title);

            TextView resolution_answser_r = (TextView) view.findViewById(R.id.resolution_answser_r);

            resolution_answser_r.setText(question.getQ_Answer());

            TextView resolution_resolution = (TextView) view.findViewById(R.id
                    .resolution_resolution);
            resolution_resolution.setText(question.getQ_Analysis());
            resolution_answser_w = (TextView) view.findViewById(R.id.resolution_answser_w);
            resolution_answser_w.setText(myAnwser);
            TextView resolution_testkey = (TextView) view.findViewById(R.id.resolution_testkey);
            resolution_testkey.setText(question.getQ_TestCenter());

            Button withpractice_submit = (Button) view.findViewById(R.id
                    .withpractice_submit);
            withpractice_submit.setOnClickListener(this);
            withpractice_ll = (LinearLayout) view.findViewById(R.id
                    .withpractice_ll);

            TextView text_empty = (TextView) view.findViewById(R.id
                    .text_empty);

            // With wrong_flag the submit button is hidden, so onClick cannot be reached from this
            // screen.
            if (wrong_flag) {
                text_empty.setVisibility(View.VISIBLE);
                withpractice_submit.setVisibility(View.GONE);
                resolution_ll2.setVisibility(View.VISIBLE);
            } else {
                text_empty.setVisibility(View.GONE);
                withpractice_submit.setVisibility(View.VISIBLE);
                resolution_ll2.setVisibility(View.GONE);
            }
            for (int i = 0; i < detile_size; i++) {
                CheckBox checkBox = new CheckBox(context);
                checkBox.setText(options.get(i).getQS_Note());
                checkBox.setTextSize(16);
                // The tag is the option index that onCheckedChanged uses to choose the letter and
                // drawables.
                checkBox.setTag(i);
                checkBox.setPadding(padding, padding, padding, padding);
                checkBox.setButtonDrawable(image[i]);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                        (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                                .WRAP_CONTENT);
                params.gravity= Gravity.CENTER;
                withpractice_ll.addView(checkBox,params);
                checkBox.setOnCheckedChangeListener(this);

            }


                // A submitted answer wins: the draft is restored only when MyAnwser is null.
                if (myAnwser == null && UNSubmitAnwser != null) {
                    //没有提交的答案
                    String[] pickedLetters = UNSubmitAnwser.split(",");

                    // Each stored letter is mapped to its child index. For example, draft "C,A"
                    // ticks children 2 and 0 and refills checkboxBeanList as [C, A], keeping the
                    // click order.
                    for (int j = 0; j < pickedLetters.length; j++) {
                        String asses = pickedLetters[j];
                        CheckboxBean checkboxBean = new CheckboxBean();
                        for (int k = 0; k < letters.length; k++) {
                            if (asses.equals(letters[k])) {
                                CheckBox  checkBox = (CheckBox)
                                        withpractice_ll.getChildAt(k);
                                // The listener is detached around setChecked so the restore
                                // neither adds a second bean nor saves the draft again.
                                checkBox.setOnCheckedChangeListener(null);
                                checkBox.setChecked(true);
                                checkBox.setOnCheckedChangeListener(this);
                                checkBox.setButtonDrawable(image_hui[k]);
                                checkboxBean.setLetter(letters[k]);
                                checkboxBean.setIndex(k);
                                checkboxBeanList.add(checkboxBean);
                                break;
                            }
                        }


                    }
                } else if (myAnwser != null) {
                    //已经提交的答案
                    resolution_ll2.setVisibility(View.VISIBLE);

                    // Resets every option to its plain drawable before the correct and picked ones
                    // are marked below.
                    for (int j = 0; j < detile_size; j++) {
                        CheckBox checkBox = (CheckBox) withpractice_ll.getChildAt(j);
                        checkBox.setButtonDrawable(image[j]);
                    }

                    // The user's submitted letters. The three passes below run in order, and each
                    // later pass overwrites drawables set by an earlier one.
                    String[] pickedLetters = myAnwser.split(",");
                // Correct options first get their image_lan drawable; a correct option the user
                // also picked is later overwritten with the right mark.
                for (int j = 0; j < split.length; j++) {
                    for (int k = 0; k < letters.length; k++) {
                        if (split[j].equals(letters[k])) {
                            CheckBox  checkBox = (CheckBox)
                                    withpractice_ll.getChildAt(k);
                            checkBox.setButtonDrawable(image_lan[k]);
                        }
                    }
                }
                    //提交的题目放入集合  提交的答案
                    for (int i = 0; i < letters.length; i++) {
                        // The outer loop walks letters, so checkboxBeanList is refilled in A-to-H
                        // order. Each picked box is ticked with its listener detached, so a later
                        // untick removes the matching bean.
                        CheckboxBean checkboxBean = new CheckboxBean();
                        for (int j = 0; j < pickedLetters.length; j++) {
                            String asses = pickedLetters[j];
                            if (asses.equals(letters[i])) {
                                CheckBox  checkBox = (CheckBox) withpractice_ll.getChildAt(i);
                                checkBox.setOnCheckedChangeListener(null);
                                checkBox.setChecked(true);
                                checkBox.setOnCheckedChangeListener(this);
                                checkboxBean.setLetter(letters[i]);
                                checkboxBean.setIndex(i);
                                checkboxBeanList.add(checkboxBean);
                            }
                        }
                    }

                    //比对  提交的答案，动态添加（已作） checkBox的图片
                    for (int k = 0; k < pickedLetters.length; k++) {

                        String asses = pickedLetters[k];
                        // Compares a picked letter with each correct letter in turn: a mismatch
                        // paints wrong, and a later match repaints right and stops. Example:
                        // answer "A,C" and picked "C": l=0 paints C wrong, l=1 matches and paints
                        // C right. A picked "B" never matches and stays wrong.
                        for (int l = 0; l < split.length; l++) {

                            if (asses.equals(split[l])) {

                                for (int m = 0; m < letters.length; m++) {
                                    if (split[l].equals(letters[m])) {

                                        CheckBox  checkBox = (CheckBox)
                                                withpractice_ll.getChildAt(m);
                                        checkBox.setButtonDrawable(R.mipmap.right);
                                    }
                                }
                                break;
                            } else {
                                for (int m = 0; m < letters.length; m++) {
                                    if (asses.equals(letters[m])) {
                                        CheckBox  checkBox = (CheckBox)
                                                withpractice_ll.getChildAt(m);
                                        checkBox.setButtonDrawable(R.mipmap.wrong);
                                    }
                                }
                            }
                        }
                    }

                }


        }
        return view;
    }

    /**
     * Checkbox callback: keeps checkboxBeanList equal to the ticked boxes and saves them as the
     * draft after every change.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (isChecked) {
            int tag = (int) buttonView.getTag();
            // A ticked but ungraded box shows the image_hui drawable of its letter.
            buttonView.setButtonDrawable(image_hui[tag]);
            CheckboxBean checkboxBean = new CheckboxBean();
            checkboxBean.setIndex(tag);

            checkboxBean.setLetter(letters[tag]);
            checkboxBeanList.add(checkboxBean);

        } else {
            int tag = (int) buttonView.getTag();

            String letter = letters[tag];
            buttonView.setButtonDrawable(image[tag]);
            // Walks backwards so a removal does not shift the element examined next; every bean
            // with that letter is removed.
            for (int j = checkboxBeanList.size() - 1; j >= 0; j--) {
                CheckboxBean checkboxBean = checkboxBeanList.get(j);
                String asses = checkboxBean.getLetter();
                if (asses.equals(letter)) {
                    checkboxBeanList.remove(checkboxBean);
                }

            }


        }

        // Joins letters in click order with commas between them: ticking C then A gives "C,A", and
        // unticking all gives an empty string. Submission sorts the letters again, so this order
        // matters only for the draft.
        String anwser_Sp = "";
        for (int j = 0; j < checkboxBeanList.size(); j++) {
            String asses = checkboxBeanList.get(j).getLetter();
            if (j == checkboxBeanList.size() - 1) {

                anwser_Sp += asses;
            } else {

                anwser_Sp += asses + ",";
            }
        }


        // Saved on each change so that onCreateView can restore the ticks when the page is
        // rebuilt.
        question.setUNSubmitAnwser(anwser_Sp);
        question.save();


    }

    /**
     * Single-choice callback: grades the pick as soon as it changes, saves and sends the result,
     * and on the last question offers to finish.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {


        if (resolution_ll.getVisibility() == View.GONE) {
            resolution_ll.setVisibility(View.VISIBLE);
        }
        // Finds the child whose id equals checkedId; index stays 0 when no child matches.
        int childCount = group.getChildCount();
        int index = 0;
        for (int i = 0; i < childCount; i++) {
            View childAt = group.getChildAt(i);
            int id = childAt.getId();
            if (id == checkedId) {

                index = i;

            }

        }

        RadioButton checkedRadioButton = (RadioButton) group.findViewById(checkedId);

        // Example: the third child checked gives index 2 and answer "C", which is compared with
        // q_answer as a whole string.
        String answer = letters[index];
        question.setMyAnwser(answer);
        resolution_answser_w.setText(answer);
        // Both outcomes first restore every plain drawable, so only the latest pick carries a
        // mark.
        if (q_answer.equals(answer)) {
            for (int i = 0; i < childCount; i++) {
                RadioButton rb = (RadioButton) group.getChildAt(i);
                rb.setButtonDrawable(image[i]);
            }
            checkedRadioButton.setButtonDrawable(R.mipmap.right);
            question.setTf("t");
            int tag = (int) group.getTag();
            if (listener != null) {
                // Advances to number + 1 only on a correct answer; a wrong answer stays on the
                // page with both marks shown.
                listener.gonext(number + 1);
                Log.i(TAG, "gonext: ====================tag" + tag);
            }

        } else {
            for (int i = 0; i < childCount; i++) {
                RadioButton rb = (RadioButton) group.getChildAt(i);
                rb.setButtonDrawable(image[i]);
            }
            checkedRadioButton.setButtonDrawable(R.mipmap.wrong);
            question.setTf("f");

            // Also marks the correct option, found by matching q_answer against each drawn
            // option's letter.
            for (int i = 0; i < detile_size; i++) {
                if (q_answer.equals(letters[i])) {
                    RadioButton rb = (RadioButton) group.getChildAt(i);
                    rb.setButtonDrawable(R.mipmap.right);
                }
            }


        }
        question.save();


        Log.i(TAG, "onCheckedChanged: -----------------------------http://203.0.113.10:8009/api/Sslx?SP_ID=" + sp_id + "&Q_ID=" + question.getQ_ID() + "&QT1_ID=" + question.getQT1_ID() + "&QT2_ID=" + question.getQT2_ID() + "&QT3_ID=" + question.getQT3_ID() + "&Answer=" + answer);
        // The answer goes to the server as query parameters together with SP_ID and the question
        // ids; enqueue runs the request on OkHttp's own threads.
        Request request = new Request.Builder()
                .url("http://203.0.113.10:8009/api/Sslx?SP_ID=" + sp_id + "&Q_ID=" + question.getQ_ID() + "&QT1_ID=" + question.getQT1_ID() + "&QT2_ID=" + question.getQT2_ID() + "&QT3_ID=" + question.getQT3_ID() + "&Answer=" + answer)
                .build();
        //new call
        Call call = mOkHttpClient.newCall(request);
        //请求加入调度
        call.enqueue(new Callback() {
            // Failure posts an empty task, so a failed send leaves no trace in the UI and is not
            // retried.
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                    }
                });

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read on the OkHttp thread; only the logging is posted to the
                // handler's thread.
                final String body = response.body().string();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, "run:--------------------- " + body);

                    }
                });

            }


        });

        // The answer is already saved and sent before this dialog appears, whichever button is
        // chosen; confirming opens WPGradeAcitivity.
        if (number+1 == questions.size()) {
            new AlertDialog.Builder(context).setMessage("已经是最后一道题，是否确认交卷？").setNegativeButton("取消", null).setPositiveButton("交卷", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(context, WPGradeAcitivity.class);
                    startActivity(intent);
                }
            }).show();
        }

    }

    /**
     * Only withpractice_submit is handled; that button exists only in the multiple-choice layout.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.withpractice_submit:

                if (resolution_ll2.getVisibility() == View.GONE) {
                    resolution_ll2.setVisibility(View.VISIBLE);
                }

                String anwser_Sp = "";


                //标出正确答案按钮
                for (int j = 0; j < split.length; j++) {
                    for (int k = 0; k < letters.length; k++) {
                        if (split[j].equals(letters[k])) {
                            CheckBox  checkBox = (CheckBox)
                                    withpractice_ll.getChildAt(k);
                            checkBox.setButtonDrawable(image_lan[k]);
                        }
                    }
                }

                //按选项顺序拼接选中的答案
                for (int j = 0; j < letters.length; j++) {
                    // The outer loop walks letters and the inner loop walks beans, so ticks made
                    // as C then A produce "A,C," whatever the click order.
                    for (int k = 0; k < checkboxBeanList.size(); k++) {
                        String asses = checkboxBeanList.get(k).getLetter();

                        if (checkboxBeanList.get(k).getLetter().equals(letters[j])) {

                            anwser_Sp += asses + ",";
                        }
                    }
                }
                //去掉逗号
                String answer = "";
                int length = anwser_Sp.length();
                // Strips the trailing comma, so "A,C," becomes "A,C"; with nothing ticked the
                // answer stays empty.
                if (anwser_Sp.length() >= 1) {
                    answer = anwser_Sp.substring(0, length - 1);

                }

                // MyAnwser is set even when it is empty, which makes onCreateView treat the
                // question as submitted on the next build.
                question.setMyAnwser(answer);
                resolution_answser_w.setText(answer);

                //比对提交的答案，动态添加（已作） checkBox的图片
                for (int i = 0; i < checkboxBeanList.size(); i++) {

                    String asses = checkboxBeanList.get(i).getLetter();
                    for (int j = 0; j < split.length; j++) {

                        // Same overwrite pattern as the restore in onCreateView, but it finds each
                        // box by the bean's stored index rather than by a letter lookup.
                        if (asses.equals(split[j])) {

                            int index = checkboxBeanList.get(i).getIndex();
                            CheckBox  checkBox = (CheckBox)
                                    withpractice_ll.getChildAt(index);
                            checkBox.setButtonDrawable(R.mipmap.right);
                            break;
                        } else {
                            int index = checkboxBeanList.get(i).getIndex();
                            CheckBox  checkBox = (CheckBox)
                                    withpractice_ll.getChildAt(index);
                            checkBox.setButtonDrawable(R.mipmap.wrong);

                        }
                    }
                }

                // Whole-string equality succeeds only when q_answer lists the same letters in
                // A-to-H order with bare commas, the form the answer was built in.
                if (!q_answer.equals(answer)) {

                    question.setTf("f");

                } else {
                    question.setTf("t");

                    if (listener != null) {
                        listener.gonext(number+1);
                    }
                }
                // Saves MyAnwser and Tf together; UNSubmitAnwser is left as it was.
                question.save();
                Log.i(TAG, "onCheckedChanged: -----------------------------http://203.0.113.10:8009/api/Sslx?SP_ID=" + sp_id + "&Q_ID=" + question.getQ_ID() + "&QT1_ID=" + question.getQT1_ID() + "&QT2_ID=" + question.getQT2_ID() + "&QT3_ID=" + question.getQT3_ID() + "&Answer=" + answer);
                // Same request and callbacks as the single-choice path, with the comma-joined
                // answer as Answer.
                Request request = new Request.Builder()
                        .url("http://203.0.113.10:8009/api/Sslx?SP_ID=" + sp_id + "&Q_ID=" + question.getQ_ID() + "&QT1_ID=" + question.getQT1_ID() + "&QT2_ID=" + question.getQT2_ID() + "&QT3_ID=" + question.getQT3_ID() + "&Answer=" + answer)
                        .build();
                //new call
                Call call = mOkHttpClient.newCall(request);
                //请求加入调度
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });

                    }

                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {
                        final String body = response.body().string();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Log.i(TAG, "run:--------------------- " + body);

                            }
                        });

                    }


                });

                // Same last-question prompt as the single-choice path, shown whether the answer
                // was right or wrong.
                if (number+1 == questions.size()) {
                    new AlertDialog.Builder(context).setMessage("已经是最后一道题，是否确认交卷？").setNegativeButton("取消", null).setPositiveButton("交卷", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(context, WPGradeAcitivity.class);
                            startActivity(intent);
                        }
                    }).show();
                }

                break;
            default:
                break;
        }

    }

    /**
     * Implemented by the host; gonext receives the position of the question that should follow
     * this one.
     */
    public interface OnRightNextListener {
        void gonext(int index);
    }
}
