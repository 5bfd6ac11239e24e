/*
 * Drives the /magician menu as a player would. open puts items in the player's inventory and runs
 * the command, and clicks on raw slots then place inputs, confirm, decline or take an input back.
 * Raw slot 27 is inventory slot 0, so clicking 27 then 28 fills input slots 10 and 16. Once both
 * inputs are placed, slot 13 previews the merged item and the confirm buttons (3, 5, 12 and 21 in
 * these tests) show the price in EXP. Confirming takes the EXP and gives back only the result.
 */
package net.fenvolix.factions.ce;

import static net.fenvolix.factions.ce.CE.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.massivecraft.factions.Faction;

import net.crafti.common.utils.EXP;
import net.crafti.common.utils.Util;
import net.fenvolix.outpost.outposts.Outpost;
import net.fenvolix.outpost.outposts.rewards.RewardType;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.standin.StandInPlayer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MagicianTest {

    /**
     * Gives each opened player a distinct name.
     */
    private static int n;

    @BeforeAll
    static void start() throws Exception {
        StartedServer.get(); // before CE, whose constants register with Core
    }

    /** A new player with the items in inventory slots 0, 1... (raw slots 27, 28...) and /magician open. */
    private static StandInPlayer open(ItemStack... items) throws Exception {
        StandInPlayer p = StartedServer.get().join("Mage" + n++);
        for (int i = 0; i < items.length; i++) p.getInventory().setItem(i, items[i]);
        Bukkit.dispatchCommand(p, "magician");
        return p;
    }

    private static ItemStack sword(int sharpness, Object... ces) {
        ItemStack s = StartedServer.item(Material.DIAMOND_SWORD, ces);
        s.addUnsafeEnchantment(Enchantment.DAMAGE_ALL, sharpness);
        return s;
    }

    private static List<String> lore(ItemStack i) {
        return i.getItemMeta().getLore();
    }

    private static boolean said(StandInPlayer p, String text) {
        return p.getMessages().stream().anyMatch(m -> m.contains(text));
    }

    private static long swords(StandInPlayer p) {
        // Counts diamond swords anywhere in the inventory, skipping empty slots.
        return Arrays.stream(p.getInventory().getContents()).filter(i -> i != null && i.getType() == Material.DIAMOND_SWORD).count();
    }

    @Test
    void combiningTwoSwordsTakesTheExpAndGivesTheMergedSword() throws Exception {
        StandInPlayer p = open(sword(3, LIFE_STEAL, 2), sword(3, LIFE_STEAL, 2));
        Inventory m = p.getOpenInventory();
        assertEquals("Fenvolix Magician", m.getName());
        assertEquals(Material.ITEM_FRAME, m.getItem(16).getType());
        p.click(27);
        p.click(28);
        assertEquals(Material.DIAMOND_SWORD, m.getItem(10).getType());
        assertEquals(Material.AIR, p.getInventory().getItem(1).getType());
        ItemStack r = m.getItem(13);
        // Equal levels merge one higher: Sharpness 3 and 3 make 4, Life Steal 2 and 2 make 3.
        assertEquals(4, r.getEnchantmentLevel(Enchantment.DAMAGE_ALL));
        assertEquals(3, LIFE_STEAL.getLevel(r));
        assertEquals(0, r.getDurability(), "two unworn swords give an unworn one");
        assertTrue(lore(m.getItem(3)).contains(Util.color("&ePrice:&f 1,250 EXP")));

        p.setLevel(30); // 1,395 EXP
        p.click(12);
        // 1,395 − 1,250 = 145 EXP left.
        assertEquals(145, EXP.getTotalExperience(p));
        assertNull(p.getOpenInventory());
        // The result lands in slot 0, which the first input left empty.
        assertSame(r, p.getInventory().getItem(0));
        assertEquals(1, swords(p), "the inputs are not given back");
    }

    @Test
    void mergeCapsAtMaxKeepsTheHigherLevelAndBothItemsScrollsAndDurability() throws Exception {
        ItemStack a = sword(5, LIFE_STEAL, 5, BLOCK, 2, SILENCE, 1, ASSASSIN, 1);
        a.addUnsafeEnchantment(Enchantment.FIRE_ASPECT, 1);
        a.setDurability((short) 1061);
        ItemStack b = sword(5, LIFE_STEAL, 5, BLOCK, 1, SILENCE, 3, TRAP, 2);
        b.addUnsafeEnchantment(Enchantment.FIRE_ASPECT, 2);
        b.setDurability((short) 1161);
        ItemMeta meta = b.getItemMeta();
        List<String> l = meta.getLore();
        l.add(Util.color("&f&lPROTECTED"));
        meta.setLore(l);
        b.setItemMeta(meta);
        StandInPlayer p = open(a, b);
        p.click(27);
        p.click(28);

        ItemStack r = p.getOpenInventory().getItem(13);
        Map<CE, Integer> want = new HashMap<>();
        want.put(LIFE_STEAL, 5);
        want.put(BLOCK, 2);
        want.put(SILENCE, 3);
        want.put(ASSASSIN, 1);
        want.put(TRAP, 2);
        // Life Steal 5 and 5 stay at the maximum 5; Block and Silence keep the higher level;
        // Assassin and Trap, each on one sword, carry over.
        assertEquals(want, CE.getItemEnchantmentsAndLevel(r));
        assertEquals(6, lore(r).size(), "no enchant line twice, and the scroll: " + lore(r));
        assertTrue(lore(r).contains(Util.color("&f&lPROTECTED")));
        assertEquals(5, r.getEnchantmentLevel(Enchantment.DAMAGE_ALL));
        // Vanilla enchants merge the same way: Sharpness 5 and 5 stay 5, Fire Aspect 1 and 2 give
        // 2.
        assertEquals(2, r.getEnchantmentLevel(Enchantment.FIRE_ASPECT));
        // A diamond sword has 1,561 uses: 1,561 − 1,061 = 500 and 1,561 − 1,161 = 400 left,
        // together 900, so damage is 1,561 − 900 = 661.
        assertEquals(661, r.getDurability(), "500 + 400 uses left");
    }

    @Test
    void onlyOutpostsOfThePlayersOwnFactionCutThePriceAndTheCharge() throws Exception {
        StandInPlayer p = open(sword(3, LIFE_STEAL, 2), sword(3, LIFE_STEAL, 2));
        Faction f = new Faction("Mages");
        f.addPlayer(p);
        Outpost own = Outpost.create();
        own.setHolder(f);
        own.setReward(RewardType.MAGICICIAN_COST, 0.8);
        Outpost second = Outpost.create();
        second.setHolder(f);
        second.setReward(RewardType.MAGICICIAN_COST, 0.5);
        Outpost other = Outpost.create();
        other.setHolder(new Faction("Rivals"));
        other.setReward(RewardType.MAGICICIAN_COST, 0.5);
        p.click(27);
        p.click(28);
        // The two outposts the player's faction holds multiply to 0.8 × 0.5 = 0.4, and the rival's
        // outpost is ignored: 1,250 × 0.4 = 500.
        assertTrue(lore(p.getOpenInventory().getItem(5)).contains(Util.color("&ePrice:&f 500 EXP")));

        p.setLevel(30);
        p.click(21);
        // 1,395 − 500 = 895.
        assertEquals(895, EXP.getTotalExperience(p));
    }

    @Test
    void confirmingNeedsTheWholePriceInExp() throws Exception {
        StandInPlayer p = open(sword(3, LIFE_STEAL, 2), sword(3, LIFE_STEAL, 2));
        Inventory m = p.getOpenInventory();
        p.click(27);
        p.click(28);
        p.setLevel(28);
        // Level 28 is 1,186 EXP and the next level needs 102, so 63 of those make 1,249, one short
        // of the 1,250 price.
        p.setExp(63 / 102f); // 1,249 EXP
        p.click(3);
        assertTrue(said(p, "do not have enough exp"));
        assertSame(m, p.getOpenInventory());
        assertEquals(1249, EXP.getTotalExperience(p));

        // One more point makes exactly 1,250, so confirming leaves 0 and closes the menu.
        p.setExp(64 / 102f);
        p.click(3);
        assertEquals(0, EXP.getTotalExperience(p));
        assertNull(p.getOpenInventory());
    }

    @Test
    void differentTypesStacksAndPlainItemsAreRefused() throws Exception {
        ItemStack stack = sword(3);
        stack.setAmount(2);
        StandInPlayer p = open(sword(3), StartedServer.item(Material.DIAMOND_AXE, LIFE_STEAL, 2), stack, new ItemStack(Material.STONE));
        Inventory m = p.getOpenInventory();
        // Raw 29 is the stack of two swords, refused with no message; raw 30, the stone, gets a
        // reply.
        p.click(29);
        assertFalse(said(p, "want"), "a stack is refused silently");
        p.click(30);
        assertTrue(said(p, "doesn't want that item"));
        assertEquals(Material.ITEM_FRAME, m.getItem(10).getType());
        assertSame(stack, p.getInventory().getItem(2));

        // A sword and an axe are different types: the menu refuses them, the preview stays an
        // anvil and confirming keeps the menu open.
        p.click(27);
        p.click(28);
        assertTrue(said(p, "must be the same"));
        assertEquals(Material.ANVIL, m.getItem(13).getType());
        p.setLevel(30);
        p.click(12);
        assertSame(m, p.getOpenInventory());
    }

    @Test
    void theEnchantLimitRefusesElevenCustomEnchantsButNotTen() throws Exception {
        // The first two swords hold 6 + 5 = 11 different enchants; the third shares four of the
        // second's, so with the first it makes 10.
        StandInPlayer p = open(StartedServer.item(Material.DIAMOND_SWORD, LIFE_STEAL, 1, DOUBLE_DAMAGE, 1, BLOCK, 1, ASSASSIN, 1, SILENCE, 1, TRAP, 1),
                StartedServer.item(Material.DIAMOND_SWORD, PENETRATE, 1, STARVATION, 1, PEARL_BLOCKER, 1, HEADLESS, 1, FAST_TURN, 1),
                StartedServer.item(Material.DIAMOND_SWORD, PENETRATE, 1, STARVATION, 1, PEARL_BLOCKER, 1, HEADLESS, 1));
        Inventory m = p.getOpenInventory();
        p.click(27);
        p.click(28);
        p.setLevel(30);
        p.click(12);
        assertTrue(said(p, "cannot have more enchantments"));
        // The refusal takes no EXP.
        assertEquals(1395, EXP.getTotalExperience(p));

        // Taking the second input back puts the frame and the unpriced preview back.
        p.click(16);
        assertEquals(Material.ITEM_FRAME, m.getItem(16).getType());
        assertEquals(Material.ANVIL, m.getItem(13).getType());
        // The returned sword goes into slot 0, which the first input left empty.
        assertEquals(1, FAST_TURN.getLevel(p.getInventory().getItem(0)));
        // Raw 29 is the third sword; with the first it makes 10 enchants, which merge for 1,250,
        // leaving 145.
        p.click(29);
        p.click(12);
        assertEquals(145, EXP.getTotalExperience(p));
    }

    @Test
    void declineAndClosingGiveTheInputsBack() throws Exception {
        StandInPlayer p = open(sword(3), sword(3));
        p.click(27);
        // Raw 23 declines: the menu closes and the one placed input comes back.
        p.click(23);
        assertNull(p.getOpenInventory());
        assertEquals(2, swords(p));

        Bukkit.dispatchCommand(p, "magician");
        p.click(27);
        p.click(28);
        assertEquals(0, swords(p));
        // Closing with both inputs placed gives both back.
        p.closeInventory();
        assertEquals(2, swords(p));
    }
}
