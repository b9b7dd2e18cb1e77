/*
 * Builds a read-only review page for one stored wrongly answered question. onCreateView loads
 * every WrongReviewDB row, takes the one at the position passed to newInstance, and loads that
 * question's options by Q_ID. It then inflates either the radio-button layout (types "1" and "3")
 * or the checkbox layout (type "2") and generates one letter-iconed button per option. When a
 * stored user answer exists, it swaps icons to mark the user's choice and the correct answer.
 * onAttach must run before onCreateView, because the stored context builds the buttons and drives
 * Glide.
 */
package fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.bumptech.glide.Glide;

import db.WrongOptionsDB;
import db.WrongReviewDB;

import java.util.ArrayList;
import java.util.List;

import jiedian.com.test.R;

import module.CheckboxBean;

public class WrongReviewFragmennt extends Fragment {
    private static final String TAG = "TAG";
    private Context context;
    /**
     * Option rows for the current question; row i supplies the text of generated button i, so the
     * query order fixes which letter each option gets.
     */
    private List<WrongOptionsDB> options;
    private WrongReviewDB question;
    private String q_answer;
    private int[] image_lan;
    private int[] image_hui;
    private int[] image;
    /**
     * Maps option position to answer letter: position 0 is "A" and position 7 is "H". Together
     * with image and image_lan this caps a question at eight drawable options, since detile_size
     * indexes these arrays directly.
     */
    private String[] letters;
    /**
     * Number of options to draw, read from the question row; it must not exceed options.size() or
     * the length of the icon arrays.
     */
    private int detile_size;
    /**
     * Padding in pixels applied to all four sides of each generated option button.
     */
    private int padding = 25;
    /**
     * Position in the full WrongReviewDB result list, not a question ID.
     */
    private int number;
    private View view;
    /**
     * Correct answer split on commas, e.g. "A,C" becomes ["A","C"]; only the multi-choice marking
     * reads it.
     */
    private String[] split;
    private List<CheckboxBean> checkboxBeanList;
    private LinearLayout resolution_ll;
    private TextView resolution_answser_w;
    /**
     * Controls whether the single-choice layout starts with its resolution panel and empty-text
     * row shown.
     */
    private boolean wrong_flag;
    private LinearLayout resolution_ll2;
    private LinearLayout withpractice_ll;

