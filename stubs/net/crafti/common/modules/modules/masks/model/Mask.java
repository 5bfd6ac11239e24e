package net.crafti.common.modules.modules.masks.model;

import net.crafti.common.member.interfaces.Member;
import net.crafti.common.specials.bonus.Bonus;
import net.crafti.common.utils.Util;

import org.bukkit.inventory.ItemStack;

/** Stand-in for the maker's masks module: a mask is active while a helmet named after it is worn. */
public class Mask extends Bonus {

    private final String name;

    public Mask(String name) {
        this.name = name;
    }

    @Override
    public boolean shouldBeActive(Member member) {
        ItemStack helmet = member.getInventory().getHelmet();
        return helmet != null && helmet.hasItemMeta() && helmet.getItemMeta().hasDisplayName()
                && Util.strip(helmet.getItemMeta().getDisplayName()).contains(name);
    }
}
