package belderex.jigaoer.Http;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Posts a form to the backend and returns its JSON text. The session cookie is kept
 * across calls (an SMS code is checked against the session that asked for it).
 * A failed call still returns JSON: {"result":0,"status":"n","msg":...}.
 */
public class DomainCross {
    private static final Map<String, String> cookies = new LinkedHashMap<String, String>();

    public static String send(String url, List<NameValuePair> params) {
        try {
            StringBuilder form = new StringBuilder();
            for (NameValuePair p : params) {
                if (form.length() > 0) form.append('&');
                form.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            synchronized (cookies) {
                if (!cookies.isEmpty()) {
                    StringBuilder c = new StringBuilder();
                    for (Map.Entry<String, String> e : cookies.entrySet()) {
                        if (c.length() > 0) c.append("; ");
                        c.append(e.getKey()).append('=').append(e.getValue());
                    }
                    conn.setRequestProperty("Cookie", c.toString());
                }
            }
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            for (Map.Entry<String, List<String>> field : conn.getHeaderFields().entrySet()) {
                if (!"Set-Cookie".equalsIgnoreCase(field.getKey())) continue;
                synchronized (cookies) {
                    for (String header : field.getValue()) {
                        String pair = header.split(";", 2)[0];
                        int eq = pair.indexOf('=');
                        if (eq > 0) cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                    }
                }
            }
            int code = conn.getResponseCode();
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; in != null && (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            String text = body.toString("UTF-8");
            new JSONObject(text);
            return text;
        } catch (Exception e) {
            return failure("网络连接失败，请稍后重试");
        }
    }

    static String failure(String msg) {
        try {
            return new JSONObject().put("result", 0).put("status", "n").put("msg", msg).put("info", msg).toString();
        } catch (Exception e) {
            return "{\"result\":0,\"status\":\"n\"}";
        }
    }
}
