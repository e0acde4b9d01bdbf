/* Part of the backend stand-in: care records by day and kind, and each baby's vaccine and check-up reminders. */
package stubs.server;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import stubs.server.Backend.Reply;

public class Care {

    /** The baby's reminder row of one catalogue item (field vaccine_id or medical_id), or null. */
    static Map<String, Object> remind(Store.Table t, Map<String, Object> baby, String field, String id) {
        for (Map<String, Object> m : t.where("bady_id", (String) baby.get("id"))) {
            if (m.get(field).equals(id)) return m;
        }
        return null;
    }

    /** The day an item falls due: the birthday plus its day count. */
    static String due(Map<String, Object> baby, Map<String, Object> item) {
        return LocalDate.parse((String) baby.get("birthday")).plusDays(Long.parseLong((String) item.get("days"))).toString();
    }

    /** A list answer that keeps data an array even when it fails (twoFragment reads data first). */
    static Reply failList(String msg) {
        return Reply.make(0, "n", msg, new ArrayList<Object>());
    }

    static void register(final Backend b) throws IOException {
        final Store s = b.store;
        final Store.Table care = s.table("care"), reminds = s.table("reminds"), medical = s.table("medical_reminds");
        final List<Map<String, Object>> vaccines = Store.load("vaccines.tsv"), checkups = Store.load("checkups.tsv");

        b.on("bady", "AddBabyCareRecordData", r -> {
            String kind = r.get("category_care_id");
            long start = Babies.parseTime(r.get("start_time")), end = Babies.parseTime(r.get("end_time"));
            Map<String, Object> vaccine = Store.byId(vaccines, r.get("vaccine_id"));
            if (Babies.baby(s, r.get("bady_id")) == null) return Reply.fail("宝宝不存在");
            if (!kind.matches("[1-9]")) return Reply.fail("记录类型不正确");
            if (start < 0) return Reply.fail("开始时间不能为空！");
            if (start > Babies.now() + 60) return Reply.fail("开始时间不能大于现在的时间！");
            boolean timed = kind.equals("5") || kind.equals("8");
            if (timed && end < start) return Reply.fail("结束时间早于开始时间！");
            if (kind.equals("1") && vaccine == null) return Reply.fail("你还没有选择疫苗类型!");
            if (kind.equals("3") && r.get("temperature").trim().isEmpty()) return Reply.fail("宝宝温度不能为空！");
            care.insert(Store.row("bady_id", r.get("bady_id"), "category_care_id", kind, "start_time", String.valueOf(start),
                    "end_time", timed ? String.valueOf(end) : "", "update_time", Accounts.now(), "remark", r.get("remark"),
                    "images", r.get("images"), "vaccine_id", kind.equals("1") ? vaccine.get("id") : "",
                    "vaccine_name", kind.equals("1") ? vaccine.get("name") : "", "symptom", r.get("symptom"),
                    "temperature", r.get("temperature").trim(), "eating", r.get("eating")));
            return Reply.ok("");
        });
        b.on("bady", "BabyCareRecordList", r -> {
            String day = r.get("update_time").length() >= 10 ? r.get("update_time").substring(0, 10) : r.get("update_time");
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> c : care.where("bady_id", r.get("bady_id"))) {
                if (!Babies.format(Long.parseLong((String) c.get("start_time")), "yyyy-MM-dd").equals(day)) continue;
                Map<String, Object> o = new LinkedHashMap<String, Object>(c);
                o.put("images", Babies.abs(b, (String) c.get("images")));
                out.add(o);
            }
            out.sort(Comparator.comparing((Map<String, Object> o) -> Long.parseLong((String) o.get("start_time"))).reversed());
            return Reply.ok(out);
        });
        b.on("bady", "BabyCareRecordDateList", r -> {
            String month = r.get("date").length() >= 7 ? r.get("date").substring(0, 7) : r.get("date");
            TreeSet<String> days = new TreeSet<String>();
            for (Map<String, Object> c : care.where("bady_id", r.get("bady_id"))) {
                String day = Babies.format(Long.parseLong((String) c.get("start_time")), "yyyy-MM-dd");
                if (day.startsWith(month)) days.add(day);
            }
            return Reply.ok(new ArrayList<String>(days));
        });
        b.on("bady", "DelCareRecordBy", r -> {
            Map<String, Object> c = care.find("id", r.get("id"));
            if (c == null || !c.get("category_care_id").equals(r.get("type"))) return Reply.fail("记录不存在");
            care.remove("id", r.get("id"));
            return Reply.ok("");
        });

