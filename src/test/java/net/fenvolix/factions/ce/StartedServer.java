package net.fenvolix.factions.ce;

import java.io.File;
import java.nio.file.Files;

import net.crafti.common.member.Members;
import net.fenvolix.factions.core.member.FactionsMember;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.standin.StandInPlayer;
import org.bukkit.standin.StandInServer;

/**
 * Starts the stand-in server with Core and the plug-in, once per test JVM (each test class runs in
 * its own), and makes the items and players that the tests use.
 */
public final class StartedServer {

    private static StandInServer server;

    private StartedServer() {
    }

    public static StandInServer get() throws Exception {
        return get(null);
    }

    /** enchantConfig, when given, is what plugins/Core/enchants.yml holds before the start. */
    public static StandInServer get(String enchantConfig) throws Exception {
        if (server == null) {
            File root = Files.createTempDirectory("server").toFile();
            if (enchantConfig != null) {
                File config = new File(root, "plugins/Core/enchants.yml");
                config.getParentFile().mkdirs();
                Files.write(config.toPath(), enchantConfig.getBytes("UTF-8"));
            }
            server = StandInServer.start(root);
        }
        return server;
    }

    /** An item of that type with each enchant at the level that follows it. */
    public static ItemStack item(Material type, Object... enchantsAndLevels) {
        ItemStack item = new ItemStack(type);
        for (int i = 0; i < enchantsAndLevels.length; i += 2) ((CE) enchantsAndLevels[i]).enchant((Integer) enchantsAndLevels[i + 1], item);
        return item;
    }

    public static StandInPlayer player(String name, ItemStack hand) throws Exception {
        StandInPlayer player = get().join(name);
        player.setItemInHand(hand);
        return player;
    }

    public static FactionsMember member(StandInPlayer player) {
        return Members.getMember(player, FactionsMember.class);
    }
}
