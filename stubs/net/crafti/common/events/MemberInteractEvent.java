package net.crafti.common.events;

import net.crafti.common.member.interfaces.Member;

import org.bukkit.block.Block;
import org.bukkit.event.block.Action;

/** Stand-in for the maker's library: a member clicks, maybe on a block. */
public class MemberInteractEvent extends MemberEvent {

    private final Action action;
    private final Block clickedBlock;

    public MemberInteractEvent(Member member, Action action, Block clickedBlock) {
        super(member);
        this.action = action;
        this.clickedBlock = clickedBlock;
    }

    public Action getAction() {
        return action;
    }

    public Block getClickedBlock() {
        return clickedBlock;
    }
}
