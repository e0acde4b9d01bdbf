/*
 * Single-method callback that hands a response to its implementer as a JSON string.
 */
package belderex.jigaoer.Http;

public interface YueDongHttpPostCallback {
    void callBack(String json);
}
