// Stand-in for Iron's Spells 'n Spellbooks' DefaultConfig: a spell's rarity, school, level cap and cooldown, set by a builder.
package io.redspace.ironsspellbooks.api.config;

import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import net.minecraft.resources.ResourceLocation;

public class DefaultConfig {
    private SpellRarity minRarity;
    private ResourceLocation schoolResource;
    private int maxLevel;
    private double cooldownSeconds;

    public DefaultConfig setMinRarity(SpellRarity minRarity) {
        this.minRarity = minRarity;
        return this;
    }

    public DefaultConfig setSchoolResource(ResourceLocation schoolResource) {
        this.schoolResource = schoolResource;
        return this;
    }

    public DefaultConfig setMaxLevel(int maxLevel) {
        this.maxLevel = maxLevel;
        return this;
    }

    public DefaultConfig setCooldownSeconds(double cooldownSeconds) {
        this.cooldownSeconds = cooldownSeconds;
        return this;
    }

    public DefaultConfig build() {
        return this;
    }

    public SpellRarity getMinRarity() {
        return minRarity;
    }

    public ResourceLocation getSchoolResource() {
        return schoolResource;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public double getCooldownSeconds() {
        return cooldownSeconds;
    }
}
