package net.fenvolix.factions.handlers.bonuses.setbonus;

import net.crafti.common.specials.bonus.SetBonus;

/**
 * Active while all four pieces of the Nike set are worn.
 */
public class NikeSet extends SetBonus {

    public NikeSet() {
        super("Nike");
    }
}
