package net.crafti.common.utils.plugin;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

/**
 * Stand-in for the maker's WorldGuard bridge: PvP and breaking are allowed except in the worlds
 * where the server denies them.
 */
public final class WGAPI {

    private static final Set<World> noPvp = new HashSet<>();
    private static final Set<World> noBreak = new HashSet<>();

    private WGAPI() {
    }

    public static void denyPVP(World world) {
        noPvp.add(world);
    }

    public static void denyBreak(World world) {
        noBreak.add(world);
    }

    public static boolean allowsPVP(Entity entity) {
        return !noPvp.contains(entity.getWorld());
    }

    public static boolean allowsBreak(Player player) {
        return !noBreak.contains(player.getWorld());
    }
}
