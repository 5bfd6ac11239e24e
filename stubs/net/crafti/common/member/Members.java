package net.crafti.common.member;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import net.crafti.common.member.interfaces.Member;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

/**
 * Stand-in for the maker's library: each player's member, made once by the factory that the
 * plug-in sets. Other entities have none.
 */
public final class Members {

    private static final Map<UUID, Member> members = new HashMap<>();
    private static Function<Player, ? extends Member> factory = BaseMember::new;

    private Members() {
    }

    /** Members made so far are dropped, so that each is made again by the new factory. */
    public static void setFactory(Function<Player, ? extends Member> factory) {
        Members.factory = factory;
        members.clear();
    }

    public static Member getMember(Entity entity) {
        if (entity instanceof Member) return (Member) entity;
        if (!(entity instanceof Player)) return null;
        return members.computeIfAbsent(entity.getUniqueId(), id -> factory.apply((Player) entity));
    }

    public static <T extends Member> T getMember(Entity entity, Class<T> type) {
        Member member = getMember(entity);
        return type.isInstance(member) ? type.cast(member) : null;
    }
}
