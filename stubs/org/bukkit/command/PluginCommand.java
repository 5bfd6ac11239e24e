package org.bukkit.command;

/**
 * Stand-in for Bukkit 1.8's PluginCommand: a command declared in a plugin.yml, run by its executor.
 */
public class PluginCommand extends Command {

    private CommandExecutor executor;

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        return executor != null && executor.onCommand(sender, this, label, args);
    }
}
