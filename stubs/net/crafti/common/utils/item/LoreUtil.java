package net.crafti.common.utils.item;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/** Stand-in for the maker's library: adds and replaces lore lines, and knows which lines are claimed. */
public final class LoreUtil {

    private static final List<LorePriority> priorities = new ArrayList<>();

    private LoreUtil() {
    }

    public static void registerPriority(LorePriority priority) {
        priorities.add(priority);
    }

    /** Adds the line at the end of the lore. */
    public static ItemStack addLore(ItemStack item, String line, LorePriority priority) {
        ItemMeta meta = item.getItemMeta();
        List<String> lore = meta.hasLore() ? meta.getLore() : new ArrayList<>();
        lore.add(line);
        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }

    public static ItemStack setLore(ItemStack item, int index, String line) {
        ItemMeta meta = item.getItemMeta();
        List<String> lore = meta.getLore();
        lore.set(index, line);
        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }

    /** The lore without the lines that registered priorities claim. */
    public static List<String> getNewLoreWithNoLorePriorities(List<String> lore) {
        List<String> left = new ArrayList<>(lore);
        for (LorePriority priority : priorities) {
            for (int index; (index = priority.getActiveIndex(left)) != -1; ) left.remove(index);
        }
        return left;
    }
}
