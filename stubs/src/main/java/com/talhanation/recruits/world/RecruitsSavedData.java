// Stand-in plumbing for Recruits' saved data: one tag per data set, kept in the overworld's data storage.
package com.talhanation.recruits.world;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class RecruitsSavedData extends SavedData {
    private CompoundTag data = new CompoundTag();

    public static RecruitsSavedData get(ServerLevel level, String name) {
        return level.m_7654_().m_129783_().m_8895_().m_164861_(tag -> {
            RecruitsSavedData d = new RecruitsSavedData();
            d.data = tag.m_128469_("data");
            return d;
        }, RecruitsSavedData::new, name);
    }

    public CompoundTag getData() {
        return data;
    }

    public void setData(CompoundTag data) {
        this.data = data;
        m_77762_();
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128365_("data", data);
        return tag;
    }
}
