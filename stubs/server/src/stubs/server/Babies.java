/* Part of the backend stand-in: babies, their followers, growth records and height/weight/head records. */
package stubs.server;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import stubs.server.Backend.Reply;

public class Babies {
    static final String[] KINDS = {"身高", "体重", "头围"};
    static final String[] UNITS = {"厘米", "公斤", "厘米"};
    static final int PAGE = 10;

    static Map<String, Object> baby(Store s, String id) {
        return s.table("babies").find("id", id);
    }

    /** The babies a user sees: own ones first, then followed ones. */
    static List<Map<String, Object>> of(Store s, String uid) {
        List<Map<String, Object>> out = s.table("babies").where("users_id", uid);
        for (Map<String, Object> f : s.table("follows").where("users_id", uid)) {
            Map<String, Object> x = baby(s, (String) f.get("bady_id"));
            if (x != null) out.add(x);
        }
        return out;
    }

    /** The user's current baby: the one last chosen (added, followed or asked for by id) if still seen, else null. */
    static Map<String, Object> current(Store s, String uid) {
        Map<String, Object> u = s.table("users").find("id", uid);
        if (u == null) return null;
        List<Map<String, Object>> mine = of(s, uid);
        for (Map<String, Object> x : mine) {
            if (x.get("id").equals(u.get("bady_id"))) return x;
        }
        return null;
    }

    static void choose(Store s, String uid, Map<String, Object> x) {
        Map<String, Object> u = s.table("users").find("id", uid);
        if (u != null) u.put("bady_id", x.get("id"));
    }

    /** A baby in the shape the lists read, as the user uid sees it (bady_type 1 own, 2 followed). */
    static Map<String, Object> info(Map<String, Object> x, String uid) {
        String dev = (String) x.get("device_id");
        return Store.row("id", x.get("id"), "name", x.get("name"), "sex", x.get("sex"), "update_time", x.get("update_time"),
                "img", x.get("img"), "family_income", x.get("family_income"), "birthday", x.get("birthday"),
                "is_link", dev.isEmpty() ? "0" : "1", "years", age((String) x.get("birthday"), today()),
                "users_id", x.get("users_id"), "bady_type", x.get("users_id").equals(uid) ? "1" : "2", "device_id", dev);
    }

    static String age(String birthday, String day) {
        Period p = Period.between(LocalDate.parse(birthday), LocalDate.parse(day));
        if (p.isNegative()) return "未出生";
        if (p.getYears() > 0) return p.getYears() + "岁" + (p.getMonths() > 0 ? p.getMonths() + "个月" : "");
        if (p.getMonths() > 0) return p.getMonths() + "个月" + (p.getDays() > 0 ? p.getDays() + "天" : "");
        return p.getDays() + "天";
    }

