/* Part of the backend stand-in (see Backend.java): the home-tab calls (announcement, routes, cities, statistics, comments). */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;

import static backend.Backend.*;

/** Home tab calls: announcement, carriers' routes (haulways), cities, counters, comments. */
final class HaulwayApi {

    static void register(Backend b) {
        b.on("Announcement", r -> { // the app shows msg only
            JsonArray a = b.table("announcements");
            return ok(a.size() == 0 ? "" : str(a.get(a.size() - 1).getAsJsonObject(), "ann_content"), null);
        });
        b.on("GetHaulwayList", r -> {
            b.auth(r);
            String start = r.get("start").trim(), end = r.get("end").trim();
            return ok(page(b.rows("haulways", h -> str(h, "haulway_start").contains(start)
                    && str(h, "haulway_end").contains(end)), r));
        });
        b.on("GetCityList", r -> ok(b.table("cities")));
        b.on("StatisticsHaulway_browse", r -> count(b, r.get("haulway_id"), "haulway_browse_total"));
        b.on("StatisticsHaulway_tel", r -> count(b, r.get("haulway_id"), "haulway_tel_total"));
        b.on("HaulwaySendPhone", r -> {
            b.auth(r);
            b.table("calls").add(obj("phone", r.get("phone"), "link_phone", r.get("link_phone"),
                    "user_type", r.get("user_type"), "createtime", now()));
            return ok(null);
        });
        b.on("GetHaulwayMsg", r -> { // rows are kept oldest first; newest first out
            List<JsonObject> l = b.rows("haulway_msgs", m -> str(m, "haulway_id").equals(r.get("haulway_id")));
            Collections.reverse(l);
            return ok(page(l, r));
        });
        b.on("AddHaulwayMsg", r -> {
            JsonObject u = b.auth(r);
            if (b.find("haulways", "haulway_id", r.get("haulway_id")) == null) return fail(303, "专线不存在");
            if (r.get("content").trim().isEmpty()) return fail(308, "请输入留言内容");
            String name = str(u, "user_truename").isEmpty() ? str(u, "user_phone") : str(u, "user_truename");
            b.table("haulway_msgs").add(obj("msg_id", b.nextId("haulway_msgs", "msg_id"), "haulway_id", r.get("haulway_id"),
                    "user_id", str(u, "user_id"), "msg_username", name, "msg_content", r.get("content"), "msg_createtime", now()));
            return ok("留言成功", null);
        });
    }

    static JsonObject count(Backend b, String id, String key) {
        JsonObject h = b.find("haulways", "haulway_id", id);
        if (h == null) return fail(303, "专线不存在");
        h.addProperty(key, String.valueOf(Long.parseLong(str(h, key)) + 1));
        return ok(null);
    }
}
