package belderex.jigaoer.Interface;

/**
 * Current comes before total; swapping the arguments inverts any fraction computed from them.
 */
public interface ProgressCallback {
    void callback(int currentSize, int totalSize);
}
