package net.crafti.common.utils.item;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.crafti.common.utils.Util;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/** Stand-in for the maker's library: item shortcuts. */
public final class Item {

    private static final List<Material> AXES = Arrays.asList(Material.WOOD_AXE, Material.STONE_AXE, Material.IRON_AXE,
            Material.GOLD_AXE, Material.DIAMOND_AXE);

    private Item() {
    }

    public static List<Material> isAxe() {
        return AXES;
    }

    public static ItemStack getItem(Material type) {
        return new ItemStack(type);
    }

    public static ItemStack getItem(Material type, String name, List<String> lore) {
        return getItem(type, (short) 0, name, lore);
    }

    /** One item with that data, a coloured name and coloured lore. */
    public static ItemStack getItem(Material type, short data, String name, List<String> lore) {
        ItemStack item = new ItemStack(type, 1, data);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(Util.color(name));
        List<String> lines = new ArrayList<>();
        for (String line : lore) lines.add(Util.color(line));
        meta.setLore(lines);
        item.setItemMeta(meta);
        return item;
    }
}
