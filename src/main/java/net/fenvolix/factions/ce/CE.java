/*
 * Defines the server's custom enchantments as enum constants and provides the lookups and effects
 * built on them. Each constant reads its enabled flag and description from the enchant handler's
 * config, seeding defaults first, and then registers itself. Items carry enchantments as lore
 * lines of the form "<tier color><name> <roman level>". The static helpers scan that lore to find
 * enchantments and their levels. applyEffect adds potion effects after checking bonus-set, mask
 * and enchantment immunities, and canHit decides whether a member may affect a target under region
 * PVP rules and faction alliances.
 */
package net.fenvolix.factions.ce;

import com.massivecraft.factions.Faction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import net.crafti.common.Core;
import net.crafti.common.customenchant.CECommon;
import net.crafti.common.customenchant.CustomEnchant;
import net.crafti.common.customenchant.CustomEnchantTier;
import net.crafti.common.customenchant.GrizzlyEnchant;
import net.crafti.common.member.Members;
import net.crafti.common.modules.modules.masks.model.Mask;
import net.crafti.common.specials.bonus.BonusBoost;
import net.crafti.common.specials.bonus.BonusBoostType;
import net.crafti.common.utils.Chance;
import net.crafti.common.utils.Roman;
import net.crafti.common.utils.Util;
import net.crafti.common.utils.config.Config;
import net.crafti.common.utils.item.LorePriority;
import net.crafti.common.utils.item.LoreUtil;
import net.crafti.common.utils.plugin.WGAPI;
import net.fenvolix.factions.ce.utils.CETier;
import net.fenvolix.factions.ce.utils.CEType;
import net.fenvolix.factions.core.member.FactionsMember;
import net.fenvolix.factions.handlers.bonuses.setbonus.NewYearsSet;
import net.fenvolix.factions.handlers.bonuses.setbonus.SantaSet;

import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Every constant is built while the enum class initialises, so the enchant handler and its config
 * must already be available. Otherwise the first use of any constant fails.
 */
public enum CE implements GrizzlyEnchant, CustomEnchant, LorePriority {

