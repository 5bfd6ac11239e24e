/*
 * Runs the magician command, which opens a menu where a player moves two enchanted items of the
 * same material from their inventory into slots 10 and 16. The player then sees a merged preview
 * in slot 13 and the EXP price on the confirm and decline panes, and confirming pays that EXP and
 * hands over the preview. The click handler cancels every click and moves items itself, calling
 * costItems and combineItems once both input slots hold items. The static name list marks players
 * whose menu is open, and the close handler uses it to hand back any items still placed in the
 * input slots.
 */
package net.fenvolix.factions.ce.interfaces;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.crafti.common.Core;
import net.crafti.common.customenchant.config.EnchantLimit;
import net.crafti.common.customenchant.scrolls.TemporaryScrollStorage;
import net.crafti.common.utils.EXP;
import net.crafti.common.utils.Util;
import net.crafti.common.utils.item.Item;
import net.crafti.common.utils.item.LoreUtil;
import net.crafti.common.utils.menu.CraftiMenu;
import net.fenvolix.factions.ce.CE;
import net.fenvolix.factions.ce.utils.CEType;
import net.fenvolix.factions.core.ServerCommand;
import net.fenvolix.factions.core.member.FactionsMember;
import net.fenvolix.factions.utils.OutpostUtil;
import net.fenvolix.outpost.outposts.rewards.RewardType;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Magician extends ServerCommand implements Listener {

	/**
	 * Names of players with the menu open. Entries are added in open before the menu shows and
	 * removed by the close handler, which returns the input items only when the name was present.
	 */
	private static final List<String> inMagician = new ArrayList<>();

	public Magician() {
		super("magician");
		Core.getInstance().registerListener(this);
	}

	/**
	 * Builds a fresh menu on each call; both handlers capture this member, so each menu serves
	 * only the player it was opened for.
	 */
	public static void open(FactionsMember member) {
		CraftiMenu<FactionsMember> menu = new CraftiMenu<>("Fenvolix Magician", 3);

		// Slots 10 and 16 are the input slots. The item frame marks an empty input, and later code
		// tests for ITEM_FRAME to find a free slot.
		for (int i : Arrays.asList(10, 16)) {
			menu.setItem(i, Item.getItem(Material.ITEM_FRAME, "&7Click on a enchanted", Arrays.asList("&7equipment inside", "&7your inventory")));
		}

		// Slot 13 keeps this anvil until a preview replaces it; confirm refuses while slot 13 is
		// still an anvil.
		menu.setItem(13, Item.getItem(Material.ANVIL, "&e&lThe Fenvolix Magician", Arrays.asList("", "&e&l* &fwill combine items for ??? EXP.")));

		for (int i : Arrays.asList(3, 12, 21)) {
			menu.setItem(i, Item.getItem(Material.STAINED_GLASS_PANE, (short) 5, "&a&lConfirm Magic", Arrays.asList("&7Click to&a &laccept&7 and let the magic happen.", "", "&ePrice:&f ??? EXP")));
		}

		for (int i : Arrays.asList(5, 14, 23)) {
			menu.setItem(i, Item.getItem(Material.STAINED_GLASS_PANE, (short) 14, "&c&lDecline Magic", Arrays.asList("&7Click to&c &ldecline&7 and don't let the magic happen.", "", "&ePrice:&f ??? EXP")));
		}

		menu.setClickHandler(e -> {
			Inventory inv = e.getInventory();
			ItemStack item = e.getCurrentItem();

			// Cancelling every click stops normal item movement, so items only move through the
			// setItem and setCurrentItem calls below.
			e.setCancelled(true);

			if (item == null) {
				return;
			}

			// Stacks of more than one are ignored without a message.
			if (item.getAmount() > 1) {
				return;
			}

			// An item with no meta, or with none of lore, display name and enchants, counts as not
			// enchanted equipment. The complaint is sent only when the click came from outside the
			// menu, matched by the menu title.
			if (!item.hasItemMeta() || (!item.getItemMeta().hasLore() && !item.getItemMeta().hasDisplayName() && !item.getItemMeta().hasEnchants()) || item.getType() == Material.AIR) {
				if (item.getType() != Material.AIR && !e.getClickedInventory().getName().equals("Fenvolix Magician")) {
					member.msg("&c(!)&c The Fenvolix Magician doesn't want that item.");
					member.msg("&7He will only accept enchanted equipment.");
				}

				return;
			}

			// Buttons are recognised only by their coloured display name, not by slot.
			if (item.getItemMeta().hasDisplayName() && item.getItemMeta().getDisplayName().equals(Util.color("&c&lDecline Magic"))) {
				member.closeInventory();
				return;
			}

			if (item.getItemMeta().hasDisplayName() && item.getItemMeta().getDisplayName().equals(Util.color("&a&lConfirm Magic"))) {
				// Confirm re-runs the same slot checks used when the preview was built, since the
				// slots may have changed since then.
				ItemStack item1 = inv.getItem(10);
				ItemStack item2 = inv.getItem(16);

				if (item1 == null || item1.getType() == Material.AIR || item2 == null || item2.getType() == Material.AIR) {
					return;
				}

				// Together with the next check, the merge goes ahead only when item2's type is in
				// CEType.ALL; the same-type check then covers item1 as well.
				if (!isItem(item1) && !isItem(item2)) {
					return;
				}

				if (!isItem(item2)) {
					return;
				}

				if (item1.getType() != item2.getType()) {
					member.msg("&c&l(!)&c The items must be the same.");
					return;
				}

				// The price is recomputed at confirm time, so it uses the player's current outpost
				// reward value rather than the one shown on the panes.
				int cost = costItems(member.getPlayer(), item1, item2);
				if (EXP.getTotalExperience(member) < cost) {
					member.msg("&c&l(!)&c You do not have enough exp.");
					return;
				}

				ItemStack newItem = inv.getItem(13);
				if (newItem.getType() == Material.ANVIL) {
					member.msg("&c&l(!)&c Something went wrong. Try later again.");
					return;
				}

				if(EnchantLimit.enchantmentLimitMagician(newItem)){
					member.msg("&c&l(!)&c You cannot have more enchantments on this item!");
					return;
				}

				// The input slots are cleared before closing so that the close handler finds AIR
				// there and does not return the consumed items alongside the new one.
				EXP.takeExp(member, cost);
				inv.setItem(10, Item.getItem(Material.AIR));
				inv.setItem(16, Item.getItem(Material.AIR));

				member.giveItem(newItem);
				member.msg("&a&l(!)&a BOOM... Enjoy your new item!");
				member.closeInventory();
				member.playSound(Sound.VILLAGER_YES, 1.0F, 1.0F);
				return;
			}

			// Remaining clicks move a valid item from any non-input slot into the first free input
			// slot, or send an item in an input slot back to the player.
			if (item.getType() != Material.STAINED_GLASS_PANE) {
				if (isItem(item)) {
					if (!isInputSlot(e.getRawSlot())) {
						// Slot 10 is filled before 16; when neither shows a frame, the click is
						// ignored.
						if (inv.getItem(10).getType() == Material.ITEM_FRAME) {
							inv.setItem(10, item);
						} else if (inv.getItem(16).getType() == Material.ITEM_FRAME) {
							inv.setItem(16, item);
						} else {
							return;
						}

						// The clicked source slot is emptied so the item now exists only in the
						// menu.
						e.setCurrentItem(Item.getItem(Material.AIR));
						member.playSound(Sound.CLICK, 1.0F, 1.0F);

						ItemStack item1 = inv.getItem(10);
						ItemStack item2 = inv.getItem(16);

						if (item1 == null || item1.getType() == Material.AIR || item2 == null || item2.getType() == Material.AIR) {
							return;
						}

						if (!isItem(item1) && !isItem(item2)) {
							return;
						}

						if (!isItem(item2)) {
							return;
						}

						if (item1.getType() != item2.getType()) {
							member.msg("&c&l(!)&c The items must be the same.");
							return;
						}

						// For example, two swords each with a level-5 vanilla enchant cost 5×125 +
						// 5×125 = 1250 EXP, or 1000 with a reward value of 0.8.
						int cost = costItems(member.getPlayer(), item1, item2);
						// The preview takes the anvil's slot, so the anvil showing the real price
						// moves to slot 22.
						inv.setItem(13, combineItems(item1, item2));
						inv.setItem(22, Item.getItem(Material.ANVIL, "&e&lThe Fenvolix Magician", Arrays.asList("", "&e&l* &fwill combine items for " + Util.format(cost) + " EXP.")));

						for (int i : Arrays.asList(3, 12, 21)) {
							inv.setItem(i, Item.getItem(Material.STAINED_GLASS_PANE, (short) 5, "&a&lConfirm Magic", Arrays.asList("&7Click to&a &laccept&7 and let the magic happen.", "", "&ePrice:&f " + Util.format(cost) + " EXP")));
						}

						for (int i : Arrays.asList(5, 14, 23)) {
							inv.setItem(i, Item.getItem(Material.STAINED_GLASS_PANE, (short) 14, "&c&lDecline Magic", Arrays.asList("&7Click to&c &ldecline&7 and don't let the magic happen.", "", "&ePrice:&f " + Util.format(cost) + " EXP")));
						}
					} else {
						// Clicking an input slot restores its frame and puts the item back into
						// the player's inventory.
						e.setCurrentItem(Item.getItem(Material.ITEM_FRAME, "&7Click on a enchanted", Arrays.asList("&7equipment inside", "&7your inventory")));
						member.getInventory().addItem(item);
						member.playSound(Sound.CLICK, 1.0F, 1.0F);

						ItemStack item1 = inv.getItem(10);
						ItemStack item2 = inv.getItem(16);

						// If either input is now empty or a frame, the preview, the slot-22 anvil
						// and the pane prices are reset to the unpriced state.
						if (item1 == null || item1.getType() == Material.AIR || item1.getType() == Material.ITEM_FRAME || item2 == null || item2.getType() == Material.AIR || item2.getType() == Material.ITEM_FRAME) {
							inv.setItem(13, Item.getItem(Material.ANVIL, "&e&lThe Fenvolix Magician", Arrays.asList("", "&e&l* &fwill combine items for ??? EXP.")));
							inv.setItem(22, Item.getItem(Material.AIR));

							for (int i : Arrays.asList(3, 12, 21)) {
								inv.setItem(i, Item.getItem(Material.STAINED_GLASS_PANE, (short) 5, "&a&lConfirm Magic", Arrays.asList("&7Click to&a &laccept&7 and let the magic happen.", "", "&ePrice:&f ??? EXP")));
							}

							for (int i : Arrays.asList(5, 14, 23)) {
								inv.setItem(i, Item.getItem(Material.STAINED_GLASS_PANE, (short) 14, "&c&lDecline Magic", Arrays.asList("&7Click to&c &ldecline&7 and don't let the magic happen.", "", "&ePrice:&f ??? EXP")));
							}
						}
					}
				} else if (item.getType() != Material.AIR && !e.getClickedInventory().getName().equals("Fenvolix Magician")) {
					member.msg("&c(!)&c The Fenvolix Magician doesn't want that item.");
					member.msg("&7He will only accept enchanted equipment.");
				}
			}
		});

		menu.setInstantCloseHandler(e -> {
			Inventory inv = e.getInventory();

			// The name is removed before items are returned, so a second close event for the same
			// menu returns nothing.
			if (inMagician.contains(member.getName())) {
				inMagician.remove(member.getName());
			} else {
				return;
			}

			ItemStack item1 = inv.getItem(10);

			if (item1 != null && item1.getType() != Material.AIR && item1.getType() != Material.ITEM_FRAME) {
				member.giveItem(item1);
			}

			ItemStack item2 = inv.getItem(16);

			if (item2 != null && item2.getType() != Material.AIR && item2.getType() != Material.ITEM_FRAME) {
				member.giveItem(item2);
			}
		});

		if (!inMagician.contains(member.getName())) {
			inMagician.add(member.getName());
		}

		member.openInventory(menu);
	}

	/**
	 * These are raw slot numbers of the menu's own inventory; slots in the player's inventory have
	 * higher raw numbers.
	 */
	private static boolean isInputSlot(int slot) {
		return (slot == 10 || slot == 16);
	}

	/**
	 * Accepts only materials listed in CEType.ALL.
	 */
	private static boolean isItem(ItemStack item) {
		Material type = item.getType();

		for (Material mat : CEType.ALL.getItems()) {
			if (type.equals(mat)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Charges 125 EXP per level of every custom and vanilla enchant on both items, so a level-3
	 * enchant adds 375. A positive outpost reward value multiplies the total, a value of zero or
	 * below leaves it unchanged, and the result is truncated to an int.
	 */
	private static Integer costItems(Player player, ItemStack item1, ItemStack item2) {
		double cost = 0;

		for (CE ench : CE.getEnchantments()) {
			if (ench.hasEnchantment(item1)) {
				for (int i = 0; i < ench.getLevel(item1); i++) {
					cost = cost + 125;
				}
			}

			if (ench.hasEnchantment(item2)) {
				for (int i = 0; i < ench.getLevel(item2); i++) {
					cost = cost + 125;
				}
			}
		}

		for (Enchantment ench : Enchantment.values()) {
			if (item1.containsEnchantment(ench)) {
				for (int i = 0; i < item1.getEnchantmentLevel(ench); i++) {
					cost = cost + 125;
				}
			}

			if (item2.containsEnchantment(ench)) {
				for (int i = 0; i < item2.getEnchantmentLevel(ench); i++) {
					cost = cost + 125;
				}
			}
		}

		double boost = OutpostUtil.getRewardValue(player, RewardType.MAGICICIAN_COST);
		if(boost > 0){
			cost *= boost;
		}

		return (int) cost;
	}

	/**
	 * Starts from a clone of item1 with its vanilla enchants removed and its lore passed through
	 * LoreUtil, then reapplies the merged enchants of both items, any scrolls, and the combined
	 * durability.
	 */
	@SuppressWarnings("deprecation")
	private static ItemStack combineItems(ItemStack item1, ItemStack item2) {
		ItemStack item = item1.clone();
		TemporaryScrollStorage scrollStorage = new TemporaryScrollStorage();

		if (item.hasItemMeta() && item.getItemMeta().hasEnchants()) {
			for (Map.Entry<Enchantment, Integer> ench : item.getItemMeta().getEnchants().entrySet()) {
				item.removeEnchantment(ench.getKey());
			}
		}

		if (item.hasItemMeta() && item.getItemMeta().hasLore()) {
			List<String> lore = new ArrayList<String>(LoreUtil.getNewLoreWithNoLorePriorities(item.getItemMeta().getLore()));

			ItemMeta m = item.getItemMeta();
			m.setLore(lore);
			item.setItemMeta(m);
		}

		// Both originals are read into the scroll storage here, and the storage is applied to the
		// result only after all enchants are set.
		scrollStorage.addItem(item1);
		scrollStorage.addItem(item2);

		Map<CE, Integer> customEnchants = new HashMap<CE, Integer>();
		Map<CE, Integer> allCustomEnchants = new HashMap<CE, Integer>();
		Map<CE, Integer> enchants1 = CE.getItemEnchantmentsAndLevel(item1);
		Map<CE, Integer> enchants2 = CE.getItemEnchantmentsAndLevel(item2);

		allCustomEnchants.putAll(enchants1);
		allCustomEnchants.putAll(enchants2);

		// Merge rule: equal levels rise by one up to the enchant's max, unequal levels keep the
		// higher one, and an enchant on only one item keeps its level. With max 3, levels 2 and 2
		// give 3, levels 3 and 3 stay at 3, and levels 1 and 4 give 4.
		for (Map.Entry<CE, Integer> entry : allCustomEnchants.entrySet()) {
			CE ench = entry.getKey();
			Integer lvl1 = enchants1.get(ench);
			Integer lvl2 = enchants2.get(ench);

			boolean item1Contains = lvl1 != null;
			boolean item2Contains = lvl2 != null;

			if (item1Contains && item2Contains) {
				if (lvl1.equals(lvl2)) {
					if (ench.getMaxLevel() >= lvl1 + 1) {
						customEnchants.put(ench, lvl1 + 1);
					} else {
						customEnchants.put(ench, lvl1);
					}
				} else {
					if (lvl1 > lvl2) {
						customEnchants.put(ench, lvl1);
					}

					if (lvl2 > lvl1) {
						customEnchants.put(ench, lvl2);
					}
				}
			} else {
				if (item1Contains) {
					customEnchants.put(ench, lvl1);
				}

				if (item2Contains) {
					customEnchants.put(ench, lvl2);
				}
			}
		}

		Map<Enchantment, Integer> vanillaEnchants = new HashMap<Enchantment, Integer>();

		// Vanilla enchants follow the same rule as custom ones.
		for (Enchantment ench : Enchantment.values()) {
			if (ench != null) {
				if (item1.containsEnchantment(ench) && item2.containsEnchantment(ench)) {
					int lvl1 = item1.getEnchantmentLevel(ench);
					int lvl2 = item2.getEnchantmentLevel(ench);

					if (lvl1 == lvl2) {
						if (ench.getMaxLevel() >= lvl1 + 1) {
							vanillaEnchants.put(ench, lvl1 + 1);
						} else {
							vanillaEnchants.put(ench, lvl1);
						}
					} else {
						if (lvl1 > lvl2) {
							vanillaEnchants.put(ench, lvl1);
						}

						if (lvl2 > lvl1) {
							vanillaEnchants.put(ench, lvl2);
						}
					}
				} else {
					if (item1.containsEnchantment(ench)) {
						vanillaEnchants.put(ench, item1.getEnchantmentLevel(ench));
					}

					if (item2.containsEnchantment(ench)) {
						vanillaEnchants.put(ench, item2.getEnchantmentLevel(ench));
					}
				}
			}
		}

		for (Map.Entry<CE, Integer> ench : customEnchants.entrySet()) {
			CE enchantment = ench.getKey();
			int level = ench.getValue();

			// Levels above the max, such as one carried over from a single item, are capped here
			// before enchanting.
			if (level > enchantment.getMaxLevel()) {
				level = enchantment.getMaxLevel();
			}

			enchantment.enchant(level, item);
		}

		for (Map.Entry<Enchantment, Integer> ench : vanillaEnchants.entrySet()) {
			int level = ench.getValue();

			if (level > ench.getKey().getMaxLevel()) {
				level = ench.getKey().getMaxLevel();
			}

			// The unsafe add skips Bukkit's level and item-type checks, so enchants are kept even
			// on item types that would not normally accept them.
			item.addUnsafeEnchantment(ench.getKey(), level);
		}

		scrollStorage.applyToItem(item);

		int newDurability = item1.getType().getMaxDurability() - item1.getDurability() + item2.getType().getMaxDurability() - item2.getDurability();
		// Sets damage so the result keeps the two inputs' remaining durability added together, up
		// to the max. With max 1561, item1 damage 1061 (500 left) and item2 damage 1161 (400 left),
		// the total is 900 left and the damage becomes 1561 - 900 = 661.
		item.setDurability((short) Math.max(0, -(newDurability - item.getType().getMaxDurability())));

		return item;
	}

	@Override
	public void onPlayerCommand(FactionsMember member, String label, String[] args) {
		// Any arguments are ignored; the command only opens the menu for the sender.
		open(member);
	}
}
