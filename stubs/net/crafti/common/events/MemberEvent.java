package net.crafti.common.events;

import net.crafti.common.member.interfaces.Member;

import org.bukkit.Bukkit;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/** Stand-in for the maker's library: a cancellable event about a member. */
public abstract class MemberEvent extends Event implements Cancellable {

    private final Member member;
    private boolean cancelled;

    protected MemberEvent(Member member) {
        this.member = member;
    }

    public Member getMember() {
        return member;
    }

    /** Fires it and tells whether it went through. */
    public boolean callEvent() {
        Bukkit.getPluginManager().callEvent(this);
        return !cancelled;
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