    /**
     * Packs the list position, a display flag and wrong_flag into the arguments that onCreateView
     * reads back. A missing "data" falls back to -1, which makes questions.get(-1) throw.
     */
    public static WrongReviewFragmennt newInstance(int data, boolean wrong_flag, int flag) {
        final WrongReviewFragmennt fragment = new WrongReviewFragmennt();
        Bundle bundle = new Bundle();
        bundle.putInt("data", data);
        bundle.putInt("flag", flag);
        bundle.putBoolean("wrong_flag", wrong_flag);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for building option buttons and loading the title image in onCreateView.
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        number = arguments.getInt("data", -1);
        int flag = arguments.getInt("flag", -1);
        wrong_flag = arguments.getBoolean("wrong_flag");

        checkboxBeanList = new ArrayList<>();

        Log.i(TAG, "onCreateView: ---------wrong_flag------" + wrong_flag);
        // Loads every stored review row on each view creation; number must lie in 0..size-1 of
        // this result.
        List<WrongReviewDB> questions = new Select().from(WrongReviewDB.class).execute();
        question = questions.get(number);

        String q_id = question.getQ_ID();
        String q_title = question.getQ_Title();
        String q_type = question.getQ_Type();
        detile_size = question.getDetile_size();
        String myAnwser = question.getMyAnwser();
        q_answer = question.getQ_Answer();
        split = q_answer.split(",");

        String q1_title = question.getQ1_Title();
        String q2_title = question.getQ2_Title();
        String q3_title = question.getQ3_Title();

        // Options are filtered to the current question by its Q_ID.
        options = new Select().from(WrongOptionsDB.class).where("Q_ID=?", q_id).execute();
        // image, image_lan and letters are index-aligned, so position 2 pairs "C" with image[2]
        // and image_lan[2].
        image = new int[]{R.mipmap.a, R.mipmap.b, R.mipmap.c, R.mipmap.d, R.mipmap.e, R.mipmap.f, R.mipmap.g, R.mipmap.h};
        image_lan = new int[]{R.mipmap.alan, R.mipmap.blan, R.mipmap.clan, R.mipmap.dlan, R.mipmap.elan, R.mipmap.flan, R.mipmap.glan, R.mipmap.hlan};
        letters = new String[]{"A", "B", "C", "D", "E", "F", "G", "H"};

        //添加RadioButton
        if (q_type.equals("1") || q_type.equals("3")) {
            // Types "1" and "3" share this layout; type "3" only relabels the header.
            view = inflater.inflate(R.layout.radiogroup_w, null, false);
            //判断题
            if (q_type.equals("3")) {
                TextView selectc = view.findViewById(R.id.selectc);
                selectc.setText("判断题");
            }
            TextView title1 = view.findViewById(R.id.wrong_1);
            title1.setText(q1_title);
            TextView title2 = view.findViewById(R.id.wrong_2);
            title2.setText(q2_title);
            TextView title3 = view.findViewById(R.id.wrong_3);
            title3.setText(q3_title);

            resolution_ll = view.findViewById(R.id.resolution_ll);
            TextView textempty = view.findViewById(R.id.text_empty);

            // This sets the starting visibility only; a non-null stored answer below forces
            // resolution_ll visible regardless of wrong_flag.
            if (wrong_flag) {
                textempty.setVisibility(View.VISIBLE);
                resolution_ll.setVisibility(View.VISIBLE);

            } else {
                textempty.setVisibility(View.GONE);
                resolution_ll.setVisibility(View.GONE);

            }
            TextView resolution_answser_r = view.findViewById(R.id.resolution_answser_r);
            resolution_answser_r.setText(question.getQ_Answer());
            ImageView titleimage = view.findViewById(R.id.title_image);
            Glide.with(context).load(question.getQ_Image()).into(titleimage);
            TextView resolution_resolution = view.findViewById(R.id.resolution_resolution);
            resolution_resolution.setText(question.getQ_Analysis());
            TextView resolution_testkey = view.findViewById(R.id.resolution_testkey);
            resolution_testkey.setText(question.getQ_TestCenter());

            TextView title = view.findViewById(R.id.withpractice_title);
            // The leading spaces indent the question text inside its view.
            title.setText("             " + q_title);

            resolution_answser_w = view.findViewById(R.id.resolution_answser_w);
            resolution_answser_w.setText(myAnwser);
            // Flag 10 hides both the user's-answer label and value, leaving only the correct
            // answer in the resolution panel.
            if (flag == 10) {
                TextView resolution_myanswser_w = view.findViewById(R.id.resolution_myanswser_w);
                resolution_myanswser_w.setVisibility(View.GONE);
                resolution_answser_w.setVisibility(View.GONE);
            }

            RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.test_radiogroup);
            // Clearing the group first makes child index i equal option position i, which the
            // getChildAt(i) lookups below depend on.
            radioGroup.removeAllViews();
            for (int i = 0; i < detile_size; i++) {
                RadioButton radioButton = new RadioButton(context);
                radioButton.setText(options.get(i).getQS_Note());
                radioButton.setTextSize(16);
                radioButton.setButtonDrawable(image[i]);
                radioButton.setPadding(padding, padding, padding, padding);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                radioGroup.addView(radioButton, layoutParams);
                radioGroup.setTag(i);
            }
            // The whole-string comparison means single-choice answers are single letters. Example:
            // correct "B", user "B" gives button 1 the right icon. Correct "B", user "D" gives
            // button 3 the wrong icon and button 1 the right icon. Options the user did not pick
            // keep their plain letter icons.
            if (myAnwser != null) {
                resolution_ll.setVisibility(View.VISIBLE);
                // The local copy shadows the field with the same value from the question row.
                String q_answer = question.getQ_Answer();

                for (int i = 0; i < detile_size; i++) {

                    if (q_answer.equals(myAnwser)) {
                        if (myAnwser.equals(letters[i])) {
                            RadioButton r_button = (RadioButton) radioGroup.getChildAt(i);
                            r_button.setButtonDrawable(R.mipmap.right);
                        }
                    } else {
                        if (myAnwser.equals(letters[i])) {
                            RadioButton r_button = (RadioButton) radioGroup.getChildAt(i);
                            r_button.setButtonDrawable(R.mipmap.wrong);

                            for (int j = 0; j < detile_size; j++) {
                                if (q_answer.equals(letters[j])) {
                                    RadioButton r_button2 = (RadioButton) radioGroup.getChildAt(j);
                                    r_button2.setButtonDrawable(R.mipmap.right);
                                }
                            }
                        }
                    }


                }

            }
            //多选题
        } else if (q_type.equals("2")) {
            // In the multi-choice layout the submit button is hidden, while the resolution panel
            // and empty-text row are always shown, independent of wrong_flag.
            view = inflater.inflate(R.layout.chekebox_w, null);
            TextView title1 = view.findViewById(R.id.wrong_1);
            title1.setText(q1_title);
            TextView title2 = view.findViewById(R.id.wrong_2);
            title2.setText(q2_title);
            TextView title3 = view.findViewById(R.id.wrong_3);
            title3.setText(q3_title);

            resolution_ll2 = view.findViewById(R.id.resolution_ll);
            Log.i(TAG, "onCheckedChanged: ----------number" + number + "------------detile_size" + detile_size);

            TextView title = view.findViewById(R.id.withpractice_title);
            title.setText("             " + q_title);

            TextView resolution_answser_r = view.findViewById(R.id.resolution_answser_r);
            resolution_answser_r.setText(question.getQ_Answer());
            ImageView titleimage = view.findViewById(R.id.title_image);
            Glide.with(context).load(question.getQ_Image()).into(titleimage);
            TextView resolution_resolution = view.findViewById(R.id.resolution_resolution);
            resolution_resolution.setText(question.getQ_Analysis());

            resolution_answser_w = view.findViewById(R.id.resolution_answser_w);
            resolution_answser_w.setText(myAnwser);
            if (flag == 10) {
                TextView resolution_myanswser_w = view.findViewById(R.id.resolution_myanswser_w);
                resolution_myanswser_w.setVisibility(View.GONE);
                resolution_answser_w.setVisibility(View.GONE);
            }

            TextView resolution_testkey = view.findViewById(R.id.resolution_testkey);
            resolution_testkey.setText(question.getQ_TestCenter());

            Button submit = view.findViewById(R.id.withpractice_submit);
            withpractice_ll = view.findViewById(R.id.withpractice_ll);

            TextView textempty = view.findViewById(R.id.text_empty);
            textempty.setVisibility(View.VISIBLE);
            submit.setVisibility(View.GONE);
            resolution_ll2.setVisibility(View.VISIBLE);

            // Later lookups use getChildAt with option positions, so these checkboxes must be the
            // first children of withpractice_ll.
            for (int i = 0; i < detile_size; i++) {
                final CheckBox checkbox = new CheckBox(context);
                checkbox.setText(options.get(i).getQS_Note());
                checkbox.setTextSize(16);
                checkbox.setTag(i);
                checkbox.setPadding(padding, padding, padding, padding);
                checkbox.setButtonDrawable(image[i]);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                withpractice_ll.addView(checkbox, layoutParams);

            }

            if (myAnwser != null) {
                resolution_ll2.setVisibility(View.VISIBLE);

                // Resets every option to its plain letter icon before the two marking passes.
                for (int j = 0; j < detile_size; j++) {
                    CheckBox checkBox = (CheckBox) withpractice_ll.getChildAt(j);
                    checkBox.setButtonDrawable(image[j]);
                }
                String[] strings = myAnwser.split(",");

                // First pass: every correct letter gets its highlighted icon. For correct "A,C",
                // positions 0 and 2 get image_lan[0] and image_lan[2], so a correct option the
                // user missed stays highlighted.
                for (int i = 0; i < split.length; i++) {
                    for (int j = 0; j < letters.length; j++) {
                        if (split[i].equals(letters[j])) {
                            CheckBox checkBox = (CheckBox) withpractice_ll.getChildAt(j);
                            checkBox.setButtonDrawable(image_lan[j]);
                        }
                    }
                }
                // Second pass, for each user letter: a match with a correct letter sets the right
                // icon and breaks, and each mismatch sets the wrong icon. Later writes win. For
                // user "C" and correct "A,C", position 2 is first marked wrong against "A", then
                // right against "C". For user "A,B", position 0 ends right, position 1 ends wrong,
                // and position 2 keeps its highlight.
                for (int i = 0; i < strings.length; i++) {
                    for (int j = 0; j < split.length; j++) {

                        String asses = strings[i];
                        CheckboxBean checkboxBean = new CheckboxBean();

                        if (asses.equals(split[j])) {
                            for (int k = 0; k < letters.length; k++) {
                                if (split[j].equals(letters[k])) {
                                    CheckBox checkBox = (CheckBox) withpractice_ll.getChildAt(k);
                                    checkBox.setButtonDrawable(R.mipmap.right);
                                }
                                checkboxBean.setLetter(letters[k]);
                                checkboxBean.setIndex(k);
                                checkboxBeanList.add(checkboxBean);
                            }
                            break;
                        } else {
                            for (int k = 0; k < letters.length; k++) {
                                if (asses.equals(letters[k])) {
                                    CheckBox checkBox = (CheckBox) withpractice_ll.getChildAt(k);
                                    checkBox.setButtonDrawable(R.mipmap.wrong);
                                }

                                checkboxBean.setLetter(letters[k]);
                                checkboxBean.setIndex(k);
                                checkboxBeanList.add(checkboxBean);
                            }
                        }

                    }
                }

            }

        }
        // For a q_type other than "1", "2" or "3" no layout is inflated here, and the field's
        // current value is returned.
        return view;
    }
}
