// Stand-in for Iron's Spells 'n Spellbooks' MagicData: one entity's mana, pending recasts and the data of its current cast.
package io.redspace.ironsspellbooks.api.magic;

import java.util.HashMap;
import java.util.Map;

import io.redspace.ironsspellbooks.api.spells.ICastData;
import io.redspace.ironsspellbooks.capabilities.magic.PlayerRecasts;
import net.minecraft.world.entity.LivingEntity;

public class MagicData {
    static final Map<LivingEntity, MagicData> ALL = new HashMap<>();

    private final PlayerRecasts recasts = new PlayerRecasts();
    private float mana = 100.0F;
    private ICastData additionalCastData;

    /** The entity's data, made on first use and kept. */
    public static MagicData getPlayerMagicData(LivingEntity entity) {
        return ALL.computeIfAbsent(entity, ignored -> new MagicData());
    }

    public float getMana() {
        return mana;
    }

    public void setMana(float mana) {
        this.mana = mana;
    }

    public PlayerRecasts getPlayerRecasts() {
        return recasts;
    }

    public ICastData getAdditionalCastData() {
        return additionalCastData;
    }

    public void setAdditionalCastData(ICastData additionalCastData) {
        this.additionalCastData = additionalCastData;
    }
}
