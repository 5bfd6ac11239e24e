package net.crafti.common.modules.modules.bosses;

import org.bukkit.entity.LivingEntity;

/** Stand-in for the maker's bosses module: a boss and the entity it is. */
public class Boss {

    private final LivingEntity entity;

    public Boss(LivingEntity entity) {
        this.entity = entity;
    }

    public LivingEntity getEntity() {
        return entity;
    }
}
