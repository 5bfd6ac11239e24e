/*
 * Carries a head item to a member through the event system, so listeners can swap the item or
 * cancel the hand-over. The member is fixed at construction. The item and the cancelled flag are
 * the values the code firing the event reads back afterwards.
 */
package net.fenvolix.factions.events;

import net.fenvolix.factions.core.member.FactionsMember;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/**
 * A member is about to receive a victim's head. Listeners may replace the head or cancel it.
 */
public class MemberReceiveHeadEvent extends Event implements Cancellable {

    private final FactionsMember member;
    private ItemStack itemStack;
    /**
     * Starts false, so an event no listener touches goes ahead.
     */
    private boolean cancelled;

    public MemberReceiveHeadEvent(FactionsMember member, ItemStack itemStack) {
        this.member = member;
        this.itemStack = itemStack;
    }

    public FactionsMember getMember() {
        return member;
    }

    public ItemStack getItemStack() {
        return itemStack;
    }

    public void setItemStack(ItemStack itemStack) {
        this.itemStack = itemStack;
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
