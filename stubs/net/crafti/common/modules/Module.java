package net.crafti.common.modules;

/** Stand-in for the maker's library: a module that the server can switch off. */
public abstract class Module {

    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
