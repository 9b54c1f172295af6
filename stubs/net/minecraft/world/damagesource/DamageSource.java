// Stand-in for Minecraft 1.20.1's DamageSource: who or what dealt a hit.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final String type;
    private final Entity attacker;
    /** Ticks the victim ignores further hits after this one. */
    protected int invulnerabilityTicks = 20;

    public DamageSource(String type, Entity attacker) {
        this.type = type;
        this.attacker = attacker;
    }

    public String getType() {
        return type;
    }

    public Entity getEntity() {
        return attacker;
    }

    public int getInvulnerabilityTicks() {
        return invulnerabilityTicks;
    }
}
