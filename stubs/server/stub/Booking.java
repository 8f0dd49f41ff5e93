/*
 * Part of the server stand-in (see StubServer): the booking stores (classes, areas, the top
 * message, the paged list and one store with its view count), the comments on content (list,
 * likes, posts and replies, kept in memory), the FAQ and the site's plain pages.
 */
package stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

class Booking {
    private static final int PAGE = 10, COMMENT_PAGE = 10;
    private final StubServer s;
    private final List<JSONObject> comments = new ArrayList<JSONObject>();
    private final Set<String> likes = new HashSet<String>();
    private int nextComment = 1;

    Booking(StubServer s) throws Exception {
        this.s = s;
        JSONArray seed = s.data.getJSONArray("comments");
        for (int i = 0; i < seed.length(); i++) {
            JSONObject c = seed.getJSONObject(i);
            JSONObject user = s.accounts.get(c.getString("username"));
            comments.add(comment(c.getString("commentid"), user, c.getString("content"), null).put("support", c.getInt("support")));
        }
    }

    StubServer.Res handle(StubServer.Req r) throws Exception {
        if (r.path.equals("/api.php"))
            return StubServer.Res.text(count(r.p("id")));
        if (r.path.startsWith("/statichtml/"))
            return StubServer.Res.text(Coupons.page("送送", "<p>" + r.path + "</p>"));
        String action = r.q.get("m") + "/" + r.q.get("c") + "/" + r.q.get("a");
        switch (action) {
        case "wm/appdata/getDzClass":
            return StubServer.Res.text(s.data.getJSONArray("dzclasses").toString());
        case "wm/appdata/getAreaInfo":
            return StubServer.Res.text(areaInfo(r.p("areastr").trim()));
        case "wm/appdata/getAppTopMsg":
            return StubServer.Res.text(new JSONObject().put("title", s.data.getString("topmsg")).toString());
        case "wm/appdata/getYPData":
            return StubServer.Res.text(stores(r).toString());
        case "wm/appdata/msdzShowData":
            JSONObject st = s.content.dzStore(r.p("id"));
            return StubServer.Res.text(st == null ? "" : show(st).toString());
        case "wm/appdata/appdoc":
            return StubServer.Res.text(Coupons.page("订座指南", "<p>" + s.data.getString("topmsg") + "</p>"));
        case "wm/send/question":
            return StubServer.Res.text(questions().toString());
        case "wm/send/questionshow":
            JSONObject q = question(r.p("id"));
            return StubServer.Res.text(Coupons.page(q == null ? "没有这个问题" : q.getString("title"),
                    q == null ? "" : "<p>" + q.getString("answer") + "</p>"));
        case "content/index/show":
            JSONObject a = article(r.p("catid"), r.p("id"));
            return StubServer.Res.text(Coupons.page(a == null ? "没有这篇文章" : a.getString("title"), a == null ? "" : a.getString("body")));
        case "comment/index/init":
            return StubServer.Res.text(commentPage(r).toString());
        case "comment/index/support":
            return StubServer.Res.text("(" + like(s.user(r), r.p("id")) + ")");
        case "comment/index/post":
            return StubServer.Res.text(post(s.user(r), r));
        default:
            return null;
        }
    }

    private String areaInfo(String name) throws Exception {
        JSONArray all = s.data.getJSONArray("areas");
        for (int i = 0; i < all.length(); i++)
            if (all.getJSONObject(i).getString("name").equals(name))
                return new JSONObject().put("linkageid", all.getJSONObject(i).getInt("linkageid")).toString();
        return "";
    }

