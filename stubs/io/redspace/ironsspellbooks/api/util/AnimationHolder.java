// Stand-in for Iron's Spells 'n Spellbooks' AnimationHolder: a player animation by name.
package io.redspace.ironsspellbooks.api.util;

public record AnimationHolder(String name) {
}
