/*
 * Part of the server stand-in (see StubServer): the site's content, read from the data: the home
 * screen's ads.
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
        default:
            return null;
        }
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
