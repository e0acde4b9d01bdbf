// Stand-in for JPush's client API (cn.jpush.android.api.JPushInterface), which no registry serves.
// Own code written from the app's calls: there is no push server here; setTags records the tags
// (the last set per sequence number) and logs them.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
    static final HashMap<Integer, Set<String>> tags = new HashMap<Integer, Set<String>>();

    /** Keeps the tags made of letters, digits and _!@#$&*+=.| that are 1..40 characters long. */
    public static Set<String> filterValidTags(Set<String> in) {
        Set<String> out = new LinkedHashSet<String>();
        if (in == null) return out;
        for (String t : in) {
            if (t != null && t.length() <= 40 && t.matches("[\\p{L}\\p{N}_!@#$&*+=.|]+")) out.add(t);
        }
        return out;
    }

    public static void setTags(Context context, int sequence, Set<String> tagSet) {
        synchronized (tags) {
            tags.put(sequence, new LinkedHashSet<String>(tagSet));
        }
        Log.i("JPush", "setTags #" + sequence + " " + tagSet);
    }
}
