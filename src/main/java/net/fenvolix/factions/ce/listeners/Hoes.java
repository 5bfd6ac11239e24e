/*
 * Applies the Swift, Crop Coins and Lucky Farmer custom enchants of the held tool when a farming
 * action happens. Three sources feed one shared routine: a plain break of a block in the crop set,
 * a harvester hoe event and a pre-crop-loot event. The first two also require WGAPI.allowsBreak.
 * The shared routine skips missing or creative members and items without custom enchants, then
 * fires a CustomEnchantProcEvent that other listeners may cancel to stop all procs. Each enchant
 * is then checked on its own, so one action can trigger all three, and Lucky Farmer adds extra
 * yield in a way chosen by the concrete event type.
 */
package net.fenvolix.factions.ce.listeners;

import com.google.common.collect.Sets;

import java.util.Map;
import java.util.Set;

import net.crafti.common.member.Members;
import net.crafti.common.member.interfaces.Member;
import net.crafti.common.modules.modules.customcrops.crop.loot.CropLoot;
import net.crafti.common.modules.modules.customcrops.events.PreCropLootEvent;
import net.crafti.common.modules.modules.harvesterhoe.HarvesterHoeEvent;
import net.crafti.common.utils.Chance;
import net.crafti.common.utils.plugin.WGAPI;
import net.crafti.factions.events.CustomEnchantProcEvent;
import net.fenvolix.factions.ce.CE;
import net.fenvolix.factions.core.member.FactionsMember;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;

public class Hoes implements Listener {

    /**
     * Block types that count as crops for plain breaks; filled once in the constructor and only
     * read after that.
     */
    private final Set<Material> crops = Sets.newHashSet();

    public Hoes() {
        this.crops.add(Material.NETHER_WARTS);
        this.crops.add(Material.SUGAR_CANE_BLOCK);
        this.crops.add(Material.CARROT);
        this.crops.add(Material.POTATO);
        this.crops.add(Material.MELON_BLOCK);
        this.crops.add(Material.PUMPKIN);
        this.crops.add(Material.COCOA);
        this.crops.add(Material.WHEAT);

    }

    /**
     * Breaks cancelled by earlier listeners never arrive here, and non-crop blocks are dropped
     * before the region check runs.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGH)
    public void onBlockBreak(BlockBreakEvent e) {
        Block block = e.getBlock();
        if (!this.crops.contains(block.getType()))
            return;

        if (!WGAPI.allowsBreak(e.getPlayer()))
            return;

        this.commonBlockBreak(e.getPlayer(), e);
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGH)
    public void onHarvesterHoe(HarvesterHoeEvent e) {
        Member member = e.getMember();
        if (!WGAPI.allowsBreak(member)) {
            return;
        }

        this.commonBlockBreak(member, e);
    }

    /**
     * Unlike the two other handlers, this one makes no region check before applying enchants.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGH)
    public void onCropLoot(PreCropLootEvent e) {
        this.commonBlockBreak(e.getMember(), e);
    }

    private void commonBlockBreak(Player player, Event event) {
        FactionsMember member = Members.getMember(player, FactionsMember.class);
        // Creative members get no enchant effects at all.
        if (member == null || member.getGameMode() == GameMode.CREATIVE) {
            return;
        }

        ItemStack item = member.getItemInHand();
        Map<CE, Integer> ces = CE.getItemEnchantmentsAndLevel(item);

        if (ces.isEmpty()) {
            return;
        }

        CustomEnchantProcEvent procEvent = new CustomEnchantProcEvent(player);
        Bukkit.getServer().getPluginManager().callEvent(procEvent);

        // Cancelling the proc event suppresses every enchant below for this action.
        if (procEvent.isCancelled()) {
            return;
        }

        CE en;

        // Swift
        if (ces.containsKey((en = CE.SWIFT))) {
            if (en.activate(member)) {
                CE.applyEffect(member, PotionEffectType.SPEED, 200, 0);
            }
        }

        //Crop Coins
        if (ces.containsKey((en = CE.CROP_COINS))) {
            int level = ces.get(en);

            // For harvester hoe runs the count is the broken blocks, minus one when the hoe
            // replaces the base; with 2 blocks and replace-back that leaves 1, so no coin roll
            // happens. Plain breaks and crop-loot events always roll.
            boolean doNotPick = false;
            if (event instanceof HarvesterHoeEvent) {
                HarvesterHoeEvent e = (HarvesterHoeEvent)event;
                int extraCanes = e.getBlockList().size();
                if (e.getHarvesterHoe().isReplaceBack()) extraCanes--;
                if (extraCanes <= 1) doNotPick = true;
            }
            // Level 3 passes 15 and 2500 to the picker, and a success adds one mob coin.
            if (!doNotPick && en.activate(member, Chance.randomPicker(level * 5, 2500))) {
                member.addMobCoins(1, false, true);
            }
        }

        // Lucky Farmer
        if (ces.containsKey((en = CE.LUCKY_FARMER))) {
            int level = ces.get(en);

            // The odds argument grows by 15 per level, so level 2 passes 30 of 100.
            if (en.activate(member, Chance.randomPicker(level * 15, 100))) {
                if (event instanceof HarvesterHoeEvent) {
                    HarvesterHoeEvent e = (HarvesterHoeEvent)event;
                    int extraCanes = e.getBlockList().size();
                    if (e.getHarvesterHoe().isReplaceBack()) extraCanes--;
                    // Extra canes equal the counted blocks, so 4 broken with replace-back gives 3.
                    e.setExtraCanes(extraCanes);
                } else if (event instanceof PreCropLootEvent) {
                    PreCropLootEvent e = (PreCropLootEvent)event;
                    CropLoot loot = e.getCropLoot();
                    // The extra amount equals the loot's own amount, doubling the yield.
                    e.setExtraLootAmount(loot.getAmount());
                } else if (event instanceof BlockBreakEvent) {
                    BlockBreakEvent e = (BlockBreakEvent)event;
                    Location loc = e.getBlock().getLocation();
                    // Drops a second copy of the block's drops beside the normal ones.
                    for (ItemStack drop : e.getBlock().getDrops()) loc.getWorld().dropItemNaturally(loc, drop);
                }
            }
        }
    }
}
