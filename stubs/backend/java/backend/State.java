// Stand-in (stubs/backend) for the exam server's database: the topic tree, questions, free-test pool and ads read
// from data.json, and what the server keeps while it runs (users, text-message codes, answer records, collections,
// orders with their authorization codes). Tests read and set these fields directly.
package backend;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class State {
    /** Order states as MyOrder shows them. Orders are created UNPAID; only test code sets PAID. */
    public static final String UNPAID = "待付款";
    public static final String PAID = "已付款";

    public static class Topic {
        public String QT_ID, QT_FID, QT_Level, QT_Order, QT_Type, QT_Title, QT_Money1, QT_Money2, QT_Image;
    }

    public static class Question {
        public String Q_ID, QT_ID, Q_Type, Q_Title, Q_Answer, Q_Analysis, Q_TestCenter, Q_Image = "", Q_Mark = "";
        public List<String> Options;
    }

    public static class Ad {
        public String SA_ID, SA_Code, SA_Type, SA_Name, SAS_Image, SAS_PID, SAS_Type, SAS_Note;
    }

    public static class User {
        public String SP_ID, SP_Code, SP_Name, SP_Tel, SP_Image, SP_TsID, SP_Age, SP_Sex, SP_Email, password, jg;
    }

    /** The last answer a user gave to a question in a mode ("sslx", "zjlx", "mnks"). */
    public static class Answer {
        public String E_ID, SP_ID, mode, Q_ID, answer, date;
        public boolean right;
    }

    public static class Collected {
        public String C_ID, SP_ID, Q_ID, C_Date;
    }

    public static class Item {
        public String O_ID, O_Type, O_Money, QT_ID, QT_Title;
    }

    public static class Order {
        public String OM_ID, JobCode, OM_Date, OM_EDate, SP_ID, OM_Money;
        /** UNPAID or PAID. */
        public String JobStatus = UNPAID;
        /** The authorization code, listed by Number once the order is paid. */
        public String N_Code;
        public List<Item> items = new ArrayList<>();
    }

    private static class Data {
        List<Topic> topics;
        List<Question> questions, free;
        List<Ad> ads;
        List<User> users;
    }

    public final List<Topic> topics = new ArrayList<>();
    public final List<Question> questions = new ArrayList<>();
    public final List<Question> free = new ArrayList<>();
    public final List<Ad> ads = new ArrayList<>();
    public final List<User> users = new ArrayList<>();
    /** Text-message code last sent to each phone number. */
    public final Map<String, String> codes = new HashMap<>();
    public final List<Answer> answers = new ArrayList<>();
    public final List<Collected> collections = new ArrayList<>();
    public final List<Order> orders = new ArrayList<>();
    private int seq;

    /** Reloads data.json and forgets everything done since. */
    public synchronized void load() {
        Data d;
        try (Reader r = new InputStreamReader(State.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)) {
            d = new Gson().fromJson(r, Data.class);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        topics.clear();
        topics.addAll(d.topics);
        questions.clear();
        questions.addAll(d.questions);
        free.clear();
        free.addAll(d.free);
        ads.clear();
        ads.addAll(d.ads);
        users.clear();
        users.addAll(d.users);
        codes.clear();
        answers.clear();
        collections.clear();
        orders.clear();
        seq = 100;
    }

    String nextId() {
        return String.valueOf(++seq);
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    public Topic topic(String id) {
        for (Topic t : topics) if (t.QT_ID.equals(id)) return t;
        return null;
    }

    public List<Topic> children(String id) {
        List<Topic> list = new ArrayList<>();
        for (Topic t : topics) if (t.QT_FID.equals(id)) list.add(t);
        return list;
    }

    /** Whether topic id is node or lies below it. */
    boolean under(String id, String node) {
        for (Topic t = topic(id); t != null; t = topic(t.QT_FID)) if (t.QT_ID.equals(node)) return true;
        return false;
    }

    List<Question> questionsUnder(String node) {
        List<Question> list = new ArrayList<>();
        for (Question q : questions) if (under(q.QT_ID, node)) list.add(q);
        return list;
    }

    public Question question(String id) {
        for (Question q : questions) if (q.Q_ID.equals(id)) return q;
        return null;
    }

    /** QT1_ID, QT2_ID, QT3_ID of a question of a level 3 section. */
    String[] ids(Question q) {
        Topic t3 = topic(q.QT_ID), t2 = topic(t3.QT_FID);
        return new String[]{t2.QT_FID, t2.QT_ID, t3.QT_ID};
    }

    public User user(String spId) {
        for (User u : users) if (u.SP_ID.equals(spId)) return u;
        return null;
    }

    public User userByTel(String tel) {
        for (User u : users) if (u.SP_Tel.equals(tel)) return u;
        return null;
    }

    public Answer answer(String spId, String mode, String qId) {
        for (Answer a : answers) if (a.SP_ID.equals(spId) && a.mode.equals(mode) && a.Q_ID.equals(qId)) return a;
        return null;
    }

    void record(String spId, String mode, Question q, String given) {
        Answer a = answer(spId, mode, q.Q_ID);
        if (a == null) {
            a = new Answer();
            a.E_ID = nextId();
            a.SP_ID = spId;
            a.mode = mode;
            a.Q_ID = q.Q_ID;
            answers.add(a);
        }
        a.answer = given;
        a.right = q.Q_Answer.equals(given);
        a.date = now();
    }

    public Collected collected(String spId, String qId) {
        for (Collected c : collections) if (c.SP_ID.equals(spId) && c.Q_ID.equals(qId)) return c;
        return null;
    }

    public Order order(String omId) {
        for (Order o : orders) if (o.OM_ID.equals(omId)) return o;
        return null;
    }

    /** The purchase check: a paid, unexpired order of the user holds this topic or one of its ancestors. */
    public boolean covered(String spId, String topicId) {
        for (Order o : orders) {
            if (!o.SP_ID.equals(spId) || !PAID.equals(o.JobStatus) || now().compareTo(o.OM_EDate) >= 0) continue;
            for (Item i : o.items) if (under(topicId, i.QT_ID)) return true;
        }
        return false;
    }
}
