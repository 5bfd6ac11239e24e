/*
 * Checks the CE enchant API on a started server: making and recognising books, writing enchant
 * lore onto items and reading it back, which items an enchant accepts, lookups by tier and type,
 * and random levels. Each enchant sits in the item's lore as one coloured line, the name plus a
 * Roman numeral.
 */
package net.fenvolix.factions.ce;

import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fenvolix.factions.ce.utils.CETier;
import net.fenvolix.factions.ce.utils.CEType;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class EnchantsTest {

    @BeforeAll
    static void start() throws Exception {
        StartedServer.get();
    }

    private static List<String> lore(ItemStack item) {
        return item.getItemMeta().getLore();
    }

    @Test
    void booksAreNamedInTheTierColourCappedAndRecognised() {
        // Level 9 is capped to V and the 150 success rate to 100 percent, while the 30 percent
        // destroy rate is kept.
        ItemStack book = CE.LIFE_STEAL.makeEnchantmentBook(CETier.TIER4, 9, 150, 30);
        assertEquals(Material.BOOK, book.getType());
        // §e is Tier 4's colour, followed by bold and underline.
        assertEquals("§e§l§nLife Steal V", book.getItemMeta().getDisplayName());
        assertEquals(asList("", "   §a§l*§a 100% Success Rate", "   §c§l*§c 30% Destroy Rate", "",
                "   §e§l*§f Description: §eA chance to steal health", "      §efrom your enemies",
                "   §e§l*§f Target:§e Weapon enchantment", "", "§7\"Place book on item to enchant\""), lore(book));
        assertSame(CE.LIFE_STEAL, CE.getFromItem(book));
        assertSame(CE.THOR, CE.getFromItem(CE.THOR.makeEnchantmentBook(CETier.TIER3, 1, 50, 50)));
        // A plain book carries no enchant and gives null.
        assertNull(CE.getFromItem(new ItemStack(Material.BOOK)));
        assertTrue(CE.THOR.isEnchantmentItem("Thor II"));
        assertFalse(CE.THOR.isEnchantmentItem("Life Steal II"));
    }

    @Test
    void enchantingAddsOrReplacesTheLineAndTheItemReadsBack() {
        ItemStack sword = StartedServer.item(Material.DIAMOND_SWORD, CE.LIFE_STEAL, 3);
        // The lore line takes the enchant's tier colour: §e for Life Steal, §b for Thor below.
        assertEquals(Collections.singletonList("§eLife Steal III"), lore(sword));
        // Re-enchanting at level 5 rewrites the existing line in its place, and new enchants are
        // added after it.
        CE.LIFE_STEAL.enchant(5, sword);
        CE.THOR.enchant(2, sword);
        CE.RAGE.enchant(1, sword);
        assertEquals(asList("§eLife Steal V", "§bThor II", "§bRage I"), lore(sword));
        Map<CE, Integer> expected = new HashMap<>();
        expected.put(CE.LIFE_STEAL, 5);
        expected.put(CE.THOR, 2);
        expected.put(CE.RAGE, 1);
        assertEquals(expected, CE.getItemEnchantmentsAndLevel(sword));
        assertEquals(2, CE.THOR.getLevel(sword));
        assertTrue(CE.RAGE.hasEnchantment(sword));
        assertFalse(CE.ENRAGE.hasEnchantment(sword));

        CE.PEARL_BLOCKER.enchant(1, sword);
        CE.THOR.removeEnchantment(sword);
        // Removing an enchant the sword lacks, Block here, leaves the lore unchanged.
        CE.BLOCK.removeEnchantment(sword);
        assertFalse(CE.THOR.hasEnchantment(sword));
        assertEquals(0, CE.THOR.getLevel(sword));
        assertEquals(asList("§eLife Steal V", "§bRage I", "§ePearl Blocker I"), lore(sword));

        // Rage takes a wooden axe but not a bow, and Telepathy takes a spade.
        assertTrue(CE.RAGE.acceptsItem(new ItemStack(Material.WOOD_AXE)));
        assertFalse(CE.RAGE.acceptsItem(new ItemStack(Material.BOW)));
        assertTrue(CE.OVERLOAD.acceptsItem(new ItemStack(Material.GOLD_LEGGINGS)));
        assertTrue(CE.TELEPATHY.acceptsItem(new ItemStack(Material.IRON_SPADE)));
        assertFalse(CE.CLARITY.acceptsItem(new ItemStack(Material.IRON_BOOTS)));
    }

    @Test
    void lookupsByTierAndTypeAndRandomLevels() {
        // Tier 1 holds exactly these two, in this order.
        assertEquals(asList(CE.NUTRITION, CE.HASTE), CE.getEnchantments(CETier.TIER1));
        List<CE> swords = CE.getEnchantments(CEType.SWORD), axes = CE.getEnchantments(CEType.AXE);
        // The sword list includes weapon-wide enchants like Life Steal but not the axe-only
        // Berserk; the weapon list leaves out the sword-only Block.
        assertTrue(swords.containsAll(asList(CE.BLOCK, CE.LIFE_STEAL)) && !swords.contains(CE.BERSERK));
        assertTrue(axes.containsAll(asList(CE.BERSERK, CE.LIFE_STEAL)) && !axes.contains(CE.BLOCK));
        assertFalse(CE.getEnchantments(CEType.WEAPON).contains(CE.BLOCK));
        // An enchant matching both as sword and as weapon still appears only once.
        assertEquals(new HashSet<>(swords).size(), swords.size());

        Set<Integer> levels = new HashSet<>();
        for (int i = 0; i < 1000; i++) levels.add(CE.SHIELD.getRandomLevel());
        // A thousand draws show every Shield level from 1 to 3 and no other.
        assertEquals(new HashSet<>(asList(1, 2, 3)), levels);
    }
}
