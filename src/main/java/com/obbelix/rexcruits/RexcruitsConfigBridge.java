/*
 * Converts between the mod's typed config values and a flat map of string keys to string values,
 * in both directions, and writes the common config back to disk. snapshotAll reads every exposed
 * value into an insertion-ordered map. It turns numbers and booleans into text and joins list
 * values with commas. applyAll passes each incoming pair to the private apply, whose switch parses
 * the text back to the value's type and sets it, then calls saveCommonConfigToDisk once for the
 * whole batch. The key strings are the shared contract: a key in the snapshot can only be edited
 * if apply has a case with the identical string.
 */
package com.obbelix.rexcruits;

import com.electronwill.nightconfig.core.file.FileConfig;
import com.talhanation.recruits.config.RecruitsServerConfig;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.config.ModConfig;

/**
 * Typed bridge onto the config values in {@link RexcruitsConfig}: keeps every key exposed to a client
 * config UI in one place, applies edits sent back from it and writes the common config to disk.
 */
public final class RexcruitsConfigBridge {
    /** Snapshots every exposed config value into {@code section.key -> value-string}. */
    public static Map<String, String> snapshotAll() {
        // A fresh LinkedHashMap is built on every call, so iteration follows the exact order of
        // the put calls below. That order is not strictly grouped by section: some government keys
        // come after the prestige block, and the mercantile profit keys come after the structure
        // block. Moving a put changes only that order, never a value.
        Map<String, String> config = new LinkedHashMap<>();
        // Plain string values such as item ids are copied as they are, with no quoting or
        // escaping. apply stores whatever text comes back for these keys without parsing it, so
        // these keys accept any string the client sends.
        config.put("upkeep.upkeepItem", RexcruitsConfig.upkeepItem.get());
        // Integer values become decimal text through String.valueOf, and apply reverses this with
        // Integer.parseInt. For example, 20 becomes "20" and parses back to 20. An edited "20.5"
        // or "20 " with a trailing space fails to parse, and only that one key is skipped.
        config.put("upkeep.upkeepAmountPerInterval", String.valueOf(RexcruitsConfig.upkeepAmountPerInterval.get()));
        config.put("upkeep.upkeepIntervalSeconds", String.valueOf(RexcruitsConfig.upkeepIntervalSeconds.get()));
        // Each key is a section name, a dot and an entry name. apply matches the whole string
        // literally and never splits on the dot, so the section part is only a naming convention
        // shared with whoever reads the map.
        config.put("upkeep.upkeepScalePercentPerChunk", String.valueOf(RexcruitsConfig.upkeepScalePercentPerChunk.get()));
        config.put("bankruptcy.bankruptcyTimerSeconds", String.valueOf(RexcruitsConfig.bankruptcyTimerSeconds.get()));
        // Booleans become "true" or "false". On the way back, Boolean.parseBoolean never throws:
        // "TRUE" and "True" give true, and any other text, such as "yes" or "1", quietly becomes
        // false instead of being skipped.
        config.put("bankruptcy.announceBankruptcy", String.valueOf(RexcruitsConfig.announceBankruptcy.get()));
        config.put("bankruptcy.announceAnarchy", String.valueOf(RexcruitsConfig.announceAnarchy.get()));
        // Only this mod's value is read here. The copy that apply also writes into
        // RecruitsServerConfig.MaxClaimChunks for this key is not consulted, so the snapshot
        // reports this mod's setting alone.
        config.put("claims.territoryChunkCap", String.valueOf(RexcruitsConfig.territoryChunkCap.get()));
        config.put("claims.factionTotalChunkCap", String.valueOf(RexcruitsConfig.factionTotalChunkCap.get()));
        // The currency item for claims is another plain string. It goes out unchanged and comes
        // back unchanged, with no check in this class that it names anything.
        config.put("claims.claimCurrencyItem", RexcruitsConfig.claimCurrencyItem.get());
        config.put("claims.claimCostPerChunk", String.valueOf(RexcruitsConfig.claimCostPerChunk.get()));
        config.put("claims.claimManagerCurrencyItem", RexcruitsConfig.claimManagerCurrencyItem.get());
        config.put("claims.claimManagerCurrencyCost", String.valueOf(RexcruitsConfig.claimManagerCurrencyCost.get()));

        // The government block starts here, but its keys are split across several runs further
        // down, each still carrying the government prefix. The split only affects iteration order,
        // because lookups in apply go by the full key.
        config.put("government.governmentChangeCurrencyItem", RexcruitsConfig.governmentChangeCurrencyItem.get());
        config.put("government.governmentChangeCurrencyCost", String.valueOf(RexcruitsConfig.governmentChangeCurrencyCost.get()));
        // List values are flattened by joining the elements with a single comma and no spaces, so
        // a list of a and b becomes "a,b". apply rebuilds the list by splitting on commas,
        // trimming, and dropping blank pieces. Elements therefore must not contain commas
        // themselves, or they come back as two elements.
        config.put("government.governmentAllowedCurrencyItems",
                String.join(",", RexcruitsConfig.governmentAllowedCurrencyItems.get()));
        config.put("government.belligerentCombatBonusPercent", String.valueOf(RexcruitsConfig.belligerentCombatBonusPercent.get()));
        config.put("government.belligerentEnemyKillBounty", String.valueOf(RexcruitsConfig.belligerentEnemyKillBounty.get()));
        config.put("government.belligerentPeaceUpkeepPenaltyPercent",
                String.valueOf(RexcruitsConfig.belligerentPeaceUpkeepPenaltyPercent.get()));
        config.put("government.commandEconomyChanceReductionPercent",
                String.valueOf(RexcruitsConfig.commandEconomyChanceReductionPercent.get()));
        // Every government bonus, penalty and percentage in this run is an integer. There is no
        // fractional percent here, and apply parses each one with Integer.parseInt.
        config.put("government.plutocraticQuarryBonusPercent", String.valueOf(RexcruitsConfig.plutocraticQuarryBonusPercent.get()));
        config.put("government.feudalFieldBonusPercent", String.valueOf(RexcruitsConfig.feudalFieldBonusPercent.get()));
        config.put("government.feudalSkimPercent", String.valueOf(RexcruitsConfig.feudalSkimPercent.get()));
        config.put("government.mercenaryXpBoostPercent", String.valueOf(RexcruitsConfig.mercenaryXpBoostPercent.get()));
        config.put("government.mercenaryRecruitCapReductionPercent",
                String.valueOf(RexcruitsConfig.mercenaryRecruitCapReductionPercent.get()));
        config.put("government.meritocracyBoostPercent", String.valueOf(RexcruitsConfig.meritocracyBoostPercent.get()));
        config.put("government.meritocracyClaimCostIncreasePercent",
                String.valueOf(RexcruitsConfig.meritocracyClaimCostIncreasePercent.get()));
        config.put("government.monarchyBoostPercent", String.valueOf(RexcruitsConfig.monarchyBoostPercent.get()));
        config.put("government.monarchyGiftChancePercentPerTier",
                String.valueOf(RexcruitsConfig.monarchyGiftChancePercentPerTier.get()));
        // The gift item is a plain string set verbatim by apply, while its amount on the next line
        // is an integer. The two are independent keys, with nothing tying their values together.
        config.put("government.monarchyGiftItem", RexcruitsConfig.monarchyGiftItem.get());
        config.put("government.monarchyGiftAmount", String.valueOf(RexcruitsConfig.monarchyGiftAmount.get()));
        config.put("government.democracyMaxHeadcount", String.valueOf(RexcruitsConfig.democracyMaxHeadcount.get()));
        config.put("government.socialistRedistributionAmount",
                String.valueOf(RexcruitsConfig.socialistRedistributionAmount.get()));
        config.put("government.electionIntervalSeconds", String.valueOf(RexcruitsConfig.electionIntervalSeconds.get()));
        // Prestige has cost and requirement keys only for tier 2 and tier 3. Nothing in this class
        // exports or edits a tier 1 entry, and each requirement (chunks, recruits, upkeep streak)
        // is a separate integer per tier.
        config.put("prestige.prestigeCurrencyItem", RexcruitsConfig.prestigeCurrencyItem.get());
        config.put("prestige.prestigeTier2Cost", String.valueOf(RexcruitsConfig.prestigeTier2Cost.get()));
        config.put("prestige.prestigeTier3Cost", String.valueOf(RexcruitsConfig.prestigeTier3Cost.get()));
        config.put("prestige.prestigeTier2RequiredChunks", String.valueOf(RexcruitsConfig.prestigeTier2RequiredChunks.get()));
        config.put("prestige.prestigeTier2RequiredRecruits", String.valueOf(RexcruitsConfig.prestigeTier2RequiredRecruits.get()));
        config.put("prestige.prestigeTier2RequiredUpkeepStreak",
                String.valueOf(RexcruitsConfig.prestigeTier2RequiredUpkeepStreak.get()));
        config.put("prestige.prestigeTier3RequiredChunks", String.valueOf(RexcruitsConfig.prestigeTier3RequiredChunks.get()));
        config.put("prestige.prestigeTier3RequiredRecruits", String.valueOf(RexcruitsConfig.prestigeTier3RequiredRecruits.get()));
        config.put("prestige.prestigeTier3RequiredUpkeepStreak",
                String.valueOf(RexcruitsConfig.prestigeTier3RequiredUpkeepStreak.get()));
        config.put("prestige.prestigeBonusPercentPerTier", String.valueOf(RexcruitsConfig.prestigeBonusPercentPerTier.get()));
        config.put("prestige.prestigeDowngradeInstabilityCycles",
                String.valueOf(RexcruitsConfig.prestigeDowngradeInstabilityCycles.get()));
        // This second government run resumes after the prestige keys. Neither method depends on it
        // sitting next to the first run, since each key is independent.
        config.put("government.tribalNearRangeBlocks", String.valueOf(RexcruitsConfig.tribalNearRangeBlocks.get()));
        config.put("government.plutocraticTradeDiscountPercent",
                String.valueOf(RexcruitsConfig.plutocraticTradeDiscountPercent.get()));
        config.put("government.socialistUpkeepIncreasePercent",
                String.valueOf(RexcruitsConfig.socialistUpkeepIncreasePercent.get()));
        config.put("government.socialistBonusYieldChancePercent",
                String.valueOf(RexcruitsConfig.socialistBonusYieldChancePercent.get()));
        config.put("government.socialistBonusYieldMultiplier",
                String.valueOf(RexcruitsConfig.socialistBonusYieldMultiplier.get()));
        config.put("government.republicSpecializationCostDiscountPercent",
                String.valueOf(RexcruitsConfig.republicSpecializationCostDiscountPercent.get()));
        config.put("government.republicMaxTotalSpecializations",
                String.valueOf(RexcruitsConfig.republicMaxTotalSpecializations.get()));
        config.put("government.republicClaimDiscountPercentPerOwner",
                String.valueOf(RexcruitsConfig.republicClaimDiscountPercentPerOwner.get()));
        config.put("government.feudalNonFieldPenaltyPercent",
                String.valueOf(RexcruitsConfig.feudalNonFieldPenaltyPercent.get()));
        config.put("government.feudalTaxEfficiencyPercent",
                String.valueOf(RexcruitsConfig.feudalTaxEfficiencyPercent.get()));
        config.put("government.mercantileTravelFee", String.valueOf(RexcruitsConfig.mercantileTravelFee.get()));
        config.put("government.mercantileRunDurationSeconds",
                String.valueOf(RexcruitsConfig.mercantileRunDurationSeconds.get()));
        config.put("government.mercantileCooldownSeconds", String.valueOf(RexcruitsConfig.mercantileCooldownSeconds.get()));
        // The three mercantile weights are exported as separate integers. Neither method sums,
        // normalises or compares them, so each is read and written on its own.
        config.put("government.mercantileSuccessWeight", String.valueOf(RexcruitsConfig.mercantileSuccessWeight.get()));
        config.put("government.mercantileBreakEvenWeight", String.valueOf(RexcruitsConfig.mercantileBreakEvenWeight.get()));
        config.put("government.mercantileFailWeight", String.valueOf(RexcruitsConfig.mercantileFailWeight.get()));
        config.put("government.mercantileCooldownReductionSecondsPerTier",
                String.valueOf(RexcruitsConfig.mercantileCooldownReductionSecondsPerTier.get()));
        config.put("government.mercantileSuccessWeightBonusPerTier",
                String.valueOf(RexcruitsConfig.mercantileSuccessWeightBonusPerTier.get()));
        // Same comma joining as the allowed currency items list. An empty list becomes an empty
        // string, which apply turns back into an empty list, because the single blank piece left
        // by split is filtered out.
        config.put("government.mercantilePremiumItemTags",
                String.join(",", RexcruitsConfig.mercantilePremiumItemTags.get()));
        config.put("government.mercantilePremiumPriceMultiplier",
                String.valueOf(RexcruitsConfig.mercantilePremiumPriceMultiplier.get()));
        config.put("government.diplomaticBonusTributeChancePercentPerTier",
                String.valueOf(RexcruitsConfig.diplomaticBonusTributeChancePercentPerTier.get()));
        config.put("government.diplomaticBonusTributeItem", RexcruitsConfig.diplomaticBonusTributeItem.get());
        config.put("government.diplomaticBonusTributeAmount", String.valueOf(RexcruitsConfig.diplomaticBonusTributeAmount.get()));
        config.put("government.expansionistExtraChunksPerTier",
                String.valueOf(RexcruitsConfig.expansionistExtraChunksPerTier.get()));
        // Structure settings follow. The four tiers, numbered 0 to 3, each get their own cost and
        // duration key rather than a list, so the tier count is fixed by the keys written here and
        // in apply.
        config.put("structures.structureCurrencyItem", RexcruitsConfig.structureCurrencyItem.get());
        config.put("structures.structureTier0Cost", String.valueOf(RexcruitsConfig.structureTier0Cost.get()));
        config.put("structures.structureTier1Cost", String.valueOf(RexcruitsConfig.structureTier1Cost.get()));
        config.put("structures.structureTier2Cost", String.valueOf(RexcruitsConfig.structureTier2Cost.get()));
        config.put("structures.structureTier3Cost", String.valueOf(RexcruitsConfig.structureTier3Cost.get()));
        config.put("structures.structureTier0DurationSeconds", String.valueOf(RexcruitsConfig.structureTier0DurationSeconds.get()));
        config.put("structures.structureTier1DurationSeconds", String.valueOf(RexcruitsConfig.structureTier1DurationSeconds.get()));
        config.put("structures.structureTier2DurationSeconds", String.valueOf(RexcruitsConfig.structureTier2DurationSeconds.get()));
        config.put("structures.structureTier3DurationSeconds", String.valueOf(RexcruitsConfig.structureTier3DurationSeconds.get()));
        config.put("structures.structureRevalidationIntervalSeconds",
                String.valueOf(RexcruitsConfig.structureRevalidationIntervalSeconds.get()));
        config.put("structures.structureOutputReselectionBufferSeconds",
                String.valueOf(RexcruitsConfig.structureOutputReselectionBufferSeconds.get()));
        config.put("structures.structureDefaultScanRadius", String.valueOf(RexcruitsConfig.structureDefaultScanRadius.get()));
        config.put("structures.armoryToolCostPerItem", String.valueOf(RexcruitsConfig.armoryToolCostPerItem.get()));
        config.put("structures.armoryDiscountPercent", String.valueOf(RexcruitsConfig.armoryDiscountPercent.get()));
        config.put("structures.armoryProductionIntervalSeconds", String.valueOf(RexcruitsConfig.armoryProductionIntervalSeconds.get()));
        config.put("structures.barracksToolCostPerItem", String.valueOf(RexcruitsConfig.barracksToolCostPerItem.get()));
        config.put("structures.barracksDiscountPercent", String.valueOf(RexcruitsConfig.barracksDiscountPercent.get()));
        config.put("structures.barracksProductionIntervalSeconds", String.valueOf(RexcruitsConfig.barracksProductionIntervalSeconds.get()));
        // Requires and Produces values are single strings, not lists. Unlike the tag lists, they
        // are neither joined here nor split in apply, so whatever inner format they use passes
        // through untouched in both directions.
        config.put("structures.armoryT0Requires", RexcruitsConfig.armoryT0Requires.get());
        config.put("structures.armoryT0Produces", RexcruitsConfig.armoryT0Produces.get());
        config.put("structures.armoryT1Requires", RexcruitsConfig.armoryT1Requires.get());
        config.put("structures.armoryT1Produces", RexcruitsConfig.armoryT1Produces.get());
        config.put("structures.armoryT2Requires", RexcruitsConfig.armoryT2Requires.get());
        config.put("structures.armoryT2Produces", RexcruitsConfig.armoryT2Produces.get());
        config.put("structures.armoryT3Requires", RexcruitsConfig.armoryT3Requires.get());
        config.put("structures.armoryT3Produces", RexcruitsConfig.armoryT3Produces.get());
        config.put("structures.barracksT0Requires", RexcruitsConfig.barracksT0Requires.get());
        config.put("structures.barracksT0Produces", RexcruitsConfig.barracksT0Produces.get());
        config.put("structures.barracksT1Requires", RexcruitsConfig.barracksT1Requires.get());
        config.put("structures.barracksT1Produces", RexcruitsConfig.barracksT1Produces.get());
        config.put("structures.barracksT2Requires", RexcruitsConfig.barracksT2Requires.get());
        config.put("structures.barracksT2Produces", RexcruitsConfig.barracksT2Produces.get());
        config.put("structures.barracksT3Requires", RexcruitsConfig.barracksT3Requires.get());
        config.put("structures.barracksT3Produces", RexcruitsConfig.barracksT3Produces.get());
        // Mill, processor, sawmill and town hall each export an interval, a base output count, a
        // tier 1 speed bonus and a tier 2 output bonus as separate keys. Kind-specific extras such
        // as tool damage, gem chance or material cost sit alongside them.
        config.put("structures.millProductionIntervalSeconds", String.valueOf(RexcruitsConfig.millProductionIntervalSeconds.get()));
        config.put("structures.millBaseOutputCount", String.valueOf(RexcruitsConfig.millBaseOutputCount.get()));
        config.put("structures.millTier1SpeedBonusPercent", String.valueOf(RexcruitsConfig.millTier1SpeedBonusPercent.get()));
        config.put("structures.millTier2OutputBonusPercent", String.valueOf(RexcruitsConfig.millTier2OutputBonusPercent.get()));
        config.put("structures.millHoeDamagePerCycle", String.valueOf(RexcruitsConfig.millHoeDamagePerCycle.get()));
        config.put("structures.millDiscountPercent", String.valueOf(RexcruitsConfig.millDiscountPercent.get()));
        // The allowed-crops value is a plain string, copied unchanged. It does not go through the
        // comma join used for list-typed values, and apply does not split it either.
        config.put("structures.millAllowedCrops", RexcruitsConfig.millAllowedCrops.get());
        config.put("structures.processorProductionIntervalSeconds", String.valueOf(RexcruitsConfig.processorProductionIntervalSeconds.get()));
        config.put("structures.processorBaseOutputCount", String.valueOf(RexcruitsConfig.processorBaseOutputCount.get()));
        config.put("structures.processorTier1SpeedBonusPercent", String.valueOf(RexcruitsConfig.processorTier1SpeedBonusPercent.get()));
        config.put("structures.processorTier2OutputBonusPercent", String.valueOf(RexcruitsConfig.processorTier2OutputBonusPercent.get()));
        config.put("structures.processorTier3GemChancePercent", String.valueOf(RexcruitsConfig.processorTier3GemChancePercent.get()));
        config.put("structures.processorPickaxeDamagePerCycle", String.valueOf(RexcruitsConfig.processorPickaxeDamagePerCycle.get()));
        config.put("structures.processorDiscountPercent", String.valueOf(RexcruitsConfig.processorDiscountPercent.get()));
        config.put("structures.processorAllowedStones", RexcruitsConfig.processorAllowedStones.get());
        config.put("structures.sawmillProductionIntervalSeconds", String.valueOf(RexcruitsConfig.sawmillProductionIntervalSeconds.get()));
        config.put("structures.sawmillBaseOutputCount", String.valueOf(RexcruitsConfig.sawmillBaseOutputCount.get()));
        config.put("structures.sawmillTier1SpeedBonusPercent", String.valueOf(RexcruitsConfig.sawmillTier1SpeedBonusPercent.get()));
        config.put("structures.sawmillTier2OutputBonusPercent", String.valueOf(RexcruitsConfig.sawmillTier2OutputBonusPercent.get()));
        config.put("structures.sawmillT3MaterialCost", String.valueOf(RexcruitsConfig.sawmillT3MaterialCost.get()));
        config.put("structures.sawmillDiscountPercent", String.valueOf(RexcruitsConfig.sawmillDiscountPercent.get()));
        config.put("structures.sawmillAxeDamagePerCycle", String.valueOf(RexcruitsConfig.sawmillAxeDamagePerCycle.get()));
        config.put("structures.sawmillAllowedWood", RexcruitsConfig.sawmillAllowedWood.get());
        config.put("structures.townHallProductionIntervalSeconds",
                String.valueOf(RexcruitsConfig.townHallProductionIntervalSeconds.get()));
        config.put("structures.townHallBaseOutputCount", String.valueOf(RexcruitsConfig.townHallBaseOutputCount.get()));
        config.put("structures.townHallTier1SpeedBonusPercent",
                String.valueOf(RexcruitsConfig.townHallTier1SpeedBonusPercent.get()));
        config.put("structures.townHallTier2OutputBonusPercent",
                String.valueOf(RexcruitsConfig.townHallTier2OutputBonusPercent.get()));
        config.put("structures.townHallDiscountPercent", String.valueOf(RexcruitsConfig.townHallDiscountPercent.get()));
        // The RequiredBlocks entries come as one key per structure kind and tier, from T0 to T3.
        // Like the Requires and Produces entries above, they are plain strings copied both ways
        // without parsing.
        config.put("structures.armoryT0RequiredBlocks", RexcruitsConfig.armoryT0RequiredBlocks.get());
        config.put("structures.armoryT1RequiredBlocks", RexcruitsConfig.armoryT1RequiredBlocks.get());
        config.put("structures.armoryT2RequiredBlocks", RexcruitsConfig.armoryT2RequiredBlocks.get());
        config.put("structures.armoryT3RequiredBlocks", RexcruitsConfig.armoryT3RequiredBlocks.get());
        config.put("structures.barracksT0RequiredBlocks", RexcruitsConfig.barracksT0RequiredBlocks.get());
        config.put("structures.barracksT1RequiredBlocks", RexcruitsConfig.barracksT1RequiredBlocks.get());
        config.put("structures.barracksT2RequiredBlocks", RexcruitsConfig.barracksT2RequiredBlocks.get());
        config.put("structures.barracksT3RequiredBlocks", RexcruitsConfig.barracksT3RequiredBlocks.get());
        config.put("structures.millT0RequiredBlocks", RexcruitsConfig.millT0RequiredBlocks.get());
        config.put("structures.millT1RequiredBlocks", RexcruitsConfig.millT1RequiredBlocks.get());
        config.put("structures.millT2RequiredBlocks", RexcruitsConfig.millT2RequiredBlocks.get());
        config.put("structures.millT3RequiredBlocks", RexcruitsConfig.millT3RequiredBlocks.get());
        config.put("structures.processorT0RequiredBlocks", RexcruitsConfig.processorT0RequiredBlocks.get());
        config.put("structures.processorT1RequiredBlocks", RexcruitsConfig.processorT1RequiredBlocks.get());
        config.put("structures.processorT2RequiredBlocks", RexcruitsConfig.processorT2RequiredBlocks.get());
        config.put("structures.processorT3RequiredBlocks", RexcruitsConfig.processorT3RequiredBlocks.get());
        config.put("structures.sawmillT0RequiredBlocks", RexcruitsConfig.sawmillT0RequiredBlocks.get());
        config.put("structures.sawmillT1RequiredBlocks", RexcruitsConfig.sawmillT1RequiredBlocks.get());
        config.put("structures.sawmillT2RequiredBlocks", RexcruitsConfig.sawmillT2RequiredBlocks.get());
        config.put("structures.sawmillT3RequiredBlocks", RexcruitsConfig.sawmillT3RequiredBlocks.get());
        config.put("structures.townHallT0RequiredBlocks", RexcruitsConfig.townHallT0RequiredBlocks.get());
        config.put("structures.townHallT1RequiredBlocks", RexcruitsConfig.townHallT1RequiredBlocks.get());
        config.put("structures.townHallT2RequiredBlocks", RexcruitsConfig.townHallT2RequiredBlocks.get());
        config.put("structures.townHallT3RequiredBlocks", RexcruitsConfig.townHallT3RequiredBlocks.get());
        // These mercantile bounds are exported as separate minimum and maximum integers. Neither
        // method compares a minimum with its maximum; each is read and written alone.
        config.put("government.mercantileProfitMinPercent", String.valueOf(RexcruitsConfig.mercantileProfitMinPercent.get()));
        config.put("government.mercantileProfitMaxPercent", String.valueOf(RexcruitsConfig.mercantileProfitMaxPercent.get()));
        config.put("government.mercantileLossMinPercent", String.valueOf(RexcruitsConfig.mercantileLossMinPercent.get()));
        config.put("government.mercantileLossMaxPercent", String.valueOf(RexcruitsConfig.mercantileLossMaxPercent.get()));
        // This is one of the few double-valued entries. String.valueOf prints it with a decimal
        // point, so 1.5 becomes "1.5" and 2 becomes "2.0". apply parses it with
        // Double.parseDouble, which also accepts "2".
        config.put("heartResilience.breakTimeMultiplier", String.valueOf(RexcruitsConfig.breakTimeMultiplier.get()));
        // Taxation contributes a single key to the map; its interval is an integer parsed with
        // Integer.parseInt on the way back.
        config.put("taxation.taxCycleIntervalSeconds",
                String.valueOf(RexcruitsConfig.taxCycleIntervalSeconds.get()));

        // District caps and boosts are all integers. The territory maximums come as one key per
        // district kind, both here and in apply, so adding a kind means adding a key in both
        // places.
        config.put("districts.specializedClaimChunkCap", String.valueOf(RexcruitsConfig.specializedClaimChunkCap.get()));
        config.put("districts.maxFieldTerritories", String.valueOf(RexcruitsConfig.maxFieldTerritories.get()));
        config.put("districts.maxFortTerritories", String.valueOf(RexcruitsConfig.maxFortTerritories.get()));
        config.put("districts.maxLumberTerritories", String.valueOf(RexcruitsConfig.maxLumberTerritories.get()));
        config.put("districts.maxQuarryTerritories", String.valueOf(RexcruitsConfig.maxQuarryTerritories.get()));
        config.put("districts.maxTrainingFieldTerritories", String.valueOf(RexcruitsConfig.maxTrainingFieldTerritories.get()));
        config.put("districts.maxUrbanTerritories", String.valueOf(RexcruitsConfig.maxUrbanTerritories.get()));
        config.put("districts.fieldBoostPercent", String.valueOf(RexcruitsConfig.fieldBoostPercent.get()));
        config.put("districts.lumberBoostPercent", String.valueOf(RexcruitsConfig.lumberBoostPercent.get()));
        config.put("districts.quarryBoostPercent", String.valueOf(RexcruitsConfig.quarryBoostPercent.get()));
        config.put("districts.fortFatigueLevel", String.valueOf(RexcruitsConfig.fortFatigueLevel.get()));
        config.put("districts.fortSiegeSlowdownPercent", String.valueOf(RexcruitsConfig.fortSiegeSlowdownPercent.get()));
        config.put("districts.trainingFieldXpBoostPercent", String.valueOf(RexcruitsConfig.trainingFieldXpBoostPercent.get()));
        config.put("districts.urbanTaxPerVanillaVillager", String.valueOf(RexcruitsConfig.urbanTaxPerVanillaVillager.get()));
        config.put("districts.urbanTaxPerWorkersVillager", String.valueOf(RexcruitsConfig.urbanTaxPerWorkersVillager.get()));

        // The key drops the prefix carried by the field name: the client sees
        // instability.eventChancePerScorePoint, while the value lives in
        // instabilityEventChancePerScorePoint. Renaming the field does not change the key.
        // Changing this string requires the same change to the matching case in apply.
        config.put("instability.eventChancePerScorePoint",
                String.valueOf(RexcruitsConfig.instabilityEventChancePerScorePoint.get()));
        config.put("instability.inflationStepPercent", String.valueOf(RexcruitsConfig.instabilityInflationStepPercent.get()));
        config.put("instability.productivityPenaltyStepPercent",
                String.valueOf(RexcruitsConfig.instabilityProductivityPenaltyStepPercent.get()));
        config.put("instability.crackdownCurrencyCost", String.valueOf(RexcruitsConfig.instabilityCrackdownCurrencyCost.get()));
        config.put("instability.suppressSeconds", String.valueOf(RexcruitsConfig.instabilitySuppressSeconds.get()));
        // The event weights are six separate integers. This class only reads and writes them; it
        // does no normalising and no summing.
        config.put("instability.weightPillagerRaid", String.valueOf(RexcruitsConfig.instabilityWeightPillagerRaid.get()));
        config.put("instability.weightInflation", String.valueOf(RexcruitsConfig.instabilityWeightInflation.get()));
        config.put("instability.weightZombieHorde", String.valueOf(RexcruitsConfig.instabilityWeightZombieHorde.get()));
        config.put("instability.weightTheft", String.valueOf(RexcruitsConfig.instabilityWeightTheft.get()));
        config.put("instability.weightProductivityDecline",
                String.valueOf(RexcruitsConfig.instabilityWeightProductivityDecline.get()));
        config.put("instability.weightCropFailure", String.valueOf(RexcruitsConfig.instabilityWeightCropFailure.get()));
        config.put("instability.assassinationInstabilityIncrease",
                String.valueOf(RexcruitsConfig.assassinationInstabilityIncrease.get()));
        // Module toggles are booleans sent as "true" or "false". As with every boolean key, any
        // text from the client other than true, in any letter case, sets the module to false
        // rather than being skipped.
        config.put("modules.moduleGovernmentEnabled", String.valueOf(RexcruitsConfig.moduleGovernmentEnabled.get()));
        config.put("modules.modulePrestigeEnabled", String.valueOf(RexcruitsConfig.modulePrestigeEnabled.get()));
        config.put("modules.moduleDistrictsEnabled", String.valueOf(RexcruitsConfig.moduleDistrictsEnabled.get()));
        config.put("modules.moduleStructuresEnabled", String.valueOf(RexcruitsConfig.moduleStructuresEnabled.get()));
        config.put("modules.moduleTaxationEnabled", String.valueOf(RexcruitsConfig.moduleTaxationEnabled.get()));
        config.put("modules.moduleUpkeepEnabled", String.valueOf(RexcruitsConfig.moduleUpkeepEnabled.get()));
        config.put("modules.moduleUrbanSettlementsEnabled", String.valueOf(RexcruitsConfig.moduleUrbanSettlementsEnabled.get()));
        config.put("modules.moduleGuardUnitsEnabled", String.valueOf(RexcruitsConfig.moduleGuardUnitsEnabled.get()));
        config.put("modules.moduleFortificationsEnabled", String.valueOf(RexcruitsConfig.moduleFortificationsEnabled.get()));
        config.put("modules.moduleEnhancedDiplomacyEnabled", String.valueOf(RexcruitsConfig.moduleEnhancedDiplomacyEnabled.get()));
        config.put("modules.moduleMercenaryCompaniesEnabled", String.valueOf(RexcruitsConfig.moduleMercenaryCompaniesEnabled.get()));

        // Mercenary values in this group are all integers and go back through Integer.parseInt, so
        // none of them accepts fractional text.
        config.put("mercenary.mercenaryDefaultTermSeconds", String.valueOf(RexcruitsConfig.mercenaryDefaultTermSeconds.get()));
        config.put("mercenary.mercenaryTransitSeconds", String.valueOf(RexcruitsConfig.mercenaryTransitSeconds.get()));
        config.put("mercenary.mercenaryCostPercent", String.valueOf(RexcruitsConfig.mercenaryCostPercent.get()));
        config.put("mercenary.mercenaryMaxHiredCompanies", String.valueOf(RexcruitsConfig.mercenaryMaxHiredCompanies.get()));
        config.put("mercenary.mercenaryHireSlotsPerPrestigeTier",
                String.valueOf(RexcruitsConfig.mercenaryHireSlotsPerPrestigeTier.get()));
        config.put("mercenary.mercenaryRaidWaves", String.valueOf(RexcruitsConfig.mercenaryRaidWaves.get()));
        config.put("mercenary.mercenaryRaidAnnounceSeconds", String.valueOf(RexcruitsConfig.mercenaryRaidAnnounceSeconds.get()));
        config.put("mercenary.mercenaryRaidWaveIntervalSeconds",
                String.valueOf(RexcruitsConfig.mercenaryRaidWaveIntervalSeconds.get()));
        config.put("mercenary.mercenaryDesertionLossPercent", String.valueOf(RexcruitsConfig.mercenaryDesertionLossPercent.get()));
        config.put("mercenary.mercenaryWinAlivePercent", String.valueOf(RexcruitsConfig.mercenaryWinAlivePercent.get()));
        config.put("mercenary.mercenaryExtendInterestPercent",
                String.valueOf(RexcruitsConfig.mercenaryExtendInterestPercent.get()));
        // The troop entries and the cost entries below form parallel sets of five, one per troop
        // kind. Adding a kind needs a new key in both sets, here and in apply.
        config.put("mercenary.mercenaryTroopLeather", String.valueOf(RexcruitsConfig.mercenaryTroopLeather.get()));
        config.put("mercenary.mercenaryTroopGold", String.valueOf(RexcruitsConfig.mercenaryTroopGold.get()));
        config.put("mercenary.mercenaryTroopIron", String.valueOf(RexcruitsConfig.mercenaryTroopIron.get()));
        config.put("mercenary.mercenaryTroopDiamond", String.valueOf(RexcruitsConfig.mercenaryTroopDiamond.get()));
        config.put("mercenary.mercenaryTroopCrossbow", String.valueOf(RexcruitsConfig.mercenaryTroopCrossbow.get()));
        config.put("mercenary.mercenaryPlayerCompanyMaxTroops",
                String.valueOf(RexcruitsConfig.mercenaryPlayerCompanyMaxTroops.get()));

        config.put("mercenary.mercenaryCostLeather", String.valueOf(RexcruitsConfig.mercenaryCostLeather.get()));
        config.put("mercenary.mercenaryCostGold", String.valueOf(RexcruitsConfig.mercenaryCostGold.get()));
        config.put("mercenary.mercenaryCostIron", String.valueOf(RexcruitsConfig.mercenaryCostIron.get()));
        config.put("mercenary.mercenaryCostDiamond", String.valueOf(RexcruitsConfig.mercenaryCostDiamond.get()));
        config.put("mercenary.mercenaryCostCrossbow", String.valueOf(RexcruitsConfig.mercenaryCostCrossbow.get()));

        // Diplomacy keys drop the diplomacy prefix of their field names, so diplomacy.currencyItem
        // maps to diplomacyCurrencyItem. The key string, not the field name, is what the snapshot
        // and apply share.
        config.put("diplomacy.currencyItem", RexcruitsConfig.diplomacyCurrencyItem.get());
        config.put("diplomacy.giftCost", String.valueOf(RexcruitsConfig.diplomacyGiftCost.get()));
        config.put("diplomacy.giftOpinionBoost", String.valueOf(RexcruitsConfig.diplomacyGiftOpinionBoost.get()));
        config.put("diplomacy.giftCooldownSeconds", String.valueOf(RexcruitsConfig.diplomacyGiftCooldownSeconds.get()));
        config.put("diplomacy.insultCost", String.valueOf(RexcruitsConfig.diplomacyInsultCost.get()));
        config.put("diplomacy.insultOpinionHit", String.valueOf(RexcruitsConfig.diplomacyInsultOpinionHit.get()));
        config.put("diplomacy.denounceOpinionHit", String.valueOf(RexcruitsConfig.diplomacyDenounceOpinionHit.get()));
        config.put("diplomacy.napMinOpinion", String.valueOf(RexcruitsConfig.diplomacyNapMinOpinion.get()));
        config.put("diplomacy.allianceMinOpinion", String.valueOf(RexcruitsConfig.diplomacyAllianceMinOpinion.get()));
        // Every diplomacy value except the currency item and the four boolean flags is an integer
        // that round-trips through Integer.parseInt, including this alliance count and the opinion
        // thresholds and pact costs around it.
        config.put("diplomacy.maxAlliances", String.valueOf(RexcruitsConfig.diplomacyMaxAlliances.get()));
        config.put("diplomacy.pactCostNap", String.valueOf(RexcruitsConfig.diplomacyPactCostNap.get()));
        config.put("diplomacy.pactCostAlliance", String.valueOf(RexcruitsConfig.diplomacyPactCostAlliance.get()));
        config.put("diplomacy.defenseMinOpinion", String.valueOf(RexcruitsConfig.diplomacyDefenseMinOpinion.get()));
        config.put("diplomacy.economicMinOpinion", String.valueOf(RexcruitsConfig.diplomacyEconomicMinOpinion.get()));
        config.put("diplomacy.hegemonyMinOpinion", String.valueOf(RexcruitsConfig.diplomacyHegemonyMinOpinion.get()));
        config.put("diplomacy.coalitionMaxOpinion", String.valueOf(RexcruitsConfig.diplomacyCoalitionMaxOpinion.get()));
        config.put("diplomacy.coalitionDurationSeconds",
                String.valueOf(RexcruitsConfig.diplomacyCoalitionDurationSeconds.get()));
        config.put("diplomacy.pactCostDefense", String.valueOf(RexcruitsConfig.diplomacyPactCostDefense.get()));
        config.put("diplomacy.pactCostEconomic", String.valueOf(RexcruitsConfig.diplomacyPactCostEconomic.get()));
        config.put("diplomacy.pactCostHegemony", String.valueOf(RexcruitsConfig.diplomacyPactCostHegemony.get()));
        config.put("diplomacy.pactCostCoalition", String.valueOf(RexcruitsConfig.diplomacyPactCostCoalition.get()));
        config.put("diplomacy.warScorePerKill", String.valueOf(RexcruitsConfig.diplomacyWarScorePerKill.get()));
        config.put("diplomacy.warOpinionHit", String.valueOf(RexcruitsConfig.diplomacyWarOpinionHit.get()));
        // These diplomacy flags are booleans parsed back with Boolean.parseBoolean. Any text other
        // than true, in any letter case, turns them off.
        config.put("diplomacy.autoCallDefense", String.valueOf(RexcruitsConfig.diplomacyAutoCallDefense.get()));
        config.put("diplomacy.autoCallCoalition", String.valueOf(RexcruitsConfig.diplomacyAutoCallCoalition.get()));
        config.put("diplomacy.subjectsMayDeclareWar",
                String.valueOf(RexcruitsConfig.diplomacySubjectsMayDeclareWar.get()));
        config.put("diplomacy.warScorePerTimeTick", String.valueOf(RexcruitsConfig.diplomacyWarScorePerTimeTick.get()));
        config.put("diplomacy.warScorePerEnemyClaim", String.valueOf(RexcruitsConfig.diplomacyWarScorePerEnemyClaim.get()));
        config.put("diplomacy.opinionDriftTowardZero", String.valueOf(RexcruitsConfig.diplomacyOpinionDriftTowardZero.get()));
        config.put("diplomacy.borderFrictionHit", String.valueOf(RexcruitsConfig.diplomacyBorderFrictionHit.get()));
        config.put("diplomacy.borderFrictionBufferChunks",
                String.valueOf(RexcruitsConfig.diplomacyBorderFrictionBufferChunks.get()));
        config.put("diplomacy.hegemonyTributeAmount", String.valueOf(RexcruitsConfig.diplomacyHegemonyTributeAmount.get()));
        config.put("diplomacy.economicShareAmount", String.valueOf(RexcruitsConfig.diplomacyEconomicShareAmount.get()));
        config.put("diplomacy.tributeAmount", String.valueOf(RexcruitsConfig.diplomacyTributeAmount.get()));
        config.put("diplomacy.peaceOpinionHit", String.valueOf(RexcruitsConfig.diplomacyPeaceOpinionHit.get()));
        config.put("diplomacy.humiliateInstability", String.valueOf(RexcruitsConfig.diplomacyHumiliateInstability.get()));
        // peaceIgnoreScore is a boolean placed among integer diplomacy keys. apply uses
        // Boolean.parseBoolean for it, so it is never skipped as unparsable.
        config.put("diplomacy.peaceIgnoreScore", String.valueOf(RexcruitsConfig.diplomacyPeaceIgnoreScore.get()));

        // The fortification group mixes types: two integers, a boolean and a double. apply
        // therefore parses each one differently, and the destroy time is the only one that accepts
        // fractions.
        config.put("fortifications.fortificationMaxHits", String.valueOf(RexcruitsConfig.fortificationMaxHits.get()));
        config.put("fortifications.fortificationIdleHealSeconds",
                String.valueOf(RexcruitsConfig.fortificationIdleHealSeconds.get()));
        config.put("fortifications.fortificationQuickbreakEnabled",
                String.valueOf(RexcruitsConfig.fortificationQuickbreakEnabled.get()));
        config.put("fortifications.fortificationDestroyTimeSeconds",
                String.valueOf(RexcruitsConfig.fortificationDestroyTimeSeconds.get()));

        // Several guard keys use names that differ from their fields, such as
        // showGuardsGlowSeconds for guardShowGlowSeconds and structureRadius for
        // guardhouseStructureRadius. The same literal strings must appear in apply.
        config.put("guards.guardUrbanCountMultiplier", String.valueOf(RexcruitsConfig.guardUrbanCountMultiplier.get()));
        config.put("guards.guardCapBase", String.valueOf(RexcruitsConfig.guardCapBase.get()));
        config.put("guards.guardHireCost", String.valueOf(RexcruitsConfig.guardHireCost.get()));
        config.put("guards.guardCrimeReducePerGuard", String.valueOf(RexcruitsConfig.guardCrimeReducePerGuard.get()));
        config.put("guards.guardDeathCrimeSpike", String.valueOf(RexcruitsConfig.guardDeathCrimeSpike.get()));
        config.put("guards.guardCapPerGuardhouseTier", String.valueOf(RexcruitsConfig.guardCapPerGuardhouseTier.get()));
        config.put("guards.guardGlowDurationTicks", String.valueOf(RexcruitsConfig.guardGlowDurationTicks.get()));
        config.put("guards.guardGlowRangeBlocks", String.valueOf(RexcruitsConfig.guardGlowRangeBlocks.get()));
        config.put("guards.showGuardsGlowSeconds", String.valueOf(RexcruitsConfig.guardShowGlowSeconds.get()));
        config.put("guards.structureRadius", String.valueOf(RexcruitsConfig.guardhouseStructureRadius.get()));
        config.put("guards.structureCountBase", String.valueOf(RexcruitsConfig.guardhouseStructureCountBase.get()));
        config.put("guards.structureCountPerTier", String.valueOf(RexcruitsConfig.guardhouseStructureCountPerTier.get()));
        // structureBlockId and the four kit strings after it are plain strings, copied without
        // parsing in both directions.
        config.put("guards.structureBlockId", RexcruitsConfig.guardhouseStructureBlock.get());
        config.put("guards.structureKitTier0", RexcruitsConfig.guardhouseStructureKitTier0.get());
        config.put("guards.structureKitTier1", RexcruitsConfig.guardhouseStructureKitTier1.get());
        config.put("guards.structureKitTier2", RexcruitsConfig.guardhouseStructureKitTier2.get());
        config.put("guards.structureKitTier3", RexcruitsConfig.guardhouseStructureKitTier3.get());
        // allowedArmorIds is a plain string, not a list, so it is copied as is. Only the tag lists
        // go through comma joining.
        config.put("guards.allowedArmorIds", RexcruitsConfig.guardAllowedArmorIds.get());
        config.put("guards.callGuardsCooldownSeconds",
                String.valueOf(RexcruitsConfig.guardCallCooldownSeconds.get()));
        config.put("guards.guardAggroRangeBlocks",
                String.valueOf(RexcruitsConfig.guardAggroRangeBlocks.get()));
        // The hireable villager chance is a double. It goes out through String.valueOf and comes
        // back through Double.parseDouble.
        config.put("guards.hireableVillagerChance",
                String.valueOf(RexcruitsConfig.guardHireableVillagerChance.get()));
        // The bank vault's tag list uses the same comma join as the other tag lists, so its
        // elements must not contain commas.
        config.put("bankvault.bankVaultValuableItemTags",
                String.join(",", RexcruitsConfig.bankVaultValuableItemTags.get()));
        config.put("bankvault.bankVaultInterestBaseRatePercent",
                String.valueOf(RexcruitsConfig.bankVaultInterestBaseRatePercent.get()));
        config.put("bankvault.bankVaultInterestMaxRatePercent",
                String.valueOf(RexcruitsConfig.bankVaultInterestMaxRatePercent.get()));
        config.put("bankvault.bankVaultInterestBonusPercentPerPrestigeTier",
                String.valueOf(RexcruitsConfig.bankVaultInterestBonusPercentPerPrestigeTier.get()));
        config.put("bankvault.bankVaultPlutocraticSkimRatePercent",
                String.valueOf(RexcruitsConfig.bankVaultPlutocraticSkimRatePercent.get()));
        // The bank vault has a single required-blocks string with no tier suffix, unlike the
        // per-tier required-block keys of the other structures.
        config.put("bankvault.bankVaultRequiredBlocks", RexcruitsConfig.bankVaultRequiredBlocks.get());
        // Warehouse upgrade costs start at T1, while required blocks start at T0, so neither
        // method has a T0 upgrade cost key.
        config.put("warehouse.warehouseSlotsPerTier", String.valueOf(RexcruitsConfig.warehouseSlotsPerTier.get()));
        config.put("warehouse.warehouseSlotStackLimit", String.valueOf(RexcruitsConfig.warehouseSlotStackLimit.get()));
        config.put("warehouse.warehouseNonStackablePerTier",
                String.valueOf(RexcruitsConfig.warehouseNonStackablePerTier.get()));
        config.put("warehouse.warehouseT0RequiredBlocks", RexcruitsConfig.warehouseT0RequiredBlocks.get());
        config.put("warehouse.warehouseT1RequiredBlocks", RexcruitsConfig.warehouseT1RequiredBlocks.get());
        config.put("warehouse.warehouseT2RequiredBlocks", RexcruitsConfig.warehouseT2RequiredBlocks.get());
        config.put("warehouse.warehouseT3RequiredBlocks", RexcruitsConfig.warehouseT3RequiredBlocks.get());
        config.put("warehouse.warehouseUpgradeCostT1", String.valueOf(RexcruitsConfig.warehouseUpgradeCostT1.get()));
        config.put("warehouse.warehouseUpgradeCostT2", String.valueOf(RexcruitsConfig.warehouseUpgradeCostT2.get()));
        config.put("warehouse.warehouseUpgradeCostT3", String.valueOf(RexcruitsConfig.warehouseUpgradeCostT3.get()));
        // The urban currency item is a plain string. Every other urban entry is a number, most of
        // them integers.
        config.put("urban.urbanCurrencyItem", RexcruitsConfig.urbanCurrencyItem.get());
        config.put("urban.urbanWeightEmployed", String.valueOf(RexcruitsConfig.urbanWeightEmployed.get()));
        config.put("urban.urbanWeightUnemployed", String.valueOf(RexcruitsConfig.urbanWeightUnemployed.get()));
        config.put("urban.urbanWeightHouse", String.valueOf(RexcruitsConfig.urbanWeightHouse.get()));
        config.put("urban.urbanWeightRecruit", String.valueOf(RexcruitsConfig.urbanWeightRecruit.get()));
        // Requirement thresholds come in four groups (Dev, Employed, Houses and Recruits), each
        // with Village, Town and City keys, giving twelve integer keys in total.
        config.put("urban.urbanReqDevVillage", String.valueOf(RexcruitsConfig.urbanReqDevVillage.get()));
        config.put("urban.urbanReqDevTown", String.valueOf(RexcruitsConfig.urbanReqDevTown.get()));
        config.put("urban.urbanReqDevCity", String.valueOf(RexcruitsConfig.urbanReqDevCity.get()));
        config.put("urban.urbanReqEmployedVillage", String.valueOf(RexcruitsConfig.urbanReqEmployedVillage.get()));
        config.put("urban.urbanReqEmployedTown", String.valueOf(RexcruitsConfig.urbanReqEmployedTown.get()));
        config.put("urban.urbanReqEmployedCity", String.valueOf(RexcruitsConfig.urbanReqEmployedCity.get()));
        config.put("urban.urbanReqHousesVillage", String.valueOf(RexcruitsConfig.urbanReqHousesVillage.get()));
        config.put("urban.urbanReqHousesTown", String.valueOf(RexcruitsConfig.urbanReqHousesTown.get()));
        config.put("urban.urbanReqHousesCity", String.valueOf(RexcruitsConfig.urbanReqHousesCity.get()));
        config.put("urban.urbanReqRecruitsVillage", String.valueOf(RexcruitsConfig.urbanReqRecruitsVillage.get()));
        config.put("urban.urbanReqRecruitsTown", String.valueOf(RexcruitsConfig.urbanReqRecruitsTown.get()));
        config.put("urban.urbanReqRecruitsCity", String.valueOf(RexcruitsConfig.urbanReqRecruitsCity.get()));
        config.put("urban.urbanUpgradeCostVillage", String.valueOf(RexcruitsConfig.urbanUpgradeCostVillage.get()));
        config.put("urban.urbanUpgradeCostTown", String.valueOf(RexcruitsConfig.urbanUpgradeCostTown.get()));
        config.put("urban.urbanUpgradeCostCity", String.valueOf(RexcruitsConfig.urbanUpgradeCostCity.get()));
        config.put("urban.urbanTaxBonusPercentVillage", String.valueOf(RexcruitsConfig.urbanTaxBonusPercentVillage.get()));
        config.put("urban.urbanTaxBonusPercentTown", String.valueOf(RexcruitsConfig.urbanTaxBonusPercentTown.get()));
        config.put("urban.urbanTaxBonusPercentCity", String.valueOf(RexcruitsConfig.urbanTaxBonusPercentCity.get()));
        config.put("urban.urbanRecruitCapBonusVillage",
                String.valueOf(RexcruitsConfig.urbanRecruitCapBonusVillage.get()));
        config.put("urban.urbanRecruitCapBonusTown", String.valueOf(RexcruitsConfig.urbanRecruitCapBonusTown.get()));
        config.put("urban.urbanRecruitCapBonusCity", String.valueOf(RexcruitsConfig.urbanRecruitCapBonusCity.get()));
        config.put("urban.urbanCrimeBasePerCycle", String.valueOf(RexcruitsConfig.urbanCrimeBasePerCycle.get()));
        config.put("urban.urbanCrimePerTier", String.valueOf(RexcruitsConfig.urbanCrimePerTier.get()));
        config.put("urban.urbanCrimePerPopulation", String.valueOf(RexcruitsConfig.urbanCrimePerPopulation.get()));
        config.put("urban.urbanCrimeReducePerRecruit", String.valueOf(RexcruitsConfig.urbanCrimeReducePerRecruit.get()));
        config.put("urban.urbanCrimeHighThreshold", String.valueOf(RexcruitsConfig.urbanCrimeHighThreshold.get()));
        config.put("urban.urbanLoyaltyEmployedShareThreshold",
                String.valueOf(RexcruitsConfig.urbanLoyaltyEmployedShareThreshold.get()));
        config.put("urban.urbanLoyaltyGainEmployed", String.valueOf(RexcruitsConfig.urbanLoyaltyGainEmployed.get()));
        config.put("urban.urbanLoyaltyLossFromCrime", String.valueOf(RexcruitsConfig.urbanLoyaltyLossFromCrime.get()));
        config.put("urban.urbanLoyaltyLossOnVillagerDeath",
                String.valueOf(RexcruitsConfig.urbanLoyaltyLossOnVillagerDeath.get()));
        config.put("urban.urbanBribeCost", String.valueOf(RexcruitsConfig.urbanBribeCost.get()));
        config.put("urban.urbanBribeCrimeReduce", String.valueOf(RexcruitsConfig.urbanBribeCrimeReduce.get()));
        config.put("urban.urbanBribeCooldownSeconds", String.valueOf(RexcruitsConfig.urbanBribeCooldownSeconds.get()));
        config.put("urban.urbanGoodsCost", String.valueOf(RexcruitsConfig.urbanGoodsCost.get()));
        config.put("urban.urbanGoodsLoyaltyGain", String.valueOf(RexcruitsConfig.urbanGoodsLoyaltyGain.get()));
        config.put("urban.urbanGoodsPauseSeconds", String.valueOf(RexcruitsConfig.urbanGoodsPauseSeconds.get()));
        config.put("urban.urbanGoodsCooldownSeconds", String.valueOf(RexcruitsConfig.urbanGoodsCooldownSeconds.get()));
        config.put("urban.urbanRebellionLoyaltyThreshold",
                String.valueOf(RexcruitsConfig.urbanRebellionLoyaltyThreshold.get()));
        config.put("urban.urbanRebellionTimerSeconds", String.valueOf(RexcruitsConfig.urbanRebellionTimerSeconds.get()));
        // The army ratio is the only double in the urban block, so apply parses it with
        // Double.parseDouble. Its min and max neighbours stay integers.
        config.put("urban.urbanRebellionArmyRatio", String.valueOf(RexcruitsConfig.urbanRebellionArmyRatio.get()));
        config.put("urban.urbanRebellionArmyMin", String.valueOf(RexcruitsConfig.urbanRebellionArmyMin.get()));
        config.put("urban.urbanRebellionArmyMax", String.valueOf(RexcruitsConfig.urbanRebellionArmyMax.get()));
        config.put("urban.urbanInstabilityPerBadClaim",
                String.valueOf(RexcruitsConfig.urbanInstabilityPerBadClaim.get()));
        config.put("urban.urbanUndershootWarnSeconds", String.valueOf(RexcruitsConfig.urbanUndershootWarnSeconds.get()));
        config.put("urban.urbanUndershootLoyaltyLoss", String.valueOf(RexcruitsConfig.urbanUndershootLoyaltyLoss.get()));
        config.put("urban.urbanGovChangeLoyaltyLoss", String.valueOf(RexcruitsConfig.urbanGovChangeLoyaltyLoss.get()));

        // The city effect entries are the last puts, so any key added after them appears last when
        // the map is iterated.
        config.put("urban.urbanCityEffectCost", String.valueOf(RexcruitsConfig.urbanCityEffectCost.get()));
        config.put("urban.urbanCityEffectCooldownSeconds",
                String.valueOf(RexcruitsConfig.urbanCityEffectCooldownSeconds.get()));

        // The map is neither kept nor cached by this class. The caller owns it and can change or
        // discard it without touching any config value.
        return config;
    }

