// Stand-in for ConvenientBanner 2.0.x's holder factory (com.bigkoo.convenientbanner.holder.
// CBViewHolderCreator), which no registry serves. Own code: the app implements it raw, returning
// a Holder from createHolder().
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H> {
    H createHolder();
}