    /**
     * Each constant gives its display name, max level, tier, target type and default description
     * lines. The name is also the config key under "Enchantments.<name>" and the text matched in
     * item lore.
     */
    LIFE_STEAL("Life Steal", 5, CETier.TIER4, CEType.WEAPON, Arrays.asList(
            "A chance to steal health", "from your enemies")),
    DOUBLE_DAMAGE("Double Damage", 5, CETier.TIER4, CEType.WEAPON, Arrays.asList(
            "A chance to deal double damage")),
    BLOCK("Block", 3, CETier.TIER4, CEType.SWORD, Arrays.asList(
            "Blocking with your sword", "will increase your resistance")),
    ASSASSIN("Assassin", 3, CETier.TIER4, CEType.SWORD, Arrays.asList(
            "A chance to apply poison effect", "to your enemies")),
    SILENCE("Silence", 3, CETier.TIER4, CEType.SWORD, Arrays.asList(
            "A chance to silence your enemy his", "weapon enchantments for several seconds")),
    TRAP("Trap", 2, CETier.TIER4, CEType.SWORD, Arrays.asList(
            "A chance to freeze your enemy", "when you damage him")),
    PENETRATE("Penetrate", 5, CETier.TIER5, CEType.SWORD, Arrays.asList(
            "Slight chance to deal", "more damage to opponents armor")),
    STARVATION("Starvation", 5, CETier.TIER5, CEType.SWORD, Arrays.asList(
            "A chance to put your enemies food", "bars at 3")),
    BERSERK("Berserk", 3, CETier.TIER4, CEType.AXE, Arrays.asList(
            "Chance of giving you strength + mining fatigue")),
    DEVOUR("Devour", 4, CETier.TIER5, CEType.AXE, Arrays.asList(
            "A chance to deal more damage", "to slowed enemies")),
    PEARL_BLOCKER("Pearl Blocker", 4, CETier.TIER4, CEType.WEAPON, Arrays.asList(
            "A chance to put your enemy", "on pearl cooldown")),
    HEADLESS("Headless", 4, CETier.TIER3, CEType.WEAPON, Arrays.asList(
            "A chance to obtain your", "victims head when killed")),
    FAST_TURN("Fast Turn", 5, CETier.TIER3, CEType.WEAPON, Arrays.asList(
            "Has a chance to", "deal more damage")),
    GLORY("Glory", 2, CETier.TIER4, CEType.WEAPON, Arrays.asList(
            "Chance after killing a member", "to receive regeneration III")),
    NUTRITION("Nutrition", 3, CETier.TIER1, CEType.WEAPON, Arrays.asList(
            "Has a chance to", "feed you in a fight")),
    PARALYZE("Paralyze", 5, CETier.TIER3, CEType.WEAPON, Arrays.asList(
            "Has a chance to give your", "opponent mining fatigue and slowness")),
    SHOCK("Shock", 3, CETier.TIER4, CEType.WEAPON, Arrays.asList(
            "Chance to shock nearby", "enemies and remove hearts")),
    THOR("Thor", 3, CETier.TIER3, CEType.WEAPON, Arrays.asList(
            "Small chance to strike", "your enemy with lightning")),
    VAMPIRE("Vampire", 5, CETier.TIER3, CEType.WEAPON, Arrays.asList(
            "Has a chance to heal", "the user by 1 heart")),
    WITHER("Wither", 5, CETier.TIER4, CEType.WEAPON, Arrays.asList(
            "Has a chance to give", "your opponent wither effect")),
    BLESSED("Blessed", 3, CETier.TIER4, CEType.WEAPON, Arrays.asList(
            "Chance of removing debuffs")),
    INQUISITIVE("Inquisitive", 5, CETier.TIER5, CEType.WEAPON, Arrays.asList(
            "Gives you more experience", "while grinding")),
    RAGE("Rage", 5, CETier.TIER3, CEType.WEAPON, Arrays.asList(
            "More damage on hostile", "entities")),
    BLINDNESS("Blindness", 5, CETier.TIER5, CEType.WEAPON, Arrays.asList(
            "Chance to give your target blindness effect")),
    CONFUSION("Confusion", 5, CETier.TIER4, CEType.WEAPON, Arrays.asList(
            "Chance to give your enemy with nausea effect.")),
    EXECUTE("Execute", 5, CETier.TIER5, CEType.WEAPON, Arrays.asList(
            "Damage buff when your target is at low HP")),
    ENRAGE("Enrage", 3, CETier.TIER5, CEType.WEAPON, Arrays.asList(
            "Has a chance to deal", "more damage if your health is low")),
    MOBHEADS("Mobheads", 10, CETier.TIER5, CEType.WEAPON, Arrays.asList(
            "Has a chance to get extra mobheads", "by killing mobs")),
    COINS("Coins", 10, CETier.TIER4, CEType.WEAPON, Arrays.asList(
            "Has a chance to get extra coins", "by killing mobs")),
    BARBARIAN("Barbarian", 4, CETier.TIER5, CEType.WEAPON, Arrays.asList(
            "Chance to deal double damage to", "enemies wielding an axe")),
    UNMATCHED("Unmatched", 6, CETier.TIER5, CEType.WEAPON, Arrays.asList(
            "A chance to temporary remove", "your enemies Strength effect")),
    VENOM("Venom", 3, CETier.TIER3, CEType.BOW, Arrays.asList(
            "Chance of Giving Poison")),
    PIERCING("Piercing", 5, CETier.TIER4, CEType.BOW, Arrays.asList(
            "Has a chance to", "deal double damage")),
    MULTI_ARROW("Multi Arrow", 5, CETier.TIER3, CEType.BOW, Arrays.asList(
            "Has a chance to shoot", "multiple arrows at once")),
    BOOM("Boom", 5, CETier.TIER3, CEType.BOW, Arrays.asList(
            "Has a chance to spawn", "TNT where the arrow lands")),
    LIGHTNING("Lightning", 3, CETier.TIER2, CEType.BOW, Arrays.asList(
            "Has a chance to strike", "lightning where the arrow lands")),
    SNIPE("Snipe", 3, CETier.TIER3, CEType.BOW, Arrays.asList(
            "Deal extra damage depending", "on the distance of your enemy")),
    SNARE("Snare", 4, CETier.TIER2, CEType.BOW, Arrays.asList(
            "A chance to slow your target", "when being hit by an arrow")),
    DOCTOR("Doctor", 5, CETier.TIER3, CEType.BOW, Arrays.asList(
            "Chance to heal your allies")),
    ICE_FREEZE("Ice Freeze", 3, CETier.TIER4, CEType.BOW, Arrays.asList(
            "Chance to freeze your enemy in place.")),
    ARROW_LIFESTEAL("Arrow Lifesteal", 5, CETier.TIER5, CEType.BOW, Arrays.asList(
            "Chance to steal health from your victim")),
    BURN_SHIELD("Burn Shield", 1, CETier.TIER3, CEType.ARMOR, Arrays.asList(
            "Gives fire resistance", "when they are put on")),
    OVERLOAD("Overload", 3, CETier.TIER5, CEType.ARMOR, Arrays.asList(
            "Get health boosted")),
    VOODOO("Voodoo", 3, CETier.TIER3, CEType.ARMOR, Arrays.asList(
            "Has a chance to give", "your attacker weakness")),
    FREEZE("Freeze", 5, CETier.TIER4, CEType.ARMOR, Arrays.asList(
            "Has a chance to give", "your attacker slowness")),
    QUICKDRAW("Quickdraw", 2, CETier.TIER3, CEType.ARMOR, Arrays.asList(
            "Get haste")),
    ANGELIC("Angelic", 4, CETier.TIER3, CEType.ARMOR, Arrays.asList(
            "A chance to burst you into", "life when ur getting low on health")),
    HARDENED("Hardened", 4, CETier.TIER3, CEType.ARMOR, Arrays.asList(
            "Adds extra durability to", "your armor pieces")),
    MOLTEN("Molten", 3, CETier.TIER2, CEType.ARMOR, Arrays.asList(
            "A chance to set your enemy on fire", "when it hits you")),
    ATTENUATOR("Attenuator", 2, CETier.TIER3, CEType.ARMOR, Arrays.asList(
            "Chance to weakness your victim")),
    CURSED("Cursed", 5, CETier.TIER5, CEType.ARMOR, Arrays.asList(
            "Chance to gain strength, slowness and",
            "resistance on low health")),
    SHIELD("Shield", 3, CETier.TIER3, CEType.ARMOR, Arrays.asList(
            "Chance to gain resistance when", "you are on low health")),
    DRUNK("Drunk", 2, CETier.TIER5, CEType.ARMOR, Arrays.asList(
            "Gives strength and mining fatigue", "when put on")),
    GLOWING("Glowing", 1, CETier.TIER2, CEType.HELMET, Arrays.asList(
            "Get nightvision")),
    MERMAID("Mermaid", 1, CETier.TIER2, CEType.HELMET, Arrays.asList(
            "Get water breathing")),
    CLARITY("Clarity", 1, CETier.TIER5, CEType.HELMET, Arrays.asList(
            "You will become immune", "to blindness")),
    IMPLANTS("Implants", 5, CETier.TIER4, CEType.HELMET, Arrays.asList(
            "Chance to regain hunger while running")),
    DEMIGOD("Demigod", 4, CETier.TIER5, CEType.HELMET, Arrays.asList(
            "Chance to bless you with huge", "absorption when blocking a hit")),
    BLOOD_THIRSTY("Blood Thirsty", 3, CETier.TIER3, CEType.CHESTPLATE, Arrays.asList(
            "A chance to gain regeneration", "and absorption when u get a kill")),
    LEADERSHIP("Leadership", 5, CETier.TIER5, CEType.CHESTPLATE, Arrays.asList(
            "Deal more damage when more allies", "are around you")),
    ENDER_SHIFT("Ender Shift", 3, CETier.TIER4, CEType.LEGGINGS, Arrays.asList(
            "Small chance to instantly remove your", "pearl cooldown")),
    GEARS("Gears", 3, CETier.TIER3, CEType.BOOTS, Arrays.asList(
            "Get speed effect")),
    SPRINGS("Springs", 3, CETier.TIER2, CEType.BOOTS, Arrays.asList(
            "Get jump effect")),
    ENDER_WALKER("Ender Walker", 4, CETier.TIER5, CEType.BOOTS, Arrays.asList(
            "A chance to remove poison and wither",
            "potion effect to give regeneration in return",
            "This regeneration will give you blindness")),
    AUTO_SMELT("Auto Smelt", 5, CETier.TIER3, CEType.PICKAXE, Arrays.asList(
            "Has a chance to auto smelt ores")),
    EXPERIENCE("Experience", 5, CETier.TIER3, CEType.PICKAXE, Arrays.asList(
            "Has a chance to give", "twice or more exp from mining")),
    OBSIDIAN_DESTROYER("Obsidian Destroyer", 1, CETier.TIER5, CEType.PICKAXE, Arrays.asList(
            "Chance to break obsidian directly")),
    TELEPATHY("Telepathy", 1, CETier.TIER5, CEType.TOOL, Arrays.asList(
            "Item you mine automatically goes into your inventory")),
    /**
     * A single description line is passed as a singleton list, while the other constants use
     * Arrays.asList. The constructor handles both forms the same way.
     */
    HASTE("Haste", 3, CETier.TIER1, CEType.TOOL, Collections.singletonList("Gain haste when mining blocks")),
    LUCKY_FARMER("Lucky Farmer", 3, CETier.TIER4, CEType.HOE, Arrays.asList(
            "Chance of dropping double crops")),
    CROP_COINS("Crop Coins", 5, CETier.TIER3, CEType.HOE, Arrays.asList(
            "Chance to give you mobcoins while grinding crops")),
    SWIFT("Swift", 1, CETier.TIER4, CEType.HOE, Arrays.asList(
            "Gives you speed when mining crops"));

