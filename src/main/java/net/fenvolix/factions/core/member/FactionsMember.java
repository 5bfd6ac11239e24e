package net.fenvolix.factions.core.member;

import com.massivecraft.factions.Faction;

import net.crafti.common.member.BaseMember;

import org.bukkit.entity.Player;

/**
 * A player's member on the factions server: the maker's member base, plus the player's faction and
 * mob-coin balance.
 */
public class FactionsMember extends BaseMember {

    private int mobCoins;

    public FactionsMember(Player player) {
        super(player);
    }

    /** The player's faction, or null for a player in none. */
    public Faction getFaction() {
        return Faction.getFaction(getPlayer());
    }

    public int getMobCoins() {
        return mobCoins;
    }

    public void addMobCoins(int amount, boolean silent, boolean notify) {
        mobCoins += amount;
        if (!silent && notify) msg("&a+" + amount + " Mob Coin" + (amount == 1 ? "" : "s"));
    }
}
