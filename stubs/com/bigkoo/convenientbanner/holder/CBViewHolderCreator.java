// Stand-in for ConvenientBanner's holder factory (com.bigkoo:convenientbanner, not on Maven Central).
package com.bigkoo.convenientbanner.holder;

/**
 * Gives a new Holder for each page the banner makes. The type is left open (callers also use it
 * raw with an Object result); what it returns must be a Holder.
 */
public interface CBViewHolderCreator<H> {

    H createHolder();
}
