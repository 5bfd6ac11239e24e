/*
 * Exercises pickaxe and hoe enchants on the shared started server, by breaking blocks and by
 * firing interact, harvester-hoe and crop-loot events directly. hold joins a player with an item
 * enchanted from enchant and level pairs. at places blocks along x at height 64. given reads what
 * Telepathy put in the inventory after the held tool. The class listens to events itself and
 * cancels whatever the static cancel names, so each test sets cancel just before the call it
 * targets and resets it to null straight after, because the field outlives the test. Random procs
 * are met by looping until every expected outcome has appeared or a bound runs out.
 */
package net.fenvolix.factions.ce;

import static java.util.Arrays.asList;
import static net.fenvolix.factions.ce.CE.*;
import static net.fenvolix.factions.ce.StartedServer.*;
import static net.fenvolix.factions.events.TelepathyBlockBreakEvent.Result.*;
import static org.bukkit.Material.*;
import static org.bukkit.event.block.Action.*;
import static org.bukkit.potion.PotionEffectType.*;
import static org.junit.jupiter.api.Assertions.*;

import com.massivecraft.factions.Faction;

import java.util.*;

import net.crafti.common.Core;
import net.crafti.common.events.MemberInteractEvent;
import net.crafti.common.events.customenchants.MemberObsidianDestroyerEvent;
import net.crafti.common.modules.modules.customcrops.crop.loot.CropLoot;
import net.crafti.common.modules.modules.customcrops.events.PreCropLootEvent;
import net.crafti.common.modules.modules.harvesterhoe.*;
import net.crafti.common.utils.plugin.WGAPI;
import net.crafti.factions.events.CustomEnchantProcEvent;
import net.fenvolix.factions.core.member.FactionsMember;
import net.fenvolix.factions.events.TelepathyBlockBreakEvent;

import org.bukkit.*;
import org.bukkit.block.Block;
import org.bukkit.event.*;
import org.bukkit.inventory.ItemStack;
import org.bukkit.standin.*;
import org.junit.jupiter.api.*;

public class PickaxesHoesTest implements Listener {

    /**
     * Set once in start. Most tests use a world name of their own, so their blocks and dropped
     * items stay apart.
     */
    static StandInServer s;
    /** The event type to cancel, or DO_NOT_GIVE_BLOCKS for Telepathy's. */
    static Object cancel;

    /**
     * Compares cancel with the event's exact class, so a subclass of the named event is not
     * matched. The cast assumes the named class is Cancellable.
     */
    @EventHandler
    public void on(Event e) {
        if (e.getClass() == cancel) ((Cancellable) e).setCancelled(true);
        // Setting the result instead of cancelling lets the block break while Telepathy hands out
        // nothing, as checked with the block at x 7.
        if (cancel == DO_NOT_GIVE_BLOCKS && e instanceof TelepathyBlockBreakEvent) ((TelepathyBlockBreakEvent) e).setResult(DO_NOT_GIVE_BLOCKS);
    }

    @BeforeAll
    static void start() throws Exception {
        s = get();
        // Registers one listener instance under Core's plugin, which exists only after get has
        // started the server, hence this order.
        Bukkit.getPluginManager().registerEvents(new PickaxesHoesTest(), Core.getInstance());
    }

    /**
     * Every block sits at y 64 and z 0, so x alone tells blocks apart. Calling again with the same
     * x resets that block, which is how loops break the same ore again and again.
     */
    static StandInBlock at(StandInWorld w, int x, Material type) {
        StandInBlock b = w.getBlockAt(x, 64, 0);
        b.setType(type);
        return b;
    }

    /**
     * Each call joins a player named P holding the item. ces runs as enchant, level pairs such as
     * TELEPATHY, 1, HASTE, 3.
     */
    static StandInPlayer hold(Material t, Object... ces) {
        StandInPlayer p = s.join("P");
        p.setItemInHand(item(t, ces));
        return p;
    }

    /**
     * Null slots are skipped, so the list holds only filled slots, in slot order.
     */
    static List<Material> types(List<ItemStack> is) {
        List<Material> l = new ArrayList<>();
        for (ItemStack i : is) if (i != null) l.add(i.getType());
        return l;
    }

    /**
     * Drops the first filled slot, taken to be the held tool: contents of pickaxe, stone and glass
     * give [STONE, STAINED_GLASS].
     */
    static List<Material> given(StandInPlayer p) {
        List<Material> l = types(asList(p.getInventory().getContents()));
        return l.subList(1, l.size());
    }

