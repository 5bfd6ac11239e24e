/*
 * Applies armor custom enchantments to players. Equip and unequip calls start or stop potion
 * effects and max-health changes, and they record each player in per-enchantment sets. A repeating
 * task started in the constructor re-reads worn armor to restore missing effects or drop players
 * who no longer wear the enchantment. Bukkit event handlers trigger the combat, ender pearl,
 * durability and kill enchantments. The sets and the maxHP map are static and shared by the static
 * methods, the task and the handlers, so the constructor must run before anything touches the
 * sets. Before most effects apply, a cancellable CustomEnchantProcEvent is fired so other
 * listeners can stop them.
 */
package net.fenvolix.factions.ce.listeners;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.massivecraft.factions.Faction;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import lombok.Getter;
import lombok.Setter;
import net.crafti.common.Core;
import net.crafti.common.events.MemberEnderpearlCooldownEvent;
import net.crafti.common.member.Members;
import net.crafti.common.utils.Chance;
import net.crafti.common.utils.logging.Logger;
import net.crafti.common.utils.plugin.WGAPI;
import net.crafti.factions.events.CustomEnchantProcEvent;
import net.fenvolix.factions.ce.CE;
import net.fenvolix.factions.ce.CustomEnchantments;
import net.fenvolix.factions.core.member.FactionsMember;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerItemDamageEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Armor implements Listener {

    /**
     * Max health per player UUID, rebuilt as 20 plus the summed OVERLOAD levels of worn armor; for
     * example, pieces at levels 2 and 3 give 25.
     */
    private static final Map<UUID, Double> maxHP = new HashMap<>();

    /**
     * UUIDs of players tracked for each lasting enchantment; the timer task visits only players in
     * at least one set. The sets are null until the constructor assigns them, and copy-on-write
     * sets let the task read them while handlers add or remove entries.
     */
    @Getter @Setter
    private static Set<UUID> activeClarityPlayers, activeBurnShieldPlayers, activeQuickdrawPlayers, activeImplantsPlayers, activeDrunkPlayers, activeOverloadPlayers;

    public Armor() {
        // The repeating task is scheduled before the sets below are assigned; it reads them only
        // when it runs.
        handleArmorEnchants();
        setActiveClarityPlayers(Sets.newCopyOnWriteArraySet());
        setActiveBurnShieldPlayers(Sets.newCopyOnWriteArraySet());
        setActiveQuickdrawPlayers(Sets.newCopyOnWriteArraySet());
        setActiveImplantsPlayers(Sets.newCopyOnWriteArraySet());
        setActiveOverloadPlayers(Sets.newCopyOnWriteArraySet());
        setActiveDrunkPlayers(Sets.newCopyOnWriteArraySet());
    }

    /**
     * Called with the custom enchantments and levels that were just equipped. Each enchantment
     * found starts its effect at once and adds the player to its set so the timer keeps it up.
     * Effects use Integer.MAX_VALUE duration so they last until removed, and amplifiers are level
     * - 1, so level 2 Quickdraw gives Haste amplifier 1.
     */
    public static void handlePlayerEquipEvent(final FactionsMember member, Map<CE, Integer> ces) {
        UUID uuid = member.getUniqueId();

        if (ces.containsKey(CE.CLARITY)) {
            // Only blindness present now is cleared here; blindness gained later is cleared by the
            // timer task while the player stays tracked.
            if (member.hasPotionEffect(PotionEffectType.BLINDNESS)) member.removePotionEffect(PotionEffectType.BLINDNESS);
            getActiveClarityPlayers().add(uuid);
        }

        if (ces.containsKey(CE.BURN_SHIELD)) {
            // The true flag forces this effect to replace any existing fire resistance.
            member.addPotionEffect(new PotionEffect(PotionEffectType.FIRE_RESISTANCE, Integer.MAX_VALUE, 0), true);
            getActiveBurnShieldPlayers().add(uuid);
        }

        if (ces.containsKey(CE.QUICKDRAW)) {
            member.addPotionEffect(new PotionEffect(PotionEffectType.FAST_DIGGING, Integer.MAX_VALUE, ces.get(CE.QUICKDRAW) - 1), true);
            getActiveQuickdrawPlayers().add(uuid);
        }

        if (ces.containsKey(CE.IMPLANTS)) getActiveImplantsPlayers().add(uuid);

        if (ces.containsKey(CE.DRUNK)) {
            int level = ces.get(CE.DRUNK);
            CE.applyEffect(member, PotionEffectType.INCREASE_DAMAGE, Integer.MAX_VALUE, level - 1);
            // Mining fatigue here uses amplifier 1 whatever the Drunk level is.
            CE.applyEffect(member, PotionEffectType.SLOW_DIGGING, Integer.MAX_VALUE, 1);
            getActiveDrunkPlayers().add(uuid);
        }

        // Overload is recomputed from every worn armor piece, not only from the given map,
        // starting at 20; for example, a helmet at level 1 plus boots at level 4 gives max health
        // 25.
        if (ces.containsKey(CE.OVERLOAD)) {
            maxHP.put(uuid, 20D);
            for (ItemStack item : member.getInventory().getArmorContents()) {
                Map<CE, Integer> armorCes = CE.getItemEnchantmentsAndLevel(item);
                if (armorCes.isEmpty()) continue;
                if (!armorCes.containsKey(CE.OVERLOAD)) continue;
                maxHP.put(uuid, (maxHP.get(uuid) + armorCes.get(CE.OVERLOAD)));
            }
            member.setMaxHealth(maxHP.get(uuid));
            getActiveOverloadPlayers().add(uuid);
        }
    }

    /**
     * Called with the enchantments of armor being taken off. An effect is removed only if the
     * player is tracked for it and the given map contains it, so removing an unrelated piece
     * leaves the effect in place.
     */
    public static void handlePlayerUnequipEvent(final FactionsMember member, Map<CE, Integer> ces) {
        UUID uuid = member.getUniqueId();

        if (getActiveClarityPlayers().contains(uuid) && ces.containsKey(CE.CLARITY)) {
            getActiveClarityPlayers().remove(uuid);
        }

        if (getActiveBurnShieldPlayers().contains(uuid) && ces.containsKey(CE.BURN_SHIELD)) {
            if (member.hasPotionEffect(PotionEffectType.FIRE_RESISTANCE)) member.removePotionEffect(PotionEffectType.FIRE_RESISTANCE);
            getActiveBurnShieldPlayers().remove(uuid);
        }

        if (getActiveQuickdrawPlayers().contains(uuid) && ces.containsKey(CE.QUICKDRAW)) {
            if (member.hasPotionEffect(PotionEffectType.FAST_DIGGING)) member.removePotionEffect(PotionEffectType.FAST_DIGGING);
            getActiveQuickdrawPlayers().remove(uuid);
        }

        if (getActiveImplantsPlayers().contains(uuid) && ces.containsKey(CE.IMPLANTS)) getActiveImplantsPlayers().remove(uuid);

        if (getActiveDrunkPlayers().contains(uuid) && ces.containsKey(CE.DRUNK)) {
            getActiveDrunkPlayers().remove(uuid);
            member.removePotionEffect(PotionEffectType.SLOW_DIGGING);
            member.removePotionEffect(PotionEffectType.INCREASE_DAMAGE);
        }

        if (getActiveOverloadPlayers().contains(uuid) && ces.containsKey(CE.OVERLOAD)) {
            // -255 marks that no overload piece has been found yet
            int enchantOverloadLevel = -255;
            // Sums OVERLOAD levels over the armor the inventory holds when this runs, skipping
            // empty slots.
            for (ItemStack armor : member.getInventory().getArmorContents()) {
                if (armor == null || armor.getType() == Material.AIR) continue;
                if (!CE.OVERLOAD.hasEnchantment(armor)) continue;
                if (enchantOverloadLevel == -255) enchantOverloadLevel = CE.OVERLOAD.getLevel(armor); else enchantOverloadLevel += CE.OVERLOAD.getLevel(armor);
            }
            maxHP.put(uuid, 20D);
            // No overload piece left resets max health to 20 and stops tracking. Otherwise the
            // player stays tracked, and remaining pieces at levels 1 and 2, for example, give 23.
            if (enchantOverloadLevel == -255) {
                maxHP.put(uuid, 20D);
                member.setMaxHealth(maxHP.get(uuid));
                getActiveOverloadPlayers().remove(uuid);
            } else {
                maxHP.put(uuid, maxHP.getOrDefault(uuid, 20D) + enchantOverloadLevel);
                member.setMaxHealth(maxHP.get(uuid));
            }
        }
    }

    /**
     * Periodically brings each tracked player in line with the armor actually worn. Effects that
     * wore off or were cleared are reapplied, and a player is dropped from a set once no worn
     * piece carries that enchantment.
     */
    private void handleArmorEnchants() {
        Core.getScheduler().runTaskTimer(() -> {
            // Merging every set into one HashSet visits each player once per run, even when they
            // are tracked for several enchantments.
            Set<UUID> activeEnchantPlayers = Sets.newHashSet();
            activeEnchantPlayers.addAll(getActiveClarityPlayers());
            activeEnchantPlayers.addAll(getActiveBurnShieldPlayers());
            activeEnchantPlayers.addAll(getActiveQuickdrawPlayers());
            activeEnchantPlayers.addAll(getActiveImplantsPlayers());
            activeEnchantPlayers.addAll(getActiveOverloadPlayers());
            activeEnchantPlayers.addAll(getActiveDrunkPlayers());

            for (UUID uuid : activeEnchantPlayers) {
                Player player = Bukkit.getPlayer(uuid);
                // Players who are not online are skipped but stay in their sets.
                if (player == null) continue;

                CustomEnchantProcEvent procEvent = new CustomEnchantProcEvent(player);
                Bukkit.getServer().getPluginManager().callEvent(procEvent);
                // A cancelled proc event skips every enchantment for that player in this run,
                // removals included.
                if (procEvent.isCancelled()) continue;

                int enchantOverloadLevel = -255;
                // Levels from all worn pieces are merged; when two pieces carry the same
                // enchantment, the later slot's level overwrites the earlier one.
                HashMap<CE, Integer> ces = Maps.newHashMap();
                for (ItemStack item : player.getInventory().getArmorContents()) {
                    ces.putAll(CE.getItemEnchantmentsAndLevel(item));
                    if (ces.containsKey(CE.OVERLOAD)) {
                        if (enchantOverloadLevel == -255) enchantOverloadLevel = CE.OVERLOAD.getLevel(item); else enchantOverloadLevel += CE.OVERLOAD.getLevel(item);
                    }
                }

                // Each block below follows one pattern: if the enchantment is still worn, reapply
                // what is missing; otherwise undo the effect and remove the player from that set.
                if (getActiveClarityPlayers().contains(uuid)) {
                    if (ces.containsKey(CE.CLARITY)) {
                        if (player.hasPotionEffect(PotionEffectType.BLINDNESS)) player.removePotionEffect(PotionEffectType.BLINDNESS);
                    } else {
                        getActiveClarityPlayers().remove(uuid);
                    }
                }

                if (getActiveDrunkPlayers().contains(uuid)) {
                    if (ces.containsKey(CE.DRUNK)) {
                        int level = ces.get(CE.DRUNK);
                        // Effects are added only when absent, so an existing effect with another
                        // amplifier is kept as it is.
                        if (!player.hasPotionEffect(PotionEffectType.INCREASE_DAMAGE)) CE.applyEffect(player, PotionEffectType.INCREASE_DAMAGE, Integer.MAX_VALUE, level - 1);
                        if (!player.hasPotionEffect(PotionEffectType.SLOW_DIGGING)) CE.applyEffect(player, PotionEffectType.SLOW_DIGGING, Integer.MAX_VALUE, level - 1);
                    } else {
                        if (player.hasPotionEffect(PotionEffectType.INCREASE_DAMAGE)) player.removePotionEffect(PotionEffectType.INCREASE_DAMAGE);
                        if (player.hasPotionEffect(PotionEffectType.SLOW_DIGGING)) player.removePotionEffect(PotionEffectType.SLOW_DIGGING);
                        getActiveDrunkPlayers().remove(uuid);
                    }
                }

                if (getActiveBurnShieldPlayers().contains(uuid)) {
                    if (ces.containsKey(CE.BURN_SHIELD)) {
                        if (!player.hasPotionEffect(PotionEffectType.FIRE_RESISTANCE)) player.addPotionEffect(new PotionEffect(PotionEffectType.FIRE_RESISTANCE, Integer.MAX_VALUE, 0), true);
                    } else {
                        if (player.hasPotionEffect(PotionEffectType.FIRE_RESISTANCE)) player.removePotionEffect(PotionEffectType.FIRE_RESISTANCE);
                        getActiveBurnShieldPlayers().remove(uuid);
                    }
                }

                if (getActiveQuickdrawPlayers().contains(uuid)) {
                    if (ces.containsKey(CE.QUICKDRAW)) {
                        if (!player.hasPotionEffect(PotionEffectType.FAST_DIGGING)) player.addPotionEffect(new PotionEffect(PotionEffectType.FAST_DIGGING, Integer.MAX_VALUE, ces.get(CE.QUICKDRAW) - 1), true);
                    } else {
                        if (player.hasPotionEffect(PotionEffectType.FAST_DIGGING)) player.removePotionEffect(PotionEffectType.FAST_DIGGING);
                        getActiveQuickdrawPlayers().remove(uuid);
                    }
                }

                if (getActiveImplantsPlayers().contains(uuid)) {
                    if (ces.containsKey(CE.IMPLANTS)) {
                        // On a passing roll, food rises by 2 + level and is capped at 20; for
                        // example, food 10 at level 2 becomes 14, while food 17 becomes 20 because
                        // 21 reaches the cap.
                        if (Chance.randomPicker(2)) {
                            int level = ces.get(CE.IMPLANTS);
                            if (player.getFoodLevel() + (2 + level) < 20) player.setFoodLevel(player.getFoodLevel() + (2 + level));
                            else if (player.getFoodLevel() + (2 + level) >= 20) player.setFoodLevel(20);
                        }
                    } else {
                        getActiveImplantsPlayers().remove(uuid);
                    }
                }

                if (getActiveOverloadPlayers().contains(uuid)) {
                    // Max health is rebuilt from 20 on every run, so with pieces at levels 2 and 2
                    // it stays at 24 instead of growing each time.
                    if (ces.containsKey(CE.OVERLOAD)) {
                        maxHP.put(uuid, 20D);
                        if (!(enchantOverloadLevel == -255)) {
                            maxHP.put(uuid, (maxHP.getOrDefault(uuid, 20D) + enchantOverloadLevel));
                            player.setMaxHealth(maxHP.get(uuid));
                        }
                    } else {
                        maxHP.put(uuid, 20D);
                        player.setMaxHealth(maxHP.get(uuid));
                        getActiveOverloadPlayers().remove(uuid);
                    }
                }
            }
        }, 15 * 20, 15 * 20);
    }

    @EventHandler
    public void onPlayerDamage(EntityDamageByEntityEvent e) {
        // Only player victims pass this check.
        if (!(e.getEntity() instanceof LivingEntity) || !(e.getEntity() instanceof Player)) return;
        LivingEntity entityDefender = (LivingEntity) e.getEntity();

        // Damagers that are not members end handling here, so defender enchantments also need a
        // member attacker.
        FactionsMember damager = Members.getMember(e.getDamager(), FactionsMember.class);
        if (damager == null) return;

        // Attacker armor runs first, so Leadership can raise the event's damage. Defender armor
        // runs afterwards, and each side is gated by CE.canHit and its own proc event.
        if (CE.canHit(damager, entityDefender)) {
            CustomEnchantProcEvent procEvent = new CustomEnchantProcEvent(damager);
            Bukkit.getServer().getPluginManager().callEvent(procEvent);
            if (!procEvent.isCancelled()) checkAttacker(damager, entityDefender, e);
        }

        FactionsMember defender = Members.getMember(entityDefender, FactionsMember.class);
        if (defender != null && CE.canHit(defender, damager)) {
            CustomEnchantProcEvent procEvent = new CustomEnchantProcEvent(defender);
            Bukkit.getServer().getPluginManager().callEvent(procEvent);
            if (!procEvent.isCancelled()) checkDefender(defender, damager);
        }
    }

    /**
     * Each armor piece is checked separately, so two pieces carrying Leadership can each add bonus
     * damage to the same hit.
     */
    private void checkAttacker(FactionsMember damager, LivingEntity defender, EntityDamageEvent e) {
        for (ItemStack armor : damager.getEquipment().getArmorContents()) {
            Map<CE, Integer> ces = CE.getItemEnchantmentsAndLevel(armor);
            if (ces.isEmpty()) continue;
            CE enchant;
            if (ces.containsKey(enchant = CE.LEADERSHIP)) {
                // Chance.randomPicker gets 5 - level, so a higher level passes a smaller argument.
                if (enchant.activate(damager, Chance.randomPicker(5 - ces.get(enchant)))) {
                    double extra = 0.0D;
                    Faction faction = damager.getFaction();
                    // Damagers without a faction get no bonus.
                    if (faction != null) {
                        for (FactionsMember near : damager.getNearbyMembers(5.0D, 5.0D, 5.0D, FactionsMember.class)) {
                            if (near.equals(damager)) continue;
                            Faction nearfac = near.getFaction();
                            // Each other nearby member of the same normal faction adds 0.15,
                            // capped at 2.5. Four allies add 0.6, and seventeen or more add the
                            // full 2.5, since 17 * 0.15 = 2.55.
                            if ((nearfac != null) && nearfac.isNormal() && nearfac.equals(faction)) extra += 0.15D;
                        }
                        double extraDamage = Math.min(2.5D, extra);
                        e.setDamage(e.getDamage() + extraDamage);
                    }
                }
            }
            if (ces.containsKey(enchant = CE.ATTENUATOR)) {
                if (enchant.activate(Members.getMember(defender), Chance.randomPicker(7))) {
                    int level = ces.get(enchant);
                    // Weakness lasts 1 + level * 20 with amplifier level - 1, for example 41 with
                    // amplifier 1 at level 2.
                    CE.applyEffect(defender, PotionEffectType.WEAKNESS, 1 + level * 20, (level - 1));
                }
            }
        }
    }

    /**
     * Ender Shift on the worn leggings can cancel the member's ender pearl cooldown event.
     * Chance.chance gets 1.5 per level, for example 4.5 at level 3.
     */
    @EventHandler
    public void onMemberPearl(MemberEnderpearlCooldownEvent e) {
        ItemStack leggings = e.getMember().getInventory().getLeggings();
        if (leggings == null) return;
        Map<CE, Integer> ces = CE.getItemEnchantmentsAndLevel(leggings);
        if (!ces.containsKey(CE.ENDER_SHIFT)) return;

        CustomEnchantProcEvent procEvent = new CustomEnchantProcEvent(e.getMember());
        Bukkit.getServer().getPluginManager().callEvent(procEvent);
        if (procEvent.isCancelled()) return;

        double chance = 1.5D * ces.get(CE.ENDER_SHIFT);
        if (Chance.chance(chance)) e.setCancelled(true);
    }

    /**
     * Each of the defender's armor pieces is checked on its own, and each enchantment targets
     * either the attacker or the defender. Several use lastTicked times stored on the member per
     * enchantment as cooldowns: a proc is allowed only when isAvailableByLastTicked passes, and it
     * then sets a new expiry.
     */
    private void checkDefender(FactionsMember defender, FactionsMember attacker) {
        if (CustomEnchantments.DEBUG) Logger.debug("Defender " + defender.getName());
        for (ItemStack armor : defender.getEquipment().getArmorContents()) {
            Map<CE, Integer> ces = CE.getItemEnchantmentsAndLevel(armor);
            if (CustomEnchantments.DEBUG) {
                Logger.debug(armor.toString());
                Logger.debug(ces.toString());
            }
            if (ces.isEmpty()) continue;
            CE enchant;
            if (ces.containsKey(enchant = CE.MOLTEN)) {
                if (enchant.activate(attacker, Chance.randomPicker(10))) {
                    int level = ces.get(enchant);
                    // Fire lasts 40 ticks per level, for example 120 ticks (6 seconds) at level 3.
                    attacker.setFireTicks(20 * level * 2);
                }
            }
            if (ces.containsKey(enchant = CE.SHIELD)) {
                if (enchant.activate(defender, Chance.randomPicker(10))) {
                    // Fires only at 15 health or less. Resistance lasts 20 * (5 to 9) = 100 to 180
                    // ticks, since nextInt(5) yields 0 to 4.
                    if (defender.getHealth() <= 15.0) {
                        int level = ces.get(enchant);
                        defender.addPotionEffect(new PotionEffect(PotionEffectType.DAMAGE_RESISTANCE, 20 * (new Random().nextInt(5) + 5), level - 1));
                    }
                }
            }
            if (ces.containsKey(enchant = CE.DEMIGOD)) {
                int level = ces.get(enchant);
                // Chance.chance gets level * 5, for example 15 at level 3. The defender must also
                // be blocking and not silenced by Weapons, and a proc starts a 120000 ms (two
                // minute) cooldown.
                if (enchant.activate(defender, Chance.chance(level * 5))) {
                    if (!Weapons.isSilenced(defender) && defender.isBlocking()) {
                        if (defender.isAvailableByLastTicked(enchant)) {
                            defender.setLastTicked(enchant, System.currentTimeMillis() + 120000L);
                            // The absorption amplifier is fixed at 2 and the duration grows by 10
                            // per level, for example 110 at level 3.
                            CE.applyEffect(defender, PotionEffectType.ABSORPTION, 80 + (10 * level), 2);
                        }
                    }
                }
            }
            if (ces.containsKey(enchant = CE.CURSED)) {
                int level = ces.get(enchant);
                // Chance.randomPicker gets 10 - 2 * level, for example 4 at level 3. A proc then
                // still needs health of 5 or less, no silence and no active cooldown.
                if (enchant.activate(defender, Chance.randomPicker(10 - level * 2))) {
                    if (defender.getHealth() <= 5.0 && !Weapons.isSilenced(defender) && defender.isAvailableByLastTicked(enchant)) {
                        defender.setLastTicked(enchant, System.currentTimeMillis() + 120000L);
                        // Levels 1 to 5 map to strength/resistance levels 1/1, 1/2, 2/2, 2/3 and
                        // 3/3, and any other level keeps 1/1. At level 4, all three effects last
                        // 160, with slowness amplifier 3, resistance 2 and strength 1.
                        int strengthLevel = 1;
                        int resistanceLevel = 1;
                        if (level == 2) {
                            resistanceLevel = 2;
                        } else if (level == 3) {
                            strengthLevel = 2;
                            resistanceLevel = 2;
                        } else if (level == 4) {
                            strengthLevel = 2;
                            resistanceLevel = 3;
                        } else if (level == 5) {
                            strengthLevel = 3;
                            resistanceLevel = 3;
                        }
                        CE.applyEffect(defender, PotionEffectType.SLOW, (80 + (20 * level)), level - 1);
                        CE.applyEffect(defender, PotionEffectType.DAMAGE_RESISTANCE, (80 + (20 * level)), resistanceLevel - 1);
                        CE.applyEffect(defender, PotionEffectType.INCREASE_DAMAGE, (80 + (20 * level)), strengthLevel - 1);
                    }
                }
            }
            if (ces.containsKey(enchant = CE.VOODOO)) {
                int level = ces.get(enchant);
                if (enchant.activate(attacker, Chance.randomPicker(10))) {
                    // Weakness lasts level * 35, for example 70 with amplifier 1 at level 2.
                    CE.applyEffect(attacker, PotionEffectType.WEAKNESS, level * 35, level - 1);
                }
            }
            if (ces.containsKey(enchant = CE.ANGELIC)) {
                int level = ces.get(enchant);
                // Health must be 12.5 or lower before the roll, and Chance.randomPicker gets 8 - 2
                // * level. A proc gives Regeneration amplifier 5 for 1200, with a 60000 ms
                // cooldown on the defender.
                if (defender.getHealth() <= 12.5 && enchant.activate(defender, Chance.randomPicker(8 - level * 2))) {
                    if (defender.isAvailableByLastTicked(enchant)) {
                        defender.setLastTicked(enchant, System.currentTimeMillis() + 60000L);
                        CE.applyEffect(defender, PotionEffectType.REGENERATION, 1200, 5);
                    }
                }
            }
            if (ces.containsKey(enchant = CE.FREEZE)) {
                int level = ces.get(enchant);
                // Chance.randomPicker gets 25 - level. Slowness lasts level * 6 with its amplifier
                // capped at 2. The two minute cooldown is stored on the attacker, so a frozen
                // attacker cannot be frozen by any Freeze wearer until it ends.
                if (enchant.activate(attacker, Chance.randomPicker(25 - level))) {
                    int duration = level * 6;
                    if (attacker.isAvailableByLastTicked(enchant)) {
                        CE.applyEffect(attacker, PotionEffectType.SLOW, duration, Math.min(2, level));
                        attacker.setLastTicked(enchant, System.currentTimeMillis() + 120000L);
                    }
                }
            }
        }
    }

    @EventHandler
    public void onItemDamage(PlayerItemDamageEvent e) {
        ItemStack item = e.getItem();
        if (item == null || item.getType() == Material.AIR) return;
        Map<CE, Integer> ces = CE.getItemEnchantmentsAndLevel(item);
        if (ces.isEmpty()) return;
        FactionsMember member = Members.getMember(e.getPlayer(), FactionsMember.class);
        if (member == null) return;
        if (ces.containsKey(CE.HARDENED)) {
            // The window key includes the item's type id, so all items of one material share a
            // single window.
            String tickedName = "hardened" + item.getTypeId();
            // Inside the window the durability loss is cancelled. The window is not extended here,
            // so a new one opens only after a loss that goes through.
            if (System.currentTimeMillis() < member.getLastTickedNew(tickedName)) {
                CustomEnchantProcEvent procEvent = new CustomEnchantProcEvent(e.getPlayer());
                Bukkit.getServer().getPluginManager().callEvent(procEvent);
                if (procEvent.isCancelled()) return;
                CE.HARDENED.activate(member);
                e.setCancelled(true);
                return;
            }
            // Outside the window this loss goes through and opens a window of 350 ms per level,
            // for example 1050 ms at level 3.
            member.setLastTicked(tickedName, System.currentTimeMillis() + (350 * ces.get(CE.HARDENED)));
        }
    }

    @EventHandler
    public void onDeath(PlayerDeathEvent e) {
        Player p = e.getEntity();
        // Deaths where WGAPI reports that PvP is not allowed for the victim are ignored.
        if (!WGAPI.allowsPVP(p)) return;

        Player killer = p.getKiller();
        if (killer == null) return;
        if (!killer.isValid() || !killer.isOnline()) return;

        Map<CE, Integer> pces = CE.getItemEnchantmentsAndLevel(killer.getInventory().getChestplate());
        if (pces.isEmpty()) return;
        if (!pces.containsKey(CE.BLOOD_THIRSTY)) return;

        // Chance.randomPicker gets 7 - 2 * level, for example 3 at level 2.
        boolean chances = Chance.randomPicker(7 - pces.get(CE.BLOOD_THIRSTY) * 2);

        if (chances) {
            CustomEnchantProcEvent procEvent = new CustomEnchantProcEvent(killer);
            Bukkit.getServer().getPluginManager().callEvent(procEvent);
            if (procEvent.isCancelled()) return;

            if (CE.BLOOD_THIRSTY.activate(Members.getMember(killer))) {
                int level = pces.get(CE.BLOOD_THIRSTY);
                // Integer math gives a duration of 40 + level * 10, for example 70 at level 3. The
                // amplifier is 1 from level 3 upward and 0 below.
                killer.addPotionEffect(new PotionEffect(PotionEffectType.ABSORPTION, 40 + (level * 20 / 2), level >= 3 ? 1 : 0));
                killer.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 40 + (level * 20 / 2), level >= 3 ? 1 : 0));
            }
        }
    }
}
