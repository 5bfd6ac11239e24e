package org.bukkit.standin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

/**
 * Part of the stand-in server: a block with its type, data and the drops it keeps, handed out as
 * a new list on each call as the host does. Setting the type gives it that type's 1.8 drop: the
 * block itself, the item an ore or crop drops, or nothing for air, spawners, glass and ice.
 */
public class StandInBlock implements Block {

    private final Location location;
    private final List<ItemStack> drops = new ArrayList<>();
    private Material type = Material.AIR;
    private byte data;

    StandInBlock(Location location) {
        this.location = location;
    }

    @Override
    public Material getType() {
        return type;
    }

    @Override
    public void setType(Material type) {
        this.type = type;
        drops.clear();
        switch (type) {
            case AIR: case MOB_SPAWNER: case GLASS: case THIN_GLASS: case STAINED_GLASS: case STAINED_GLASS_PANE: case ICE: case PACKED_ICE:
                return;
            case STONE: drops.add(new ItemStack(Material.COBBLESTONE)); return;
            case GRASS: case MYCEL: drops.add(new ItemStack(Material.DIRT)); return;
            case COAL_ORE: drops.add(new ItemStack(Material.COAL)); return;
            case DIAMOND_ORE: drops.add(new ItemStack(Material.DIAMOND)); return;
            case EMERALD_ORE: drops.add(new ItemStack(Material.EMERALD)); return;
            case REDSTONE_ORE: case GLOWING_REDSTONE_ORE: drops.add(new ItemStack(Material.REDSTONE, 4)); return;
            case QUARTZ_ORE: drops.add(new ItemStack(Material.QUARTZ)); return;
            case LAPIS_ORE: drops.add(new ItemStack(Material.INK_SACK, 4, (short) 4)); return;
            case NETHER_WARTS: drops.add(new ItemStack(Material.NETHER_STALK)); return;
            case SUGAR_CANE_BLOCK: drops.add(new ItemStack(Material.SUGAR_CANE)); return;
            case MELON_BLOCK: drops.add(new ItemStack(Material.MELON, 5)); return;
            default: drops.add(new ItemStack(type));
        }
    }

    /** The exp that breaking it drops in 1.8 (a spawner's is 15 to 43; this takes the middle). */
    int getExp() {
        switch (type) {
            case MOB_SPAWNER: return 29;
            case DIAMOND_ORE: case EMERALD_ORE: return 5;
            case LAPIS_ORE: case QUARTZ_ORE: return 3;
            case REDSTONE_ORE: case GLOWING_REDSTONE_ORE: return 2;
            case COAL_ORE: return 1;
            default: return 0;
        }
    }

    @Override
    public byte getData() {
        return data;
    }

    public void setData(byte data) {
        this.data = data;
    }

    @Override
    public List<ItemStack> getDrops() {
        return new ArrayList<>(drops);
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public Location getLocation() {
        return location;
    }
}
