package net.crafti.common.modules.modules.harvesterhoe;

import java.util.List;

import net.crafti.common.events.MemberEvent;
import net.crafti.common.member.interfaces.Member;

import org.bukkit.block.Block;

/** Stand-in for the maker's harvester hoe module: a member harvests a batch of canes. */
public class HarvesterHoeEvent extends MemberEvent {

    private final List<Block> blockList;
    private final HarvesterHoe harvesterHoe;
    private int extraCanes;

    public HarvesterHoeEvent(Member member, List<Block> blockList, HarvesterHoe harvesterHoe) {
        super(member);
        this.blockList = blockList;
        this.harvesterHoe = harvesterHoe;
    }

    public List<Block> getBlockList() {
        return blockList;
    }

    public HarvesterHoe getHarvesterHoe() {
        return harvesterHoe;
    }

    public int getExtraCanes() {
        return extraCanes;
    }

    public void setExtraCanes(int extraCanes) {
        this.extraCanes = extraCanes;
    }
}
