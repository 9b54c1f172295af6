// Stand-in for Iron's Spells 'n Spellbooks' ICastData: extra data a spell keeps between its pre-cast check and its cast.
package io.redspace.ironsspellbooks.api.spells;

public interface ICastData {
}
