package net.crafti.common.customenchant;

/** Stand-in for the maker's library: an enchant tier, shown in its colour. */
public interface CustomEnchantTier {

    String getColor();
}
