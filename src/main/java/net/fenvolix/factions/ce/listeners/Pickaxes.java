/*
 * Applies pickaxe custom enchants on block breaks and lets Obsidian Destroyer remove obsidian on a
 * left click. The break handler checks member, creative mode, region permission and custom
 * enchants, fires a cancellable CustomEnchantProcEvent, then takes one of three paths in order.
 * Telepathy sends the drops to the member and returns; AutoSmelt may drop a smelted item and
 * returns; otherwise Experience and Haste may both apply. So a pickaxe with Telepathy or AutoSmelt
 * never gets Experience or Haste, and when both are present AutoSmelt only runs inside the
 * Telepathy path. The obsidian handler ends by firing a BlockBreakEvent for the removed block,
 * which break listeners then receive.
 */
package net.fenvolix.factions.ce.listeners;

import com.massivecraft.factions.listeners.FactionsBlockListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.crafti.common.customenchant.GrizzlyEnchant;
import net.crafti.common.events.MemberInteractEvent;
import net.crafti.common.events.customenchants.MemberObsidianDestroyerEvent;
import net.crafti.common.member.Members;
import net.crafti.common.member.interfaces.Member;
import net.crafti.common.utils.Chance;
import net.crafti.common.utils.item.Item;
import net.crafti.common.utils.plugin.WGAPI;
import net.crafti.factions.events.CustomEnchantProcEvent;
import net.fenvolix.factions.ce.CE;
import net.fenvolix.factions.core.member.FactionsMember;
import net.fenvolix.factions.events.TelepathyBlockBreakEvent;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;

