// Stand-in for Vassals and Suzerain's feudal saved data: each vassal's suzerain and the tribute contracts.
package com.knightmare.vassalsuzerain.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class FeudalSavedData extends SavedData {
    /** vassal faction id -> suzerain faction id. */
    private final Map<String, String> suzerains = new LinkedHashMap<>();
    /** "suzerain|vassal" -> contract. */
    private final Map<String, TributeContract> contracts = new LinkedHashMap<>();

    public static FeudalSavedData get(ServerLevel level) {
        return level.m_7654_().m_129783_().m_8895_().m_164861_(FeudalSavedData::load, FeudalSavedData::new,
                "vassalsuzerain_feudal");
    }

    public List<String> getDirectVassals(String suzerainId) {
        List<String> out = new ArrayList<>();
        suzerains.forEach((vassal, suzerain) -> {
            if (suzerain.equals(suzerainId)) out.add(vassal);
        });
        return out;
    }

    /** The vassal becomes independent; its tribute contracts end. */
    public void clearSuzerain(String vassalId) {
        suzerains.remove(vassalId);
        contracts.values().removeIf(c -> c.getVassalFactionId().equals(vassalId));
        m_77762_();
    }

    /** Plumbing for the console verb: the vassal swears to the suzerain, under a new tribute contract. */
    public void setSuzerain(String vassalId, String suzerainId) {
        clearSuzerain(vassalId);
        suzerains.put(vassalId, suzerainId);
        setTributeContract(new TributeContract(suzerainId, vassalId));
    }

    public Collection<TributeContract> getTributeContracts() {
        return contracts.values();
    }

    /** Stores the contract, replacing the one between the same two factions. */
    public void setTributeContract(TributeContract contract) {
        contracts.put(contract.getSuzerainFactionId() + "|" + contract.getVassalFactionId(), contract);
        m_77762_();
    }

    private static FeudalSavedData load(CompoundTag tag) {
        FeudalSavedData data = new FeudalSavedData();
        CompoundTag s = tag.m_128469_("suzerains");
        for (String vassal : s.m_128431_()) data.suzerains.put(vassal, s.m_128461_(vassal));
        ListTag list = tag.m_128437_("contracts", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag c = list.m_128728_(i);
            TributeContract contract = new TributeContract(c.m_128461_("suzerain"), c.m_128461_("vassal"));
            contract.setSuzerainVault(readVault(c, "suzerainVault"));
            contract.setVassalVault(readVault(c, "vassalVault"));
            data.contracts.put(contract.getSuzerainFactionId() + "|" + contract.getVassalFactionId(), contract);
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        CompoundTag s = new CompoundTag();
        suzerains.forEach(s::m_128359_);
        tag.m_128365_("suzerains", s);
        ListTag list = new ListTag();
        for (TributeContract contract : contracts.values()) {
            CompoundTag c = new CompoundTag();
            c.m_128359_("suzerain", contract.getSuzerainFactionId());
            c.m_128359_("vassal", contract.getVassalFactionId());
            writeVault(c, "suzerainVault", contract.getSuzerainVault());
            writeVault(c, "vassalVault", contract.getVassalVault());
            list.add(c);
        }
        tag.m_128365_("contracts", list);
        return tag;
    }

    private static void writeVault(CompoundTag tag, String key, TributeChestBinding vault) {
        if (vault == null) return;
        CompoundTag v = new CompoundTag();
        v.m_128359_("dim", vault.dimensionId().toString());
        v.m_128405_("x", vault.pos().m_123341_());
        v.m_128405_("y", vault.pos().m_123342_());
        v.m_128405_("z", vault.pos().m_123343_());
        tag.m_128365_(key, v);
    }

    private static TributeChestBinding readVault(CompoundTag tag, String key) {
        if (!tag.m_128441_(key)) return null;
        CompoundTag v = tag.m_128469_(key);
        return new TributeChestBinding(new ResourceLocation(v.m_128461_("dim")),
                new BlockPos(v.m_128451_("x"), v.m_128451_("y"), v.m_128451_("z")));
    }
}
