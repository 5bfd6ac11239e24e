package net.crafti.common.customenchant;

import java.util.ArrayList;
import java.util.List;

import net.crafti.common.utils.config.Config;
import net.crafti.common.utils.item.LorePriority;
import net.crafti.common.utils.item.LoreUtil;

/** Stand-in for the maker's library: the registered custom enchants and their config. */
public class EnchantHandler {

    private final Config config;
    private final List<CustomEnchant> enchants = new ArrayList<>();

    public EnchantHandler(Config config) {
        this.config = config;
    }

    public Config getConfig() {
        return config;
    }

    public void registerEnchant(CustomEnchant enchant) {
        enchants.add(enchant);
        if (enchant instanceof LorePriority) LoreUtil.registerPriority((LorePriority) enchant);
    }

    public List<CustomEnchant> getEnchants() {
        return enchants;
    }
}
