package net.crafti.common.member;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.experimental.Delegate;
import net.crafti.common.member.interfaces.Member;
import net.crafti.common.specials.bonus.Bonus;
import net.crafti.common.utils.Util;
import net.crafti.common.utils.menu.CraftiMenu;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Stand-in for the maker's member base, written from its callers: a member is its player (every
 * player call goes to it) plus messages, items, cooldown keys, potion helpers, bonuses, the pearl
 * timer, nearby members, menus and sounds.
 */
public class BaseMember implements Member {

    @Delegate(types = Player.class)
    private final Player player;
    private final Map<Object, Long> lastTicked = new HashMap<>();
    private final MemberTimer enderpearlTimer = new MemberTimer();

    public BaseMember(Player player) {
        this.player = player;
    }

    @Override
    public Player getPlayer() {
        return player;
    }

    @Override
    public void msg(String message) {
        player.sendMessage(Util.color(message));
    }

    /** Into the inventory, or on the ground where it is full. */
    @Override
    public void giveItem(ItemStack item) {
        for (ItemStack left : getInventory().addItem(item).values()) getWorld().dropItemNaturally(getLocation(), left);
    }

    public void setLastTicked(Object key, long until) {
        lastTicked.put(key, until);
    }

    public long getLastTickedNew(Object key) {
        return lastTicked.getOrDefault(key, 0L);
    }

    public long getLastTickedTimeLeft(Object key) {
        return getLastTickedNew(key) - System.currentTimeMillis();
    }

    public boolean isAvailableByLastTicked(Object key) {
        return getLastTickedTimeLeft(key) <= 0;
    }

    /** The stand-in has no old item forms to upkeep. */
    public boolean needsItemHandle(ItemStack item) {
        return false;
    }

    public ItemStack handleItemStack(ItemStack item) {
        return item;
    }

    public void handleInventory() {
    }

    /** The amplifier of the active effect of that type, or -1. */
    public int getPotionEffectLevel(PotionEffectType type) {
        PotionEffect effect = getEffect(type);
        return effect == null ? -1 : effect.getAmplifier();
    }

    /** The ticks left of the active effect of that type, or 0. */
    public int getPotionEffectTime(PotionEffectType type) {
        PotionEffect effect = getEffect(type);
        return effect == null ? 0 : effect.getDuration();
    }

    private PotionEffect getEffect(PotionEffectType type) {
        for (PotionEffect effect : getActivePotionEffects()) {
            if (effect.getType() == type) return effect;
        }
        return null;
    }

    public boolean isBonusActive(Class<? extends Bonus> type) {
        return !getActiveBonuses(type).isEmpty();
    }

    public <T extends Bonus> List<T> getActiveBonuses(Class<T> type) {
        List<T> active = new ArrayList<>();
        for (Bonus bonus : Bonus.getRegistered()) {
            if (type.isInstance(bonus) && bonus.shouldBeActive(this)) active.add(type.cast(bonus));
        }
        return active;
    }

    public MemberTimer getEnderpearlTimer() {
        return enderpearlTimer;
    }

    public List<Member> getNearbyMembers(double x, double y, double z) {
        return getNearbyMembers(x, y, z, Member.class);
    }

    /** The members of that type within the box around this member, this member included. */
    public <T extends Member> List<T> getNearbyMembers(double x, double y, double z, Class<T> type) {
        List<T> nearby = new ArrayList<>();
        Location here = getLocation();
        for (Player other : Bukkit.getOnlinePlayers()) {
            Location there = other.getLocation();
            if (there.getWorld() != here.getWorld() || Math.abs(there.getX() - here.getX()) > x
                    || Math.abs(there.getY() - here.getY()) > y || Math.abs(there.getZ() - here.getZ()) > z) continue;
            T member = Members.getMember(other, type);
            if (member != null) nearby.add(member);
        }
        return nearby;
    }

    public void openInventory(CraftiMenu<?> menu) {
        menu.open(player);
    }

    public void playSound(Sound sound, float volume, float pitch) {
        player.playSound(getLocation(), sound, volume, pitch);
    }
}
