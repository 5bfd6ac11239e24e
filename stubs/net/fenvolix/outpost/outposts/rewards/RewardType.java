package net.fenvolix.outpost.outposts.rewards;

/** Stand-in for the maker's outposts plug-in: the rewards an outpost gives (the spelling is theirs). */
public enum RewardType {
    MAGICICIAN_COST
}
