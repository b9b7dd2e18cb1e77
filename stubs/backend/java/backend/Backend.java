// Stand-in (stubs/backend) for the exam app's REST server at 203.0.113.10:8009 / 203.0.113.1:8009: a loopback
// HttpServer answering every /api/<Path> the app calls with the JSON its module classes read, computed from
// data.json and the in-memory State, and serving the placeholder images. The app reaches it through the JVM's
// HTTP proxy setting, which start() points here. Text messages are printed on the console instead of sent.
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Backend {
    private static final String OK = "请求成功";
    private static final List<String> MODES = Arrays.asList("sslx", "zjlx", "mnks");
    private static Backend instance;

    public final State state = new State();
    /** For tests: an /api/ path (lower case, e.g. "home") mapped to "drop" (the connection closes with no reply) or to
     *  "CODE body" (that status and body instead of the real reply). reset() clears it. */
    public final Map<String, String> broken = new ConcurrentHashMap<>();
    public final int port;
    private final SecureRandom random = new SecureRandom();
    /** http://<Host header>/images/ of the request being answered. */
    private String images;

    private Backend() throws IOException {
        state.load();
        // The JDK's server flushes the headers before the body: without this the body would wait for their ACK.
        System.setProperty("sun.net.httpserver.nodelay", "true");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        port = server.getAddress().getPort();
    }

    /** Starts the server once per JVM and points the JVM's HTTP proxy at it. */
    public static synchronized Backend start() {
        if (instance == null) {
            try {
                instance = new Backend();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(instance.port));
        return instance;
    }

    /** Reloads data.json and clears users, codes, answers, collections, orders and the broken paths. */
    public void reset() {
        broken.clear();
        state.load();
    }

    public static void main(String[] args) {
        System.out.println("backend listening on 127.0.0.1:" + start().port);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().toLowerCase(Locale.ROOT);
            if (path.startsWith("/images/")) {
                byte[] png = resource(path.substring(8));
                if (png == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "image/png", png);
                return;
            }
            String fault = path.startsWith("/api/") ? broken.get(path.substring(5)) : null;
            if ("drop".equals(fault)) {
                ex.close();
                return;
            } else if (fault != null) {
                int space = fault.indexOf(' ');
                send(ex, Integer.parseInt(fault.substring(0, space)), "text/html;charset=utf-8",
                        fault.substring(space + 1).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object reply = null;
            if (path.startsWith("/api/")) {
                Map<String, String> q = query(ex.getRequestURI().getRawQuery());
                synchronized (state) {
                    String host = ex.getRequestHeaders().getFirst("Host");
                    images = "http://" + (host != null ? host : "127.0.0.1:" + port) + "/images/";
                    reply = route(path.substring(5), q);
                }
            }
            if (reply == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "application/json;charset=utf-8", new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A fixed Content-Length, and the body written at once, right behind the headers. */
    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] resource(String name) throws IOException {
        if (!name.matches("[a-z0-9_]+\\.png")) return null;
        try (InputStream in = Backend.class.getResourceAsStream(name)) {
            if (in == null) return null;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    /** Query keys lower-cased (the app writes SP_ID and sp_id), values decoded. */
    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String part : raw.split("&")) {
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq);
            if (!k.isEmpty()) m.put(decode(k).toLowerCase(Locale.ROOT), eq < 0 ? "" : decode(part.substring(eq + 1)));
        }
        return m;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private Object route(String path, Map<String, String> q) {
        switch (path) {
            case "login": return login(q);
            case "register": return sendCode(q, true);
            case "register_password": return sendCode(q, false);
            case "register_finish": return register(q);
            case "register_recoveredpass": return recover(q);
            case "home": return home();
            case "homead": return ads();
            case "freetest": return freeTest();
            case "sslx":
            case "zjlx":
            case "mnks":
                if (q.containsKey("q_id")) return answer(path, q);
                if ("0".equals(q.get("type"))) return questions(path, q);
                if (q.containsKey("qt1_id")) return grade(path, q);
                return catalogue(path, q);
            case "error": return errors(q);
            case "collection": return collection(q);
            case "order": return offer(q);
            case "ordertj": return newOrder(q);
            case "alipay": return payment(q);
            case "myorder": return myOrders(q);
            case "number": return codes(q);
            default: return null;
        }
    }

    // ---- replies

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return m;
    }

    private static Map<String, Object> ok(String key, Object value) {
        Map<String, Object> m = obj("isok", "true", "info", OK);
        if (key != null) m.put(key, value);
        return m;
    }

    private static Map<String, Object> no(String why) {
        return obj("isok", "false", "info", why);
    }

    private String url(String file) {
        return file == null || file.isEmpty() ? "" : images + file;
    }

    // ---- accounts

    private Object login(Map<String, String> q) {
        State.User u = state.userByTel(q.get("usercode"));
        if (u == null) return no("该手机号未注册");
        if (!u.password.equals(q.get("password"))) return no("密码错误");
        u.jg = q.get("jg");
        Map<String, Object> m = ok("data", obj("SP_ID", u.SP_ID, "SP_Code", u.SP_Code, "SP_Name", u.SP_Name,
                "SP_Tel", u.SP_Tel, "SP_Image", url(u.SP_Image), "SP_TsID", u.SP_TsID, "SP_Age", u.SP_Age,
                "SP_Sex", u.SP_Sex, "SP_Email", u.SP_Email));
        m.put("info", "\u767b\u5f55\u6210\u529f");
        return m;
    }

    /** Register / Register_Password: "sends" a code by printing it, and keeps it for the tel. */
    private Object sendCode(Map<String, String> q, boolean forNewUser) {
        String tel = q.get("tel");
        if (tel == null || !tel.matches("1\\d{10}")) return no("手机号格式不正确");
        if (forNewUser && state.userByTel(tel) != null) return no("该手机号已注册");
        if (!forNewUser && state.userByTel(tel) == null) return no("该手机号未注册");
        String code = String.format("%06d", random.nextInt(1000000));
        state.codes.put(tel, code);
        System.out.println("[backend] text message to " + tel + ": verification code " + code);
        return ok(null, null);
    }

    private String checkCode(Map<String, String> q) {
        String tel = q.get("tel"), password = q.get("password");
        if (tel == null || q.get("number") == null || !q.get("number").equals(state.codes.get(tel))) return "验证码错误";
        if (password == null || password.isEmpty()) return "密码不能为空";
        return null;
    }

    private Object register(Map<String, String> q) {
        String refused = checkCode(q);
        if (refused != null) return no(refused);
        String tel = q.get("tel");
        if (state.userByTel(tel) != null) return no("该手机号已注册");
        state.codes.remove(tel);
        State.User u = new State.User();
        u.SP_ID = state.nextId();
        u.SP_Code = "U" + u.SP_ID;
        u.SP_Name = "用户" + tel.substring(7);
        u.SP_Tel = tel;
        u.password = q.get("password");
        u.jg = q.get("jg");
        u.SP_Image = "avatar.png";
        u.SP_TsID = u.SP_Age = u.SP_Sex = u.SP_Email = "";
        state.users.add(u);
        return ok(null, null);
    }

    private Object recover(Map<String, String> q) {
        State.User u = state.userByTel(q.get("tel"));
        if (u == null) return no("该手机号未注册");
        String refused = checkCode(q);
        if (refused != null) return no(refused);
        state.codes.remove(u.SP_Tel);
        u.password = q.get("password");
        return ok(null, null);
    }

    // ---- home and free test

    private Object home() {
        List<Object> list = new ArrayList<>();
        for (State.Topic t : state.children("0")) {
            list.add(obj("QT_ID", t.QT_ID, "QT_Order", t.QT_Order, "QT_Title", t.QT_Title, "QT_Level", t.QT_Level,
                    "QT_FID", t.QT_FID, "QT_Type", t.QT_Type, "QT_Money1", t.QT_Money1, "QT_Money2", t.QT_Money2,
                    "QT_Image", url(t.QT_Image)));
        }
        return ok("datas", list);
    }

    private Object ads() {
        if (state.ads.size() < 3) return no("暂无广告");
        List<Object> list = new ArrayList<>();
        for (State.Ad a : state.ads) {
            list.add(obj("SA_ID", a.SA_ID, "SA_Code", a.SA_Code, "SA_Type", a.SA_Type, "SA_Name", a.SA_Name,
                    "SAS_Image", url(a.SAS_Image), "SAS_PID", a.SAS_PID, "SAS_Type", a.SAS_Type, "SAS_Note", a.SAS_Note));
        }
        return ok("datas", list);
    }

    private Object freeTest() {
        if (state.free.isEmpty()) return no("暂无免费试题");
        List<Object> list = new ArrayList<>();
        for (State.Question qn : state.free) {
            Map<String, Object> row = row(qn, list.size() + 1);
            row.put("QT_ID", qn.QT_ID);
            row.put("X_Answer", "");
            list.add(row);
        }
        return ok("data", list);
    }

    /** The fields every question list shares, with Number counting 1..N in list order. */
    private Map<String, Object> row(State.Question qn, int number) {
        List<Object> detail = new ArrayList<>();
        for (int i = 0; i < qn.Options.size(); i++) {
            String letter = String.valueOf((char) ('A' + i));
            detail.add(obj("QS_ID", qn.Q_ID + letter, "Q_ID", qn.Q_ID, "QS_Option", letter, "QS_Note", qn.Options.get(i),
                    "QS_Type", qn.Q_Type, "QS_Is", Arrays.asList(qn.Q_Answer.split(",")).contains(letter) ? "1" : "0"));
        }
        return obj("Number", String.valueOf(number), "Q_ID", qn.Q_ID, "Q_Order", String.valueOf(number),
                "Q_Title", qn.Q_Title, "Q_Type", qn.Q_Type, "Q_Answer", qn.Q_Answer, "Q_Analysis", qn.Q_Analysis,
                "Q_TestCenter", qn.Q_TestCenter, "Q_Image", url(qn.Q_Image), "Q_Mark", qn.Q_Mark, "Detail", detail);
    }

    /** row() plus the topic ids and whether the user collected it; titles too when asked. */
    private Map<String, Object> row(State.Question qn, int number, String spId, boolean titles) {
        Map<String, Object> row = row(qn, number);
        String[] ids = state.ids(qn);
        row.put("QT1_ID", ids[0]);
        row.put("QT2_ID", ids[1]);
        row.put("QT3_ID", ids[2]);
        row.put("Is_Collection", state.collected(spId, qn.Q_ID) != null ? "1" : "0");
        if (titles) {
            for (int i = 0; i < 3; i++) row.put("Q" + (i + 1) + "_Title", state.topic(ids[i]).QT_Title);
        }
        return row;
    }

    // ---- practice modes: sslx (units), zjlx (chapter sections), mnks (mock papers)

    private Object catalogue(String mode, Map<String, String> q) {
        State.Topic subject = state.topic(q.get("qt_id"));
        if (subject == null || !"1".equals(subject.QT_Level)) return no("科目不存在");
        String unitType = mode.equals("mnks") ? "2" : "1";
        List<Object> list = new ArrayList<>();
        for (State.Topic unit : state.children(subject.QT_ID)) {
            if (!unitType.equals(unit.QT_Type)) continue;
            if (mode.equals("sslx")) {
                list.add(obj("QT_ID", unit.QT_ID, "QT_Title", unit.QT_Title));
                continue;
            }
            List<Object> detail = new ArrayList<>();
            for (State.Topic s : state.children(unit.QT_ID)) detail.add(obj("QT3_ID", s.QT_ID, "QT3_Title", s.QT_Title));
            list.add(obj("QT2_Title", unit.QT_Title, "Detail", detail));
        }
        return ok(mode.equals("sslx") ? "datas" : "data", list);
    }

    private Object questions(String mode, Map<String, String> q) {
        String sp = q.get("sp_id");
        if (state.user(sp) == null) return no("请先登录");
        State.Topic node = state.topic(q.get("qt_id"));
        if (node == null) return no("题目不存在");
        if (!state.covered(sp, node.QT_ID)) return no("您还未购买该题库，请先购买");
        List<Object> list = new ArrayList<>();
        for (State.Question qn : state.questionsUnder(node.QT_ID)) {
            Map<String, Object> row = row(qn, list.size() + 1, sp, false);
            State.Answer a = state.answer(sp, mode, qn.Q_ID);
            row.put(mode.substring(0, 1).toUpperCase(Locale.ROOT) + "_Answer", a != null ? a.answer : "");
            list.add(row);
        }
        if (list.isEmpty() && mode.equals("mnks")) return no("暂无试题");
        return ok("data", list);
    }

    private Object answer(String mode, Map<String, String> q) {
        State.User u = state.user(q.get("sp_id"));
        State.Question qn = state.question(q.get("q_id"));
        if (u == null || qn == null) return no("参数错误");
        state.record(u.SP_ID, mode, qn, q.containsKey("answer") ? q.get("answer") : "");
        return ok(null, null);
    }

    /** Sslx grades a unit (QT2_ID), Zjlx and Mnks a section (QT3_ID), from the user's answer records. */
    private Object grade(String mode, Map<String, String> q) {
        String sp = q.get("sp_id");
        if (state.user(sp) == null) return no("请先登录");
        String node = q.get(mode.equals("sslx") ? "qt2_id" : "qt3_id");
        List<State.Question> qs = node == null ? Collections.<State.Question>emptyList() : state.questionsUnder(node);
        if (qs.isEmpty()) return no("暂无成绩");
        int right = 0, wrong = 0;
        for (State.Question qn : qs) {
            State.Answer a = state.answer(sp, mode, qn.Q_ID);
            if (a != null && a.right) right++;
            else if (a != null) wrong++;
        }
        int count = qs.size();
        return ok("data", Collections.singletonList(obj("Count", String.valueOf(count), "Ture", String.valueOf(right),
                "Error", String.valueOf(wrong), "Not", String.valueOf(count - right - wrong),
                "Rate", String.valueOf((double) right / count))));
    }

    /** Questions of the subject the user last answered wrong in the mode. */
    private Object errors(Map<String, String> q) {
        String sp = q.get("sp_id"), mode = String.valueOf(q.get("type")).toLowerCase(Locale.ROOT);
        if (state.user(sp) == null) return no("请先登录");
        if (!MODES.contains(mode)) return no("类型错误");
        List<Object> list = new ArrayList<>();
        for (State.Question qn : state.questions) {
            State.Answer a = state.answer(sp, mode, qn.Q_ID);
            if (a == null || a.right || !state.ids(qn)[0].equals(q.get("qt_id"))) continue;
            Map<String, Object> row = row(qn, list.size() + 1, sp, true);
            row.put("E_ID", a.E_ID);
            row.put("E_Answer", a.answer);
            row.put("E_Type", mode);
            row.put("E_Date", a.date);
            list.add(row);
        }
        if (list.isEmpty()) return no("暂无错题");
        return ok("data", list);
    }

    // ---- collections

    private Object collection(Map<String, String> q) {
        String sp = q.get("sp_id");
        if (state.user(sp) == null) return no("请先登录");
        if (q.containsKey("q_id")) {
            State.Question qn = state.question(q.get("q_id"));
            if (qn == null) return no("试题不存在");
            State.Collected c = state.collected(sp, qn.Q_ID);
            if ("1".equals(q.get("type"))) {
                if (c != null) return no("已收藏");
                c = new State.Collected();
                c.C_ID = state.nextId();
                c.SP_ID = sp;
                c.Q_ID = qn.Q_ID;
                c.C_Date = State.now();
                state.collections.add(c);
            } else if ("0".equals(q.get("type"))) {
                if (c == null) return no("未收藏该题");
                state.collections.remove(c);
            } else {
                return no("类型错误");
            }
            return ok(null, null);
        }
        if (q.containsKey("qt_id")) {
            List<Object> list = new ArrayList<>();
            for (State.Collected c : state.collections) {
                State.Question qn = state.question(c.Q_ID);
                if (!c.SP_ID.equals(sp) || !state.under(qn.QT_ID, q.get("qt_id"))) continue;
                Map<String, Object> row = row(qn, list.size() + 1, sp, true);
                row.put("C_ID", c.C_ID);
                row.put("C_Date", c.C_Date);
                list.add(row);
            }
            return ok("data", list);
        }
        List<Object> subjects = new ArrayList<>();
        for (State.Topic s : state.children("0")) {
            List<Object> units = new ArrayList<>();
            for (State.Topic u : state.children(s.QT_ID)) {
                List<Object> sections = new ArrayList<>();
                for (State.Topic t : state.children(u.QT_ID)) {
                    for (State.Collected c : state.collections) {
                        if (c.SP_ID.equals(sp) && state.question(c.Q_ID).QT_ID.equals(t.QT_ID)) {
                            sections.add(obj("QT_ID", t.QT_ID, "QT_Title", t.QT_Title));
                            break;
                        }
                    }
                }
                if (!sections.isEmpty()) units.add(obj("QT_ID", u.QT_ID, "QT_Title", u.QT_Title, "Details", sections));
            }
            if (!units.isEmpty()) subjects.add(obj("QT_ID", s.QT_ID, "QT_Title", s.QT_Title, "Detail", units));
        }
        return ok("data", subjects);
    }

    // ---- purchase: offer, orders, payment, authorization codes

    private Map<String, Object> priced(String sp, State.Topic t) {
        return obj("QT_ID", t.QT_ID, "QT_Title", t.QT_Title, "QT_Money1", t.QT_Money1, "QT_Money2", t.QT_Money2,
                "IsGM", state.covered(sp, t.QT_ID) ? "1" : "0");
    }

    /** Order: each subject with its units, and whether the user already holds them. */
    private Object offer(Map<String, String> q) {
        String sp = q.get("sp_id");
        if (state.user(sp) == null) return no("请先登录");
        List<Object> list = new ArrayList<>();
        for (State.Topic s : state.children("0")) {
            List<Object> detail = new ArrayList<>();
            for (State.Topic u : state.children(s.QT_ID)) detail.add(priced(sp, u));
            Map<String, Object> row = priced(sp, s);
            row.put("Detail", detail);
            list.add(row);
        }
        return ok("data", list);
    }

    /** OrderTJ: QT_ID=a,b,&Type=1,2, creates one unpaid order (Type 1 questions+video at QT_Money1, 2 at QT_Money2). */
    private Object newOrder(Map<String, String> q) {
        String sp = q.get("sp_id");
        if (state.user(sp) == null) return no("请先登录");
        List<String> ids = list(q.get("qt_id")), types = list(q.get("type"));
        if (ids.isEmpty() || ids.size() != types.size()) return no("请选择要购买的题库");
        State.Order o = new State.Order();
        double total = 0;
        for (int i = 0; i < ids.size(); i++) {
            State.Topic t = state.topic(ids.get(i));
            String type = types.get(i);
            if (t == null || t.QT_Money1 == null) return no("题库不存在");
            if (!type.equals("1") && !type.equals("2")) return no("类型错误");
            if (state.covered(sp, t.QT_ID)) return no("您已购买过该题，不能再次购买");
            State.Item item = new State.Item();
            item.O_ID = state.nextId();
            item.O_Type = type;
            item.O_Money = type.equals("1") ? t.QT_Money1 : t.QT_Money2;
            item.QT_ID = t.QT_ID;
            item.QT_Title = t.QT_Title;
            o.items.add(item);
            total += Double.parseDouble(item.O_Money);
        }
        LocalDateTime now = LocalDateTime.now();
        DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        o.OM_ID = state.nextId();
        o.JobCode = now.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + o.OM_ID;
        o.OM_Date = now.format(f);
        o.OM_EDate = now.plusYears(1).format(f);
        o.SP_ID = sp;
        o.OM_Money = String.format(Locale.ROOT, "%.2f", total);
        o.N_Code = String.format("%06d%06d", random.nextInt(1000000), random.nextInt(1000000));
        state.orders.add(o);
        return ok("data", obj("OM_ID", o.OM_ID, "JobCode", o.JobCode, "OM_Money", o.OM_Money));
    }

    private static List<String> list(String csv) {
        List<String> list = new ArrayList<>();
        if (csv != null) for (String s : csv.split(",")) if (!s.isEmpty()) list.add(s);
        return list;
    }

    private State.Order ownOrder(Map<String, String> q) {
        State.Order o = state.order(q.get("om_id"));
        return o != null && o.SP_ID.equals(q.get("sp_id")) ? o : null;
    }

    /** AliPay: the order's code and amount for the payment service; changes nothing. */
    private Object payment(Map<String, String> q) {
        State.Order o = ownOrder(q);
        if (o == null) return no("订单不存在");
        if (!State.UNPAID.equals(o.JobStatus)) return no("该订单已付款");
        return ok("data", obj("OM_ID", o.OM_ID, "JobCode", o.JobCode, "OM_Money", o.OM_Money));
    }

    private Object myOrders(Map<String, String> q) {
        String sp = q.get("sp_id");
        if (state.user(sp) == null) return no("请先登录");
        if (q.containsKey("om_id")) {
            State.Order o = ownOrder(q);
            if (o == null) return no("订单不存在");
            if (!State.UNPAID.equals(o.JobStatus)) return no("已付款的订单不能删除");
            state.orders.remove(o);
            return ok(null, null);
        }
        List<Object> list = new ArrayList<>();
        for (State.Order o : state.orders) {
            if (!o.SP_ID.equals(sp)) continue;
            List<Object> detail = new ArrayList<>();
            for (State.Item i : o.items) {
                detail.add(obj("O_ID", i.O_ID, "O_Type", i.O_Type, "O_Money", i.O_Money, "O_Number", "",
                        "OM_ID", o.OM_ID, "QT_Title", i.QT_Title));
            }
            list.add(obj("OM_ID", o.OM_ID, "JobCode", o.JobCode, "OM_Date", o.OM_Date, "OM_EDate", o.OM_EDate,
                    "SP_ID", o.SP_ID, "OM_Money", o.OM_Money, "JobStatus", o.JobStatus, "Detail", detail));
        }
        return ok("data", list);
    }

    /** Number: the codes of the user's paid orders; redeeming a code is a licence check that always refuses. */
    private Object codes(Map<String, String> q) {
        String sp = q.get("sp_id");
        if (state.user(sp) == null) return no("请先登录");
        if (q.containsKey("number")) return no("授权码无效");
        List<Object> list = new ArrayList<>();
        for (State.Order o : state.orders) {
            if (o.SP_ID.equals(sp) && State.PAID.equals(o.JobStatus)) list.add(obj("JobCode", o.JobCode, "N_Code", o.N_Code));
        }
        return ok("data", list);
    }
}
