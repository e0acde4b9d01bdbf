/*
 * Logging contract with verbose, debug, info, warn and error levels. Each takes a tag and a
 * message, optionally a Throwable, and returns an int.
 */
package belderex.jigaoer.ToolPack.photoview.log;

public interface Logger {
	public int v(String tag, String msg);

	public int v(String tag, String msg, Throwable tr);

	public int d(String tag, String msg);

	public int d(String tag, String msg, Throwable tr);

	public int i(String tag, String msg);

	public int i(String tag, String msg, Throwable tr);

	public int w(String tag, String msg);

	public int w(String tag, String msg, Throwable tr);

	public int e(String tag, String msg);

	public int e(String tag, String msg, Throwable tr);
}
