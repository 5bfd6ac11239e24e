package net.fenvolix.factions.ce.utils;

import net.crafti.common.customenchant.CustomEnchantTier;

/**
 * The enchant tiers, from the most common to the rarest, each shown in its colour.
 */
public enum CETier implements CustomEnchantTier {

    TIER1("&f"),
    TIER2("&a"),
    TIER3("&b"),
    TIER4("&e"),
    TIER5("&6");

    private final String color;

    CETier(String color) {
        this.color = color;
    }

    @Override
    public String getColor() {
        return color;
    }
}
