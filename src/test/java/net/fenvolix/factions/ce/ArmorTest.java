/*
 * Checks the armor enchants on a shared started server: effects that follow pieces being put on
 * and taken off, the timer that renews them, and enchants that proc on hits. A Canceller
 * registered once cancels every proc event of the player whose id is in the static blocked field,
 * so a test sets that field around the hits it wants muted. Random procs are forced by attacking
 * in a loop, capped at a set number of tries, until the effect shows.
 */
package net.fenvolix.factions.ce;

import static net.fenvolix.factions.ce.StartedServer.item;
import static org.bukkit.potion.PotionEffectType.*;
import static org.junit.jupiter.api.Assertions.*;

import com.massivecraft.factions.Faction;

import java.util.UUID;

import net.crafti.common.Core;
import net.crafti.common.events.MemberEnderpearlCooldownEvent;
import net.crafti.common.member.Members;
import net.crafti.common.utils.plugin.WGAPI;
import net.crafti.factions.events.CustomEnchantProcEvent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.standin.StandInEntity;
import org.bukkit.standin.StandInPlayer;
import org.bukkit.standin.StandInServer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ArmorTest {

    static StandInServer s;
    /**
     * Shared by every test in the class; it must be cleared after use or later tests lose that
     * player's procs.
     */
    static UUID blocked;

    public static class Canceller implements Listener {
        @EventHandler
        public void on(CustomEnchantProcEvent e) {
            // With blocked null, equals is false, so nothing is cancelled.
            if (e.getPlayer().getUniqueId().equals(blocked)) e.setCancelled(true);
        }
    }

    @BeforeAll
    static void start() throws Exception {
        s = StartedServer.get();
        Bukkit.getPluginManager().registerEvents(new Canceller(), Core.getInstance());
    }

    static int lvl(StandInPlayer p, PotionEffectType t) {
        return StartedServer.member(p).getPotionEffectLevel(t);
    }

    @Test
    void burnShieldAndOverloadFollowArmorPutOnAndTakenOff() {
        StandInPlayer p = s.join("Wearer");
        p.getInventory().setBoots(item(Material.DIAMOND_BOOTS, CE.BURN_SHIELD, 1));
        p.getInventory().setChestplate(item(Material.DIAMOND_CHESTPLATE, CE.OVERLOAD, 3));
        p.getInventory().setLeggings(item(Material.DIAMOND_LEGGINGS, CE.OVERLOAD, 2));
        // One tick lets the server notice the new pieces before the checks.
        s.tick(1);
        assertTrue(p.hasPotionEffect(FIRE_RESISTANCE));
        // 20 base health plus one point per Overload level: 3 on the chestplate and 2 on the
        // leggings make 25.
        assertEquals(25, p.getMaxHealth());

        p.getInventory().setBoots(null);
        p.getInventory().setLeggings(null);
        s.tick(1);
        assertFalse(p.hasPotionEffect(FIRE_RESISTANCE));
        // Only the leggings' 2 points are gone: 25 − 2 = 23; the chestplate's 3 go next, back to
        // 20.
        assertEquals(23, p.getMaxHealth());
        p.getInventory().setChestplate(null);
        s.tick(1);
        assertEquals(20, p.getMaxHealth());
    }

    @Test
    void timerRenewsWornEffectsAndDropsEnchantsNoLongerWorn() {
        StandInPlayer p = s.join("Timed");
        ItemStack boots = item(Material.DIAMOND_BOOTS, CE.BURN_SHIELD, 1);
        ItemStack chest = item(Material.DIAMOND_CHESTPLATE, CE.OVERLOAD, 2);
        p.getInventory().setBoots(boots);
        p.getInventory().setChestplate(chest);
        s.tick(1);
        p.removePotionEffect(FIRE_RESISTANCE);
        s.tick(300);
        // The effect was removed by hand, so only the repeating timer can have given it back
        // within 300 ticks.
        assertTrue(p.hasPotionEffect(FIRE_RESISTANCE));

        // Stripped in place: Core sees the same pieces, so only the timer can notice.
        CE.BURN_SHIELD.removeEnchantment(boots);
        CE.OVERLOAD.removeEnchantment(chest);
        s.tick(300);
        assertFalse(p.hasPotionEffect(FIRE_RESISTANCE));
        assertEquals(20, p.getMaxHealth());
    }

    @Test
    void leadershipAddsPerNearbyMateAndAttenuatorWeakens() {
        Faction f = new Faction("Lead");
        StandInPlayer a = s.join("Leader"), t = s.join("Led");
        for (StandInPlayer m : new StandInPlayer[]{a, s.join("Mate1"), s.join("Mate2")}) f.addPlayer(m);
        new Faction("Other").addPlayer(s.join("Stranger"));
        a.getInventory().setChestplate(item(Material.DIAMOND_CHESTPLATE, CE.LEADERSHIP, 5));
        a.getInventory().setLeggings(item(Material.DIAMOND_LEGGINGS, CE.ATTENUATOR, 2));
        // Only the leader's two faction mates may add to the hit; the stranger is in another
        // faction. A hit of 5 comes out at 5.3.
        assertEquals(5.3, s.attack(a, t, 5), 1e-9);

        for (int i = 0; i < 500 && !t.hasPotionEffect(WEAKNESS); i++) {
            // Health is reset each round so the target survives up to 500 hits while waiting for
            // Attenuator's Weakness.
            t.setHealth(20);
            s.attack(a, t, 0);
        }
        assertEquals(1, lvl(t, WEAKNESS));
    }

    @Test
    void cursedAtLowHealthGivesSlownessResistanceAndStrengthOnceEveryTwoMinutes() {
        StandInPlayer d = s.join("Cursed"), a = s.join("Curser");
        d.getInventory().setChestplate(item(Material.DIAMOND_CHESTPLATE, CE.CURSED, 4));
        d.setHealth(6);
        // Fifty player hits at health 6 must not trigger Cursed, and at health 4 a zombie's hit
        // must not either, which the check below confirms.
        for (int i = 0; i < 50; i++) s.attack(a, d, 0);
        d.setHealth(4);
        s.attack(new StandInEntity("Zombie", a.getLocation()), d, 0);
        assertFalse(d.hasPotionEffect(SLOW));

        for (int i = 0; i < 500 && !d.hasPotionEffect(SLOW); i++) s.attack(a, d, 0);
        // Cursed 4 gives Slowness 3, Resistance 2 and Strength 1.
        assertEquals(3, lvl(d, SLOW));
        assertEquals(2, lvl(d, DAMAGE_RESISTANCE));
        assertEquals(1, lvl(d, INCREASE_DAMAGE));
        d.removePotionEffect(SLOW);
        // With Slowness removed, fifty more hits bring nothing back, because of the two-minute
        // wait between triggers.
        for (int i = 0; i < 50; i++) s.attack(a, d, 0);
        assertFalse(d.hasPotionEffect(SLOW));
    }

    @Test
    void demigodGivesAbsorptionOnlyWhileBlocking() {
        StandInPlayer d = s.join("Demigod"), a = s.join("Smiter");
        d.getInventory().setHelmet(item(Material.DIAMOND_HELMET, CE.DEMIGOD, 4));
        // A hundred hits without blocking give no Absorption, so the loop below shows that
        // blocking is what enables it.
        for (int i = 0; i < 100; i++) s.attack(a, d, 0);
        assertFalse(d.hasPotionEffect(ABSORPTION));
        d.setBlocking(true);
        for (int i = 0; i < 500 && !d.hasPotionEffect(ABSORPTION); i++) s.attack(a, d, 0);
        assertEquals(2, lvl(d, ABSORPTION));
    }

    @Test
    void cancelledProcEventStopsOnlyThatPlayersEnchants() {
        Faction f = new Faction("Blocked");
        StandInPlayer a = s.join("Muted"), d = s.join("Victim");
        f.addPlayer(a);
        f.addPlayer(s.join("MutedMate"));
        a.getInventory().setChestplate(item(Material.DIAMOND_CHESTPLATE, CE.LEADERSHIP, 5));
        d.getInventory().setChestplate(item(Material.DIAMOND_CHESTPLATE, CE.CURSED, 5));
        d.setHealth(4);
        blocked = a.getUniqueId();
        // The leader's enchants are muted, so a 0 hit stays 0, while the victim's Cursed 5 still
        // triggers and gives Slowness 4.
        assertEquals(0, s.attack(a, d, 0));
        assertEquals(4, lvl(d, SLOW));

        blocked = d.getUniqueId();
        d.getInventory().setChestplate(item(Material.DIAMOND_CHESTPLATE, CE.HARDENED, 4));
        s.attack(a, d, 0);
        s.attack(a, d, 0);
        // Two quick hits wear the chestplate twice: muted Hardened does not cancel the second
        // wear.
        blocked = null;
        assertEquals(2, d.getInventory().getChestplate().getDurability());
    }

    @Test
    void enderShiftCancelsSomePearlCooldowns() {
        StandInPlayer p = s.join("Pearler");
        MemberEnderpearlCooldownEvent e = new MemberEnderpearlCooldownEvent(Members.getMember(p));
        // Before Ender Shift is worn, the cooldown event goes through uncancelled.
        assertTrue(e.callEvent());
        p.getInventory().setLeggings(item(Material.DIAMOND_LEGGINGS, CE.ENDER_SHIFT, 3));
        int n = 0;
        for (int i = 0; i < 1000; i++) {
            e = new MemberEnderpearlCooldownEvent(Members.getMember(p));
            if (!e.callEvent()) n++;
        }
        // 4.5 percent: about 45 of 1000
        assertTrue(n > 10 && n < 100, "" + n);
    }

    @Test
    void hardenedCancelsWearInsideItsWindowOnly() throws Exception {
        StandInPlayer d = s.join("Hard"), a = s.join("Hitter");
        ItemStack boots = item(Material.DIAMOND_BOOTS, CE.HARDENED, 1);
        d.getInventory().setBoots(boots);
        s.attack(a, d, 0);
        s.attack(a, d, 0);
        // Of two quick hits only one wears the boots, so durability rises by one per pair.
        assertEquals(1, boots.getDurability());
        // The 400 ms pause outlasts Hardened's window, so the next pair again wears once.
        Thread.sleep(400);
        s.attack(a, d, 0);
        s.attack(a, d, 0);
        assertEquals(2, boots.getDurability());
    }

    @Test
    void bloodThirstyHealsTheKillerWherePvpIsAllowed() {
        StandInPlayer k = s.join("Killer"), v = s.join("Killed"), w = s.join("Safe");
        k.getInventory().setChestplate(item(Material.DIAMOND_CHESTPLATE, CE.BLOOD_THIRSTY, 3));
        s.attack(k, v, 20);
        // A 20-damage kill gives the killer Absorption 1 and Regeneration 1.
        assertEquals(1, lvl(k, ABSORPTION));
        assertEquals(1, lvl(k, REGENERATION));

        k.removePotionEffect(ABSORPTION);
        WGAPI.denyPVP(s.getWorld("armorNoPvp"));
        w.teleport(new Location(s.getWorld("armorNoPvp"), 0, 64, 0));
        s.attack(k, w, 20);
        // The hit still kills in the no-PvP world, but Blood Thirsty gives the killer nothing
        // there.
        assertTrue(w.isDead());
        assertFalse(k.hasPotionEffect(ABSORPTION));
    }
}
