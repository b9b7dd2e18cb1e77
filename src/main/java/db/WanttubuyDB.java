/*
 * Persists one purchase-list row through ActiveAndroid in table WanttubuyDB, keyed by the
 * inherited id under column _id. Each field maps one-to-one to its @Column name, and the getters
 * and setters do no checks.
 */
package db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 购物车：tag 1 = 试题+视频 (QT_Money1)，2 = 试题 (QT_Money2)
 */
@Table(name="WanttubuyDB",id = "_id")
public class WanttubuyDB extends Model{
    @Column(name = "QT_ID")
    private String QT_ID;
    @Column(name = "title")
    private String title;
    @Column(name = "money")
    private String money;
    /**
     * A new object's tag stays 0 until setTag runs, and 0 matches neither of the two listed
     * values.
     */
    @Column(name = "tag")
    private int tag;

    public String getQT_ID() {
        return QT_ID;
    }

    public void setQT_ID(String QT_ID) {
        this.QT_ID = QT_ID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
}
