/*
 * Binds the set_ap_shoot spell id to AP ammo mode through the shared base spell.
 */
package cc.zenbevia.barrelspell.spell;

public class SetApShootSpell extends AbstractSetCbcAmmoSpell {
    public SetApShootSpell() {
        super("set_ap_shoot", SetCbcAmmoEvents.AmmoMode.AP);
    }
}
