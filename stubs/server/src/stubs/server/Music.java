/* Part of the backend stand-in: albums and songs, music play history and learning time, parenting news and read marks. */
package stubs.server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import stubs.server.Backend.Reply;

public class Music {

    /** A catalogue image (a file in data/img) as a URL on this server; "" stays "". */
    static String img(Backend b, Object name) {
        return name.toString().isEmpty() ? "" : b.url() + "/resource/img/" + name;
    }

    static String duration(long seconds) {
        return seconds >= 3600 ? seconds / 3600 + "小时" + seconds % 3600 / 60 + "分"
                : seconds >= 60 ? seconds / 60 + "分" + seconds % 60 + "秒" : seconds + "秒";
    }

    /** The play records of the baby, or of the device when no baby is given. */
    static List<Map<String, Object>> played(Backend b, Backend.Request r) {
        Store.Table plays = b.store.table("plays");
        if (Babies.baby(b.store, r.get("bady_id")) != null) return plays.where("bady_id", r.get("bady_id"));
        return r.get("device_id").isEmpty() ? new ArrayList<Map<String, Object>>() : plays.where("device_id", r.get("device_id"));
    }

    static void register(final Backend b) throws IOException {
        final List<Map<String, Object>> albums = Store.load("albums.tsv"), songs = Store.load("songs.tsv"),
                news = Store.load("news.tsv");
        final Store.Table plays = b.store.table("plays"), reads = b.store.table("news_reads");

        final java.util.function.Function<Predicate<Map<String, Object>>, List<Map<String, Object>>> select = p -> {
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> a : albums) {
                if (!p.test(a)) continue;
                int n = 0;
                for (Map<String, Object> song : songs) {
                    if (song.get("album_id").equals(a.get("id"))) n++;
                }
                String cover = img(b, a.get("cover"));
                out.add(Store.row("id", a.get("id"), "coverLarge", cover, "coverMiddle", cover, "coverSmall", cover,
                        "intro", a.get("intro"), "title", a.get("title"), "musicNum", String.valueOf(n),
                        "is_classic", a.get("is_classic"), "is_recommend", a.get("is_recommend"), "is_child", a.get("is_child"),
                        "created", a.get("created"), "shortIntro", a.get("shortIntro"), "shortTitle", a.get("shortTitle")));
            }
            return out;
        };
        b.on("music", "RecommendAlbums", r -> {
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            for (String[] list : new String[][]{{"topAlbum", "top"}, {"monthAlbum", "month"}, {"todayRecommend", "today"}}) {
                data.put(list[0], select.apply(a -> Arrays.asList(a.get("lists").toString().split(",")).contains(list[1])));
            }
            data.put("childrenMusic", select.apply(a -> a.get("is_child").equals("1")));
            data.put("classicRhyme", select.apply(a -> a.get("is_classic").equals("1")));
            return Reply.ok(data);
        });
        b.on("music", "GetChildrenMusic", r -> Reply.ok(select.apply(a -> a.get("is_child").equals("1"))));
        b.on("music", "GetRhyme", r -> Reply.ok(select.apply(a -> a.get("is_classic").equals("1"))));
        b.on("music", "GetSingleAlbum", r -> {
            List<Map<String, Object>> album = select.apply(a -> a.get("id").equals(r.get("music_album_id")));
            if (album.isEmpty()) return Reply.fail("专辑不存在");
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> song : songs) {
                if (song.get("album_id").equals(r.get("music_album_id"))) {
                    list.add(Store.row("id", song.get("id"), "album_id", song.get("album_id"), "title", song.get("title"),
                            "intro", song.get("intro"), "coverLarge", img(b, song.get("cover")),
                            "url", b.url() + "/resource/audio/" + song.get("audio")));
                }
            }
            return Reply.ok(Store.row("albumInfo", album.get(0), "musicList", list));
        });

        // Reported by the device when it has played something: device_id, title, category ("1".."10"), time (seconds),
        // open_time (epoch seconds, default: now minus time). It counts for the baby the device is bound to.
        b.on("device", "AddMusicAudition", r -> {
            if (r.get("device_id").isEmpty() || r.get("title").isEmpty() || r.getInt("time") <= 0) return Reply.fail("参数错误");
            Map<String, Object> x = b.store.table("babies").find("device_id", r.get("device_id"));
            long open = r.getInt("open_time") > 0 ? r.getInt("open_time") : Babies.now() - r.getInt("time");
            plays.insert(Store.row("bady_id", x == null ? "" : x.get("id"), "device_id", r.get("device_id"),
                    "title", r.get("title"), "category", r.get("category"), "open_time", String.valueOf(open),
                    "time", String.valueOf(r.getInt("time"))));
            return Reply.ok("");
        });
        b.on("bady", "MusicAudition", r -> {
            List<Map<String, Object>> mine = played(b, r);
            mine.sort(Comparator.comparing((Map<String, Object> p) -> Long.parseLong((String) p.get("open_time"))).reversed());
            Map<String, List<Map<String, Object>>> days = new LinkedHashMap<String, List<Map<String, Object>>>();
            for (Map<String, Object> p : mine) {
                long open = Long.parseLong((String) p.get("open_time")), time = Long.parseLong((String) p.get("time"));
                String date = Babies.format(open, "yyyy-MM-dd");
                days.computeIfAbsent(date, d -> new ArrayList<Map<String, Object>>()).add(Store.row("title", p.get("title"),
                        "update_time", Babies.format(open + time, "yyyy-MM-dd HH:mm:ss"), "open_time", Babies.format(open, "HH:mm"),
                        "time_txt", duration(time), "time", p.get("time"), "date", date, "category", p.get("category")));
            }
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Map.Entry<String, List<Map<String, Object>>> e : days.entrySet()) out.add(Store.row("date", e.getKey(), "list", e.getValue()));
            return Reply.ok(out);
        });
        // Learning time: all, brain training (category 1), hearing training (category 2); upper_percent is the share
        // of the other babies with records that learnt less.
        b.on("bady", "SumMusicAuditionByDeviceId", r -> {
            long total = 0, brain = 0, ear = 0;
            for (Map<String, Object> p : played(b, r)) {
                long t = Long.parseLong((String) p.get("time"));
                total += t;
                if (p.get("category").equals("1")) brain += t;
                if (p.get("category").equals("2")) ear += t;
            }
            Map<Object, Long> others = new HashMap<Object, Long>();
            for (Map<String, Object> p : plays.rows.values()) {
                if (!p.get("bady_id").equals("") && !p.get("bady_id").equals(r.get("bady_id"))) {
                    others.merge(p.get("bady_id"), Long.parseLong((String) p.get("time")), Long::sum);
                }
            }
            int lower = 0;
            for (long t : others.values()) if (t < total) lower++;
            int percent = others.isEmpty() ? (total > 0 ? 100 : 0) : (int) Math.round(100.0 * lower / others.size());
            return Reply.ok(Store.row("total_learn_time_txt", duration(total), "brain_learn_time_txt", duration(brain),
                    "ear_learn_time_txt", duration(ear), "upper_percent", percent));
        });

        final java.util.function.Function<Map<String, Object>, Map<String, Object>> item = n -> Store.row("id", n.get("id"),
                "title", n.get("title"), "created", n.get("created"), "content", n.get("content"), "img", img(b, n.get("img")));
        b.on("bady", "BadyNewsList", r -> {
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> n : news) out.add(item.apply(n));
            return Reply.ok(out);
        });
        // Reading an article marks it read for the signed-in user; GetIndexNewsNum counts the ones not read yet.
        b.on("bady", "DetailNews", r -> {
            Map<String, Object> n = Store.byId(news, r.get("news_id"));
            if (n == null) return Reply.fail("资讯不存在");
            boolean read = false;
            for (Map<String, Object> m : reads.where("news_id", r.get("news_id"))) read |= m.get("users_id").equals(Accounts.me(r));
            if (!read) reads.insert(Store.row("users_id", Accounts.me(r), "news_id", n.get("id")));
            return Reply.ok(item.apply(n));
        });
        b.on("bady", "GetIndexNewsNum", r -> {
            int unread = news.size();
            for (Map<String, Object> m : reads.where("users_id", Accounts.me(r))) unread--;
            return Reply.ok(unread);
        });
    }
}
