/*
 * Applies the sword and weapon custom enchants of a player's held item when that player hits a
 * living entity, damages a boss, or kills another player. Each damage handler first drops the hit
 * if the attacker is silenced, may not hit the target, holds no custom enchants, or has the
 * CustomEnchantProcEvent cancelled by a listener. It then runs the enchants in a fixed order on
 * the event's damage, so later multipliers scale damage already changed by earlier ones.
 * Per-member state lives in the member's "last ticked" timestamps: the silence end, the hit
 * throttle and each enchant's cooldown.
 */
package net.fenvolix.factions.ce.listeners;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import net.crafti.common.Core;
import net.crafti.common.member.Members;
import net.crafti.common.member.interfaces.Member;
import net.crafti.common.modules.modules.bosses.events.custom.BossTakeDamageEvent;
import net.crafti.common.modules.modules.enderpearlcooldown.EnderpearlListener;
import net.crafti.common.modules.modules.enderpearlcooldown.EnderpearlModule;
import net.crafti.common.modules.modules.skullreward.SkullRewardModule;
import net.crafti.common.utils.Chance;
import net.crafti.common.utils.item.Item;
import net.crafti.common.utils.item.ItemBuilder;
import net.crafti.common.utils.plugin.WGAPI;
import net.crafti.common.utils.time.DurationFormatter;
import net.crafti.factions.events.CustomEnchantProcEvent;
import net.fenvolix.factions.ce.CE;
import net.fenvolix.factions.core.member.FactionsMember;
import net.fenvolix.factions.events.MemberReceiveHeadEvent;
import net.fenvolix.factions.handlers.bonuses.setbonus.NikeSet;
import net.fenvolix.factions.handlers.bonuses.setbonus.PradaSet;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class Weapons implements Listener {

    /**
     * Key of the timestamp, in milliseconds, before which a new hit on a player skips the rest of
     * the enchant processing.
     */
    private final static String HIT_THROTTLE = "hit-throttle";

    /**
     * Checks whether the player has the given effect with at most 300 ticks remaining.
     * @param player the player to check
     * @param effect the effect type to look for
     */
    private static boolean hasShortEffect(Player player, PotionEffectType effect) {
        // Returns on the first matching effect. An effect with 301 ticks or more left, or no such
        // effect at all, gives false.
        for (PotionEffect potion : player.getActivePotionEffects())
            if (potion.getType().equals(effect) && potion.getDuration() < 301)
                return true;
        return false;
    }

    /**
     * Stores an end time, so a later call replaces an earlier silence rather than adding to it.
     * The length is doubled and read as seconds: length 2 silences for 2 * 2 * 1000 = 4000 ms.
     */
    public static void addSilence(FactionsMember member, long length) {
        member.setLastTicked("SILENCED", System.currentTimeMillis() + (1000 * length * 2));
    }

    public static boolean isSilenced(FactionsMember member) {
        // Silenced until the stored end time passes. A member with nothing stored reads 0, so is
        // not silenced.
        return System.currentTimeMillis() < member.getLastTickedNew("SILENCED");
    }

    @EventHandler(ignoreCancelled = true)
    public void onPlayerDamage(EntityDamageByEntityEvent damageEvent) {
        // Only player attackers hitting living entities can proc enchants. Projectiles and mobs as
        // damagers stop here.
        if (!(damageEvent.getEntity() instanceof LivingEntity) || !(damageEvent.getDamager() instanceof Player))
            return;
        final LivingEntity target = (LivingEntity)damageEvent.getEntity();
        if(target == null || target.isDead())
            return;

        // Players without a FactionsMember record get no enchant effects.
        final FactionsMember member = Members.getMember(damageEvent.getDamager(), FactionsMember.class);

        if (member == null)
            return;

        // A silenced attacker's weapon enchants don't proc at all, including the Nutrition and
        // Penetrate effects below.
        if (isSilenced(member))
            return;

        // Same hit check as at the player-only section below, so enchants never proc on a target
        // the member may not attack.
        if(!CE.canHit(member, target))
            return;

        final ItemStack hand = member.getItemInHand();
        final Map<CE, Integer> enchants = CE.getItemEnchantmentsAndLevel(hand);

        // Nothing is left to do without custom enchants, and the proc event below is then never
        // fired.
        if(enchants.isEmpty())
            return;

        // Fired before any enchant runs, so a listener that cancels it suppresses every proc on
        // this hit.
        final CustomEnchantProcEvent procEvent = new CustomEnchantProcEvent(member);
        Bukkit.getServer().getPluginManager().callEvent(procEvent);
        if (procEvent.isCancelled()) {
            return;
        }

        CE enchant;
        // Nutrition runs before the hit throttle, so it can still proc on hits the throttle drops.
        // Food is capped at 20: food 18 with level 3 gives 20, not 21.
        if (enchants.containsKey(enchant = CE.NUTRITION)) {
            if ((enchant.activate(member, Chance.randomPicker(5)))) {
                int level = enchants.get(enchant);
                if ((member.getFoodLevel() + level) < 20) {
                    member.setFoodLevel(member.getFoodLevel() + level);
                } else if ((member.getFoodLevel() + level) >= 20) {
                    member.setFoodLevel((20));
                }
            }
        }

        // The throttle only stops processing when the target is a player. Hits on mobs pass but
        // still reset the 200 ms window below, so a player hit soon after a mob hit is skipped.
        if(target instanceof Player) {
            if(System.currentTimeMillis() < member.getLastTickedNew(HIT_THROTTLE))
                return;
        }

        // Each hit that gets this far opens a new 200 ms window.
        member.setLastTicked(HIT_THROTTLE, System.currentTimeMillis() + 200);

        // The held item may be swapped for the handled copy before the enchant map, read earlier,
        // is used. The enchant levels come from the item as it was.
        if(member.needsItemHandle(hand)) {
            member.setItemInHand(member.handleItemStack(hand));
            member.handleInventory();
        }

        // One flag for each kind of effect. Once an enchant of a kind procs, the later enchants of
        // that kind are skipped, so a hit gets at most one damage multiplier, one heal and one
        // potion proc. Penetrate, Nutrition, Silence, Unmatched, Starvation, Pearl Blocker, Thor
        // and Block are not gated.
        boolean applySetHealth = false, applyDamageMultiplier = false, applyPotionEffect = false;

        // Penetrate doesn't require a player target and sets no flag, so it can proc together with
        // any other enchant.
        if (enchants.containsKey(enchant = CE.PENETRATE)) {
            final EntityEquipment entityEquipment = target.getEquipment();

            int level = enchants.get(enchant);

            if (enchant.activate(member, Chance.countChance(level * 5))) {
                for (final ItemStack item : entityEquipment.getArmorContents()) {
                    if (item == null || item.getType() == Material.AIR) {
                        continue;
                    }

                    final int durability = item.getEnchantmentLevel(Enchantment.DURABILITY);

                    // Unbreaking lowers the per-piece chance argument through integer division:
                    // level 0 gives 30 + 40 = 70, level 1 gives 50, level 2 gives 30 + 13 = 43,
                    // level 3 gives 40.
                    if (!Chance.countChance(30 + 40 / (durability + 1))) {
                        continue;
                    }

                    final short max = item.getType().getMaxDurability();

                    // Items with no maximum durability cannot be worn down, so they are left
                    // alone.
                    if (max <= 0) {
                        continue;
                    }

                    // Durability here is damage taken, so adding 1 wears the piece by one point.
                    item.setDurability((short)(item.getDurability() + 1));

                    // Only once the damage passes the maximum is the piece's type set to air.
                    if (item.getDurability() > max) {
                        item.setType((Material.AIR));
                    }
                }
            }
        }

        // Devour needs the target to be slowed, as from Paralyze or Trap. It multiplies damage by
        // 1.5: 8 becomes 12.
        if (!applyDamageMultiplier && enchants.containsKey(enchant = CE.DEVOUR)) {
            if (enchant.activate(member, Chance.randomPicker(10 - enchants.get(enchant))) && target.hasPotionEffect(PotionEffectType.SLOW)) {
                damageEvent.setDamage((damageEvent.getDamage() + (damageEvent.getDamage() / 2)));
                applyDamageMultiplier = true;
            }
        }

        if (!applyPotionEffect && enchants.containsKey(enchant = CE.BERSERK)) {
            if (enchant.activate(member, Chance.randomPicker(12)) && target instanceof Player) {
                final int level = enchants.get(enchant);
                CE.applyEffect(member, PotionEffectType.SLOW_DIGGING, (level + 5) * 20, 1);
                CE.applyEffect(member, PotionEffectType.INCREASE_DAMAGE, (level + 5) * 20, 0);
                applyPotionEffect = true;
            }
        }

        if (!applySetHealth && enchants.containsKey(enchant = CE.LIFE_STEAL)) {
            if ((enchant.activate(member, Chance.randomPicker(8))) && target instanceof Player) {
                final int steal = enchants.get(enchant);
                // Heals by the level, or to the attacker's maximum health when that would reach it.
                if ((member.getHealth() + steal) < member.getMaxHealth())
                    member.setHealth(member.getHealth() + steal);
                else if ((member.getHealth() + steal) >= member.getMaxHealth())
                    member.setHealth(member.getMaxHealth());
                applySetHealth = true;
            }

        }

        if (!applySetHealth && enchants.containsKey(enchant = CE.VAMPIRE)) {
            if ((enchant.activate(member, Chance.randomPicker(20 - enchants.get(enchant)))) && target instanceof Player) {
                // Only Devour has run by now, so Vampire heals half of the damage as changed by
                // Devour but before Double Damage, Execute and the rest.
                if ((member.getHealth() + (damageEvent.getDamage() / 2)) < member.getMaxHealth())
                    member.setHealth(member.getHealth() + (damageEvent.getDamage() / 2));
                else if ((member.getHealth() + (damageEvent.getDamage() / 2)) >= member.getMaxHealth())
                    member.setHealth(member.getMaxHealth());
                applySetHealth = true;
            }

        }

        // Double Damage runs after Devour, so only one of the two can multiply the same hit.
        if (!applyDamageMultiplier && enchants.containsKey(enchant = CE.DOUBLE_DAMAGE)) {
            if ((enchant.activate(member, Chance.randomPicker(20 - enchants.get(enchant))) && target instanceof Player)) {
                damageEvent.setDamage(damageEvent.getDamage() * 2);
                applyDamageMultiplier = true;
            }

        }

        // Fast Turn adds two thirds: 6 damage becomes 6 + 4 = 10. It also starts a 30-second
        // cooldown and works on mobs as well as players.
        if (!applyDamageMultiplier && enchants.containsKey(enchant = CE.FAST_TURN)) {
            if ((enchant.activate(member, Chance.randomPicker(15 - enchants.get(enchant)))) && member.isAvailableByLastTicked(enchant)) {
                member.setLastTicked(enchant, System.currentTimeMillis() + 30_000);
                damageEvent.setDamage((damageEvent.getDamage() + (damageEvent.getDamage() / 1.5)));
                applyDamageMultiplier = true;
            }
        }

        if (!applyPotionEffect && enchants.containsKey(enchant = CE.PARALYZE)) {
            if ((enchant.activate(member, Chance.randomPicker(13 - enchants.get(enchant)))) && target instanceof Player) {
                CE.applyEffect(target, PotionEffectType.SLOW, 60, 0);
                CE.applyEffect(target, PotionEffectType.SLOW_DIGGING, 60, 2);
                applyPotionEffect = true;
            }
        }
        //WITHER
        if (!applyPotionEffect && enchants.containsKey(enchant = CE.WITHER)) {
            if ((enchant.activate(member, Chance.randomPicker(11 - enchants.get(enchant)))) && target instanceof Player) {
                CE.applyEffect(target, PotionEffectType.WITHER, 40, 2);
                applyPotionEffect = true;
            }
        }
        //BLINDNESS
        if (!applyPotionEffect && enchants.containsKey(enchant = CE.BLINDNESS)) {
            int level = enchants.get(enchant);
            // The level sets both the chance argument and the effect. At level 2 the argument is
            // 16 and the target gets Blindness II for 40 ticks.
            if ((enchant.activate(member, Chance.randomPicker(20 - 2 * level)))&& target instanceof Player) {
                CE.applyEffect(target, PotionEffectType.BLINDNESS, 20 * level, level - 1);
                applyPotionEffect = true;
            }
        }
        //CONFUSION
        if (!applyPotionEffect && enchants.containsKey(enchant = CE.CONFUSION)) {
            int level = enchants.get(enchant);
            if ((enchant.activate(member, Chance.randomPicker(20 - level)))) {
                CE.applyEffect(target, PotionEffectType.CONFUSION, 20*6, level - 1);
                applyPotionEffect = true;
            }
        }
        //TRAP
        if (!applyPotionEffect && enchants.containsKey(enchant = CE.TRAP)) {

            // The cooldown is checked last, so it is only consulted once the roll and the player
            // check pass. The amplifier equals the level, so level 1 gives Slowness II for 60
            // ticks with a 60-second cooldown.
            if ((enchant.activate(member, Chance.randomPicker(12 - enchants.get(enchant)))) && target instanceof Player && member.isAvailableByLastTicked(enchant)) {
               member.setLastTicked(enchant, System.currentTimeMillis() + 60_000);
               CE.applyEffect(target, PotionEffectType.SLOW, 60, enchants.get(enchant));
               applyPotionEffect = true;
            }
        }
        //ASSASSIN
        if (!applyPotionEffect && enchants.containsKey(enchant = CE.ASSASSIN)) {
            int level = enchants.get(enchant);
            if ((enchant.activate(member, Chance.randomPicker(20 - level)))) {
                CE.applyEffect(target, PotionEffectType.POISON, 80, 0);
                applyPotionEffect = true;
            }
        }
        //EXECUTE
        if (!applyDamageMultiplier && enchants.containsKey(enchant = CE.EXECUTE)) {
            // Execute has no random roll. It procs whenever a player target has 10 health or less
            // and the 15-second cooldown has passed.
            if (target.getHealth() <= 10 && target instanceof Player && member.isAvailableByLastTicked(enchant)) {
                enchant.activate(member);
                member.setLastTicked(enchant, System.currentTimeMillis() + 15_000);

                final int level = enchants.get(enchant);
                // The multiplier grows 0.25 per level and is capped at 2.25. Level 2 gives 1.5,
                // level 5 and above give 2.25.
                final double maxMultiplier = Math.min(2.25, 1.0 + (level * 0.25));
                damageEvent.setDamage(damageEvent.getDamage() * maxMultiplier);
                applyDamageMultiplier = true;
            }
        }

        //BLESSED
        if (!applyPotionEffect && enchants.containsKey(enchant = CE.BLESSED)) {
            if ((enchant.activate(member, Chance.randomPicker(15 - enchants.get(enchant)))))
            {
                removeBadPotions(member);

                applyPotionEffect = true;
            }
        }

        //SHOCK
        if (!applyDamageMultiplier && enchants.containsKey(enchant = CE.SHOCK)) {
            if ((enchant.activate(member, Chance.randomPicker(20 - enchants.get(enchant)))) && target instanceof Player) {
                boolean damaged = false;
                // Shock damages each hittable member within 3 blocks on each axis, credited to the
                // attacker. It only claims the multiplier slot if at least one of them took
                // damage.
                for (Member nearby : member.getNearbyMembers(3, 3, 3)) {
                    if (!CE.canHit(member, nearby))
                        continue;

                    // The picked value is divided by 3 before it is dealt, so a pick of 3 deals 1
                    // damage.
                    double damage = Chance.percentPick(0, CE.SHOCK.getMaxLevel());
                    if (damage > 0) {
                        damaged = true;
                        nearby.damage(damage / 3, member);
                    }

                }
                if (damaged)
                    applyDamageMultiplier = true;
            }
        }

        if (!applyDamageMultiplier && enchants.containsKey(enchant = CE.ENRAGE)) {
            final int level = enchants.get(enchant);
            // Enrage needs the attacker at 10 health or less and rolls through Chance directly,
            // then calls activate without a roll. Damage rises by level thirds, so level 1 turns 9
            // into 12. It has a 1-second cooldown.
            if (member.getHealth() <= 10 && Chance.randomPicker(3 - level) && member.isAvailableByLastTicked(enchant)) {
                enchant.activate(member);
                member.setLastTicked(enchant, System.currentTimeMillis() + 1000);
                damageEvent.setDamage((damageEvent.getDamage() + (damageEvent.getDamage() * level / 3)));
                applyDamageMultiplier = true;
            }
        }

        // Rage always applies against non-player targets, with no roll or cooldown, multiplying by
        // level + 1: level 2 triples the damage.
        if (!applyDamageMultiplier && enchants.containsKey(enchant = CE.RAGE) && !(target instanceof Player)) {
            damageEvent.setDamage((damageEvent.getDamage() * (enchants.get(enchant) + 1)));
            enchant.activate(member);
            applyDamageMultiplier = true;
        }
        // Everything below needs the victim's FactionsMember record, so it only runs for player
        // targets.
        if(target instanceof Player) {
            final FactionsMember victim = Members.getMember(damageEvent.getEntity(), FactionsMember.class);

            // Returning here also skips Block, so the victim's Block enchant only reduces damage
            // when they have a member record.
            if (victim == null) return;

            if(!CE.canHit(member, victim))
                return;

            final ItemStack victimHand = victim.getItemInHand();

            // Silence ignores the effect flags, so it can proc together with any enchant above.
            if (enchants.containsKey(enchant = CE.SILENCE))
                if ((enchant.activate(member, Chance.randomPicker(17 - enchants.get(enchant))))) {
                    addSilence(victim, enchants.get(enchant));
                    member.msg( "&7&oYou've silenced your enemy!");
                }

            //BARBARIAN
            if (!applyDamageMultiplier && enchants.containsKey(enchant = CE.BARBARIAN)) {
                // The cooldown starts before the axe check, so a proc against a victim without an
                // axe still uses up the 30 seconds without raising damage.
                if (Chance.randomPicker(6 - enchants.get(enchant)) && member.isAvailableByLastTicked(enchant)) {
                    enchant.activate(member);
                    member.setLastTicked(enchant, System.currentTimeMillis() + 30_000);

                    // Against an axe in the victim's hand the damage is multiplied by 1.5.
                    if (victim.getItemInHand() != null && Item.isAxe().contains(victim.getItemInHand().getType())) {
                        damageEvent.setDamage((damageEvent.getDamage() * 1.5));
                        applyDamageMultiplier = true;
                    }
                }
            }

            if (enchants.containsKey(enchant = CE.UNMATCHED)) {
                if (member.getLastTickedTimeLeft("CeUnmatched") <= 0) {
                    // Victims with the Prada set bonus are immune, and only victims with Strength
                    // active can be hit.
                    if (!victim.isBonusActive(PradaSet.class) && victim.hasPotionEffect(PotionEffectType.INCREASE_DAMAGE)) {
                        if (enchant.activate(victim, Chance.randomPicker(15 - enchants.get(enchant)))) {
                            final int potionEffectLevel = victim.getPotionEffectLevel(PotionEffectType.INCREASE_DAMAGE),
                                    potionEffectTime = victim.getPotionEffectTime(PotionEffectType.INCREASE_DAMAGE);
                            victim.removePotionEffect(PotionEffectType.INCREASE_DAMAGE);

                            // The 3-minute cooldown is kept per attacker under its own key and is
                            // only set once the strip has happened.
                            member.setLastTicked("CeUnmatched", System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(3));

                            // Strength is restored 120 ticks later with the level and remaining
                            // time captured at removal. The victim loses it for that delay but
                            // gets its full remaining time back afterwards.
                            new BukkitRunnable() {
                                @Override
                                public void run() {
                                    victim.addPotionEffect(new PotionEffect(PotionEffectType.INCREASE_DAMAGE, potionEffectTime, potionEffectLevel));
                                }
                            }.runTaskLater(Core.getInstance(), 2 * 60);
                        }

                    }
                }
            }
            // Victims with the Nike set bonus are immune. Food is only cut to 3 when it is above
            // 3, and each success starts a 2-minute cooldown for the attacker.
            if (enchants.containsKey(enchant = CE.STARVATION)) {
                if ((!victim.isBonusActive(NikeSet.class))) {
                    if (member.getLastTickedTimeLeft("CeStarvation") <= 0) {
                        // Victims at 3 food or less are skipped without a roll, so the cooldown is
                        // not spent on them.
                        if (victim.getFoodLevel() > 3) {
                            if ((enchant.activate(member, Chance.randomPicker(20 - enchants.get(enchant))))) {
                                victim.setFoodLevel(3);

                                member.setLastTicked("CeStarvation", System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(2));
                            }
                        }
                    }
                }
            }

            if (enchants.containsKey(enchant = CE.PEARL_BLOCKER)) {
                final EnderpearlModule module = Core.getModule(EnderpearlModule.class);

                if (module != null && module.isEnabled()) {
                    // A victim already on pearl cooldown is skipped, so an existing timer is never
                    // reset.
                    if (!module.getListener().isOnCooldown(victim)) {
                        if (enchant.activate(member, Chance.randomPicker(25 - enchants.get(enchant)))) {
                            // The module's cooldown is read as seconds: a cooldown of 15 ends the
                            // timer 15 000 ms from now.
                            victim.getEnderpearlTimer().setTimerEnd(System.currentTimeMillis() + (1000L * module.getCooldown()));

                            new EnderpearlListener.PearlTask(victim);
                        }
                    }
                }
            }

            if (enchants.containsKey(enchant = CE.THOR)) {
                // Level 2 uses 30, level 3 uses 15, and every other level uses 40.
                final int level = enchants.get(enchant),
                        chance = level == 2 ? 30 : level == 3 ? 15 : 40;

                if (enchant.activate(member, Chance.randomPicker(chance)))
                    victim.getWorld().strikeLightning(victim.getLocation());
            }

            // Block is read from the victim's held item and runs last, so it reduces the damage
            // after every multiplier above. It only applies while the victim is blocking.
            if (CE.BLOCK.hasEnchantment(victimHand)) {
                if (victim.isBlocking() && CE.BLOCK.activate(member)) {
                    final int level = CE.BLOCK.getLevel(victim.getItemInHand());
                    // Levels 1 to 3 cut damage by 10, 20 or 30 percent, and other levels leave it
                    // unchanged.
                    if (level == 1)
                        damageEvent.setDamage(damageEvent.getDamage() * 0.9);
                    else if (level == 2)
                        damageEvent.setDamage(damageEvent.getDamage() * 0.8);
                    else if (level == 3)
                        damageEvent.setDamage(damageEvent.getDamage() * 0.7);
                }
            }
        }
    }

    /**
     * Runs the same checks and throttle as onPlayerDamage on a boss hit, but changes the boss
     * event's damage. Only the gated enchants that work on any target are kept, while the
     * player-only ones still need the target to be a player.
     */
    @EventHandler
    public void giveBossDamage(BossTakeDamageEvent event) {
        final LivingEntity target = event.getBoss().getEntity();
        if(target == null || target.isDead())
            return;

        final FactionsMember member = Members.getMember(event.getDamager(), FactionsMember.class);

        if (member == null)
            return;

        if (isSilenced(member))
            return;

        if(!CE.canHit(member, target))
            return;

        final ItemStack hand = member.getItemInHand();
        final Map<CE, Integer> enchants = CE.getItemEnchantmentsAndLevel(hand);

        if(enchants.isEmpty())
            return;

        final CustomEnchantProcEvent procEvent = new CustomEnchantProcEvent(member);
        Bukkit.getServer().getPluginManager().callEvent(procEvent);
        if (procEvent.isCancelled()) {
            return;
        }

        CE enchant;
        if (enchants.containsKey(enchant = CE.NUTRITION)) {
            if ((enchant.activate(member, Chance.randomPicker(5)))) {
                int level = enchants.get(enchant);
                if ((member.getFoodLevel() + level) < 20) {
                    member.setFoodLevel(member.getFoodLevel() + level);
                } else if ((member.getFoodLevel() + level) >= 20) {
                    member.setFoodLevel((20));
                }
            }
        }

        // The same throttle key as in onPlayerDamage, so boss hits and player hits share one 200
        // ms window per member.
        if(target instanceof Player) {
            if(System.currentTimeMillis() < member.getLastTickedNew(HIT_THROTTLE))
                return;
        }

        member.setLastTicked(HIT_THROTTLE, System.currentTimeMillis() + 200);

        if(member.needsItemHandle(hand)) {
            member.setItemInHand(member.handleItemStack(hand));
            member.handleInventory();
        }

        boolean applySetHealth = false, applyDamageMultiplier = false, applyPotionEffect = false;

        // The boss's entity must have Slowness for Devour to multiply the damage.
        if (!applyDamageMultiplier && enchants.containsKey(enchant = CE.DEVOUR)) {
            if (enchant.activate(member, Chance.randomPicker(10 - enchants.get(enchant))) && target.hasPotionEffect(PotionEffectType.SLOW)) {
                event.setDamage((event.getDamage() + (event.getDamage() / 2)));
                applyDamageMultiplier = true;
            }
        }

        if (!applyPotionEffect && enchants.containsKey(enchant = CE.BERSERK)) {
            if (enchant.activate(member, Chance.randomPicker(12)) && target instanceof Player) {
                final int level = enchants.get(enchant);
                CE.applyEffect(member, PotionEffectType.SLOW_DIGGING, (level + 5) * 20, 1);
                CE.applyEffect(member, PotionEffectType.INCREASE_DAMAGE, (level + 5) * 20, 0);
                applyPotionEffect = true;
            }
        }

        if (!applySetHealth && enchants.containsKey(enchant = CE.LIFE_STEAL)) {
            if ((enchant.activate(member, Chance.randomPicker(8))) && target instanceof Player) {
                final int steal = enchants.get(enchant);
                if ((member.getHealth() + steal) < member.getMaxHealth())
                    member.setHealth(member.getHealth() + steal);
                else if ((member.getHealth() + steal) >= member.getMaxHealth())
                    member.setHealth(member.getMaxHealth());
                applySetHealth = true;
            }

        }

        if (!applySetHealth && enchants.containsKey(enchant = CE.VAMPIRE)) {
            if ((enchant.activate(member, Chance.randomPicker(20 - enchants.get(enchant)))) && target instanceof Player) {
                if ((member.getHealth() + (event.getDamage() / 2)) < member.getMaxHealth())
                    member.setHealth(member.getHealth() + (event.getDamage() / 2));
                else if ((member.getHealth() + (event.getDamage() / 2)) >= member.getMaxHealth())
                    member.setHealth(member.getMaxHealth());
                applySetHealth = true;
            }

        }

        if (!applyDamageMultiplier && enchants.containsKey(enchant = CE.DOUBLE_DAMAGE)) {
            if ((enchant.activate(member, Chance.randomPicker(20 - enchants.get(enchant))) && target instanceof Player)) {
                event.setDamage(event.getDamage() * 2);
                applyDamageMultiplier = true;
            }

        }

        if (!applyDamageMultiplier && enchants.containsKey(enchant = CE.FAST_TURN)) {
            if ((enchant.activate(member, Chance.randomPicker(15 - enchants.get(enchant)))) && member.isAvailableByLastTicked(enchant)) {
                member.setLastTicked(enchant, System.currentTimeMillis() + 30_000);
                event.setDamage((event.getDamage() + (event.getDamage() / 1.5)));
                applyDamageMultiplier = true;
            }
        }

        if (!applyPotionEffect && enchants.containsKey(enchant = CE.BLESSED)) {
            if ((enchant.activate(member, Chance.randomPicker(15 - enchants.get(enchant)))))
            {
                removeBadPotions(member);

                applyPotionEffect = true;
            }
        }

        // The same health limit, level thirds and 1-second cooldown as Enrage in onPlayerDamage,
        // applied to the boss damage.
        if (!applyDamageMultiplier && enchants.containsKey(enchant = CE.ENRAGE)) {
            final int level = enchants.get(enchant);
            if (member.getHealth() <= 10 && Chance.randomPicker(3 - level) && member.isAvailableByLastTicked(enchant)) {
                enchant.activate(member);
                member.setLastTicked(enchant, System.currentTimeMillis() + 1000);
                event.setDamage((event.getDamage() + (event.getDamage() * level / 3)));
                applyDamageMultiplier = true;
            }
        }

        // Rage multiplies boss damage by level + 1 whenever the boss entity is not a player.
        if (!applyDamageMultiplier && enchants.containsKey(enchant = CE.RAGE) && !(target instanceof Player)) {
            event.setDamage((event.getDamage() * (enchants.get(enchant) + 1)));
            enchant.activate(member);
            applyDamageMultiplier = true;
        }
    }

    /**
     * Procs kill rewards from the killer's held item. Headless and Glory are rolled independently,
     * so one kill can trigger both.
     */
    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent deathEvent) {
        // Deaths where the shown check disallows PvP give no rewards.
        if (!WGAPI.allowsPVP(deathEvent.getEntity()))
            return;
        if (deathEvent.getEntity().getKiller() ==  null)
            return;

        final FactionsMember damager = Members.getMember(deathEvent.getEntity().getKiller(), FactionsMember.class);

        if (damager == null)
            return;
        final Player entity = deathEvent.getEntity();

        final ItemStack item = damager.getItemInHand();
        final Map<CE, Integer> enchants = CE.getItemEnchantmentsAndLevel(item);

        if(enchants.isEmpty())
            return;

        CE enchant;
        // Headless at level 2 rolls with argument 3. The head is named and skinned after the
        // victim.
        if (enchants.containsKey(enchant = CE.HEADLESS)) {
            final int level = enchants.get(enchant);
            if (enchant.activate(damager, Chance.randomPicker(5 - level))) {
                final ItemBuilder itemBuilder = new ItemBuilder(Material.SKULL_ITEM,1, (short)3).setName("&e" + entity.getName() + "'s Head");
                itemBuilder.setSkullOwner(entity.getName());

                final Member member = Members.getMember(entity);
                final SkullRewardModule skullRewardModule = Core.getModuleManager().get(SkullRewardModule.class);

                // Sale lore is only added when the skull reward module is enabled and the victim
                // has a member record. The same conditions decide makeSkullReward below.
                if (skullRewardModule != null && skullRewardModule.isEnabled()) {
                    if (member != null) {
                        itemBuilder.addLoreLines(
                                "&7You can sell this head",
                                "&7within &a" + DurationFormatter.LONG.formatMillis(skullRewardModule.getActiveFor()) + " &7after obtaining it.",
                                "&7Sell it using &e/sellhead &7and",
                                "&7receive &a" + (skullRewardModule.getBalancePercentage() * 100D) + "%&7 of their balance."
                        );
                    }
                }

                // Listeners can cancel the event to withhold the head or swap the item, and the
                // item read back from the event is the one given.
                final MemberReceiveHeadEvent event = new MemberReceiveHeadEvent(damager, itemBuilder.toItemStack());
                Bukkit.getPluginManager().callEvent(event);

                if (!event.isCancelled()) {
                    ItemStack itemStack = event.getItemStack();
                    damager.msg( "&7&oYou killed " + entity.getName() + " and received their head!");

                    if (skullRewardModule != null && skullRewardModule.isEnabled()) {
                        if (member != null) {
                            // Turns the possibly replaced head into a sellable reward tied to the
                            // victim's member record before it is handed over.
                            itemStack = skullRewardModule.makeSkullReward(member, itemStack);
                            damager.msg( "&7You can sell this head and receive " + (skullRewardModule.getBalancePercentage() * 100D) + "% of their balance. You have " + DurationFormatter.LONG.formatMillis(skullRewardModule.getActiveFor()) + " to redeem this.");
                        }
                    }

                    damager.giveItem(itemStack);
                }
            }
        }
        // Glory gives the killer Regeneration III for level * 40 ticks: level 2 gives 80 ticks,
        // with chance argument 2.
        if (enchants.containsKey(enchant = CE.GLORY)) {
            final int level = enchants.get(enchant);
            if (enchant.activate(damager, Chance.randomPicker(6 - 2 * level))) {
                CE.applyEffect(damager, PotionEffectType.REGENERATION, level * 40, 2);
            }
        }
    }

    /**
     * Used by Blessed to strip negative effects from the attacker. Slowness and Mining Fatigue are
     * only removed when they have more than 300 ticks left, while the others are always removed
     * when present.
     */
    private void removeBadPotions(Member member){

        Set<PotionEffectType> bad = new HashSet<>();
        bad.add(PotionEffectType.BLINDNESS);
        bad.add(PotionEffectType.CONFUSION);
        bad.add(PotionEffectType.HUNGER);
        bad.add(PotionEffectType.POISON);
        // An effect with 300 ticks or less left is kept, and a longer one is added to the removal
        // set.
        if(!(hasShortEffect(member, PotionEffectType.SLOW_DIGGING)))
            bad.add(PotionEffectType.SLOW_DIGGING);
        if(!(hasShortEffect(member, PotionEffectType.SLOW)))
            bad.add(PotionEffectType.SLOW);
        bad.add(PotionEffectType.WEAKNESS);
        bad.add(PotionEffectType.WITHER);
        for(PotionEffectType pot : bad){
            if(member.hasPotionEffect(pot))
                member.removePotionEffect(pot);
        }

    }
}
