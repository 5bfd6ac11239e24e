package net.fenvolix.factions.ce.utils;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;

/**
 * What an enchant can go on. Each type takes the 1.8 materials whose names end in its suffixes, so
 * WEAPON takes every sword and axe, and ALL every item that the other types take.
 */
public enum CEType {

    WEAPON("Weapon", "_SWORD", "_AXE"),
    SWORD("Sword", "_SWORD"),
    AXE("Axe", "_AXE"),
    BOW("Bow", "BOW"),
    ARMOR("Armor", "_HELMET", "_CHESTPLATE", "_LEGGINGS", "_BOOTS"),
    HELMET("Helmet", "_HELMET"),
    CHESTPLATE("Chestplate", "_CHESTPLATE"),
    LEGGINGS("Leggings", "_LEGGINGS"),
    BOOTS("Boots", "_BOOTS"),
    PICKAXE("Pickaxe", "_PICKAXE"),
    TOOL("Tool", "_PICKAXE", "_SPADE", "_AXE"),
    HOE("Hoe", "_HOE"),
    ALL("All", "_SWORD", "_AXE", "BOW", "_HELMET", "_CHESTPLATE", "_LEGGINGS", "_BOOTS", "_PICKAXE", "_SPADE", "_HOE");

    private final String name;
    private final List<Material> items = new ArrayList<>();

    CEType(String name, String... suffixes) {
        this.name = name;
        for (Material material : Material.values()) {
            for (String suffix : suffixes) {
                if (material.name().endsWith(suffix)) items.add(material);
            }
        }
    }

    public String getName() {
        return name;
    }

    public List<Material> getItems() {
        return items;
    }
}
