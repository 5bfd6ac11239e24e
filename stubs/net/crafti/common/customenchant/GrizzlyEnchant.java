package net.crafti.common.customenchant;

import net.crafti.common.member.interfaces.Member;

/** Stand-in for the maker's library: an enchant that procs. */
public interface GrizzlyEnchant {

    String getName();

    /** The proc: true only when chance is; the member, when there is one, is told it fired. */
    default boolean activate(Member member, boolean chance) {
        if (chance && member != null) member.msg("&e&l** " + getName() + " &e&l**");
        return chance;
    }

    default boolean activate(Member member) {
        return activate(member, true);
    }
}
