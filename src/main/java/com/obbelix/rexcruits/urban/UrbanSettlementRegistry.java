/*
 * Keeps one UrbanSettlementState per claim UUID as saved data under DATA_NAME. get fetches the
 * instance, supplying load for stored data and the constructor for a fresh one. load rebuilds the
 * map from the "settlements" list, and m_7176_ writes every state back into that list. Callers
 * edit states in place and must call markDirty afterwards, because neither getOrCreate nor the
 * states themselves flag changes.
 */
package com.obbelix.rexcruits.urban;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class UrbanSettlementRegistry extends SavedData {

    private static final String DATA_NAME =
            "rexcruits_urban_settlements";

    private final Map<UUID, UrbanSettlementState> byClaim =
            new HashMap<>();

    public static UrbanSettlementRegistry get(ServerLevel level) {

        return level.m_7654_().m_129783_().m_8895_()
                .m_164861_(
                        UrbanSettlementRegistry::load,
                        UrbanSettlementRegistry::new,
                        DATA_NAME
                );
    }

    private static UrbanSettlementRegistry load(CompoundTag tag) {

        UrbanSettlementRegistry data =
                new UrbanSettlementRegistry();

        // 10 = compound tag type
        ListTag list =
                tag.m_128437_(
                        "settlements",
                        10
                );

        for (int i = 0; i < list.size(); i++) {

            UrbanSettlementState s =
                    UrbanSettlementState.load(
                            list.m_128728_(i)
                    );

            // If a claimId appears twice in the list, only the later entry is kept.
            data.byClaim.put(
                    s.claimId,
                    s
            );
        }

        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {

        ListTag list =
                new ListTag();

        for (UrbanSettlementState s :
                byClaim.values()) {

            list.add(s.save());
        }

        tag.m_128365_(
                "settlements",
                list
        );

        return tag;
    }

    public UrbanSettlementState getOrCreate(
            UUID claimId
    ) {

        // On first access this inserts a state with default values without flagging the data as
        // changed.
        return byClaim.computeIfAbsent(
                claimId,
                UrbanSettlementState::new
        );
    }

    public UrbanSettlementState get(
            UUID claimId
    ) {

        // Returns null for an unknown claim, whereas getOrCreate creates one.
        return byClaim.get(claimId);
    }

    public void remove(
            UUID claimId
    ) {

        // The data is flagged only when a mapping actually existed, so removing an unknown claim
        // leaves it unflagged.
        if (byClaim.remove(claimId) != null) {

            m_77762_();
        }
    }

    public Collection<
            UrbanSettlementState
            > all() {

        // Returns the map's live values view, so removals through it alter the registry. Adding
        // claims while iterating it fails with ConcurrentModificationException.
        return byClaim.values();
    }

    public void markDirty() {

        m_77762_();
    }
}
