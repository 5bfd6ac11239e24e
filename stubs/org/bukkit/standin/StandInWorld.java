package org.bukkit.standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;

/**
 * Part of the stand-in server: a world of blocks that keeps the items dropped in it, the exp
 * dropped and where lightning struck.
 */
public class StandInWorld implements World {

    private final String name;
    private final Map<String, StandInBlock> blocks = new HashMap<>();
    private final List<ItemStack> droppedItems = new ArrayList<>();
    private final List<Location> lightningStrikes = new ArrayList<>();
    private int droppedExp;

    StandInWorld(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public StandInBlock getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(x + "," + y + "," + z, key -> new StandInBlock(new Location(this, x, y, z)));
    }

    @Override
    public void dropItemNaturally(Location location, ItemStack item) {
        // The location is ignored and no item entity spawns, unlike Bukkit; the stack is only
        // recorded.
        droppedItems.add(item);
    }

    @Override
    public void strikeLightning(Location location) {
        // Only recorded; nothing is struck or burned.
        lightningStrikes.add(location);
    }

    void addExp(int exp) {
        droppedExp += exp;
    }

    public List<ItemStack> getDroppedItems() {
        return droppedItems;
    }

    public List<Location> getLightningStrikes() {
        return lightningStrikes;
    }

    public int getDroppedExp() {
        return droppedExp;
    }
}