    /** One page of booking stores in an area and its sub-areas: class 0 all, -1 coupon stores, else that class; keyword in title or address. */
    private JSONArray stores(StubServer.Req r) throws Exception {
        int area = Integer.parseInt(r.p("areaid").trim()), cls = Integer.parseInt(r.p("ypclass").trim());
        int pg = Integer.parseInt(r.p("pg").trim());
        String kwd = r.p("kwd").trim();
        JSONArray all = s.data.getJSONArray("dzstores");
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject st = all.getJSONObject(i);
            boolean inArea = st.getInt("areaid") == area || parentOf(st.getInt("areaid")) == area;
            boolean inClass = cls == 0 || (cls == -1 ? st.getInt("xqsj") > 0 : st.getInt("ypclass") == cls);
            boolean hit = kwd.isEmpty() || st.getString("title").contains(kwd) || st.getString("store_addr").contains(kwd);
            if (inArea && inClass && hit)
                list.add(st);
        }
        JSONArray out = new JSONArray();
        for (int i = pg * PAGE; i < Math.min(list.size(), (pg + 1) * PAGE); i++) {
            JSONObject st = list.get(i), row = new JSONObject();
            for (String k : new String[] { "title", "id", "store_foodclass", "store_addr", "store_phone", "store_perpay",
                    "store_yysj", "pm", "havethumb", "xqsj" })
                row.put(k, st.get(k));
            out.put(row);
        }
        return out;
    }

    private int parentOf(int area) throws Exception {
        JSONArray all = s.data.getJSONArray("areas");
        for (int i = 0; i < all.length(); i++)
            if (all.getJSONObject(i).getInt("linkageid") == area)
                return all.getJSONObject(i).getInt("parent");
        return -1;
    }

    private synchronized JSONObject show(JSONObject st) throws Exception {
        JSONObject v = new JSONObject(st.toString());
        v.remove("areaid");
        v.remove("ypclass");
        int total = 0;
        for (JSONObject c : comments)
            if (c.getString("commentid").equals("content_281-" + st.getInt("id") + "-1"))
                total++;
        return v.put("total", String.valueOf(total)).put("views", String.valueOf(st.getInt("views")));
    }

    private synchronized String count(String id) throws Exception {
        JSONObject st = s.content.dzStore(id);
        if (st == null)
            return "0";
        st.put("views", st.getInt("views") + 1);
        return String.valueOf(st.getInt("views"));
    }

    private JSONArray questions() throws Exception {
        JSONArray all = s.data.getJSONArray("questions"), out = new JSONArray();
        for (int i = 0; i < all.length(); i++)
            out.put(new JSONObject().put("id", all.getJSONObject(i).getString("id")).put("title", all.getJSONObject(i).getString("title")));
        return out;
    }

    private JSONObject question(String id) throws Exception {
        JSONArray all = s.data.getJSONArray("questions");
        for (int i = 0; i < all.length(); i++)
            if (all.getJSONObject(i).getString("id").equals(id))
                return all.getJSONObject(i);
        return null;
    }

    private JSONObject article(String catid, String id) throws Exception {
        JSONArray all = s.data.getJSONArray("articles");
        for (int i = 0; i < all.length(); i++)
            if (String.valueOf(all.getJSONObject(i).getInt("catid")).equals(catid) && String.valueOf(all.getJSONObject(i).getInt("id")).equals(id))
                return all.getJSONObject(i);
        return null;
    }

    /** The title of what a comment id ("content_<catid>-<id>-1") is about. */
    private String subject(String commentid) throws Exception {
        String[] p = commentid.replace("content_", "").split("-");
        if (p.length < 2)
            return "";
        if (p[0].equals("281")) {
            JSONObject st = s.content.dzStore(p[1]);
            return st == null ? "" : st.getString("title");
        }
        JSONObject a = article(p[0], p[1]);
        return a == null ? "" : a.getString("title");
    }

    private JSONObject comment(String commentid, JSONObject user, String text, JSONObject repliedTo) throws Exception {
        JSONObject content = new JSONObject().put("content", text);
        if (repliedTo != null) {
            JSONArray rep = new JSONArray(repliedTo.getJSONObject("content").optJSONArray("rep") == null ? "[]"
                    : repliedTo.getJSONObject("content").getJSONArray("rep").toString());
            rep.put(new JSONObject().put("rpinfo", repliedTo.getString("username") + "于" + repliedTo.getString("creat_at") + " 发表")
                    .put("rptxt", repliedTo.getJSONObject("content").getString("content")));
            content.put("rep", rep);
        }
        return new JSONObject().put("id", nextComment++).put("commentid", commentid).put("username", user.getString("username"))
                .put("creat_at", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()))
                .put("face", "http://www.takeout.example/phpsso_server/uploadfile/avatar/1/1/" + user.getInt("userid") + "/180x180.jpg")
                .put("support", 0).put("content", content);
    }

    /** Comments on one subject, newest first, ten a page from 1; "data" only while there are more. */
    private synchronized JSONObject commentPage(StubServer.Req r) throws Exception {
        String id = r.p("commentid");
        int page = Math.max(1, Integer.parseInt(r.p("page").isEmpty() ? "1" : r.p("page")));
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject c : comments)
            if (c.getString("commentid").equals(id))
                list.add(0, c);
        JSONObject out = new JSONObject().put("title", subject(id));
        JSONArray data = new JSONArray();
        for (int i = (page - 1) * COMMENT_PAGE; i < Math.min(list.size(), page * COMMENT_PAGE); i++)
            data.put(list.get(i));
        return data.length() > 0 ? out.put("data", data) : out;
    }

    private synchronized String like(JSONObject me, String id) throws Exception {
        if (me == null)
            return new JSONObject().put("status", 0).put("msg", "请先登录").toString();
        for (JSONObject c : comments)
            if (String.valueOf(c.getInt("id")).equals(id)) {
                if (!likes.add(me.getString("username") + ":" + id))
                    return new JSONObject().put("status", 0).put("msg", "您已经支持过了").toString();
                c.put("support", c.getInt("support") + 1);
                return new JSONObject().put("status", 1).toString();
            }
        return new JSONObject().put("status", 0).put("msg", "评论不存在").toString();
    }

    private synchronized String post(JSONObject me, StubServer.Req r) throws Exception {
        String text = r.p("content").trim();
        if (me == null || text.isEmpty())
            return me == null ? "not_login" : "content_error";
        JSONObject repliedTo = null;
        for (JSONObject c : comments)
            if (String.valueOf(c.getInt("id")).equals(r.p("id")))
                repliedTo = c;
        comments.add(comment(r.p("commentid"), me, text, repliedTo));
        return "post_success";
    }
}
