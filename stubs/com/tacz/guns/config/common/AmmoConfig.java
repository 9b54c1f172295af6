// Stand-in for TaCZ's AmmoConfig: the global bullet speed multiplier, 1.0 unless set.
package com.tacz.guns.config.common;

import java.util.concurrent.atomic.AtomicReference;

public final class AmmoConfig {
    public static final AtomicReference<Double> GLOBAL_BULLET_SPEED_MODIFIER = new AtomicReference<>(1.0D);

    private AmmoConfig() {
    }
}
