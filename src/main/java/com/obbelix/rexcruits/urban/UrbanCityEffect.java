/*
 * Pairs each city effect with a label and a vanilla MobEffect. NONE pairs with null, so callers
 * must check getEffect before applying it.
 */
package com.obbelix.rexcruits.urban;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;

/**
 * Potion effects a city can apply; {@link #NONE} carries no effect.
 */
public enum UrbanCityEffect {
    NONE("None", null),
    SPEED("Speed", MobEffects.f_19596_),
    HASTE("Haste", MobEffects.f_19598_),
    RESISTANCE("Resistance", MobEffects.f_19606_),
    JUMP_BOOST("Jump Boost", MobEffects.f_19603_),
    STRENGTH("Strength", MobEffects.f_19600_),
    REGENERATION("Regeneration", MobEffects.f_19605_);

    private final String displayName;
    private final MobEffect effect;

    UrbanCityEffect(String displayName, MobEffect effect) {
        this.displayName = displayName;
        this.effect = effect;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Null only for NONE; every other constant returns its MobEffect.
     */
    public MobEffect getEffect() {
        return effect;
    }
}
