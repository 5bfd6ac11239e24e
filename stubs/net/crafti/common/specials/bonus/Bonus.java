package net.crafti.common.specials.bonus;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.crafti.common.member.interfaces.Member;

/** Stand-in for the maker's library: a bonus with its boosts, active for a member when it should be. */
public abstract class Bonus {

    private static final List<Bonus> registered = new ArrayList<>();
    private final Map<BonusBoostType, BonusBoost> boosts = new EnumMap<>(BonusBoostType.class);

    public static void register(Bonus bonus) {
        registered.add(bonus);
    }

    public static List<Bonus> getRegistered() {
        return registered;
    }

    public Bonus addBoost(BonusBoost boost) {
        boosts.put(boost.getType(), boost);
        return this;
    }

    public BonusBoost getBoost(BonusBoostType type) {
        return boosts.get(type);
    }

    public abstract boolean shouldBeActive(Member member);
}
