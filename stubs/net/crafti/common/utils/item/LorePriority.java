package net.crafti.common.utils.item;

import java.util.List;

/** Stand-in for the maker's library: something that claims a line of an item's lore. */
public interface LorePriority {

    int getPriority();

    /** The index of the line it claims, or -1. */
    int getActiveIndex(List<String> lore);
}
