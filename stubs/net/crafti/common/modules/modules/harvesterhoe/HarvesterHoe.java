package net.crafti.common.modules.modules.harvesterhoe;

/** Stand-in for the maker's harvester hoe module: a hoe that may plant back what it cuts. */
public class HarvesterHoe {

    private final boolean replaceBack;

    public HarvesterHoe(boolean replaceBack) {
        this.replaceBack = replaceBack;
    }

    public boolean isReplaceBack() {
        return replaceBack;
    }
}