    /** A date text ("yyyy-MM-dd[ HH:mm[:ss]]") as epoch seconds, or -1. */
    static long parseTime(String text) {
        for (String p : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(p).parse(text.trim()).getTime() / 1000;
            } catch (ParseException e) {
                // next pattern
            }
        }
        return -1;
    }

    static String format(long seconds, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String today() {
        return LocalDate.now().toString();
    }

    /** Comma-separated image paths with this server's address in front of the ones it serves. */
    static String abs(Backend b, String csv) {
        StringBuilder out = new StringBuilder();
        for (String u : csv.split(",")) {
            if (u.isEmpty()) continue;
            if (out.length() > 0) out.append(',');
            out.append(u.startsWith("/") ? b.url() + u : u);
        }
        return out.toString();
    }

    /** The baby's records of one kind (0 height, 1 weight, 2 head), oldest first, at most one a day. */
    static List<Map<String, Object>> measures(Store s, String babyId, String type) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> m : s.table("params").where("bady_id", babyId)) {
            if (m.get("type").equals(type)) out.add(m);
        }
        return out;
    }

    /** The reference range row for a kind at the baby's age on a day, or null. */
    static Map<String, Object> standard(List<Map<String, Object>> standards, String type, String birthday, String day) {
        long months = Math.max(0, Period.between(LocalDate.parse(birthday), LocalDate.parse(day)).toTotalMonths());
        Map<String, Object> found = null;
        for (Map<String, Object> st : standards) {
            if (st.get("type").equals(type) && Integer.parseInt((String) st.get("month")) <= months) found = st;
        }
        return found;
    }

    /** "0" within the range, "1" below it, "2" above it. */
    static String normal(Map<String, Object> st, String num) {
        if (st == null) return "0";
        float v = Float.parseFloat(num);
        return v < Float.parseFloat((String) st.get("min")) ? "1" : v > Float.parseFloat((String) st.get("max")) ? "2" : "0";
    }

    static void register(final Backend b) throws IOException {
        final Store s = b.store;
        final Store.Table babies = s.table("babies"), follows = s.table("follows"), growth = s.table("growth");
        final List<Map<String, Object>> standards = Store.load("standards.tsv");

        b.on("bady", "AddbadyData", r -> {
            String me = Accounts.me(r);
            if (me.isEmpty()) return Reply.fail("请先登录");
            Map<String, Object> x = null;
            if (!r.get("bady_id").isEmpty() && !r.get("bady_id").equals("0")) {
                x = baby(s, r.get("bady_id"));
                if (x == null) return Reply.fail("宝宝不存在");
                if (!me.equals(x.get("users_id"))) return Reply.fail("该宝宝不是您创建，不可以修改资料");
            }
            long birthday = parseTime(r.get("birthday"));
            if (r.get("name").trim().isEmpty()) return Reply.fail("请填写宝宝的昵称！");
            if (birthday < 0) return Reply.fail("请填写宝宝的生日！");
            if (!r.get("sex").equals("男") && !r.get("sex").equals("女")) return Reply.fail("请填写宝宝的性别！");
            String income = r.get("family_income").trim();
            try {
                Float.parseFloat(income);
            } catch (NumberFormatException e) {
                income = "0";
            }
            if (x == null) {
                x = babies.insert(Store.row("users_id", me, "device_id", "", "img", ""));
                choose(s, me, x);
            }
            x.put("name", r.get("name").trim());
            x.put("sex", r.get("sex"));
            if (!r.get("img").isEmpty()) x.put("img", r.get("img"));
            x.put("family_income", income);
            x.put("birthday", format(birthday, "yyyy-MM-dd"));
            x.put("update_time", Accounts.now());
            return Reply.ok(Store.row("bady_id", x.get("id")));
        });
        b.on("bady", "BadyById", r -> {
            Map<String, Object> x = baby(s, r.get("bady_id"));
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            if (x != null) out.add(info(x, Accounts.me(r)));
            return Reply.ok(out);
        });
        // Serves both BabyListByUsersId and babyListByUsersId (actions match without regard to case).
        b.on("bady", "BabyListByUsersId", r -> {
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> x : of(s, r.get("users_id"))) out.add(info(x, r.get("users_id")));
            return Reply.ok(out);
        });
        b.on("bady", "DelBadyData", r -> {
            Map<String, Object> x = baby(s, r.get("bady_id"));
            if (x == null) return Reply.fail("宝宝不存在");
            if (!x.get("users_id").equals(Accounts.me(r))) return Reply.fail("该宝宝不是您创建，不可以删除");
            for (String t : new String[]{"follows", "growth", "params", "care", "reminds", "medical_reminds", "plays"}) {
                s.table(t).remove("bady_id", (String) x.get("id"));
            }
            babies.remove("id", (String) x.get("id"));
            return Reply.ok("");
        });
        b.on("bady", "BadyAttention", r -> {
            Map<String, Object> x = baby(s, r.get("bady_id"));
            String uid = r.get("users_id");
            if (x == null) return Reply.fail("宝宝不存在");
            if (s.table("users").find("id", uid) == null) return Reply.fail("请先登录");
            if (x.get("users_id").equals(uid)) return Reply.fail("这是您自己的宝宝");
            if (of(s, uid).contains(x)) return Reply.fail("您已经关注了该宝宝");
            follows.insert(Store.row("users_id", uid, "bady_id", x.get("id"), "created", Accounts.now()));
            choose(s, uid, x);
            return Reply.ok("");
        });
        b.on("bady", "CancelBadyAttention", r -> follows.rows.values().removeIf(f -> f.get("users_id").equals(r.get("users_id"))
                && f.get("bady_id").equals(r.get("bady_id"))) ? Reply.ok("") : Reply.fail("您没有关注该宝宝"));

        b.on("bady", "BadyRecordList", r -> {
            String uid = r.get("users_id");
            Map<String, Object> x = baby(s, r.get("bady_id"));
            if (x == null || !of(s, uid).contains(x)) x = current(s, uid);
            if (x == null) return Reply.fail("您还没有宝宝,先添加一个吧!");
            List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> g : growth.where("bady_id", (String) x.get("id"))) {
                records.add(Store.row("id", g.get("id"), "bady_id", g.get("bady_id"), "created", g.get("created"),
                        "bady_record_text", g.get("bady_record_text"), "bady_record_img", abs(b, (String) g.get("bady_record_img")),
                        "record_id", g.get("id")));
            }
            Collections.reverse(records);
            List<Map<String, Object>> param = new ArrayList<Map<String, Object>>();
            for (int type = 0; type < 3; type++) {
                List<Map<String, Object>> m = measures(s, (String) x.get("id"), String.valueOf(type));
                param.add(Store.row("num", m.isEmpty() ? "0" : m.get(m.size() - 1).get("num")));
            }
            return Reply.ok(Store.row("recordList", records, "babyParam", param, "babyInfo", info(x, uid)));
        });
        b.on("bady", "AddBadyRecordData", r -> {
            Map<String, Object> x = baby(s, r.get("bady_id"));
            if (x == null) return Reply.fail("宝宝不存在");
            String text = r.get("bady_record_text").trim(), img = r.get("bady_record_img");
            if (text.isEmpty() && img.isEmpty()) return Reply.fail("内容不能为空");
            Map<String, Object> g = growth.find("id", r.get("id"));
            if (g == null || !g.get("bady_id").equals(x.get("id"))) {
                g = growth.insert(Store.row("bady_id", x.get("id"), "users_id", Accounts.me(r),
                        "created", format(now(), "yyyy-MM-dd HH:mm")));
            }
            g.put("bady_record_text", text);
            g.put("bady_record_img", img);
            return Reply.ok(Store.row("record_id", g.get("id")));
        });
        b.on("bady", "DelBadyRecordData", r -> growth.remove("id", r.get("record_id")) > 0
                ? Reply.ok("") : Reply.fail("记录不存在"));

        b.on("bady", "AddBadyParameterData", r -> {
            Map<String, Object> x = baby(s, r.get("bady_id"));
            String type = r.get("type");
            if (x == null) return Reply.fail("宝宝不存在");
            if (!type.matches("[012]")) return Reply.fail("记录类型不正确");
            String num;
            try {
                num = new BigDecimal(r.get("num").trim()).stripTrailingZeros().toPlainString();
            } catch (NumberFormatException e) {
                return Reply.fail("请输入正确的数值");
            }
            if (Float.parseFloat(num) <= 0) return Reply.fail("请输入正确的数值");
            Map<String, Object> m = null;
            for (Map<String, Object> old : measures(s, (String) x.get("id"), type)) {
                if (old.get("day").equals(today())) m = old;
            }
            if (m == null) m = s.table("params").insert(Store.row("bady_id", x.get("id"), "type", type, "day", today()));
            m.put("num", num);
            m.put("update_time", Accounts.now());
            return Reply.ok("");
        });
        b.on("bady", "BadyParamterData", r -> {
            Map<String, Object> x = baby(s, r.get("bady_id"));
            String type = r.get("type");
            if (x == null || !type.matches("[012]")) return Reply.fail("宝宝不存在");
            int t = Integer.parseInt(type);
            List<Map<String, Object>> m = measures(s, (String) x.get("id"), type);
            List<Map<String, Object>> points = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> one : m.subList(Math.max(0, m.size() - PAGE), m.size())) {
                points.add(Store.row("num", one.get("num"), "update_time", one.get("day")));
            }
            Map<String, Object> st = standard(standards, type, (String) x.get("birthday"), today());
            String latest = m.isEmpty() ? null : (String) m.get(m.size() - 1).get("num");
            String rating = latest == null ? null : normal(st, latest);
            String tip = rating == null ? "还没有记录宝宝的" + KINDS[t] + "，快来记录吧！"
                    : rating.equals("0") ? "宝宝的" + KINDS[t] + "在正常范围内，继续保持！"
                    : "宝宝的" + KINDS[t] + (rating.equals("1") ? "偏低，注意营养均衡，" : "偏高，注意合理喂养，") + "必要时咨询医生。";
            return Reply.ok(points).with("txt", "宝宝" + KINDS[t]).with("number", latest)
                    .with("standard", st == null ? "" : st.get("min") + "-" + st.get("max") + UNITS[t]).with("tip", tip);
        });
        b.on("bady", "BadyParameterRecordList", r -> {
            Map<String, Object> x = baby(s, r.get("bady_id"));
            String type = r.get("type");
            if (x == null || !type.matches("[012]")) return Reply.fail("宝宝不存在");
            List<Map<String, Object>> m = measures(s, (String) x.get("id"), type);
            Collections.reverse(m);
            int page = Math.max(1, r.getInt("page")), pages = (m.size() + PAGE - 1) / PAGE;
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> one : m.subList(Math.min(m.size(), (page - 1) * PAGE), Math.min(m.size(), page * PAGE))) {
                String birthday = (String) x.get("birthday"), day = (String) one.get("day"), num = (String) one.get("num");
                out.add(Store.row("update_time", day, "num", num, "years", age(birthday, day),
                        "is_normal", normal(standard(standards, type, birthday, day), num)));
            }
            return Reply.ok(out).with("paginator", Store.row("page", page, "pages", pages, "total", m.size()));
        });
    }
}
