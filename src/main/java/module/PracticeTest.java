/*
 * Carries a paged list of question-style records, each with a list of option-like DetailBean
 * entries, as mutable getter and setter pairs. There is no logic: values go in and come out
 * unchanged, and unset fields read as null. Lists are stored by reference, so a caller that edits
 * a list after passing it to setData or setDetail changes what this object returns. The shape
 * matches WithPractice except for one answer field in DataBean, yet the classes are distinct types
 * and cannot be used in place of each other.
 */
package module;

import java.util.List;

public class PracticeTest {

    private String isok;
    private String info;
    /**
     * Declared as Object, so any value fits; code reading it must test its type and cast before
     * using it.
     */
    private Object datas;
    private String type;
    /**
     * A String rather than an int, so turning it into a page count needs parsing and a fallback
     * for null or bad text.
     */
    private String pagecount;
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
     * Stores the given list itself, not a copy; passing null makes getData return null, so readers
     * should check before iterating.
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Fifteen string fields plus the Detail list, all independent; static nested, so instances
     * need no outer PracticeTest.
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
        private String QT1_ID;
        private String QT2_ID;
        private String QT3_ID;
        private String Q_Mark;
        /**
         * The only field that sets this record apart from WithPractice.DataBean, which has
         * S_Answer in this position.
         */
        private String M_Answer;
        /**
         * Held as a String, not a boolean, so any test of it must compare text and allow for null.
         */
        private String Is_Collection;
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

        public String getM_Answer() {
            return M_Answer;
        }

        public void setM_Answer(String M_Answer) {
            this.M_Answer = M_Answer;
        }

        public String getIs_Collection() {
            return Is_Collection;
        }

        public void setIs_Collection(String Is_Collection) {
            this.Is_Collection = Is_Collection;
        }

        /**
         * Replaces the whole list reference; a null here leaves getDetail returning null.
         */
        public void setDetail(List<DetailBean> Detail) {
            this.Detail = Detail;
        }

        public List<DetailBean> getDetail() {
            return Detail;
        }

        /**
         * Same six fields and accessors as the DetailBean classes in WithPractice and WrongReview,
         * yet Java treats them as unrelated types, so a list of one cannot be assigned where
         * another is expected.
         */
        public static class DetailBean {

            private String QS_ID;
            /**
             * Shares its name with the enclosing DataBean's Q_ID, but nothing here makes the two
             * values match.
             */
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
