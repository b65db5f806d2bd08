package com.obbelix.rexcruits.fortifications;

import com.obbelix.rexcruits.ModuleToggles;
import com.talhanation.recruits.config.RecruitsServerConfig;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * While fortifications are enabled, forces the recruits mod's {@code ExplosionProtectionInClaims}
 * option off, so explosions in claimed chunks still reach fortified blocks.
 * <p>
 * Applied at {@link ServerStartedEvent} and again before each handled detonation.
 */
@Mod.EventBusSubscriber
public final class FortificationClaimExplosionOverride {

    private FortificationClaimExplosionOverride() {}

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        apply();
    }

    public static void apply() {
        if (!ModuleToggles.isFortificationsEnabled()) return;
        // Catching Throwable also covers linkage errors when the recruits config class can't be
        // loaded.
        try {
            ForgeConfigSpec.BooleanValue cfg = RecruitsServerConfig.ExplosionProtectionInClaims;
            // The value is only written while it is still true, so calling this before every
            // detonation doesn't rewrite the config each time.
            if (cfg != null && cfg.get()) cfg.set(false);
        } catch (Throwable ignored) {
            // recruits config not available — leave it as it is
        }
    }
}