    /**
     * Exponent applied to the uniform roll in getRandomLevel. A value above 1 pushes results
     * toward low levels.
     */
    private static final double POWER = 1.3;
    /**
     * One copy of values() shared by the lookups, so each scan avoids the fresh array that
     * values() allocates on every call.
     */
    public static CE[] CACHE = values();
    private final String name;
    private final int maxLevel;
    private final CETier tier;
    private final CEType type;
    /**
     * Starts empty and is filled from config or replaced by the default list in the constructor.
     */
    private List<String> description = new ArrayList<>();
    private boolean enabled = true;

    /**
     * Passes a null description, so no Description default is seeded and the list stays empty
     * unless config supplies one.
     */
    CE(String name, Integer maxlevel, CETier tier, CEType type) {
        this(name, maxlevel, tier, type, null);
    }

    CE(String name, Integer maxlevel, CETier tier, CEType type, List<String> defaultDescription) {

        // Defaults are written before any value is read, so a missing Enabled or Description entry
        // can fall back to the values seeded here.
        Config config = Core.getEnchantHandler().getConfig();

        this.name = name;
        this.maxLevel = maxlevel;
        this.tier = tier;
        this.type = type;

        config.addDefault("Enchantments." + name + ".Enabled", true);
        if (defaultDescription != null)
            config.addDefault("Enchantments." + name + ".Description", defaultDescription);

        // When the section exists, the config's description lines are appended and the Enabled
        // flag is read, falling back to true. Otherwise the given default list itself becomes the
        // description.
        if (config.contains("Enchantments." + name)) {

            if (config.getStringList("Enchantments." + name + ".Description") != null)
                description.addAll(config.getStringList("Enchantments." + name + ".Description"));

            enabled = config.getBoolean("Enchantments." + name + ".Enabled", true);
        } else {
            if (defaultDescription != null)
                description = defaultDescription;
        }

        // Runs last, so every field, including enabled and description, is already set when the
        // constant is handed to the handler.
        Core.getEnchantHandler().registerEnchant(this);
    }

