// Stand-in for Iron's Spells 'n Spellbooks' RecastInstance: how many recasts of a spell remain and for how many ticks.
package io.redspace.ironsspellbooks.capabilities.magic;

import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.ICastData;

public class RecastInstance {
    private final String spellId;
    protected int remainingRecasts;
    int ticksToLive;

    public RecastInstance(String spellId, int spellLevel, int totalRecasts, int ticksToLive, CastSource castSource, ICastData castData) {
        this.spellId = spellId;
        this.remainingRecasts = totalRecasts;
        this.ticksToLive = ticksToLive;
    }

    public String getSpellId() {
        return spellId;
    }

    public int getRemainingRecasts() {
        return remainingRecasts;
    }

    public int getTicksToLive() {
        return ticksToLive;
    }
}
