/* Part of the backend stand-in (see Backend.java): the query-tab calls (orders, drivers, receipts, positions). */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;

import static backend.Backend.*;

/** The query tab's calls: my orders by stage, the pickup person/driver, the receipt, the cargo positions. */
final class OrderApi {

    static void register(Backend b) {
        b.on("GetOrderList", r -> { // type 1 待提货 (stages 1-x), 2 运输中 (2-x), 3 已完成 ("3"); newest award first
            JsonObject u = b.auth(r);
            String t = r.get("type").trim();
            List<JsonObject> l = b.rows("demands", d -> str(d, "user_id").equals(str(u, "user_id")) && !t.isEmpty()
                    && !str(d, "demand_state").equals("-1") && (str(d, "demand_type").equals(t) || str(d, "demand_type").startsWith(t + "-")));
            return ok(DemandApi.demands(b, newest(l, "awaki"), r));
        });
        b.on("GetDriverInfo", r -> { // drivertype 0 pickup person, 1 driver
            List<JsonObject> l = b.rows("drivers", d -> str(d, "demand_id").equals(r.get("demand_id"))
                    && str(d, "driver_type").equals(r.get("drivertype").trim()));
            return l.isEmpty() ? ok("暂无相关信息", null) : ok(l.get(0));
        });
        b.on("GetReceiptPhotoUrls", r -> { // not a DataResult: data = receipt photo paths, Consignee = who signed
            JsonObject c = b.find("consignees", "demand_id", r.get("demand_id"));
            if (c == null) return fail(311, "暂无回单信息");
            JsonArray a = new JsonArray();
            for (JsonObject p : b.rows("receipts", p -> str(p, "demand_id").equals(r.get("demand_id")))) a.add(str(p, "receipt_url"));
            JsonObject o = ok("", a);
            o.add("Consignee", c);
            return o;
        });
        b.on("GetPosition", r -> { // rows are kept oldest first; newest first out
            List<JsonObject> l = b.rows("positions", p -> str(p, "demand_id").equals(r.get("demand_id")));
            Collections.reverse(l);
            JsonArray a = page(l, r);
            return ok(a.size() > 0 ? "成功" : r.getInt("pageindex", 1) > 1 ? "没有更多物流信息" : "暂无物流信息", a);
        });
    }
}
