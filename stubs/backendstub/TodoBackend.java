/*
 * Keeps users, sessions, tasks, tomato records, lists, notes, feedback and orders in memory behind
 * the object's lock. StubServer's pool threads call the synchronized handle, upload, file and
 * schoolPage methods, and tests call the synchronized helpers directly. handle clears current,
 * then call answers the routes that need no session and passes the rest to userCall through auth,
 * which matches the token's session to the sent userId. A Fail becomes ret false with its code,
 * while any other RuntimeException escapes to StubServer, which answers 500. One counter, seq,
 * numbers users, sessions, tasks, lists, notes, orders and log entries alike, so ids never collide
 * across kinds but have gaps within one kind.
 */
package backendstub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.zip.CRC32;

/**
 * Stand-in for the app's backend: the todoList/* endpoints, answered with {ret, msg, code, data}
 * from the users, sessions, tasks, tomato records, lists, notes, feedback and orders kept in
 * memory. Codes the app reacts to: 100/110 invalid session, 204 unknown account on login,
 * 113/114 phone bound to another (VIP / non-VIP) account, 115 list limit for non-VIP users.
 * WeChat and QQ sign-in are not available here; orders are created unpaid and no route pays them
 * (only the test call {@link #markOrderPaid}); no route grants VIP (only the test call {@link #setVip}).
 */
final class TodoBackend {

    /** Lists a non-VIP user may create (the client names no number; CategoryAddDialog shows 115). */
    static final int LIST_LIMIT = 3;
    /**
     * Space between the sorts of a user's lists. The client reads a sort as a whole number and moves
     * a list to the midpoint of two neighbours, to half the first or to the last + 100, so the sorts
     * stay this far apart: new lists go last, and the lists are spaced again after each move.
     */
    private static final long LIST_GAP = 100;
    private static final long MINUTE = 60000L, DAY = 86400000L;
    private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    /** Help articles: id, title, subtitle, priority. */
    private static final Object[][] SCHOOLS = {
            {1, "番茄专注入门", "专注25分钟，休息5分钟", 3},
            {2, "用清单整理任务", "给任务分门别类，一目了然", 2},
            {3, "多设备同步", "手机与电脑上的任务保持一致", 1}};
    /**
     * VIP plans by the client's plan code (VipActivity): name, price (the client's defaults), config key.
     * 15, 16 and 17 upgrade a month, quarter or year member to the lifelong plan at the difference.
     */
    private static final Object[][] PLANS = {{1, "月度会员", 12, "priceMonth"}, {7, "季度会员", 36, "priceQuarter"},
            {3, "年度会员", 68, "priceYear"}, {6, "永久会员", 148, "priceForever"},
            {15, "升级永久会员", 136, "priceMonthDiffer"}, {16, "升级永久会员", 112, "priceQuarterDiffer"},
            {17, "升级永久会员", 80, "priceYearDiffer"}};

    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static final class User {
        int id, sex, snow, usedSnow, maxVersion, movedTasks;
        long phone, createTime, vipDeadTime;
        boolean vip;
        String account = "", password = "", name = "", head = "", weChatId = "", qqOpenId = "";
        final Map<String, JSONObject> tasks = new LinkedHashMap<>();
        final List<JSONObject> tomatoes = new ArrayList<>(), lists = new ArrayList<>(), snowLog = new ArrayList<>();
    }

    static final class Session {
        int id, userId;
        String token, deviceId, deviceType, ip, td, um, pkg, app, endMsg;
        long time;
        boolean active = true;
    }

    private final StubServer server;
    private final Random random = new Random();
    private int seq;
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>(), lastSms = new HashMap<>();
    private final Map<String, JSONObject> qrCodes = new HashMap<>();
    private final Map<String, Integer> upTokens = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<JSONObject> notes = new ArrayList<>(), feedback = new ArrayList<>(), orders = new ArrayList<>();
    private final int[] schoolPv = new int[SCHOOLS.length];
    /** getConfig's answer (see config); the test call setConfig changes one value. */
    private final JSONObject config = new JSONObject(true);
    private Session current;

    TodoBackend(StubServer server) {
        this.server = server;
        defaultConfig();
    }

    // ---- test-only calls ----

    synchronized String smsCode(String phone) {
        return lastSms.get(phone);
    }

    synchronized void setVip(int userId, boolean vip) {
        User u = users.get(userId);
        if (u == null) {
            throw new IllegalArgumentException("no user " + userId);
        }
        u.vip = vip;
        u.vipDeadTime = vip ? now() + 365 * DAY : 0;
    }

    synchronized void setConfig(String name, Object value) {
        config.put(name, value);
    }

    /** Pays the order with this number now, as a payment would; grants nothing. */
    synchronized void markOrderPaid(String orderNumber) {
        for (JSONObject x : orders) {
            if (x.getString("eveOrder").equals(orderNumber)) {
                x.put("succeed", true);
                x.put("succeedTime", now());
                return;
            }
        }
        throw new IllegalArgumentException("no order " + orderNumber);
    }

    /** The user's orders, paid or not, as a JSON array. */
    synchronized String orders(int userId) {
        JSONArray out = new JSONArray();
        for (JSONObject x : orders) {
            if (x.getIntValue("userId") == userId) out.add(x);
        }
        return out.toJSONString();
    }

    synchronized void setCreateTime(int userId, long createTime) {
        users.get(userId).createTime = createTime;
    }

    synchronized void setWechatId(int userId, String weChatId) {
        users.get(userId).weChatId = weChatId;
    }

    synchronized int userIdOf(String accountOrPhone) {
        User u = findUser(accountOrPhone);
        return u == null ? 0 : u.id;
    }

    synchronized String newQrCode(String deviceType) {
        String qr = "todolist-login:" + hex(8);
        qrCodes.put(qr, o("id", ++seq, "createTime", now(), "createDeviceType", nz(deviceType), "requestUserIp", "",
                "codeType", 1, "qrCode", qr, "qrVerify", 0));
        return qr;
    }

    synchronized void reset() {
        seq = 0;
        users.clear();
        sessions.clear();
        smsCodes.clear();
        lastSms.clear();
        qrCodes.clear();
        upTokens.clear();
        files.clear();
        notes.clear();
        feedback.clear();
        orders.clear();
        Arrays.fill(schoolPv, 0);
        defaultConfig();
    }

    // ---- todoList/* ----

    synchronized String handle(String api, Map<String, String> p, String ip) {
        JSONObject r = new JSONObject(true);
        try {
            current = null;
            Object data = call(api, p, ip);
            r.put("ret", true);
            r.put("msg", "成功");
            r.put("code", 0);
            r.put("data", data);
        } catch (Fail f) {
            r.put("ret", false);
            r.put("msg", f.getMessage());
            r.put("code", f.code);
        }
        return JSON.toJSONString(r);
    }

