/* Part of the backend stand-in: the state it keeps, as tables of rows with numeric ids. */
package stubs.server;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class Store {

    /** Rows keyed by id; each row is a map of string fields written out as the app reads them. */
    public static class Table {
        private int nextId = 1;
        public final Map<Integer, Map<String, Object>> rows = new LinkedHashMap<Integer, Map<String, Object>>();

        public Map<String, Object> insert(Map<String, Object> row) {
            int id = nextId++;
            row.put("id", String.valueOf(id));
            rows.put(id, row);
            return row;
        }

        public Map<String, Object> get(int id) {
            return rows.get(id);
        }

        public Map<String, Object> find(String field, String value) {
            for (Map<String, Object> row : rows.values()) {
                if (value.equals(String.valueOf(row.get(field)))) return row;
            }
            return null;
        }

        public List<Map<String, Object>> where(String field, String value) {
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> row : rows.values()) {
                if (value.equals(String.valueOf(row.get(field)))) out.add(row);
            }
            return out;
        }

        /** Removes the rows whose field has the value; returns how many went. */
        public int remove(String field, String value) {
            int before = rows.size();
            rows.values().removeIf(row -> value.equals(String.valueOf(row.get(field))));
            return before - rows.size();
        }
    }

    private final Map<String, Table> tables = new HashMap<String, Table>();
    /** Uploaded files by their path under /upload/. */
    public final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    /** The latest app and device versions (data/version.properties: a_version, h_version, md5). */
    public final Properties version = new Properties();
    /** The last SMS code sent to each phone. */
    public final Map<String, String> smsCodes = new HashMap<String, String>();

    public Table table(String name) {
        Table t = tables.get(name);
        if (t == null) tables.put(name, t = new Table());
        return t;
    }

    /** The folder of the data files: stubs/server/data under the working directory, else the system property stubs.data. */
    public static File dataDir() {
        File dir = new File("stubs/server/data");
        return dir.isDirectory() ? dir : new File(System.getProperty("stubs.data", dir.getPath()));
    }

    /** A catalogue: a tab-separated data file whose first line (after # comments) names the fields. */
    public static List<Map<String, Object>> load(String name) throws IOException {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        String[] head = null;
        for (String line : Files.readAllLines(new File(dataDir(), name).toPath(), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] cells = line.split("\t", -1);
            if (head == null) {
                head = cells;
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            for (int i = 0; i < head.length; i++) row.put(head[i], i < cells.length ? cells[i] : "");
            out.add(row);
        }
        return out;
    }

    /** A data file of name=value settings. */
    public static Properties settings(String name) throws IOException {
        Properties p = new Properties();
        p.load(new StringReader(new String(Files.readAllBytes(new File(dataDir(), name).toPath()), StandardCharsets.UTF_8)));
        return p;
    }

    /** The catalogue row whose id is the given one, or null. */
    public static Map<String, Object> byId(List<Map<String, Object>> rows, String id) {
        for (Map<String, Object> row : rows) {
            if (row.get("id").equals(id)) return row;
        }
        return null;
    }

    /** A new row from alternating field names and values. */
    public static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(String.valueOf(kv[i]), kv[i + 1]);
        return m;
    }
}
