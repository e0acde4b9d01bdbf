package belderex.jigaoer.Interface;

/**
 * Total comes before current; swapping the arguments inverts any fraction computed from them.
 */
public interface ProgressCallback {
    void callback(int totalSize, int currentSize);
}