    public static List<CE> getEnchantments() {
        return Arrays.asList(CACHE);
    }

    /**
     * Compares tiers by identity and returns a new list in declaration order. The list is empty
     * when no constant has that tier.
     */
    public static List<CE> getEnchantments(CETier tier) {

        List<CE> enchs = new ArrayList<>();

        for (CE en : CACHE) {
            if (en.getTier() == tier) enchs.add(en);
        }

        return enchs;
    }

    /**
     * Exact matches are added first. WEAPON enchantments are also added when asking for SWORD or
     * AXE, so a sword query returns SWORD and WEAPON constants, each only once.
     */
    public static List<CE> getEnchantments(CEType type) {

        List<CE> enchs = new ArrayList<>();

        for (CE en : CACHE) {
            if (en.getType() == type) enchs.add(en);
            // Weapon enchantments also count for swords and axes
            if (en.getType() == CEType.WEAPON
                    && (type == CEType.SWORD || type == CEType.AXE))
                enchs.add(en);
        }

        return enchs;
    }

    public static int getRandomRate() {
        return Chance.percentPick(0, 100);
    }

    /**
     * Matches books by display-name prefix: the enchantment's own tier color, then bold and
     * underline codes, then its name, which is the shape getBookDisplayName builds. The first
     * constant in declaration order that matches wins. Returns null for null items, items without
     * meta, or items without a display name.
     */
    public static CE getFromItem(ItemStack item) {
        if (item != null && item.hasItemMeta() && item.getItemMeta().hasDisplayName()) {
            String displayname = item.getItemMeta().getDisplayName();
            for (CE en : getEnchantments()) {
                if (displayname.startsWith(Util.color(en.getColor() + "&l&n" + en.getName()))) {
                    return en;
                }
            }
        }
        return null;
    }

