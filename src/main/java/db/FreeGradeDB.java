/*
 * ActiveAndroid model for the "grade" table holding three int counters, grade_zong, grade_wrong
 * and grade_right, with plain accessors.
 */
package db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * Unset counters are saved as 0, and nothing here keeps the three values in any relation to one
 * another.
 */
@Table(name = "grade",id = "_id")
public class FreeGradeDB extends Model {


    @Column(name ="grade_zong" )
    private int grade_zong;
    @Column(name ="grade_wrong" )
    private int grade_wrong;

    public int getGrade_right() {
        return grade_right;
    }

    public void setGrade_right(int grade_right) {
        this.grade_right = grade_right;
    }

    @Column(name ="grade_right" )
    private int grade_right;


    public int getGrade_wrong() {
        return grade_wrong;
    }

    public void setGrade_wrong(int grade_wrong) {
        this.grade_wrong = grade_wrong;
    }



    public int getGrade_zong() {
        return grade_zong;
    }

    public void setGrade_zong(int grade_zong) {
        this.grade_zong = grade_zong;
    }
}
