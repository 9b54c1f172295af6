// Stand-in for Create Big Cannons' AbstractAutocannonProjectile: an autocannon round with a lifetime and a tracer flag.
package rbasamoyai.createbigcannons.munitions.autocannon;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import rbasamoyai.createbigcannons.munitions.AbstractCannonProjectile;

/**
 * Stores a lifetime and a tracer flag as plain fields; nothing in this stub counts the lifetime
 * down or draws a tracer.
 */
public abstract class AbstractAutocannonProjectile extends AbstractCannonProjectile {
    private int lifetime;
    private boolean tracer;

    protected AbstractAutocannonProjectile(EntityType<? extends AbstractAutocannonProjectile> type, Level level) {
        super(type, level);
    }

    public void setLifetime(int lifetime) {
        this.lifetime = lifetime;
    }

    public int getLifetime() {
        return lifetime;
    }

    public void setTracer(boolean tracer) {
        this.tracer = tracer;
    }

    public boolean isTracer() {
        return tracer;
    }
}
