/*
 * Declares a single no-argument callback that implementers run when invoked.
 */
package belderex.jigaoer.Http;

public interface DelayCallback {
    void callBack();
}
