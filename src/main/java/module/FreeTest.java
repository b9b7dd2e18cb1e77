/*
 * Holds one response of question records: status and paging strings, an untyped datas value and a
 * list of DataBean entries. Each entry holds question text, answer fields and a list of DetailBean
 * option rows. Unlike Chapter and Collect, each entry has a single QT_ID and an X_Answer field in
 * place of three QT ids and Z_Answer, and it has no Is_Collection field. Values sit in plain
 * fields behind unchecked accessors, so all start null and lists pass by reference.
 */
package module;

import java.util.List;

public class FreeTest {

    private String isok;
    private String info;
    /**
     * Typed Object, so nothing here fixes what is stored; a reader must cast it.
     */
    private Object datas;
    private String type;
    /**
     * Text, not a number; any arithmetic on it needs a parse that copes with null.
     */
    private String pagecount;

    /**
     * Null until setData runs, and the stored list is the caller's own object, so edits on either
     * side are shared.
     */
    private List<DataBean> data;

    public String getIsok() {
        return isok;
    }

    public void setIsok(String isok) {
        this.isok = isok;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public Object getDatas() {
        return datas;
    }

    public void setDatas(Object datas) {
        this.datas = datas;
    }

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested type that can be built without a FreeTest instance; it is not interchangeable
     * with the DataBean of Chapter or Collect.
     */
    public static class DataBean {
        private String Number;
        private String Q_ID;
        private String Q_Order;
        private String Q_Title;
        private String Q_Type;
        private String Q_Answer;
        private String Q_Analysis;
        private String Q_TestCenter;
        private String Q_Image;
        /**
         * A single type id where the other question entries carry three; code moving records
         * between these classes has to map it by hand.
         */
        private String QT_ID;
        private String Q_Mark;
        /**
         * Answer text is stored as given; nothing here compares it with Q_Answer or checks its
         * format.
         */
        private String X_Answer;

        /**
         * Option rows; each has its own Q_ID, which this class never checks against the parent's.
         */
        private List<DetailBean> Detail;

        public String getNumber() {
            return Number;
        }

        public void setNumber(String Number) {
            this.Number = Number;
        }

        public String getQ_ID() {
            return Q_ID;
        }

        public void setQ_ID(String Q_ID) {
            this.Q_ID = Q_ID;
        }

        public String getQ_Order() {
            return Q_Order;
        }

        public void setQ_Order(String Q_Order) {
            this.Q_Order = Q_Order;
        }

        public String getQ_Title() {
            return Q_Title;
        }

        public void setQ_Title(String Q_Title) {
            this.Q_Title = Q_Title;
        }

        public String getQ_Type() {
            return Q_Type;
        }

        public void setQ_Type(String Q_Type) {
            this.Q_Type = Q_Type;
        }

        public String getQ_Answer() {
            return Q_Answer;
        }

        public void setQ_Answer(String Q_Answer) {
            this.Q_Answer = Q_Answer;
        }

        public String getQ_Analysis() {
            return Q_Analysis;
        }

        public void setQ_Analysis(String Q_Analysis) {
            this.Q_Analysis = Q_Analysis;
        }

        public String getQ_TestCenter() {
            return Q_TestCenter;
        }

        public void setQ_TestCenter(String Q_TestCenter) {
            this.Q_TestCenter = Q_TestCenter;
        }

        public String getQ_Image() {
            return Q_Image;
        }

        public void setQ_Image(String Q_Image) {
            this.Q_Image = Q_Image;
        }

        public String getQT_ID() {
            return QT_ID;
        }

        public void setQT_ID(String QT_ID) {
            this.QT_ID = QT_ID;
        }

        public String getQ_Mark() {
            return Q_Mark;
        }

        public void setQ_Mark(String Q_Mark) {
            this.Q_Mark = Q_Mark;
        }

        public String getX_Answer() {
            return X_Answer;
        }

        public void setX_Answer(String X_Answer) {
            this.X_Answer = X_Answer;
        }

        public List<DetailBean> getDetail() {
            return Detail;
        }

        public void setDetail(List<DetailBean> Detail) {
            this.Detail = Detail;
        }

        /**
         * An option row holding only strings; it keeps no reference back to its parent entry.
         */
        public static class DetailBean {
            private String QS_ID;
            private String Q_ID;
            private String QS_Option;
            private String QS_Note;
            private String QS_Type;
            private String QS_Is;

            public String getQS_ID() {
                return QS_ID;
            }

            public void setQS_ID(String QS_ID) {
                this.QS_ID = QS_ID;
            }

            public String getQ_ID() {
                return Q_ID;
            }

            public void setQ_ID(String Q_ID) {
                this.Q_ID = Q_ID;
            }

            public String getQS_Option() {
                return QS_Option;
            }

            public void setQS_Option(String QS_Option) {
                this.QS_Option = QS_Option;
            }

            public String getQS_Note() {
                return QS_Note;
            }

            public void setQS_Note(String QS_Note) {
                this.QS_Note = QS_Note;
            }

            public String getQS_Type() {
                return QS_Type;
            }

            public void setQS_Type(String QS_Type) {
                this.QS_Type = QS_Type;
            }

            public String getQS_Is() {
                return QS_Is;
            }

            public void setQS_Is(String QS_Is) {
                this.QS_Is = QS_Is;
            }
        }
    }
}
