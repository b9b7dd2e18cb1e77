/*
 * ActiveAndroid model for the "FreeTestDB" table, with one row per Q_ID record. Its columns match
 * ChapterDB without the QT, QT1 to QT3 and quit columns: the Q_ String fields, MyAnwser,
 * UNSubmitAnwser, Number, torf, iscollect and the int detile_size. The accessors only read and
 * write fields, and save() persists every annotated field.
 */
package db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * The table name equals the class name, and the primary key column is "_id".
 */
@Table(name="FreeTestDB",id = "_id")
public class FreeTestDB extends Model {

    @Column(name = "Q_ID")
    private String Q_ID;
    @Column(name = "Q_Title")
    private String Q_Title;
    @Column(name = "Q_Answer")
    private String Q_Answer;
    @Column(name = "MyAnwser")
    private String MyAnwser;
    @Column(name = "Q_Type")
    private String Q_Type;
    @Column(name = "Q_Analysis")
    private String Q_Analysis;
    @Column(name = "Q_TestCenter")
    private String Q_TestCenter;
    @Column(name = "Q_Image")
    private String Q_Image;
    /**
     * As in ChapterDB, number uses the column "Number" and tf uses "torf", so where clauses
     * written for those ChapterDB columns carry over.
     */
    @Column(name = "Number")
    private String number;
    @Column(name = "torf")
    private String tf;
    /**
     * detile_size reads back as 0 when never set; the other columns are Strings and stay null.
     */
    @Column(name = "detile_size")
    private int detile_size;
    @Column(name = "iscollect")
    private String iscollect;

    public String getIscollect() {
        return iscollect;
    }

    public void setIscollect(String iscollect) {
        this.iscollect = iscollect;
    }

    public String getUNSubmitAnwser() {
        return UNSubmitAnwser;
    }

    public void setUNSubmitAnwser(String UNSubmitAnwser) {
        this.UNSubmitAnwser = UNSubmitAnwser;
    }

    /**
     * Declared after its accessors; the annotation maps it the same way regardless of position.
     */
    @Column(name = "UNSubmitAnwser")
    private String UNSubmitAnwser;


    public String getTf() {
        return tf;
    }

    public void setTf(String tf) {
        this.tf = tf;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getQ_ID() {
        return Q_ID;
    }

    public void setQ_ID(String q_ID) {
        Q_ID = q_ID;
    }

    public String getQ_Title() {
        return Q_Title;
    }

    public void setQ_Title(String q_Title) {
        Q_Title = q_Title;
    }

    public String getQ_Answer() {
        return Q_Answer;
    }

    public void setQ_Answer(String q_Answer) {
        Q_Answer = q_Answer;
    }

    public String getQ_Type() {
        return Q_Type;
    }

    public void setQ_Type(String q_Type) {
        Q_Type = q_Type;
    }

    public String getQ_Analysis() {
        return Q_Analysis;
    }

    public void setQ_Analysis(String q_Analysis) {
        Q_Analysis = q_Analysis;
    }

    public String getQ_TestCenter() {
        return Q_TestCenter;
    }

    public void setQ_TestCenter(String q_TestCenter) {
        Q_TestCenter = q_TestCenter;
    }

    public String getQ_Image() {
        return Q_Image;
    }

    public void setQ_Image(String q_Image) {
        Q_Image = q_Image;
    }

    public int getDetile_size() {
        return detile_size;
    }

    public void setDetile_size(int detile_size) {
        this.detile_size = detile_size;
    }

    public String getMyAnwser() {
        return MyAnwser;
    }

    public void setMyAnwser(String myAnwser) {
        MyAnwser = myAnwser;
    }
}
