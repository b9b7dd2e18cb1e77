/*
 * Holds one reply: a status string isok, a message info, a list of DataBean entries, an untyped
 * datas, and type and pagecount strings. Every member is a plain getter or setter, so unset fields
 * are null and nothing is validated.
 */
package module;

import java.util.List;

public class Authorizationcode {

    private String isok;
    private String info;
    /**
     * Null and an empty list are different states, so a reader must check for both before
     * indexing.
     */
    private List<DataBean> data;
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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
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

    /**
     * Static nested, so it can be created without an Authorizationcode instance. Each entry pairs
     * a JobCode string with an N_Code string.
     */
    public static class DataBean {

        private String JobCode;
        private String N_Code;

        public String getJobCode() {
            return JobCode;
        }

        public void setJobCode(String JobCode) {
            this.JobCode = JobCode;
        }

        public String getN_Code() {
            return N_Code;
        }

        public void setN_Code(String N_Code) {
            this.N_Code = N_Code;
        }
    }
}
