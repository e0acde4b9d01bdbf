/* Part of the backend stand-in: accounts, SMS codes, passwords, third-party bindings, uploads. */
package stubs.server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Random;

public class Accounts {
    private static final Random RANDOM = new Random();

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The signed-in user of the call's session ("" when none). */
    static String me(Backend.Request r) {
        String id = r.session.get("users_id");
        return id == null ? "" : id;
    }

    /** The fields every login path reads, in the shape the app reads them; the baby fields follow the user's current baby. */
    static Map<String, Object> userData(Store store, Map<String, Object> u) {
        Map<String, Object> baby = Babies.current(store, (String) u.get("id"));
        u.put("bady_id", baby == null ? "" : baby.get("id"));
        u.put("device_id", baby == null ? "" : baby.get("device_id"));
        u.put("belong_user_id", baby == null ? "" : baby.get("users_id"));
        return Store.row("id", u.get("id"), "nickname", u.get("nickname"), "sex", u.get("sex"),
                "realname", u.get("realname"), "birthday", u.get("birthday"), "email", u.get("email"),
                "telphone", u.get("telphone"), "password", u.get("password"), "income", u.get("income"),
                "last_login_time", u.get("last_login_time"), "update_time", u.get("update_time"),
                "img", u.get("img"), "address", u.get("address"), "wx_uid", u.get("wx_uid"),
                "wb_uid", u.get("wb_uid"), "qq_uid", u.get("qq_uid"), "bady_id", u.get("bady_id"),
                "device_id", u.get("device_id"), "belong_user_id", u.get("belong_user_id"));
    }

    static String platformField(String platform) {
        return platform.equals("wx") ? "wx_uid" : platform.equals("qq") ? "qq_uid" : "wb_uid";
    }

    static void register(final Backend b) {
        final Store.Table users = b.store.table("users");

        b.on("system", "Sendsms", r -> {
            String phone = r.get("phone");
            if (!phone.matches("\\d{11}")) return Backend.Reply.fail("手机号码格式不正确");
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            b.store.smsCodes.put(phone, code);
            r.session.put("sms_phone", phone);
            r.session.put("sms_code", code);
            Backend.log("SMS code for " + phone + ": " + code);
            return Backend.Reply.ok("");
        });
        b.on("system", "Checkphonecode", r -> r.get("param").length() > 0 && r.get("param").equals(r.session.get("sms_code"))
                ? Backend.Reply.ok("") : Backend.Reply.fail("验证码错误"));
        b.on("login", "Resetpsw", r -> r.get("pcode").length() > 0 && r.get("pcode").equals(b.store.smsCodes.get(r.get("phone")))
                ? Backend.Reply.ok("") : Backend.Reply.fail("验证码与号码不对应"));
        b.on("login", "Regised", r -> {
            String phone = r.get("telphone");
            if (users.find("telphone", phone) != null) return Backend.Reply.fail("该手机号码已注册");
            if (r.get("pcode").isEmpty() || !r.get("pcode").equals(b.store.smsCodes.get(phone)))
                return Backend.Reply.fail("验证码错误");
            if (r.get("password").length() < 6) return Backend.Reply.fail("密码长度不能小于6位");
            b.store.smsCodes.remove(phone);
            users.insert(Store.row("nickname", phone, "sex", "", "realname", "", "birthday", "", "email", "",
                    "telphone", phone, "password", r.get("password"), "income", "", "last_login_time", "",
                    "update_time", now(), "img", "", "address", "", "wx_uid", "", "wb_uid", "", "qq_uid", "",
                    "bady_id", "", "device_id", "", "belong_user_id", ""));
            return Backend.Reply.ok("").with("msg", "注册成功");
        });
        b.on("login", "Login", r -> {
            Map<String, Object> u = users.find("telphone", r.get("telphone"));
            if (u == null) return Backend.Reply.fail("该手机号码未注册");
            if (!u.get("password").equals(r.get("password"))) return Backend.Reply.fail("密码错误");
            u.put("last_login_time", now());
            r.session.put("users_id", (String) u.get("id"));
            return Backend.Reply.ok(userData(b.store, u));
        });
        b.on("login", "Checkusername", r -> users.find("telphone", r.get("param")) != null
                ? Backend.Reply.make(1, "n", "该手机号码已注册", "") : Backend.Reply.make(1, "y", "该手机号码可以注册", ""));
        b.on("login", "Reset", r -> {
            Map<String, Object> u = users.find("telphone", r.get("phone"));
            if (u == null) return Backend.Reply.fail("该手机号码未注册");
            if (r.get("psw").length() < 6) return Backend.Reply.fail("密码长度不能少于6位");
            u.put("password", r.get("psw"));
            return Backend.Reply.ok("");
        });
        b.on("login", "UpdatePsw", r -> {
            Map<String, Object> u = users.get(r.getInt("users_id"));
            if (u == null) return Backend.Reply.fail("用户不存在");
            if (r.get("psw").length() < 6) return Backend.Reply.fail("密码长度不能少于6位");
            u.put("password", r.get("psw"));
            return Backend.Reply.ok("");
        });
        b.on("users", "CheckLoginBind", r -> {
            if (r.get("uid").isEmpty()) return Backend.Reply.fail("未绑定");
            Map<String, Object> u = users.find(platformField(r.get("platform")), r.get("uid"));
            if (u == null) return Backend.Reply.fail("未绑定");
            r.session.put("users_id", (String) u.get("id"));
            return Backend.Reply.ok(userData(b.store, u));
        });
        b.on("users", "LoginBind", r -> {
            Map<String, Object> u = users.get(r.getInt("users_id"));
            if (u == null || r.get("uid").isEmpty()) return Backend.Reply.fail("绑定失败");
            u.put(platformField(r.get("platform")), r.get("uid"));
            return Backend.Reply.ok("");
        });
        b.on("users", "UnbindPlatform", r -> {
            Map<String, Object> u = users.get(r.getInt("users_id"));
            if (u == null) return Backend.Reply.fail("解绑失败");
            u.put(platformField(r.get("platform")), "");
            return Backend.Reply.ok("");
        });
        b.on("system", "Upload", r -> {
            if (r.file == null || r.file.length == 0) return Backend.Reply.fail("没有文件");
            String path = "/upload/" + System.nanoTime() + "_" + r.fileName.replaceAll("[^A-Za-z0-9._]", "");
            b.store.uploads.put(path, r.file);
            // The care-record forms send their local path as "image" and keep the whole answer as the URL.
            if (r.params.containsKey("image")) return Backend.Reply.text(b.url() + path);
            return Backend.Reply.ok(Store.row("url", path));
        });
    }
}
