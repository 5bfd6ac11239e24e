package net.crafti.common.specials.bonus;

/** Stand-in for the maker's library: the kinds of boost that the plug-in asks for. */
public enum BonusBoostType {
    IMMUNE_SLOWNESS
}
