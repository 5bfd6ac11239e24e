package net.crafti.common.modules.modules.bosses.events.custom;

import net.crafti.common.modules.modules.bosses.Boss;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/** Stand-in for the maker's bosses module: a player hits a boss; the damage may still change. */
public class BossTakeDamageEvent extends Event {

    private final Boss boss;
    private final Player damager;
    private double damage;

    public BossTakeDamageEvent(Boss boss, Player damager, double damage) {
        this.boss = boss;
        this.damager = damager;
        this.damage = damage;
    }

    public Boss getBoss() {
        return boss;
    }

    public Player getDamager() {
        return damager;
    }

    public double getDamage() {
        return damage;
    }

    public void setDamage(double damage) {
        this.damage = damage;
    }
}
