package org.bukkit.command;

/** Stand-in for Bukkit 1.8's Command. */
public abstract class Command {

    public abstract boolean execute(CommandSender sender, String label, String[] args);
}
