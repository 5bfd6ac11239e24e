/*
 * Binds a command declared in plugin.yml to a subclass and narrows every sender to a player's
 * FactionsMember before the subclass sees it. The constructor registers the executor, so a
 * subclass is live once it is built, and onCommand hands the label and arguments on to
 * onPlayerCommand.
 */
package net.fenvolix.factions.core;

import net.crafti.common.member.Members;
import net.fenvolix.factions.core.member.FactionsMember;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * A command of plugin.yml, taken on by its constructor. A player's "/name args" reaches
 * onPlayerCommand with the player's member.
 */
public abstract class ServerCommand implements CommandExecutor {

    protected ServerCommand(String name) {
        // The name must be declared in plugin.yml for this lookup to find a command.
        Bukkit.getPluginCommand(name).setExecutor(this);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Console senders and players without a member both end up null and get the refusal.
        FactionsMember member = sender instanceof Player ? Members.getMember((Player) sender, FactionsMember.class) : null;
        if (member == null) {
            sender.sendMessage("Only players can use /" + label + ".");
            // Returning true in both branches keeps Bukkit from printing the command's usage text.
            return true;
        }
        onPlayerCommand(member, label, args);
        return true;
    }

    public abstract void onPlayerCommand(FactionsMember member, String label, String[] args);
}