        // Free vaccines (type 1) and all check-ups are reminded for every baby; self-paid ones (type 0) once subscribed.
        final java.util.function.Consumer<Map<String, Object>> ensure = x -> {
            for (Map<String, Object> v : vaccines) {
                if (v.get("type").equals("1") && remind(reminds, x, "vaccine_id", (String) v.get("id")) == null) {
                    reminds.insert(Store.row("bady_id", x.get("id"), "vaccine_id", v.get("id"), "is_perform", "0"));
                }
            }
            for (Map<String, Object> c : checkups) {
                if (remind(medical, x, "medical_id", (String) c.get("id")) == null) {
                    medical.insert(Store.row("bady_id", x.get("id"), "medical_id", c.get("id"), "is_perform", "0"));
                }
            }
        };
        // The vaccine reminders of a baby; with type, that kind of vaccine with its subscription mark.
        b.on("bady", "BadyRemindDataList", r -> {
            Map<String, Object> x = Babies.baby(s, r.get("bady_id"));
            if (x == null) return failList("宝宝不存在");
            ensure.accept(x);
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> v : vaccines) {
                Map<String, Object> m = remind(reminds, x, "vaccine_id", (String) v.get("id"));
                if (r.get("type").isEmpty() ? m == null : !v.get("type").equals(r.get("type"))) continue;
                String day = due(x, v);
                out.add(Store.row("id", m == null ? "" : m.get("id"), "vaccine_id", v.get("id"),
                        "remind", String.valueOf(Babies.parseTime(day)), "is_perform", m == null ? "0" : m.get("is_perform"),
                        "years", v.get("years"), "name", v.get("name"), "inoculate_time", v.get("days"), "health_type", "0",
                        "expire_date", day.compareTo(Babies.today()) < 0 ? "1" : "0", "is_subscribe", m == null ? "0" : "1",
                        "type", v.get("type")));
            }
            out.sort(Comparator.comparing((Map<String, Object> o) -> Long.parseLong((String) o.get("remind"))));
            return Reply.ok(out);
        });
        b.on("bady", "BadyMedicalRemindDataList", r -> {
            Map<String, Object> x = Babies.baby(s, r.get("bady_id"));
            if (x == null) return failList("宝宝不存在");
            ensure.accept(x);
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> c : checkups) {
                Map<String, Object> m = remind(medical, x, "medical_id", (String) c.get("id"));
                String day = due(x, c);
                out.add(Store.row("id", m.get("id"), "medical_id", c.get("id"), "remind", String.valueOf(Babies.parseTime(day)),
                        "type", "1", "is_perform", m.get("is_perform"), "name", c.get("name"), "years", c.get("years"),
                        "check_time", c.get("days"), "health_type", "1", "expire_date", day.compareTo(Babies.today()) < 0 ? "1" : "0"));
            }
            return Reply.ok(out);
        });
        b.on("bady", "BadyVaccineById", r -> {
            Map<String, Object> x = Babies.baby(s, r.get("bady_id")), v = Store.byId(vaccines, r.get("vaccine_id"));
            if (x == null || v == null) return Reply.fail("疫苗不存在");
            ensure.accept(x);
            Map<String, Object> m = remind(reminds, x, "vaccine_id", (String) v.get("id"));
            return Reply.ok(Store.row("remind_id", m == null ? "" : m.get("id"), "name", v.get("name"), "years", v.get("years"),
                    "is_perform", m == null ? "0" : m.get("is_perform"), "inoculate_time", due(x, v), "prevent", v.get("prevent"),
                    "Introduction", v.get("Introduction"), "attention", v.get("attention"), "inoculate_object", v.get("inoculate_object")));
        });
        b.on("bady", "BadyMedicalById", r -> {
            Map<String, Object> x = Babies.baby(s, r.get("bady_id")), c = Store.byId(checkups, r.get("medical_id"));
            if (x == null || c == null) return Reply.fail("体检项目不存在");
            ensure.accept(x);
            Map<String, Object> m = remind(medical, x, "medical_id", (String) c.get("id"));
            return Reply.ok(Store.row("remind_id", m.get("id"), "is_perform", m.get("is_perform"), "name", c.get("name"),
                    "years", c.get("years"), "inoculate_time", due(x, c), "remind", due(x, c), "medical_project", c.get("medical_project"),
                    "tip", c.get("tip"), "growth_target", c.get("growth_target"),
                    "medical_project_information", c.get("medical_project_information"),
                    "focus_project_information", c.get("focus_project_information")));
        });
        for (final Store.Table t : new Store.Table[]{reminds, medical}) {
            b.on("bady", t == reminds ? "UpdateBadyRemindData" : "UpdateBadyMedicalRemindData", r -> {
                Map<String, Object> m = t.find("id", r.get("bady_remind_id"));
                if (m == null) return Reply.fail("提醒不存在");
                if (!r.get("is_perform").matches("[01]")) return Reply.fail("状态不正确");
                m.put("is_perform", r.get("is_perform"));
                return Reply.ok("");
            });
        }
        // Every vaccine, for choosing one in a vaccination record (id is the vaccine's id).
        b.on("bady", "BadyVaccineList", r -> {
            Map<String, Object> x = Babies.baby(s, r.get("bady_id"));
            if (x == null) return failList("宝宝不存在");
            ensure.accept(x);
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> v : vaccines) {
                out.add(Store.row("id", v.get("id"), "name", v.get("name"), "inoculate_time", v.get("days"), "years", v.get("years"),
                        "is_subscribe", remind(reminds, x, "vaccine_id", (String) v.get("id")) == null ? "0" : "1",
                        "health_type", "0", "type", v.get("type")));
            }
            return Reply.ok(out);
        });
        b.on("bady", "AddBadyRemindData", r -> {
            Map<String, Object> x = Babies.baby(s, r.get("bady_id")), v = Store.byId(vaccines, r.get("vaccine_id"));
            if (x == null || v == null) return Reply.fail("疫苗不存在");
            if (remind(reminds, x, "vaccine_id", (String) v.get("id")) == null) {
                reminds.insert(Store.row("bady_id", x.get("id"), "vaccine_id", v.get("id"), "is_perform", "0"));
            }
            return Reply.ok("");
        });
        b.on("bady", "DeleRemind", r -> {
            Map<String, Object> x = Babies.baby(s, r.get("bady_id")), v = Store.byId(vaccines, r.get("vaccine_id"));
            if (x == null || v == null) return Reply.fail("疫苗不存在");
            if (v.get("type").equals("1")) return Reply.fail("免费疫苗不能取消提醒");
            Map<String, Object> m = remind(reminds, x, "vaccine_id", (String) v.get("id"));
            if (m == null) return Reply.fail("您还没有订阅该疫苗");
            reminds.remove("id", (String) m.get("id"));
            return Reply.ok("");
        });
    }
}
