/* Part of the backend stand-in: the user's profile fields and the latest app/device versions. */
package stubs.server;

import java.io.IOException;
import java.util.Map;
import java.util.Properties;

import stubs.server.Backend.Reply;

public class Home {

    /** users/<action>: sets one profile field of users_id when the value matches the rule. */
    static void field(final Backend b, String action, final String field, final String rule, final String msg) {
        b.on("users", action, r -> {
            Map<String, Object> u = b.store.table("users").get(r.getInt("users_id"));
            String v = r.get(field).trim();
            if (u == null) return Reply.fail("用户不存在");
            if (!v.matches(rule)) return Reply.fail(msg);
            Map<String, Object> other = b.store.table("users").find(field, v);
            if (field.equals("telphone") && other != null && other != u) return Reply.fail("该手机号码已注册");
            u.put(field, v);
            u.put("update_time", Accounts.now());
            return Reply.ok("");
        });
    }

    static void register(final Backend b) throws IOException {
        field(b, "UpdateUserImg", "img", "\\S+", "头像上传失败");
        field(b, "UpdateUserNickname", "nickname", ".+", "昵称不能为空");
        field(b, "UpdateUserAddress", "address", ".*", "");
        field(b, "UpdateUserEmail", "email", "[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+", "请输入格式正确的邮箱!");
        field(b, "UpdateUserTelphone", "telphone", "\\d{11}", "手机号码格式不正确");

        final Properties version = b.store.version;
        version.putAll(Store.settings("version.properties"));
        b.on("version", "getversion", r -> Reply.ok(Store.row("a_version", version.getProperty("a_version"),
                "h_version", version.getProperty("h_version"), "md5", version.getProperty("md5"))));
    }
}
