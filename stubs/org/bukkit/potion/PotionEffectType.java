package org.bukkit.potion;

/** Stand-in for Bukkit 1.8's PotionEffectType: the effects the plug-in uses. */
public enum PotionEffectType {
    SPEED, SLOW, FAST_DIGGING, SLOW_DIGGING, INCREASE_DAMAGE, REGENERATION, DAMAGE_RESISTANCE, FIRE_RESISTANCE,
    BLINDNESS, CONFUSION, HUNGER, WEAKNESS, POISON, WITHER, ABSORPTION
}
