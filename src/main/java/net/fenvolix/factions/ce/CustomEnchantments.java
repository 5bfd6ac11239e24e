package net.fenvolix.factions.ce;

import java.util.Arrays;

import net.crafti.common.Core;
import net.crafti.common.events.ArmorEquipEvent;
import net.crafti.common.member.Members;
import net.crafti.common.specials.bonus.Bonus;
import net.fenvolix.factions.ce.interfaces.Magician;
import net.fenvolix.factions.ce.listeners.Armor;
import net.fenvolix.factions.ce.listeners.Hoes;
import net.fenvolix.factions.ce.listeners.Pickaxes;
import net.fenvolix.factions.ce.listeners.Weapons;
import net.fenvolix.factions.core.member.FactionsMember;
import net.fenvolix.factions.handlers.bonuses.setbonus.NewYearsSet;
import net.fenvolix.factions.handlers.bonuses.setbonus.NikeSet;
import net.fenvolix.factions.handlers.bonuses.setbonus.PradaSet;
import net.fenvolix.factions.handlers.bonuses.setbonus.SantaSet;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plug-in. Enabling it builds the enchants (their config defaults are written and each
 * registers with Core's enchant handler), makes every player's member a FactionsMember, registers
 * the set bonuses and the listeners, and sets up /magician.
 */
public class CustomEnchantments extends JavaPlugin implements Listener {

    public static boolean DEBUG = false;

    @Override
    public void onEnable() {
        Members.setFactory(FactionsMember::new);
        for (Bonus bonus : Arrays.asList(new SantaSet(), new NewYearsSet(), new NikeSet(), new PradaSet())) Bonus.register(bonus);

        CE.values(); // builds the enchants, whose config defaults the save writes
        Core.getEnchantHandler().getConfig().save();

        for (Listener listener : Arrays.asList(new Armor(), new Hoes(), new Pickaxes(), new Weapons(), this))
            getServer().getPluginManager().registerEvents(listener, this);
        new Magician();
    }

    /** Armor put on or taken off: the old piece's enchants end, the new piece's start. */
    @EventHandler
    public void onArmorEquip(ArmorEquipEvent e) {
        FactionsMember member = (FactionsMember) e.getMember();
        Armor.handlePlayerUnequipEvent(member, CE.getItemEnchantmentsAndLevel(e.getOldPiece()));
        Armor.handlePlayerEquipEvent(member, CE.getItemEnchantmentsAndLevel(e.getNewPiece()));
    }
}
