package net.crafti.common.modules.modules.skullreward;

import java.util.ArrayList;
import java.util.List;

import net.crafti.common.modules.Module;
import net.crafti.common.member.interfaces.Member;
import net.crafti.common.utils.Util;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Stand-in for the maker's skull reward module: a victim's head can be sold for 10% of the
 * victim's balance within 10 minutes.
 */
public class SkullRewardModule extends Module {

    public long getActiveFor() {
        return 10 * 60 * 1000L;
    }

    public double getBalancePercentage() {
        return 0.1;
    }

    /** Marks a copy of the head with whose reward it is and until when it can be sold. */
    public ItemStack makeSkullReward(Member victim, ItemStack head) {
        ItemStack reward = head.clone();
        ItemMeta meta = reward.getItemMeta();
        List<String> lore = meta.hasLore() ? meta.getLore() : new ArrayList<>();
        lore.add(Util.color("&8Reward: " + victim.getUniqueId() + " until " + (System.currentTimeMillis() + getActiveFor())));
        meta.setLore(lore);
        reward.setItemMeta(meta);
        return reward;
    }
}
