package net.fenvolix.factions.handlers.bonuses.setbonus;

import net.crafti.common.specials.bonus.SetBonus;

/**
 * Active while all four pieces of the Santa set are worn.
 */
public class SantaSet extends SetBonus {

    public SantaSet() {
        super("Santa");
    }
}
