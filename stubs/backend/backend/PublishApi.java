/* Part of the backend stand-in (see Backend.java): the publishing calls (authority, bid ways, address history, adding and updating demands). */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;

import static backend.Backend.*;

/** Publishing and editing demands: authority, bid ways, address history, AddDemand, UpdateDemand. */
final class PublishApi {

    /** The demand fields AddDemand and UpdateDemand send under their own wire names. */
    static final String[] FIELDS = {"demand_name", "demand_goodtype", "demang_enterprise", "demand_addr", "demand_contacts",
            "demand_destination", "demand_consignee", "demand_consignee_tel", "demand_weight", "demand_cube", "demand_maxprice",
            "addr_log", "addr_lat", "userdeputies", "destination_log", "destination_lat", "demand_fhaddr", "demand_shaddr",
            "isplatformpay", "demand_taxtype", "demand_resulttype", "demand_mark", "demand_way"};

    static void register(Backend b) {
        b.on("CheckAuthority", r -> ok(str(b.auth(r), "user_state").equals("1") ? "1" : "0")); // approved accounts may publish
        b.on("GetDemandWay", r -> { // the company's bid-way config, or a sealed-only default
            JsonObject w = b.find("demand_ways", "company_id", r.get("company_id"));
            if (w == null) w = obj("way_id", "", "company_id", r.get("company_id"), "Companyname", "", "demand_way", "1", "way_isused", "0");
            JsonArray a = new JsonArray();
            a.add(w);
            return ok(a);
        });
        b.on("GetAddress", r -> { // newest first; [] when none
            List<JsonObject> l = b.rows("addresses", a -> str(a, "user_id").equals(r.get("user_id")) && str(a, "addr_type").equals(r.get("type")));
            Collections.reverse(l);
            return ok(l);
        });
        b.on("AddDemand", r -> {
            JsonObject u = b.auth(r), d = obj("demand_id", b.nextId("demands", "demand_id"), "user_id", str(u, "user_id"),
                    "company_id", str(u, "company_id"), "demand_createtime", now(), "demand_type", "");
            JsonObject bad = fill(b, u, d, r);
            if (bad != null) return bad;
            b.table("demands").add(d);
            return ok("发布成功，请等待审核", null);
        });
        b.on("UpdateDemand", r -> { // a failed or 流标 demand of the caller goes back to review
            JsonObject u = b.auth(r), d = DemandApi.mine(b, r);
            if (!str(d, "demand_type").isEmpty() || str(d, "demand_state").equals("-1")) return fail(312, "该需求不能修改");
            JsonObject bad = fill(b, u, d, r);
            return bad != null ? bad : ok("修改成功，请等待审核", null);
        });
    }

    /** Copies the sent fields into d (pending review) and keeps both addresses; the refusal when a required one is missing. */
    static JsonObject fill(Backend b, JsonObject u, JsonObject d, Req r) {
        for (String k : new String[]{"demand_name", "demand_addr", "demand_destination", "demand_endtime", "demand_thtime", "demand_arrivaltime"})
            if (r.get(k).trim().isEmpty()) return fail(308, "参数不完整");
        for (String k : FIELDS) d.addProperty(k, r.get(k));
        for (String k : new String[]{"demand_endtime", "demand_thtime", "demand_arrivaltime"})
            d.addProperty(k, r.get(k).length() == 16 ? r.get(k) + ":00" : r.get(k));
        d.add("list_photo", AccountApi.split(r.get("photourl")));
        d.addProperty("demand_state", "0");
        address(b, u, "0", r.get("demand_addr"), r.get("addr_log"), r.get("addr_lat"));
        address(b, u, "1", r.get("demand_destination"), r.get("destination_log"), r.get("destination_lat"));
        return null;
    }

    /** Keeps "name,detail" in the user's history of this type (a repeat moves to the newest place). */
    static void address(Backend b, JsonObject u, String type, String nameDetail, String lng, String lat) {
        int i = nameDetail.indexOf(',');
        String name = i < 0 ? nameDetail : nameDetail.substring(0, i), detail = i < 0 ? "" : nameDetail.substring(i + 1);
        String id = b.nextId("addresses", "addr_id");
        JsonArray t = b.table("addresses");
        for (int k = t.size() - 1; k >= 0; k--) {
            JsonObject a = t.get(k).getAsJsonObject();
            if (str(a, "user_id").equals(str(u, "user_id")) && str(a, "addr_type").equals(type)
                    && str(a, "addr_name").equals(name) && str(a, "address").equals(detail)) t.remove(k);
        }
        t.add(obj("addr_id", id, "user_id", str(u, "user_id"), "addr_type", type, "addr_name", name,
                "address", detail, "addr_long", lng, "addr_lat", lat, "addr_createtime", now()));
    }
}
