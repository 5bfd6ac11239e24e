package net.crafti.common.modules.modules.customcrops.events;

import net.crafti.common.events.MemberEvent;
import net.crafti.common.member.interfaces.Member;
import net.crafti.common.modules.modules.customcrops.crop.loot.CropLoot;

/** Stand-in for the maker's custom crops module: a member is about to get a crop's loot. */
public class PreCropLootEvent extends MemberEvent {

    private final CropLoot cropLoot;
    private int extraLootAmount;

    public PreCropLootEvent(Member member, CropLoot cropLoot) {
        super(member);
        this.cropLoot = cropLoot;
    }

    public CropLoot getCropLoot() {
        return cropLoot;
    }

    public int getExtraLootAmount() {
        return extraLootAmount;
    }

    public void setExtraLootAmount(int extraLootAmount) {
        this.extraLootAmount = extraLootAmount;
    }
}
