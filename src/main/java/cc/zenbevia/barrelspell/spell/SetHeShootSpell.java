/*
 * Binds the set_he_shoot spell id to HE ammo mode through the shared base spell.
 */
package cc.zenbevia.barrelspell.spell;

public class SetHeShootSpell extends AbstractSetCbcAmmoSpell {
    public SetHeShootSpell() {
        super("set_he_shoot", SetCbcAmmoEvents.AmmoMode.HE);
    }
}
