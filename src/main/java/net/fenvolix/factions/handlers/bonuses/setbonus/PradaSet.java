package net.fenvolix.factions.handlers.bonuses.setbonus;

import net.crafti.common.specials.bonus.SetBonus;

/**
 * Active while all four pieces of the Prada set are worn.
 */
public class PradaSet extends SetBonus {

    public PradaSet() {
        super("Prada");
    }
}