    /**
     * Strips each lore line and tests it against every constant. An enchantment is added once for
     * each line it matches, and disabled ones never match because containsEnchantment rejects
     * them. Null or air items give an empty list.
     */
    public static List<CE> getItemEnchantments(ItemStack item) {
        List<CE> enchantments = new ArrayList<>();
        if (item != null && item.getType() != Material.AIR) {
            if (item.hasItemMeta() && item.getItemMeta().hasLore()) {
                for (String lore : item.getItemMeta().getLore()) {
                    String stripped = Util.strip(lore);
                    for (CE enchantment : getEnchantments()) {
                        if (enchantment.containsEnchantment(stripped, true)) {
                            enchantments.add(enchantment);
                        }
                    }
                }
            }
        }
        return enchantments;
    }

    /**
     * Same scan as getItemEnchantments, but it stores the level parsed from the matching stripped
     * line alongside each enchantment.
     */
    public static EnchantsMap getItemEnchantmentsAndLevel(ItemStack item) {

        EnchantsMap enchantments = new EnchantsMap();

        if (item != null && item.getType() != Material.AIR) {
            if (item.hasItemMeta() && item.getItemMeta().hasLore()) {
                for (String lore : item.getItemMeta().getLore()) {
                    String stripped = Util.strip(lore);
                    for (CE enchantment : CACHE) {
                        if (enchantment.containsEnchantment(stripped, true)) {
                            enchantments.put(enchantment, enchantment.getLevel(stripped, true));
                        }
                    }
                }
            }
        }

        return enchantments;
    }

    /**
     * Players go through the member overload so their immunities apply. A player with no member
     * record gets nothing. Other living entities get the effect directly, with no immunity checks.
     */
    public static void applyEffect(LivingEntity entity, PotionEffectType type, int duration, int amplifier) {
        if (entity instanceof Player) {
            FactionsMember member = Members.getMember(entity, FactionsMember.class);
            if (member != null)
                applyEffect(member, type, duration, amplifier);
        } else entity.addPotionEffect(new PotionEffect(type, duration, amplifier));
    }

