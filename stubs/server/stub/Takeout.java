/*
 * Part of the server stand-in (see StubServer): takeout stores near a position, their dishes and
 * classes, favourites, store reviews, and the orders users place, list and delete.
 */
package stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

class Takeout {
    private static final int DISH_PAGE = 10, ORDER_PAGE = 20, REVIEW_PAGE = 20;
    /** Stores farther than this many km from the user are not near. */
    private static final double NEAR_KM = 5;
    private final StubServer s;
    private final Map<String, Set<String>> favourites = new HashMap<String, Set<String>>();
    private final List<JSONObject> orders = new ArrayList<JSONObject>();
    private final List<JSONObject> reviews = new ArrayList<JSONObject>();
    private int nextOrder = 1000;

    Takeout(StubServer s) throws Exception {
        this.s = s;
        JSONArray r = s.data.getJSONArray("reviews");
        for (int i = 0; i < r.length(); i++)
            reviews.add(r.getJSONObject(i));
    }

    StubServer.Res handle(StubServer.Req r) throws Exception {
        JSONObject me = s.user(r);
        switch (r.q.get("c") + "/" + r.q.get("a")) {
        case "sadmin/getWmData":
            return StubServer.Res.text(r.q.containsKey("contentid") ? one(r.p("contentid"), me) : near(r, me));
        case "sadmin/getwmclass":
            return StubServer.Res.text(String.join(",", classes(store(r.p("sjid")))));
        case "send/wmfoods":
            return StubServer.Res.text(dishes(r));
        case "sadmin/addfav":
            return StubServer.Res.text(me == null ? "not_login" : toggleFavourite(me, r.p("sjid")));
        case "send/tj":
            return StubServer.Res.text(me == null ? "not_login" : placeOrder(me, r));
        case "send/hydd":
            return StubServer.Res.text(me == null ? "[]" : orderPage(me, r).toString());
        case "send/hyddxs":
            return StubServer.Res.text(orderLines(me, r.p("ddpg")));
        case "send/deleteDd":
            return StubServer.Res.text(me == null ? "not_login" : deleteOrders(me, r));
        case "send/qxdd":
            return StubServer.Res.text(cancelOrder(me, r.p("ddid")));
        case "index/ajax":
            return "reviews".equals(r.q.get("m")) ? StubServer.Res.text(reviewPage(r)) : null;
        case "index/init":
            return "reviews".equals(r.q.get("m")) ? StubServer.Res.text(reviewsHtml(r)) : null;
        case "index/post":
            return "reviews".equals(r.q.get("m")) ? StubServer.Res.text(me == null ? "not_login" : postReview(me, r)) : null;
        default:
            return null;
        }
    }

    JSONObject store(String id) throws Exception {
        JSONArray all = s.data.getJSONArray("stores");
        for (int i = 0; i < all.length(); i++)
            if (all.getJSONObject(i).getString("contentid").equals(id.trim()))
                return all.getJSONObject(i);
        return null;
    }

    /** A store as the app reads it: its record, the user's favourite flag and its review count. */
    private synchronized JSONObject view(JSONObject store, JSONObject me, double km) throws Exception {
        JSONObject v = new JSONObject(store.toString());
        v.remove("dishes");
        v.remove("lat");
        v.remove("lng");
        String id = store.getString("contentid");
        v.put("fav", me != null && favs(me).contains(id) ? "1" : "0");
        int count = 0;
        for (JSONObject rv : reviews)
            if (rv.getString("store").equals(id))
                count++;
        v.put("comments", String.valueOf(count));
        // The list reads its distance, badges and stars under one key whose name is blank.
        v.put("", String.format("%.2f", km));
        return v;
    }

    private String one(String id, JSONObject me) throws Exception {
        JSONObject st = store(id);
        JSONArray item = new JSONArray();
        if (st != null)
            item.put(view(st, me, 0));
        return new JSONObject().put("item", item).toString();
    }

