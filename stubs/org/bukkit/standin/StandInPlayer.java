package org.bukkit.standin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * Part of the stand-in server: a player. Besides a mob's state it keeps food, game mode, blocking,
 * level and exp, the inventory it has open, and the messages it is sent.
 */
public class StandInPlayer extends StandInEntity implements Player {

    private final List<String> messages = new ArrayList<>();
    private GameMode gameMode = GameMode.SURVIVAL;
    private boolean blocking;
    private int foodLevel = 20;
    private int level;
    private float exp;
    private Inventory openInventory;

    public StandInPlayer(String name, Location location) {
        super(name, location);
    }

    /** A click on a raw slot of the open view: the open inventory's slots first, then the player's. */
    public void click(int rawSlot) {
        // Only the event is fired; unlike a real click, no item moves afterwards, even when the
        // event is left uncancelled.
        Bukkit.getPluginManager().callEvent(new InventoryClickEvent(openInventory, getInventory(), rawSlot));
    }

    public List<String> getMessages() {
        return messages;
    }

    public Inventory getOpenInventory() {
        return openInventory;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
    }

    @Override
    public PlayerInventory getInventory() {
        return getEquipment();
    }

    @Override
    public ItemStack getItemInHand() {
        return getInventory().getItemInHand();
    }

    @Override
    public void setItemInHand(ItemStack item) {
        getInventory().setItemInHand(item);
    }

    @Override
    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    @Override
    public boolean isBlocking() {
        return blocking;
    }

    public void setBlocking(boolean blocking) {
        this.blocking = blocking;
    }

    @Override
    public int getFoodLevel() {
        return foodLevel;
    }

    @Override
    public void setFoodLevel(int foodLevel) {
        this.foodLevel = foodLevel;
    }

    @Override
    public boolean isOnline() {
        // Fixed at true, whereas Bukkit reports false once the player has left.
        return true;
    }

    @Override
    public void openInventory(Inventory inventory) {
        closeInventory();
        openInventory = inventory;
    }

    @Override
    public void closeInventory() {
        Inventory closed = openInventory;
        openInventory = null;
        if (closed != null) Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(closed));
    }

    /** Sounds are heard by clients, and the stand-in server has none. */
    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public float getExp() {
        return exp;
    }

    @Override
    public void setExp(float exp) {
        this.exp = exp;
    }
}
