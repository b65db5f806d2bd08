/*
 * Builds chat components from lang keys automatically prefixed with "rexcruits.", and the s
 * variants flatten those components into plain strings through getString.
 */
package com.obbelix.rexcruits.util;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class RexcruitsLang {
    private RexcruitsLang() {
    }

    public static MutableComponent t(String key) {
        return Component.m_237115_("rexcruits." + key);
    }

    public static MutableComponent t(String key, Object... args) {
        return Component.m_237110_("rexcruits." + key, args);
    }

    /**
     * s("title") looks up "rexcruits.title", so callers pass keys without the prefix.
     */
    public static String s(String key) {
        return t(key).getString();
    }

    public static String s(String key, Object... args) {
        return t(key, args).getString();
    }
}
