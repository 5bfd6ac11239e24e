package com.massivecraft.factions;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Stand-in for the Factions plug-in, written from its callers: a faction (normal, or the
 * wilderness, safezone or warzone), its allies, its players and the chunks it claims.
 */
public class Faction {

    public static final Faction WILDERNESS = new Faction("Wilderness");
    public static final Faction SAFEZONE = new Faction("SafeZone");
    public static final Faction WARZONE = new Faction("WarZone");
    private static final Map<UUID, Faction> factionOf = new HashMap<>();
    private static final Map<String, Faction> claims = new HashMap<>();
    private final String tag;
    private final Set<Faction> allies = new HashSet<>();

    public Faction(String tag) {
        this.tag = tag;
    }

    /** The player's faction, or null for a player in none. */
    public static Faction getFaction(Player player) {
        return factionOf.get(player.getUniqueId());
    }

    /** The faction that claims the location's chunk, else the wilderness. */
    public static Faction getFactionAt(Location location) {
        return claims.getOrDefault(chunk(location), WILDERNESS);
    }

    private static String chunk(Location location) {
        return location.getWorld().getName() + ":" + (location.getBlockX() >> 4) + ":" + (location.getBlockZ() >> 4);
    }

    public void addPlayer(Player player) {
        factionOf.put(player.getUniqueId(), this);
    }

    public void claim(Location location) {
        claims.put(chunk(location), this);
    }

    public void setAlly(Faction other) {
        allies.add(other);
        other.allies.add(this);
    }

    public boolean isAlly(Faction other) {
        return allies.contains(other);
    }

    public String getTag() {
        return tag;
    }

    public boolean isWilderness() {
        return this == WILDERNESS;
    }

    public boolean isSafeZone() {
        return this == SAFEZONE;
    }

    public boolean isWarZone() {
        return this == WARZONE;
    }

    public boolean isNormal() {
        return !isWilderness() && !isSafeZone() && !isWarZone();
    }
}
