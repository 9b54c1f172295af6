// Stand-in for Iron's Spells 'n Spellbooks' TargetEntityCastData: the entity a spell locked on to, kept by UUID.
package io.redspace.ironsspellbooks.capabilities.magic;

import java.util.UUID;

import io.redspace.ironsspellbooks.api.spells.ICastData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class TargetEntityCastData implements ICastData {
    private final UUID targetId;

    public TargetEntityCastData(LivingEntity target) {
        this.targetId = target.m_20148_();
    }

    /** Null when the target is gone or not living. */
    public LivingEntity getTarget(ServerLevel level) {
        return level.m_8791_(targetId) instanceof LivingEntity living ? living : null;
    }

    /** Null when the target is gone. */
    public Vec3 getTargetPosition(ServerLevel level) {
        Entity target = level.m_8791_(targetId);
        return target == null ? null : target.m_20182_();
    }
}
