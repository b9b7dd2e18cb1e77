/*
 * Holds one response whose list of entries sits in datas, with data kept as an untyped Object, the
 * reverse of the question response classes. Each DatasBean is a flat record of string fields with
 * no nested list. Accessors only assign and return, so fields begin null and the list is shared by
 * reference.
 */
package module;

import java.util.List;

public class Home {
    /**
     * The entry list; setDatas keeps the given list object and getDatas returns it uncopied, so
     * edits from either side are seen by both.
     */
    private List<DatasBean> datas;
    private String type;
    private String pagecount;

    public String getIsok() {
        return isok;
    }

    public void setIsok(String isok) {
        this.isok = isok;
    }

    /**
     * Declared after its accessors; Java fields are visible throughout the class, so this
     * placement changes nothing.
     */
    private String isok;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    private String info;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    /**
     * Object-typed, so any stored value passes through unchecked and readers must cast it.
     */
    private Object data;


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPagecount() {
        return pagecount;
    }

    public void setPagecount(String pagecount) {
        this.pagecount = pagecount;
    }

    public List<DatasBean> getDatas() {
        return datas;
    }

    public void setDatas(List<DatasBean> datas) {
        this.datas = datas;
    }

    /**
     * Static nested, so entries can be built without a Home instance.
     */
    public static class DatasBean {
        private String QT_ID;
        private String QT_Order;
        private String QT_Title;
        private String QT_Level;
        private String QT_FID;
        private String QT_Type;
        /**
         * Both money fields are strings; any arithmetic needs parsing, and handling null or
         * non-numeric text is left to the caller.
         */
        private String QT_Money1;
        private String QT_Money2;
        private String QT_Image;

        public String getQT_ID() {
            return QT_ID;
        }

        public void setQT_ID(String QT_ID) {
            this.QT_ID = QT_ID;
        }

        public String getQT_Order() {
            return QT_Order;
        }

        public void setQT_Order(String QT_Order) {
            this.QT_Order = QT_Order;
        }

        public String getQT_Title() {
            return QT_Title;
        }

        public void setQT_Title(String QT_Title) {
            this.QT_Title = QT_Title;
        }

        public String getQT_Level() {
            return QT_Level;
        }

        public void setQT_Level(String QT_Level) {
            this.QT_Level = QT_Level;
        }

        public String getQT_FID() {
            return QT_FID;
        }

        public void setQT_FID(String QT_FID) {
            this.QT_FID = QT_FID;
        }

        public String getQT_Type() {
            return QT_Type;
        }

        public void setQT_Type(String QT_Type) {
            this.QT_Type = QT_Type;
        }

        public String getQT_Money1() {
            return QT_Money1;
        }

        public void setQT_Money1(String QT_Money1) {
            this.QT_Money1 = QT_Money1;
        }

        public String getQT_Money2() {
            return QT_Money2;
        }

        public void setQT_Money2(String QT_Money2) {
            this.QT_Money2 = QT_Money2;
        }

        public String getQT_Image() {
            return QT_Image;
        }

        public void setQT_Image(String QT_Image) {
            this.QT_Image = QT_Image;
        }
    }
}
