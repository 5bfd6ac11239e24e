package org.bukkit.standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Part of the stand-in server: a mob (and the base of its players). It keeps health, potion effects,
 * the armor it wears, fire, its location and who killed it.
 */
public class StandInEntity implements LivingEntity {

    private final UUID uniqueId = UUID.randomUUID();
    private final String name;
    private final PlayerInventory equipment;
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private Location location;
    private double health = 20, maxHealth = 20;
    private boolean dead;
    private int fireTicks;
    private Player killer;

    public StandInEntity(String name, Location location) {
        this.name = name;
        this.location = location;
        this.equipment = new PlayerInventory(name);
    }

    void die(Player killer) {
        this.dead = true;
        this.killer = killer;
    }

    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public boolean isDead() {
        return dead;
    }

    @Override
    public boolean isValid() {
        return !dead;
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public Location getLocation() {
        return location;
    }

    public void teleport(Location location) {
        this.location = location;
    }

    @Override
    public double getHealth() {
        return health;
    }

    @Override
    public void setHealth(double health) {
        // Bukkit throws for health below zero or above the maximum; this stub lowers values above
        // the maximum to it and keeps negative ones.
        this.health = Math.min(health, maxHealth);
    }

    @Override
    public double getMaxHealth() {
        return maxHealth;
    }

    @Override
    public void setMaxHealth(double maxHealth) {
        this.maxHealth = maxHealth;
        this.health = Math.min(health, maxHealth);
    }

    @Override
    public void damage(double amount, Entity source) {
        // Unlike Bukkit, no damage event fires and armor does not reduce the amount; health falls
        // by it straight.
        setHealth(Math.max(0, health - amount));
        if (health <= 0) die(source instanceof Player ? (Player) source : null);
    }

    @Override
    public boolean addPotionEffect(PotionEffect effect) {
        return addPotionEffect(effect, false);
    }

    /** Without force, an effect of a type already active is refused. */
    @Override
    public boolean addPotionEffect(PotionEffect effect, boolean force) {
        if (!force && effects.containsKey(effect.getType())) return false;
        effects.put(effect.getType(), effect);
        return true;
    }

    @Override
    public boolean hasPotionEffect(PotionEffectType type) {
        return effects.containsKey(type);
    }

    @Override
    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    @Override
    public Collection<PotionEffect> getActivePotionEffects() {
        return new ArrayList<>(effects.values());
    }

    @Override
    public PlayerInventory getEquipment() {
        return equipment;
    }

    @Override
    public Player getKiller() {
        return killer;
    }

    @Override
    public int getFireTicks() {
        return fireTicks;
    }

    @Override
    public void setFireTicks(int ticks) {
        this.fireTicks = ticks;
    }
}
