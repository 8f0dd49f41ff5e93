/*
 * Part of the server stand-in (see StubServer): the map web service at api.map.baidu.com, over
 * the table of places in the data: geocoding (address to coordinates, coordinates to the nearest
 * place's address) and place suggestions by keyword.
 */
package stub;

import org.json.JSONArray;
import org.json.JSONObject;

class Maps {
    private final StubServer s;

    Maps(StubServer s) {
        this.s = s;
    }

    StubServer.Res handle(StubServer.Req r) throws Exception {
        JSONArray places = s.data.getJSONArray("places");
        JSONObject reply = new JSONObject();
        if (r.path.startsWith("/place/")) {
            JSONArray list = new JSONArray();
            String key = r.p("query").trim();
            // Suggestions come only from the places in the data, matched where the name or street
            // contains the keyword, unlike the real map service, which searches its own map.
            for (int i = 0; i < places.length() && !key.isEmpty(); i++) {
                JSONObject p = places.getJSONObject(i);
                if (p.getString("name").contains(key) || p.getString("street").contains(key))
                    list.put(new JSONObject().put("name", p.getString("name")).put("city", p.getString("city"))
                            .put("district", p.getString("district")));
            }
            return StubServer.Res.text(reply.put("status", 0).put("result", list).toString());
        }
        if (!r.p("location").isEmpty()) {
            String[] ll = r.p("location").split(",");
            double lat = Double.parseDouble(ll[0]), lng = Double.parseDouble(ll[1]);
            JSONObject best = null;
            double bestD = Double.MAX_VALUE;
            for (int i = 0; i < places.length(); i++) {
                JSONObject p = places.getJSONObject(i);
                double d = Math.pow(p.getDouble("lat") - lat, 2) + Math.pow(p.getDouble("lng") - lng, 2);
                if (d < bestD) {
                    bestD = d;
                    best = p;
                }
            }
            // The answer is the address of the nearest place in the data, by squared difference in
            // degrees, not the address at the point asked for.
            JSONObject ac = new JSONObject().put("city", best.getString("city")).put("district", best.getString("district"))
                    .put("street", best.getString("street")).put("street_number", best.getString("street_number"))
                    .put("business", best.getString("name"));
            return StubServer.Res.text(reply.put("status", "OK").put("result", new JSONObject()
                    .put("location", new JSONObject().put("lat", lat).put("lng", lng))
                    .put("formatted_address", best.getString("city") + best.getString("district")
                            + best.getString("street") + best.getString("street_number"))
                    .put("addressComponent", ac)).toString());
        }
        String address = r.p("address").trim();
        for (int i = 0; i < places.length() && !address.isEmpty(); i++) {
            JSONObject p = places.getJSONObject(i);
            String full = p.getString("street") + p.getString("street_number");
            if ((r.p("city").isEmpty() || p.getString("city").equals(r.p("city")))
                    && (p.getString("name").contains(address) || address.contains(p.getString("name"))
                            || full.contains(address) || address.contains(full)))
                return StubServer.Res.text(reply.put("status", "OK").put("result", new JSONObject().put("location",
                        new JSONObject().put("lat", p.getDouble("lat")).put("lng", p.getDouble("lng")))).toString());
        }
        return StubServer.Res.text(reply.put("status", "OK").put("result", new JSONArray()).toString());
    }
}