    @Test
    void telepathyGivesItemsInItsOrderUnlessItsEventSaysNo() {
        StandInWorld w = s.getWorld("tele");
        StandInPlayer p = hold(DIAMOND_PICKAXE, TELEPATHY, 1);
        // The six blocks each get data 5 and are broken in order. Sugar cane and melon blocks
        // arrive as their items and the spawner yields nothing, so five entries remain.
        for (StandInBlock b : asList(at(w, 0, STONE), at(w, 1, STAINED_GLASS), at(w, 2, SUGAR_CANE_BLOCK),
                at(w, 3, MELON_BLOCK), at(w, 4, COAL_ORE), at(w, 5, MOB_SPAWNER))) {
            b.setData((byte) 5);
            s.breakBlock(p, b);
        }
        assertEquals(asList(STONE, STAINED_GLASS, SUGAR_CANE, MELON, COAL_ORE), given(p));
        // Slot 2 holds the stained glass, whose data value 5 must survive as durability.
        assertEquals(5, p.getInventory().getItem(2).getDurability());

        cancel = TelepathyBlockBreakEvent.class;
        // With the Telepathy event cancelled the whole break fails, and the coal ore at x 6 stays.
        assertFalse(s.breakBlock(p, at(w, 6, COAL_ORE)));
        cancel = DO_NOT_GIVE_BLOCKS;
        s.breakBlock(p, at(w, 7, COAL_ORE));
        cancel = null;
        assertEquals(COAL_ORE, w.getBlockAt(6, 64, 0).getType());
        // Still five, since neither the cancelled break nor the DO_NOT_GIVE_BLOCKS one gave items.
        // The next check shows that nothing fell to the ground or came out as exp either.
        assertEquals(5, given(p).size());
        assertEquals(0, w.getDroppedItems().size() + w.getDroppedExp());
    }

    @Test
    void autoSmeltSometimesSmeltsOre() {
        StandInWorld w = s.getWorld("smelt");
        StandInPlayer a = hold(DIAMOND_PICKAXE, AUTO_SMELT, 5);
        StandInPlayer t = hold(DIAMOND_PICKAXE, AUTO_SMELT, 5, TELEPATHY, 1);
        // Thirty breaks each: a plain Auto Smelt player drops on the ground, and one with
        // Telepathy receives the items. Both sets need smelted and raw results, so level 5 must
        // proc some of the time but not always.
        for (int i = 0; i < 30; i++) {
            s.breakBlock(a, at(w, 0, IRON_ORE));
            s.breakBlock(t, at(w, 1, COAL_ORE));
        }
        assertEquals(EnumSet.of(IRON_INGOT, IRON_ORE), EnumSet.copyOf(types(w.getDroppedItems())));
        assertEquals(EnumSet.of(COAL, COAL_ORE), EnumSet.copyOf(given(t)));
    }

    @Test
    void experienceMultipliesExpAndHasteHastes() {
        StandInWorld w = s.getWorld("exp");
        StandInPlayer p = hold(DIAMOND_PICKAXE, EXPERIENCE, 5, HASTE, 3);
        Set<Integer> d = new TreeSet<>();
        // Each step records the exp of one diamond ore break. Over 300 breaks the sorted set must
        // hold exactly the six values 0 to 25 in steps of 5.
        for (int i = 0; i < 300; i++) {
            int x = w.getDroppedExp();
            s.breakBlock(p, at(w, 0, DIAMOND_ORE));
            d.add(w.getDroppedExp() - x);
        }
        assertEquals("[0, 5, 10, 15, 20, 25]", d.toString());
        // Haste III shows as effect level 2 on the member.
        assertEquals(2, member(p).getPotionEffectLevel(FAST_DIGGING));
    }

    @Test
    void breakEnchantsStayOffWhereDeniedInCreativeOrCancelled() {
        StandInWorld w = s.getWorld("off");
        WGAPI.denyBreak(s.getWorld("nobreak"));
        // There is one case per i: standing in a world where breaking is denied, creative mode,
        // and a cancelled CustomEnchantProcEvent. Each must leave Telepathy and Swift without
        // effect.
        for (int i = 0; i < 3; i++) {
            StandInPlayer p = hold(DIAMOND_HOE, TELEPATHY, 1, SWIFT, 1);
            if (i == 0) p.teleport(new Location(s.getWorld("nobreak"), 0, 64, 0));
            if (i == 1) p.setGameMode(GameMode.CREATIVE);
            if (i == 2) cancel = CustomEnchantProcEvent.class;
            s.breakBlock(p, at(w, i, WHEAT));
            cancel = null;
            assertTrue(given(p).isEmpty());
            assertFalse(p.hasPotionEffect(SPEED));
        }
        // With Telepathy off, each of the three wheat breaks dropped its item on the ground, one
        // apiece.
        assertEquals(3, w.getDroppedItems().size());
    }

