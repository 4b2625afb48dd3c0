/* Part of the backend stand-in (see Backend.java): the account calls (login, codes, registration, profile, password, logout, uploads, the customer-service message). */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.Random;
import java.util.UUID;

import static backend.Backend.*;

/** Account and profile calls, and the customer-service message (sent without a methodname). */
final class AccountApi {

    /** String keys of the user object the app reads as UserInfo ("" when unset); never a list_id key. */
    static final String[] USER_KEYS = {"user_id", "user_phone", "user_vip", "user_linkphone",
            "user_truename", "user_companyname", "user_yyzz", "user_headurl", "user_sex", "user_createtime",
            "user_lasttime", "user_isused", "user_token", "user_isonline", "user_pushid", "user_isallowpush",
            "company_id", "Company_name", "user_state"};

    static void register(Backend b) {
        b.on("Login", r -> {
            JsonObject u = b.find("users", "user_phone", r.get("phone"));
            if (u == null) return fail(307, "该手机号未注册");
            if (!str(u, "user_password").equals(r.get("password"))) return fail(307, "密码错误");
            u.addProperty("user_token", UUID.randomUUID().toString().replace("-", ""));
            u.addProperty("user_pushid", r.get("pushid"));
            u.addProperty("user_lasttime", now());
            return ok("登录成功", user(u));
        });
        b.on("GetCode", r -> {
            String phone = r.get("phone"), type = r.get("codetype");
            boolean known = b.find("users", "user_phone", phone) != null;
            if (!phone.matches("1\\d{10}") || !type.matches("[01]")) return fail(303, "参数错误");
            if (type.equals("0") && known) return fail(306, "该手机号已注册");
            if (type.equals("1") && !known) return fail(301, "该手机号未注册");
            String code = String.format("%06d", new Random().nextInt(1000000));
            b.table("codes").add(obj("phone", phone, "codetype", type, "code", code, "createtime", now()));
            System.out.println("[SMS] " + phone + " codetype " + type + " 验证码 " + code);
            return ok("验证码已发送", null);
        });
        b.on("CheckCode", r -> {
            JsonObject bad = code(b, r.get("phone"), "0", r.get("code"), false);
            return bad != null ? bad : ok("验证成功", null);
        });
        b.on("Register_user_new", r -> {
            String phone = r.get("phone");
            if (phone.isEmpty() || r.get("password").isEmpty()) return fail(308, "参数不完整");
            if (b.find("users", "user_phone", phone) != null) return fail(306, "该手机号已注册");
            JsonObject bad = code(b, phone, "0", r.get("code"), true);
            if (bad != null) return bad;
            b.table("users").add(obj("user_id", b.nextId("users", "user_id"), "user_phone", phone, "user_password",
                    r.get("password"), "user_vip", "0", "user_isused", "1", "user_state", "-1", "user_createtime", now()));
            return ok("注册成功", null);
        });
        b.on("ForgetPassword", r -> {
            JsonObject u = b.find("users", "user_phone", r.get("phone"));
            if (u == null) return fail(301, "该手机号未注册");
            if (r.get("password").isEmpty()) return fail(308, "参数不完整");
            JsonObject bad = code(b, r.get("phone"), "1", r.get("code"), true);
            if (bad != null) return bad;
            u.addProperty("user_password", r.get("password"));
            return ok("密码已重置，请登录", null);
        });
        b.on("GetUserInfo", r -> {
            JsonObject u = b.auth(r), o = ok(user(u));
            o.add("list_id", list(u, "Id_urls"));
            o.add("list_qyzz", list(u, "Urls"));
            return o;
        });
        b.on("GetUserState", r -> ok(str(b.auth(r), "user_state")));
        b.on("UpdateUserInfo", r -> {
            JsonObject u = b.auth(r);
            u.addProperty("user_headurl", r.get("headurl"));
            u.addProperty("user_linkphone", r.get("linkphone"));
            return ok("修改成功", null);
        });
        b.on("PerfectInformation_user", r -> {
            JsonObject u = b.auth(r);
            String name = r.get("truename").trim(), company = r.get("companyName").trim();
            if (name.isEmpty() || company.isEmpty()) return fail(308, "请填写姓名和企业名称");
            u.addProperty("user_truename", name);
            u.addProperty("user_companyname", company);
            u.addProperty("Company_name", company);
            if (!r.get("IDurl").isEmpty()) u.add("Id_urls", split(r.get("IDurl")));
            if (!r.get("zgurl").isEmpty()) u.add("Urls", split(r.get("zgurl")));
            u.addProperty("user_state", "2");
            return ok("提交成功，请等待审核", null);
        });
        b.on("ResetPassword", r -> {
            JsonObject u = b.auth(r);
            if (r.get("password").isEmpty()) return fail(308, "参数不完整");
            if (!str(u, "user_password").equals(r.get("oldpassword"))) return fail(313, "密码与以前的不一样");
            u.addProperty("user_password", r.get("password"));
            return ok("密码修改成功，请重新登录", null);
        });
        b.on("UploadImage", r -> { // pictype 1 cargo, 2 ID card, 3 licence, 4 head; base64string = the whole image file
            byte[] img;
            try {
                img = Base64.getMimeDecoder().decode(r.get("base64string"));
            } catch (IllegalArgumentException e) {
                img = new byte[0];
            }
            if (img.length == 0) return fail(308, "图片上传失败");
            JsonObject o = ok("上传成功", null);
            o.addProperty("LookPath", b.upload(img, img.length > 3 && img[0] == (byte) 0x89 && img[1] == 'P' ? "png" : "jpg"));
            return o;
        });
        b.on("Logout", r -> {
            b.auth(r).addProperty("user_token", "");
            return ok("退出成功", null);
        });
        b.on("", r -> { // CustomMsgActivity: user_id, token, msg
            JsonObject u = b.auth(r);
            if (r.get("msg").trim().isEmpty()) return fail(308, "请输入留言");
            b.table("feedbacks").add(obj("user_id", str(u, "user_id"), "msg", r.get("msg"), "createtime", now()));
            return ok("留言成功", null);
        });
    }

    /** A copy of the user row as the app reads it (UserInfo). */
    static JsonObject user(JsonObject u) {
        JsonObject o = new JsonObject();
        for (String k : USER_KEYS) o.addProperty(k, str(u, k));
        o.add("Urls", list(u, "Urls"));
        o.add("Id_urls", list(u, "Id_urls"));
        return o;
    }

    static JsonArray list(JsonObject u, String key) {
        return u.has(key) ? u.getAsJsonArray(key).deepCopy() : new JsonArray();
    }

    static JsonArray split(String csv) {
        JsonArray a = new JsonArray();
        for (String s : csv.split(",")) if (!s.isEmpty() && !s.equals("null")) a.add(s);
        return a;
    }

    /** null when code is the last one sent to phone for codetype (used up if use), else the refusal. */
    static JsonObject code(Backend b, String phone, String type, String code, boolean use) {
        JsonObject last = null;
        for (JsonObject c : b.rows("codes", c -> str(c, "phone").equals(phone) && str(c, "codetype").equals(type))) last = c;
        if (last == null || str(last, "used").equals("1")) return fail(309, "请先获取验证码");
        if (!str(last, "code").equals(code.trim())) return fail(304, "验证码错误");
        if (use) last.addProperty("used", "1");
        return null;
    }
}