    private Object call(String api, Map<String, String> p, String ip) {
        switch (api) {
            case "loginByAccount": {
                User u = findUser(need(p, "userAccount", "请输入账号"));
                if (u == null) throw new Fail(204, "账号不存在");
                if (u.password.isEmpty() || !u.password.equals(s(p, "userPassword"))) throw new Fail(402, "密码错误");
                return login(u, p, ip);
            }
            case "signUpAccount": {
                String account = need(p, "userAccount", "请输入账号");
                String password = need(p, "userPassword", "请输入密码");
                if (findUser(account) != null) throw new Fail(203, "账号已存在");
                User u = newUser();
                u.account = account;
                u.password = password;
                u.name = account;
                return login(u, p, ip);
            }
            case "getSmsCodeByLogin":
                return sendSms(api, phone(p));
            case "getSmsCodeByForget": {
                String phone = phone(p);
                if (findUser(phone) == null) throw new Fail(400, "该手机号未注册");
                return sendSms(api, phone);
            }
            case "loginByPhoneNumber": {
                String phone = phone(p);
                checkCode("getSmsCodeByLogin", phone, s(p, "code"), true);
                User u = findUser(phone);
                if (u == null) {
                    u = newUser();
                    u.phone = Long.parseLong(phone);
                    u.name = "用户" + phone.substring(phone.length() - 4);
                }
                return login(u, p, ip);
            }
            case "setForgetPassword": {
                String phone = phone(p);
                String password = need(p, "newPassword", "请输入新密码");
                checkCode("getSmsCodeByForget", phone, s(p, "code"), true);
                User u = findUser(phone);
                if (u == null) throw new Fail(400, "该手机号未注册");
                u.password = password;
                return null;
            }
            case "loginByWechat":
            case "bindWechat":
                throw new Fail(403, "本服务器不提供微信登录与绑定");
            case "loginByQq":
            case "bindQq":
                throw new Fail(403, "本服务器不提供QQ登录与绑定");
            case "getConfig":
                return config(p);
            case "getSchoolList": {
                JSONArray list = new JSONArray();
                for (int i = 0; i < SCHOOLS.length; i++) {
                    Object[] a = SCHOOLS[i];
                    list.add(o("id", a[0], "title", a[1], "subTitle", a[2], "url", server.baseUrl() + "school/" + a[0],
                            "priority", a[3], "pvFromApp", schoolPv[i]));
                }
                return o("list", list);
            }
            case "addSchoolPv": {
                int id = i(p, "schoolId");
                if (id < 1 || id > SCHOOLS.length) throw new Fail(400, "文章不存在");
                schoolPv[id - 1]++;
                return null;
            }
            default:
                return userCall(api, auth(p), p, ip);
        }
    }

