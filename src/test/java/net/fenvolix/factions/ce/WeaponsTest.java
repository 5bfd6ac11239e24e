/*
 * Tests sword enchants through the server's attack, which returns the damage that lands, and
 * through BossTakeDamageEvent fired directly. p joins a new player holding a diamond sword
 * enchanted from enchant and level pairs, and mob puts a zombie at 0, 64, 0 of a named world. kill
 * lets the attacker finish a fresh player left on 1 health. Random procs are met by repeating with
 * new attackers until the outcome shows or a bound runs out. Once one test registers Canceller it
 * stays registered, and every later proc event gets its cancelled state from the static flag.
 */
package net.fenvolix.factions.ce;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.bukkit.potion.PotionEffectType.INCREASE_DAMAGE;
import static org.bukkit.potion.PotionEffectType.REGENERATION;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import net.crafti.common.Core;
import net.crafti.common.modules.modules.bosses.Boss;
import net.crafti.common.modules.modules.bosses.events.custom.BossTakeDamageEvent;
import net.crafti.common.modules.modules.enderpearlcooldown.EnderpearlModule;
import net.crafti.common.modules.modules.skullreward.SkullRewardModule;
import net.crafti.common.utils.plugin.WGAPI;
import net.crafti.factions.events.CustomEnchantProcEvent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.standin.StandInEntity;
import org.bukkit.standin.StandInPlayer;
import org.bukkit.standin.StandInServer;
import org.junit.jupiter.api.Test;

class WeaponsTest {

    /**
     * Counts the players made, so each join gets a new name: P0, P1 and so on.
     */
    private static int n;
    private static boolean cancel;

    public static class Canceller implements Listener {
        @EventHandler
        public void on(CustomEnchantProcEvent e) {
            e.setCancelled(cancel);
        }
    }

    private static StandInPlayer p(Object... ces) throws Exception {
        return StartedServer.player("P" + n++, StartedServer.item(Material.DIAMOND_SWORD, ces));
    }

    private static StandInEntity mob(String world) throws Exception {
        return new StandInEntity("Zombie", new Location(StartedServer.get().getWorld(world), 0, 64, 0));
    }

    /**
     * A hit of 5 on 1 health kills the victim, which is returned so tests can read its name and
     * id.
     */
    private static StandInPlayer kill(StandInPlayer k) throws Exception {
        StandInPlayer v = p();
        v.setHealth(1);
        StartedServer.get().attack(k, v, 5);
        return v;
    }

    @Test
    void rageMultipliesAHitOnAMobAndPlayerOnlyEnchantsStayOff() throws Exception {
        StandInEntity z = mob("world");
        z.setHealth(8);
        // Execute, were it to fire on a mob at 8 health, would keep Rage off.
        assertEquals(18, StartedServer.get().attack(p(CE.RAGE, 2, CE.EXECUTE, 5), z, 6));
    }

    @Test
    void rageMultipliesABossHit() throws Exception {
        // The boss wraps a zombie, and Rage must raise the event's damage of 6 to 18, just as on a
        // plain mob.
        BossTakeDamageEvent e = new BossTakeDamageEvent(new Boss(mob("world")), p(CE.RAGE, 2), 6);
        Bukkit.getPluginManager().callEvent(e);
        assertEquals(18, e.getDamage());
    }

    @Test
    void headlessGivesTheHeadWithSaleLoreWhileSkullRewardIsOnAndGloryRegenerates() throws Exception {
        StandInPlayer k = p(CE.HEADLESS, 4, CE.GLORY, 2);
        StandInPlayer v = kill(k);
        // Slot 0 holds the sword, so the first head lands in slot 1 and the next kill's head in
        // slot 2.
        ItemStack h = k.getInventory().getItem(1);
        SkullMeta m = (SkullMeta) h.getItemMeta();
        // Skull data 3 is a player head. The name is yellow, and the lore gives the sale window,
        // the share and the victim's id.
        assertEquals(3, h.getDurability());
        assertEquals(v.getName(), m.getOwner());
        assertEquals("\u00a7e" + v.getName() + "'s Head", m.getDisplayName());
        String lore = String.join("|", m.getLore());
        assertTrue(lore.contains("within \u00a7a10 minutes") && lore.contains("\u00a7a10.0%")
                && lore.contains("Reward: " + v.getUniqueId()), lore);

        SkullRewardModule mod = Core.getModule(SkullRewardModule.class);
        // The finally block turns the module back on, so later tests see it enabled.
        mod.setEnabled(false);
        try {
            kill(k);
            assertFalse(k.getInventory().getItem(2).getItemMeta().hasLore());
        } finally {
            mod.setEnabled(true);
        }
        // Up to 200 more kills until Glory's Regeneration shows.
        for (int i = 0; i < 200 && !k.hasPotionEffect(REGENERATION); i++) kill(k);
        assertTrue(k.hasPotionEffect(REGENERATION));
    }

