package net.crafti.common.modules.modules.enderpearlcooldown;

import net.crafti.common.Core;
import net.crafti.common.member.BaseMember;
import net.crafti.common.member.Members;

import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.scheduler.BukkitRunnable;

/** Stand-in for the maker's pearl cooldown module: whose pearl timer is running. */
public class EnderpearlListener implements Listener {

    public boolean isOnCooldown(Player player) {
        BaseMember member = Members.getMember(player, BaseMember.class);
        return member != null && member.getEnderpearlTimer().isRunning();
    }

    /** Checks the member's pearl timer each second and tells the member when it is over. */
    public static class PearlTask extends BukkitRunnable {

        private final BaseMember member;

        public PearlTask(BaseMember member) {
            this.member = member;
            runTaskTimer(Core.getInstance(), 20, 20);
        }

        @Override
        public void run() {
            if (member.getEnderpearlTimer().isRunning()) return;
            member.msg("&aYou can throw ender pearls again.");
            cancel();
        }
    }
}
