/*
 * Checks whether a URL contains any string from the spingarr array resource, returning true at the
 * first match and false otherwise.
 */
package belderex.jigaoer.Activity;

import android.content.Context;

import belderex.jigaoer.R;

class ADFilterTool {
    //检查url是不是含有特殊站点
    public static boolean hasAd(Context context, String url) {
        boolean result = false;
        String[] ads = context.getResources().getStringArray(R.array.spingarr);
        for(String ad:ads) {
            if(url.contains(ad)) {
                result = true;
                break;
            }
        }
        return result;
    }
}
