package net.crafti.common.modules.modules.enderpearlcooldown;

import net.crafti.common.modules.Module;

/** Stand-in for the maker's pearl cooldown module: a 15-second cooldown. */
public class EnderpearlModule extends Module {

    private final EnderpearlListener listener = new EnderpearlListener();

    public EnderpearlListener getListener() {
        return listener;
    }

    /** In seconds. */
    public int getCooldown() {
        return 15;
    }
}
