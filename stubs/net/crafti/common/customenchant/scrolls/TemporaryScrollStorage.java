package net.crafti.common.customenchant.scrolls;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.crafti.common.utils.Util;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/** Stand-in for the maker's library: keeps the scrolls of items so that they can go on another. */
public class TemporaryScrollStorage {

    /** The lines that scrolls put on an item. */
    public static final List<String> SCROLL_LINES = Arrays.asList(Util.color("&f&lPROTECTED"), Util.color("&6&lHOLY PROTECTED"));

    private final Set<String> scrolls = new LinkedHashSet<>();

    public void addItem(ItemStack item) {
        if (!item.hasItemMeta() || !item.getItemMeta().hasLore()) return;
        for (String line : item.getItemMeta().getLore()) {
            if (SCROLL_LINES.contains(line)) scrolls.add(line);
        }
    }

    public void applyToItem(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        List<String> lore = meta.hasLore() ? meta.getLore() : new ArrayList<>();
        for (String scroll : scrolls) {
            if (!lore.contains(scroll)) lore.add(scroll);
        }
        meta.setLore(lore);
        item.setItemMeta(meta);
    }
}
