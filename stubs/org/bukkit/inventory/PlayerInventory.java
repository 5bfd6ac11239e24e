package org.bukkit.inventory;

/**
 * Stand-in for Bukkit 1.8's PlayerInventory: 36 slots, the first of them held, and four armor
 * slots. Mobs of the stand-in server wear their armor in one too.
 */
public class PlayerInventory extends Inventory implements EntityEquipment {

    private final ItemStack[] armor = new ItemStack[4];

    public PlayerInventory(String name) {
        super(name, 36);
    }

    @Override
    public ItemStack[] getArmorContents() {
        return armor.clone();
    }

    public ItemStack getItemInHand() {
        return getItem(0);
    }

    public void setItemInHand(ItemStack item) {
        setItem(0, item);
    }

    public ItemStack getBoots() {
        return armor[0];
    }

    public ItemStack getLeggings() {
        return armor[1];
    }

    public ItemStack getChestplate() {
        return armor[2];
    }

    public ItemStack getHelmet() {
        return armor[3];
    }

    public void setBoots(ItemStack item) {
        armor[0] = item;
    }

    public void setLeggings(ItemStack item) {
        armor[1] = item;
    }

    public void setChestplate(ItemStack item) {
        armor[2] = item;
    }

    public void setHelmet(ItemStack item) {
        armor[3] = item;
    }
}
