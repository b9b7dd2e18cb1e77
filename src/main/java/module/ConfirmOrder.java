/*
 * Holds a reply whose data is a single DataBean, not a list. That DataBean carries OM_ID, JobCode
 * and OM_Money strings alongside the isok, info, type and pagecount strings. The accessors only
 * read and write fields.
 */
package module;

public class ConfirmOrder {

    private String isok;
    private String info;
    /**
     * Because this is a single object, an absent value is null rather than an empty list.
     */
    private DataBean data;
    private Object datas;
    private String type;
    private String pagecount;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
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

    public static class DataBean {

        private String OM_ID;
        private String JobCode;
        /**
         * Kept as a String. AliPayActivity likewise takes its amount as the string extra om_money
         * and passes it on without parsing it.
         */
        private String OM_Money;

        public String getOM_ID() {
            return OM_ID;
        }

        public void setOM_ID(String OM_ID) {
            this.OM_ID = OM_ID;
        }

        public String getJobCode() {
            return JobCode;
        }

        public void setJobCode(String JobCode) {
            this.JobCode = JobCode;
        }

        public String getOM_Money() {
            return OM_Money;
        }

        public void setOM_Money(String OM_Money) {
            this.OM_Money = OM_Money;
        }
    }
}