    /**
     * Applies a batch of config edits from a client, skipping values that fail to parse for their
     * key's type and logging unknown keys, then persists the common config to disk.
     */
    public static void applyAll(Map<String, String> values) {
        // Entries are handled in the iteration order of the given map, each on its own. A bad
        // value for one key does not undo keys already applied and does not stop later ones. An
        // empty map applies nothing but still reaches the save below.
        for (Map.Entry<String, String> entry : values.entrySet()) {
            // Only NumberFormatException is caught. That covers Integer.parseInt and
            // Double.parseDouble failures such as "abc", "7.5" for an integer key, or
            // "3000000000", which is beyond int range. Any other exception leaves the loop, so the
            // remaining entries and the save do not run.
            try {
                // apply sets the matching RexcruitsConfig value before the next entry is
                // processed. Unknown keys are logged inside apply rather than thrown, so they
                // never reach this catch.
                apply(entry.getKey(), entry.getValue());
            } catch (NumberFormatException ignored) {
                // value isn't valid for its key's type -- skip rather than crash the whole batch
            }
        }
        // Saving happens once per batch, after every entry has been tried, rather than once per
        // key. It runs even when every value was skipped, and because its own failures are logged
        // inside it, applyAll returns normally.
        saveCommonConfigToDisk();
    }