    /**
     * Each check below can only turn applyEffect off. Weakness is blocked by either bonus set,
     * blindness by Clarity on the helmet, slowness by a chance-based mask boost, and poison or
     * wither by Ender Walker on the boots.
     */
    public static void applyEffect(FactionsMember member, PotionEffectType type, int duration, int amplifier) {

        boolean applyEffect = true;

        if (type == PotionEffectType.WEAKNESS && member.isBonusActive(SantaSet.class)) {
            applyEffect = false;
        }

        if (type.equals(PotionEffectType.WEAKNESS) && member.isBonusActive(NewYearsSet.class)) {
            applyEffect = false;
        }

        if (applyEffect && type.equals(PotionEffectType.BLINDNESS)
                && CLARITY.hasEnchantment(member.getInventory().getHelmet())) {
            applyEffect = false;
        }

        // Only masks that should be active and carry an IMMUNE_SLOWNESS boost roll their chance.
        // Each such mask gets its own roll, so any single success blocks the effect.
        if (applyEffect && type.equals(PotionEffectType.SLOW)) {
            List<Mask> masks = member.getActiveBonuses(Mask.class);
            for (Mask mask : masks) {
                if (mask != null) {
                    BonusBoost boost = mask.getBoost(BonusBoostType.IMMUNE_SLOWNESS);
                    if (mask.shouldBeActive(member) && boost != null && Chance.chance(boost.getChance())) {
                        applyEffect = false;
                    }
                }
            }
        }

        if (applyEffect && (type.equals(PotionEffectType.POISON) || type.equals(PotionEffectType.WITHER))
                && ENDER_WALKER.hasEnchantment(member.getInventory().getBoots())) {
            applyEffect = false;
        }

        // A weaker effect never replaces a stronger one. For example, with Slowness amplifier 2
        // active, an incoming amplifier 1 is dropped, while amplifier 2 or 3 is applied.
        if (applyEffect) {
            int activeLevel = getActiveLevel(member, type);

            if (activeLevel != -1 && amplifier < activeLevel) {
                applyEffect = false;
            }
        }

        if (applyEffect) member.addPotionEffect(new PotionEffect(type, duration, amplifier), true);
    }

    /**
     * Returns -1 when the effect is absent, so an active effect at amplifier 0 can still be told
     * apart from no effect.
     */
    public static int getActiveLevel(Player player, PotionEffectType type) {
        int activeLevel = -1;
        PotionEffect activeEffect = getActiveEffect(player, type);
        if (activeEffect != null) {
            activeLevel = activeEffect.getAmplifier();
        }
        return activeLevel;
    }

    /**
     * Returns the first active effect of that type, or null when the player has none.
     */
    public static PotionEffect getActiveEffect(Player player, PotionEffectType type) {
        PotionEffect potionEffect = null;

        for (PotionEffect activePotionEffect : player.getActivePotionEffects()) {
            if (activePotionEffect.getType().equals(type)) {
                potionEffect = activePotionEffect;
                break;
            }
        }

        return potionEffect;
    }

    /**
     * Returns false when the target is the member itself or when either side's location disallows
     * PVP. For a player target in a normal faction, it returns false only if the two factions are
     * allied. Safe zone, wilderness and war zone factions, a missing faction, a player without a
     * member record, non-players and a null target all end at true.
     */
    public static boolean canHit(FactionsMember member, @Nullable Entity entityTarget) {
        if (entityTarget != null && member.getUniqueId().equals(entityTarget.getUniqueId())) return false;
        else if (!WGAPI.allowsPVP(member)) return false;
        else if (entityTarget != null) {
            if (!WGAPI.allowsPVP(entityTarget)) {
                return false;
            } else if (entityTarget instanceof Player) {
                Faction memberFaction = member.getFaction();
                FactionsMember target = Members.getMember(entityTarget, FactionsMember.class);
                if (target != null) {
                    Faction targetFaction = target.getFaction();
                    if (targetFaction != null && memberFaction != null) {
                        if (!targetFaction.isSafeZone() && !targetFaction.isWilderness() && !targetFaction.isWarZone()) {
                            return !Core.getHooksManager().getFactionsHook().isAlly(memberFaction, targetFaction);
                        } else return true;
                    } else return true;
                }
            }
        }
        return true;
    }