    @Test
    void throttleCooldownsAndOneMultiplierPerHitLimitPlayerHits() throws Exception {
        StandInServer s = StartedServer.get();
        // a has Rage II, x Execute V, w Block III and is blocking, and v is plain at 8 health.
        StandInPlayer a = p(CE.RAGE, 2), x = p(CE.EXECUTE, 5), w = p(CE.BLOCK, 3), v = p();
        w.setBlocking(true);
        v.setHealth(8);
        StandInEntity z = mob("world");
        // Mob hits are never throttled, but each starts the 200 ms for a hit on a player.
        assertEquals(18, s.attack(a, z, 6));
        assertEquals(18, s.attack(a, z, 6));
        // The mob hits just before started a's 200 ms, so Rage stays off and the 10 lands
        // unchanged on w.
        assertEquals(10, s.attack(a, w, 10));
        // x has made no hit yet, so Execute fires and turns 2 into 4.5, a factor of 2.25.
        assertEquals(4.5, s.attack(x, v, 2));
        Thread.sleep(250);
        // Block III on the blocking victim's sword is the last step of a player hit.
        assertEquals(7, s.attack(a, w, 10), 1e-9);
        assertTrue(a.getMessages().get(a.getMessages().size() - 1).contains("Block"));
        // x's first hit was over 250 ms ago, yet Execute gives nothing now, so it keeps a cooldown
        // longer than the throttle.
        assertEquals(2, s.attack(x, v, 2));

        StandInPlayer y = p(CE.EXECUTE, 5, CE.ENRAGE, 3), u = p();
        y.setHealth(10);
        u.setHealth(8);
        // Execute and Enrage could both fire, but only one multiplier applies: 4 times 2.25 gives
        // 9.
        assertEquals(9, s.attack(y, u, 4));
    }

    @Test
    void lifeStealOrVampireHealsOnceWithoutToppingUpOnHitsAndBossHits() throws Exception {
        StandInPlayer v = p();
        Set<String> seen = new HashSet<>();
        // Even rounds hit v as a player, and odd rounds fire a boss hit with v as the boss. Each
        // round uses a fresh attacker at 14 health, and the loop stops once all six parity and
        // health pairs appear, at most 2000 rounds.
        for (int i = 0; i < 2000 && seen.size() < 6; i++) {
            StandInPlayer a = p(CE.LIFE_STEAL, 5, CE.VAMPIRE, 5);
            a.setHealth(14);
            v.setHealth(20);
            if (i % 2 == 0) StartedServer.get().attack(a, v, 8);
            else Bukkit.getPluginManager().callEvent(new BossTakeDamageEvent(new Boss(v), a, 8));
            seen.add(i % 2 + ":" + a.getHealth());
        }
        // Life Steal V heals 5, Vampire half the damage of 8; 20 would mean a doubled heal.
        assertEquals(new HashSet<>(Arrays.asList("0:14.0", "0:19.0", "0:18.0", "1:14.0", "1:19.0", "1:18.0")), seen);
    }

    @Test
    void noEnchantFiresForASilencedPlayerOnACancelledProcEventOrWithoutPvp() throws Exception {
        StandInServer s = StartedServer.get();
        StandInPlayer v = p(CE.RAGE, 2);
        boolean silenced = false;
        // Repeats Silence III hits of 0 on v until one silences it. v's Rage must then stay off
        // against a mob.
        for (int i = 0; i < 500 && !silenced; i++) {
            StandInPlayer a = p(CE.SILENCE, 3);
            s.attack(a, v, 0);
            silenced = a.getMessages().contains("\u00a77\u00a7oYou've silenced your enemy!");
        }
        assertTrue(silenced);
        assertEquals(6, s.attack(v, mob("world"), 6));

        // With the flag set, the cancelled proc event keeps Rage off.
        Bukkit.getPluginManager().registerEvents(new Canceller(), Core.getInstance());
        cancel = true;
        try {
            assertEquals(6, s.attack(p(CE.RAGE, 2), mob("world"), 6));
        } finally {
            cancel = false;
        }

        World w = s.getWorld("nopvp");
        // PvP denied in that world keeps Rage off, even against a mob.
        WGAPI.denyPVP(w);
        StandInPlayer a = p(CE.RAGE, 2);
        a.teleport(new Location(w, 0, 64, 0));
        assertEquals(6, s.attack(a, mob("nopvp"), 6));
    }

    @Test
    void unmatchedPausesTheVictimsStrengthFor120Ticks() throws Exception {
        StandInServer s = StartedServer.get();
        StandInPlayer v = p();
        v.addPotionEffect(new PotionEffect(INCREASE_DAMAGE, 600, 1));
        // Hits with Unmatched VI from new attackers until v's Strength goes.
        for (int i = 0; i < 500 && v.hasPotionEffect(INCREASE_DAMAGE); i++) s.attack(p(CE.UNMATCHED, 6), v, 0);
        // After 119 ticks Strength is still paused. The 120th tick brings it back at level 1, the
        // amplifier it was given.
        s.tick(119);
        assertFalse(v.hasPotionEffect(INCREASE_DAMAGE));
        s.tick(1);
        assertEquals(1, StartedServer.member(v).getPotionEffectLevel(INCREASE_DAMAGE));
    }

    @Test
    void thorStrikesTheVictimAndPearlBlockerPutsItOnPearlCooldown() throws Exception {
        StandInServer s = StartedServer.get();
        StandInPlayer v = p();
        EnderpearlModule m = Core.getModule(EnderpearlModule.class);
        // Up to 1000 hits until v is on pearl cooldown and a lightning strike is recorded in
        // world. The first strike must be at v's location.
        for (int i = 0; i < 1000 && !(m.getListener().isOnCooldown(v) && !s.getWorld("world").getLightningStrikes().isEmpty()); i++)
            s.attack(p(CE.THOR, 3, CE.PEARL_BLOCKER, 4), v, 0);
        assertTrue(m.getListener().isOnCooldown(v));
        assertEquals(v.getLocation(), s.getWorld("world").getLightningStrikes().get(0));
    }
}
