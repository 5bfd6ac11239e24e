package net.crafti.common.events;

import net.crafti.common.member.interfaces.Member;

/** Stand-in for the maker's library: a member's pearl is about to go on cooldown. */
public class MemberEnderpearlCooldownEvent extends MemberEvent {

    public MemberEnderpearlCooldownEvent(Member member) {
        super(member);
    }
}
