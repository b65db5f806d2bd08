/*
 * Stores player-formed companies in world save data, each with a creator, editable name,
 * description, cost and a list of member tags. get returns the shared instance, built by load from
 * the saved tag or created empty. add and remove mark the data dirty, and the save step writes
 * every company, member tags included, back under "cos".
 */
package com.obbelix.rexcruits.mercenary;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * World-global roster of player-formed mercenary companies, stored on the
 * overworld.
 */
public class PlayerCompanyRegistry extends SavedData {

    private static final String DATA_NAME = "rexcruits_player_companies";

    /**
     * id, creator and the members list reference are fixed; name, description and cost can be
     * changed in place.
     */
    public static class Company {
        public final String id;
        public final UUID creator;
        public final String creatorName;
        public String name;
        public String description;
        public int cost;
        /** Saved member data, one tag per member. */
        public final List<CompoundTag> members = new ArrayList<>();

        public Company(String id, UUID creator, String creatorName,
                       String name, String description, int cost) {
            this.id = id;
            this.creator = creator;
            this.creatorName = creatorName;
            this.name = name;
            this.description = description;
            this.cost = cost;
        }
    }

    private final List<Company> companies = new ArrayList<>();

    public static PlayerCompanyRegistry get(ServerLevel level) {
        return level.m_7654_().m_129783_().m_8895_()
                .m_164861_(PlayerCompanyRegistry::load, PlayerCompanyRegistry::new, DATA_NAME);
    }

    /**
     * Returns the live list, not a copy, so changes made through it or to a Company's fields are
     * saved only once something marks the registry dirty.
     */
    public List<Company> all() { return companies; }

    public Company byId(String id) {
        for (Company c : companies) if (c.id.equals(id)) return c;
        return null;
    }

    public void add(Company c) {
        companies.add(c);
        m_77762_();
    }

    /**
     * Returns true only if a company with this id was found; the data is marked dirty only then.
     */
    public boolean remove(String id) {
        boolean ok = companies.removeIf(c -> c.id.equals(id));
        if (ok) m_77762_();
        return ok;
    }

    // ---- persistence ----

    private static PlayerCompanyRegistry load(CompoundTag tag) {
        PlayerCompanyRegistry reg = new PlayerCompanyRegistry();
        ListTag list = tag.m_128437_("cos", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag e = list.m_128728_(i);
            // A company saved without a creator UUID loads with an all-zero UUID.
            Company c = new Company(
                    e.m_128461_("id"),
                    e.m_128403_("cr") ? e.m_128342_("cr") : new UUID(0, 0),
                    e.m_128461_("cn"),
                    e.m_128461_("name"),
                    e.m_128461_("desc"),
                    e.m_128451_("cost"));
            ListTag mem = e.m_128437_("mem", 10);
            for (int j = 0; j < mem.size(); j++) {
                // Each member tag is copied on load, and again on save, so the saved list and the
                // live list do not share tag objects.
                c.members.add(mem.m_128728_(j).m_6426_());
            }
            reg.companies.add(c);
        }
        return reg;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (Company c : companies) {
            CompoundTag e = new CompoundTag();
            e.m_128359_("id", c.id);
            e.m_128362_("cr", c.creator);
            // Null strings are saved as empty strings, so after a reload these fields are ""
            // rather than null.
            e.m_128359_("cn", c.creatorName == null ? "" : c.creatorName);
            e.m_128359_("name", c.name == null ? "" : c.name);
            e.m_128359_("desc", c.description == null ? "" : c.description);
            e.m_128405_("cost", c.cost);
            ListTag mem = new ListTag();
            for (CompoundTag m : c.members) mem.add(m.m_6426_());
            e.m_128365_("mem", mem);
            list.add(e);
        }
        tag.m_128365_("cos", list);
        return tag;
    }
}
