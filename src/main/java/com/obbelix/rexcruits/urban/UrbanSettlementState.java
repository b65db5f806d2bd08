/*
 * Holds the mutable per-claim settlement data: tier and name, crime and loyalty scores, snapshot
 * counters, game-time stamps, the active city effect and faction ids. save writes every field into
 * a CompoundTag, and load reads them back. For the keys it checks for presence, load keeps the
 * constructor defaults, so tags lacking those keys still load with sensible values. Fields are
 * public and unguarded, and edits are saved only once the owning registry is marked dirty.
 */
package com.obbelix.rexcruits.urban;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

public class UrbanSettlementState {

    /**
     * Fixed at construction and used as the registry's map key; load recreates it from the stored
     * claimId.
     */
    public final UUID claimId;

    public UrbanSettlementTier tier =
            UrbanSettlementTier.SETTLEMENT;

    public String placeName = "";
    /**
     * True unless a tag holds false; load also treats a missing key as true.
     */
    public boolean nameIsDefault = true;

    /**
     * Both scores start at 50, and load falls back to 50 when the key is absent.
     */
    public int crime = 50;
    public int loyalty = 50;

    public int lastDev;
    public int lastEmployed;
    public int lastUnemployed;
    public int lastHouses;
    public int lastRecruits;
    /**
     * -1 is the same value SETTLEMENT returns from requiredTownHallTier, and it is also the load
     * fallback when the key is absent.
     */
    public int lastTownHallTier = -1;

    public long undershootWarnStartGameTime;
    public long rebellionTimerStartGameTime;
    public long rebellionPauseUntilGameTime;
    public long lastBribeGameTime;
    public long lastGoodsGameTime;
    public long lastEffectChangeGameTime;
    public long foreignPressureUntilGameTime;

    public UrbanCityEffect cityEffect =
            UrbanCityEffect.NONE;

    public String originalOwnerFactionId = "";

    public String rebelFactionId = "";

    public boolean rebelControlled;

    public UrbanSettlementState(UUID claimId) {
        this.claimId = claimId;
    }

    public CompoundTag save() {

        CompoundTag t = new CompoundTag();

        t.m_128362_("claimId", claimId);
        // The tier is stored by its level number, not its name, and is read back through
        // fromLevel, which maps unknown numbers to SETTLEMENT.
        t.m_128405_("tier", tier.getLevel());
        // Null strings are written as empty strings, so the tag always contains this key and the
        // other string keys.
        t.m_128359_("placeName", placeName == null ? "" : placeName);
        t.m_128379_("nameIsDefault", nameIsDefault);
        t.m_128405_("crime", crime);
        t.m_128405_("loyalty", loyalty);
        t.m_128405_("lastDev", lastDev);
        t.m_128405_("lastEmployed", lastEmployed);
        t.m_128405_("lastUnemployed", lastUnemployed);
        t.m_128405_("lastHouses", lastHouses);
        t.m_128405_("lastRecruits", lastRecruits);
        t.m_128405_("lastTownHallTier", lastTownHallTier);

        t.m_128356_("undershootWarnStartGameTime", undershootWarnStartGameTime);
        t.m_128356_("rebellionTimerStartGameTime", rebellionTimerStartGameTime);
        t.m_128356_("rebellionPauseUntilGameTime", rebellionPauseUntilGameTime);
        t.m_128356_("lastBribeGameTime", lastBribeGameTime);
        t.m_128356_("lastGoodsGameTime", lastGoodsGameTime);
        t.m_128356_("lastEffectChangeGameTime", lastEffectChangeGameTime);
        t.m_128356_("foreignPressureUntilGameTime", foreignPressureUntilGameTime);

        // The effect is stored by constant name, so renaming an UrbanCityEffect constant makes
        // older saves load as NONE.
        t.m_128359_("cityEffect", cityEffect.name());
        t.m_128359_("originalOwnerFactionId", originalOwnerFactionId == null ? "" : originalOwnerFactionId);
        t.m_128379_("rebelControlled", rebelControlled);
        t.m_128359_("rebelFactionId", rebelFactionId == null ? "" : rebelFactionId);

        return t;
    }

    public static UrbanSettlementState load(CompoundTag t) {

        UrbanSettlementState s =
                new UrbanSettlementState(
                        t.m_128342_("claimId")
                );

        s.tier =
                UrbanSettlementTier.fromLevel(
                        t.m_128451_("tier")
                );

        s.placeName =
                t.m_128461_("placeName");

        // An absent key gives true and a present key gives its stored value, so a tag without this
        // key keeps the default.
        s.nameIsDefault =
                !t.m_128441_("nameIsDefault")
                        || t.m_128471_("nameIsDefault");

        s.crime =
                t.m_128441_("crime")
                        ? t.m_128451_("crime")
                        : 50;

        s.loyalty =
                t.m_128441_("loyalty")
                        ? t.m_128451_("loyalty")
                        : 50;

        // These counters and the game-time fields below are read without a presence check, unlike
        // crime, loyalty and lastTownHallTier.
        s.lastDev =
                t.m_128451_("lastDev");

        s.lastEmployed =
                t.m_128451_("lastEmployed");

        s.lastUnemployed =
                t.m_128451_("lastUnemployed");

        s.lastHouses =
                t.m_128451_("lastHouses");

        s.lastRecruits =
                t.m_128451_("lastRecruits");

        s.lastTownHallTier =
                t.m_128441_("lastTownHallTier")
                        ? t.m_128451_("lastTownHallTier")
                        : -1;

        s.undershootWarnStartGameTime =
                t.m_128454_("undershootWarnStartGameTime");

        s.rebellionTimerStartGameTime =
                t.m_128454_("rebellionTimerStartGameTime");

        s.rebellionPauseUntilGameTime =
                t.m_128454_("rebellionPauseUntilGameTime");

        s.lastBribeGameTime =
                t.m_128454_("lastBribeGameTime");

        s.lastGoodsGameTime =
                t.m_128454_("lastGoodsGameTime");

        s.lastEffectChangeGameTime =
                t.m_128454_("lastEffectChangeGameTime");

        s.foreignPressureUntilGameTime =
                t.m_128454_("foreignPressureUntilGameTime");

        // valueOf throws when a stored name matches no constant, and the catch turns that into
        // NONE instead of failing the whole load.
        try {
            s.cityEffect =
                    UrbanCityEffect.valueOf(
                            t.m_128461_("cityEffect")
                    );
        } catch (Exception ignored) {

            s.cityEffect =
                    UrbanCityEffect.NONE;
        }

        s.originalOwnerFactionId =
                t.m_128461_("originalOwnerFactionId");

        s.rebelControlled =
                t.m_128471_("rebelControlled");

        s.rebelFactionId =
                t.m_128461_("rebelFactionId");

        return s;
    }
}
