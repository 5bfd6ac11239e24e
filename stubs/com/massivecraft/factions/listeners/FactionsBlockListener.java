package com.massivecraft.factions.listeners;

import com.massivecraft.factions.Faction;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/** Stand-in for the Factions plug-in's build check, written from its callers. */
public final class FactionsBlockListener {

    private FactionsBlockListener() {
    }

    /** The wilderness and the player's own land yes, another faction's claimed land no. */
    public static boolean playerCanBuildDestroyBlock(Player player, Location location, String action, boolean justCheck) {
        Faction land = Faction.getFactionAt(location);
        if (land.isWilderness() || land == Faction.getFaction(player)) return true;
        if (!justCheck) player.sendMessage("You can't " + action + " in the territory of " + land.getTag() + ".");
        return false;
    }
}
