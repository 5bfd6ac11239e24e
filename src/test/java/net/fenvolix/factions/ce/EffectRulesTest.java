/*
 * Checks the rules CE applies around effects and hits: which immunities stop applyEffect, when a
 * weaker effect yields to one already active, which targets canHit refuses, and how Voodoo and
 * Execute respect these rules. The wearing helper gives all four armour pieces the same display
 * name, and the set bonuses and the Frost mask registered below are expected to be picked up from
 * that name.
 */
package net.fenvolix.factions.ce;

import static org.bukkit.Material.*;
import static org.bukkit.potion.PotionEffectType.*;
import static org.junit.jupiter.api.Assertions.*;

import com.massivecraft.factions.Faction;

import net.crafti.common.modules.modules.masks.model.Mask;
import net.crafti.common.specials.bonus.Bonus;
import net.crafti.common.specials.bonus.BonusBoost;
import net.crafti.common.specials.bonus.BonusBoostType;
import net.crafti.common.utils.plugin.WGAPI;
import net.fenvolix.factions.core.member.FactionsMember;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.standin.StandInEntity;
import org.bukkit.standin.StandInPlayer;
import org.bukkit.standin.StandInServer;
import org.junit.jupiter.api.Test;

class EffectRulesTest {

    /**
     * The harmful effects each immunity test applies in turn.
     */
    private static final PotionEffectType[] BAD = {WEAKNESS, BLINDNESS, SLOW, POISON, WITHER};

    /** A new player wearing these pieces (boots, leggings, chestplate, helmet), each named n. */
    private static StandInPlayer wearing(String n, ItemStack b, ItemStack l, ItemStack c, ItemStack h) throws Exception {
        StandInPlayer p = StartedServer.get().join("P");
        PlayerInventory i = p.getInventory();
        for (ItemStack s : new ItemStack[] {b, l, c, h}) {
            // The meta is edited and written back, since getItemMeta hands out a copy.
            ItemMeta m = s.getItemMeta();
            m.setDisplayName(n);
            s.setItemMeta(m);
        }
        i.setBoots(b);
        i.setLeggings(l);
        i.setChestplate(c);
        i.setHelmet(h);
        return p;
    }

    private static StandInPlayer wearing(String n) throws Exception {
        return wearing(n, new ItemStack(IRON_BOOTS), new ItemStack(IRON_LEGGINGS), new ItemStack(IRON_CHESTPLATE), new ItemStack(IRON_HELMET));
    }

    @Test
    void applyEffectGivesMobsAndPlayersTheEffectUnlessAnImmunityBlocksIt() throws Exception {
        StandInServer s = StartedServer.get();
        Bonus.register(new Mask("Frost").addBoost(new BonusBoost(BonusBoostType.IMMUNE_SLOWNESS, 100)));
        // A mob takes every effect; immunities only concern players' gear.
        StandInEntity z = new StandInEntity("Zombie", new Location(s.getWorld("world"), 0, 64, 0));
        StandInPlayer bare = s.join("Bare");
        // Each rule blocks only its own types, so one player can wear all of them.
        StandInPlayer im = wearing("Santa Frost", StartedServer.item(IRON_BOOTS, CE.ENDER_WALKER, 4), new ItemStack(IRON_LEGGINGS),
                new ItemStack(IRON_CHESTPLATE), StartedServer.item(IRON_HELMET, CE.CLARITY, 1));
        StandInPlayer ny = wearing("New Year's");
        for (PotionEffectType t : BAD) {
            CE.applyEffect(z, t, 100, 0);
            CE.applyEffect(bare, t, 100, 0);
            CE.applyEffect(im, t, 100, 0);
            assertTrue(z.hasPotionEffect(t) && bare.hasPotionEffect(t), t.name());
            assertFalse(im.hasPotionEffect(t), t.name());
        }
        // Immunities cover only the harmful types, so Speed still applies to the fully immune
        // player.
        CE.applyEffect(im, SPEED, 100, 0);
        // The New Year's set blocks Weakness.
        CE.applyEffect(ny, WEAKNESS, 100, 0);
        assertTrue(im.hasPotionEffect(SPEED));
        assertFalse(ny.hasPotionEffect(WEAKNESS));
    }