    /**
     * Saves every {@link ModConfig.Type#COMMON} config of this mod whose data is a {@link FileConfig}.
     * The mod container's {@code configs} field is reached by reflection; any failure is logged, not thrown.
     */
    public static void saveCommonConfigToDisk() {
        // Everything, reflection included, sits inside one try, so a missing field, refused access
        // or failed write never escapes this method. The catch at the end turns any of them into a
        // warning.
        try {
            // The container is looked up by the literal mod id rexcruits. If nothing is registered
            // under that id, the Optional is empty and nothing is saved.
            Optional<? extends ModContainer> opt = ModList.get().getModContainerById("rexcruits");
            // An empty Optional is logged and returns before any reflection happens.
            if (opt.isEmpty()) {
                Rexcruits.LOGGER.warn("Could not save config: mod container missing");
                return;
            }
            // The container is used only to locate its configs field. Nothing else on it is
            // called.
            ModContainer container = opt.get();
            // This starts as null and is set only once a class in the chain declares a field named
            // configs. Still being null after the loop means no class did.
            Field configsField = null;
            // getDeclaredField sees only fields declared by that exact class, not inherited ones.
            // So the walk starts at the container's runtime class and climbs through superclasses
            // until the field is found or the chain ends past Object, when cls becomes null.
            for (Class<?> cls = container.getClass(); cls != null && configsField == null; cls = cls.getSuperclass()) {
                try {
                    // A class without the field throws NoSuchFieldException. It is swallowed so
                    // the loop can move on to the superclass.
                    configsField = cls.getDeclaredField("configs");
                } catch (NoSuchFieldException ignored) {
                    // keep walking up the superclass chain
                }
            }
            // Reaching here with null means no class in the chain declares configs. Each early
            // exit logs a different message, so the log shows which step stopped the save.
            if (configsField == null) {
                Rexcruits.LOGGER.warn("Could not save config: configs field not found");
                return;
            }
            // The field is not assumed to be public, so access checks are turned off before
            // reading. If the runtime refuses this, the exception goes to the outer catch.
            configsField.setAccessible(true);
            // The field is read from this particular container instance, so the result is the set
            // of configs registered for this mod.
            Object mapObj = configsField.get(container);
            // The pattern both checks the type and binds the variable. Anything that is not a Map,
            // including null, returns here silently, without a log line, unlike the two earlier
            // exits.
            if (!(mapObj instanceof Map<?, ?> map)) {
                return;
            }
            // Only the map values are examined. The keys are not needed, because each ModConfig
            // reports its own type.
            for (Object value : map.values()) {
                // Configs of any type other than COMMON are passed over, so only common configs
                // are written by this method. Values that are not ModConfig at all are skipped
                // too.
                if (value instanceof ModConfig modConfig && modConfig.getType() == ModConfig.Type.COMMON) {
                    // If the data is null or is not a FileConfig, the instanceof test below fails
                    // and that config is left alone.
                    Object data = modConfig.getConfigData();
                    if (data instanceof FileConfig fileConfig) {
                        // save writes the FileConfig's contents to its file. Any exception it
                        // throws is handled by the outer catch, which logs a warning.
                        fileConfig.save();
                        // One info line is logged per config actually saved, with the file name
                        // taken from ModConfig.getFileName.
                        Rexcruits.LOGGER.info("Saved Rexcruits common config to disk ({})", modConfig.getFileName());
                    }
                }
            }
        } catch (Throwable t) {
            // Catching Throwable rather than Exception also covers Error subclasses. Logging
            // toString includes the exception class as well as its message, so the cause can be
            // identified from the log.
            Rexcruits.LOGGER.warn("Failed to persist Rexcruits config to disk: {}", t.toString());
        }
    }

