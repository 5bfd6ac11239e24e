package net.crafti.common.utils.item;

import java.util.ArrayList;
import java.util.List;

import net.crafti.common.utils.Util;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/** Stand-in for the maker's library: builds an item with a coloured name and lore. */
public class ItemBuilder {

    private final ItemStack item;
    private final ItemMeta meta;

    public ItemBuilder(Material type, int amount, short data) {
        this.item = new ItemStack(type, amount, data);
        this.meta = item.getItemMeta();
    }

    public ItemBuilder setName(String name) {
        meta.setDisplayName(Util.color(name));
        return this;
    }

    public ItemBuilder setSkullOwner(String owner) {
        ((SkullMeta) meta).setOwner(owner);
        return this;
    }

    public ItemBuilder addLoreLines(String... lines) {
        List<String> lore = meta.hasLore() ? meta.getLore() : new ArrayList<>();
        for (String line : lines) lore.add(Util.color(line));
        meta.setLore(lore);
        return this;
    }

    public ItemStack toItemStack() {
        ItemStack built = item.clone();
        built.setItemMeta(meta);
        return built;
    }
}
