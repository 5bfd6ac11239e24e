package org.bukkit.command;

/** Stand-in for Bukkit 1.8's CommandSender. */
public interface CommandSender {

    void sendMessage(String message);

    String getName();
}
