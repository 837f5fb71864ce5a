// Stand-in for the game's LivingEntity: an entity with attributes and no effects.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {

    protected LivingEntity(EntityType type, Level level) {
        super(type, level);
    }

    public double getAttributeValue(Attributes attribute) {
        return attribute.defaultValue();
    }

    public float getJumpBoostPower() {
        return 0.0f;
    }
}
