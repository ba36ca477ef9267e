/*
 * Called once for every banner page the pager instantiates.
 */
package com.synelio.banner.holder;

/**
 * Gives the holder for each banner page.
 */
public interface MZHolderCreator<VH extends MZViewHolder> {
    VH createViewHolder();
}
