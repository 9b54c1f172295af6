// Stand-in for Iron's Spells 'n Spellbooks' StaffTier: a staff's attack damage, attack speed and attribute bonuses.
package io.redspace.ironsspellbooks.item.weapons;

public record StaffTier(float damage, float speed, AttributeContainer[] attributes) {
}