    /**
     * Dispatches one edit by exact key to the matching RexcruitsConfig value, first parsing the
     * text to that value's type. The parser is Integer.parseInt, Double.parseDouble or
     * Boolean.parseBoolean, or a comma split for lists, and plain strings are not parsed at all.
     * Parse failures reach applyAll as NumberFormatException, while an unrecognised key is only
     * logged.
     */
    private static void apply(String key, String value) {
        // A switch on String compares whole keys with equals, so keys are case-sensitive:
        // upkeep.UpkeepItem would fall through to default. Every case must use the same literal as
        // the corresponding put in snapshotAll.
        switch (key) {
            // String keys are set with the text unchanged, so branches like this one can never
            // throw NumberFormatException.
            case "upkeep.upkeepItem" -> RexcruitsConfig.upkeepItem.set(value);
            // Parsing happens before set, so invalid text throws before anything is stored and the
            // old value remains. For example, "-3" parses and is passed to set, while "3k" throws
            // and leaves the value as it was.
            case "upkeep.upkeepAmountPerInterval" -> RexcruitsConfig.upkeepAmountPerInterval.set(Integer.parseInt(value));
            case "upkeep.upkeepIntervalSeconds" -> RexcruitsConfig.upkeepIntervalSeconds.set(Integer.parseInt(value));
            case "upkeep.upkeepScalePercentPerChunk" -> RexcruitsConfig.upkeepScalePercentPerChunk.set(Integer.parseInt(value));
            case "bankruptcy.bankruptcyTimerSeconds" -> RexcruitsConfig.bankruptcyTimerSeconds.set(Integer.parseInt(value));
            // parseBoolean yields true only for true in any letter case. For example, "True" gives
            // true and "on" gives false, so a typo turns the flag off instead of being skipped.
            case "bankruptcy.announceBankruptcy" -> RexcruitsConfig.announceBankruptcy.set(Boolean.parseBoolean(value));
            case "bankruptcy.announceAnarchy" -> RexcruitsConfig.announceAnarchy.set(Boolean.parseBoolean(value));
            // This is the only case with a block body, because the one parsed number is written to
            // two places.
            case "claims.territoryChunkCap" -> {
                // The value is parsed once up front, so both stores get the same number and
                // invalid text throws before either store changes.
                int chunks = Integer.parseInt(value);
                // This mod's value is set first, so if the mirror below fails, this value still
                // holds the new number.
                RexcruitsConfig.territoryChunkCap.set(chunks);
                // mirror the value into Recruits' own MaxClaimChunks config too
                try {
                    // RecruitsServerConfig.MaxClaimChunks receives the same chunk count, so
                    // sending 64 sets 64 in both places. Any Throwable from this call is caught
                    // right below, so the rest of the batch carries on.
                    RecruitsServerConfig.MaxClaimChunks.set(chunks);
                } catch (Throwable t) {
                    // a failure here must not abort the rest of the batch
                    Rexcruits.LOGGER.warn("Could not sync territoryChunkCap to Recruits' own MaxClaimChunks config: {}",
                            t.getMessage());
                }
            }
            // factionTotalChunkCap is not mirrored anywhere. Only territoryChunkCap is copied into
            // RecruitsServerConfig.
            case "claims.factionTotalChunkCap" -> RexcruitsConfig.factionTotalChunkCap.set(Integer.parseInt(value));
            case "claims.claimCurrencyItem" -> RexcruitsConfig.claimCurrencyItem.set(value);
            case "claims.claimCostPerChunk" -> RexcruitsConfig.claimCostPerChunk.set(Integer.parseInt(value));
            case "claims.claimManagerCurrencyItem" -> RexcruitsConfig.claimManagerCurrencyItem.set(value);
            case "claims.claimManagerCurrencyCost" -> RexcruitsConfig.claimManagerCurrencyCost.set(Integer.parseInt(value));
            case "government.governmentChangeCurrencyItem" -> RexcruitsConfig.governmentChangeCurrencyItem.set(value);
            case "government.governmentChangeCurrencyCost" -> RexcruitsConfig.governmentChangeCurrencyCost.set(Integer.parseInt(value));
            // The list is rebuilt by splitting on commas, trimming each piece and dropping empty
            // ones, so " a, ,b " becomes a list of a and b. Stream.toList returns an unmodifiable
            // list, and this branch never throws NumberFormatException.
            case "government.governmentAllowedCurrencyItems" -> RexcruitsConfig.governmentAllowedCurrencyItems.set(
                    Arrays.stream(value.split(",")).map(String::trim).filter(s -> !s.isEmpty()).toList());
            case "government.belligerentCombatBonusPercent" -> RexcruitsConfig.belligerentCombatBonusPercent.set(Integer.parseInt(value));
            case "government.belligerentEnemyKillBounty" -> RexcruitsConfig.belligerentEnemyKillBounty.set(Integer.parseInt(value));
            case "government.belligerentPeaceUpkeepPenaltyPercent" -> RexcruitsConfig.belligerentPeaceUpkeepPenaltyPercent.set(Integer.parseInt(value));
            case "government.commandEconomyChanceReductionPercent" -> RexcruitsConfig.commandEconomyChanceReductionPercent.set(Integer.parseInt(value));
            case "government.plutocraticQuarryBonusPercent" -> RexcruitsConfig.plutocraticQuarryBonusPercent.set(Integer.parseInt(value));
            case "government.feudalFieldBonusPercent" -> RexcruitsConfig.feudalFieldBonusPercent.set(Integer.parseInt(value));
            case "government.feudalSkimPercent" -> RexcruitsConfig.feudalSkimPercent.set(Integer.parseInt(value));
            case "government.mercenaryXpBoostPercent" -> RexcruitsConfig.mercenaryXpBoostPercent.set(Integer.parseInt(value));
            case "government.mercenaryRecruitCapReductionPercent" -> RexcruitsConfig.mercenaryRecruitCapReductionPercent.set(Integer.parseInt(value));
            case "government.meritocracyBoostPercent" -> RexcruitsConfig.meritocracyBoostPercent.set(Integer.parseInt(value));
            case "government.meritocracyClaimCostIncreasePercent" -> RexcruitsConfig.meritocracyClaimCostIncreasePercent.set(Integer.parseInt(value));
            case "government.monarchyBoostPercent" -> RexcruitsConfig.monarchyBoostPercent.set(Integer.parseInt(value));
            case "government.monarchyGiftChancePercentPerTier" -> RexcruitsConfig.monarchyGiftChancePercentPerTier.set(Integer.parseInt(value));
            case "government.monarchyGiftItem" -> RexcruitsConfig.monarchyGiftItem.set(value);
            case "government.monarchyGiftAmount" -> RexcruitsConfig.monarchyGiftAmount.set(Integer.parseInt(value));
            case "government.democracyMaxHeadcount" -> RexcruitsConfig.democracyMaxHeadcount.set(Integer.parseInt(value));
            case "government.socialistRedistributionAmount" -> RexcruitsConfig.socialistRedistributionAmount.set(Integer.parseInt(value));
            case "government.electionIntervalSeconds" -> RexcruitsConfig.electionIntervalSeconds.set(Integer.parseInt(value));
            case "prestige.prestigeCurrencyItem" -> RexcruitsConfig.prestigeCurrencyItem.set(value);
            case "prestige.prestigeTier2Cost" -> RexcruitsConfig.prestigeTier2Cost.set(Integer.parseInt(value));
            case "prestige.prestigeTier3Cost" -> RexcruitsConfig.prestigeTier3Cost.set(Integer.parseInt(value));
            case "prestige.prestigeTier2RequiredChunks" -> RexcruitsConfig.prestigeTier2RequiredChunks.set(Integer.parseInt(value));
            case "prestige.prestigeTier2RequiredRecruits" -> RexcruitsConfig.prestigeTier2RequiredRecruits.set(Integer.parseInt(value));
            case "prestige.prestigeTier2RequiredUpkeepStreak" -> RexcruitsConfig.prestigeTier2RequiredUpkeepStreak.set(Integer.parseInt(value));
            case "prestige.prestigeTier3RequiredChunks" -> RexcruitsConfig.prestigeTier3RequiredChunks.set(Integer.parseInt(value));
            case "prestige.prestigeTier3RequiredRecruits" -> RexcruitsConfig.prestigeTier3RequiredRecruits.set(Integer.parseInt(value));
            case "prestige.prestigeTier3RequiredUpkeepStreak" -> RexcruitsConfig.prestigeTier3RequiredUpkeepStreak.set(Integer.parseInt(value));
            case "prestige.prestigeBonusPercentPerTier" -> RexcruitsConfig.prestigeBonusPercentPerTier.set(Integer.parseInt(value));
            case "prestige.prestigeDowngradeInstabilityCycles" -> RexcruitsConfig.prestigeDowngradeInstabilityCycles.set(Integer.parseInt(value));
            // The case order here follows snapshotAll only loosely, and it has no effect, since
            // each case is matched by equality. What matters is that every snapshot key has a case
            // somewhere in the switch.
            case "government.tribalNearRangeBlocks" -> RexcruitsConfig.tribalNearRangeBlocks.set(Integer.parseInt(value));
            case "government.plutocraticTradeDiscountPercent" -> RexcruitsConfig.plutocraticTradeDiscountPercent.set(Integer.parseInt(value));
            case "government.socialistUpkeepIncreasePercent" -> RexcruitsConfig.socialistUpkeepIncreasePercent.set(Integer.parseInt(value));
            case "government.socialistBonusYieldChancePercent" -> RexcruitsConfig.socialistBonusYieldChancePercent.set(Integer.parseInt(value));
            case "government.socialistBonusYieldMultiplier" -> RexcruitsConfig.socialistBonusYieldMultiplier.set(Integer.parseInt(value));
            case "government.republicSpecializationCostDiscountPercent" -> RexcruitsConfig.republicSpecializationCostDiscountPercent.set(Integer.parseInt(value));
            case "government.republicMaxTotalSpecializations" -> RexcruitsConfig.republicMaxTotalSpecializations.set(Integer.parseInt(value));
            case "government.republicClaimDiscountPercentPerOwner" -> RexcruitsConfig.republicClaimDiscountPercentPerOwner.set(Integer.parseInt(value));
            case "government.feudalNonFieldPenaltyPercent" -> RexcruitsConfig.feudalNonFieldPenaltyPercent.set(Integer.parseInt(value));
            case "government.feudalTaxEfficiencyPercent" -> RexcruitsConfig.feudalTaxEfficiencyPercent.set(Integer.parseInt(value));
            case "government.mercantileTravelFee" -> RexcruitsConfig.mercantileTravelFee.set(Integer.parseInt(value));
            case "government.mercantileRunDurationSeconds" -> RexcruitsConfig.mercantileRunDurationSeconds.set(Integer.parseInt(value));
            case "government.mercantileCooldownSeconds" -> RexcruitsConfig.mercantileCooldownSeconds.set(Integer.parseInt(value));
            case "government.mercantileSuccessWeight" -> RexcruitsConfig.mercantileSuccessWeight.set(Integer.parseInt(value));
            case "government.mercantileBreakEvenWeight" -> RexcruitsConfig.mercantileBreakEvenWeight.set(Integer.parseInt(value));
            case "government.mercantileFailWeight" -> RexcruitsConfig.mercantileFailWeight.set(Integer.parseInt(value));
            case "government.mercantileCooldownReductionSecondsPerTier" -> RexcruitsConfig.mercantileCooldownReductionSecondsPerTier.set(Integer.parseInt(value));
            case "government.mercantileSuccessWeightBonusPerTier" -> RexcruitsConfig.mercantileSuccessWeightBonusPerTier.set(Integer.parseInt(value));
            // Same comma split as the allowed currency items. An empty string becomes an empty
            // list, because the single blank piece left by split is filtered out.
            case "government.mercantilePremiumItemTags" -> RexcruitsConfig.mercantilePremiumItemTags.set(
                    Arrays.stream(value.split(",")).map(String::trim).filter(s -> !s.isEmpty()).toList());
            case "government.mercantilePremiumPriceMultiplier" -> RexcruitsConfig.mercantilePremiumPriceMultiplier.set(Integer.parseInt(value));
            case "government.diplomaticBonusTributeChancePercentPerTier" -> RexcruitsConfig.diplomaticBonusTributeChancePercentPerTier.set(Integer.parseInt(value));
            case "government.diplomaticBonusTributeItem" -> RexcruitsConfig.diplomaticBonusTributeItem.set(value);
            case "government.diplomaticBonusTributeAmount" -> RexcruitsConfig.diplomaticBonusTributeAmount.set(Integer.parseInt(value));
            case "government.expansionistExtraChunksPerTier" -> RexcruitsConfig.expansionistExtraChunksPerTier.set(Integer.parseInt(value));
            case "structures.structureCurrencyItem" -> RexcruitsConfig.structureCurrencyItem.set(value);
            case "structures.structureTier0Cost" -> RexcruitsConfig.structureTier0Cost.set(Integer.parseInt(value));
            case "structures.structureTier1Cost" -> RexcruitsConfig.structureTier1Cost.set(Integer.parseInt(value));
            case "structures.structureTier2Cost" -> RexcruitsConfig.structureTier2Cost.set(Integer.parseInt(value));
            case "structures.structureTier3Cost" -> RexcruitsConfig.structureTier3Cost.set(Integer.parseInt(value));
            case "structures.structureTier0DurationSeconds" -> RexcruitsConfig.structureTier0DurationSeconds.set(Integer.parseInt(value));
            case "structures.structureTier1DurationSeconds" -> RexcruitsConfig.structureTier1DurationSeconds.set(Integer.parseInt(value));
            case "structures.structureTier2DurationSeconds" -> RexcruitsConfig.structureTier2DurationSeconds.set(Integer.parseInt(value));
            case "structures.structureTier3DurationSeconds" -> RexcruitsConfig.structureTier3DurationSeconds.set(Integer.parseInt(value));
            case "structures.structureRevalidationIntervalSeconds" -> RexcruitsConfig.structureRevalidationIntervalSeconds.set(Integer.parseInt(value));
            case "structures.structureOutputReselectionBufferSeconds" -> RexcruitsConfig.structureOutputReselectionBufferSeconds.set(Integer.parseInt(value));
            case "structures.structureDefaultScanRadius" -> RexcruitsConfig.structureDefaultScanRadius.set(Integer.parseInt(value));
            case "structures.armoryToolCostPerItem" -> RexcruitsConfig.armoryToolCostPerItem.set(Integer.parseInt(value));
            case "structures.armoryDiscountPercent" -> RexcruitsConfig.armoryDiscountPercent.set(Integer.parseInt(value));
            case "structures.armoryProductionIntervalSeconds" -> RexcruitsConfig.armoryProductionIntervalSeconds.set(Integer.parseInt(value));
            case "structures.barracksToolCostPerItem" -> RexcruitsConfig.barracksToolCostPerItem.set(Integer.parseInt(value));
            case "structures.barracksDiscountPercent" -> RexcruitsConfig.barracksDiscountPercent.set(Integer.parseInt(value));
            case "structures.barracksProductionIntervalSeconds" -> RexcruitsConfig.barracksProductionIntervalSeconds.set(Integer.parseInt(value));
            // Requires and Produces strings are stored verbatim. Their inner format is not checked
            // anywhere in this class.
            case "structures.armoryT0Requires" -> RexcruitsConfig.armoryT0Requires.set(value);
            case "structures.armoryT0Produces" -> RexcruitsConfig.armoryT0Produces.set(value);
            case "structures.armoryT1Requires" -> RexcruitsConfig.armoryT1Requires.set(value);
            case "structures.armoryT1Produces" -> RexcruitsConfig.armoryT1Produces.set(value);
            case "structures.armoryT2Requires" -> RexcruitsConfig.armoryT2Requires.set(value);
            case "structures.armoryT2Produces" -> RexcruitsConfig.armoryT2Produces.set(value);
            case "structures.armoryT3Requires" -> RexcruitsConfig.armoryT3Requires.set(value);
            case "structures.armoryT3Produces" -> RexcruitsConfig.armoryT3Produces.set(value);
            case "structures.barracksT0Requires" -> RexcruitsConfig.barracksT0Requires.set(value);
            case "structures.barracksT0Produces" -> RexcruitsConfig.barracksT0Produces.set(value);
            case "structures.barracksT1Requires" -> RexcruitsConfig.barracksT1Requires.set(value);
            case "structures.barracksT1Produces" -> RexcruitsConfig.barracksT1Produces.set(value);
            case "structures.barracksT2Requires" -> RexcruitsConfig.barracksT2Requires.set(value);
            case "structures.barracksT2Produces" -> RexcruitsConfig.barracksT2Produces.set(value);
            case "structures.barracksT3Requires" -> RexcruitsConfig.barracksT3Requires.set(value);
            case "structures.barracksT3Produces" -> RexcruitsConfig.barracksT3Produces.set(value);
            case "structures.millProductionIntervalSeconds" -> RexcruitsConfig.millProductionIntervalSeconds.set(Integer.parseInt(value));
            case "structures.millBaseOutputCount" -> RexcruitsConfig.millBaseOutputCount.set(Integer.parseInt(value));
            case "structures.millTier1SpeedBonusPercent" -> RexcruitsConfig.millTier1SpeedBonusPercent.set(Integer.parseInt(value));
            case "structures.millTier2OutputBonusPercent" -> RexcruitsConfig.millTier2OutputBonusPercent.set(Integer.parseInt(value));
            case "structures.millHoeDamagePerCycle" -> RexcruitsConfig.millHoeDamagePerCycle.set(Integer.parseInt(value));
            case "structures.millDiscountPercent" -> RexcruitsConfig.millDiscountPercent.set(Integer.parseInt(value));
            // The mill's allowed crops, like the processor and sawmill allowed values below, are
            // set as one string. They do not use the comma split applied to list-typed values.
            case "structures.millAllowedCrops" -> RexcruitsConfig.millAllowedCrops.set(value);
            case "structures.processorProductionIntervalSeconds" -> RexcruitsConfig.processorProductionIntervalSeconds.set(Integer.parseInt(value));
            case "structures.processorBaseOutputCount" -> RexcruitsConfig.processorBaseOutputCount.set(Integer.parseInt(value));
            case "structures.processorTier1SpeedBonusPercent" -> RexcruitsConfig.processorTier1SpeedBonusPercent.set(Integer.parseInt(value));
            case "structures.processorTier2OutputBonusPercent" -> RexcruitsConfig.processorTier2OutputBonusPercent.set(Integer.parseInt(value));
            case "structures.processorTier3GemChancePercent" -> RexcruitsConfig.processorTier3GemChancePercent.set(Integer.parseInt(value));
            case "structures.processorPickaxeDamagePerCycle" -> RexcruitsConfig.processorPickaxeDamagePerCycle.set(Integer.parseInt(value));
            case "structures.processorDiscountPercent" -> RexcruitsConfig.processorDiscountPercent.set(Integer.parseInt(value));
            case "structures.processorAllowedStones" -> RexcruitsConfig.processorAllowedStones.set(value);
            case "structures.sawmillProductionIntervalSeconds" -> RexcruitsConfig.sawmillProductionIntervalSeconds.set(Integer.parseInt(value));
            case "structures.sawmillBaseOutputCount" -> RexcruitsConfig.sawmillBaseOutputCount.set(Integer.parseInt(value));
            case "structures.sawmillTier1SpeedBonusPercent" -> RexcruitsConfig.sawmillTier1SpeedBonusPercent.set(Integer.parseInt(value));
            case "structures.sawmillTier2OutputBonusPercent" -> RexcruitsConfig.sawmillTier2OutputBonusPercent.set(Integer.parseInt(value));
            case "structures.sawmillT3MaterialCost" -> RexcruitsConfig.sawmillT3MaterialCost.set(Integer.parseInt(value));
            case "structures.sawmillDiscountPercent" -> RexcruitsConfig.sawmillDiscountPercent.set(Integer.parseInt(value));
            case "structures.sawmillAxeDamagePerCycle" -> RexcruitsConfig.sawmillAxeDamagePerCycle.set(Integer.parseInt(value));
            case "structures.sawmillAllowedWood" -> RexcruitsConfig.sawmillAllowedWood.set(value);
            case "structures.townHallProductionIntervalSeconds" -> RexcruitsConfig.townHallProductionIntervalSeconds.set(Integer.parseInt(value));
            case "structures.townHallBaseOutputCount" -> RexcruitsConfig.townHallBaseOutputCount.set(Integer.parseInt(value));
            case "structures.townHallTier1SpeedBonusPercent" -> RexcruitsConfig.townHallTier1SpeedBonusPercent.set(Integer.parseInt(value));
            case "structures.townHallTier2OutputBonusPercent" -> RexcruitsConfig.townHallTier2OutputBonusPercent.set(Integer.parseInt(value));
            case "structures.townHallDiscountPercent" -> RexcruitsConfig.townHallDiscountPercent.set(Integer.parseInt(value));
            // Each structure kind has four RequiredBlocks cases, for tiers 0 to 3, and all of them
            // are plain string sets.
            case "structures.armoryT0RequiredBlocks" -> RexcruitsConfig.armoryT0RequiredBlocks.set(value);
            case "structures.armoryT1RequiredBlocks" -> RexcruitsConfig.armoryT1RequiredBlocks.set(value);
            case "structures.armoryT2RequiredBlocks" -> RexcruitsConfig.armoryT2RequiredBlocks.set(value);
            case "structures.armoryT3RequiredBlocks" -> RexcruitsConfig.armoryT3RequiredBlocks.set(value);
            case "structures.barracksT0RequiredBlocks" -> RexcruitsConfig.barracksT0RequiredBlocks.set(value);
            case "structures.barracksT1RequiredBlocks" -> RexcruitsConfig.barracksT1RequiredBlocks.set(value);
            case "structures.barracksT2RequiredBlocks" -> RexcruitsConfig.barracksT2RequiredBlocks.set(value);
            case "structures.barracksT3RequiredBlocks" -> RexcruitsConfig.barracksT3RequiredBlocks.set(value);
            case "structures.millT0RequiredBlocks" -> RexcruitsConfig.millT0RequiredBlocks.set(value);
            case "structures.millT1RequiredBlocks" -> RexcruitsConfig.millT1RequiredBlocks.set(value);
            case "structures.millT2RequiredBlocks" -> RexcruitsConfig.millT2RequiredBlocks.set(value);
            case "structures.millT3RequiredBlocks" -> RexcruitsConfig.millT3RequiredBlocks.set(value);
            case "structures.processorT0RequiredBlocks" -> RexcruitsConfig.processorT0RequiredBlocks.set(value);
            case "structures.processorT1RequiredBlocks" -> RexcruitsConfig.processorT1RequiredBlocks.set(value);
            case "structures.processorT2RequiredBlocks" -> RexcruitsConfig.processorT2RequiredBlocks.set(value);
            case "structures.processorT3RequiredBlocks" -> RexcruitsConfig.processorT3RequiredBlocks.set(value);
            case "structures.sawmillT0RequiredBlocks" -> RexcruitsConfig.sawmillT0RequiredBlocks.set(value);
            case "structures.sawmillT1RequiredBlocks" -> RexcruitsConfig.sawmillT1RequiredBlocks.set(value);
            case "structures.sawmillT2RequiredBlocks" -> RexcruitsConfig.sawmillT2RequiredBlocks.set(value);
            case "structures.sawmillT3RequiredBlocks" -> RexcruitsConfig.sawmillT3RequiredBlocks.set(value);
            case "structures.townHallT0RequiredBlocks" -> RexcruitsConfig.townHallT0RequiredBlocks.set(value);
            case "structures.townHallT1RequiredBlocks" -> RexcruitsConfig.townHallT1RequiredBlocks.set(value);
            case "structures.townHallT2RequiredBlocks" -> RexcruitsConfig.townHallT2RequiredBlocks.set(value);
            case "structures.townHallT3RequiredBlocks" -> RexcruitsConfig.townHallT3RequiredBlocks.set(value);
            case "government.mercantileProfitMinPercent" -> RexcruitsConfig.mercantileProfitMinPercent.set(Integer.parseInt(value));
            case "government.mercantileProfitMaxPercent" -> RexcruitsConfig.mercantileProfitMaxPercent.set(Integer.parseInt(value));
            case "government.mercantileLossMinPercent" -> RexcruitsConfig.mercantileLossMinPercent.set(Integer.parseInt(value));
            case "government.mercantileLossMaxPercent" -> RexcruitsConfig.mercantileLossMaxPercent.set(Integer.parseInt(value));
            // Double.parseDouble accepts forms that Integer.parseInt rejects, such as "1.5", "2",
            // "1e1" and text with surrounding spaces, as well as NaN and Infinity. It still throws
            // NumberFormatException on text like "fast", which is then skipped.
            case "heartResilience.breakTimeMultiplier" -> RexcruitsConfig.breakTimeMultiplier.set(Double.parseDouble(value));
            case "taxation.taxCycleIntervalSeconds" -> RexcruitsConfig.taxCycleIntervalSeconds.set(Integer.parseInt(value));

            // Every district case parses an integer, matching the district block of snapshotAll,
            // where each of these values was exported through String.valueOf.
            case "districts.specializedClaimChunkCap" -> RexcruitsConfig.specializedClaimChunkCap.set(Integer.parseInt(value));
            case "districts.maxFieldTerritories" -> RexcruitsConfig.maxFieldTerritories.set(Integer.parseInt(value));
            case "districts.maxFortTerritories" -> RexcruitsConfig.maxFortTerritories.set(Integer.parseInt(value));
            case "districts.maxLumberTerritories" -> RexcruitsConfig.maxLumberTerritories.set(Integer.parseInt(value));
            case "districts.maxQuarryTerritories" -> RexcruitsConfig.maxQuarryTerritories.set(Integer.parseInt(value));
            case "districts.maxTrainingFieldTerritories" -> RexcruitsConfig.maxTrainingFieldTerritories.set(Integer.parseInt(value));
            case "districts.maxUrbanTerritories" -> RexcruitsConfig.maxUrbanTerritories.set(Integer.parseInt(value));
            case "districts.fieldBoostPercent" -> RexcruitsConfig.fieldBoostPercent.set(Integer.parseInt(value));
            case "districts.lumberBoostPercent" -> RexcruitsConfig.lumberBoostPercent.set(Integer.parseInt(value));
            case "districts.quarryBoostPercent" -> RexcruitsConfig.quarryBoostPercent.set(Integer.parseInt(value));
            case "districts.fortFatigueLevel" -> RexcruitsConfig.fortFatigueLevel.set(Integer.parseInt(value));
            case "districts.fortSiegeSlowdownPercent" -> RexcruitsConfig.fortSiegeSlowdownPercent.set(Integer.parseInt(value));
            case "districts.trainingFieldXpBoostPercent" -> RexcruitsConfig.trainingFieldXpBoostPercent.set(Integer.parseInt(value));
            case "districts.urbanTaxPerVanillaVillager" -> RexcruitsConfig.urbanTaxPerVanillaVillager.set(Integer.parseInt(value));
            case "districts.urbanTaxPerWorkersVillager" -> RexcruitsConfig.urbanTaxPerWorkersVillager.set(Integer.parseInt(value));

            // The case string uses the shortened instability key, while the field keeps its
            // instability prefix. This pairing must match the put in snapshotAll exactly.
            case "instability.eventChancePerScorePoint" -> RexcruitsConfig.instabilityEventChancePerScorePoint.set(Integer.parseInt(value));
            case "instability.inflationStepPercent" -> RexcruitsConfig.instabilityInflationStepPercent.set(Integer.parseInt(value));
            case "instability.productivityPenaltyStepPercent" -> RexcruitsConfig.instabilityProductivityPenaltyStepPercent.set(Integer.parseInt(value));
            case "instability.crackdownCurrencyCost" -> RexcruitsConfig.instabilityCrackdownCurrencyCost.set(Integer.parseInt(value));
            case "instability.suppressSeconds" -> RexcruitsConfig.instabilitySuppressSeconds.set(Integer.parseInt(value));
            case "instability.weightPillagerRaid" -> RexcruitsConfig.instabilityWeightPillagerRaid.set(Integer.parseInt(value));
            case "instability.weightInflation" -> RexcruitsConfig.instabilityWeightInflation.set(Integer.parseInt(value));
            case "instability.weightZombieHorde" -> RexcruitsConfig.instabilityWeightZombieHorde.set(Integer.parseInt(value));
            case "instability.weightTheft" -> RexcruitsConfig.instabilityWeightTheft.set(Integer.parseInt(value));
            case "instability.weightProductivityDecline" -> RexcruitsConfig.instabilityWeightProductivityDecline.set(Integer.parseInt(value));
            case "instability.weightCropFailure" -> RexcruitsConfig.instabilityWeightCropFailure.set(Integer.parseInt(value));
            case "instability.assassinationInstabilityIncrease" -> RexcruitsConfig.assassinationInstabilityIncrease.set(Integer.parseInt(value));
            // Module flags follow the boolean rule: they are never skipped for bad text, and any
            // value other than true, ignoring case, sets the flag to false.
            case "modules.moduleGovernmentEnabled" -> RexcruitsConfig.moduleGovernmentEnabled.set(Boolean.parseBoolean(value));
            case "modules.modulePrestigeEnabled" -> RexcruitsConfig.modulePrestigeEnabled.set(Boolean.parseBoolean(value));
            case "modules.moduleDistrictsEnabled" -> RexcruitsConfig.moduleDistrictsEnabled.set(Boolean.parseBoolean(value));
            case "modules.moduleStructuresEnabled" -> RexcruitsConfig.moduleStructuresEnabled.set(Boolean.parseBoolean(value));
            case "modules.moduleTaxationEnabled" -> RexcruitsConfig.moduleTaxationEnabled.set(Boolean.parseBoolean(value));
            case "modules.moduleUpkeepEnabled" -> RexcruitsConfig.moduleUpkeepEnabled.set(Boolean.parseBoolean(value));
            case "modules.moduleUrbanSettlementsEnabled" -> RexcruitsConfig.moduleUrbanSettlementsEnabled.set(Boolean.parseBoolean(value));
            case "modules.moduleGuardUnitsEnabled" -> RexcruitsConfig.moduleGuardUnitsEnabled.set(Boolean.parseBoolean(value));
            case "modules.moduleFortificationsEnabled" -> RexcruitsConfig.moduleFortificationsEnabled.set(Boolean.parseBoolean(value));
            case "modules.moduleEnhancedDiplomacyEnabled" -> RexcruitsConfig.moduleEnhancedDiplomacyEnabled.set(Boolean.parseBoolean(value));
            case "modules.moduleMercenaryCompaniesEnabled" -> RexcruitsConfig.moduleMercenaryCompaniesEnabled.set(Boolean.parseBoolean(value));
            case "mercenary.mercenaryDefaultTermSeconds" -> RexcruitsConfig.mercenaryDefaultTermSeconds.set(Integer.parseInt(value));
            case "mercenary.mercenaryTransitSeconds" -> RexcruitsConfig.mercenaryTransitSeconds.set(Integer.parseInt(value));
            case "mercenary.mercenaryCostPercent" -> RexcruitsConfig.mercenaryCostPercent.set(Integer.parseInt(value));
            case "mercenary.mercenaryMaxHiredCompanies" -> RexcruitsConfig.mercenaryMaxHiredCompanies.set(Integer.parseInt(value));
            case "mercenary.mercenaryHireSlotsPerPrestigeTier" -> RexcruitsConfig.mercenaryHireSlotsPerPrestigeTier.set(Integer.parseInt(value));
            case "mercenary.mercenaryRaidWaves" -> RexcruitsConfig.mercenaryRaidWaves.set(Integer.parseInt(value));
            case "mercenary.mercenaryRaidAnnounceSeconds" -> RexcruitsConfig.mercenaryRaidAnnounceSeconds.set(Integer.parseInt(value));
            case "mercenary.mercenaryRaidWaveIntervalSeconds" -> RexcruitsConfig.mercenaryRaidWaveIntervalSeconds.set(Integer.parseInt(value));
            case "mercenary.mercenaryDesertionLossPercent" -> RexcruitsConfig.mercenaryDesertionLossPercent.set(Integer.parseInt(value));
            case "mercenary.mercenaryWinAlivePercent" -> RexcruitsConfig.mercenaryWinAlivePercent.set(Integer.parseInt(value));
            case "mercenary.mercenaryExtendInterestPercent" -> RexcruitsConfig.mercenaryExtendInterestPercent.set(Integer.parseInt(value));
            case "mercenary.mercenaryTroopLeather" -> RexcruitsConfig.mercenaryTroopLeather.set(Integer.parseInt(value));
            case "mercenary.mercenaryTroopGold" -> RexcruitsConfig.mercenaryTroopGold.set(Integer.parseInt(value));
            case "mercenary.mercenaryTroopIron" -> RexcruitsConfig.mercenaryTroopIron.set(Integer.parseInt(value));
            case "mercenary.mercenaryTroopDiamond" -> RexcruitsConfig.mercenaryTroopDiamond.set(Integer.parseInt(value));
            case "mercenary.mercenaryTroopCrossbow" -> RexcruitsConfig.mercenaryTroopCrossbow.set(Integer.parseInt(value));
            case "mercenary.mercenaryPlayerCompanyMaxTroops" -> RexcruitsConfig.mercenaryPlayerCompanyMaxTroops.set(Integer.parseInt(value));

            case "mercenary.mercenaryCostLeather" -> RexcruitsConfig.mercenaryCostLeather.set(Integer.parseInt(value));
            case "mercenary.mercenaryCostGold" -> RexcruitsConfig.mercenaryCostGold.set(Integer.parseInt(value));
            case "mercenary.mercenaryCostIron" -> RexcruitsConfig.mercenaryCostIron.set(Integer.parseInt(value));
            case "mercenary.mercenaryCostDiamond" -> RexcruitsConfig.mercenaryCostDiamond.set(Integer.parseInt(value));
            case "mercenary.mercenaryCostCrossbow" -> RexcruitsConfig.mercenaryCostCrossbow.set(Integer.parseInt(value));
            // The diplomacy currency item is a plain string, set exactly as received.
            case "diplomacy.currencyItem" -> RexcruitsConfig.diplomacyCurrencyItem.set(value);
            case "diplomacy.giftCost" -> RexcruitsConfig.diplomacyGiftCost.set(Integer.parseInt(value));
            case "diplomacy.giftOpinionBoost" -> RexcruitsConfig.diplomacyGiftOpinionBoost.set(Integer.parseInt(value));
            case "diplomacy.giftCooldownSeconds" -> RexcruitsConfig.diplomacyGiftCooldownSeconds.set(Integer.parseInt(value));
            case "diplomacy.insultCost" -> RexcruitsConfig.diplomacyInsultCost.set(Integer.parseInt(value));
            case "diplomacy.insultOpinionHit" -> RexcruitsConfig.diplomacyInsultOpinionHit.set(Integer.parseInt(value));
            case "diplomacy.denounceOpinionHit" -> RexcruitsConfig.diplomacyDenounceOpinionHit.set(Integer.parseInt(value));
            case "diplomacy.napMinOpinion" -> RexcruitsConfig.diplomacyNapMinOpinion.set(Integer.parseInt(value));
            case "diplomacy.allianceMinOpinion" -> RexcruitsConfig.diplomacyAllianceMinOpinion.set(Integer.parseInt(value));
            case "diplomacy.maxAlliances" -> RexcruitsConfig.diplomacyMaxAlliances.set(Integer.parseInt(value));
            case "diplomacy.pactCostNap" -> RexcruitsConfig.diplomacyPactCostNap.set(Integer.parseInt(value));
            case "diplomacy.pactCostAlliance" -> RexcruitsConfig.diplomacyPactCostAlliance.set(Integer.parseInt(value));
            case "diplomacy.defenseMinOpinion" -> RexcruitsConfig.diplomacyDefenseMinOpinion.set(Integer.parseInt(value));
            case "diplomacy.economicMinOpinion" -> RexcruitsConfig.diplomacyEconomicMinOpinion.set(Integer.parseInt(value));
            case "diplomacy.hegemonyMinOpinion" -> RexcruitsConfig.diplomacyHegemonyMinOpinion.set(Integer.parseInt(value));
            case "diplomacy.coalitionMaxOpinion" -> RexcruitsConfig.diplomacyCoalitionMaxOpinion.set(Integer.parseInt(value));
            case "diplomacy.coalitionDurationSeconds" -> RexcruitsConfig.diplomacyCoalitionDurationSeconds.set(Integer.parseInt(value));
            case "diplomacy.pactCostDefense" -> RexcruitsConfig.diplomacyPactCostDefense.set(Integer.parseInt(value));
            case "diplomacy.pactCostEconomic" -> RexcruitsConfig.diplomacyPactCostEconomic.set(Integer.parseInt(value));
            case "diplomacy.pactCostHegemony" -> RexcruitsConfig.diplomacyPactCostHegemony.set(Integer.parseInt(value));
            case "diplomacy.pactCostCoalition" -> RexcruitsConfig.diplomacyPactCostCoalition.set(Integer.parseInt(value));
            case "diplomacy.warScorePerKill" -> RexcruitsConfig.diplomacyWarScorePerKill.set(Integer.parseInt(value));
            case "diplomacy.warOpinionHit" -> RexcruitsConfig.diplomacyWarOpinionHit.set(Integer.parseInt(value));
            case "diplomacy.autoCallDefense" -> RexcruitsConfig.diplomacyAutoCallDefense.set(Boolean.parseBoolean(value));
            case "diplomacy.autoCallCoalition" -> RexcruitsConfig.diplomacyAutoCallCoalition.set(Boolean.parseBoolean(value));
            case "diplomacy.subjectsMayDeclareWar" -> RexcruitsConfig.diplomacySubjectsMayDeclareWar.set(Boolean.parseBoolean(value));
            case "diplomacy.warScorePerTimeTick" -> RexcruitsConfig.diplomacyWarScorePerTimeTick.set(Integer.parseInt(value));
            case "diplomacy.warScorePerEnemyClaim" -> RexcruitsConfig.diplomacyWarScorePerEnemyClaim.set(Integer.parseInt(value));
            case "diplomacy.opinionDriftTowardZero" -> RexcruitsConfig.diplomacyOpinionDriftTowardZero.set(Integer.parseInt(value));
            case "diplomacy.borderFrictionHit" -> RexcruitsConfig.diplomacyBorderFrictionHit.set(Integer.parseInt(value));
            case "diplomacy.borderFrictionBufferChunks" -> RexcruitsConfig.diplomacyBorderFrictionBufferChunks.set(Integer.parseInt(value));
            case "diplomacy.hegemonyTributeAmount" -> RexcruitsConfig.diplomacyHegemonyTributeAmount.set(Integer.parseInt(value));
            case "diplomacy.economicShareAmount" -> RexcruitsConfig.diplomacyEconomicShareAmount.set(Integer.parseInt(value));
            case "diplomacy.tributeAmount" -> RexcruitsConfig.diplomacyTributeAmount.set(Integer.parseInt(value));
            case "diplomacy.peaceOpinionHit" -> RexcruitsConfig.diplomacyPeaceOpinionHit.set(Integer.parseInt(value));
            case "diplomacy.humiliateInstability" -> RexcruitsConfig.diplomacyHumiliateInstability.set(Integer.parseInt(value));
            // peaceIgnoreScore uses parseBoolean rather than parseInt, so "1" sets it to false
            // instead of being skipped.
            case "diplomacy.peaceIgnoreScore" -> RexcruitsConfig.diplomacyPeaceIgnoreScore.set(Boolean.parseBoolean(value));

            case "fortifications.fortificationMaxHits" -> RexcruitsConfig.fortificationMaxHits.set(Integer.parseInt(value));
            case "fortifications.fortificationIdleHealSeconds" -> RexcruitsConfig.fortificationIdleHealSeconds.set(Integer.parseInt(value));
            case "fortifications.fortificationQuickbreakEnabled" -> RexcruitsConfig.fortificationQuickbreakEnabled.set(Boolean.parseBoolean(value));
            // The destroy time is parsed as a double, so fractional text such as "2.5" is accepted
            // here, while the neighbouring hit and heal keys require whole numbers.
            case "fortifications.fortificationDestroyTimeSeconds" -> RexcruitsConfig.fortificationDestroyTimeSeconds.set(Double.parseDouble(value));

            case "guards.guardUrbanCountMultiplier" -> RexcruitsConfig.guardUrbanCountMultiplier.set(Integer.parseInt(value));
            case "guards.guardCapBase" -> RexcruitsConfig.guardCapBase.set(Integer.parseInt(value));
            case "guards.guardHireCost" -> RexcruitsConfig.guardHireCost.set(Integer.parseInt(value));
            case "guards.guardCrimeReducePerGuard" -> RexcruitsConfig.guardCrimeReducePerGuard.set(Integer.parseInt(value));
            case "guards.guardDeathCrimeSpike" -> RexcruitsConfig.guardDeathCrimeSpike.set(Integer.parseInt(value));
            case "guards.guardCapPerGuardhouseTier" -> RexcruitsConfig.guardCapPerGuardhouseTier.set(Integer.parseInt(value));
            case "guards.guardGlowDurationTicks" -> RexcruitsConfig.guardGlowDurationTicks.set(Integer.parseInt(value));
            case "guards.guardGlowRangeBlocks" -> RexcruitsConfig.guardGlowRangeBlocks.set(Integer.parseInt(value));
            // The key showGuardsGlowSeconds writes guardShowGlowSeconds. Key and field name
            // differ, and only the key is matched.
            case "guards.showGuardsGlowSeconds" -> RexcruitsConfig.guardShowGlowSeconds.set(Integer.parseInt(value));
            case "guards.structureRadius" -> RexcruitsConfig.guardhouseStructureRadius.set(Integer.parseInt(value));
            case "guards.structureCountBase" -> RexcruitsConfig.guardhouseStructureCountBase.set(Integer.parseInt(value));
            case "guards.structureCountPerTier" -> RexcruitsConfig.guardhouseStructureCountPerTier.set(Integer.parseInt(value));
            // structureBlockId writes guardhouseStructureBlock, stored verbatim as a string.
            case "guards.structureBlockId" -> RexcruitsConfig.guardhouseStructureBlock.set(value);
            case "guards.structureKitTier0" -> RexcruitsConfig.guardhouseStructureKitTier0.set(value);
            case "guards.structureKitTier1" -> RexcruitsConfig.guardhouseStructureKitTier1.set(value);
            case "guards.structureKitTier2" -> RexcruitsConfig.guardhouseStructureKitTier2.set(value);
            case "guards.structureKitTier3" -> RexcruitsConfig.guardhouseStructureKitTier3.set(value);
            // allowedArmorIds is one plain string, not a list, so it is stored without splitting
            // even if it contains commas.
            case "guards.allowedArmorIds" -> RexcruitsConfig.guardAllowedArmorIds.set(value);
            case "guards.callGuardsCooldownSeconds" -> RexcruitsConfig.guardCallCooldownSeconds.set(Integer.parseInt(value));
            case "guards.guardAggroRangeBlocks" -> RexcruitsConfig.guardAggroRangeBlocks.set(Integer.parseInt(value));
            // The hireable villager chance is a double: "0.25" and ".25" both parse, while
            // non-numeric text throws and that key is skipped.
            case "guards.hireableVillagerChance" -> RexcruitsConfig.guardHireableVillagerChance.set(Double.parseDouble(value));
            case "urban.urbanCurrencyItem" -> RexcruitsConfig.urbanCurrencyItem.set(value);
            case "urban.urbanWeightEmployed" -> RexcruitsConfig.urbanWeightEmployed.set(Integer.parseInt(value));
            case "urban.urbanWeightUnemployed" -> RexcruitsConfig.urbanWeightUnemployed.set(Integer.parseInt(value));
            case "urban.urbanWeightHouse" -> RexcruitsConfig.urbanWeightHouse.set(Integer.parseInt(value));
            case "urban.urbanWeightRecruit" -> RexcruitsConfig.urbanWeightRecruit.set(Integer.parseInt(value));
            case "urban.urbanReqDevVillage" -> RexcruitsConfig.urbanReqDevVillage.set(Integer.parseInt(value));
            case "urban.urbanReqDevTown" -> RexcruitsConfig.urbanReqDevTown.set(Integer.parseInt(value));
            case "urban.urbanReqDevCity" -> RexcruitsConfig.urbanReqDevCity.set(Integer.parseInt(value));
            case "urban.urbanReqEmployedVillage" -> RexcruitsConfig.urbanReqEmployedVillage.set(Integer.parseInt(value));
            case "urban.urbanReqEmployedTown" -> RexcruitsConfig.urbanReqEmployedTown.set(Integer.parseInt(value));
            case "urban.urbanReqEmployedCity" -> RexcruitsConfig.urbanReqEmployedCity.set(Integer.parseInt(value));
            case "urban.urbanReqHousesVillage" -> RexcruitsConfig.urbanReqHousesVillage.set(Integer.parseInt(value));
            case "urban.urbanReqHousesTown" -> RexcruitsConfig.urbanReqHousesTown.set(Integer.parseInt(value));
            case "urban.urbanReqHousesCity" -> RexcruitsConfig.urbanReqHousesCity.set(Integer.parseInt(value));
            case "urban.urbanReqRecruitsVillage" -> RexcruitsConfig.urbanReqRecruitsVillage.set(Integer.parseInt(value));
            case "urban.urbanReqRecruitsTown" -> RexcruitsConfig.urbanReqRecruitsTown.set(Integer.parseInt(value));
            case "urban.urbanReqRecruitsCity" -> RexcruitsConfig.urbanReqRecruitsCity.set(Integer.parseInt(value));
            case "urban.urbanUpgradeCostVillage" -> RexcruitsConfig.urbanUpgradeCostVillage.set(Integer.parseInt(value));
            case "urban.urbanUpgradeCostTown" -> RexcruitsConfig.urbanUpgradeCostTown.set(Integer.parseInt(value));
            case "urban.urbanUpgradeCostCity" -> RexcruitsConfig.urbanUpgradeCostCity.set(Integer.parseInt(value));
            case "urban.urbanTaxBonusPercentVillage" -> RexcruitsConfig.urbanTaxBonusPercentVillage.set(Integer.parseInt(value));
            case "urban.urbanTaxBonusPercentTown" -> RexcruitsConfig.urbanTaxBonusPercentTown.set(Integer.parseInt(value));
            case "urban.urbanTaxBonusPercentCity" -> RexcruitsConfig.urbanTaxBonusPercentCity.set(Integer.parseInt(value));
            case "urban.urbanRecruitCapBonusVillage" -> RexcruitsConfig.urbanRecruitCapBonusVillage.set(Integer.parseInt(value));
            case "urban.urbanRecruitCapBonusTown" -> RexcruitsConfig.urbanRecruitCapBonusTown.set(Integer.parseInt(value));
            case "urban.urbanRecruitCapBonusCity" -> RexcruitsConfig.urbanRecruitCapBonusCity.set(Integer.parseInt(value));
            case "urban.urbanCrimeBasePerCycle" -> RexcruitsConfig.urbanCrimeBasePerCycle.set(Integer.parseInt(value));
            case "urban.urbanCrimePerTier" -> RexcruitsConfig.urbanCrimePerTier.set(Integer.parseInt(value));
            case "urban.urbanCrimePerPopulation" -> RexcruitsConfig.urbanCrimePerPopulation.set(Integer.parseInt(value));
            case "urban.urbanCrimeReducePerRecruit" -> RexcruitsConfig.urbanCrimeReducePerRecruit.set(Integer.parseInt(value));
            case "urban.urbanCrimeHighThreshold" -> RexcruitsConfig.urbanCrimeHighThreshold.set(Integer.parseInt(value));
            case "urban.urbanLoyaltyEmployedShareThreshold" -> RexcruitsConfig.urbanLoyaltyEmployedShareThreshold.set(Integer.parseInt(value));
            case "urban.urbanLoyaltyGainEmployed" -> RexcruitsConfig.urbanLoyaltyGainEmployed.set(Integer.parseInt(value));
            case "urban.urbanLoyaltyLossFromCrime" -> RexcruitsConfig.urbanLoyaltyLossFromCrime.set(Integer.parseInt(value));
            case "urban.urbanLoyaltyLossOnVillagerDeath" -> RexcruitsConfig.urbanLoyaltyLossOnVillagerDeath.set(Integer.parseInt(value));
            case "urban.urbanBribeCost" -> RexcruitsConfig.urbanBribeCost.set(Integer.parseInt(value));
            case "urban.urbanBribeCrimeReduce" -> RexcruitsConfig.urbanBribeCrimeReduce.set(Integer.parseInt(value));
            case "urban.urbanBribeCooldownSeconds" -> RexcruitsConfig.urbanBribeCooldownSeconds.set(Integer.parseInt(value));
            case "urban.urbanGoodsCost" -> RexcruitsConfig.urbanGoodsCost.set(Integer.parseInt(value));
            case "urban.urbanGoodsLoyaltyGain" -> RexcruitsConfig.urbanGoodsLoyaltyGain.set(Integer.parseInt(value));
            case "urban.urbanGoodsPauseSeconds" -> RexcruitsConfig.urbanGoodsPauseSeconds.set(Integer.parseInt(value));
            case "urban.urbanGoodsCooldownSeconds" -> RexcruitsConfig.urbanGoodsCooldownSeconds.set(Integer.parseInt(value));
            case "urban.urbanRebellionLoyaltyThreshold" -> RexcruitsConfig.urbanRebellionLoyaltyThreshold.set(Integer.parseInt(value));
            case "urban.urbanRebellionTimerSeconds" -> RexcruitsConfig.urbanRebellionTimerSeconds.set(Integer.parseInt(value));
            // The army ratio is the one double among the urban cases. Its min and max bounds are
            // separate integer keys, and each is set on its own.
            case "urban.urbanRebellionArmyRatio" -> RexcruitsConfig.urbanRebellionArmyRatio.set(Double.parseDouble(value));
            case "urban.urbanRebellionArmyMin" -> RexcruitsConfig.urbanRebellionArmyMin.set(Integer.parseInt(value));
            case "urban.urbanRebellionArmyMax" -> RexcruitsConfig.urbanRebellionArmyMax.set(Integer.parseInt(value));
            case "urban.urbanInstabilityPerBadClaim" -> RexcruitsConfig.urbanInstabilityPerBadClaim.set(Integer.parseInt(value));
            case "urban.urbanUndershootWarnSeconds" -> RexcruitsConfig.urbanUndershootWarnSeconds.set(Integer.parseInt(value));
            case "urban.urbanUndershootLoyaltyLoss" -> RexcruitsConfig.urbanUndershootLoyaltyLoss.set(Integer.parseInt(value));
            case "urban.urbanGovChangeLoyaltyLoss" -> RexcruitsConfig.urbanGovChangeLoyaltyLoss.set(Integer.parseInt(value));
            case "urban.urbanCityEffectCost" -> RexcruitsConfig.urbanCityEffectCost.set(Integer.parseInt(value));
            case "urban.urbanCityEffectCooldownSeconds" -> RexcruitsConfig.urbanCityEffectCooldownSeconds.set(Integer.parseInt(value));
            // Bank vault tags use the same comma split as the other tag lists, producing a trimmed
            // list with no blank entries.
            case "bankvault.bankVaultValuableItemTags" -> RexcruitsConfig.bankVaultValuableItemTags.set(
                    Arrays.stream(value.split(",")).map(String::trim).filter(s -> !s.isEmpty()).toList());
            case "bankvault.bankVaultInterestBaseRatePercent" -> RexcruitsConfig.bankVaultInterestBaseRatePercent.set(Integer.parseInt(value));
            case "bankvault.bankVaultInterestMaxRatePercent" -> RexcruitsConfig.bankVaultInterestMaxRatePercent.set(Integer.parseInt(value));
            case "bankvault.bankVaultInterestBonusPercentPerPrestigeTier" -> RexcruitsConfig.bankVaultInterestBonusPercentPerPrestigeTier.set(Integer.parseInt(value));
            case "bankvault.bankVaultPlutocraticSkimRatePercent" -> RexcruitsConfig.bankVaultPlutocraticSkimRatePercent.set(Integer.parseInt(value));
            // The vault's required blocks are a single string with no tier suffix, set verbatim.
            case "bankvault.bankVaultRequiredBlocks" -> RexcruitsConfig.bankVaultRequiredBlocks.set(value);
            // Warehouse cases close the switch. The bank vault and warehouse blocks come before
            // the urban block in snapshotAll but after it here, which changes nothing, because
            // matching is by key.
            case "warehouse.warehouseSlotsPerTier" -> RexcruitsConfig.warehouseSlotsPerTier.set(Integer.parseInt(value));
            case "warehouse.warehouseSlotStackLimit" -> RexcruitsConfig.warehouseSlotStackLimit.set(Integer.parseInt(value));
            case "warehouse.warehouseNonStackablePerTier" -> RexcruitsConfig.warehouseNonStackablePerTier.set(Integer.parseInt(value));
            case "warehouse.warehouseT0RequiredBlocks" -> RexcruitsConfig.warehouseT0RequiredBlocks.set(value);
            case "warehouse.warehouseT1RequiredBlocks" -> RexcruitsConfig.warehouseT1RequiredBlocks.set(value);
            case "warehouse.warehouseT2RequiredBlocks" -> RexcruitsConfig.warehouseT2RequiredBlocks.set(value);
            case "warehouse.warehouseT3RequiredBlocks" -> RexcruitsConfig.warehouseT3RequiredBlocks.set(value);
            case "warehouse.warehouseUpgradeCostT1" -> RexcruitsConfig.warehouseUpgradeCostT1.set(Integer.parseInt(value));
            case "warehouse.warehouseUpgradeCostT2" -> RexcruitsConfig.warehouseUpgradeCostT2.set(Integer.parseInt(value));
            case "warehouse.warehouseUpgradeCostT3" -> RexcruitsConfig.warehouseUpgradeCostT3.set(Integer.parseInt(value));
            // Any key without a case lands here and is only logged, so the rest of the batch
            // continues. A misspelt key, or one whose case was removed, shows up in the log as
            // unknown rather than as an error.
            default -> Rexcruits.LOGGER.warn("Unknown config key from client: {}", key);
        }
    }

    /**
     * The private constructor keeps the class from being instantiated, since every member is
     * static.
     */
    private RexcruitsConfigBridge() {
    }
}
