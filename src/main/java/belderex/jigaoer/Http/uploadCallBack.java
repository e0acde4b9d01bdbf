/*
 * Single-method callback that hands a raw, untyped ArrayList to its implementer.
 */
package belderex.jigaoer.Http;

import java.util.ArrayList;

public interface uploadCallBack {
    void callback(ArrayList list);
}
