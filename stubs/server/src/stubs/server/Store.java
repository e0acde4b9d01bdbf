/* Part of the backend stand-in: the state it keeps, as tables of rows with numeric ids. */
package stubs.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
    }

    private final Map<String, Table> tables = new HashMap<String, Table>();
    /** Uploaded files by their path under /upload/. */
    public final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    /** The last SMS code sent to each phone. */
    public final Map<String, String> smsCodes = new HashMap<String, String>();

    public Table table(String name) {
        Table t = tables.get(name);
        if (t == null) tables.put(name, t = new Table());
        return t;
    }

    /** A new row from alternating field names and values. */
    public static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(String.valueOf(kv[i]), kv[i + 1]);
        return m;
    }
}