    /**
     * The priority this enchantment reports to LoreUtil.addLore, which receives the enchantment
     * itself when a new line is added.
     */
    @Override
    public int getPriority() {
        return 2;
    }

    @Override
    public int getActiveIndex(List<String> lore) {
        int index = 0;
        for (String loreLine : lore) {
            if (containsEnchantment(loreLine)) return index;
            index += 1;
        }
        return -1;
    }

    @Override
    public String getColor() {
        return tier.getColor();
    }

    private String noSpaceName;

    /**
     * Computed on first call and cached, e.g. "Life Steal" becomes "LifeSteal". Enum constants are
     * shared, so the cache lives for the whole run.
     */
    @Override
    public String getNoSpaceName() {
        if (noSpaceName == null) noSpaceName = getName().replace(" ", "");
        return noSpaceName;
    }

    /**
     * Builds the lore line stored on enchanted items. For example, Life Steal at level 3 gives the
     * TIER4 color followed by "Life Steal III".
     */
    @Override
    public String getEnchantLore(int lvl) {
        String roman = Roman.numeralOf(lvl);
        String color = getColor();
        String enchantment = getName();
        return Util.color(color + enchantment + " " + roman);
    }

    /**
     * Uses the color of the tier passed in rather than this constant's own tier, and adds bold and
     * underline codes before the name.
     */
    @Override
    public String getBookDisplayName(CustomEnchantTier tier, int level) {
        String roman = Roman.numeralOf(level);
        return Util.color(tier.getColor() + "&l&n" + this.name + " " + roman);
    }

    /**
     * Only upper bounds are clamped. Level is capped at the max level, and the success and destroy
     * rates at 100. The first description line gets the "Description:" label and later lines are
     * indented under it.
     */
    @Override
    public ItemStack makeEnchantmentBook(CustomEnchantTier tier, int level, int success, int destroy) {
        if (level > getMaxLevel()) level = getMaxLevel();
        if (success > 100) success = 100;
        if (destroy > 100) destroy = 100;

        ItemStack book = new ItemStack(Material.BOOK);
        ItemMeta meta = book.getItemMeta();

        meta.setDisplayName(getBookDisplayName(tier, level));

        List<String> newLore = new ArrayList<>();

        newLore.add("");
        newLore.add(Util.color("   &a&l*&a " + success + "% Success Rate"));
        newLore.add(Util.color("   &c&l*&c " + destroy + "% Destroy Rate"));
        newLore.add("");
        boolean first = true;
        for (String s : getDescription()) {
            if (first) {
                newLore.add(Util.color("   &e&l*&f Description: &e" + s));
                first = false;
            } else newLore.add(Util.color("      &e" + s));
        }
        newLore.add(Util.color("   &e&l*&f Target:&e " + getType().getName() + " enchantment"));
        newLore.add("");
        newLore.add(Util.color("&7\"Place book on item to enchant\""));

        meta.setLore(newLore);
        book.setItemMeta(meta);

        return book;
    }

    /**
     * The roll in [0,1) is raised to POWER and split into maxLevel equal bands, giving a level
     * from 1 to maxLevel. Example with max 5: a roll of 0.5 becomes about 0.406, which divided by
     * 0.2 is 2.03, floored to 2, giving level 3.
     */
    public int getRandomLevel() {
        double part = 1.0 / getMaxLevel();
        double rand = Math.pow(Math.random(), POWER);
        int lvl = (int) Math.floor(rand / part);

        return lvl + 1;
    }

