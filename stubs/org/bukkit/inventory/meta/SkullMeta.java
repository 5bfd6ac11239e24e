package org.bukkit.inventory.meta;

/** Stand-in for Bukkit 1.8's SkullMeta: a skull's meta also keeps its owner. */
public class SkullMeta extends ItemMeta {

    private String owner;

    public String getOwner() {
        return owner;
    }

    public boolean setOwner(String owner) {
        this.owner = owner;
        return true;
    }

    @Override
    public boolean isEmpty() {
        return super.isEmpty() && owner == null;
    }
}
