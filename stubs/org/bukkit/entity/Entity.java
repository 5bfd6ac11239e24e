package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

/** Stand-in for Bukkit 1.8's Entity: only what the plug-in calls. */
public interface Entity {

    UUID getUniqueId();

    boolean isDead();

    boolean isValid();

    World getWorld();

    Location getLocation();
}
