// Stand-in for TaCZ's Bolt: whether a gun fires from a chambered round (closed, manual) or straight from the magazine (open).
package com.tacz.guns.resource.pojo.data.gun;

public enum Bolt {
    OPEN_BOLT,
    CLOSED_BOLT,
    MANUAL_ACTION
}
