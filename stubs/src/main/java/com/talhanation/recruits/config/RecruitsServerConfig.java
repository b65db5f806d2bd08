// Stand-in for Recruits' server config: the values the mod reads and sets.
package com.talhanation.recruits.config;

import net.minecraftforge.common.ForgeConfigSpec;

public class RecruitsServerConfig {
    public static final ForgeConfigSpec SERVER;
    public static final ForgeConfigSpec.IntValue MaxClaimChunks;
    public static final ForgeConfigSpec.BooleanValue ExplosionProtectionInClaims;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        builder.push("Claims");
        MaxClaimChunks = builder.comment("Most chunks one claim may hold.")
                .defineInRange("MaxClaimChunks", 25, 1, 1000);
        ExplosionProtectionInClaims = builder.comment("Explosions do not break blocks in claimed chunks.")
                .define("ExplosionProtectionInClaims", true);
        builder.pop();
        SERVER = builder.build();
    }
}
