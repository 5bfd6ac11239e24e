package net.crafti.common.events.customenchants;

import net.crafti.common.events.MemberEvent;
import net.crafti.common.member.interfaces.Member;

import org.bukkit.block.Block;

/** Stand-in for the maker's library: Obsidian Destroyer is about to break a block. */
public class MemberObsidianDestroyerEvent extends MemberEvent {

    public MemberObsidianDestroyerEvent(Member member, Block block) {
        super(member);
    }
}
