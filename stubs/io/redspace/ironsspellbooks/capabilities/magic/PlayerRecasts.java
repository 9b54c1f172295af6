// Stand-in for Iron's Spells 'n Spellbooks' PlayerRecasts: an entity's pending recasts, by spell id.
package io.redspace.ironsspellbooks.capabilities.magic;

import java.util.LinkedHashMap;
import java.util.Map;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

public class PlayerRecasts {
    private final Map<String, RecastInstance> recasts = new LinkedHashMap<>();

    public boolean hasRecastForSpell(AbstractSpell spell) {
        return recasts.containsKey(spell.getSpellId());
    }

    /** Replaces any pending recast of the same spell. */
    public void addRecast(RecastInstance recast, MagicData magicData) {
        recasts.put(recast.getSpellId(), recast);
    }

    /** The pending recast of the spell id, or null. */
    public RecastInstance getRecast(String spellId) {
        return recasts.get(spellId);
    }

    /** Uses one recast of the spell; the recast is dropped when none remain. */
    public void spend(AbstractSpell spell) {
        RecastInstance recast = recasts.get(spell.getSpellId());
        if (recast != null && --recast.remainingRecasts <= 0) {
            recasts.remove(spell.getSpellId());
        }
    }

    /** One tick older; recasts whose time is up are dropped. */
    public void tick() {
        recasts.values().removeIf(recast -> --recast.ticksToLive <= 0);
    }
}
