package net.fenvolix.factions.events;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/**
 * Telepathy is about to remove a block and give its items. Cancelling keeps the block; the result
 * DO_NOT_GIVE_BLOCKS removes it but gives nothing.
 */
public class TelepathyBlockBreakEvent extends Event implements Cancellable {

    public enum Result {
        DO_NOT_GIVE_BLOCKS
    }

    private final Player player;
    private final Block block;
    private Result result;
    private boolean cancelled;

    public TelepathyBlockBreakEvent(Player player, Block block) {
        this.player = player;
        this.block = block;
    }

    public Player getPlayer() {
        return player;
    }

    public Block getBlock() {
        return block;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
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
