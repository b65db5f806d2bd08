package com.obbelix.rexcruits.util;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;

/**
 * Factory methods for chat messages styled consistently with the Rexcruits mod.
 * <p>Body methods use {@link ChatFormatting#RED}; header methods use bold
 * {@link ChatFormatting#GOLD}.</p>
 */
public final class RexcruitsText {
    /**
     * Static factory only; never instantiated.
     */
    private RexcruitsText() {
    }

    // ---- literal-string helpers ----

    public static MutableComponent body(String text) {
        // Literal text is shown as given, never looked up as a lang key.
        return Component.m_237113_(text).m_6270_(Style.f_131099_.m_131140_(ChatFormatting.RED));
    }

    public static MutableComponent header(String text) {
        // Same base style as body, but gold and bold to set headers apart.
        return Component.m_237113_(text).m_6270_(Style.f_131099_.m_131140_(ChatFormatting.GOLD).m_131136_(true));
    }

    // ---- translatable-key helpers ----

    /**
     * Returns a red-coloured translatable body component for the given lang {@code key}
     * and optional format {@code args}.
     */
    public static MutableComponent bodyKey(String key, Object... args) {
        // Unlike RexcruitsLang.t, no "rexcruits." prefix is added here, so key must be the full
        // lang key.
        return Component.m_237110_(key, args).m_6270_(Style.f_131099_.m_131140_(ChatFormatting.RED));
    }

    /**
     * Returns a bold gold-coloured translatable header component for the given lang {@code key}
     * and optional format {@code args}.
     */
    public static MutableComponent headerKey(String key, Object... args) {
        return Component.m_237110_(key, args).m_6270_(Style.f_131099_.m_131140_(ChatFormatting.GOLD).m_131136_(true));
    }
}
