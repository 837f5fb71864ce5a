// Stand-in for the game's Mob: a living entity that can follow paths.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.PathType;

public abstract class Mob extends LivingEntity {

    protected Mob(EntityType type, Level level) {
        super(type, level);
    }

    public float getPathfindingMalus(PathType type) {
        return type.getMalus();
    }

    public int getMaxFallDistance() {
        return 3;
    }
}
