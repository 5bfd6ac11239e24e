/*
 * Starts the server with a config that turns Thor off and gives Rage its own description. Thor's
 * lore line is still written onto the item, yet every read treats Thor as absent.
 */
package net.fenvolix.factions.ce;

import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;

import net.fenvolix.factions.ce.utils.CETier;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class EnchantConfigTest {

    @Test
    void aDisabledEnchantIsAbsentAndAConfiguredDescriptionIsTheBooks() throws Exception {
        StartedServer.get("Enchantments:\n  Thor:\n    Enabled: false\n  Rage:\n    Description:\n    - Hits mobs hard\n");
        ItemStack sword = StartedServer.item(Material.DIAMOND_SWORD, CE.THOR, 2, CE.RAGE, 3);
        assertEquals(asList("§bThor II", "§bRage III"), sword.getItemMeta().getLore());
        assertFalse(CE.THOR.hasEnchantment(sword));
        assertEquals(0, CE.THOR.getLevel(sword));
        assertEquals(Collections.singletonMap(CE.RAGE, 3), CE.getItemEnchantmentsAndLevel(sword));

        List<String> lore = CE.RAGE.makeEnchantmentBook(CETier.TIER3, 1, 50, 50).getItemMeta().getLore();
        // The configured text replaces the whole default description, so the default's
        // continuation line no longer appears.
        assertTrue(lore.contains("   §e§l*§f Description: §eHits mobs hard"), lore.toString());
        assertFalse(lore.contains("      §eentities"));
    }
}
