/*
 * Part of the server stand-in (see StubServer): the site's content, read from the data: the home
 * screen's ads, the areas.
 */
package stub;

import org.json.JSONArray;
import org.json.JSONObject;

class Content {
    private final StubServer s;

    Content(StubServer s) {
        this.s = s;
    }

    StubServer.Res handle(StubServer.Req r) throws Exception {
        switch (r.action()) {
        case "wm/appdata/ad":
            return StubServer.Res.text(ads(r.p("adid")).toString());
        case "wm/appdata/getArea":
            return StubServer.Res.text(areas(Integer.parseInt(r.p("pid").trim())).toString());
        default:
            return null;
        }
    }

    /** The areas under parent, each with the number of booking stores in it and below it. */
    private JSONArray areas(int parent) throws Exception {
        JSONArray all = s.data.getJSONArray("areas"), out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject a = all.getJSONObject(i);
            if (a.getInt("parent") == parent)
                out.put(new JSONObject().put("linkageid", a.getInt("linkageid")).put("name", a.getString("name"))
                        .put("ct", storesIn(a.getInt("linkageid"))));
        }
        return out;
    }

    int storesIn(int area) throws Exception {
        JSONArray stores = s.data.getJSONArray("dzstores"), all = s.data.getJSONArray("areas");
        int n = 0;
        for (int i = 0; i < stores.length(); i++)
            if (stores.getJSONObject(i).getInt("areaid") == area)
                n++;
        for (int i = 0; i < all.length(); i++)
            if (all.getJSONObject(i).getInt("parent") == area)
                n += storesIn(all.getJSONObject(i).getInt("linkageid"));
        return n;
    }

    /** A booking store by id, or null. */
    JSONObject dzStore(String id) throws Exception {
        JSONArray all = s.data.getJSONArray("dzstores");
        for (int i = 0; i < all.length(); i++)
            if (String.valueOf(all.getJSONObject(i).getInt("id")).equals(id.trim()))
                return all.getJSONObject(i);
        return null;
    }

    /** The ads of one slot. */
    private JSONArray ads(String adid) throws Exception {
        JSONArray all = s.data.getJSONArray("ads"), out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject ad = all.getJSONObject(i);
            if (ad.getString("adid").equals(adid))
                out.put(new JSONObject().put("imageurl", ad.getString("imageurl")).put("linkurl", ad.getString("linkurl")));
        }
        return out;
    }
}
