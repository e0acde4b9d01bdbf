// Stand-in for ConvenientBanner 2.0.x's page holder (com.bigkoo.convenientbanner.holder.Holder),
// which no registry serves. Own code written from the app's implementation.
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
