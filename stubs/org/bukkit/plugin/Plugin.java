package org.bukkit.plugin;

import java.io.File;

/** Stand-in for Bukkit 1.8's Plugin. */
public interface Plugin {

    String getName();

    File getDataFolder();

    void onEnable();
}
