/*
 * Enables a plug-in that builds the enchant handler from enchants.yml in its data folder, with
 * Limits.Magician defaulting to 10. It registers the ender pearl cooldown and skull reward modules
 * and the menu click handler. Each tick it compares every online member's armor slots with the
 * last tick's, firing an ArmorEquipEvent per changed slot. The static getters read the instance
 * that onEnable sets.
 */
package net.crafti.common;

import com.massivecraft.factions.Faction;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.crafti.common.customenchant.EnchantHandler;
import net.crafti.common.events.ArmorEquipEvent;
import net.crafti.common.member.Members;
import net.crafti.common.member.interfaces.Member;
import net.crafti.common.modules.Module;
import net.crafti.common.modules.ModuleManager;
import net.crafti.common.modules.modules.enderpearlcooldown.EnderpearlModule;
import net.crafti.common.modules.modules.skullreward.SkullRewardModule;
import net.crafti.common.utils.config.Config;
import net.crafti.common.utils.menu.CraftiMenu;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

/**
 * Stand-in for the maker's library plug-in (net.crafti.common), written from its callers. It holds
 * the enchant handler with its YAML config (plugins/Core/enchants.yml), the modules, the scheduler
 * and hooks, routes menu clicks, and tells the server about armor put on and taken off.
 */
public class Core extends JavaPlugin {

    private static Core instance;
    private static final Scheduler SCHEDULER = new Scheduler();
    private static final HooksManager HOOKS = new HooksManager();
    private final ModuleManager moduleManager = new ModuleManager();
    private final Map<UUID, ItemStack[]> wornArmor = new HashMap<>();
    private EnchantHandler enchantHandler;

    @Override
    public void onEnable() {
        instance = this;
        Config config = new Config(new File(getDataFolder(), "enchants.yml"));
        config.addDefault("Limits.Magician", 10);
        enchantHandler = new EnchantHandler(config);
        moduleManager.register(new EnderpearlModule());
        moduleManager.register(new SkullRewardModule());
        registerListener(new CraftiMenu.Handler());
        Bukkit.getScheduler().runTaskTimer(this, this::checkArmor, 1, 1);
    }

    /** 1.8 has no armor event: each tick, a changed armor slot fires an ArmorEquipEvent. */
    private void checkArmor() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            Member member = Members.getMember(player);
            ItemStack[] worn = player.getInventory().getArmorContents();
            ItemStack[] before = wornArmor.put(player.getUniqueId(), worn);
            for (int i = 0; i < worn.length; i++) {
                ItemStack old = before == null ? null : before[i];
                if (member != null && old != worn[i]) new ArmorEquipEvent(member, old, worn[i]).callEvent();
            }
        }
    }

    public static Core getInstance() {
        return instance;
    }

    public static EnchantHandler getEnchantHandler() {
        return instance.enchantHandler;
    }

    public static Scheduler getScheduler() {
        return SCHEDULER;
    }

    public static HooksManager getHooksManager() {
        return HOOKS;
    }

    public static ModuleManager getModuleManager() {
        return instance.moduleManager;
    }

    public static <T extends Module> T getModule(Class<T> type) {
        return getModuleManager().get(type);
    }

    public void registerListener(Listener listener) {
        getServer().getPluginManager().registerEvents(listener, this);
    }

    public static class Scheduler {

        public BukkitTask runTaskTimer(Runnable task, long delay, long period) {
            return Bukkit.getScheduler().runTaskTimer(instance, task, delay, period);
        }
    }

    public static class HooksManager {

        private final FactionsHook factionsHook = new FactionsHook();

        public FactionsHook getFactionsHook() {
            return factionsHook;
        }
    }

    public static class FactionsHook {

        public boolean isAlly(Faction faction, Faction other) {
            return faction.isAlly(other);
        }
    }
}
