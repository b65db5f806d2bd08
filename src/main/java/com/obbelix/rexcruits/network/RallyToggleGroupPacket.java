/*
 * Keeps, for each player, a list of selected group ids in the player's persistent data under
 * rex_rally_groups. Each packet adds or removes one id by rebuilding that list on the server
 * thread.
 */
package com.obbelix.rexcruits.network;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → Server: Toggle the selection of a specific Group ID for the rally marker.
 */
public class RallyToggleGroupPacket {
    private final UUID groupId;
    private final boolean selected;

    public RallyToggleGroupPacket(UUID groupId, boolean selected) {
        this.groupId = groupId;
        this.selected = selected;
    }

    public static void encode(RallyToggleGroupPacket p, FriendlyByteBuf buf) {
        buf.m_130077_(p.groupId);
        buf.writeBoolean(p.selected);
    }

    public static RallyToggleGroupPacket decode(FriendlyByteBuf buf) {
        return new RallyToggleGroupPacket(buf.m_130259_(), buf.readBoolean());
    }

    public static void handle(RallyToggleGroupPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null || p.groupId == null) return;

            CompoundTag nbt = player.getPersistentData();
            // The ids are stored as string entries; an absent key yields an empty list, so the
            // first selection starts the list.
            ListTag rallies = nbt.m_128437_("rex_rally_groups", 8);

            String targetId = p.groupId.toString();
            ListTag newRallies = new ListTag();
            boolean found = false;

            // Copies every other entry in order; a matching entry is kept only when selecting, so
            // deselecting drops every copy of the id.
            for (int i = 0; i < rallies.size(); ++i) {
                String existing = rallies.m_128778_(i);
                if (targetId.equals(existing)) {
                    found = true;
                    if (p.selected) newRallies.add(StringTag.m_129297_(existing));
                } else {
                    newRallies.add(StringTag.m_129297_(existing));
                }
            }

            // A new id is appended at the end only if it was not already present, so repeated
            // selects add no duplicates. For example, [A,B] with select C gives [A,B,C], and then
            // deselect A gives [B,C].
            if (p.selected && !found) {
                newRallies.add(StringTag.m_129297_(targetId));
            }

            // Storing the rebuilt list under the same key replaces the old one.
            nbt.m_128365_("rex_rally_groups", newRallies);
        });
        ctx.get().setPacketHandled(true);
    }
}
