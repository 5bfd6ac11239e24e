/*
 * Starts a server from target/server, joins two players and prints the result of each step with
 * the custom enchants: a book is made and read back, a sword gets three enchants and goes into
 * Alice's hand, Alice hits Bob and a zombie, and Bob opens /magician. The attacks rely on the
 * sword being in hand first.
 */
import java.io.File;

import net.fenvolix.factions.ce.CE;
import net.fenvolix.factions.ce.utils.CETier;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.standin.StandInEntity;
import org.bukkit.standin.StandInPlayer;
import org.bukkit.standin.StandInServer;

/**
 * Does the server's part: starts the stand-in server (Core, then the plug-in, with their data in
 * target/server/plugins), joins two players and runs a few jobs, printing what came back.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        StandInServer server = StandInServer.start(new File("target/server"));
        StandInPlayer alice = server.join("Alice");
        StandInPlayer bob = server.join("Bob");

        // The arguments are tier, level, success rate and destroy rate: a Tier 4 book of Life
        // Steal III with 90 percent success and 10 percent destroy, named in the tier's colour.
        ItemStack book = CE.LIFE_STEAL.makeEnchantmentBook(CETier.TIER4, 3, 90, 10);
        // The §r resets the formatting that the coloured, bold, underlined book name leaves open,
        // so the rest of the line prints plain.
        System.out.println("A book named " + book.getItemMeta().getDisplayName() + "§r is recognised as " + CE.getFromItem(book));

        ItemStack sword = new ItemStack(Material.DIAMOND_SWORD);
        CE.RAGE.enchant(2, sword);
        CE.LIFE_STEAL.enchant(3, sword);
        // Each enchant adds its own lore line, and getItemEnchantmentsAndLevel reads all three
        // back from those lines.
        CE.EXECUTE.enchant(5, sword);
        alice.setItemInHand(sword);
        System.out.println("Alice's sword carries " + CE.getItemEnchantmentsAndLevel(sword));

        bob.setHealth(8);
        // attack returns the damage Bob actually takes after the enchants on Alice's sword, so the
        // printed figure can differ from the 4 asked for.
        System.out.println("Alice hits Bob, at 8 health, for 4: he takes " + server.attack(alice, bob, 4));

        StandInEntity zombie = new StandInEntity("Zombie", alice.getLocation());
        System.out.println("Alice hits a zombie for 6: it takes " + server.attack(alice, zombie, 6));

        // Bob is the sender, so the menu opens as his open inventory and is read back from him on
        // the next line.
        Bukkit.dispatchCommand(bob, "magician");
        System.out.println("Bob types /magician and sees \"" + bob.getOpenInventory().getName() + "\", price slot: "
                + bob.getOpenInventory().getItem(13).getItemMeta().getLore());
    }
}
