package net.crafti.factions.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/** Stand-in for the maker's factions library: a player's custom enchants are about to proc. */
public class CustomEnchantProcEvent extends Event implements Cancellable {

    private final Player player;
    private boolean cancelled;

    public CustomEnchantProcEvent(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }
}