    private Object userCall(String api, User u, Map<String, String> p, String ip) {
        switch (api) {
            case "getDetailUser":
                return userJson(u, true);
            case "getSimpleUser":
                return o("userId", u.id, "userName", u.name, "head", u.head, "sex", u.sex, "vip", isVip(u),
                        "vipDeadTime", u.vipDeadTime, "totalRechargeMouth", paidMonths(u), "totalRechargeNum", paidOrders(u),
                        "snow", u.snow, "usedSnow", u.usedSnow);
            case "editUser":
                if (p.containsKey("userHead") && !"null".equals(p.get("userHead"))) u.head = s(p, "userHead");
                if (p.containsKey("userName")) {
                    if (s(p, "userName").isEmpty()) throw new Fail(400, "昵称不能为空");
                    u.name = s(p, "userName");
                }
                if (p.containsKey("sex")) u.sex = i(p, "sex");
                return null;
            case "changePassword":
                if (!u.password.equals(s(p, "oldPassword"))) throw new Fail(402, "原密码错误");
                u.password = need(p, "newPassword", "请输入新密码");
                return null;
            case "configAccount": {
                if (!u.account.isEmpty()) throw new Fail(400, "已经设置过账号");
                String account = need(p, "setAccount", "请输入账号");
                String password = need(p, "setPassword", "请输入密码");
                if (findUser(account) != null) throw new Fail(203, "账号已存在");
                u.account = account;
                u.password = password;
                return o("setAccount", account);
            }
            case "unBindWechat":
                if (u.weChatId.isEmpty()) throw new Fail(400, "尚未绑定微信");
                u.weChatId = "";
                return null;
            case "unBindQq":
                if (u.qqOpenId.isEmpty()) throw new Fail(400, "尚未绑定QQ");
                u.qqOpenId = "";
                return null;
            case "getSmsCodeByBind":
                return sendSms(api, phone(p));
            case "bindPhoneNumber":
            case "bindPhoneNumberForce": {
                String phone = phone(p);
                boolean force = api.equals("bindPhoneNumberForce");
                checkCode("getSmsCodeByBind", phone, s(p, "code"), false);
                User other = findUser(phone);
                if (other != null && other != u) {
                    if (!force) {
                        throw isVip(other) ? new Fail(113, "该手机号已绑定另一个会员账号")
                                : new Fail(114, "该手机号已绑定另一个账号");
                    }
                    other.phone = 0;
                }
                checkCode("getSmsCodeByBind", phone, s(p, "code"), true);
                u.phone = Long.parseLong(phone);
                return o("phoneNumber", u.phone);
            }
            case "getSmsCodeByDeleteAccount": {
                String phone = phone(p);
                if (u.phone == 0 || !phone.equals(String.valueOf(u.phone))) throw new Fail(400, "手机号与账号不符");
                return sendSms(api, phone);
            }
            case "deleteAccount":
                if (u.phone != 0) {
                    if (!String.valueOf(u.phone).equals(s(p, "phoneNumber"))) throw new Fail(401, "请先获取验证码");
                    checkCode("getSmsCodeByDeleteAccount", s(p, "phoneNumber"), s(p, "code"), true);
                }
                if (!u.account.isEmpty() && !u.password.equals(s(p, "nowPassword"))) throw new Fail(402, "密码错误");
                users.remove(u.id);
                for (Session x : sessions.values()) {
                    if (x.userId == u.id) end(x, "账号已注销");
                }
                notes.removeIf(n -> n.getIntValue("userId") == u.id);
                feedback.removeIf(f -> f.getIntValue("userId") == u.id);
                return null;
            case "loginOut":
                end(current, "已退出登录，请重新登录");
                return null;
            case "getDeviceList": {
                JSONArray list = new JSONArray();
                for (Session x : sessions.values()) {
                    if (x.userId == u.id && x.active) {
                        list.add(o("id", x.id, "userId", x.userId, "deviceType", x.deviceType, "loginIp", x.ip,
                                "loginTime", x.time, "tdChannelCode", x.td, "umChannelCode", x.um, "packageName", x.pkg,
                                "appName", x.app, "currentDevice", x == current));
                    }
                }
                return o("list", list);
            }
            case "logoutDevice": {
                int id = i(p, "tokenId");
                for (Session x : sessions.values()) {
                    if (x.id == id && x.userId == u.id && x.active) {
                        end(x, "该设备已被移出登录，请重新登录");
                        return null;
                    }
                }
                throw new Fail(400, "设备不存在或已退出");
            }
            case "scanQrCode": {
                JSONObject q = qrCodes.get(s(p, "qrCodeStr"));
                if (q == null || q.getIntValue("qrVerify") != 0 || now() - q.getLongValue("createTime") > 5 * MINUTE) {
                    throw new Fail(400, "二维码无效或已过期");
                }
                Session desk = newSession(u, "qr-" + q.getIntValue("id"), q.getString("createDeviceType"),
                        q.getString("requestUserIp"), p);
                q.put("scanUserId", u.id);
                q.put("scanUserToken", desk.token);
                q.put("scanUserIp", ip);
                q.put("scanTime", now());
                q.put("scanDeviceType", s(p, "deviceType"));
                q.put("qrVerify", 1);
                q.put("okUser", userJson(u, true).toJSONString());
                return q;
            }
            case "getCurrentVersion":
                return o("maxVersion", u.maxVersion);
            case "syncGetData": {
                int from = "true".equals(p.get("isFirst")) ? 0 : u.maxVersion - i(p, "syncNum");
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject t : u.tasks.values()) {
                    if (t.getIntValue("version") > from) list.add(t);
                }
                list.sort(Comparator.comparingInt(t -> t.getIntValue("version")));
                return o("list", list);
            }
            case "syncPushData":
                return o("list", pushTasks(u, array(p, "tasksJson")));
            case "moveTaskNotes":
                u.movedTasks += Math.max(0, i(p, "moveNum"));
                return null;
            case "syncTomato":
                return o("list", pushTomatoes(u, array(p, "tomatoJson")));
            case "getTodayTomato": {
                int num = 0, snowAdd = 0;
                for (JSONObject t : focusTomatoes(u)) {
                    if (t.getLongValue("startTime") >= dayStart(now())) {
                        num++;
                        snowAdd += t.getIntValue("snowAdd");
                    }
                }
                return o("tomatoNum", num, "tomatoSnowAdd", snowAdd);
            }
            case "getTomatoRecord": {
                List<JSONObject> list = new ArrayList<>(u.tomatoes);
                list.sort(Comparator.comparingLong(t -> -t.getLongValue("startTime")));
                return o("list", list);
            }
            case "deleteTomatoRecord": {
                int id = i(p, "recordId");
                if (!u.tomatoes.removeIf(t -> t.getIntValue("id") == id || t.getString("tomatoId").equals(p.get("tomatoId")))) {
                    throw new Fail(400, "记录不存在");
                }
                return null;
            }
            case "getCategoryList": {
                List<JSONObject> list = new ArrayList<>(u.lists);
                list.sort(Comparator.comparingDouble(c -> c.getDoubleValue("listSort")));
                return o("list", list);
            }
            case "addCategoryList": {
                String name = need(p, "categoryName", "请输入清单名称");
                if (!isVip(u) && u.lists.size() >= LIST_LIMIT) {
                    throw new Fail(115, "非会员最多创建" + LIST_LIMIT + "个清单");
                }
                long sort = 0;
                for (JSONObject c : u.lists) sort = Math.max(sort, c.getLongValue("listSort"));
                JSONObject c = o("categoryId", ++seq, "userId", u.id, "categoryName", name, "categoryColor", color(p),
                        "createTime", now(), "listSort", sort + LIST_GAP);
                u.lists.add(c);
                return c;
            }
            case "updateCategoryList": {
                JSONObject c = list(u, p);
                c.put("categoryName", need(p, "categoryName", "请输入清单名称"));
                c.put("categoryColor", color(p));
                return null;
            }
            case "updateCategorySort":
                list(u, p).put("listSort", d(p, "newListSort"));
                u.lists.sort(Comparator.comparingDouble(c -> c.getDoubleValue("listSort")));
                for (int k = 0; k < u.lists.size(); k++) u.lists.get(k).put("listSort", (k + 1) * LIST_GAP);
                return null;
            case "deleteCategoryList": {
                JSONObject c = list(u, p);
                u.lists.remove(c);
                return c;
            }
            case "newNote": {
                JSONObject n = o("noteId", ++seq, "userId", u.id, "time", now(), "noteContent", need(p, "noteContent", "内容不能为空"),
                        "loveNum", 0, "delete", false, "share", false, "shareDoor", false, "noteLoveList", new JSONArray());
                notes.add(n);
                return n;
            }
            case "updateNote":
                myNote(u, p).put("noteContent", need(p, "noteContent", "内容不能为空"));
                return null;
            case "deleteNote":
                myNote(u, p).put("delete", true);
                return null;
            case "shareNote":
                myNote(u, p).put("share", true);
                return null;
            case "getMyNoteList":
            case "getLoveNoteList": {
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject n : notes) {
                    if (!n.getBooleanValue("delete") && (api.equals("getMyNoteList") ? n.getIntValue("userId") == u.id : lovedBy(n, u))) {
                        list.add(0, n);
                    }
                }
                return o("list", list);
            }
            case "getOtherNoteList": {
                List<JSONObject> shared = new ArrayList<>();
                for (JSONObject n : notes) {
                    if (n.getBooleanValue("share") && !n.getBooleanValue("delete") && n.getIntValue("userId") != u.id) shared.add(n);
                }
                if (shared.isEmpty()) return null;
                int cur = i(p, "currentNoteId");
                for (JSONObject n : shared) {
                    if (n.getIntValue("noteId") > cur) return n;
                }
                return shared.get(0);
            }
            case "loveNote": {
                JSONObject n = note(i(p, "noteId"));
                if (n == null || !n.getBooleanValue("share")) throw new Fail(400, "便贴不存在");
                if (lovedBy(n, u)) throw new Fail(400, "您已点赞");
                User author = users.get(n.getIntValue("userId"));
                n.getJSONArray("noteLoveList").add(o("id", ++seq, "loveUserId", u.id, "loveUserName", u.name, "loveUserHead", u.head,
                        "time", now(), "noteId", n.getIntValue("noteId"), "authorUserId", n.getIntValue("userId"),
                        "authorUserName", author == null ? "" : author.name, "authorUserHead", author == null ? "" : author.head));
                n.put("loveNum", n.getJSONArray("noteLoveList").size());
                return null;
            }
            case "sendFeedback": {
                feedback.add(o("id", ++seq, "userId", u.id, "time", now(), "type", i(p, "type"),
                        "text", need(p, "text", "请输入反馈内容"), "contact", s(p, "contact"), "feedPic", "",
                        "godRead", false, "replyTime", 0, "godReply", ""));
                return null;
            }
            case "getMyFeedList": {
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject f : feedback) {
                    if (f.getIntValue("userId") == u.id) list.add(0, f);
                }
                return o("list", list);
            }
            case "getSnowNotesList":
                return o("list", u.snowLog);
            case "getSnowDayRank": {
                List<JSONObject> list = new ArrayList<>();
                for (User x : users.values()) {
                    int today = snowSince(x, dayStart(now()));
                    if (today > 0) {
                        list.add(o("userId", x.id, "userHead", x.head, "userName", x.name, "vip", isVip(x), "sex", x.sex, "todayAdd", today));
                    }
                }
                list.sort(Comparator.comparingInt(x -> -x.getIntValue("todayAdd")));
                return o("list", list.subList(0, Math.min(10, list.size())));
            }
            case "getBadge":
                return badges(u);
            case "getChartData":
                return chartData(u);
            case "getReportYesterdaySummary":
                return o("list", reportYesterday(u, "true".equals(p.get("showTomato"))));
            case "getReportTask":
                return o("list", reportTask(u, l(p, "startTime"), l(p, "endTime")));
            case "getReportTomato":
                return o("list", reportTomato(u, l(p, "startTime"), l(p, "endTime"), "true".equals(p.get("showTomato"))));
            case "getReportWeek":
                return o("list", reportWeek(u, "true".equals(p.get("showTomato"))));
            case "getVipUpdateStatus": {
                int type = updateType(u);
                return o("userId", u.id, "updateType", type, "updateDeadTime", type == 0 ? 0 : now() + DAY, "canUpdate", type > 0);
            }
            case "alipay":
            case "wxPrePay":
                return order(u, api, p);
            case "getRechargeHistory": {
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject x : orders) {
                    if (x.getIntValue("userId") == u.id && x.getBooleanValue("succeed")) list.add(0, x);
                }
                return o("list", list);
            }
            case "exchangeCoupons":
                need(p, "couponsCode", "请输入兑换码");
                throw new Fail(400, "兑换码无效");
            case "getHabitExStatus":
                return o("ret", false, "msg", "暂无兑换资格");
            case "exchangeHabitVip":
                need(p, "userName", "请输入昵称");
                return o("ret", false, "msg", "未找到可兑换的账户");
            case "getLotteryStatus":
                return o("startTime", 0, "endTime", 0, "luckNum", 0, "lotteryGiftBanner", "");
            case "startLottery":
                throw new Fail(400, "暂无抽奖机会");
            case "exchangeLottery":
                throw new Fail(400, "没有可兑换的奖品");
            case "get7nyUpToken": {
                String policy = o("scope", "todolist", "deadline", now() / 1000 + 3600).toJSONString();
                // The middle part of the token is random hex, not the HMAC-SHA1 signature of the
                // encoded policy that Qiniu upload tokens carry. upload only checks whether the
                // exact string was issued here, so the policy's deadline and scope are written but
                // never enforced.
                String token = "stub:" + hex(10) + ":" + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
                upTokens.put(token, u.id);
                return o("token", token, "urlPrefix", server.baseUrl() + "files/");
            }
            default:
                throw new Fail(404, "接口不存在: " + api);
        }
    }

    // ---- accounts and sessions ----

    private User newUser() {
        User u = new User();
        u.id = ++seq;
        u.createTime = now();
        users.put(u.id, u);
        return u;
    }

    private User findUser(String accountOrPhone) {
        if (accountOrPhone == null || accountOrPhone.isEmpty()) return null;
        for (User u : users.values()) {
            if (u.account.equals(accountOrPhone)) return u;
        }
        for (User u : users.values()) {
            if (u.phone != 0 && String.valueOf(u.phone).equals(accountOrPhone)) return u;
        }
        return null;
    }

    private JSONObject login(User u, Map<String, String> p, String ip) {
        for (Session x : sessions.values()) {
            if (x.userId == u.id && x.active && x.deviceId.equals(s(p, "deviceId"))) end(x, "该设备已重新登录");
        }
        current = newSession(u, s(p, "deviceId"), s(p, "deviceType"), ip, p);
        JSONObject j = userJson(u, false);
        j.put("token", current.token);
        return j;
    }

    private Session newSession(User u, String deviceId, String deviceType, String ip, Map<String, String> p) {
        Session x = new Session();
        x.id = ++seq;
        x.userId = u.id;
        x.token = UUID.randomUUID().toString().replace("-", "");
        x.deviceId = deviceId;
        x.deviceType = deviceType;
        x.ip = ip;
        x.time = now();
        x.td = s(p, "tdChannelCode");
        x.um = s(p, "umChannelCode");
        x.pkg = s(p, "packageName");
        x.app = s(p, "appName");
        sessions.put(x.token, x);
        return x;
    }

    private static void end(Session x, String msg) {
        if (x.active) {
            x.active = false;
            x.endMsg = msg;
        }
    }

    private User auth(Map<String, String> p) {
        Session x = sessions.get(p.get("token"));
        User u = x == null ? null : users.get(x.userId);
        if (x == null || !String.valueOf(x.userId).equals(p.get("userId"))) throw new Fail(100, "登录信息无效，请重新登录");
        if (!x.active || u == null) throw new Fail(110, x.endMsg == null ? "账号已注销" : x.endMsg);
        current = x;
        return u;
    }

    private JSONObject userJson(User u, boolean detail) {
        int devices = 0;
        for (Session x : sessions.values()) {
            if (x.userId == u.id && x.active) devices++;
        }
        JSONObject j = o("userId", u.id, "deviceId", current == null ? "" : current.deviceId,
                "deviceType", current == null ? "" : current.deviceType, "createTime", u.createTime,
                "weChatId", u.weChatId, "qqOpenId", u.qqOpenId, "userAccount", u.account, "phoneNumber", u.phone,
                "userName", u.name, "head", u.head, "sex", u.sex, "vip", isVip(u), "vipDeadTime", u.vipDeadTime,
                "totalRechargeMouth", paidMonths(u), "totalRechargeNum", paidOrders(u), "snow", u.snow,
                "usedSnow", u.usedSnow, "blacklist", false, "blackReason", "", "loginDeviceNum", devices);
        if (detail) {
            int done = 0;
            for (JSONObject t : liveTasks(u)) {
                if (t.getBooleanValue("complete")) done++;
            }
            j.put("taskCompleted", done);
            j.put("tomatoGain", focusTomatoes(u).size());
        }
        return j;
    }

    private static boolean isVip(User u) {
        return u.vip && u.vipDeadTime > now();
    }

    /**
     * A member with time left may upgrade to the lifelong plan: the offer (15 month, 16 quarter,
     * 17 year) follows the time left, and lasts a day; 0 for none.
     */
    private static int updateType(User u) {
        long left = isVip(u) ? u.vipDeadTime - now() : 0;
        return left > 92 * DAY ? 17 : left > 31 * DAY ? 16 : left > 0 ? 15 : 0;
    }

    private int paidOrders(User u) {
        int n = 0;
        for (JSONObject x : orders) {
            if (x.getIntValue("userId") == u.id && x.getBooleanValue("succeed")) n++;
        }
        return n;
    }

    private int paidMonths(User u) {
        int n = 0;
        for (JSONObject x : orders) {
            if (x.getIntValue("userId") == u.id && x.getBooleanValue("succeed")) {
                int type = x.getIntValue("goodsType");
                n += type == 1 ? 1 : type == 7 ? 3 : type == 3 ? 12 : 0;
            }
        }
        return n;
    }

    // ---- SMS ----

    private Object sendSms(String purpose, String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(purpose + ":" + phone, code);
        lastSms.put(phone, code);
        System.out.println("[backendstub] SMS to " + phone + " (" + purpose + "): " + code);
        return null;
    }

    private void checkCode(String purpose, String phone, String code, boolean consume) {
        if (code.isEmpty() || !code.equals(smsCodes.get(purpose + ":" + phone))) throw new Fail(401, "验证码错误");
        if (consume) smsCodes.remove(purpose + ":" + phone);
    }

    private static String phone(Map<String, String> p) {
        String phone = s(p, "phoneNumber");
        if (!phone.matches("1\\d{10}")) throw new Fail(400, "请输入正确的手机号");
        return phone;
    }

    // ---- tasks and tomatoes ----

    private JSONArray pushTasks(User u, JSONArray in) {
        JSONArray out = new JSONArray();
        for (int k = 0; k < in.size(); k++) {
            JSONObject t = in.getJSONObject(k);
            String taskId = t.getString("taskId");
            if (taskId == null || taskId.isEmpty()) {
                out.add(o("taskId", "", "version", 0, "succeed", false));
                continue;
            }
            JSONObject s = u.tasks.get(taskId);
            if (s == null) {
                long created = t.getLongValue("createLocalTime");
                s = o("id", ++seq, "userId", u.id, "taskId", taskId, "createTime", created > 0 ? created : now(), "snowAdd", 0);
                u.tasks.put(taskId, s);
            }
            long updated = t.getLongValue("updateLocalTime");
            s.put("version", ++u.maxVersion);
            s.put("syncTime", updated > 0 ? updated : now());
            s.put("delete", t.getBooleanValue("deleting") || "delete".equals(t.getString("status")));
            s.put("todoTime", t.getLongValue("todoTime"));
            s.put("complete", t.getBooleanValue("complete"));
            s.put("taskContent", nz(t.getString("taskContent")));
            s.put("taskDescribe", nz(t.getString("taskDescribe")));
            s.put("snowAssess", t.getIntValue("snowAssess"));
            s.put("reminderTime", t.getLongValue("reminderTime"));
            s.put("standbyStr1", nz(t.getString("standbyStr1")));
            s.put("standbyStr2", nz(t.getString("standbyStr2")));
            s.put("standbyStr3", nz(t.getString("standbyStr3")));
            s.put("standbyInt1", t.getIntValue("standbyInt1"));
            s.put("taskSort", t.getDoubleValue("taskSort"));
            if (s.getBooleanValue("complete") && !s.getBooleanValue("delete") && s.getIntValue("snowAdd") == 0) {
                s.put("snowAdd", award(u, 0, taskId, ""));
            }
            out.add(o("taskId", taskId, "version", s.getIntValue("version"), "succeed", true));
        }
        return out;
    }

    private JSONArray pushTomatoes(User u, JSONArray in) {
        JSONArray out = new JSONArray();
        for (int k = 0; k < in.size(); k++) {
            JSONObject t = in.getJSONObject(k);
            String id = nz(t.getString("tomatoId"));
            boolean known = false;
            for (JSONObject x : u.tomatoes) known |= x.getString("tomatoId").equals(id);
            if (!id.isEmpty() && !known) {
                boolean focus = t.getBooleanValue("focus") || t.getBooleanValue("isFocus");
                JSONObject x = o("id", ++seq, "userId", u.id, "tomatoId", id, "focusDuration", t.getLongValue("focusDuration"),
                        "restDuration", t.getLongValue("restDuration"), "startTime", t.getLongValue("startTime"),
                        "endTime", t.getLongValue("endTime"), "focus", focus,
                        "rest", t.getBooleanValue("rest") || t.getBooleanValue("isRest"),
                        "taskId", nz(t.getString("taskId")), "taskContent", nz(t.getString("taskContent")), "snowAdd", 0);
                if (focus) x.put("snowAdd", award(u, 1, "", id));
                u.tomatoes.add(x);
            }
            out.add(o("tomatoId", id, "succeed", !id.isEmpty()));
        }
        return out;
    }

    /** Snow points: one for a completed task or a finished focus, twice that for a VIP. */
    private int award(User u, int type, String taskId, String tomatoId) {
        boolean vip = isVip(u);
        int n = vip ? 2 : 1;
        u.snow += n;
        u.snowLog.add(0, o("id", ++seq, "userId", u.id, "type", type, "vipDouble", vip, "headDouble", false,
                "taskId", taskId, "tomatoId", tomatoId, "notes", n, "time", now()));
        return n;
    }

    private static List<JSONObject> liveTasks(User u) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject t : u.tasks.values()) {
            if (!t.getBooleanValue("delete")) list.add(t);
        }
        return list;
    }

    private static List<JSONObject> focusTomatoes(User u) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject t : u.tomatoes) {
            if (t.getBooleanValue("focus")) list.add(t);
        }
        return list;
    }

    private static int snowSince(User u, long from) {
        int n = 0;
        for (JSONObject x : u.snowLog) {
            if (x.getLongValue("time") >= from) n += x.getIntValue("notes");
        }
        return n;
    }

    // ---- lists, notes, orders ----

    private static JSONObject list(User u, Map<String, String> p) {
        int id = i(p, "categoryId");
        for (JSONObject c : u.lists) {
            if (c.getIntValue("categoryId") == id) return c;
        }
        throw new Fail(400, "清单不存在");
    }

    private static String color(Map<String, String> p) {
        String c = s(p, "categoryColor");
        if (!c.matches("#([0-9a-fA-F]{6}|[0-9a-fA-F]{8})")) throw new Fail(400, "清单颜色格式不正确");
        return c;
    }

    private JSONObject note(int id) {
        for (JSONObject n : notes) {
            if (n.getIntValue("noteId") == id && !n.getBooleanValue("delete")) return n;
        }
        return null;
    }

    private JSONObject myNote(User u, Map<String, String> p) {
        JSONObject n = note(i(p, "noteId"));
        if (n == null || n.getIntValue("userId") != u.id) throw new Fail(400, "便贴不存在");
        return n;
    }

    private static boolean lovedBy(JSONObject n, User u) {
        for (Object x : n.getJSONArray("noteLoveList")) {
            if (((JSONObject) x).getIntValue("loveUserId") == u.id) return true;
        }
        return false;
    }

    /** Creates an unpaid order (an upgrade only as offered); no route marks it paid. */
    private Object order(User u, String api, Map<String, String> p) {
        int type = i(p, p.containsKey("vipPayType") ? "vipPayType" : "payType");
        Object[] plan = null;
        for (Object[] x : PLANS) {
            if ((Integer) x[0] == type) plan = x;
        }
        if (plan == null) throw new Fail(400, "未知的会员类型");
        if (type > 14 && type != updateType(u)) throw new Fail(400, "暂无升级资格");
        boolean ali = api.equals("alipay");
        String no = new SimpleDateFormat("yyyyMMddHHmmss").format(now()) + hex(4);
        String address = s(p, "tempEnterStr").equals("jump") ? "" : s(p, "tempEnterStr");
        orders.add(o("id", ++seq, "userId", u.id, "phoneNumber", u.phone, "rechargeTime", now(),
                "rechargeMoney", String.valueOf(plan[2]), "rechargeChannel", ali ? "alipay" : "wechat", "eveOrder", no,
                "rechargeOdd", "", "succeed", false, "succeedTime", 0, "cExpress", "", "cSendOrder", "",
                "contactAddress", address, "goodsName", plan[1], "goodsType", type, "lotteryTime", 0));
        if (ali) {
            // This order string carries only the trade number, amount and subject, with no app_id,
            // method, biz_content or sign. Alipay's app payment expects a signed string with those
            // fields, so the Alipay SDK cannot complete a payment from it.
            return "out_trade_no=" + no + "&total_amount=" + plan[2] + "&subject=" + plan[1];
        }
        String nonce = hex(16);
        // appId and mch_id are empty, and sign is a SHA-1 of the order number and nonce. WeChat
        // Pay instead signs the sorted request parameters with the merchant key (MD5 or
        // HMAC-SHA256).
        return o("appId", "", "mch_id", "", "prepayid", no, "packageValue", "Sign=WXPay", "nonce_str", nonce,
                "sign", sha1Hex(no + nonce));
    }

    /**
     * The app's own defaults: speech limits and prices as the app reads them when unset, the
     * activities and the questionnaire off. Texts are left out, so the app keeps its own.
     */
    private void defaultConfig() {
        config.clear();
        config.putAll(o("speechLimitDay", 20, "speechLimitTotal", 40, "vipSaleEndTime", 0, "activity101Open", false,
                "activityGiftOpen", false, "questionnaireOpen", false));
        for (Object[] x : PLANS) {
            config.put((String) x[3], x[2]);
        }
    }

    /** The kept configuration; versionCode is the version the app sends unless a test set one. */
    private JSONObject config(Map<String, String> p) {
        JSONObject c = o("versionCode", i(p, "versionCode"));
        c.putAll(config);
        return c;
    }

    // ---- badges, charts, reports ----

    private JSONObject badges(User u) {
        int days = (int) ((now() - u.createTime) / DAY), minutes = 0, tomatoes = 0, notesNum = 0;
        boolean night = false;
        for (JSONObject t : focusTomatoes(u)) {
            tomatoes++;
            minutes += t.getLongValue("focusDuration") / 60;
            night |= hourOf(t.getLongValue("endTime")) < 5;
        }
        for (JSONObject n : notes) {
            if (n.getIntValue("userId") == u.id && !n.getBooleanValue("delete")) notesNum++;
        }
        return o("badgeVip", isVip(u), "badgeTime", days >= 30, "badgeFocus", minutes >= 600, "badgeTomato", tomatoes >= 50,
                "badgeInspiration", notesNum >= 10, "badgeNight", night,
                "badgeConditionVip", "开通会员即可获得",
                "badgeConditionTime", "注册满30天（已注册" + days + "天）",
                "badgeConditionFocus", "累计专注满600分钟（已专注" + minutes + "分钟）",
                "badgeConditionTomato", "累计完成50个番茄（已完成" + tomatoes + "个）",
                "badgeConditionInspiration", "记录10条灵感（已记录" + notesNum + "条）",
                "badgeConditionNight", "在凌晨0点至5点完成一次专注");
    }

    private JSONObject chartData(User u) {
        List<JSONObject> tasks = liveTasks(u), focus = focusTomatoes(u);
        long today = dayStart(now()), from30 = today - 29 * DAY;
        int done = 0, recent = 0, recentDone = 0;
        double[] weekday = new double[7], hours = new double[24];
        for (JSONObject t : tasks) {
            boolean c = t.getBooleanValue("complete");
            if (c) {
                done++;
                if (t.getLongValue("todoTime") > 0) weekday[weekdayOf(t.getLongValue("todoTime"))]++;
            }
            if (t.getLongValue("todoTime") >= from30 && t.getLongValue("todoTime") < today + DAY) {
                recent++;
                if (c) recentDone++;
            }
        }
        for (JSONObject t : focus) hours[hourOf(t.getLongValue("startTime"))]++;
        String[] labels = new String[7], hourLabels = new String[24];
        double[] snow = new double[7];
        for (int k = 0; k < 7; k++) {
            long day = today - (6 - k) * DAY;
            labels[k] = dayLabel(day);
            snow[k] = snowSince(u, day) - snowSince(u, day + DAY);
        }
        for (int h = 0; h < 24; h++) hourLabels[h] = String.valueOf(h);
        return o("completeTaskNum", done, "focusTomatoNum", focus.size(),
                "taskCompletePercent", tasks.isEmpty() ? 0 : (double) done / tasks.size(), "snowAll", u.snow,
                "taskCompletePercentRecent30", recent == 0 ? 0 : (double) recentDone / recent,
                "snowTendencyList", points(labels, snow),
                "comTaskTendencyList", points(labels, perDay(tasks, "todoTime", today - 6 * DAY, 7, false)),
                "focTomatoTendencyList", points(labels, perDay(focus, "startTime", today - 6 * DAY, 7, false)),
                "bestWorkDayList", points(WEEK, weekday), "focusTimeList", points(hourLabels, hours));
    }

    /** Per day from `from`: completed tasks (by todoTime), or focus tomatoes / focus minutes (by startTime). */
    private static double[] perDay(List<JSONObject> items, String key, long from, int days, boolean minutes) {
        double[] v = new double[days];
        for (JSONObject t : items) {
            long time = t.getLongValue(key);
            if (time < from || time >= from + days * DAY || (key.equals("todoTime") && !t.getBooleanValue("complete"))) continue;
            v[(int) Math.min(days - 1, Math.round((dayStart(time) - from) / (double) DAY))] += minutes ? t.getLongValue("focusDuration") / 60.0 : 1;
        }
        return v;
    }

    private List<JSONObject> reportYesterday(User u, boolean showTomato) {
        long from = dayStart(now()) - DAY;
        List<JSONObject> list = new ArrayList<>();
        int[] t = taskCount(u, from, from + DAY);
        int[] f = tomatoCount(u, from, from + DAY);
        list.add(stats("昨日完成任务", t[1], "共" + t[0] + "个任务", rate(t),
                showTomato ? "昨日专注番茄" : "", f[0], "专注" + f[1] + "分钟", ""));
        if (t[0] == 0) {
            list.add(imageText("昨天没有安排任务", "今天也要加油", "给今天定一个小目标吧", ""));
        } else {
            list.add(chart(5, "昨日任务完成情况", "", points(new String[]{"已完成", "未完成"}, new double[]{t[1], t[0] - t[1]}),
                    "昨天完成了" + t[1] + "个任务，" + rate(t), 0));
        }
        if (!isVip(u)) list.add(o("modelType", 88, "jumpUrl", "jump:vip", "content", "开通会员，查看更长时间范围的数据报告"));
        return list;
    }

    private List<JSONObject> reportTask(User u, long start, long end) {
        long from = dayStart(start);
        int days = (int) Math.min(366, Math.max(1, (dayStart(end) - from) / DAY + 1));
        List<JSONObject> list = new ArrayList<>();
        int[] t = taskCount(u, from, from + days * DAY);
        if (t[0] == 0) {
            list.add(imageText("这段时间没有任务", "", "添加任务后，这里会显示完成情况", ""));
            return list;
        }
        list.add(stats("完成任务", t[1], "共" + t[0] + "个任务", rate(t),
                "日均完成", String.format("%.1f", (double) t[1] / days), days + "天", ""));
        list.add(trend(3, "任务完成趋势", liveTasks(u), "todoTime", from, days, false, "完成任务数"));
        Map<String, Double> byList = new LinkedHashMap<>();
        double[] weekday = new double[7];
        for (JSONObject x : liveTasks(u)) {
            long time = x.getLongValue("todoTime");
            if (!x.getBooleanValue("complete") || time < from || time >= from + days * DAY) continue;
            String name = "收集箱";
            for (JSONObject c : u.lists) {
                if (c.getIntValue("categoryId") == x.getIntValue("standbyInt1")) name = c.getString("categoryName");
            }
            byList.merge(name, 1.0, Double::sum);
            weekday[weekdayOf(time)]++;
        }
        if (!byList.isEmpty()) {
            double[] v = new double[byList.size()];
            int k = 0;
            for (double x : byList.values()) v[k++] = x;
            list.add(chart(5, "各清单完成任务", "", points(byList.keySet().toArray(new String[0]), v), "", 0));
        }
        list.add(chart(4, "一周中的完成分布", "", points(WEEK, weekday), "", 0));
        return list;
    }

    private List<JSONObject> reportTomato(User u, long start, long end, boolean showTomato) {
        List<JSONObject> list = new ArrayList<>();
        if (!showTomato) {
            list.add(imageText("番茄专注已关闭", "", "在设置中打开番茄模块后可查看专注报告", ""));
            return list;
        }
        long from = dayStart(start);
        int days = (int) Math.min(366, Math.max(1, (dayStart(end) - from) / DAY + 1));
        int[] f = tomatoCount(u, from, from + days * DAY);
        if (f[0] == 0) {
            list.add(imageText("这段时间没有专注记录", "", "开始一个番茄，专注25分钟", server.baseUrl() + "school/1"));
            return list;
        }
        list.add(stats("专注番茄", f[0], "共" + f[1] + "分钟", "", "日均专注", f[1] / days, "分钟", ""));
        list.add(trend(3, "专注时长趋势（分钟）", focusTomatoes(u), "startTime", from, days, true, "专注分钟"));
        double[] hours = new double[24];
        String[] labels = new String[24];
        for (int h = 0; h < 24; h++) labels[h] = String.valueOf(h);
        for (JSONObject t : focusTomatoes(u)) {
            long time = t.getLongValue("startTime");
            if (time >= from && time < from + days * DAY) hours[hourOf(time)]++;
        }
        list.add(chart(4, "专注时段分布", "", points(labels, hours), "", 1));
        return list;
    }

    private List<JSONObject> reportWeek(User u, boolean showTomato) {
        long from = dayStart(now()) - 6 * DAY;
        List<JSONObject> list = new ArrayList<>();
        int[] t = taskCount(u, from, from + 7 * DAY);
        int[] f = tomatoCount(u, from, from + 7 * DAY);
        list.add(stats("本周完成任务", t[1], "共" + t[0] + "个任务", rate(t),
                showTomato ? "本周专注番茄" : "", f[0], "专注" + f[1] + "分钟", ""));
        list.add(trend(3, "本周任务完成", liveTasks(u), "todoTime", from, 7, false, "完成任务数"));
        if (showTomato) list.add(trend(4, "本周专注时长（分钟）", focusTomatoes(u), "startTime", from, 7, true, "专注分钟"));
        double[] weekday = new double[7];
        for (JSONObject x : liveTasks(u)) {
            long time = x.getLongValue("todoTime");
            if (x.getBooleanValue("complete") && time >= from && time < from + 7 * DAY) weekday[weekdayOf(time)]++;
        }
        list.add(chart(6, "本周完成分布", "", points(WEEK, weekday), "", 0));
        list.add(imageText("本周获得雪花", "", "本周共获得" + snowSince(u, from) + "片雪花", "jump:snow"));
        JSONObject b = badges(u);
        int got = 0;
        for (String k : b.keySet()) {
            if (!k.startsWith("badgeCondition") && b.getBooleanValue(k)) got++;
        }
        list.add(imageText("我的徽章", "", "已获得" + got + "枚徽章", "jump:badge"));
        return list;
    }

    /** [total, completed] of the live tasks whose todoTime lies in [from, to). */
    private static int[] taskCount(User u, long from, long to) {
        int[] n = new int[2];
        for (JSONObject t : liveTasks(u)) {
            long time = t.getLongValue("todoTime");
            if (time >= from && time < to) {
                n[0]++;
                if (t.getBooleanValue("complete")) n[1]++;
            }
        }
        return n;
    }

    /** [count, minutes] of the focus tomatoes started in [from, to). */
    private static int[] tomatoCount(User u, long from, long to) {
        int[] n = new int[2];
        long seconds = 0;
        for (JSONObject t : focusTomatoes(u)) {
            long time = t.getLongValue("startTime");
            if (time >= from && time < to) {
                n[0]++;
                seconds += t.getLongValue("focusDuration");
            }
        }
        n[1] = (int) (seconds / 60);
        return n;
    }

    private static String rate(int[] n) {
        return n[0] == 0 ? "" : "完成率" + Math.round(100.0 * n[1] / n[0]) + "%";
    }

    /** A line (3) or bar (4) chart per day, or per month for ranges over 31 days. */
    private static JSONObject trend(int type, String title, List<JSONObject> items, String key, long from, int days,
                                    boolean minutes, String sub) {
        double[] v = perDay(items, key, from, days, minutes);
        List<String> labels = new ArrayList<>();
        List<Double> values = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        for (int k = 0; k < days; k++) {
            c.setTimeInMillis(from + k * DAY);
            String label = days > 31 ? c.get(Calendar.YEAR) + "/" + (c.get(Calendar.MONTH) + 1) : dayLabel(from + k * DAY);
            if (labels.isEmpty() || !labels.get(labels.size() - 1).equals(label)) {
                labels.add(label);
                values.add(0.0);
            }
            values.set(values.size() - 1, values.get(values.size() - 1) + v[k]);
        }
        double[] out = new double[values.size()];
        for (int k = 0; k < out.length; k++) out[k] = Math.round(values.get(k) * 10) / 10.0;
        return chart(type, title, sub, points(labels.toArray(new String[0]), out), "", 0);
    }

    private static JSONObject stats(String lt, Object lc, String le, String lr, String rt, Object rc, String re, String rr) {
        JSONObject j = o("modelType", 2, "jumpUrl", "", "leftTitle", lt, "leftContent", String.valueOf(lc), "leftDataExplain", le,
                "leftDataRate", lr, "leftBackColor", "#1E88E5");
        if (!rt.isEmpty()) {
            j.putAll(o("rightTitle", rt, "rightContent", String.valueOf(rc), "rightDataExplain", re, "rightDataRate", rr,
                    "rightBackColor", "#EF6C00"));
        }
        return j;
    }

    private static JSONObject chart(int type, String title, String sub, JSONArray points, String summary, int layoutId) {
        return o("modelType", type, "jumpUrl", "", "title", title, "subTitle", sub, "chartList", points, "summary", summary,
                "layoutId", layoutId);
    }

    private static JSONObject imageText(String title, String sub, String content, String jump) {
        return o("modelType", 1, "jumpUrl", jump, "title", title, "subTitle", sub, "content", content, "imageUrl", "",
                "backColor", "", "layoutId", 0);
    }

    private static JSONArray points(String[] labels, double[] values) {
        JSONArray a = new JSONArray();
        for (int k = 0; k < labels.length; k++) a.add(o("label", labels[k], "value", values[k]));
        return a;
    }

    // ---- Qiniu form upload, files, help pages ----

    /** Answers the Qiniu form upload: [status, body]. */
    synchronized String[] upload(Map<String, byte[]> parts) {
        String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : "";
        byte[] file = parts.get("file");
        // Qiniu also rejects a token whose signature does not verify or whose deadline has passed.
        // This stub only looks the token up among those get7nyUpToken issued, so a token stays
        // valid until reset.
        if (!upTokens.containsKey(token)) return new String[]{"401", o("error", "bad token").toJSONString()};
        if (file == null) return new String[]{"400", o("error", "file is empty").toJSONString()};
        if (parts.containsKey("crc32")) {
            CRC32 crc = new CRC32();
            crc.update(file);
            if (!new String(parts.get("crc32"), StandardCharsets.UTF_8).equals(String.valueOf(crc.getValue()))) {
                return new String[]{"406", o("error", "crc32 not match").toJSONString()};
            }
        }
        // Plain URL-safe Base64 of the SHA-1 digest. Qiniu's hash (its etag) adds a prefix byte to
        // the digest for small files and hashes files above 4 MB block by block, so hashes from
        // here do not match Qiniu's for the same bytes.
        String hash = Base64.getUrlEncoder().encodeToString(sha1(file));
        String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : hash;
        // A second upload under an existing key replaces the stored bytes. Qiniu, in its default
        // insert mode, refuses different content under a key that already exists.
        files.put(key, file);
        return new String[]{"200", o("key", key, "hash", hash).toJSONString()};
    }

    synchronized byte[] file(String key) {
        return files.get(key);
    }

    synchronized String schoolPage(String id) {
        for (Object[] a : SCHOOLS) {
            if (String.valueOf(a[0]).equals(id)) {
                return "<html><head><meta charset=\"utf-8\"><title>" + a[1] + "</title></head><body><h1>" + a[1]
                        + "</h1><p>" + a[2] + "</p></body></html>";
            }
        }
        return null;
    }

    // ---- helpers ----

    static JSONObject o(Object... kv) {
        JSONObject j = new JSONObject(true);
        for (int k = 0; k < kv.length; k += 2) j.put((String) kv[k], kv[k + 1]);
        return j;
    }

    private static String s(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null || v.equals("null") ? "" : v.trim();
    }

    private static String need(Map<String, String> p, String key, String msg) {
        String v = s(p, key);
        if (v.isEmpty()) throw new Fail(400, msg);
        return v;
    }

    private static int i(Map<String, String> p, String key) {
        return (int) d(p, key);
    }

    private static long l(Map<String, String> p, String key) {
        try {
            return Long.parseLong(s(p, key));
        } catch (NumberFormatException e) {
            return (long) d(p, key);
        }
    }

    private static double d(Map<String, String> p, String key) {
        try {
            return Double.parseDouble(s(p, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JSONArray array(Map<String, String> p, String key) {
        try {
            JSONArray a = JSON.parseArray(s(p, key));
            return a == null ? new JSONArray() : a;
        } catch (RuntimeException e) {
            throw new Fail(400, "数据格式错误");
        }
    }

    private static String nz(String v) {
        return v == null ? "" : v;
    }

    private String hex(int bytes) {
        StringBuilder b = new StringBuilder();
        for (int k = 0; k < bytes; k++) b.append(String.format("%02x", random.nextInt(256)));
        return b.toString();
    }

    private static byte[] sha1(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-1").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sha1Hex(String s) {
        StringBuilder b = new StringBuilder();
        for (byte x : sha1(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
        return b.toString();
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    static long dayStart(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static int hourOf(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return c.get(Calendar.HOUR_OF_DAY);
    }

    /** 0 = Monday ... 6 = Sunday. */
    private static int weekdayOf(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    private static String dayLabel(long day) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(day);
        return (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.DAY_OF_MONTH);
    }
}
