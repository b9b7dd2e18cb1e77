/*
 * Holds one response of question records in the same envelope as Chapter: status and paging
 * strings, an untyped datas value and a list of DataBean entries. Each DataBean adds C_ID, C_Date
 * and three level titles to the question fields, and holds a list of DetailBean option rows. All
 * state is plain fields behind unchecked accessors, so values start null and lists are stored and
 * returned by reference.
 */
package module;

import java.util.List;

public class Collect {

    private String isok;
    private String info;
    /**
     * Declared as Object so its content is not typed here; callers have to test and cast whatever
     * was stored.
     */
    private Object datas;
    private String type;
    /**
     * Page count as text; converting it to a number, and coping with null or malformed text, is up
     * to the caller.
     */
    private String pagecount;

    /**
     * Null until setData runs; callers should treat both null and an empty list as possible
     * results of getData.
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

    /**
     * Keeps the given list itself, so a caller that later adds or removes items changes what
     * getData returns.
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested type, independent of the other DataBean classes in this package; an instance
     * of Chapter.DataBean cannot be passed where this one is expected despite the shared fields.
     */
    public static class DataBean {
        private String Number;
        /**
         * C_ID and C_Date appear only on this entry type, not on Chapter's or FreeTest's; both are
         * free text with no format enforced.
         */
        private String C_ID;
        private String Q_ID;
        private String Q_Order;
        private String Q_Title;
        private String Q_Type;
        private String Q_Answer;
        private String Q_Analysis;
        private String Q_TestCenter;
        private String Q_Image;
        private String QT1_ID;
        private String QT2_ID;
        private String QT3_ID;
        private String Q_Mark;
        /**
         * The date is kept as an unparsed string, so ordering or comparing entries by it compares
         * characters, not times.
         */
        private String C_Date;
        /**
         * These three title fields sit beside QT1_ID to QT3_ID as separate strings; the class
         * keeps no link between a title and an id, so callers must keep them in step.
         */
        private String Q1_Title;
        private String Q2_Title;
        private String Q3_Title;
        private String Is_Collection;
        /**
         * Option rows for this entry; null until setDetail runs, and each row carries its own Q_ID
         * that is not checked against this entry's.
         */
        private List<DetailBean> Detail;

        public String getNumber() {
            return Number;
        }

        public void setNumber(String Number) {
            this.Number = Number;
        }

        public String getC_ID() {
            return C_ID;
        }

        public void setC_ID(String C_ID) {
            this.C_ID = C_ID;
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

        public String getQT1_ID() {
            return QT1_ID;
        }

        public void setQT1_ID(String QT1_ID) {
            this.QT1_ID = QT1_ID;
        }

        public String getQT2_ID() {
            return QT2_ID;
        }

        public void setQT2_ID(String QT2_ID) {
            this.QT2_ID = QT2_ID;
        }

        public String getQT3_ID() {
            return QT3_ID;
        }

        public void setQT3_ID(String QT3_ID) {
            this.QT3_ID = QT3_ID;
        }

        public String getQ_Mark() {
            return Q_Mark;
        }

        public void setQ_Mark(String Q_Mark) {
            this.Q_Mark = Q_Mark;
        }

        public String getC_Date() {
            return C_Date;
        }

        public void setC_Date(String C_Date) {
            this.C_Date = C_Date;
        }

        public String getQ1_Title() {
            return Q1_Title;
        }

        public void setQ1_Title(String Q1_Title) {
            this.Q1_Title = Q1_Title;
        }

        public String getQ2_Title() {
            return Q2_Title;
        }

        public void setQ2_Title(String Q2_Title) {
            this.Q2_Title = Q2_Title;
        }

        public String getQ3_Title() {
            return Q3_Title;
        }

        public void setQ3_Title(String Q3_Title) {
            this.Q3_Title = Q3_Title;
        }

        public String getIs_Collection() {
            return Is_Collection;
        }

        public void setIs_Collection(String Is_Collection) {
            this.Is_Collection = Is_Collection;
        }

        public List<DetailBean> getDetail() {
            return Detail;
        }

        public void setDetail(List<DetailBean> Detail) {
            this.Detail = Detail;
        }

        /**
         * Same fields as Chapter's DetailBean but a distinct type, so rows cannot pass between the
         * two without copying field by field.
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
