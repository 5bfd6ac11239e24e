package net.fenvolix.outpost.outposts;

import com.massivecraft.factions.Faction;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.fenvolix.outpost.outposts.rewards.RewardType;

/** Stand-in for the maker's outposts plug-in: an outpost, the faction holding it and its rewards. */
public class Outpost {

    private static final List<Outpost> outposts = new ArrayList<>();
    private final Map<RewardType, Double> rewards = new EnumMap<>(RewardType.class);
    private Faction holder;

    public static Outpost create() {
        Outpost outpost = new Outpost();
        outposts.add(outpost);
        return outpost;
    }

    public static List<Outpost> getOutposts() {
        return outposts;
    }

    public Faction getHolder() {
        return holder;
    }

    public void setHolder(Faction holder) {
        this.holder = holder;
    }

    public double getReward(RewardType type) {
        return rewards.getOrDefault(type, 0D);
    }

    public void setReward(RewardType type, double value) {
        rewards.put(type, value);
    }
}
