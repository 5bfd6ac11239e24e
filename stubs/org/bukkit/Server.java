package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Stand-in for Bukkit 1.8's Server: only what the plug-in and its libraries call.
 */
public interface Server {

    PluginManager getPluginManager();

    BukkitScheduler getScheduler();

    Player getPlayer(UUID uuid);

    Collection<? extends Player> getOnlinePlayers();

    PluginCommand getPluginCommand(String name);

    boolean dispatchCommand(CommandSender sender, String commandLine);
}