    @Test
    void obsidianDestroyerBreaksObsidianWhereThePlayerMayBuild() {
        StandInWorld w = s.getWorld("obs");
        FactionsMember m = member(hold(DIAMOND_PICKAXE, OBSIDIAN_DESTROYER, 1, HASTE, 1));
        Faction own = new Faction("Own");
        own.addPlayer(m);
        // At x 0, 100 and 200 the blocks fall in chunks 0, 6 and 12 (x >> 4), so each claim covers
        // only its own block.
        StandInBlock wild = at(w, 0, OBSIDIAN), mine = at(w, 100, OBSIDIAN), theirs = at(w, 200, OBSIDIAN);
        own.claim(mine.getLocation());
        new Faction("Enemy").claim(theirs.getLocation());

        // A left click on wilderness obsidian removes it.
        assertFalse(new MemberInteractEvent(m, LEFT_CLICK_BLOCK, wild).callEvent());
        assertEquals(AIR, wild.getType());
        // Haste: it fired a BlockBreakEvent
        assertEquals(0, m.getPotionEffectLevel(FAST_DIGGING));

        // Enemy land refuses the break, a right click does not count, and a cancelled
        // MemberObsidianDestroyerEvent stops it on own land, so both blocks are still obsidian
        // afterwards.
        new MemberInteractEvent(m, LEFT_CLICK_BLOCK, theirs).callEvent();
        new MemberInteractEvent(m, RIGHT_CLICK_BLOCK, mine).callEvent();
        cancel = MemberObsidianDestroyerEvent.class;
        new MemberInteractEvent(m, LEFT_CLICK_BLOCK, mine).callEvent();
        cancel = null;
        assertEquals(OBSIDIAN, mine.getType());
        assertEquals(OBSIDIAN, theirs.getType());
        new MemberInteractEvent(m, LEFT_CLICK_BLOCK, mine).callEvent();
        // Only the wilderness block and the own-land block, broken at last, dropped obsidian.
        assertEquals(asList(OBSIDIAN, OBSIDIAN), types(w.getDroppedItems()));
    }

    @Test
    void swiftSpeedsAndLuckyFarmerDoublesCropsOnlyWhenItProcs() {
        StandInWorld w = s.getWorld("farm");
        StandInPlayer p = hold(DIAMOND_HOE, SWIFT, 1, LUCKY_FARMER, 3);
        // Stone is no crop, so Swift must not give Speed.
        s.breakBlock(p, at(w, 0, STONE));
        assertFalse(p.hasPotionEffect(SPEED));
        boolean[] seen = new boolean[2];
        // Up to 500 wheat breaks, stopping once both a proc and a non-proc have been seen. seen[1]
        // marks a proc, which must drop two items instead of one.
        for (int i = 0; i < 500 && !(seen[0] && seen[1]); i++) {
            int n = p.getMessages().size(), d = w.getDroppedItems().size();
            s.breakBlock(p, at(w, 1, WHEAT));
            // Swift always tells, Lucky Farmer only when it procs
            boolean proc = p.getMessages().size() - n == 2;
            assertEquals(proc ? 2 : 1, w.getDroppedItems().size() - d);
            seen[proc ? 1 : 0] = true;
        }
        assertTrue(seen[0] && seen[1]);
        assertEquals(0, member(p).getPotionEffectLevel(SPEED));
    }

    /**
     * Fires up to 200 harvester events, each with a fresh HarvesterHoe, and returns the first
     * nonzero extra cane count, or 0 if none appears.
     */
    static int canes(FactionsMember m, List<Block> l, boolean back) {
        for (int i = 0; i < 200; i++) {
            HarvesterHoeEvent e = new HarvesterHoeEvent(m, l, new HarvesterHoe(back));
            e.callEvent();
            if (e.getExtraCanes() != 0) return e.getExtraCanes();
        }
        return 0;
    }

    @Test
    void harvesterCountsBlocksLessOneWithReplaceBack() {
        FactionsMember m = member(hold(DIAMOND_HOE, LUCKY_FARMER, 3, CROP_COINS, 5));
        // Five references to the same sugar cane block: with replace-back the extra is 4, without
        // it 5.
        List<Block> five = Collections.nCopies(5, at(s.getWorld("cane"), 0, SUGAR_CANE_BLOCK));
        assertEquals(4, canes(m, five, true));
        assertEquals(5, canes(m, five, false));
        int coins = m.getMobCoins();
        // Five hundred two-block harvests with replace-back must leave mob coins unchanged, so
        // Crop Coins pays nothing from these events.
        for (int i = 0; i < 500; i++) new HarvesterHoeEvent(m, five.subList(0, 2), new HarvesterHoe(true)).callEvent();
        assertEquals(coins, m.getMobCoins());
    }

    @Test
    void cropLootGetsExtraLootAndCoins() {
        FactionsMember m = member(hold(DIAMOND_HOE, LUCKY_FARMER, 3, CROP_COINS, 5));
        int extra = 0;
        // Repeats up to 3000 times until both extra loot and some coins have appeared. The largest
        // extra seen must equal the 3 wheat of the loot.
        for (int i = 0; i < 3000 && (extra == 0 || m.getMobCoins() == 0); i++) {
            PreCropLootEvent e = new PreCropLootEvent(m, new CropLoot(new ItemStack(WHEAT, 3)));
            e.callEvent();
            extra = Math.max(extra, e.getExtraLootAmount());
        }
        assertEquals(3, extra);
        assertTrue(m.getMobCoins() > 0);
    }
}
