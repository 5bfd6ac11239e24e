package org.bukkit.standin;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.crafti.common.Core;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerItemDamageEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for a Minecraft 1.8 server (the host is not rebuilt). It loads Core, the maker's library
 * that it comes with, then the plug-in that plugin.yml on the class path describes, and does the
 * server's part: players joining, hits, deaths, block breaks, commands and ticks.
 */
public class StandInServer implements Server {

    private final File root;
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<UUID, StandInPlayer> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, StandInWorld> worlds = new HashMap<>();

    private StandInServer(File root) {
        this.root = root;
        Bukkit.setServer(this);
    }

    /** Starts a server whose plug-ins keep their data under root/plugins. */
    public static StandInServer start(File root) throws ReflectiveOperationException {
        StandInServer server = new StandInServer(root);
        server.enable(new Core(), "Core", "1.0");
        Map<String, Object> description;
        try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        String name = (String) description.get("name");
        for (Object depend : (List<?>) description.getOrDefault("depend", Collections.emptyList())) {
            if (server.pluginManager.getPlugin((String) depend) == null)
                throw new IllegalStateException("Could not load " + name + ": unknown dependency " + depend);
        }
        for (Object command : ((Map<?, ?>) description.getOrDefault("commands", Collections.emptyMap())).keySet())
            server.commands.put((String) command, new PluginCommand());
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        server.enable(plugin, name, description.get("version"));
        return server;
    }

    private void enable(JavaPlugin plugin, String name, Object version) {
        System.out.println("[Server] Enabling " + name + " v" + version);
        plugin.init(this, name, new File(root, "plugins/" + name));
        pluginManager.addPlugin(plugin);
        plugin.onEnable();
    }

    public StandInPlayer join(String name) {
        StandInPlayer player = new StandInPlayer(name, new Location(getWorld("world"), 0, 64, 0));
        players.put(player.getUniqueId(), player);
        return player;
    }

    public StandInWorld getWorld(String name) {
        return worlds.computeIfAbsent(name, StandInWorld::new);
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) scheduler.tick();
    }

    /**
     * A hit as the server does it: the damage event first; if it is not cancelled, a player's
     * armor wears (each piece's own event), the damage is taken and, at no health, the target dies.
     * Returns the damage taken.
     */
    public double attack(LivingEntity attacker, LivingEntity target, double damage) {
        EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(attacker, target, damage);
        pluginManager.callEvent(event);
        if (event.isCancelled()) return 0;
        if (target instanceof Player) {
            for (ItemStack piece : target.getEquipment().getArmorContents()) {
                if (piece == null) continue;
                PlayerItemDamageEvent wear = new PlayerItemDamageEvent((Player) target, piece);
                pluginManager.callEvent(wear);
                if (!wear.isCancelled()) piece.setDurability((short) (piece.getDurability() + 1));
            }
        }
        target.setHealth(Math.max(0, target.getHealth() - event.getDamage()));
        if (target.getHealth() <= 0) {
            ((StandInEntity) target).die(attacker instanceof Player ? (Player) attacker : null);
            if (target instanceof Player) pluginManager.callEvent(new PlayerDeathEvent((Player) target));
        }
        return event.getDamage();
    }

    /**
     * A break as the server does it: the event first; if it is not cancelled and no listener has
     * emptied the block, its drops fall, its exp drops and it becomes air.
     */
    public boolean breakBlock(Player player, Block block) {
        BlockBreakEvent event = new BlockBreakEvent(block, player);
        event.setExpToDrop(((StandInBlock) block).getExp());
        pluginManager.callEvent(event);
        if (event.isCancelled()) return false;
        if (block.getType() != Material.AIR) {
            for (ItemStack drop : block.getDrops()) block.getWorld().dropItemNaturally(block.getLocation(), drop);
            ((StandInWorld) block.getWorld()).addExp(event.getExpToDrop());
            block.setType(Material.AIR);
        }
        return true;
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public Player getPlayer(UUID uuid) {
        return players.get(uuid);
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return players.values();
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        PluginCommand command = commands.get(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command.");
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }
}
