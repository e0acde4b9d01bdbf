/*
 * Parses one backend JSON reply and keeps the parsed object, its "result" code (0 if absent) and
 * its message, which falls back from "msg" to "info" to "".
 */
package belderex.jigaoer.ntool;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** One answer of the backend: {"result":1,"status":"y","msg":"...","data":...}. */
public class ServerAnswer {
    public JSONObject obj;
    public int result;
    public String msg;

    public ServerAnswer(String json) throws JSONException {
        obj = new JSONObject(json);
        result = obj.optInt("result", 0);
        msg = obj.optString("msg", obj.optString("info", ""));
    }

    /**
     * Throws JSONException when "data" is missing or is not an object.
     */
    public JSONObject getDataObject() throws JSONException {
        return obj.getJSONObject("data");
    }

    public JSONArray getDataArray() throws JSONException {
        return obj.getJSONArray("data");
    }
}
