package net.crafti.common.specials.bonus;

/** Stand-in for the maker's library: a boost of a bonus, with its chance in percent. */
public class BonusBoost {

    private final BonusBoostType type;
    private final double chance;

    public BonusBoost(BonusBoostType type, double chance) {
        this.type = type;
        this.chance = chance;
    }

    public BonusBoostType getType() {
        return type;
    }

    public double getChance() {
        return chance;
    }
}
