// Stand-in for Minecraft's ServerPlayer: a joined player on the server (level, permissions, menus, death message).
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

import java.util.OptionalInt;

public class ServerPlayer extends Player {
    /** server */
    public final MinecraftServer f_8924_;
    /** containerCounter: id of the last menu opened (1..100). */
    public int f_8940_;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, level.m_220360_(), 0.0f, profile);
        this.f_8924_ = server;
    }

    /** serverLevel */
    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }

    @Override
    public MinecraftServer m_20194_() { return f_8924_; }

    /** getPermissionLevel: the op level the player list gives this player. */
    @Override
    public int m_8088_() {
        return f_8924_.m_6846_().getOpLevel(m_36316_());
    }

    /** nextContainerCounter */
    public void m_9217_() {
        f_8940_ = f_8940_ % 100 + 1;
    }

    /** openMenu: closes the open menu and opens the provider's menu; empty if it made none. */
    public OptionalInt m_5893_(MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        if (f_36096_ != null) m_6915_();
        m_9217_();
        AbstractContainerMenu menu = provider.m_7208_(f_8940_, m_150109_(), this);
        if (menu == null) return OptionalInt.empty();
        f_36096_ = menu;
        // The client opens its own menu of the same type, and the screen registered for it.
        if (this == net.minecraftforge.network.LocalClient.get()) {
            net.minecraftforge.network.NetworkHooks.openOnClient(menu, menu.m_6772_(), f_8940_, m_150109_(),
                    new net.minecraft.network.FriendlyByteBuf(io.netty.buffer.Unpooled.buffer()), provider.m_5446_());
        }
        return OptionalInt.of(f_8940_);
    }

    /** die: as a living entity, then every player is told how this player died. */
    @Override
    public void m_6667_(DamageSource source) {
        boolean wasDead = dead;
        super.m_6667_(source);
        if (!wasDead && dead) f_8924_.m_6846_().m_240416_(deathMessage(source), false);
    }

    private Component deathMessage(DamageSource source) {
        String name = m_7755_().getString();
        Entity killer = source.m_7639_();
        if ("genericKill".equals(source.m_19385_())) return Component.m_237113_(name + " was killed");
        if (killer != null) return Component.m_237113_(name + " was slain by " + killer.m_7755_().getString());
        return Component.m_237113_(name + " died");
    }

    /** Plumbing: brings a dead player back at full health where they stand. */
    public void respawn() {
        dead = false;
        deathTime = 0;
        unsetRemoved();
        m_21153_(m_21233_());
    }
}
