/* Part of the backend stand-in (see Backend.java): the notice and monthly-bill calls. */
package backend;

import com.google.gson.JsonObject;

import java.util.List;

import static backend.Backend.*;

/** My notices and the big customer's monthly bills. */
final class NoticeApi {

    static void register(Backend b) {
        b.on("ReadNotice", r -> {
            JsonObject u = b.auth(r);
            for (JsonObject n : mine(b, u)) n.addProperty("notice_isread", "1");
            return ok(null);
        });
        b.on("GetMyNoticeList", r -> ok(page(mine(b, b.auth(r)), r)));
        b.on("DelMyNotice", r -> {
            JsonObject u = b.auth(r), n = b.find("notices", "notice_id", r.get("notice_id"));
            if (n == null || !str(n, "user_id").equals(str(u, "user_id")) || str(n, "notice_isdel").equals("1"))
                return fail(303, "通知不存在");
            n.addProperty("notice_isdel", "1");
            return ok("删除成功", null);
        });
        b.on("GetBigCuserCustomerList", r -> { // the carrier companies this user settles with monthly
            JsonObject u = b.auth(r);
            return ok(page(b.rows("customers", c -> str(c, "user_id").equals(str(u, "user_id"))), r));
        });
        b.on("GetCuserBillList", r -> { // time "" = every month, else "yyyy-MM"
            JsonObject u = b.auth(r);
            return ok(page(newest(b.rows("bills", x -> str(x, "user_id").equals(str(u, "user_id"))
                    && str(x, "company_id").equals(r.get("companyid"))
                    && str(x, "demand_createtime").startsWith(r.get("time").trim())), "demand_createtime"), r));
        });
    }

    /** The user's notices not deleted, newest first. */
    static List<JsonObject> mine(Backend b, JsonObject u) {
        return newest(b.rows("notices", n -> str(n, "user_id").equals(str(u, "user_id")) && !str(n, "notice_isdel").equals("1")),
                "notice_createtime");
    }
}
