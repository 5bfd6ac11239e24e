package net.crafti.common.events;

import net.crafti.common.member.interfaces.Member;

import org.bukkit.inventory.ItemStack;

/** Stand-in for the maker's library: an armor slot changed; fired after the change. */
public class ArmorEquipEvent extends MemberEvent {

    private final ItemStack oldPiece;
    private final ItemStack newPiece;

    public ArmorEquipEvent(Member member, ItemStack oldPiece, ItemStack newPiece) {
        super(member);
        this.oldPiece = oldPiece;
        this.newPiece = newPiece;
    }

    public ItemStack getOldPiece() {
        return oldPiece;
    }

    public ItemStack getNewPiece() {
        return newPiece;
    }
}
