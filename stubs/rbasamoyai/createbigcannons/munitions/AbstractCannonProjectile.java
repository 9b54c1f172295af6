// Stand-in for Create Big Cannons' cannon projectiles: the orientation, charge power and untouchable entities that big-cannon and autocannon projectiles share.
package rbasamoyai.createbigcannons.munitions;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractCannonProjectile extends Projectile {
    private final Map<Entity, Integer> untouchables = new LinkedHashMap<>();
    private Vec3 orientation = new Vec3(0.0D, 0.0D, 0.0D);
    private float chargePower;

    protected AbstractCannonProjectile(EntityType<? extends AbstractCannonProjectile> type, Level level) {
        super(type, level);
    }

    public void setOrientation(Vec3 orientation) {
        this.orientation = orientation;
    }

    public Vec3 getOrientation() {
        return orientation;
    }

    public void setChargePower(float chargePower) {
        this.chargePower = chargePower;
    }

    public float getChargePower() {
        return chargePower;
    }

    /** The entity is not struck for the given number of ticks. */
    public void addUntouchableEntity(Entity entity, int ticks) {
        untouchables.put(entity, ticks);
    }

    /** Untouchable entities with their tick counts. */
    public Map<Entity, Integer> getUntouchables() {
        return untouchables;
    }
}