    @Test
    void strongerActiveEffectIsKeptAndEqualOrWeakerReplaced() throws Exception {
        StandInPlayer p = StartedServer.get().join("P");
        CE.applyEffect(p, INCREASE_DAMAGE, 100, 1);
        CE.applyEffect(p, INCREASE_DAMAGE, 300, 0);
        assertEquals(100, StartedServer.member(p).getPotionEffectTime(INCREASE_DAMAGE));
        // An equal level replaces the active effect, so the time becomes 200.
        CE.applyEffect(p, INCREASE_DAMAGE, 200, 1);
        assertEquals(200, StartedServer.member(p).getPotionEffectTime(INCREASE_DAMAGE));
    }

    @Test
    void canHitRefusesSelfNoPvpAndAlliesAndAllowsTheRest() throws Exception {
        StandInServer s = StartedServer.get();
        StandInPlayer a = s.join("A"), b = s.join("B"), c = s.join("C"), d = s.join("D");
        FactionsMember m = StartedServer.member(a);
        Faction f = new Faction("F"), g = new Faction("G");
        f.addPlayer(a);
        g.addPlayer(b);
        new Faction("H").addPlayer(c);
        f.setAlly(g);
        // Refused: the player themself, then b, whose faction is allied with a's.
        assertFalse(CE.canHit(m, a));
        assertFalse(CE.canHit(m, b));
        // Allowed: c in an unrelated faction, and d in no faction, who may also hit b.
        assertTrue(CE.canHit(m, c));
        assertTrue(CE.canHit(m, d));
        assertTrue(CE.canHit(StartedServer.member(d), b));
        // Even allied, these factions' players may be hit.
        for (Faction x : new Faction[] {Faction.SAFEZONE, Faction.WILDERNESS, Faction.WARZONE}) {
            f.setAlly(x);
            x.addPlayer(d);
            assertTrue(CE.canHit(m, d), x.getTag());
        }
        World w = s.getWorld("noPvpRules");
        WGAPI.denyPVP(w);
        c.teleport(new Location(w, 0, 64, 0));
        // Denying PvP in c's world blocks hits both on c and by c, so the attacker's world counts
        // too.
        assertFalse(CE.canHit(m, c));
        assertFalse(CE.canHit(StartedServer.member(c), d));
    }

    @Test
    void voodooGivesNoWeaknessToASantaSetAttacker() throws Exception {
        StandInServer s = StartedServer.get();
        StandInPlayer a = wearing("Santa"), d = s.join("D");
        d.getInventory().setChestplate(StartedServer.item(DIAMOND_CHESTPLATE, CE.VOODOO, 3));
        // Loops until Voodoo triggers and messages the attacker, up to 500 hits.
        for (int i = 0; i < 500 && a.getMessages().isEmpty(); i++) s.attack(a, d, 0);
        assertTrue(a.getMessages().get(0).contains("Voodoo"));
        assertFalse(a.hasPotionEffect(WEAKNESS));
    }

    @Test
    void executeMultipliesAnEnemyHitButNotAnAllyHit() throws Exception {
        StandInServer s = StartedServer.get();
        ItemStack sword = StartedServer.item(DIAMOND_SWORD, CE.EXECUTE, 5);
        StandInPlayer t = s.join("T"), ally = StartedServer.player("A", sword), enemy = StartedServer.player("E", sword);
        Faction f = new Faction("F"), g = new Faction("G");
        f.addPlayer(t);
        g.addPlayer(ally);
        new Faction("H").addPlayer(enemy);
        f.setAlly(g);
        t.setHealth(8);
        // Execute 5 leaves an ally's hit at 2, but raises an enemy's hit of 2 at 8 health to 4.5.
        assertEquals(2, s.attack(ally, t, 2));
        assertEquals(4.5, s.attack(enemy, t, 2));
    }
}
