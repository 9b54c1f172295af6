// Stand-in for Iron's Spells 'n Spellbooks' AttributeContainer: one attribute modifier an item gives.
package io.redspace.ironsspellbooks.item.weapons;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public record AttributeContainer(Attribute attribute, double value, AttributeModifier.Operation operation) {
}
