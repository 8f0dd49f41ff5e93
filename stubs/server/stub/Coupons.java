/*
 * Part of the server stand-in (see StubServer): coupon campaigns and the grab, the user's coupons
 * ("喜钱") and their use at takeout and booking stores, and the phone check by SMS code. Coupons
 * grabbed, used and phones verified are kept in memory.
 */
package stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

class Coupons {
    private final StubServer s;
    private final List<JSONObject> tiks = new ArrayList<JSONObject>();
    private final Map<String, String> devices = new HashMap<String, String>();
    private final Map<String, String> pendingPhone = new HashMap<String, String>();
    private final Map<String, Integer> smsSent = new HashMap<String, Integer>();
    private final Random random = new Random();
    private int nextNumber = 5000;

    Coupons(StubServer s) throws Exception {
        this.s = s;
        long now = System.currentTimeMillis() / 1000;
        JSONArray seed = s.data.getJSONArray("tiks");
        for (int i = 0; i < seed.length(); i++) {
            JSONObject t = new JSONObject(seed.getJSONObject(i).toString());
            t.put("expires", now + t.getLong("days") * 86400);
            t.put("isuse", t.has("used_at") ? 1 : 0).put("sjtitle", t.optString("used_at")).put("u_date", t.optLong("u_date"));
            tiks.add(t);
        }
    }

    StubServer.Res handle(StubServer.Req r) throws Exception {
        if (!"wm".equals(r.q.get("m")) || !"coupon".equals(r.q.get("c")))
            return null;
        JSONObject me = s.user(r);
        switch (r.q.get("a")) {
        case "mytik":
            return StubServer.Res.text(me == null ? "[]" : mine(me, r).toString());
        case "useTik":
            return StubServer.Res.text(me == null ? "[]" : usable(me, r.p("sjid"), "ac_sjids").toString());
        case "useTikForDz":
            return StubServer.Res.text(new JSONObject().put("tiks", me == null ? new JSONArray()
                    : usable(me, r.p("sjid"), "ac_dzsjids")).toString());
        case "ajaxUseTik":
            return StubServer.Res.text(me == null ? "0" : use(me, r));
        case "ajaxgethd":
            JSONObject c = campaign(r.p("id"));
            return StubServer.Res.text(c == null ? "" : campaignView(c).toString());
        case "ajaxgetatik":
            return StubServer.Res.text(grab(me, r, false), "gbk");
        case "ajaxgetatik_new":
            return StubServer.Res.text(grab(me, r, true), "gbk");
        case "ajaxgetPhone":
            return StubServer.Res.text(me == null ? "" : me.optString("verified"), "gb2312");
        case "ajaxsendCode":
            return StubServer.Res.text(sendCode(me, r.p("phone").trim()));
        case "ajaxcheckCode":
            return StubServer.Res.text(checkCode(me, r.p("code").trim()));
        case "aclist":
            return StubServer.Res.text(page("喜钱活动", campaignLinks()));
        case "showhd":
            JSONObject hd = campaign(r.p("id"));
            return StubServer.Res.text(page(hd == null ? "活动不存在" : hd.getString("ac_title"),
                    hd == null ? "" : hd.getString("ac_type_txt")));
        default:
            return null;
        }
    }

    static String page(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1>" + body + "</body></html>";
    }

    private String campaignLinks() throws Exception {
        StringBuilder sb = new StringBuilder();
        JSONArray all = s.data.getJSONArray("campaigns");
        for (int i = 0; i < all.length(); i++)
            sb.append("<p><a href=\"").append(all.getJSONObject(i).getString("ac_banner_link")).append("\">")
                    .append(all.getJSONObject(i).getString("ac_title")).append("</a></p>");
        return sb.toString();
    }

    /** Seconds since the coupon expired: below 0 while it is still valid. */
    private static long gq(JSONObject t) throws Exception {
        return System.currentTimeMillis() / 1000 - t.getLong("expires");
    }