    /**
     * A disabled enchantment reports false even when the lore line is present. Lore is checked
     * unstripped, with color codes still in it.
     */
    @Override
    public boolean hasEnchantment(ItemStack item) {
        if (!this.isEnabled()) return false;
        else if (item != null) {
            if (item.hasItemMeta() && item.getItemMeta().hasLore()) {
                for (String lore : item.getItemMeta().getLore()) {
                    if (containsEnchantment(lore)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Every lore-based lookup in this enum goes through here, so disabling an enchantment in
     * config hides it from all of them.
     */
    @Override
    public boolean containsEnchantment(String lore, boolean loreIsStripped) {
        if (!this.isEnabled()) return false;
        return CECommon.containsEnchantment(lore, loreIsStripped, getName());
    }

    /**
     * If the item already shows this enchantment, that line is replaced with the new level.
     * Otherwise a new line is added through LoreUtil, which receives this enchantment as the
     * priority source.
     */
    @Override
    public ItemStack enchant(int lvl, ItemStack itemToBeEnchanted) {

        if (itemToBeEnchanted.hasItemMeta() && itemToBeEnchanted.getItemMeta().hasLore()) {
            int enchantIndex = getActiveIndex(itemToBeEnchanted.getItemMeta().getLore());
            if (enchantIndex != -1)
                return LoreUtil.setLore(itemToBeEnchanted, enchantIndex, getEnchantLore(lvl));
        }

        return LoreUtil.addLore(itemToBeEnchanted, getEnchantLore(lvl), this);
    }

    /**
     * Disabled enchantments read as level 0. Parsing is delegated with the name and max level as
     * bounds.
     */
    @Override
    public int getLevel(ItemStack itemToBeEnchanted) {
        if (!this.isEnabled()) return 0;
        return CECommon.getLevel(itemToBeEnchanted, getName(), this.getMaxLevel());
    }

    /**
     * Only checks that the stripped name starts with this name. Null gives false, and the enabled
     * flag is not consulted.
     */
    @Override
    public boolean isEnchantmentItem(String strippedDisplayName) {
        if (strippedDisplayName == null) return false;
        return strippedDisplayName.startsWith(this.getName());
    }

    /**
     * True only when the item's material is in the target type's item list.
     */
    @Override
    public boolean acceptsItem(ItemStack itemToBeEnchanted) {
        Material mat = itemToBeEnchanted.getType();
        if (this.getType().getItems().contains(mat)) return true;
        return false;
    }

    /**
     * Line-based counterpart of the item getLevel, with the same 0 result when disabled.
     */
    @Override
    public int getLevel(String line, boolean loreIsStripped) {
        if (!this.isEnabled()) return 0;
        return CECommon.getLevel(line, loreIsStripped, getName(), this.getMaxLevel());
    }

    /**
     * Calls CECommon directly instead of containsEnchantment, so lines are removed even when the
     * enchantment is disabled. Lines that don't match keep their order. The item passed in is
     * modified and returned.
     */
    @Override
    public ItemStack removeEnchantment(ItemStack item) {

        List<String> newLore = new ArrayList<>();

        ItemMeta meta = item.getItemMeta();

        for (String lore : item.getItemMeta().getLore()) {
            if (CECommon.containsEnchantment(lore, false, getName())) continue;
            newLore.add(lore);
        }

        meta.setLore(newLore);
        item.setItemMeta(meta);
        return item;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getMaxLevel() {
        return maxLevel;
    }

    @Override
    public CETier getTier() {
        return tier;
    }

    public CEType getType() {
        return type;
    }

    /**
     * Returns the live list rather than a copy. When no config section existed, this is the
     * default list passed to the constructor.
     */
    public List<String> getDescription() {
        return description;
    }

    /**
     * Set once in the constructor from config. It gates hasEnchantment, containsEnchantment and
     * both getLevel methods.
     */
    @Override
    public boolean isEnabled() {
        return enabled;
    }

}
