package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

/** Stand-in for Bukkit 1.8's EntityDamageByEntityEvent: a hit by another entity. */
public class EntityDamageByEntityEvent extends EntityDamageEvent {

    private final Entity damager;

    public EntityDamageByEntityEvent(Entity damager, Entity damagee, double damage) {
        super(damagee, damage);
        this.damager = damager;
    }

    public Entity getDamager() {
        return damager;
    }
}