public class Pickaxes implements Listener {

    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGH)
    public void onBlockBreak(BlockBreakEvent e) {
        Member member = Members.getMember(e.getPlayer());
        // Creative members get no enchant effects at all.
        if (member == null || member.getGameMode() == GameMode.CREATIVE)
            return;

        if (!WGAPI.allowsBreak(member)) {
            return;
        }

        ItemStack item = member.getItemInHand();
        Map<CE, Integer> ces = CE.getItemEnchantmentsAndLevel(item);
        if (ces.isEmpty())
            return;

        Block block = e.getBlock();

        CustomEnchantProcEvent procEvent = new CustomEnchantProcEvent(e.getPlayer());
        Bukkit.getServer().getPluginManager().callEvent(procEvent);

        // Cancelling the proc event suppresses every enchant below for this break.
        if (procEvent.isCancelled()) {
            return;
        }

        CE en;

        if (ces.containsKey(CE.TELEPATHY)) {
            // Spawners under Telepathy drop no experience and skip every other enchant, while the
            // break itself goes on.
            if (block.getType() == Material.MOB_SPAWNER) {
                e.setExpToDrop(0);
                return;
            }

            List<ItemStack> items = new ArrayList<>();

            // Smelting needs a mapped ore and a successful roll; level 2 passes 5 to the picker.
            // On a failed roll, ores in the silk touch list give the ore block itself, while iron
            // and gold fall through to the normal drops.
            if (ces.containsKey((en = CE.AUTO_SMELT)) && getOres().containsKey(block.getType())
                    && en.activate(member, Chance.randomPicker(7 - ces.get(en)))) {
                int drop = 1;
                if (item.getItemMeta().hasEnchants() && item.getItemMeta().hasEnchant(Enchantment.LOOT_BONUS_BLOCKS))
                    drop += item.getItemMeta().getEnchantLevel(Enchantment.LOOT_BONUS_BLOCKS);
                if (drop > 1) drop--;
                // getOres builds a new map and new items each call, so setting the amount does not
                // change later lookups.
                ItemStack ore = getOres().get(block.getType());
                ore.setAmount(drop);
                items.add(ore);
            } else if (getSpecialItems().containsKey(block.getType())) {
                items.add(getSpecialItems().get(block.getType()));
            } else if (getSilktouchItems().contains(block.getType())) {
                // Keeps the block's data value so the item matches the broken variant.
                items.add(new ItemStack(block.getType(), 1, (short)block.getData()));
            } else {
                items.addAll(block.getDrops());
            }

            TelepathyBlockBreakEvent event = new TelepathyBlockBreakEvent(member.getPlayer(), block);
            Bukkit.getPluginManager().callEvent(event);

            // Telepathy activation runs whether or not the telepathy event ends up cancelled.
            CE.TELEPATHY.activate(member);

            e.getBlock().getDrops().clear();
            // A cancelled telepathy event cancels the whole break, leaving the block in place.
            if (!event.isCancelled()) {
                block.setType(Material.AIR);
                e.setExpToDrop(0);

                // With DO_NOT_GIVE_BLOCKS the block is still removed and no experience drops, but
                // nothing is given.
                if (event.getResult() != TelepathyBlockBreakEvent.Result.DO_NOT_GIVE_BLOCKS) {
                    for (ItemStack i : items) member.giveItem(i);
                }
            } else e.setCancelled(true);

            return;
        }

        // AutoSmelt
        if (ces.containsKey(en = CE.AUTO_SMELT)) {
            int level = ces.get(en);

            // The return below runs even when the roll fails or the block is not an ore, so
            // holding AutoSmelt always skips Experience and Haste.
            if (getOres().containsKey(block.getType()) && en.activate(member, Chance.randomPicker(7 - level))) {
                e.getBlock().getDrops().clear();
                // Fortune is counted the same way as in the Telepathy path above.
                int drop = 1;
                if (item.getItemMeta().hasEnchants() && item.getItemMeta().hasEnchant(Enchantment.LOOT_BONUS_BLOCKS))
                    drop += item.getItemMeta().getEnchantLevel(Enchantment.LOOT_BONUS_BLOCKS);
                if (drop > 1) drop--;
                ItemStack ore = getOres().get(block.getType());
                ore.setAmount(drop);
                block.getWorld().dropItemNaturally(block.getLocation(), ore);
                block.setType(Material.AIR);
            }

            return;
        }

        // Experience
        if (ces.containsKey((en = CE.EXPERIENCE))) {
            // The level here comes from en.getLevel(item) rather than the map used elsewhere, and
            // the dropped experience is multiplied by the value Chance.percentPick(0, level)
            // returns.
            int en_level = en.getLevel(item);

            if (en.activate(member, Chance.randomPicker(7 - en_level))) {
                e.setExpToDrop(e.getExpToDrop() * Chance.percentPick(0, en_level));
            }
        }

        // Haste
        if (ces.containsKey((en = CE.HASTE))) {
            if (en.activate(member)) {
                int en_level = ces.get(en);
                // The amplifier is level minus one, so level 2 gives Haste II for 100 ticks, five
                // seconds.
                CE.applyEffect(member, PotionEffectType.FAST_DIGGING, 100, en_level - 1);
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onMemberInteractEvent(MemberInteractEvent e) {
        Block block = e.getClickedBlock();
        FactionsMember member = (FactionsMember) e.getMember();
        // Only left clicks on obsidian by non-creative members go further.
        if (e.getAction() != Action.LEFT_CLICK_BLOCK || block == null || block.getType() != Material.OBSIDIAN || member.getGameMode() == GameMode.CREATIVE) {
            return;
        }

        // The member needs both region permission and faction build permission for the block.
        if (!WGAPI.allowsBreak(member) || !FactionsBlockListener.playerCanBuildDestroyBlock(member, block.getLocation(), "break", true)) {
            return;
        }

        ItemStack item = member.getItemInHand();
        Map<CE, Integer> ces = CE.getItemEnchantmentsAndLevel(item);
        if (ces.isEmpty())
            return;

        CustomEnchantProcEvent procEvent = new CustomEnchantProcEvent(e.getMember());
        Bukkit.getServer().getPluginManager().callEvent(procEvent);

        if (procEvent.isCancelled()) {
            return;
        }

        GrizzlyEnchant en;
        if (ces.containsKey((en = CE.OBSIDIAN_DESTROYER))) {
            if (en.activate(member)) {
                MemberObsidianDestroyerEvent event = new MemberObsidianDestroyerEvent(member, block);
                // A false result from callEvent stops here, before the interact is cancelled or
                // the block is changed.
                if (!event.callEvent()) {
                    return;
                }

                e.setCancelled(true);
                // Telepathy only decides whether the obsidian goes to the inventory or onto the
                // ground.
                if (ces.containsKey(CE.TELEPATHY)) {
                    member.giveItem(Item.getItem(Material.OBSIDIAN));
                } else {
                    block.getWorld().dropItemNaturally(block.getLocation(), Item.getItem(Material.OBSIDIAN));
                }
                block.setType(Material.AIR);

                // Fired after the block became air, so listeners see an AIR block at that spot.
                Bukkit.getServer().getPluginManager().callEvent(new BlockBreakEvent(block, e.getMember().getPlayer()));
            }
        }
    }

    /**
     * Maps each ore to its smelted item; a fresh map is built on every call.
     */
    private Map<Material, ItemStack> getOres() {
        Map<Material, ItemStack> ores = new HashMap<>();
        ores.put(Material.COAL_ORE, new ItemStack(Material.COAL));
        ores.put(Material.IRON_ORE, new ItemStack(Material.IRON_INGOT));
        ores.put(Material.GOLD_ORE, new ItemStack(Material.GOLD_INGOT));
        ores.put(Material.DIAMOND_ORE, new ItemStack(Material.DIAMOND));
        ores.put(Material.EMERALD_ORE, new ItemStack(Material.EMERALD));
        ores.put(Material.REDSTONE_ORE, new ItemStack(Material.REDSTONE));
        ores.put(Material.GLOWING_REDSTONE_ORE, new ItemStack(Material.REDSTONE));
        ores.put(Material.QUARTZ_ORE, new ItemStack(Material.QUARTZ, 1));
        ores.put(Material.LAPIS_ORE, new ItemStack(Material.INK_SACK, 1, (short) 4));
        return ores;
    }

    /**
     * Block types that Telepathy gives back as themselves, checked only after the smelting and
     * special lookups fail.
     */
    private List<Material> getSilktouchItems() {
        List<Material> items = new ArrayList<>();
        items.add(Material.COAL_ORE);
        items.add(Material.LAPIS_ORE);
        items.add(Material.REDSTONE_ORE);
        items.add(Material.DIAMOND_ORE);
        items.add(Material.EMERALD_ORE);
        items.add(Material.QUARTZ_ORE);
        items.add(Material.GRASS);
        items.add(Material.MYCEL);
        items.add(Material.HUGE_MUSHROOM_1);
        items.add(Material.HUGE_MUSHROOM_2);
        items.add(Material.ICE);
        items.add(Material.WEB);
        items.add(Material.STONE);
        items.add(Material.SNOW_BLOCK);
        items.add(Material.GLOWSTONE);
        items.add(Material.GRAVEL);
        items.add(Material.CLAY);
        items.add(Material.ENDER_CHEST);
        items.add(Material.BOOKSHELF);
        items.add(Material.GLASS);
        items.add(Material.STAINED_GLASS);
        items.add(Material.STAINED_GLASS_PANE);
        items.add(Material.THIN_GLASS);
        items.add(Material.PACKED_ICE);
        items.add(Material.SEA_LANTERN);
        return items;
    }

    /**
     * Crop blocks whose Telepathy item is a different material from the block.
     */
    private Map<Material, ItemStack> getSpecialItems() {
        Map<Material, ItemStack> specials = new HashMap<>();
        specials.put(Material.NETHER_WARTS, Item.getItem(Material.NETHER_STALK));
        specials.put(Material.SUGAR_CANE_BLOCK, Item.getItem(Material.SUGAR_CANE));
        return specials;
    }
}
