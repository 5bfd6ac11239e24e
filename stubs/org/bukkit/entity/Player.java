package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** Stand-in for Bukkit 1.8's Player: only what the plug-in and its libraries call. */
public interface Player extends LivingEntity, CommandSender {

    PlayerInventory getInventory();

    ItemStack getItemInHand();

    void setItemInHand(ItemStack item);

    GameMode getGameMode();

    boolean isBlocking();

    int getFoodLevel();

    void setFoodLevel(int foodLevel);

    boolean isOnline();

    /**
     * Returns nothing in this stub, unlike Bukkit, where it returns the InventoryView that opens.
     */
    void openInventory(Inventory inventory);

    void closeInventory();

    void playSound(Location location, Sound sound, float volume, float pitch);

    int getLevel();

    void setLevel(int level);

    float getExp();

    void setExp(float exp);
}
