// Stand-in for TaCZ's ExplosionData: whether a bullet explodes, and how big and hard.
package com.tacz.guns.resource.pojo.data.gun;

public record ExplosionData(boolean explode, float radius, float damage) {
    public boolean isExplode() {
        return explode;
    }
}
