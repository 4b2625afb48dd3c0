/* Part of the backend stand-in (see Backend.java): the need-tab calls (demand lists, detail, server time, offers, choosing, cancelling). */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.Collections;
import java.util.List;

import static backend.Backend.*;

/** The need tab's calls: my demands by status, the detail, server time, offers, choose, cancel. */
final class DemandApi {

    /** Keys of a demand reply (NeedInfo ∪ OrderInfo) with their value when the row has none. */
    static final String[] DEFAULTS = {"demand_id", "", "user_id", "", "demand_state", "0", "demand_name", "",
            "demand_goodtype", "1", "demang_enterprise", "", "demand_addr", "", "demand_fhaddr", "", "addr_log", "",
            "addr_lat", "", "demand_contacts", "", "userdeputies", "", "demand_destination", "", "demand_shaddr", "",
            "destination_log", "", "destination_lat", "", "demand_consignee", "", "demand_consignee_tel", "",
            "demand_weight", "", "demand_cube", "", "demand_endtime", "", "demand_thtime", "", "demand_arrivaltime", "",
            "demand_maxprice", "", "demand_taxtype", "0", "demand_resulttype", "1", "isplatformpay", "0",
            "demand_way", "1", "demand_mark", "", "demand_createtime", "", "company_id", "", "demand_type", "",
            "awaki", "", "chosenprice", "", "serviceprice", "", "com_id", "", "com_contacts", "", "com_linkphone", "",
            "Company_name", "", "User_truename", ""};

    static void register(Backend b) {
        b.on("GetDemandList", r -> {
            JsonObject u = b.auth(r);
            int type = r.getInt("type", -2);
            List<JsonObject> l = b.rows("demands", d -> str(d, "user_id").equals(str(u, "user_id")) && bucket(b, d) == type);
            Collections.reverse(l);
            return ok(demands(b, l, r));
        });
        b.on("GetDemandDetaile", r -> {
            JsonObject d = mine(b, r);
            JsonObject o = ok(demand(b, d));
            o.add("list_photo", d.has("list_photo") ? d.get("list_photo") : new JsonArray());
            o.addProperty("limitLong", limit(d));
            return o;
        });
        b.on("GetServerTime", r -> ok(now()));
        b.on("CompetitionList", r -> ok(page(b.rows("competitions", c -> str(c, "demand_id").equals(r.get("demand_id"))), r)));
        b.on("ChooseCompetition", r -> {
            JsonObject d = mine(b, r);
            JsonObject c = b.find("competitions", "com_id", r.get("com_id"));
            if (c == null || !str(c, "demand_id").equals(str(d, "demand_id"))) return fail(312, "该竞价不存在");
            if (!str(d, "demand_type").isEmpty() || !str(d, "demand_state").equals("1")) return fail(312, "该需求已无法选择承运方");
            c.addProperty("com_chosen", "1");
            c.addProperty("com_chosentime", now());
            for (String[] kv : new String[][]{{"demand_type", "1-1"}, {"awaki", now()}, {"chosenprice", str(c, "Chosenprice")},
                    {"serviceprice", str(c, "com_serviceprice")}, {"com_id", str(c, "com_id")}, {"com_contacts", str(c, "com_contacts")},
                    {"com_linkphone", str(c, "com_linkphone")}, {"Company_name", str(c, "com_companyname")}})
                d.addProperty(kv[0], kv[1]);
            return ok("选择成功", null);
        });
        b.on("CancelDemand", r -> {
            JsonObject d = mine(b, r);
            String state = str(d, "demand_state");
            LocalDateTime now = LocalDateTime.now(), end = time(d, "demand_endtime"), awaki = time(d, "awaki");
            boolean may = state.equals("0") || state.equals("2") || (state.equals("1") && (str(d, "demand_type").isEmpty()
                    ? end == null || !now.isAfter(end.plusMinutes(5)) : awaki == null || !now.isAfter(awaki.plusMinutes(limit(d)))));
            if (!may) return fail(312, state.equals("-1") ? "该需求已取消" : "已超过可取消的时间，无法取消");
            d.addProperty("demand_state", "-1");
            return ok("取消成功", null);
        });
    }

    /** The caller's demand of demand_id, else answers 311 (401 when the token is wrong). */
    static JsonObject mine(Backend b, Req r) {
        JsonObject u = b.auth(r), d = b.find("demands", "demand_id", r.get("demand_id"));
        if (d == null || !str(d, "user_id").equals(str(u, "user_id"))) throw new Reply(fail(311, "需求不存在"));
        return d;
    }

    /** GetDemandList type of a row: 1 approved, 0 pending, 2 not approved, 3 流标 (ended, no offers); -1 never listed. */
    static int bucket(Backend b, JsonObject d) {
        String state = str(d, "demand_state");
        if (!str(d, "demand_type").isEmpty()) return -1;
        if (state.equals("0") || state.equals("2")) return Integer.parseInt(state);
        if (!state.equals("1")) return -1;
        LocalDateTime end = time(d, "demand_endtime");
        boolean ended = end != null && LocalDateTime.now().isAfter(end);
        return ended && b.rows("competitions", c -> str(c, "demand_id").equals(str(d, "demand_id"))).isEmpty() ? 3 : 1;
    }

    /** The reply copy of a row: every NeedInfo/OrderInfo key present, Competition_total counted, no list_photo. */
    static JsonObject demand(Backend b, JsonObject row) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < DEFAULTS.length; i += 2) o.addProperty(DEFAULTS[i], str(row, DEFAULTS[i]).isEmpty() ? DEFAULTS[i + 1] : str(row, DEFAULTS[i]));
        for (String k : row.keySet()) if (!o.has(k) && !k.equals("list_photo")) o.add(k, row.get(k));
        o.addProperty("Competition_total", String.valueOf(b.rows("competitions", c -> str(c, "demand_id").equals(str(row, "demand_id"))).size()));
        return o;
    }

    /** The page of the rows (Backend.page), each through demand. */
    static JsonArray demands(Backend b, List<JsonObject> rows, Req r) {
        JsonArray a = new JsonArray();
        for (JsonElement e : page(rows, r)) a.add(demand(b, e.getAsJsonObject()));
        return a;
    }

    static long limit(JsonObject d) {
        return str(d, "limitLong").isEmpty() ? 30 : Long.parseLong(str(d, "limitLong"));
    }

    static LocalDateTime time(JsonObject d, String key) {
        try {
            return LocalDateTime.parse(str(d, key), TIME);
        } catch (DateTimeParseException e) {
            return null;
        }
    }
}
