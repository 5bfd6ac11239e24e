/*
 * Starts the shared server and checks what enabling does. There must be one registered enchant per
 * CE constant and an enchants.yml written to Core's data folder. Members lookups must agree with
 * the FactionsMember helper, and the magician command must open the menu titled Fenvolix Magician.
 */
package net.fenvolix.factions.ce;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;

import net.crafti.common.Core;
import net.crafti.common.member.Members;

import org.bukkit.Bukkit;
import org.bukkit.standin.StandInPlayer;
import org.bukkit.standin.StandInServer;
import org.junit.jupiter.api.Test;

class StartTest {

    @Test
    void enablingRegistersEveryEnchantWritesTheConfigAndTakesOnMagician() throws Exception {
        StandInServer server = StartedServer.get();
        assertEquals(CE.values().length, Core.getEnchantHandler().getEnchants().size());
        String config = new String(Files.readAllBytes(Paths.get(Core.getInstance().getDataFolder().getPath(), "enchants.yml")), "UTF-8");
        // The YAML nests each enchant's Enabled flag four spaces under its display name.
        assertTrue(config.contains("Obsidian Destroyer:\n    Enabled: true"), config);

        StandInPlayer player = server.join("Steve");
        assertSame(Members.getMember(player), StartedServer.member(player));
        assertTrue(Bukkit.dispatchCommand(player, "magician"));
        assertEquals("Fenvolix Magician", player.getOpenInventory().getName());
    }
}
