package com.arellomobile.purchase;

/**
 * InApp callback interface to be used from cpp code
 */

public interface Purchase {

    /**
     * Called to start buying the given item.
     */
    public abstract void onBuy(String skuId);
}
