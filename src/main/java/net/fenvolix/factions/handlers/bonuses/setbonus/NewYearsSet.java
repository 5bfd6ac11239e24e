package net.fenvolix.factions.handlers.bonuses.setbonus;

import net.crafti.common.specials.bonus.SetBonus;

/**
 * Active while all four pieces of the New Year's set are worn.
 */
public class NewYearsSet extends SetBonus {

    public NewYearsSet() {
        super("New Year's");
    }
}
