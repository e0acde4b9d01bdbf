/* Part of the backend stand-in: the users' devices and which baby each device is bound to. */
package stubs.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.server.Backend.Reply;

public class Devices {

    static List<String> of(Store s, String uid) {
        List<String> out = new ArrayList<String>();
        for (Map<String, Object> d : s.table("user_devices").where("users_id", uid)) out.add((String) d.get("device_id"));
        return out;
    }

    static void link(Store s, String uid, String device) {
        if (!of(s, uid).contains(device)) s.table("user_devices").insert(Store.row("users_id", uid, "device_id", device));
    }

    /** A device with the fields of the baby bound to it (JSON null, read as "null", when none). */
    static Map<String, Object> withBaby(Store s, String device, String uid) {
        Map<String, Object> x = s.table("babies").find("device_id", device);
        Map<String, Object> o = x != null ? Babies.info(x, uid) : Store.row("id", null, "name", null, "sex", null,
                "update_time", null, "img", null, "family_income", null, "birthday", null, "is_link", "0", "years", null,
                "users_id", null, "bady_type", null);
        o.put("device_id", device);
        return o;
    }

    static void register(final Backend b) {
        final Store s = b.store;

        // The home header: the asked-for baby if the user sees it, else the current one; its device, else the
        // asked-for device when it is one of the user's.
        b.on("device", "GetBindRelatedByUsersId", r -> {
            String uid = r.get("users_id");
            Map<String, Object> x = Babies.baby(s, r.get("bady_id"));
            if (x == null || !Babies.of(s, uid).contains(x)) x = Babies.current(s, uid);
            if (x != null) Babies.choose(s, uid, x);
            String device = x != null && !x.get("device_id").equals("") ? (String) x.get("device_id")
                    : of(s, uid).contains(r.get("device_id")) ? r.get("device_id") : "";
            Map<String, Object> data = Store.row("hasBaby", x == null ? 0 : 1, "hasDevice", device.isEmpty() ? 0 : 1);
            if (x != null) data.put("babyInfo", Babies.info(x, uid));
            if (!device.isEmpty()) data.put("deviceInfo", withBaby(s, device, uid));
            return Reply.ok(data);
        });
        b.on("device", "addUsersDevice", r -> {
            if (s.table("users").find("id", r.get("users_id")) == null) return Reply.fail("用户不存在");
            if (r.get("device_id").isEmpty()) return Reply.fail("设备号不能为空");
            link(s, r.get("users_id"), r.get("device_id"));
            return Reply.ok("");
        });
        b.on("device", "BindBadyDevice", r -> {
            Map<String, Object> x = Babies.baby(s, r.get("bady_id"));
            String device = r.get("device_id");
            if (x == null || !Babies.of(s, r.get("users_id")).contains(x)) return Reply.fail("宝宝不存在");
            if (device.isEmpty()) return Reply.fail("设备号不能为空");
            for (Map<String, Object> other : s.table("babies").where("device_id", device)) other.put("device_id", "");
            x.put("device_id", device);
            link(s, r.get("users_id"), device);
            return Reply.ok("");
        });
        b.on("device", "UnbindBadyDevice", r -> {
            Map<String, Object> x = Babies.baby(s, r.get("bady_id"));
            if (x == null) return Reply.fail("宝宝不存在");
            if (x.get("device_id").equals("")) return Reply.fail("该宝宝没有绑定设备");
            x.put("device_id", "");
            return Reply.ok("");
        });
        // Removes the device from the signed-in user's devices and frees it from its baby.
        b.on("device", "DelBadyDeviceByDeviceId", r -> {
            String device = r.get("device_id");
            if (device.isEmpty()) return Reply.fail("设备号不能为空");
            for (Map<String, Object> x : s.table("babies").where("device_id", device)) x.put("device_id", "");
            s.table("user_devices").rows.values().removeIf(d -> d.get("device_id").equals(device)
                    && d.get("users_id").equals(Accounts.me(r)));
            return Reply.ok("");
        });
        b.on("device", "GetBabyDeviceList", r -> {
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (String device : of(s, r.get("users_id"))) out.add(withBaby(s, device, r.get("users_id")));
            return Reply.ok(out);
        });
        b.on("device", "GetUserUnbindDevice", r -> {
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (String device : of(s, r.get("users_id"))) {
                if (s.table("babies").find("device_id", device) == null) out.add(Store.row("device_id", device));
            }
            return Reply.ok(out);
        });
        b.on("bady", "GetBadyOfUnbindDE", r -> {
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> x : Babies.of(s, r.get("users_id"))) {
                if (x.get("device_id").equals("")) out.add(Store.row("bady_id", x.get("id"), "name", x.get("name"), "img", x.get("img")));
            }
            return Reply.ok(out);
        });
    }
}
