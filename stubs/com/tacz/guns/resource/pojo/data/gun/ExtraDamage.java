// Stand-in for TaCZ's ExtraDamage: damage by distance.
package com.tacz.guns.resource.pojo.data.gun;

public final class ExtraDamage {
    private ExtraDamage() {
    }

    /** damage dealt up to distance blocks. */
    public record DistanceDamagePair(float distance, float damage) {
    }
}
