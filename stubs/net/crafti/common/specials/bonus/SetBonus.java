package net.crafti.common.specials.bonus;

import net.crafti.common.member.interfaces.Member;
import net.crafti.common.utils.Util;

import org.bukkit.inventory.ItemStack;

/** Stand-in for the maker's library: an armor set's bonus, active while all four pieces of it are worn. */
public abstract class SetBonus extends Bonus {

    private final String setName;

    /** The pieces of the set are those whose name holds the set's name. */
    protected SetBonus(String setName) {
        this.setName = setName;
    }

    @Override
    public boolean shouldBeActive(Member member) {
        for (ItemStack piece : member.getInventory().getArmorContents()) {
            if (piece == null || !piece.hasItemMeta() || !piece.getItemMeta().hasDisplayName()
                    || !Util.strip(piece.getItemMeta().getDisplayName()).contains(setName)) return false;
        }
        return true;
    }
}