    /**
     * The store list, the stores within NEAR_KM nearest first, for the position in s7 ("lng|lat", with whatever the app runs
     * on after it); favourites only when isfav=1. The blank key holds the class names after an
     * unused first entry.
     */
    private String near(StubServer.Req r, JSONObject me) throws Exception {
        String[] pos = r.p("s7").split("\\|");
        final double lng = Double.parseDouble(pos[0]), lat = Double.parseDouble(pos[1].replaceAll("[^0-9.].*", ""));
        JSONArray all = s.data.getJSONArray("stores");
        List<JSONObject> list = new ArrayList<JSONObject>();
        Set<String> names = new LinkedHashSet<String>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject st = all.getJSONObject(i);
            names.addAll(classes(st));
            if (r.p("isfav").equals("1") && (me == null || !favs(me).contains(st.getString("contentid"))))
                continue;
            double km = Math.hypot((st.getDouble("lat") - lat) * 111, (st.getDouble("lng") - lng) * 95);
            if (km <= NEAR_KM)
                list.add(view(st, me, km));
        }
        Collections.sort(list, Comparator.comparingDouble(o -> Double.parseDouble(o.optString(""))));
        JSONArray classes = new JSONArray().put("");
        for (String n : names)
            classes.put(n);
        return new JSONObject().put("item", new JSONArray(list)).put("", classes).toString();
    }

    private static Set<String> classes(JSONObject store) throws Exception {
        Set<String> names = new LinkedHashSet<String>();
        if (store != null)
            for (String c : store.getString("wmclass").split(","))
                names.add(c);
        return names;
    }

    private String dishes(StubServer.Req r) throws Exception {
        JSONObject st = store(r.p("contentid"));
        String cls = r.p("wmclassname").trim();
        JSONArray all = st == null ? new JSONArray() : st.getJSONArray("dishes"), match = new JSONArray();
        for (int i = 0; i < all.length(); i++)
            if (cls.isEmpty() || all.getJSONObject(i).getString("wmclass").equals(cls))
                match.put(all.getJSONObject(i));
        int page = Math.max(1, Integer.parseInt(r.p("page").isEmpty() ? "1" : r.p("page")));
        JSONArray data = new JSONArray();
        for (int i = (page - 1) * DISH_PAGE; i < Math.min(match.length(), page * DISH_PAGE); i++)
            data.put(match.getJSONObject(i));
        return new JSONObject().put("pages", (match.length() + DISH_PAGE - 1) / DISH_PAGE)
                .put("counts", match.length()).put("data", data).toString();
    }

    private Set<String> favs(JSONObject me) throws Exception {
        String key = me.getString("username");
        if (!favourites.containsKey(key))
            favourites.put(key, new HashSet<String>());
        return favourites.get(key);
    }

    private synchronized String toggleFavourite(JSONObject me, String id) throws Exception {
        Set<String> f = favs(me);
        if (f.remove(id))
            return "no";
        f.add(id);
        return "yes";
    }

    private synchronized String placeOrder(JSONObject me, StubServer.Req r) throws Exception {
        JSONObject st = store(r.p("sjid"));
        if (st == null)
            return "store_error";
        int num = 0;
        double price = 0;
        JSONArray lines = new JSONArray();
        for (int i = 0; r.form.containsKey("cd_id[" + i + "]"); i++) {
            JSONArray dishes = st.getJSONArray("dishes");
            for (int k = 0; k < dishes.length(); k++) {
                JSONObject d = dishes.getJSONObject(k);
                if (d.getString("id").equals(r.form.get("cd_id[" + i + "]"))) {
                    int n = Integer.parseInt(r.form.get("cd_num[" + i + "]"));
                    num += n;
                    price += n * d.getDouble("tr_price");
                    lines.put(new JSONObject().put("title", d.getString("title")).put("wm_num", n)
                            .put("tr_price", d.getDouble("tr_price"))
                            .put("thumb", "http://www.waimai.example/uploadfile/" + d.getString("thumb")));
                }
            }
        }
        if (num == 0)
            return "food_error";
        String[] span = r.p("deliveryTime").split("～");
        JSONObject o = new JSONObject().put("id", String.valueOf(nextOrder++)).put("sjid", st.getString("contentid"))
                .put("hyid", String.valueOf(me.getInt("userid"))).put("sendtf", span[0])
                .put("sendtt", span.length > 1 ? span[1] : "").put("sendadd", r.p("wm_addv"))
                .put("sendtxt", r.p("wm_bz")).put("sendphone", r.p("wm_phonev"))
                .put("sendtjt", String.valueOf(siteSeconds(System.currentTimeMillis()))).put("yhqr", "1").put("sjqr", "0")
                .put("payit", "0").put("readed", "0").put("wm_phone", st.getString("wm_phone"))
                .put("tnum", String.valueOf(num)).put("tprice", String.valueOf(price)).put("title", st.getString("title"))
                .put("isouttime", "0").put("canedit", "1").put("lines", lines);
        orders.add(0, o);
        return "tj_success";
    }

    /** The site gives times as Beijing wall-clock seconds (UTC+8 read as UTC); the app takes the 8 hours off. */
    private static long siteSeconds(long millis) {
        return millis / 1000 + 8 * 3600;
    }

    private static String siteDay(long siteSeconds) {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(siteSeconds * 1000));
    }

    /** One page of the user's orders by filter (0 all, 1 today, 2 waiting, 3 confirmed, 4 cancelled), plus one look-ahead row. */
    private synchronized JSONArray orderPage(JSONObject me, StubServer.Req r) throws Exception {
        String filter = r.p("istoday"), today = siteDay(siteSeconds(System.currentTimeMillis()));
        int page = Integer.parseInt(r.p("ddpg").isEmpty() ? "0" : r.p("ddpg"));
        List<JSONObject> mine = new ArrayList<JSONObject>();
        for (JSONObject o : orders) {
            if (!o.getString("hyid").equals(String.valueOf(me.getInt("userid"))))
                continue;
            String sjqr = o.getString("sjqr");
            boolean ok = filter.equals("1")
                    ? siteDay(o.getLong("sendtjt")).equals(today)
                    : filter.equals("2") ? sjqr.equals("0") : filter.equals("3") ? sjqr.equals("1")
                            : filter.equals("4") ? sjqr.equals("2") : true;
            if (ok)
                mine.add(o);
        }
        JSONArray out = new JSONArray();
        for (int i = page * ORDER_PAGE; i < Math.min(mine.size(), (page + 1) * ORDER_PAGE + 1); i++) {
            JSONObject row = new JSONObject(mine.get(i).toString());
            row.remove("lines");
            out.put(row);
        }
        return out;
    }

    private synchronized JSONObject order(JSONObject me, String id) throws Exception {
        for (JSONObject o : orders)
            if (o.getString("id").equals(id) && me != null
                    && o.getString("hyid").equals(String.valueOf(me.getInt("userid"))))
                return o;
        return null;
    }

    private String orderLines(JSONObject me, String id) throws Exception {
        JSONObject o = order(me, id);
        return new JSONObject().put("item", o == null ? new JSONArray() : o.getJSONArray("lines")).toString();
    }

    private synchronized String deleteOrders(JSONObject me, StubServer.Req r) throws Exception {
        int n = 0;
        for (int i = 0; r.form.containsKey("deleteid[" + i + "]"); i++) {
            JSONObject o = order(me, r.form.get("deleteid[" + i + "]"));
            if (o != null && orders.remove(o))
                n++;
        }
        return "deleted " + n;
    }

    /** "0" cancelled, "1" the store confirmed it already, "2" not this user's order. */
    private synchronized String cancelOrder(JSONObject me, String id) throws Exception {
        JSONObject o = order(me, id);
        if (o == null)
            return "2";
        if (o.getString("sjqr").equals("1"))
            return "1";
        o.put("sjqr", "2").put("yhqr", "0").put("canedit", "1");
        return "0";
    }

    private synchronized List<JSONObject> reviewsOf(StubServer.Req r) throws Exception {
        String id = r.p("reviewsid").replaceAll("content_261-(\\d+)-1", "$1");
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject rv : reviews)
            if (rv.getString("store").equals(id))
                list.add(rv);
        return list;
    }

    /** The review page of a store: every review, newest first, as the store page's list has them. */
    private String reviewsHtml(StubServer.Req r) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (JSONObject rv : reviewsOf(r))
            sb.append("<p><b>").append(rv.getString("username")).append("</b> ").append(rv.getString("format_time"))
                    .append("<br>").append(rv.getString("content"))
                    .append(rv.getString("thumb").isEmpty() ? "" : "<br><img src=\"" + rv.getString("thumb") + "\">").append("</p>");
        return Coupons.page("评论列表", sb.length() == 0 ? "<p>还没有评论</p>" : sb.toString());
    }

    private String reviewPage(StubServer.Req r) throws Exception {
        int page = Math.max(1, Integer.parseInt(r.p("page").isEmpty() ? "1" : r.p("page")));
        List<JSONObject> list = reviewsOf(r);
        JSONArray data = new JSONArray();
        for (int i = (page - 1) * REVIEW_PAGE; i < Math.min(list.size(), page * REVIEW_PAGE); i++)
            data.put(list.get(i));
        return new JSONObject().put("data", data).toString();
    }

    private synchronized String postReview(JSONObject me, StubServer.Req r) throws Exception {
        String id = r.p("reviewsid").replaceAll("content_261-(\\d+)-1", "$1");
        if (store(id) == null || r.p("content").trim().isEmpty())
            return "post_error";
        String thumb = "";
        if (r.files.containsKey("file")) {
            // The photo is kept only in memory, in the bytes as posted, and StubServer.image
            // returns it for this path typed as image/jpeg whatever its real format.
            String path = "/uploadfile/reviews/" + (reviews.size() + 1) + ".jpg";
            s.uploads.put(path, r.files.get("file"));
            thumb = "http://www.shop.example" + path;
        }
        reviews.add(0, new JSONObject().put("store", id).put("userid", String.valueOf(me.getInt("userid")))
                .put("username", me.getString("username")).put("star4", r.p("star4")).put("star5", r.p("star5"))
                .put("star6", r.p("star6")).put("thumb", thumb)
                .put("format_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()))
                .put("content", r.p("content").trim()));
        return "post_success";
    }
}
