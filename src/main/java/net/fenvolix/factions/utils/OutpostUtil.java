package net.fenvolix.factions.utils;

import com.massivecraft.factions.Faction;

import net.fenvolix.outpost.outposts.Outpost;
import net.fenvolix.outpost.outposts.rewards.RewardType;

import org.bukkit.entity.Player;

public final class OutpostUtil {

    private OutpostUtil() {
    }

    /**
     * The value of that reward, multiplied over the outposts that the player's faction holds and that
     * give it; 0 when it holds none.
     */
    public static double getRewardValue(Player player, RewardType type) {
        Faction faction = Faction.getFaction(player);
        double value = 0;
        for (Outpost outpost : Outpost.getOutposts()) {
            double reward = outpost.getReward(type);
            if (faction != null && faction == outpost.getHolder() && reward > 0) value = value > 0 ? value * reward : reward;
        }
        return value;
    }
}
