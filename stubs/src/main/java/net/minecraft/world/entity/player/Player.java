// Stand-in for the game's Player: a living entity 0.6 wide and 1.8 tall, eyes at 1.62.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {

    protected Player(Level level) {
        super(EntityType.PLAYER, level);
    }
}
