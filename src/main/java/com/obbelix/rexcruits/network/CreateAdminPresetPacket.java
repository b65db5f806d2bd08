/*
 * Sends an admin's mercenary preset fields from client to server and hands them unchanged to
 * MercenaryService.createAdminPreset on the main thread. The constructor turns every null string
 * into an empty one, so encode never has to write a null.
 */
package com.obbelix.rexcruits.network;

import com.obbelix.rexcruits.mercenary.MercenaryService;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Admin commits a mercenary preset. The server hands it to
 * {@link com.obbelix.rexcruits.mercenary.MercenaryService#createAdminPreset}.
 */
public final class CreateAdminPresetPacket {
    public final String name, prefix, groupName, captain;
    public final int troops, cost, level;
    /**
     * Kept as text and passed through unparsed; a null becomes an empty string.
     */
    public final String groupUuid;
    /** Optional design snapshot. Empty string = no design. Written and read
     *  with an explicit 20000-character limit. */
    public final String designBlob;

    public CreateAdminPresetPacket(String name, String prefix, String groupName, String captain,
                                   int troops, int cost, int level, String groupUuid,
                                   String designBlob) {
        this.name = name == null ? "" : name;
        this.prefix = prefix == null ? "" : prefix;
        this.groupName = groupName == null ? "" : groupName;
        this.captain = captain == null ? "" : captain;
        this.troops = troops;
        this.cost = cost;
        this.level = level;
        this.groupUuid = groupUuid == null ? "" : groupUuid;
        this.designBlob = designBlob == null ? "" : designBlob;
    }

    /**
     * Field order here must match decode exactly: four strings, three ints, groupUuid, then the
     * design blob under its 20000-character limit.
     */
    public static void encode(CreateAdminPresetPacket p, FriendlyByteBuf b) {
        b.m_130070_(p.name); b.m_130070_(p.prefix); b.m_130070_(p.groupName); b.m_130070_(p.captain);
        b.m_130130_(p.troops); b.m_130130_(p.cost); b.m_130130_(p.level); b.m_130070_(p.groupUuid);
        b.m_130072_(p.designBlob, 20000);
    }
    public static CreateAdminPresetPacket decode(FriendlyByteBuf b) {
        // Java evaluates arguments left to right, so the reads run in the same order that encode
        // wrote them.
        return new CreateAdminPresetPacket(b.m_130277_(), b.m_130277_(), b.m_130277_(), b.m_130277_(),
                b.m_130242_(), b.m_130242_(), b.m_130242_(), b.m_130277_(), b.m_130136_(20000));
    }
    /**
     * Any check of admin rights or field values is left to createAdminPreset; this handler only
     * drops packets without a sender.
     */
    public static void handle(CreateAdminPresetPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer sp = ctx.get().getSender();
            if (sp == null) return;
            MercenaryService.createAdminPreset(
                    sp, p.name, p.prefix, p.groupName, p.captain,
                    p.troops, p.cost, p.level, p.groupUuid, p.designBlob);
        });
        ctx.get().setPacketHandled(true);
    }
}