    private static boolean valid(JSONObject t) throws Exception {
        return t.getInt("isuse") == 0 && gq(t) < 0;
    }

    /** The user's coupons by type: 0 all, 1 usable, 2 used, 3 expired; pages from 1. */
    private synchronized JSONArray mine(JSONObject me, StubServer.Req r) throws Exception {
        String type = r.p("type");
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject t : tiks) {
            if (!t.getString("owner").equals(me.getString("username")))
                continue;
            boolean used = t.getInt("isuse") == 1;
            if (type.equals("1") && !valid(t) || type.equals("2") && !used || type.equals("3") && (used || gq(t) < 0))
                continue;
            list.add(t);
        }
        int page = Math.max(1, Integer.parseInt(r.p("page").isEmpty() ? "1" : r.p("page")));
        int size = Integer.parseInt(r.p("pagesize").isEmpty() ? "10" : r.p("pagesize"));
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) {
            JSONObject t = list.get(i);
            out.put(new JSONObject().put("gq", gq(t)).put("isuse", t.getInt("isuse")).put("sjtitle", t.getString("sjtitle"))
                    .put("u_date", t.getLong("u_date")).put("tik_title", t.getString("tik_title"))
                    .put("ac_title", t.getString("ac_title")).put("ac_sjids", t.getString("ac_sjids"))
                    .put("ac_dzsjids", t.getString("ac_dzsjids")));
        }
        return out;
    }

    private static boolean listed(String ids, String id) {
        for (String one : ids.split("\\D+"))
            if (one.equals(id.trim()))
                return true;
        return false;
    }

    /** The user's valid coupons that the store (listed under key) accepts. */
    private synchronized JSONArray usable(JSONObject me, String store, String key) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject t : tiks)
            if (t.getString("owner").equals(me.getString("username")) && valid(t) && listed(t.getString(key), store))
                out.put(new JSONObject().put("gq", String.valueOf(gq(t))).put("tik_title", t.getString("tik_title"))
                        .put("ac_title", t.getString("ac_title")).put("tik_value", t.getInt("tik_value"))
                        .put("ct_number", t.getString("ct_number")));
        return out;
    }

    /** Uses the numbered coupons at a store (a booking store when modelid is 37); answers the amount. */
    private synchronized String use(JSONObject me, StubServer.Req r) throws Exception {
        boolean booking = r.p("modelid").equals("37");
        String store = r.p("sjid"), title = "";
        if (booking) {
            JSONObject dz = s.content.dzStore(store);
            title = dz == null ? "" : dz.getString("title");
        } else {
            JSONObject st = s.takeout.store(store);
            title = st == null ? "" : st.getString("title");
        }
        int amount = 0;
        for (int i = 0; r.form.containsKey("ct_number[" + i + "]"); i++)
            for (JSONObject t : tiks)
                if (t.getString("ct_number").equals(r.form.get("ct_number[" + i + "]"))
                        && t.getString("owner").equals(me.getString("username")) && valid(t)
                        && listed(t.getString(booking ? "ac_dzsjids" : "ac_sjids"), store)) {
                    t.put("isuse", 1).put("sjtitle", title).put("u_date", System.currentTimeMillis() / 1000);
                    amount += t.getInt("tik_value");
                }
        return String.valueOf(amount);
    }

    JSONObject campaign(String id) throws Exception {
        JSONArray all = s.data.getJSONArray("campaigns");
        for (int i = 0; i < all.length(); i++)
            if (String.valueOf(all.getJSONObject(i).getInt("id")).equals(id.trim()))
                return all.getJSONObject(i);
        return null;
    }

    private static JSONObject campaignView(JSONObject c) throws Exception {
        JSONObject v = new JSONObject();
        for (String k : new String[] { "id", "ac_type", "ac_title", "ac_type_txt", "ac_banner", "ac_banner_link", "ac_description" })
            v.put(k, c.get(k));
        return v;
    }

    /** Whether txt is an answer the campaign accepts. */
    private static boolean accepted(JSONObject c, String txt) throws Exception {
        String[] lines = c.getString("ac_type_txt").trim().split("\n");
        switch (c.getString("ac_type")) {
        case "0":
            return txt.equals("摇一摇");
        case "2":
            return txt.matches("[01]{" + (lines.length - 1) + "}") && txt.contains("1");
        case "3":
            StringBuilder answer = new StringBuilder();
            for (String l : lines)
                if (l.indexOf('%') > 0)
                    answer.append(l.split("%")[1].trim());
            return txt.equals(answer.toString());
        default:
            return !txt.trim().isEmpty();
        }
    }

    /**
     * The grab: 1 missed, 2 answer not accepted, 3 got one already, 4 not started, 5 ended, 6
     * none left today, 11 the device belongs to another account; else the coupon won.
     */
    private synchronized String grab(JSONObject me, StubServer.Req r, boolean json) throws Exception {
        JSONObject c = campaign(r.p("acid"));
        String code;
        if (c == null || c.getString("status").equals("ended"))
            code = "5";
        else if (c.getString("status").equals("soon"))
            code = "4";
        else if (me == null || !accepted(c, r.p("txt")))
            code = "2";
        else if (devices.containsKey(r.p("hdid")) && !devices.get(r.p("hdid")).equals(me.getString("username")))
            code = "11";
        else if (has(me, c))
            code = "3";
        else if (c.getInt("pool") <= 0)
            code = "6";
        else if (random.nextDouble() >= c.getDouble("odds"))
            code = "1";
        else {
            devices.put(r.p("hdid"), me.getString("username"));
            c.put("pool", c.getInt("pool") - 1);
            tiks.add(0, new JSONObject().put("ct_number", "T" + nextNumber++).put("owner", me.getString("username"))
                    .put("campaign", c.getInt("id")).put("ac_title", c.getString("ac_title"))
                    .put("tik_title", c.getString("tik_title")).put("tik_value", c.getInt("tik_value"))
                    .put("ac_sjids", c.getString("ac_sjids")).put("ac_dzsjids", c.getString("ac_dzsjids"))
                    .put("expires", System.currentTimeMillis() / 1000 + c.getLong("days") * 86400).put("isuse", 0)
                    .put("sjtitle", "").put("u_date", 0));
            JSONObject won = new JSONObject().put("tik_value", c.getInt("tik_value")).put("tik_title", c.getString("tik_title"));
            return json ? won.put("error", 0).toString() : won.toString();
        }
        return json ? new JSONObject().put("error", Integer.parseInt(code)).put("msg", "code " + code).toString() : code;
    }

    private boolean has(JSONObject me, JSONObject c) throws Exception {
        for (JSONObject t : tiks)
            if (t.getString("owner").equals(me.getString("username")) && t.optInt("campaign") == c.getInt("id"))
                return true;
        return false;
    }

    /** 0 not logged in, 9 the phone is another account's, 2 too many today, 4 not sent, 99 sent. */
    private synchronized String sendCode(JSONObject me, String phone) throws Exception {
        if (me == null)
            return "0";
        if (!phone.matches("^1\\d{10}$"))
            return "4";
        for (JSONObject a : s.accounts.values())
            if (phone.equals(a.optString("verified")) && a != me)
                return "9";
        int sent = smsSent.containsKey(phone) ? smsSent.get(phone) : 0;
        if (sent >= 5)
            return "2";
        smsSent.put(phone, sent + 1);
        s.smsCodes.put("bind:" + phone, String.format("%06d", random.nextInt(1000000)));
        pendingPhone.put(me.getString("username"), phone);
        return "99";
    }

    private synchronized String checkCode(JSONObject me, String code) throws Exception {
        String phone = me == null ? null : pendingPhone.get(me.getString("username"));
        if (phone == null || !code.equals(s.smsCodes.get("bind:" + phone)))
            return "0";
        s.smsCodes.remove("bind:" + phone);
        me.put("verified", phone);
        return "1";
    }
}
