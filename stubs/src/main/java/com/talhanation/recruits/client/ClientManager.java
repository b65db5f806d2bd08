// Stand-in for Recruits' ClientManager: the client's copy of the factions, claims, relations and groups the server sent.
package com.talhanation.recruits.client;

import com.talhanation.recruits.client.gui.faction.TeamEditScreen;
import com.talhanation.recruits.world.RecruitsClaim;
import com.talhanation.recruits.world.RecruitsFaction;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

public class ClientManager {
    public static RecruitsFaction ownFaction;
    public static List<RecruitsFaction> factions = new ArrayList<>();
    public static List<RecruitsClaim> recruitsClaims = new ArrayList<>();
    /** from faction id -> (to faction id -> status name). */
    public static CompoundTag diplomacy = new CompoundTag();
    /** The player's groups as the server sent them. */
    public static ListTag groups = new ListTag();

    public static RecruitsFaction getFaction(String id) {
        for (RecruitsFaction f : factions) {
            if (f.getStringID().equals(id)) return f;
        }
        return null;
    }

    /** Plumbing: applies one sync message from the server. */
    public static void apply(String kind, CompoundTag data) {
        switch (kind) {
            case "factions" -> {
                List<RecruitsFaction> list = new ArrayList<>();
                ListTag tags = data.m_128437_("factions", 10);
                for (int i = 0; i < tags.size(); i++) list.add(RecruitsFaction.fromNBT(tags.m_128728_(i)));
                factions = list;
                ownFaction = data.m_128441_("own") ? getFaction(data.m_128461_("own")) : null;
            }
            case "claims" -> {
                List<RecruitsClaim> list = new ArrayList<>();
                ListTag tags = data.m_128437_("claims", 10);
                for (int i = 0; i < tags.size(); i++) list.add(RecruitsClaim.fromNBT(tags.m_128728_(i), ClientManager::getFaction));
                recruitsClaims = list;
            }
            case "claim" -> {
                RecruitsClaim claim = RecruitsClaim.fromNBT(data.m_128469_("claim"), ClientManager::getFaction);
                recruitsClaims.removeIf(c -> c.getUUID().equals(claim.getUUID()));
                recruitsClaims.add(claim);
            }
            case "diplomacy" -> diplomacy = data.m_128469_("relations");
            case "groups" -> groups = data.m_128437_("groups", 10);
            case "team_edit" -> Minecraft.m_91087_().m_91152_(new TeamEditScreen(RecruitsFaction.fromNBT(data)));
            default -> { }
        }
    }
}
