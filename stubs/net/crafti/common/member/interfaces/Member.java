package net.crafti.common.member.interfaces;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/** Stand-in for the maker's library: a player's member, acting on that player. */
public interface Member extends Player {

    Player getPlayer();

    void msg(String message);

    void giveItem(ItemStack item);
}
