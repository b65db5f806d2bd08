/*
 * Declares each Rexcruits setting as a Forge config value and assembles them into one
 * ForgeConfigSpec, SPEC. The static initializer drives a single ForgeConfigSpec.Builder, pushing
 * and popping named sections (upkeep, bankruptcy, claims, heartResilience, taxation, districts,
 * instability, diplomacy, rally, guards, fortifications, bankvault, warehouse, urban) and defining
 * each key with a default and, for numbers, an allowed range. The handle returned by each define
 * call is kept in a public static final field that other code reads. The module toggles and the
 * mercenary settings are defined at the root level, between sections. SPEC is built as the last
 * step, so every definition has to come before that call.
 */
package com.obbelix.rexcruits;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * All Rexcruits-owned configuration.
 */
public final class RexcruitsConfig {

    /**
     * The assembled spec holding every key defined in the static block. The handle fields read
     * their values from whatever config has been loaded against this spec, so they hold no values
     * of their own apart from it.
     */
    public static final ForgeConfigSpec SPEC;

    // --- Upkeep ---
    public static final ForgeConfigSpec.ConfigValue<String> upkeepItem;
    /**
     * Upkeep handles, stored in the TOML table "upkeep". The amount is an item count of
     * upkeepItem, the interval is in seconds and the scale is an integer percent; all three are
     * IntValue, so callers get whole numbers.
     */
    public static final ForgeConfigSpec.IntValue upkeepAmountPerInterval;
    public static final ForgeConfigSpec.IntValue upkeepIntervalSeconds;
    public static final ForgeConfigSpec.IntValue upkeepScalePercentPerChunk;

    // --- Bankruptcy ---
    public static final ForgeConfigSpec.IntValue bankruptcyTimerSeconds;
    /**
     * Both flags live in the "bankruptcy" table next to bankruptcyTimerSeconds; they are plain
     * booleans with no range and default to true.
     */
    public static final ForgeConfigSpec.BooleanValue announceBankruptcy;
    public static final ForgeConfigSpec.BooleanValue announceAnarchy;

    // --- Claims ---
    public static final ForgeConfigSpec.IntValue territoryChunkCap;
    /**
     * Claim settings in the "claims" table. Two caps coexist: territoryChunkCap defaults to 50 and
     * factionTotalChunkCap to 25, and nothing in this class ties one value to the other.
     */
    public static final ForgeConfigSpec.IntValue factionTotalChunkCap;
    public static final ForgeConfigSpec.ConfigValue<String> claimCurrencyItem;
    public static final ForgeConfigSpec.IntValue claimCostPerChunk;

    // --- Heart resilience ---
    public static final ForgeConfigSpec.DoubleValue breakTimeMultiplier;

    // --- Taxation ---
    public static final ForgeConfigSpec.IntValue taxCycleIntervalSeconds;

    // --- Districts ---
    public static final ForgeConfigSpec.IntValue specializedClaimChunkCap;
    /**
     * Currency settings come in pairs: a ConfigValue<String> item ID and an IntValue count.
     * define(key, default) with no validator checks only that the value is a String, so whether an
     * ID names a real item is decided where it is looked up.
     */
    public static final ForgeConfigSpec.ConfigValue<String> claimManagerCurrencyItem;
    public static final ForgeConfigSpec.IntValue claimManagerCurrencyCost;
    public static final ForgeConfigSpec.ConfigValue<String> governmentChangeCurrencyItem;
    public static final ForgeConfigSpec.IntValue governmentChangeCurrencyCost;
    /**
     * Typed as a list of strings because it is built with defineList, whose element validator in
     * the static block accepts only String entries containing a colon, the namespace:path shape of
     * item IDs.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> governmentAllowedCurrencyItems;
    public static final ForgeConfigSpec.IntValue belligerentCombatBonusPercent;
    public static final ForgeConfigSpec.IntValue belligerentEnemyKillBounty;
    public static final ForgeConfigSpec.IntValue belligerentPeaceUpkeepPenaltyPercent;
    public static final ForgeConfigSpec.IntValue commandEconomyChanceReductionPercent;
    public static final ForgeConfigSpec.IntValue plutocraticQuarryBonusPercent;
    public static final ForgeConfigSpec.IntValue feudalFieldBonusPercent;
    public static final ForgeConfigSpec.IntValue feudalSkimPercent;
    public static final ForgeConfigSpec.IntValue mercenaryXpBoostPercent;
    public static final ForgeConfigSpec.IntValue mercenaryRecruitCapReductionPercent;
    public static final ForgeConfigSpec.IntValue meritocracyBoostPercent;
    public static final ForgeConfigSpec.IntValue meritocracyClaimCostIncreasePercent;
    public static final ForgeConfigSpec.IntValue monarchyBoostPercent;
    public static final ForgeConfigSpec.IntValue monarchyGiftChancePercentPerTier;
    public static final ForgeConfigSpec.ConfigValue<String> monarchyGiftItem;
    public static final ForgeConfigSpec.IntValue monarchyGiftAmount;
    public static final ForgeConfigSpec.IntValue democracyMaxHeadcount;
    public static final ForgeConfigSpec.IntValue socialistRedistributionAmount;
    public static final ForgeConfigSpec.IntValue electionIntervalSeconds;
    public static final ForgeConfigSpec.ConfigValue<String> prestigeCurrencyItem;
    public static final ForgeConfigSpec.IntValue prestigeTier2Cost;
    public static final ForgeConfigSpec.IntValue prestigeTier3Cost;
    public static final ForgeConfigSpec.IntValue prestigeTier2RequiredChunks;
    public static final ForgeConfigSpec.IntValue prestigeTier2RequiredRecruits;
    public static final ForgeConfigSpec.IntValue prestigeTier2RequiredUpkeepStreak;
    public static final ForgeConfigSpec.IntValue prestigeTier3RequiredChunks;
    public static final ForgeConfigSpec.IntValue prestigeTier3RequiredRecruits;
    public static final ForgeConfigSpec.IntValue prestigeTier3RequiredUpkeepStreak;
    public static final ForgeConfigSpec.IntValue prestigeBonusPercentPerTier;
    public static final ForgeConfigSpec.IntValue prestigeDowngradeInstabilityCycles;
    public static final ForgeConfigSpec.IntValue instabilityEventChancePerScorePoint;
    public static final ForgeConfigSpec.IntValue instabilityInflationStepPercent;
    public static final ForgeConfigSpec.IntValue instabilityProductivityPenaltyStepPercent;
    public static final ForgeConfigSpec.IntValue instabilityCrackdownCurrencyCost;
    public static final ForgeConfigSpec.IntValue instabilitySuppressSeconds;
    public static final ForgeConfigSpec.IntValue assassinationInstabilityIncrease;
    /**
     * The module toggles are defined at the root of the config, because the builder has already
     * popped back to the root at that point. The first seven carry comments;
     * moduleGuardUnitsEnabled, moduleFortificationsEnabled, moduleEnhancedDiplomacyEnabled and
     * moduleMercenaryCompaniesEnabled are defined without one.
     */
    public static final ForgeConfigSpec.BooleanValue moduleGovernmentEnabled;
    public static final ForgeConfigSpec.BooleanValue modulePrestigeEnabled;
    public static final ForgeConfigSpec.BooleanValue moduleDistrictsEnabled;
    public static final ForgeConfigSpec.BooleanValue moduleStructuresEnabled;
    public static final ForgeConfigSpec.BooleanValue moduleTaxationEnabled;
    public static final ForgeConfigSpec.BooleanValue moduleUpkeepEnabled;
    public static final ForgeConfigSpec.BooleanValue moduleUrbanSettlementsEnabled;
    public static final ForgeConfigSpec.BooleanValue moduleGuardUnitsEnabled;
    public static final ForgeConfigSpec.BooleanValue moduleFortificationsEnabled;
    public static final ForgeConfigSpec.BooleanValue moduleEnhancedDiplomacyEnabled;
    public static final ForgeConfigSpec.BooleanValue moduleMercenaryCompaniesEnabled;

    /**
     * Rally values sit in the "rally" table under the short keys xpLevels, cooldownSeconds and
     * sicknessSeconds, so the file keys differ from these field names.
     */
    public static final ForgeConfigSpec.IntValue rallyXpLevels;
    public static final ForgeConfigSpec.IntValue rallyCooldownSeconds;
    public static final ForgeConfigSpec.IntValue rallySicknessSeconds;

    /**
     * Mercenary values are defined at the root, after the rally table is popped and before guards
     * is pushed, with keys that match the field names. Troop counts and contract costs come in
     * five matching presets: Leather, Gold, Iron, Diamond and Crossbow.
     */
    public static final ForgeConfigSpec.IntValue mercenaryDefaultTermSeconds;
    public static final ForgeConfigSpec.IntValue mercenaryTransitSeconds;
    public static final ForgeConfigSpec.IntValue mercenaryCostPercent;
    public static final ForgeConfigSpec.IntValue mercenaryMaxHiredCompanies;
    public static final ForgeConfigSpec.IntValue mercenaryHireSlotsPerPrestigeTier;
    public static final ForgeConfigSpec.IntValue mercenaryRaidWaves;
    public static final ForgeConfigSpec.IntValue mercenaryRaidAnnounceSeconds;
    public static final ForgeConfigSpec.IntValue mercenaryRaidWaveIntervalSeconds;
    public static final ForgeConfigSpec.IntValue mercenaryDesertionLossPercent;
    public static final ForgeConfigSpec.IntValue mercenaryWinAlivePercent;
    public static final ForgeConfigSpec.IntValue mercenaryExtendInterestPercent;
    public static final ForgeConfigSpec.IntValue mercenaryTroopLeather;
    public static final ForgeConfigSpec.IntValue mercenaryTroopGold;
    public static final ForgeConfigSpec.IntValue mercenaryTroopIron;
    public static final ForgeConfigSpec.IntValue mercenaryTroopDiamond;
    public static final ForgeConfigSpec.IntValue mercenaryTroopCrossbow;
    public static final ForgeConfigSpec.IntValue mercenaryPlayerCompanyMaxTroops;
    public static final ForgeConfigSpec.IntValue mercenaryCostLeather;
    public static final ForgeConfigSpec.IntValue mercenaryCostGold;
    public static final ForgeConfigSpec.IntValue mercenaryCostIron;
    public static final ForgeConfigSpec.IntValue mercenaryCostDiamond;
    public static final ForgeConfigSpec.IntValue mercenaryCostCrossbow;

    /**
     * Diplomacy values live in the "diplomacy" table under unprefixed keys such as giftCost and
     * pactCostNap. Opinion thresholds take ranges of -100 to 100, while opinion hits and boosts
     * take 0 to 100.
     */
    public static final ForgeConfigSpec.ConfigValue<String> diplomacyCurrencyItem;
    public static final ForgeConfigSpec.IntValue diplomacyGiftCost;
    public static final ForgeConfigSpec.IntValue diplomacyGiftOpinionBoost;
    public static final ForgeConfigSpec.IntValue diplomacyGiftCooldownSeconds;
    public static final ForgeConfigSpec.IntValue diplomacyInsultCost;
    public static final ForgeConfigSpec.IntValue diplomacyInsultOpinionHit;
    public static final ForgeConfigSpec.IntValue diplomacyDenounceOpinionHit;
    public static final ForgeConfigSpec.IntValue diplomacyNapMinOpinion;
    public static final ForgeConfigSpec.IntValue diplomacyAllianceMinOpinion;
    public static final ForgeConfigSpec.IntValue diplomacyMaxAlliances;
    public static final ForgeConfigSpec.IntValue diplomacyPactCostNap;
    public static final ForgeConfigSpec.IntValue diplomacyPactCostAlliance;
    public static final ForgeConfigSpec.IntValue diplomacyDefenseMinOpinion;
    public static final ForgeConfigSpec.IntValue diplomacyEconomicMinOpinion;
    public static final ForgeConfigSpec.IntValue diplomacyHegemonyMinOpinion;
    public static final ForgeConfigSpec.IntValue diplomacyCoalitionMaxOpinion;
    public static final ForgeConfigSpec.IntValue diplomacyCoalitionDurationSeconds;
    public static final ForgeConfigSpec.IntValue diplomacyPactCostDefense;
    public static final ForgeConfigSpec.IntValue diplomacyPactCostEconomic;
    public static final ForgeConfigSpec.IntValue diplomacyPactCostHegemony;
    public static final ForgeConfigSpec.IntValue diplomacyPactCostCoalition;
    public static final ForgeConfigSpec.IntValue diplomacyWarScorePerKill;
    public static final ForgeConfigSpec.IntValue diplomacyWarOpinionHit;
    public static final ForgeConfigSpec.BooleanValue diplomacyAutoCallDefense;
    public static final ForgeConfigSpec.BooleanValue diplomacyAutoCallCoalition;
    public static final ForgeConfigSpec.BooleanValue diplomacySubjectsMayDeclareWar;
    public static final ForgeConfigSpec.BooleanValue diplomacySubjectsMayRunRelations;
    public static final ForgeConfigSpec.BooleanValue diplomacyProportionalVoting;
    public static final ForgeConfigSpec.IntValue diplomacySupportRebelCost;
    public static final ForgeConfigSpec.IntValue diplomacySupportRebelMaxOpinion;
    public static final ForgeConfigSpec.IntValue diplomacySupportRebelLoyaltyLoss;
    public static final ForgeConfigSpec.IntValue diplomacySupportRebelDurationSeconds;
    public static final ForgeConfigSpec.IntValue diplomacySupportRebelCbChancePercent;
    public static final ForgeConfigSpec.IntValue diplomacySupportRebelCooldownSeconds;
    public static final ForgeConfigSpec.IntValue diplomacyWarScorePerTimeTick;
    public static final ForgeConfigSpec.IntValue diplomacyWarScorePerEnemyClaim;
    public static final ForgeConfigSpec.IntValue diplomacyOpinionDriftTowardZero;
    public static final ForgeConfigSpec.IntValue diplomacyBorderFrictionHit;
    public static final ForgeConfigSpec.IntValue diplomacyBorderFrictionBufferChunks;
    public static final ForgeConfigSpec.IntValue diplomacyHegemonyTributeAmount;
    public static final ForgeConfigSpec.IntValue diplomacyEconomicShareAmount;
    public static final ForgeConfigSpec.IntValue diplomacyTributeAmount;
    public static final ForgeConfigSpec.IntValue diplomacyPeaceOpinionHit;
    public static final ForgeConfigSpec.IntValue diplomacyHumiliateInstability;
    public static final ForgeConfigSpec.BooleanValue diplomacyPeaceIgnoreScore;

    /**
     * Guard settings in the "guards" table. None of these keys has a comment in the generated
     * file, and their keys drop the guard prefix, for example capBase and hireCost.
     */
    public static final ForgeConfigSpec.IntValue guardUrbanCountMultiplier;
    public static final ForgeConfigSpec.IntValue guardCapBase;
    public static final ForgeConfigSpec.IntValue guardCapPerGuardhouseTier;
    public static final ForgeConfigSpec.IntValue guardHireCost;
    public static final ForgeConfigSpec.IntValue guardCrimeReducePerGuard;
    public static final ForgeConfigSpec.IntValue guardDeathCrimeSpike;
    public static final ForgeConfigSpec.IntValue guardGlowDurationTicks;
    public static final ForgeConfigSpec.IntValue guardGlowRangeBlocks;
    public static final ForgeConfigSpec.IntValue guardShowGlowSeconds;
    public static final ForgeConfigSpec.IntValue guardCallCooldownSeconds;

    /**
     * Guardhouse structure settings share the "guards" table, under the keys structureRadius,
     * structureCountBase, structureCountPerTier, structureBlockId and structureKitTier0 to
     * structureKitTier3. The kit strings use the same item_id=count comma-separated shape as the
     * armory and barracks strings.
     */
    public static final ForgeConfigSpec.IntValue guardhouseStructureRadius;
    public static final ForgeConfigSpec.IntValue guardhouseStructureCountBase;
    public static final ForgeConfigSpec.IntValue guardhouseStructureCountPerTier;
    public static final ForgeConfigSpec.ConfigValue<String> guardhouseStructureBlock;
    public static final ForgeConfigSpec.ConfigValue<String> guardhouseStructureKitTier0;
    public static final ForgeConfigSpec.ConfigValue<String> guardhouseStructureKitTier1;
    public static final ForgeConfigSpec.ConfigValue<String> guardhouseStructureKitTier2;
    public static final ForgeConfigSpec.ConfigValue<String> guardhouseStructureKitTier3;

    /**
     * guardAllowedArmorIds is one comma-separated string rather than a defineList, so its entries
     * get no validation at load. The double below takes 0.0 to 1.0, a fraction, unlike the integer
     * percents used elsewhere.
     */
    public static final ForgeConfigSpec.ConfigValue<String> guardAllowedArmorIds;
    public static final ForgeConfigSpec.IntValue guardAggroRangeBlocks;
    public static final ForgeConfigSpec.DoubleValue guardHireableVillagerChance;

    /**
     * Fortification values in the "fortifications" table: an int hit count (1 to 50), an idle-heal
     * delay in seconds (10 to 86_400, one day), a quickbreak switch, and a destroy time in seconds
     * as a double (1.0 to 600.0, ten minutes).
     */
    public static final ForgeConfigSpec.IntValue fortificationMaxHits;
    public static final ForgeConfigSpec.IntValue fortificationIdleHealSeconds;
    public static final ForgeConfigSpec.BooleanValue fortificationQuickbreakEnabled;
    public static final ForgeConfigSpec.DoubleValue fortificationDestroyTimeSeconds;

    /**
     * Bank Vault settings in the "bankvault" table. The tag list goes through defineList with the
     * same colon check as the other lists. Base, cap and per-tier interest are three separate
     * keys, so the cap is stored as its own value rather than computed from the other two.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> bankVaultValuableItemTags;
    public static final ForgeConfigSpec.IntValue bankVaultInterestBaseRatePercent;
    public static final ForgeConfigSpec.IntValue bankVaultInterestMaxRatePercent;
    public static final ForgeConfigSpec.IntValue bankVaultInterestBonusPercentPerPrestigeTier;
    public static final ForgeConfigSpec.IntValue bankVaultPlutocraticSkimRatePercent;
    public static final ForgeConfigSpec.ConfigValue<String> bankVaultRequiredBlocks;

    /**
     * Warehouse settings in the "warehouse" table: per-tier slot and stack sizing, four
     * required-block strings for tiers 0 to 3, and three upgrade costs. There is no cost key for
     * tier 0.
     */
    public static final ForgeConfigSpec.IntValue warehouseSlotsPerTier;
    public static final ForgeConfigSpec.IntValue warehouseSlotStackLimit;
    public static final ForgeConfigSpec.IntValue warehouseNonStackablePerTier;
    public static final ForgeConfigSpec.ConfigValue<String> warehouseT0RequiredBlocks;
    public static final ForgeConfigSpec.ConfigValue<String> warehouseT1RequiredBlocks;
    public static final ForgeConfigSpec.ConfigValue<String> warehouseT2RequiredBlocks;
    public static final ForgeConfigSpec.ConfigValue<String> warehouseT3RequiredBlocks;
    public static final ForgeConfigSpec.IntValue warehouseUpgradeCostT1;
    public static final ForgeConfigSpec.IntValue warehouseUpgradeCostT2;
    public static final ForgeConfigSpec.IntValue warehouseUpgradeCostT3;

    /**
     * Urban settlement values in the "urban" table. Apart from urbanCurrencyItem, none of these
     * keys carries a comment in the file. Most come as Village/Town/City triples whose defaults
     * rise from one tier to the next.
     */
    public static final ForgeConfigSpec.ConfigValue<String> urbanCurrencyItem;
    public static final ForgeConfigSpec.IntValue urbanWeightEmployed;
    public static final ForgeConfigSpec.IntValue urbanWeightUnemployed;
    public static final ForgeConfigSpec.IntValue urbanWeightHouse;
    public static final ForgeConfigSpec.IntValue urbanWeightRecruit;
    public static final ForgeConfigSpec.IntValue urbanReqDevVillage;
    public static final ForgeConfigSpec.IntValue urbanReqDevTown;
    public static final ForgeConfigSpec.IntValue urbanReqDevCity;
    public static final ForgeConfigSpec.IntValue urbanReqEmployedVillage;
    public static final ForgeConfigSpec.IntValue urbanReqEmployedTown;
    public static final ForgeConfigSpec.IntValue urbanReqEmployedCity;
    public static final ForgeConfigSpec.IntValue urbanReqHousesVillage;
    public static final ForgeConfigSpec.IntValue urbanReqHousesTown;
    public static final ForgeConfigSpec.IntValue urbanReqHousesCity;
    public static final ForgeConfigSpec.IntValue urbanReqRecruitsVillage;
    public static final ForgeConfigSpec.IntValue urbanReqRecruitsTown;
    public static final ForgeConfigSpec.IntValue urbanReqRecruitsCity;
    public static final ForgeConfigSpec.IntValue urbanUpgradeCostVillage;
    public static final ForgeConfigSpec.IntValue urbanUpgradeCostTown;
    public static final ForgeConfigSpec.IntValue urbanUpgradeCostCity;
    public static final ForgeConfigSpec.IntValue urbanTaxBonusPercentVillage;
    public static final ForgeConfigSpec.IntValue urbanTaxBonusPercentTown;
    public static final ForgeConfigSpec.IntValue urbanTaxBonusPercentCity;
    public static final ForgeConfigSpec.IntValue urbanRecruitCapBonusVillage;
    public static final ForgeConfigSpec.IntValue urbanRecruitCapBonusTown;
    public static final ForgeConfigSpec.IntValue urbanRecruitCapBonusCity;
    public static final ForgeConfigSpec.IntValue urbanCrimeBasePerCycle;
    public static final ForgeConfigSpec.IntValue urbanCrimePerTier;
    public static final ForgeConfigSpec.IntValue urbanCrimePerPopulation;
    public static final ForgeConfigSpec.IntValue urbanCrimeReducePerRecruit;
    public static final ForgeConfigSpec.IntValue urbanCrimeHighThreshold;
    public static final ForgeConfigSpec.IntValue urbanLoyaltyEmployedShareThreshold;
    public static final ForgeConfigSpec.IntValue urbanLoyaltyGainEmployed;
    public static final ForgeConfigSpec.IntValue urbanLoyaltyLossFromCrime;
    public static final ForgeConfigSpec.IntValue urbanLoyaltyLossOnVillagerDeath;
    public static final ForgeConfigSpec.IntValue urbanBribeCost;
    public static final ForgeConfigSpec.IntValue urbanBribeCrimeReduce;
    public static final ForgeConfigSpec.IntValue urbanBribeCooldownSeconds;
    public static final ForgeConfigSpec.IntValue urbanGoodsCost;
    public static final ForgeConfigSpec.IntValue urbanGoodsLoyaltyGain;
    public static final ForgeConfigSpec.IntValue urbanGoodsPauseSeconds;
    public static final ForgeConfigSpec.IntValue urbanGoodsCooldownSeconds;
    public static final ForgeConfigSpec.IntValue urbanRebellionLoyaltyThreshold;
    public static final ForgeConfigSpec.IntValue urbanRebellionTimerSeconds;
    public static final ForgeConfigSpec.IntValue urbanRebellionArmyMin;
    public static final ForgeConfigSpec.IntValue urbanRebellionArmyMax;
    public static final ForgeConfigSpec.DoubleValue urbanRebellionArmyRatio;
    public static final ForgeConfigSpec.IntValue urbanInstabilityPerBadClaim;
    public static final ForgeConfigSpec.IntValue urbanUndershootWarnSeconds;
    public static final ForgeConfigSpec.IntValue urbanUndershootLoyaltyLoss;
    public static final ForgeConfigSpec.IntValue urbanGovChangeLoyaltyLoss;
    public static final ForgeConfigSpec.IntValue urbanCityEffectCost;
    public static final ForgeConfigSpec.IntValue urbanCityEffectCooldownSeconds;

    /**
     * Six event weights read from the "instability" table under the keys weightPillagerRaid
     * through weightCropFailure. Each defaults to 20, so at defaults the six are equal: 20 out of
     * a total of 120, or one sixth each.
     */
    public static final ForgeConfigSpec.IntValue instabilityWeightPillagerRaid;
    public static final ForgeConfigSpec.IntValue instabilityWeightInflation;
    public static final ForgeConfigSpec.IntValue instabilityWeightZombieHorde;
    public static final ForgeConfigSpec.IntValue instabilityWeightTheft;
    public static final ForgeConfigSpec.IntValue instabilityWeightProductivityDecline;
    public static final ForgeConfigSpec.IntValue instabilityWeightCropFailure;
    /**
     * Each field declared from here to the end of the list is defined inside the "districts" table
     * of the static block, next to the government traits, even though the names mix several
     * subsystems.
     */
    public static final ForgeConfigSpec.IntValue tribalNearRangeBlocks;
    public static final ForgeConfigSpec.IntValue plutocraticTradeDiscountPercent;
    public static final ForgeConfigSpec.IntValue socialistUpkeepIncreasePercent;
    public static final ForgeConfigSpec.IntValue socialistBonusYieldChancePercent;
    public static final ForgeConfigSpec.IntValue socialistBonusYieldMultiplier;
    public static final ForgeConfigSpec.IntValue republicSpecializationCostDiscountPercent;
    public static final ForgeConfigSpec.IntValue republicMaxTotalSpecializations;
    public static final ForgeConfigSpec.IntValue republicClaimDiscountPercentPerOwner;
    public static final ForgeConfigSpec.IntValue feudalNonFieldPenaltyPercent;
    public static final ForgeConfigSpec.IntValue feudalTaxEfficiencyPercent;
    public static final ForgeConfigSpec.IntValue mercantileTravelFee;
    public static final ForgeConfigSpec.IntValue mercantileRunDurationSeconds;
    public static final ForgeConfigSpec.IntValue mercantileCooldownSeconds;
    public static final ForgeConfigSpec.IntValue mercantileSuccessWeight;
    public static final ForgeConfigSpec.IntValue mercantileBreakEvenWeight;
    public static final ForgeConfigSpec.IntValue mercantileFailWeight;
    public static final ForgeConfigSpec.IntValue mercantileCooldownReductionSecondsPerTier;
    public static final ForgeConfigSpec.IntValue mercantileSuccessWeightBonusPerTier;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> mercantilePremiumItemTags;
    public static final ForgeConfigSpec.IntValue mercantilePremiumPriceMultiplier;
    public static final ForgeConfigSpec.IntValue diplomaticBonusTributeChancePercentPerTier;
    public static final ForgeConfigSpec.ConfigValue<String> diplomaticBonusTributeItem;
    public static final ForgeConfigSpec.IntValue diplomaticBonusTributeAmount;
    public static final ForgeConfigSpec.IntValue expansionistExtraChunksPerTier;
    /**
     * The District Structure cost and inspection-time keys run from tier 0 to tier 3. Each tier
     * has its own cost key and its own duration key.
     */
    public static final ForgeConfigSpec.ConfigValue<String> structureCurrencyItem;
    public static final ForgeConfigSpec.IntValue structureTier0Cost;
    public static final ForgeConfigSpec.IntValue structureTier1Cost;
    public static final ForgeConfigSpec.IntValue structureTier2Cost;
    public static final ForgeConfigSpec.IntValue structureTier3Cost;
    public static final ForgeConfigSpec.IntValue structureTier0DurationSeconds;
    public static final ForgeConfigSpec.IntValue structureTier1DurationSeconds;
    public static final ForgeConfigSpec.IntValue structureTier2DurationSeconds;
    public static final ForgeConfigSpec.IntValue structureTier3DurationSeconds;
    public static final ForgeConfigSpec.IntValue structureRevalidationIntervalSeconds;
    public static final ForgeConfigSpec.IntValue structureOutputReselectionBufferSeconds;
    public static final ForgeConfigSpec.IntValue structureDefaultScanRadius;
    public static final ForgeConfigSpec.IntValue armoryToolCostPerItem;
    public static final ForgeConfigSpec.IntValue armoryDiscountPercent;
    public static final ForgeConfigSpec.IntValue armoryProductionIntervalSeconds;
    public static final ForgeConfigSpec.IntValue barracksToolCostPerItem;
    public static final ForgeConfigSpec.IntValue barracksDiscountPercent;
    public static final ForgeConfigSpec.IntValue barracksProductionIntervalSeconds;

    /**
     * Armory and barracks recipes are stored as raw comma-separated strings, not lists. The config
     * layer checks only that each value is a String, so parsing the item_id=count entries and bare
     * item IDs is left to the code that reads them.
     */
    public static final ForgeConfigSpec.ConfigValue<String> armoryT0Requires;
    public static final ForgeConfigSpec.ConfigValue<String> armoryT0Produces;
    public static final ForgeConfigSpec.ConfigValue<String> armoryT1Requires;
    public static final ForgeConfigSpec.ConfigValue<String> armoryT1Produces;
    public static final ForgeConfigSpec.ConfigValue<String> armoryT2Requires;
    public static final ForgeConfigSpec.ConfigValue<String> armoryT2Produces;
    public static final ForgeConfigSpec.ConfigValue<String> armoryT3Requires;
    public static final ForgeConfigSpec.ConfigValue<String> armoryT3Produces;
    public static final ForgeConfigSpec.ConfigValue<String> barracksT0Requires;
    public static final ForgeConfigSpec.ConfigValue<String> barracksT0Produces;
    public static final ForgeConfigSpec.ConfigValue<String> barracksT1Requires;
    public static final ForgeConfigSpec.ConfigValue<String> barracksT1Produces;
    public static final ForgeConfigSpec.ConfigValue<String> barracksT2Requires;
    public static final ForgeConfigSpec.ConfigValue<String> barracksT2Produces;
    public static final ForgeConfigSpec.ConfigValue<String> barracksT3Requires;
    public static final ForgeConfigSpec.ConfigValue<String> barracksT3Produces;

    /**
     * Mill, processor, sawmill and town hall share one layout. Each has a base interval in
     * seconds, a base output count capped at 64, a Tier 1 interval reduction capped at 90 percent
     * and a Tier 2 output increase of up to 500 percent.
     */
    public static final ForgeConfigSpec.IntValue millProductionIntervalSeconds;
    public static final ForgeConfigSpec.IntValue millBaseOutputCount;
    public static final ForgeConfigSpec.IntValue millTier1SpeedBonusPercent;
    public static final ForgeConfigSpec.IntValue millTier2OutputBonusPercent;
    public static final ForgeConfigSpec.IntValue millHoeDamagePerCycle;
    public static final ForgeConfigSpec.IntValue millDiscountPercent;
    public static final ForgeConfigSpec.ConfigValue<String> millAllowedCrops;

    /**
     * The processor adds a Tier 3 chance percent to the shared layout. Its base output defaults to
     * 8, against the mill's 4.
     */
    public static final ForgeConfigSpec.IntValue processorProductionIntervalSeconds;
    public static final ForgeConfigSpec.IntValue processorBaseOutputCount;
    public static final ForgeConfigSpec.IntValue processorTier1SpeedBonusPercent;
    public static final ForgeConfigSpec.IntValue processorTier2OutputBonusPercent;
    public static final ForgeConfigSpec.IntValue processorTier3GemChancePercent;
    public static final ForgeConfigSpec.IntValue processorPickaxeDamagePerCycle;
    public static final ForgeConfigSpec.IntValue processorDiscountPercent;
    public static final ForgeConfigSpec.ConfigValue<String> processorAllowedStones;

    /**
     * The sawmill's extra values are a Tier 3 material cost (1 to 64) and a discount. At defaults,
     * 4 materials with a 50 percent discount come to 2 per cycle, as the builder comments
     * describe.
     */
    public static final ForgeConfigSpec.IntValue sawmillProductionIntervalSeconds;
    public static final ForgeConfigSpec.IntValue sawmillBaseOutputCount;
    public static final ForgeConfigSpec.IntValue sawmillTier1SpeedBonusPercent;
    public static final ForgeConfigSpec.IntValue sawmillTier2OutputBonusPercent;
    public static final ForgeConfigSpec.IntValue sawmillT3MaterialCost;
    public static final ForgeConfigSpec.IntValue sawmillDiscountPercent;
    public static final ForgeConfigSpec.IntValue sawmillAxeDamagePerCycle;
    public static final ForgeConfigSpec.ConfigValue<String> sawmillAllowedWood;

    /**
     * The town hall has the shared layout and no tool-damage or material value of its own.
     */
    public static final ForgeConfigSpec.IntValue townHallProductionIntervalSeconds;
    public static final ForgeConfigSpec.IntValue townHallBaseOutputCount;
    public static final ForgeConfigSpec.IntValue townHallTier1SpeedBonusPercent;
    public static final ForgeConfigSpec.IntValue townHallTier2OutputBonusPercent;
    public static final ForgeConfigSpec.IntValue townHallDiscountPercent;

    /**
     * Twenty-four required-block strings, one for each of tiers 0 to 3 in each of six building
     * kinds: armory, barracks, mill, processor, sawmill and town hall.
     */
    public static final ForgeConfigSpec.ConfigValue<String> armoryT0RequiredBlocks;
    public static final ForgeConfigSpec.ConfigValue<String> armoryT1RequiredBlocks;
    public static final ForgeConfigSpec.ConfigValue<String> armoryT2RequiredBlocks;
    public static final ForgeConfigSpec.ConfigValue<String> armoryT3RequiredBlocks;
    public static final ForgeConfigSpec.ConfigValue<String> barracksT0RequiredBlocks;
    public static final ForgeConfigSpec.ConfigValue<String> barracksT1RequiredBlocks;
    public static final ForgeConfigSpec.ConfigValue<String> barracksT2RequiredBlocks;
    public static final ForgeConfigSpec.ConfigValue<String> barracksT3RequiredBlocks;
    public static final ForgeConfigSpec.ConfigValue<String> millT0RequiredBlocks;
    public static final ForgeConfigSpec.ConfigValue<String> millT1RequiredBlocks;
    public static final ForgeConfigSpec.ConfigValue<String> millT2RequiredBlocks;
    public static final ForgeConfigSpec.ConfigValue<String> millT3RequiredBlocks;
    public static final ForgeConfigSpec.ConfigValue<String> processorT0RequiredBlocks;
    public static final ForgeConfigSpec.ConfigValue<String> processorT1RequiredBlocks;
    public static final ForgeConfigSpec.ConfigValue<String> processorT2RequiredBlocks;
    public static final ForgeConfigSpec.ConfigValue<String> processorT3RequiredBlocks;
    public static final ForgeConfigSpec.ConfigValue<String> sawmillT0RequiredBlocks;
    public static final ForgeConfigSpec.ConfigValue<String> sawmillT1RequiredBlocks;
    public static final ForgeConfigSpec.ConfigValue<String> sawmillT2RequiredBlocks;
    public static final ForgeConfigSpec.ConfigValue<String> sawmillT3RequiredBlocks;
    public static final ForgeConfigSpec.ConfigValue<String> townHallT0RequiredBlocks;
    public static final ForgeConfigSpec.ConfigValue<String> townHallT1RequiredBlocks;
    public static final ForgeConfigSpec.ConfigValue<String> townHallT2RequiredBlocks;
    public static final ForgeConfigSpec.ConfigValue<String> townHallT3RequiredBlocks;

    /**
     * Mercantile outcome bounds. The profit keys go up to 500 percent and the loss keys stop at
     * 100. Each key is checked only against its own range, so the min and max of a pair are
     * separate settings.
     */
    public static final ForgeConfigSpec.IntValue mercantileProfitMinPercent;
    public static final ForgeConfigSpec.IntValue mercantileProfitMaxPercent;
    public static final ForgeConfigSpec.IntValue mercantileLossMinPercent;
    public static final ForgeConfigSpec.IntValue mercantileLossMaxPercent;
    /**
     * Per-type caps on specialized districts: six types, each 0 to 1000, each defaulting to 2.
     */
    public static final ForgeConfigSpec.IntValue maxFieldTerritories;
    public static final ForgeConfigSpec.IntValue maxFortTerritories;
    public static final ForgeConfigSpec.IntValue maxLumberTerritories;
    public static final ForgeConfigSpec.IntValue maxQuarryTerritories;
    public static final ForgeConfigSpec.IntValue maxTrainingFieldTerritories;
    public static final ForgeConfigSpec.IntValue maxUrbanTerritories;
    public static final ForgeConfigSpec.IntValue fieldBoostPercent;
    public static final ForgeConfigSpec.IntValue lumberBoostPercent;
    public static final ForgeConfigSpec.IntValue quarryBoostPercent;
    public static final ForgeConfigSpec.IntValue fortFatigueLevel;
    public static final ForgeConfigSpec.IntValue fortSiegeSlowdownPercent;
    public static final ForgeConfigSpec.IntValue trainingFieldXpBoostPercent;
    public static final ForgeConfigSpec.IntValue urbanTaxPerVanillaVillager;
    public static final ForgeConfigSpec.IntValue urbanTaxPerWorkersVillager;

    static {
        // A single builder collects every definition. push and pop change its current path, so
        // each later define call lands under that table in the TOML file.
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();

        // Opens the "upkeep" table, so the keys below are stored as upkeep.upkeepItem and so on.
        // The matching pop returns to the root before the next table is pushed.
        builder.push("upkeep");
        // A define with a String default accepts any string value. The default is the vanilla
        // emerald ID, which is also the default for most of the other currency items in this
        // class.
        upkeepItem = builder
            .comment("Item ID consumed as faction upkeep.")
            .define("upkeepItem", "minecraft:emerald");
        // The minimum of 1 means a valid config cannot set upkeep to zero items per interval
        // through this key. The upper bound is 10_000.
        upkeepAmountPerInterval = builder
            .comment("How many of the upkeep item are consumed each interval, before per-chunk scaling.")
            .defineInRange("upkeepAmountPerInterval", 1, 1, 10_000);
        // The default of 86_400 seconds is one day, and the range runs from 60 seconds to 604_800
        // seconds, one week. bankruptcyTimerSeconds and taxCycleIntervalSeconds use the same range
        // and the same default.
        upkeepIntervalSeconds = builder
            .comment("How often upkeep is consumed, in seconds.")
            .defineInRange("upkeepIntervalSeconds", 86_400, 60, 604_800);
        // Range 0 to 1000 percent. Read as a percent of the base amount per chunk, a value of 100
        // adds the whole base for each chunk, so 30 chunks would cost 31 times the base before
        // rounding.
        upkeepScalePercentPerChunk = builder
            .comment("extra upkeep cost per claimed chunk, as a percent of the base upkeepAmountPerInterval, added on top of it. 0 = disabled (flat cost regardless of claim size). E.g. base 10, this at 2, and a faction with 30 total claimed chunks pays 10 + round(10 * 2% * 30) = 16 per interval.")
            .defineInRange("upkeepScalePercentPerChunk", 0, 0, 1000);
        // Returns the builder path to the root. Each push in this block is paired with a pop; an
        // unmatched push would nest later keys under the wrong table.
        builder.pop();

        builder.push("bankruptcy");
        // Same 60 to 604_800 second range as the upkeep interval, with a default of one day.
        bankruptcyTimerSeconds = builder
            .comment("How long a faction has to restock upkeep after going bankrupt before their district is unclaimed entirely.")
            .defineInRange("bankruptcyTimerSeconds", 86_400, 60, 604_800);
        announceBankruptcy = builder
            .comment("If true, announces in chat when a faction goes bankrupt.")
            .define("announceBankruptcy", true);
        announceAnarchy = builder
            .comment("If true, announces in chat when a bankrupt faction's grace timer expires and their district is unclaimed.")
            .define("announceAnarchy", true);
        builder.pop();

        builder.push("claims");
        // Defaults to 50, twice factionTotalChunkCap's default of 25, and accepts 1 to 100_000.
        territoryChunkCap = builder
            .comment("Display/reference value shown in the Upkeep info screen — the REAL per-district cap enforcement lives in Recruits' OWN config file directly (its real field is MaxClaimChunks, confirmed via the actual jar's bytecode — NOT a Mixin target, a genuine already-exposed admin setting, default 50, values below 25 rejected). Set this to match whatever you set MaxClaimChunks to.")
            .defineInRange("territoryChunkCap", 50, 1, 100_000);
        // Range 1 to 1_000_000. The floor of 1 means a valid config cannot set the faction-wide
        // cap to zero.
        factionTotalChunkCap = builder
            .comment("Max total chunks a faction can claim across ALL their districts combined (before any purchased bonus) — genuinely enforced now, not just displayed. Default set to cover exactly one standard-sized starting district; a faction needs to actively purchase more to expand beyond that.")
            .defineInRange("factionTotalChunkCap", 25, 1, 1_000_000);
        claimCurrencyItem = builder
            .comment("Item ID spent to purchase additional claim chunks.")
            .define("claimCurrencyItem", "minecraft:emerald");
        // Minimum 1, so a valid config cannot make a purchased chunk free through this key.
        claimCostPerChunk = builder
            .comment("How many of the currency item it costs to purchase one additional chunk, added on TOP of factionTotalChunkCap.")
            .defineInRange("claimCostPerChunk", 1, 1, 10_000);
        builder.pop();

        builder.push("heartResilience");
        // A double rather than an int, so fractional multipliers between 1.0 and 100.0 are
        // possible. The floor of 1.0 means the multiplier cannot be set below 1x.
        breakTimeMultiplier = builder
            .comment("How much longer than obsidian the Faction Heart takes to break while a faction is bankrupt (its only vulnerable state).")
            .defineInRange("breakTimeMultiplier", 5.0, 1.0, 100.0);
        builder.pop();

        builder.push("taxation");
        // The only key in the "taxation" table. Its range and default match the upkeep interval:
        // one minute to one week, one day by default.
        taxCycleIntervalSeconds = builder
            .comment("How often each faction's Tax Chests are collected from, in seconds. The actual item/amount requirements are set per-faction by the Leader, not here.")
            .defineInRange("taxCycleIntervalSeconds", 86_400, 60, 604_800);
        builder.pop();

        builder.push("districts");
        // Opens "districts", the largest table. It holds government traits, prestige, structures,
        // production buildings and specialization caps and boosts, all closed by the single pop
        // after urbanTaxPerWorkersVillager.
        specializedClaimChunkCap = builder
            .comment("Max chunks a claim can have to be eligible for specialization — separate from and smaller than the normal per-district cap. Specializing a claim already over this limit is blocked until it's shrunk down.")
            .defineInRange("specializedClaimChunkCap", 25, 1, 100_000);
        claimManagerCurrencyItem = builder
            .comment("Item required to set or change a claim's specialization via the Claim Manager.")
            .define("claimManagerCurrencyItem", "minecraft:emerald");
        // Allows 0, unlike claimCostPerChunk, so specialization changes can be made free.
        claimManagerCurrencyCost = builder
            .comment("How many of the above item are consumed each time a claim's specialization is set or changed.")
            .defineInRange("claimManagerCurrencyCost", 5, 0, 1_000_000);
        governmentChangeCurrencyItem = builder
            .comment("Item required to change a faction's Government trait picks.")
            .define("governmentChangeCurrencyItem", "minecraft:emerald");
        // The default of 50 is ten times claimManagerCurrencyCost's default of 5; 0 is allowed.
        governmentChangeCurrencyCost = builder
            .comment("How many of the above item are consumed each time a faction's Government is changed (0 = free). deliberately steep by default (10x the Claim Manager's own baseline) — government changes should never feel casual.")
            .defineInRange("governmentChangeCurrencyCost", 50, 0, 1_000_000);
        // defineList takes the default list and a per-element validator. The lambda uses pattern
        // matching for instanceof and accepts only String entries that contain a colon. It checks
        // the namespace:path shape but not whether the item exists.
        governmentAllowedCurrencyItems = builder
            .comment("Whitelist of item IDs Socialist's redistribution item and Mercantile's alternate upkeep item can be set to — prevents a Leader picking something silly like dirt.")
            .defineList("governmentAllowedCurrencyItems",
                List.of(
                    "minecraft:emerald",
                    "minecraft:emerald_block",
                    "minecraft:gold_ingot",
                    "minecraft:gold_block",
                    "minecraft:iron_ingot",
                    "minecraft:iron_block",
                    "minecraft:diamond",
                    "minecraft:diamond_block",
                    "minecraft:netherite_ingot"),
                o -> o instanceof String s && s.contains(":"));
        // The three Belligerent values are independent keys. The bonus and penalty percents each
        // go up to 500, and the bounty is an item count of up to 1_000_000.
        belligerentCombatBonusPercent = builder
            .comment("Belligerent government trait: percent bonus to outgoing damage against members of a faction with an ENEMY diplomacy relation.")
            .defineInRange("belligerentCombatBonusPercent", 15, 0, 500);
        belligerentEnemyKillBounty = builder
            .comment("Belligerent government trait: currency bounty deposited to the Heart for defeating a Recruit belonging to an ENEMY-relation faction.")
            .defineInRange("belligerentEnemyKillBounty", 2, 0, 1_000_000);
        belligerentPeaceUpkeepPenaltyPercent = builder
            .comment("Belligerent government trait: percent extra upkeep charged per interval while the faction has NO enemy relations at all (i.e. is entirely at peace).")
            .defineInRange("belligerentPeaceUpkeepPenaltyPercent", 20, 0, 500);
        // Capped at 100, so under the relative reading in its comment the chance can at most be
        // cut to zero. For example, 30 applied to a 25 percent base chance gives 17.5 percent.
        commandEconomyChanceReductionPercent = builder
            .comment("Command Economy government trait: percent REDUCTION applied to Field/Lumber/Quarry bonus chance (e.g. 30 means a 30% relative cut, not a flat 30 percentage points).")
            .defineInRange("commandEconomyChanceReductionPercent", 30, 0, 100);
        // A relative increase of up to 500 percent: at 25, a 20 percent quarry chance becomes 25
        // percent.
        plutocraticQuarryBonusPercent = builder
            .comment("Plutocratic government trait: percent INCREASE applied to Quarry bonus chance specifically (relative, same style as Command Economy's reduction).")
            .defineInRange("plutocraticQuarryBonusPercent", 25, 0, 500);
        feudalFieldBonusPercent = builder
            .comment("Feudal government trait: percent INCREASE applied to Field bonus chance specifically.")
            .defineInRange("feudalFieldBonusPercent", 25, 0, 500);
        // Capped at 100, so the skim cannot exceed the payment. At 20, a payment of 10 items sends
        // 2 to the claim owner and 8 onward.
        feudalSkimPercent = builder
            .comment("Feudal government trait: percent of each Tax Chest payment redirected to that specific claim's real owning player (RecruitsClaim#getPlayerInfo()), before the rest reaches the Heart.")
            .defineInRange("feudalSkimPercent", 20, 0, 100);
        mercenaryXpBoostPercent = builder
            .comment("Mercenary government trait: percent XP boost for the faction's own Recruits, same real technique as Training Field.")
            .defineInRange("mercenaryXpBoostPercent", 25, 0, 500);
        // Capped at 100. At 30, a cap of 10 NPCs becomes 7.
        mercenaryRecruitCapReductionPercent = builder
            .comment("Mercenary government trait: percent REDUCTION applied to the faction's real Recruits max-NPCs-per-player and max-NPCs-in-faction caps (Recruits' own real, enforced limits).")
            .defineInRange("mercenaryRecruitCapReductionPercent", 30, 0, 100);
        meritocracyBoostPercent = builder
            .comment("Meritocracy government trait: percent INCREASE applied to Fort siege-slowdown and Training Field XP boost.")
            .defineInRange("meritocracyBoostPercent", 25, 0, 500);
        meritocracyClaimCostIncreasePercent = builder
            .comment("Meritocracy government trait: percent INCREASE applied to claim currency cost per chunk.")
            .defineInRange("meritocracyClaimCostIncreasePercent", 50, 0, 500);
        monarchyBoostPercent = builder
            .comment("Monarchy government trait: percent bonus (mining/harvest speed) for every online faction member, active only while the Leader is also online.")
            .defineInRange("monarchyBoostPercent", 10, 0, 500);
        // Scales with Prestige tier and is 0 at Tribe. At the default of 5, a faction two tiers
        // above Tribe rolls 10 percent per online member per tax cycle. The key allows up to 100
        // per tier.
        monarchyGiftChancePercentPerTier = builder
            .comment("Monarchy government trait: percent chance PER PRESTIGE TIER (0 at Tribe) that each online member receives a 'gift from the king' out of the Heart's own inventory each tax cycle.")
            .defineInRange("monarchyGiftChancePercentPerTier", 5, 0, 100);
        monarchyGiftItem = builder
            .comment("Monarchy government trait: the item given as a gift from the king.")
            .define("monarchyGiftItem", "minecraft:emerald");
        // The minimum of 1 means a successful gift hands over at least one item.
        monarchyGiftAmount = builder
            .comment("Monarchy government trait: how many of the gift item are given per successful gift. Only given if the Heart actually has this many in stock.")
            .defineInRange("monarchyGiftAmount", 4, 1, 1_000_000);
        // Range 1 to 1000. The minimum of 1 keeps the headcount where scaling stops from being
        // zero.
        democracyMaxHeadcount = builder
            .comment("Democracy government trait: the online-member count at which the per-member bonus stops scaling further (still applies below this too, just weaker).")
            .defineInRange("democracyMaxHeadcount", 10, 1, 1000);
        socialistRedistributionAmount = builder
            .comment("Socialist government trait: how many of the Leader-picked redistribution item get paid into each online member's Tax Chest per tax cycle.")
            .defineInRange("socialistRedistributionAmount", 4, 1, 1_000_000);
        // Written as arithmetic on one day. The default 86_400 * 3 is 259_200 seconds (three
        // days), the minimum is 300 seconds (five minutes) and the maximum 86_400 * 30 is
        // 2_592_000 seconds (thirty days), well inside int range.
        electionIntervalSeconds = builder
            .comment("Republic/Democracy government traits: how often (in seconds) an election is held to choose the faction's Leader and Co-Leader.")
            .defineInRange("electionIntervalSeconds", 86_400 * 3, 300, 86_400 * 30);

        // The Prestige settings follow, still inside "districts": a currency item, a cost for each
        // of the two tier-ups, and for each tier a chunk, recruit and upkeep-streak requirement.
        prestigeCurrencyItem = builder
            .comment("Item spent to increase a faction's Prestige tier.")
            .define("prestigeCurrencyItem", "minecraft:emerald");
        // Every Prestige cost and requirement allows 0, so a server can drop one requirement and
        // keep the others. The cost defaults double from tier 2 to tier 3, from 128 to 256 items.
        prestigeTier2Cost = builder
            .comment("How many of the Prestige currency item are needed to go from Tribe to the 2nd tier (Kingdom/Realm).")
            .defineInRange("prestigeTier2Cost", 128, 0, 1_000_000);
        prestigeTier3Cost = builder
            .comment("How many of the Prestige currency item are needed to go from the 2nd tier to the 3rd tier (Empire/Great Republic/Great Democracy).")
            .defineInRange("prestigeTier3Cost", 256, 0, 1_000_000);
        // The tier 3 chunk and recruit requirements default to twice these (120 and 30), and the
        // streak to 10 against 5. The keys are independent, so nothing here requires tier 3 values
        // to exceed tier 2 values.
        prestigeTier2RequiredChunks = builder
            .comment("Total claimed chunks required to reach the 2nd Prestige tier.")
            .defineInRange("prestigeTier2RequiredChunks", 60, 0, 1_000_000);
        prestigeTier2RequiredRecruits = builder
            .comment("Total faction recruits required to reach the 2nd Prestige tier.")
            .defineInRange("prestigeTier2RequiredRecruits", 15, 0, 1_000_000);
        prestigeTier2RequiredUpkeepStreak = builder
            .comment("Consecutive successful upkeep cycles (no bankruptcy) required to reach the 2nd Prestige tier.")
            .defineInRange("prestigeTier2RequiredUpkeepStreak", 5, 0, 1_000_000);
        prestigeTier3RequiredChunks = builder
            .comment("Total claimed chunks required to reach the 3rd Prestige tier.")
            .defineInRange("prestigeTier3RequiredChunks", 120, 0, 1_000_000);
        prestigeTier3RequiredRecruits = builder
            .comment("Total faction recruits required to reach the 3rd Prestige tier.")
            .defineInRange("prestigeTier3RequiredRecruits", 30, 0, 1_000_000);
        prestigeTier3RequiredUpkeepStreak = builder
            .comment("Consecutive successful upkeep cycles (no bankruptcy) required to reach the 3rd Prestige tier.")
            .defineInRange("prestigeTier3RequiredUpkeepStreak", 10, 0, 1_000_000);
        // At the default of 3, a faction two tiers above Tribe adds 6 percentage points to each
        // bonus, so a 25 percent bonus becomes 31.
        prestigeBonusPercentPerTier = builder
            .comment("Flat percent ADDED to each of a faction's existing government bonuses per Prestige tier above Tribe. Debuffs and costs are never affected, bonus-side only.")
            .defineInRange("prestigeBonusPercentPerTier", 3, 0, 100);
        // The minimum of 1 means at least one firing cycle is needed before this path downgrades a
        // faction. The separate downgrade on upkeep failure does not depend on this key.
        prestigeDowngradeInstabilityCycles = builder
            .comment("Consecutive cycles of an instability event actually firing before a faction (at tier 2 or 3) is bumped down one Prestige tier. A single upkeep failure also causes an immediate downgrade regardless of this value.")
            .defineInRange("prestigeDowngradeInstabilityCycles", 3, 1, 100);
        // A block radius from 1 to 64, default 10.
        tribalNearRangeBlocks = builder
            .comment("Tribal: block radius for 'near' faction members/recruits.")
            .defineInRange("tribalNearRangeBlocks", 10, 1, 64);
        // Capped at 90, so the discount cannot reach 100 percent. At 20, a 10-emerald trade costs
        // 8.
        plutocraticTradeDiscountPercent = builder
            .comment("Plutocratic: percent cheaper villager/wandering-trader prices for faction members in own district.")
            .defineInRange("plutocraticTradeDiscountPercent", 20, 0, 90);
        socialistUpkeepIncreasePercent = builder
            .comment("Socialist: percent increase to upkeep cost (applied before chunk scaling).")
            .defineInRange("socialistUpkeepIncreasePercent", 25, 0, 500);
        // With the defaults of 5 percent and multiplier 2, a member owed 4 items gets 8 on a
        // successful roll. The multiplier's floor of 1 means a success cannot lower the amount.
        socialistBonusYieldChancePercent = builder
            .comment("Socialist: percent chance, per redistribution item per member per cycle, that the yield is multiplied (see socialistBonusYieldMultiplier). Meant to be a small number.")
            .defineInRange("socialistBonusYieldChancePercent", 5, 0, 100);
        socialistBonusYieldMultiplier = builder
            .comment("Socialist: how much the redistribution amount is multiplied by when the bonus yield chance succeeds.")
            .defineInRange("socialistBonusYieldMultiplier", 2, 1, 100);
        // Capped at 100. At 50, the default Claim Manager cost of 5 comes to 2.5 before whatever
        // rounding the reading code applies.
        republicSpecializationCostDiscountPercent = builder
            .comment("Republic: percent discount on Claim Manager specialization change cost.")
            .defineInRange("republicSpecializationCostDiscountPercent", 50, 0, 100);
        // The default of 3 is below the sum of the six per-type caps (2 each, 12 in total), so at
        // defaults this combined cap is the tighter limit.
        republicMaxTotalSpecializations = builder
            .comment("Republic: max total specialized claims of any type combined (0 = use per-type caps only).")
            .defineInRange("republicMaxTotalSpecializations", 3, 0, 1000);
        // Capped at 50 per owner. At 5, a faction with 4 distinct owners gets 20 percent off.
        republicClaimDiscountPercentPerOwner = builder
            .comment("Republic: percent claim-purchase discount per unique district owner in the faction.")
            .defineInRange("republicClaimDiscountPercentPerOwner", 5, 0, 50);
        feudalNonFieldPenaltyPercent = builder
            .comment("Feudal: percent reduction to non-Field specialization bonuses.")
            .defineInRange("feudalNonFieldPenaltyPercent", 10, 0, 90);
        // The floor is 10 rather than 0, so a valid config still collects at least a tenth of each
        // requirement. At 90, a requirement of 20 items collects 18.
        feudalTaxEfficiencyPercent = builder
            .comment("Feudal: percent of each tax requirement actually collected from Tax Chests (100 = full rate).")
            .defineInRange("feudalTaxEfficiencyPercent", 90, 10, 100);
        // Paid in the government-change currency item; 0 makes trade runs free.
        mercantileTravelFee = builder
            .comment("Mercantile: travel fee in government-change currency items to send traders out.")
            .defineInRange("mercantileTravelFee", 8, 0, 1_000_000);
        // One hour by default; one minute to one week allowed.
        mercantileRunDurationSeconds = builder
            .comment("Mercantile: how long a trade run lasts before outcome is resolved.")
            .defineInRange("mercantileRunDurationSeconds", 3600, 60, 604_800);
        mercantileCooldownSeconds = builder
            .comment("Mercantile: cooldown after a run ends before traders can be sent again.")
            .defineInRange("mercantileCooldownSeconds", 7200, 0, 604_800);
        // The three outcome weights are relative: at the defaults of 1, 1 and 1, each outcome has
        // a one-in-three share. Each weight is checked on its own range, so all three can be 0 at
        // once.
        mercantileSuccessWeight = builder
            .comment("Mercantile: relative weight for successful trade outcome.")
            .defineInRange("mercantileSuccessWeight", 1, 0, 1000);
        mercantileBreakEvenWeight = builder
            .comment("Mercantile: relative weight for break-even outcome.")
            .defineInRange("mercantileBreakEvenWeight", 1, 0, 1000);
        mercantileFailWeight = builder
            .comment("Mercantile: relative weight for failed trade outcome.")
            .defineInRange("mercantileFailWeight", 1, 0, 1000);
        // At the default of 30, a faction two tiers above Tribe has 60 seconds cut from the
        // 7200-second cooldown, leaving 7140.
        mercantileCooldownReductionSecondsPerTier = builder
            .comment("Mercantile: seconds shaved off the trade-run cooldown per Prestige tier above Tribe.")
            .defineInRange("mercantileCooldownReductionSecondsPerTier", 30, 0, 1_000_000);
        // At the default of 1, two tiers above Tribe raise the success weight from 1 to 3. With
        // the other weights at 1, success then has a 3-in-5 share.
        mercantileSuccessWeightBonusPerTier = builder
            .comment("Mercantile: added to the success outcome's relative weight per Prestige tier above Tribe.")
            .defineInRange("mercantileSuccessWeightBonusPerTier", 1, 0, 1000);
        // Uses defineList with the same colon validator. An entry like forge:tools passes whether
        // or not such a tag exists, because only the colon is checked.
        mercantilePremiumItemTags = builder
            .comment("Mercantile: comma-separated Forge/vanilla item tag IDs (e.g. forge:ingots) whose items are charged the premium trade price instead of the regular one — covers both 'resources' and 'functional' items at the same multiplier.")
            .defineList("mercantilePremiumItemTags",
                List.of(
                    "forge:ingots",
                    "forge:gems",
                    "forge:ores",
                    "forge:raw_materials",
                    "forge:nuggets",
                    "forge:dusts",
                    "forge:storage_blocks",
                    "forge:tools",
                    "forge:armor",
                    "forge:chests",
                    "forge:barrels"),
                o -> o instanceof String s && s.contains(":"));
        // An integer multiplier from 1 to 100; 1 leaves premium cargo at the regular price.
        mercantilePremiumPriceMultiplier = builder
            .comment("Mercantile: multiplier applied to the trade price for premium-tagged cargo items (2 = double the regular price).")
            .defineInRange("mercantilePremiumPriceMultiplier", 2, 1, 100);
        // Same per-tier chance shape as the Monarchy gift, with its own item and amount keys
        // below.
        diplomaticBonusTributeChancePercentPerTier = builder
            .comment("Diplomatic government trait: percent chance PER PRESTIGE TIER (0 at Tribe) of a bonus tribute deposit into the Heart each tax cycle. Real approximation only — Rexcruits has no hook into Vassal & Suzerain's own tribute transactions, so this is a separate periodic bonus, not a literal multiplier on their payments.")
            .defineInRange("diplomaticBonusTributeChancePercentPerTier", 5, 0, 100);
        diplomaticBonusTributeItem = builder
            .comment("Diplomatic government trait: the item given as a bonus tribute deposit.")
            .define("diplomaticBonusTributeItem", "minecraft:emerald");
        diplomaticBonusTributeAmount = builder
            .comment("Diplomatic government trait: how many of the bonus tribute item are deposited per successful roll.")
            .defineInRange("diplomaticBonusTributeAmount", 4, 1, 1_000_000);
        // Flat chunks per tier: at the default of 10, a faction two tiers above Tribe gains 20
        // extra chunks on top of its multiplied cap.
        expansionistExtraChunksPerTier = builder
            .comment("Expansionist government trait: real flat extra chunks added to the total chunk cap per Prestige tier above Tribe, on top of the existing 2x multiplier.")
            .defineInRange("expansionistExtraChunksPerTier", 10, 0, 1_000_000);
        structureCurrencyItem = builder
            .comment("District Structures: item spent to pay for assembly inspection and each tier upgrade.")
            .define("structureCurrencyItem", "minecraft:emerald");
        // Costs may be 0 to make a tier free. The four defaults double per tier, from 32 to 256.
        structureTier0Cost = builder
            .comment("District Structures: currency cost to become Tier 0 after assembly.")
            .defineInRange("structureTier0Cost", 32, 0, 1_000_000);
        structureTier1Cost = builder
            .comment("District Structures: currency cost to upgrade Tier 0 to Tier 1.")
            .defineInRange("structureTier1Cost", 64, 0, 1_000_000);
        structureTier2Cost = builder
            .comment("District Structures: currency cost to upgrade Tier 1 to Tier 2.")
            .defineInRange("structureTier2Cost", 128, 0, 1_000_000);
        structureTier3Cost = builder
            .comment("District Structures: currency cost to upgrade Tier 2 to Tier 3.")
            .defineInRange("structureTier3Cost", 256, 0, 1_000_000);
        // Durations start at 1 second, so an inspection cannot be set to take no time. The
        // defaults are 1, 5, 15 and 30 minutes for tiers 0 to 3.
        structureTier0DurationSeconds = builder
            .comment("District Structures: real time (seconds) the Tier 0 inspection takes.")
            .defineInRange("structureTier0DurationSeconds", 60, 1, 1_000_000);
        structureTier1DurationSeconds = builder
            .comment("District Structures: real time (seconds) the Tier 1 inspection takes.")
            .defineInRange("structureTier1DurationSeconds", 300, 1, 1_000_000);
        structureTier2DurationSeconds = builder
            .comment("District Structures: real time (seconds) the Tier 2 inspection takes.")
            .defineInRange("structureTier2DurationSeconds", 900, 1, 1_000_000);
        structureTier3DurationSeconds = builder
            .comment("District Structures: real time (seconds) the Tier 3 inspection takes.")
            .defineInRange("structureTier3DurationSeconds", 1800, 1, 1_000_000);
        // Floor of 20 seconds, default 2 minutes.
        structureRevalidationIntervalSeconds = builder
            .comment("District Structures: how often (seconds) an assembled structure's real requirements are re-checked. Kept infrequent on purpose for server performance.")
            .defineInRange("structureRevalidationIntervalSeconds", 120, 20, 1_000_000);
        // 0 is allowed and removes the wait between output changes. The default of 86_400 seconds
        // is one day.
        structureOutputReselectionBufferSeconds = builder
            .comment("District Structures: minimum real time (seconds) between changing a structure's output selection (crop type, stone type, etc.). Default: once per real day.")
            .defineInRange("structureOutputReselectionBufferSeconds", 86_400, 0, 1_000_000);
        // A radius of 1 to 128 blocks, default 10.
        structureDefaultScanRadius = builder
            .comment("District Structures: default block radius scanned around an Inspector for requirement validation (also configurable per-building later).")
            .defineInRange("structureDefaultScanRadius", 10, 1, 128);
        // With the defaults of 24 materials and a 50 percent discount, each armory item costs 12
        // materials. The discount is capped at 100, where the cost would reach 0.
        armoryToolCostPerItem = builder
            .comment("Armory: flat 'materials required per item' before the discount, default mirrors a typical vanilla recipe total.")
            .defineInRange("armoryToolCostPerItem", 24, 1, 1_000_000);
        armoryDiscountPercent = builder
            .comment("Armory: percent discount subtracted from the flat per-item material cost.")
            .defineInRange("armoryDiscountPercent", 50, 0, 100);
        // The default of 1200 seconds is 20 minutes. All six production intervals in this table
        // share that default.
        armoryProductionIntervalSeconds = builder
            .comment("Armory: real time between kit production cycles — the SAME slow rate at every tier, only the kit contents change per tier.")
            .defineInRange("armoryProductionIntervalSeconds", 1200, 1, 1_000_000);
        barracksToolCostPerItem = builder
            .comment("Barracks: flat 'materials required per item' before the discount, same real model as Armory.")
            .defineInRange("barracksToolCostPerItem", 24, 1, 1_000_000);
        barracksDiscountPercent = builder
            .comment("Barracks: percent discount subtracted from the flat per-item material cost.")
            .defineInRange("barracksDiscountPercent", 50, 0, 100);
        barracksProductionIntervalSeconds = builder
            .comment("Barracks: real time between kit production cycles — the SAME slow rate at every tier, only the kit contents change per tier.")
            .defineInRange("barracksProductionIntervalSeconds", 1200, 1, 1_000_000);
        // Recipe strings are item_id=count pairs separated by commas and counted before the
        // discount. At the 50 percent default, 24 leather and 2 cobblestone come to 12 and 1.
        armoryT0Requires = builder
            .comment("Armory T0 base materials BEFORE discount. Format: item_id=count,item_id=count")
            .define("armoryT0Requires", "minecraft:leather=24,minecraft:cobblestone=2");
        // An output list may give a bare item ID or item_id=count. The T0 default lists five bare
        // IDs.
        armoryT0Produces = builder
            .comment("Armory T0 outputs. Format: item_id or item_id=count, comma-separated.")
            .define("armoryT0Produces", "minecraft:leather_helmet,minecraft:leather_chestplate,minecraft:leather_leggings,minecraft:leather_boots,minecraft:stone_sword");
        armoryT1Requires = builder
            .comment("Armory T1 base materials BEFORE discount.")
            .define("armoryT1Requires", "minecraft:iron_ingot=24");
        armoryT1Produces = builder
            .comment("Armory T1 outputs.")
            .define("armoryT1Produces", "minecraft:chainmail_helmet,minecraft:chainmail_chestplate,minecraft:chainmail_leggings,minecraft:chainmail_boots,minecraft:shield");
        armoryT2Requires = builder
            .comment("Armory T2 base materials BEFORE discount.")
            .define("armoryT2Requires", "minecraft:iron_ingot=28");
        armoryT2Produces = builder
            .comment("Armory T2 outputs.")
            .define("armoryT2Produces", "minecraft:iron_helmet,minecraft:iron_chestplate,minecraft:iron_leggings,minecraft:iron_boots,minecraft:iron_sword");
        armoryT3Requires = builder
            .comment("Armory T3 base materials BEFORE discount.")
            .define("armoryT3Requires", "minecraft:diamond=28");
        armoryT3Produces = builder
            .comment("Armory T3 outputs.")
            .define("armoryT3Produces", "minecraft:diamond_helmet,minecraft:diamond_chestplate,minecraft:diamond_leggings,minecraft:diamond_boots,minecraft:diamond_sword");
        // The barracks tiers use the same pair of strings. The T1 to T3 outputs mix bare IDs such
        // as bow and crossbow with arrow=16 or arrow=32 counts.
        barracksT0Requires = builder
            .comment("Barracks T0 base materials BEFORE discount.")
            .define("barracksT0Requires", "minecraft:flint=8");
        barracksT0Produces = builder
            .comment("Barracks T0 outputs.")
            .define("barracksT0Produces", "minecraft:arrow=16");
        barracksT1Requires = builder
            .comment("Barracks T1 base materials BEFORE discount.")
            .define("barracksT1Requires", "minecraft:stick=24,minecraft:flint=8");
        barracksT1Produces = builder
            .comment("Barracks T1 outputs.")
            .define("barracksT1Produces", "minecraft:bow,minecraft:arrow=16");
        barracksT2Requires = builder
            .comment("Barracks T2 base materials BEFORE discount.")
            .define("barracksT2Requires", "minecraft:iron_ingot=24,minecraft:flint=12");
        barracksT2Produces = builder
            .comment("Barracks T2 outputs.")
            .define("barracksT2Produces", "minecraft:crossbow,minecraft:arrow=32");
        barracksT3Requires = builder
            .comment("Barracks T3 base materials BEFORE discount.")
            .define("barracksT3Requires", "minecraft:stick=24,minecraft:iron_ingot=24,minecraft:flint=12");
        barracksT3Produces = builder
            .comment("Barracks T3 outputs.")
            .define("barracksT3Produces", "minecraft:bow,minecraft:crossbow,minecraft:arrow=32");
        // The base interval. With the default 20 percent Tier 1 bonus, 1200 seconds drops to 960.
        millProductionIntervalSeconds = builder
            .comment("Mill: base seconds between crop production cycles (Tier 1 reduces this).")
            .defineInRange("millProductionIntervalSeconds", 1200, 1, 1_000_000);
        millBaseOutputCount = builder
            .comment("Mill: base crop items produced per cycle (Tier 2 increases this).")
            .defineInRange("millBaseOutputCount", 4, 1, 64);
        // Capped at 90 rather than 100, so a Tier 1 reduction cannot remove the whole interval.
        millTier1SpeedBonusPercent = builder
            .comment("Mill: Tier 1+ reduces interval by this percent.")
            .defineInRange("millTier1SpeedBonusPercent", 20, 0, 90);
        // At the default of 50 percent, the base output of 4 crops becomes 6 from Tier 2.
        millTier2OutputBonusPercent = builder
            .comment("Mill: Tier 2+ increases output count by this percent.")
            .defineInRange("millTier2OutputBonusPercent", 50, 0, 500);
        millHoeDamagePerCycle = builder
            .comment("Mill: durability damage applied to the hoe each completed cycle.")
            .defineInRange("millHoeDamagePerCycle", 1, 0, 100);
        // Defaults to 0, like processorDiscountPercent and townHallDiscountPercent; the armory,
        // barracks and sawmill discounts default to 50.
        millDiscountPercent = builder
            .comment("Mill: reserved discount % (Mill does not consume crop materials; shown for consistency).")
            .defineInRange("millDiscountPercent", 0, 0, 100);
        // A plain comma-separated string of eleven item IDs by default. The format note also
        // allows item_id=count entries, and no entry is validated at load.
        millAllowedCrops = builder
            .comment("Mill: allowed crop items for Crop 1/2 cycling. Format: item_id,item_id=1")
            .define("millAllowedCrops", "minecraft:wheat,minecraft:potato,minecraft:carrot,minecraft:beetroot,minecraft:melon_slice,minecraft:pumpkin,minecraft:apple,minecraft:sweet_berries,minecraft:glow_berries,minecraft:cocoa_beans,minecraft:nether_wart");
        processorProductionIntervalSeconds = builder
            .comment("Processor: base seconds between stone cycles.")
            .defineInRange("processorProductionIntervalSeconds", 1200, 1, 1_000_000);
        processorBaseOutputCount = builder
            .comment("Processor: base stone count per cycle.")
            .defineInRange("processorBaseOutputCount", 8, 1, 64);
        processorTier1SpeedBonusPercent = builder
            .comment("Processor: Tier 1+ interval reduction %.")
            .defineInRange("processorTier1SpeedBonusPercent", 20, 0, 90);
        processorTier2OutputBonusPercent = builder
            .comment("Processor: Tier 2+ output increase %.")
            .defineInRange("processorTier2OutputBonusPercent", 50, 0, 500);
        // A Tier 3 chance from 0 to 100. At 15, about 15 of every 100 completed cycles also yield
        // an ore or gem on average.
        processorTier3GemChancePercent = builder
            .comment("Processor: Tier 3 chance % to also output a random ore/gem.")
            .defineInRange("processorTier3GemChancePercent", 15, 0, 100);
        processorPickaxeDamagePerCycle = builder
            .comment("Processor: pickaxe durability loss per cycle.")
            .defineInRange("processorPickaxeDamagePerCycle", 1, 0, 100);
        processorDiscountPercent = builder
            .comment("Processor: reserved discount %.")
            .defineInRange("processorDiscountPercent", 0, 0, 100);
        // Eleven stone IDs by default in one comma-separated string, with no validation of the
        // entries at load.
        processorAllowedStones = builder
            .comment("Processor: allowed stone outputs for cycling.")
            .define("processorAllowedStones", "minecraft:cobblestone,minecraft:stone,minecraft:deepslate,minecraft:cobbled_deepslate,minecraft:granite,minecraft:diorite,minecraft:andesite,minecraft:blackstone,minecraft:netherrack,minecraft:basalt,minecraft:tuff");
        sawmillProductionIntervalSeconds = builder
            .comment("Sawmill: base seconds between cycles.")
            .defineInRange("sawmillProductionIntervalSeconds", 1200, 1, 1_000_000);
        sawmillBaseOutputCount = builder
            .comment("Sawmill: base output count per cycle.")
            .defineInRange("sawmillBaseOutputCount", 8, 1, 64);
        sawmillTier1SpeedBonusPercent = builder
            .comment("Sawmill: Tier 1+ interval reduction %.")
            .defineInRange("sawmillTier1SpeedBonusPercent", 20, 0, 90);
        sawmillTier2OutputBonusPercent = builder
            .comment("Sawmill: Tier 2+ output increase %.")
            .defineInRange("sawmillTier2OutputBonusPercent", 50, 0, 500);
        // Capped at 64, one stack. At 4 with the 50 percent sawmill discount, a Tier 3 cycle takes
        // 2 of the selected wood.
        sawmillT3MaterialCost = builder
            .comment("Sawmill: T3 base material cost of selected wood BEFORE discount.")
            .defineInRange("sawmillT3MaterialCost", 4, 1, 64);
        sawmillDiscountPercent = builder
            .comment("Sawmill: discount % on T3 material cost.")
            .defineInRange("sawmillDiscountPercent", 50, 0, 100);
        sawmillAxeDamagePerCycle = builder
            .comment("Sawmill: optional axe durability loss per cycle (0 = off).")
            .defineInRange("sawmillAxeDamagePerCycle", 1, 0, 100);
        // Seventeen wood item IDs by default, mixing sticks, planks, logs, a slab and stairs.
        sawmillAllowedWood = builder
            .comment("Sawmill: T3 selectable wood items.")
            .define("sawmillAllowedWood", "minecraft:stick,minecraft:oak_planks,minecraft:birch_planks,minecraft:spruce_planks,minecraft:jungle_planks,minecraft:acacia_planks,minecraft:dark_oak_planks,minecraft:oak_log,minecraft:birch_log,minecraft:spruce_log,minecraft:jungle_log,minecraft:acacia_log,minecraft:dark_oak_log,minecraft:mangrove_log,minecraft:cherry_log,minecraft:oak_slab,minecraft:oak_stairs");
        townHallProductionIntervalSeconds = builder
            .comment("Town Hall: base seconds between cycles.")
            .defineInRange("townHallProductionIntervalSeconds", 1200, 1, 1_000_000);
        townHallBaseOutputCount = builder
            .comment("Town Hall: base output count (paper/tax/books).")
            .defineInRange("townHallBaseOutputCount", 4, 1, 64);
        townHallTier1SpeedBonusPercent = builder
            .comment("Town Hall: Tier 1+ interval reduction %.")
            .defineInRange("townHallTier1SpeedBonusPercent", 20, 0, 90);
        townHallTier2OutputBonusPercent = builder
            .comment("Town Hall: Tier 2+ output increase %.")
            .defineInRange("townHallTier2OutputBonusPercent", 50, 0, 500);
        townHallDiscountPercent = builder
            .comment("Town Hall: reserved discount %.")
            .defineInRange("townHallDiscountPercent", 0, 0, 100);
        // The twenty-four required-block keys all use define with a String default, so any string
        // is accepted. The block_item_id=count format is checked only where the string is parsed.
        armoryT0RequiredBlocks = builder
            .comment("Armory Tier 0: required blocks in scan radius ∩ claim. Format: block_item_id=count,...")
            .define("armoryT0RequiredBlocks", "");
        armoryT1RequiredBlocks = builder
            .comment("Armory Tier 1: required blocks in scan radius ∩ claim. Format: block_item_id=count,...")
            .define("armoryT1RequiredBlocks", "");
        armoryT2RequiredBlocks = builder
            .comment("Armory Tier 2: required blocks in scan radius ∩ claim. Format: block_item_id=count,...")
            .define("armoryT2RequiredBlocks", "");
        armoryT3RequiredBlocks = builder
            .comment("Armory Tier 3: required blocks in scan radius ∩ claim. Format: block_item_id=count,...")
            .define("armoryT3RequiredBlocks", "");
        barracksT0RequiredBlocks = builder
            .comment("Barracks Tier 0: required blocks in scan radius ∩ claim. Format: block_item_id=count,...")
            .define("barracksT0RequiredBlocks", "");
        barracksT1RequiredBlocks = builder
            .comment("Barracks Tier 1: required blocks in scan radius ∩ claim. Format: block_item_id=count,...")
            .define("barracksT1RequiredBlocks", "");
        barracksT2RequiredBlocks = builder
            .comment("Barracks Tier 2: required blocks in scan radius ∩ claim. Format: block_item_id=count,...")
            .define("barracksT2RequiredBlocks", "");
        barracksT3RequiredBlocks = builder
            .comment("Barracks Tier 3: required blocks in scan radius ∩ claim. Format: block_item_id=count,...")
            .define("barracksT3RequiredBlocks", "");
        millT0RequiredBlocks = builder
            .comment("Mill Tier 0: required blocks in scan radius ∩ claim. Format: block_item_id=count,...")
            .define("millT0RequiredBlocks", "");
        millT1RequiredBlocks = builder
            .comment("Mill Tier 1: required blocks in scan radius ∩ claim. Format: block_item_id=count,...")
            .define("millT1RequiredBlocks", "");
        millT2RequiredBlocks = builder
            .comment("Mill Tier 2: required blocks in scan radius ∩ claim. Format: block_item_id=count,...")
            .define("millT2RequiredBlocks", "");
        millT3RequiredBlocks = builder
            .comment("Mill Tier 3: required blocks in scan radius ∩ claim. Format: block_item_id=count,...")
            .define("millT3RequiredBlocks", "");
        processorT0RequiredBlocks = builder
            .comment("Processor Tier 0: required blocks in scan radius ∩ claim. Format: block_item_id=count,...")
            .define("processorT0RequiredBlocks", "");
        processorT1RequiredBlocks = builder
            .comment("Processor Tier 1: required blocks in scan radius ∩ claim. Format: block_item_id=count,...")
            .define("processorT1RequiredBlocks", "");
        processorT2RequiredBlocks = builder
            .comment("Processor Tier 2: required blocks in scan radius ∩ claim. Format: block_item_id=count,...")
            .define("processorT2RequiredBlocks", "");
        processorT3RequiredBlocks = builder
            .comment("Processor Tier 3: required blocks in scan radius ∩ claim. Format: block_item_id=count,...")
            .define("processorT3RequiredBlocks", "");
        sawmillT0RequiredBlocks = builder
            .comment("Sawmill Tier 0: required blocks in scan radius ∩ claim. Format: block_item_id=count,...")
            .define("sawmillT0RequiredBlocks", "");
        sawmillT1RequiredBlocks = builder
            .comment("Sawmill Tier 1: required blocks in scan radius ∩ claim. Format: block_item_id=count,...")
            .define("sawmillT1RequiredBlocks", "");
        sawmillT2RequiredBlocks = builder
            .comment("Sawmill Tier 2: required blocks in scan radius ∩ claim. Format: block_item_id=count,...")
            .define("sawmillT2RequiredBlocks", "");
        sawmillT3RequiredBlocks = builder
            .comment("Sawmill Tier 3: required blocks in scan radius ∩ claim. Format: block_item_id=count,...")
            .define("sawmillT3RequiredBlocks", "");
        townHallT0RequiredBlocks = builder
            .comment("Town Hall Tier 0: required blocks in scan radius ∩ claim. Format: block_item_id=count,...")
            .define("townHallT0RequiredBlocks", "");
        townHallT1RequiredBlocks = builder
            .comment("Town Hall Tier 1: required blocks in scan radius ∩ claim. Format: block_item_id=count,...")
            .define("townHallT1RequiredBlocks", "");
        townHallT2RequiredBlocks = builder
            .comment("Town Hall Tier 2: required blocks in scan radius ∩ claim. Format: block_item_id=count,...")
            .define("townHallT2RequiredBlocks", "");
        townHallT3RequiredBlocks = builder
            .comment("Town Hall Tier 3: required blocks in scan radius ∩ claim. Format: block_item_id=count,...")
            .define("townHallT3RequiredBlocks", "");
        // Both the profit pair and the loss pair default to 5 and 50.
        mercantileProfitMinPercent = builder
            .comment("Mercantile: minimum profit percent on success.")
            .defineInRange("mercantileProfitMinPercent", 5, 0, 500);
        mercantileProfitMaxPercent = builder
            .comment("Mercantile: maximum profit percent on success.")
            .defineInRange("mercantileProfitMaxPercent", 50, 0, 500);
        mercantileLossMinPercent = builder
            .comment("Mercantile: minimum loss percent on failure.")
            .defineInRange("mercantileLossMinPercent", 5, 0, 100);
        mercantileLossMaxPercent = builder
            .comment("Mercantile: maximum loss percent on failure.")
            .defineInRange("mercantileLossMaxPercent", 50, 0, 100);
        // Six per-type caps from 0 to 1000, each defaulting to 2. A value of 0 allows no districts
        // of that type.
        maxFieldTerritories = builder
            .comment("Max Field districts one faction can have at once.")
            .defineInRange("maxFieldTerritories", 2, 0, 1000);
        maxFortTerritories = builder
            .comment("Max Fort districts one faction can have at once.")
            .defineInRange("maxFortTerritories", 2, 0, 1000);
        maxLumberTerritories = builder
            .comment("Max Lumber districts one faction can have at once.")
            .defineInRange("maxLumberTerritories", 2, 0, 1000);
        maxQuarryTerritories = builder
            .comment("Max Quarry districts one faction can have at once.")
            .defineInRange("maxQuarryTerritories", 2, 0, 1000);
        maxTrainingFieldTerritories = builder
            .comment("Max Training Field districts one faction can have at once.")
            .defineInRange("maxTrainingFieldTerritories", 2, 0, 1000);
        maxUrbanTerritories = builder
            .comment("Max Urban districts one faction can have at once.")
            .defineInRange("maxUrbanTerritories", 2, 0, 1000);
        // The Field and Lumber boosts range up to 1000 percent, while the Quarry value, a chance,
        // stops at 100.
        fieldBoostPercent = builder
            .comment("Field specialization: percent boost to both crop growth speed and harvest yield, for faction members only.")
            .defineInRange("fieldBoostPercent", 25, 0, 1000);
        lumberBoostPercent = builder
            .comment("Lumber specialization: percent boost to both tree growth speed and log/leaf drops, for faction members only.")
            .defineInRange("lumberBoostPercent", 25, 0, 1000);
        quarryBoostPercent = builder
            .comment("Quarry specialization: percent chance of doubled ore/stone drops, for faction members only.")
            .defineInRange("quarryBoostPercent", 25, 0, 100);
        fortFatigueLevel = builder
            .comment("Fort specialization: Mining Fatigue amplifier level applied to non-faction-member attackers within the district (0 = Fatigue I, 1 = Fatigue II, etc).")
            .defineInRange("fortFatigueLevel", 0, 0, 5);
        fortSiegeSlowdownPercent = builder
            .comment("Fort specialization: percent slower sieges progress within the district. Fort is the ONLY specialization affecting siege speed at all.")
            .defineInRange("fortSiegeSlowdownPercent", 25, 0, 100);
        // Range 0 to 1000. The default of 50 is twice the Mercenary trait's default XP boost of
        // 25.
        trainingFieldXpBoostPercent = builder
            .comment("Training Field specialization: percent boost to Recruits XP gain for faction members' recruits within the district.")
            .defineInRange("trainingFieldXpBoostPercent", 50, 0, 1000);
        // Per-villager tax amounts are item counts of up to 10_000. At defaults, 4 villagers
        // counted here and 2 counted by urbanTaxPerWorkersVillager add 4 * 1 + 2 * 3 = 10.
        urbanTaxPerVanillaVillager = builder
            .comment("Urban specialization: bonus tax amount contributed per employed vanilla villager (e.g. librarian at a lectern) within the district each tax cycle.")
            .defineInRange("urbanTaxPerVanillaVillager", 1, 0, 10000);
        urbanTaxPerWorkersVillager = builder
            .comment("Urban specialization: bonus tax amount contributed per employed Workers-mod villager within the district each tax cycle — higher than vanilla since they're actively working, not just standing at a job site.")
            .defineInRange("urbanTaxPerWorkersVillager", 3, 0, 10000);
        // Closes "districts". The instability table is pushed next, from the root.
        builder.pop();

        // Opens "instability". Its keys drop the instability prefix, so eventChancePerScorePoint
        // in the file maps to instabilityEventChancePerScorePoint here. Renaming a key string
        // would leave an existing file's value under the old key unread.
        builder.push("instability");
        // Capped at 50 per point, so at the maximum a score of 2 already reaches 100. At the
        // default of 12, a score of 9 gives 108, a product above 100.
        instabilityEventChancePerScorePoint = builder
            .comment("Percent chance of a bad event per tax-cycle per instability score point (score 4 * 12 = 48%).")
            .defineInRange("eventChancePerScorePoint", 12, 0, 50);
        // The floor of 1 means each Inflation event adds at least one percent. Events stack, so at
        // 10, three events add 30 percent.
        instabilityInflationStepPercent = builder
            .comment("Permanent extra upkeep % added each Inflation event.")
            .defineInRange("inflationStepPercent", 10, 1, 100);
        // Floor 1, capped at 50 per event.
        instabilityProductivityPenaltyStepPercent = builder
            .comment("Permanent district productivity penalty % added each Productivity Decline event.")
            .defineInRange("productivityPenaltyStepPercent", 10, 1, 50);
        // Allows 0, for a free crackdown.
        instabilityCrackdownCurrencyCost = builder
            .comment("Currency cost (government-change item) to Crack Down on Corruption.")
            .defineInRange("crackdownCurrencyCost", 16, 0, 1_000_000);
        // 0 to 604_800 seconds. The default of 300 is five minutes.
        instabilitySuppressSeconds = builder
            .comment("How long (seconds) events are suppressed after Crack Down or a government change. Independent of tax cycle length — set low for testing.")
            .defineInRange("suppressSeconds", 300, 0, 604_800);
        // Score added per assassination, 0 to 50. With the default 12 percent per point, an
        // increase of 5 alone adds 60 percentage points to the event chance.
        assassinationInstabilityIncrease = builder
            .comment("Instability score added to a faction when its leader is assassinated.")
            .defineInRange("assassinationInstabilityIncrease", 5, 0, 50);
        // Each weight counts relative to the other five. All default to 20, and any can be 0 to
        // take that event out of the draw.
        instabilityWeightPillagerRaid = builder.comment("Relative weight: pillager raid.").defineInRange("weightPillagerRaid", 20, 0, 1000);
        instabilityWeightInflation = builder.comment("Relative weight: inflation.").defineInRange("weightInflation", 20, 0, 1000);
        instabilityWeightZombieHorde = builder.comment("Relative weight: zombie horde.").defineInRange("weightZombieHorde", 20, 0, 1000);
        instabilityWeightTheft = builder.comment("Relative weight: heart theft.").defineInRange("weightTheft", 20, 0, 1000);
        instabilityWeightProductivityDecline = builder.comment("Relative weight: productivity decline.").defineInRange("weightProductivityDecline", 20, 0, 1000);
        instabilityWeightCropFailure = builder.comment("Relative weight: crop failure / famine.").defineInRange("weightCropFailure", 20, 0, 1000);
        // Closes "instability". The module toggles that follow are defined at the root.
        builder.pop();

        // The module toggles are root-level booleans, each defaulting to true and each independent
        // of the others here.
        moduleGovernmentEnabled = builder
            .comment("Module toggle: Faction Government (traits, elections, Instability). When off, new trait changes/elections are blocked but existing state is untouched.")
            .define("moduleGovernmentEnabled", true);
        modulePrestigeEnabled = builder
            .comment("Module toggle: Faction Prestige. When off, tier-up progress freezes in place rather than being refunded.")
            .define("modulePrestigeEnabled", true);
        moduleDistrictsEnabled = builder
            .comment("Module toggle: Territory/District specialization. When off, new specialization changes are blocked.")
            .define("moduleDistrictsEnabled", true);
        moduleStructuresEnabled = builder
            .comment("Module toggle: District Structures (Inspector buildings). When off, tier-up and production both freeze in place.")
            .define("moduleStructuresEnabled", true);
        moduleTaxationEnabled = builder
            .comment("Module toggle: Tax collection cycle. When off, taxes stop being collected.")
            .define("moduleTaxationEnabled", true);
        moduleUpkeepEnabled = builder
            .comment("Module toggle: Faction Heart upkeep (and bankruptcy/anarchy). When off, upkeep stops being charged.")
            .define("moduleUpkeepEnabled", true);
        moduleUrbanSettlementsEnabled = builder
            .comment("Module toggle: Urban Settlements (Village/Town/City). When off, Urban Management and settlement ticks freeze; existing tiers remain.")
            .define("moduleUrbanSettlementsEnabled", true);
        // These three toggles are defined with no comment call, so the generated file shows them
        // without a description.
        moduleGuardUnitsEnabled = builder.define("moduleGuardUnitsEnabled", true);
        moduleFortificationsEnabled = builder.define("moduleFortificationsEnabled", true);
        moduleEnhancedDiplomacyEnabled = builder.define("moduleEnhancedDiplomacyEnabled", true);

        // Opens "diplomacy" at the root. Each key inside has a short name (giftCost, pactCostNap
        // and so on) bound to a field with the diplomacy prefix.
        builder.push("diplomacy");
        // The key is currencyItem. It does not clash with other currency keys because it sits
        // under the diplomacy path.
        diplomacyCurrencyItem = builder
            .comment("Currency item for gifts, insults, and pact fees.")
            .define("currencyItem", "minecraft:emerald");
        // The gift cooldown defaults to 1800 seconds, half an hour, with a ceiling of one day.
        diplomacyGiftCost = builder.comment("Cost to send a diplomatic gift.").defineInRange("giftCost", 16, 0, 1_000_000);
        diplomacyGiftOpinionBoost = builder.comment("How much their opinion of you rises from a gift.").defineInRange("giftOpinionBoost", 8, 0, 100);
        diplomacyGiftCooldownSeconds = builder.comment("Cooldown between gifts to the same faction.").defineInRange("giftCooldownSeconds", 1800, 0, 86_400);
        diplomacyInsultCost = builder.comment("Cost to send a typed insult.").defineInRange("insultCost", 8, 0, 1_000_000);
        diplomacyInsultOpinionHit = builder.comment("Opinion loss from an insult (toward them).").defineInRange("insultOpinionHit", 15, 0, 100);
        diplomacyDenounceOpinionHit = builder.comment("Opinion loss from a denounce.").defineInRange("denounceOpinionHit", 25, 0, 100);
        // Opinion thresholds span -100 to 100. At defaults they rise from NAP at 0 through
        // Economic 15, Defense 25 and Hegemony 40 to Alliance at 51, while the Coalition and
        // Support Rebels limits sit below zero at -25.
        diplomacyNapMinOpinion = builder.comment("Minimum mutual opinion required to form a NAP.").defineInRange("napMinOpinion", 0, -100, 100);
        diplomacyAllianceMinOpinion = builder.comment("Minimum mutual opinion required to form an Alliance.").defineInRange("allianceMinOpinion", 51, -100, 100);
        // Alliance slots run from 1 to 20, so a valid config always allows at least one alliance.
        diplomacyMaxAlliances = builder.comment("Max alliance slots per faction.").defineInRange("maxAlliances", 3, 1, 20);
        // Pact cost defaults: Coalition 12, NAP 16, Defense 20, Economic 24, Alliance 32 and
        // Hegemony 48. Each may be 0.
        diplomacyPactCostNap = builder.comment("Currency cost to form a NAP.").defineInRange("pactCostNap", 16, 0, 1_000_000);
        diplomacyPactCostAlliance = builder.comment("Currency cost to form an Alliance.").defineInRange("pactCostAlliance", 32, 0, 1_000_000);
        diplomacyDefenseMinOpinion = builder.comment("Min mutual opinion for Defense Pact.").defineInRange("defenseMinOpinion", 25, -100, 100);
        diplomacyEconomicMinOpinion = builder.comment("Min mutual opinion for Economic Bloc.").defineInRange("economicMinOpinion", 15, -100, 100);
        diplomacyHegemonyMinOpinion = builder.comment("Min opinion of subject required to force Hegemony.").defineInRange("hegemonyMinOpinion", 40, -100, 100);
        // A maximum rather than a minimum: by default, the opinion of the target must be at or
        // below -25.
        diplomacyCoalitionMaxOpinion = builder.comment("Max opinion of target to start a Coalition (must dislike them).").defineInRange("coalitionMaxOpinion", -25, -100, 100);
        // Coalitions last 3600 seconds by default; one minute to one day allowed.
        diplomacyCoalitionDurationSeconds = builder.comment("Coalition lifetime in seconds.").defineInRange("coalitionDurationSeconds", 3600, 60, 86_400);
        diplomacyPactCostDefense = builder.comment("Cost to form a Defense Pact.").defineInRange("pactCostDefense", 20, 0, 1_000_000);
        diplomacyPactCostEconomic = builder.comment("Cost to form an Economic Bloc.").defineInRange("pactCostEconomic", 24, 0, 1_000_000);
        diplomacyPactCostHegemony = builder.comment("Cost to establish Hegemony over another faction.").defineInRange("pactCostHegemony", 48, 0, 1_000_000);
        diplomacyPactCostCoalition = builder.comment("Cost to start a Coalition.").defineInRange("pactCostCoalition", 12, 0, 1_000_000);
        // War score per kill takes 0 to 100, while the per-tick and per-claim score keys further
        // down stop at 50.
        diplomacyWarScorePerKill = builder.comment("War score points per enemy player/recruit kill.").defineInRange("warScorePerKill", 1, 0, 100);
        diplomacyWarOpinionHit = builder.comment("Opinion lost toward target when you declare war.").defineInRange("warOpinionHit", 30, 0, 100);
        diplomacyAutoCallDefense = builder.comment("Auto-call defender's alliance and defense partners into the war.").define("autoCallDefense", true);
        diplomacyAutoCallCoalition = builder.comment("Auto-join coalition members when war is declared on the coalition target.").define("autoCallCoalition", true);
        diplomacySubjectsMayDeclareWar = builder.comment("Default: hegemony subjects may declare their own wars. Overlord can override per faction on Diplomacy.").define("subjectsMayDeclareWar", false);
        diplomacySubjectsMayRunRelations = builder.comment("Default: hegemony subjects may form pacts and run relation actions. Overlord can override on Diplomacy.").define("subjectsMayRunRelations", true);
        // Off by default. Under the rule in its comment, a member 50 percent larger than the
        // smallest gets 2 extra votes.
        diplomacyProportionalVoting = builder.comment("Alliance votes scale with members/recruits: +1 vote per 25% more than the smallest member.").define("proportionalVoting", false);
        // Support Rebels uses six keys: a cost, an opinion ceiling of -25, a loyalty drop, a
        // duration, a casus belli chance and a per-target cooldown. The last two default to 40
        // percent and one hour.
        diplomacySupportRebelCost = builder.comment("Currency cost to Support Rebels in another faction's urban claims.").defineInRange("supportRebelCost", 64, 0, 1_000_000);
        diplomacySupportRebelMaxOpinion = builder.comment("Your opinion of them must be at or below this to Support Rebels.").defineInRange("supportRebelMaxOpinion", -25, -100, 100);
        diplomacySupportRebelLoyaltyLoss = builder.comment("Loyalty dropped on each of their urban claims when Support Rebels fires.").defineInRange("supportRebelLoyaltyLoss", 15, 0, 100);
        diplomacySupportRebelDurationSeconds = builder.comment("How long extra urban pressure lasts after Support Rebels.").defineInRange("supportRebelDurationSeconds", 3600, 60, 86_400);
        diplomacySupportRebelCbChancePercent = builder.comment("Chance they gain a Revenge casus belli on you.").defineInRange("supportRebelCbChancePercent", 40, 0, 100);
        diplomacySupportRebelCooldownSeconds = builder.comment("Cooldown between Support Rebels actions against the same target.").defineInRange("supportRebelCooldownSeconds", 3600, 0, 86_400);
        // Defaults to 1 per tick; the range is 0 to 50.
        diplomacyWarScorePerTimeTick = builder.comment("War score added to both sides every ~20s.").defineInRange("warScorePerTimeTick", 1, 0, 50);
        diplomacyWarScorePerEnemyClaim = builder.comment("Extra war score tick when applying claim pressure.").defineInRange("warScorePerEnemyClaim", 1, 0, 50);
        diplomacyOpinionDriftTowardZero = builder.comment("Opinion moves toward 0 by this amount periodically for online factions.").defineInRange("opinionDriftTowardZero", 1, 0, 20);
        diplomacyBorderFrictionHit = builder.comment("Opinion hit for factions whose claims are within the buffer zone (border friction).").defineInRange("borderFrictionHit", 1, 0, 20);
        // Chebyshev distance is the larger of the x and z chunk differences. Claims 2 chunks apart
        // diagonally (dx 2, dz 2) are at distance 2, inside the default buffer.
        diplomacyBorderFrictionBufferChunks = builder.comment("Max chunk distance (Chebyshev) for border friction. Recruits blocks different-faction claims from touching; default 2 covers the usual buffer gap.").defineInRange("borderFrictionBufferChunks", 2, 1, 16);
        // The hegemony tribute and economic share are capped at 64, one stack, while the
        // peace-term tribute allows up to 640, ten stacks.
        diplomacyHegemonyTributeAmount = builder.comment("Currency taken from subject players to overlord leader each tribute tick.").defineInRange("hegemonyTributeAmount", 8, 0, 64);
        diplomacyEconomicShareAmount = builder.comment("Symbolic trade surplus given to each economic-bloc leader per tick.").defineInRange("economicShareAmount", 2, 0, 64);
        // Minimum 1, unlike the other diplomacy amounts, so a tribute peace term moves at least
        // one item.
        diplomacyTributeAmount = builder.comment("Currency amount for TRIBUTE peace term.").defineInRange("tributeAmount", 32, 1, 640);
        diplomacyPeaceOpinionHit = builder.comment("Opinion swing magnitude on imposed peace terms.").defineInRange("peaceOpinionHit", 20, 0, 100);
        diplomacyHumiliateInstability = builder.comment("Instability bonus applied on humiliate / regime change.").defineInRange("humiliateInstability", 8, 0, 50);
        diplomacyPeaceIgnoreScore = builder.comment("If true, higher score is not required to impose terms.").define("peaceIgnoreScore", false);
        // Closes "diplomacy" and returns to the root.
        builder.pop();

        // Defined alone at the root, between the diplomacy and rally tables, with no comment.
        moduleMercenaryCompaniesEnabled = builder.define("moduleMercenaryCompaniesEnabled", true);

        // Opens "rally". Its three keys are short names mapped onto fields with the rally prefix.
        builder.push("rally");
        // XP levels from 0 to 100, default 10. The cooldown below defaults to one hour.
        rallyXpLevels = builder.comment("XP levels consumed to rally troops at a Rally Point.").defineInRange("xpLevels", 10, 0, 100);
        rallyCooldownSeconds = builder.comment("Cooldown after a rally.").defineInRange("cooldownSeconds", 3600, 0, 86_400);
        // 1 to 300 seconds, default 30.
        rallySicknessSeconds = builder.comment("Hunger and Weakness duration after rally teleport.").defineInRange("sicknessSeconds", 30, 1, 300);
        // Pops "rally", so the mercenary keys below are written at the root rather than in a
        // table.
        builder.pop();
        // The term defaults to one hour, within 60 to 86_400 seconds.
        mercenaryDefaultTermSeconds = builder.comment("Default mercenary contract length in seconds (starts when company arrives).")
            .defineInRange("mercenaryDefaultTermSeconds", 3600, 60, 86_400);
        // Transit takes 5 to 3600 seconds, one minute by default.
        mercenaryTransitSeconds = builder.comment("Seconds after hire before the company spawns in the world.")
            .defineInRange("mercenaryTransitSeconds", 60, 5, 3600);
        // At 100, preset prices are unchanged. At 150, the Leather Company's 64 becomes 96.
        mercenaryCostPercent = builder.comment("Global cost multiplier percent for preset prices.")
            .defineInRange("mercenaryCostPercent", 100, 10, 500);
        // Base slots from 1 to 10. Each qualifying prestige tier adds
        // mercenaryHireSlotsPerPrestigeTier, so two such tiers at defaults give 1 + 2 = 3.
        mercenaryMaxHiredCompanies = builder.comment("Base concurrent hired companies per faction.")
            .defineInRange("mercenaryMaxHiredCompanies", 1, 1, 10);
        mercenaryHireSlotsPerPrestigeTier = builder.comment("Extra hire slots granted per prestige tier.")
            .defineInRange("mercenaryHireSlotsPerPrestigeTier", 1, 0, 8);
        // At defaults, an unpaid balance brings 5 waves. The first comes 20 seconds after the
        // warning and then one every 45 seconds, so the last starts 20 + 4 * 45 = 200 seconds
        // after the warning.
        mercenaryRaidWaves = builder.comment("Raid waves if balance unpaid at term end.")
            .defineInRange("mercenaryRaidWaves", 5, 1, 20);
        mercenaryRaidAnnounceSeconds = builder.comment("Seconds after unpaid warning before first raid wave.")
            .defineInRange("mercenaryRaidAnnounceSeconds", 20, 5, 300);
        mercenaryRaidWaveIntervalSeconds = builder.comment("Seconds between mercenary raid waves.")
            .defineInRange("mercenaryRaidWaveIntervalSeconds", 45, 10, 600);
        // The desertion threshold takes 10 to 100. At 80, a 10-troop company deserts once 8 have
        // died.
        mercenaryDesertionLossPercent = builder.comment("Percent of original company dead that triggers desertion. Survivors despawn; unpaid balance still due.")
            .defineInRange("mercenaryDesertionLossPercent", 80, 10, 100);
        // At 50, a 12-troop company needs 6 alive at term end to record a Win.
        mercenaryWinAlivePercent = builder.comment("Alive percent required at term end to record a Win (otherwise Loss).")
            .defineInRange("mercenaryWinAlivePercent", 50, 1, 100);
        // At 25, extending a contract with 100 still owed adds 25, making 125.
        mercenaryExtendInterestPercent = builder.comment("Percent of remaining balance added when extending a contract.")
            .defineInRange("mercenaryExtendInterestPercent", 25, 0, 200);
        // Preset troop counts include the captain and range from 1 to 64. The defaults are 8, 10,
        // 12, 14 and 12 for Leather, Gold, Iron, Diamond and Crossbow.
        mercenaryTroopLeather = builder.comment("Troop count for Leather Company (includes captain).")
            .defineInRange("mercenaryTroopLeather", 8, 1, 64);
        mercenaryTroopGold = builder.comment("Troop count for Gold Company (includes captain).")
            .defineInRange("mercenaryTroopGold", 10, 1, 64);
        mercenaryTroopIron = builder.comment("Troop count for Iron Company (includes captain).")
            .defineInRange("mercenaryTroopIron", 12, 1, 64);
        mercenaryTroopDiamond = builder.comment("Troop count for Diamond Company (includes captain).")
            .defineInRange("mercenaryTroopDiamond", 14, 1, 64);
        mercenaryTroopCrossbow = builder.comment("Troop count for Crossbow Company (includes captain).")
            .defineInRange("mercenaryTroopCrossbow", 12, 1, 64);
        // Caps player-made companies at 16 by default, from a range of 1 to 64.
        mercenaryPlayerCompanyMaxTroops = builder.comment("Max recruits snapshotted into a player-made company.")
            .defineInRange("mercenaryPlayerCompanyMaxTroops", 16, 1, 64);
        // Preset costs take 1 to 10_000 and are scaled by the global percent. At defaults, Leather
        // costs 64 for 8 troops (8 per troop) and Diamond 320 for 14 (about 22.9 per troop).
        mercenaryCostLeather = builder.comment("Total contract cost for Leather Company.")
            .defineInRange("mercenaryCostLeather", 64, 1, 10_000);
        mercenaryCostGold = builder.comment("Total contract cost for Gold Company.")
            .defineInRange("mercenaryCostGold", 128, 1, 10_000);
        mercenaryCostIron = builder.comment("Total contract cost for Iron Company.")
            .defineInRange("mercenaryCostIron", 192, 1, 10_000);
        mercenaryCostDiamond = builder.comment("Total contract cost for Diamond Company.")
            .defineInRange("mercenaryCostDiamond", 320, 1, 10_000);
        // Shares Diamond's 320 default but with 12 troops, about 26.7 per troop.
        mercenaryCostCrossbow = builder.comment("Total contract cost for Crossbow Company.")
            .defineInRange("mercenaryCostCrossbow", 320, 1, 10_000);

        // Opens "guards". No definition in this table has a comment, so the generated file lists
        // only keys and values.
        builder.push("guards");
        // A multiplier from 1 to 10, default 2.
        guardUrbanCountMultiplier = builder.defineInRange("urbanCountMultiplier", 2, 1, 10);
        guardCapBase = builder.defineInRange("capBase", 4, 0, 200);
        guardCapPerGuardhouseTier = builder.defineInRange("capPerGuardhouseTier", 4, 0, 50);
        guardHireCost = builder.defineInRange("hireCost", 16, 0, 100000);
        guardCrimeReducePerGuard = builder.defineInRange("crimeReducePerGuard", 3, 0, 50);
        guardDeathCrimeSpike = builder.defineInRange("deathCrimeSpike", 15, 0, 100);
        // This duration is in ticks, while the show-glow value two keys below is in seconds. At 20
        // ticks per second, 200 ticks is 10 seconds and the ceiling of 72000 is one hour.
        guardGlowDurationTicks = builder.defineInRange("glowDurationTicks", 200, 20, 72000);
        guardGlowRangeBlocks = builder.defineInRange("glowRangeBlocks", 16, 4, 128);
        guardShowGlowSeconds = builder.defineInRange("showGuardsGlowSeconds", 30, 5, 300);
        // Cooldown of 5 to 600 seconds, one minute by default.
        guardCallCooldownSeconds = builder.defineInRange("callGuardsCooldownSeconds", 60, 5, 600);
        // These keys drop the guardhouse prefix: structureRadius, structureCountBase and
        // structureCountPerTier. The radius takes 1 to 32 blocks.
        guardhouseStructureRadius = builder.defineInRange("structureRadius", 5, 1, 32);
        guardhouseStructureCountBase = builder.defineInRange("structureCountBase", 8, 0, 256);
        guardhouseStructureCountPerTier = builder.defineInRange("structureCountPerTier", 4, 0, 128);
        // structureBlockId is a free string like the other item IDs. The kit strings below default
        // to rising stone brick counts of 8, 12, 16 and 20, with iron bars added from tier 2.
        guardhouseStructureBlock = builder.define("structureBlockId", "minecraft:stone_bricks");
        guardhouseStructureKitTier0 = builder.define("structureKitTier0", "minecraft:stone_bricks=8");
        guardhouseStructureKitTier1 = builder.define("structureKitTier1", "minecraft:stone_bricks=12");
        guardhouseStructureKitTier2 = builder.define("structureKitTier2", "minecraft:stone_bricks=16,minecraft:iron_bars=4");
        guardhouseStructureKitTier3 = builder.define("structureKitTier3", "minecraft:stone_bricks=20,minecraft:iron_bars=8");
        // One string joined from twelve IDs: four leather, four chainmail and four iron armor
        // pieces.
        guardAllowedArmorIds = builder.define("allowedArmorIds",
            "minecraft:leather_helmet,minecraft:leather_chestplate,minecraft:leather_leggings,minecraft:leather_boots,"
            + "minecraft:chainmail_helmet,minecraft:chainmail_chestplate,minecraft:chainmail_leggings,minecraft:chainmail_boots,"
            + "minecraft:iron_helmet,minecraft:iron_chestplate,minecraft:iron_leggings,minecraft:iron_boots");
        // Aggro range of 8 to 64 blocks, default 24.
        guardAggroRangeBlocks = builder.defineInRange("aggroRangeBlocks", 24, 8, 64);
        // The only double in the guards table. Its default of 0.05 is five percent, stored as a
        // fraction.
        guardHireableVillagerChance = builder.defineInRange("hireableVillagerChance", 0.05, 0.0, 1.0);
        // Closes "guards"; "fortifications" is pushed immediately afterward.
        builder.pop();
        builder.push("fortifications");
        // The hit count takes 1 to 50, default 5. The idle heal below waits 300 seconds, five
        // minutes, by default.
        fortificationMaxHits = builder.defineInRange("maxHits", 5, 1, 50);
        fortificationIdleHealSeconds = builder.defineInRange("idleHealSeconds", 300, 10, 86_400);
        fortificationQuickbreakEnabled = builder.define("quickbreakEnabled", true);
        // The destroy time is a double, default 50.0 seconds.
        fortificationDestroyTimeSeconds = builder.defineInRange("destroyTimeSeconds", 50.0, 1.0, 600.0);
        builder.pop();

        // Opens "bankvault". These keys keep their full bankVault names.
        builder.push("bankvault");
        // Same defineList colon validator as the other tag and item lists; the default holds two
        // tags.
        bankVaultValuableItemTags = builder.comment("Bank Vault: comma-separated Forge/vanilla item tag IDs defining a 'processed valuable' — what can be deposited into a personal/foreign Vault (Common Vault has no restriction). Independently configurable from Mercantile's own premium-item list.")
            .defineList("bankVaultValuableItemTags", List.of("forge:gems", "forge:ingots"),
                o -> o instanceof String s && s.contains(":"));
        // Defaults are a base of 2, a bonus of 1 per tier and a cap of 10. Three tiers give 2 + 3
        // * 1 = 5, and the cap is reached only at 8 tiers.
        bankVaultInterestBaseRatePercent = builder.comment("Bank Vault: base interest rate, percent of every stored item's count, rolled on the upkeep cycle if the faction isn't in deficit.")
            .defineInRange("bankVaultInterestBaseRatePercent", 2, 0, 100);
        bankVaultInterestMaxRatePercent = builder.comment("Bank Vault: hard cap on the total interest rate after Prestige scaling — never exceeds this no matter how high Prestige climbs.")
            .defineInRange("bankVaultInterestMaxRatePercent", 10, 0, 100);
        bankVaultInterestBonusPercentPerPrestigeTier = builder.comment("Bank Vault: extra interest rate percent added per Prestige tier, on top of the base rate.")
            .defineInRange("bankVaultInterestBonusPercentPerPrestigeTier", 1, 0, 100);
        // At 50, a foreign depositor earning 10 items of interest keeps 5 and the host takes 5.
        bankVaultPlutocraticSkimRatePercent = builder.comment("Bank Vault (Plutocratic only): percent of a FOREIGN depositor's own interest that the host faction skims for itself — the foreign depositor keeps the rest.")
            .defineInRange("bankVaultPlutocraticSkimRatePercent", 50, 0, 100);
        // A free-form string whose only load-time check is its type.
        bankVaultRequiredBlocks = builder.comment("Bank Vault: real block-count requirements checked within the configured scan radius intersected with the claim, same real convention as every District Structure. Format: 'minecraft:block_id=count,...'. Empty = no requirement. Falling short pauses new deposits until it's met again — the Vault has no tiers, so this can't demote, only pause.")
            .define("bankVaultRequiredBlocks", "");
        builder.pop();

        // Opens "warehouse".
        builder.push("warehouse");
        // Range 9 to 400. At the default of 100, tier 3's fourfold count is exactly the 400 cap,
        // and any value above 100 hits that cap at tier 3.
        warehouseSlotsPerTier = builder.comment("Warehouse: slots unlocked per tier (Tier 0 = this many, Tier 3 = 4x, hard-capped at 400).")
            .defineInRange("warehouseSlotsPerTier", 100, 9, 400);
        // At the maximum of 999, the cap applies from tier 0, so every tier holds 999 per slot.
        warehouseSlotStackLimit = builder.comment("Warehouse: stackable items — max per slot = this × (tier + 1), capped at 999. Default 64 → T0=64, T1=128, T2=192, T3=256.")
            .defineInRange("warehouseSlotStackLimit", 64, 1, 999);
        // At 300, tiers 0 to 3 hold 300, 600, 900 and, after the cap, 999.
        warehouseNonStackablePerTier = builder.comment("Warehouse: normally non-stackable items (vanilla max stack 1) — max per slot = this × (tier + 1), capped at 999. Default 4 → T0=4, T1=8, T2=12, T3=16.")
            .defineInRange("warehouseNonStackablePerTier", 4, 1, 999);
        // Four tier strings parsed by the reading code; their type is the only check applied here.
        warehouseT0RequiredBlocks = builder.comment("Warehouse Tier 0 required blocks (item_id=count CSV). Empty = none.")
            .define("warehouseT0RequiredBlocks", "");
        warehouseT1RequiredBlocks = builder.comment("Warehouse Tier 1 required blocks.")
            .define("warehouseT1RequiredBlocks", "");
        warehouseT2RequiredBlocks = builder.comment("Warehouse Tier 2 required blocks.")
            .define("warehouseT2RequiredBlocks", "");
        warehouseT3RequiredBlocks = builder.comment("Warehouse Tier 3 required blocks.")
            .define("warehouseT3RequiredBlocks", "");
        // Three upgrade costs paid in structureCurrencyItem, defaulting to 16, 32 and 64 and
        // doubling per tier.
        warehouseUpgradeCostT1 = builder.comment("Warehouse: currency amount (structureCurrencyItem) to upgrade from Tier 0 to Tier 1.")
            .defineInRange("warehouseUpgradeCostT1", 16, 0, 1_000_000);
        warehouseUpgradeCostT2 = builder.comment("Warehouse: currency amount to upgrade from Tier 1 to Tier 2.")
            .defineInRange("warehouseUpgradeCostT2", 32, 0, 1_000_000);
        warehouseUpgradeCostT3 = builder.comment("Warehouse: currency amount to upgrade from Tier 2 to Tier 3.")
            .defineInRange("warehouseUpgradeCostT3", 64, 0, 1_000_000);
        builder.pop();

        // Opens "urban". urbanCurrencyItem is the only urban key with a comment in the file.
        builder.push("urban");
        urbanCurrencyItem = builder.comment("Urban currency item ID.").define("urbanCurrencyItem", "minecraft:emerald");
        // Four population weights from 0 to 100, each defaulting to 1. At defaults, employed
        // villagers, unemployed villagers, houses and recruits count equally.
        urbanWeightEmployed = builder.defineInRange("weightEmployed", 1, 0, 100);
        urbanWeightUnemployed = builder.defineInRange("weightUnemployed", 1, 0, 100);
        urbanWeightHouse = builder.defineInRange("weightHouse", 1, 0, 100);
        urbanWeightRecruit = builder.defineInRange("weightRecruit", 1, 0, 100);

        // Village, Town and City requirement defaults: development 20, 30 and 50; employed 5, 10
        // and 15; houses 10, 20 and 30; recruits 5, 10 and 20.
        urbanReqDevVillage = builder.defineInRange("reqDevVillage", 20, 0, 100000);
        urbanReqDevTown = builder.defineInRange("reqDevTown", 30, 0, 100000);
        urbanReqDevCity = builder.defineInRange("reqDevCity", 50, 0, 100000);
        urbanReqEmployedVillage = builder.defineInRange("reqEmployedVillage", 5, 0, 10000);
        urbanReqEmployedTown = builder.defineInRange("reqEmployedTown", 10, 0, 10000);
        urbanReqEmployedCity = builder.defineInRange("reqEmployedCity", 15, 0, 10000);
        urbanReqHousesVillage = builder.defineInRange("reqHousesVillage", 10, 0, 10000);
        urbanReqHousesTown = builder.defineInRange("reqHousesTown", 20, 0, 10000);
        urbanReqHousesCity = builder.defineInRange("reqHousesCity", 30, 0, 10000);
        urbanReqRecruitsVillage = builder.defineInRange("reqRecruitsVillage", 5, 0, 10000);
        urbanReqRecruitsTown = builder.defineInRange("reqRecruitsTown", 10, 0, 10000);
        urbanReqRecruitsCity = builder.defineInRange("reqRecruitsCity", 20, 0, 10000);
        // Upgrade costs double per tier (128, 256 and 512), each within 0 to 1000000.
        urbanUpgradeCostVillage = builder.defineInRange("upgradeCostVillage", 128, 0, 1000000);
        urbanUpgradeCostTown = builder.defineInRange("upgradeCostTown", 256, 0, 1000000);
        urbanUpgradeCostCity = builder.defineInRange("upgradeCostCity", 512, 0, 1000000);

        // Tax bonuses default to 5, 10 and 20 percent, capped at 100. Recruit cap bonuses default
        // to 5, 10 and 20, up to 1000.
        urbanTaxBonusPercentVillage = builder.defineInRange("taxBonusPercentVillage", 5, 0, 100);
        urbanTaxBonusPercentTown = builder.defineInRange("taxBonusPercentTown", 10, 0, 100);
        urbanTaxBonusPercentCity = builder.defineInRange("taxBonusPercentCity", 20, 0, 100);
        urbanRecruitCapBonusVillage = builder.defineInRange("recruitCapBonusVillage", 5, 0, 1000);
        urbanRecruitCapBonusTown = builder.defineInRange("recruitCapBonusTown", 10, 0, 1000);
        urbanRecruitCapBonusCity = builder.defineInRange("recruitCapBonusCity", 20, 0, 1000);

        // Crime values are small integers, each within 0 to 50: base 2, 2 per tier, 1 per
        // population and a reduction of 1 per recruit.
        urbanCrimeBasePerCycle = builder.defineInRange("crimeBasePerCycle", 2, 0, 50);
        urbanCrimePerTier = builder.defineInRange("crimePerTier", 2, 0, 50);
        urbanCrimePerPopulation = builder.defineInRange("crimePerPopulation", 1, 0, 50);
        urbanCrimeReducePerRecruit = builder.defineInRange("crimeReducePerRecruit", 1, 0, 50);
        // A threshold on a 0 to 100 scale, default 70. The employed-share threshold below uses the
        // same scale with a default of 50.
        urbanCrimeHighThreshold = builder.defineInRange("crimeHighThreshold", 70, 0, 100);
        urbanLoyaltyEmployedShareThreshold = builder.defineInRange("loyaltyEmployedShareThreshold", 50, 0, 100);
        // Per-event loyalty changes: a gain of 2 when employed, a loss of 3 from crime and a loss
        // of 5 per villager death, each within 0 to 50.
        urbanLoyaltyGainEmployed = builder.defineInRange("loyaltyGainEmployed", 2, 0, 50);
        urbanLoyaltyLossFromCrime = builder.defineInRange("loyaltyLossFromCrime", 3, 0, 50);
        urbanLoyaltyLossOnVillagerDeath = builder.defineInRange("loyaltyLossOnVillagerDeath", 5, 0, 50);

        // Bribe defaults: cost 64, crime cut 15 and a cooldown of 86400 seconds, one day.
        urbanBribeCost = builder.defineInRange("bribeCost", 64, 0, 1000000);
        urbanBribeCrimeReduce = builder.defineInRange("bribeCrimeReduce", 15, 0, 100);
        urbanBribeCooldownSeconds = builder.defineInRange("bribeCooldownSeconds", 86400, 0, 604800);
        // Goods defaults: cost 64, loyalty gain 10, a pause of 3600 seconds and a cooldown of
        // 86400 seconds.
        urbanGoodsCost = builder.defineInRange("goodsCost", 64, 0, 1000000);
        urbanGoodsLoyaltyGain = builder.defineInRange("goodsLoyaltyGain", 10, 0, 100);
        urbanGoodsPauseSeconds = builder.defineInRange("goodsPauseSeconds", 3600, 0, 604800);
        urbanGoodsCooldownSeconds = builder.defineInRange("goodsCooldownSeconds", 86400, 0, 604800);

        // The rebellion threshold is 15 on the 0 to 100 loyalty scale. The timer defaults to 300
        // seconds, five minutes, with a minimum of 10.
        urbanRebellionLoyaltyThreshold = builder.defineInRange("rebellionLoyaltyThreshold", 15, 0, 100);
        urbanRebellionTimerSeconds = builder.defineInRange("rebellionTimerSeconds", 300, 10, 604800);
        // Defined before the min and max keys it works with: a double from 0.0 to 5.0, default
        // 0.5.
        urbanRebellionArmyRatio = builder.defineInRange("rebellionArmyRatio", 0.5, 0.0, 5.0);
        // The min takes 0 to 500 and the max 1 to 500, each checked on its own range. The defaults
        // are 5 and 80.
        urbanRebellionArmyMin = builder.defineInRange("rebellionArmyMin", 5, 0, 500);
        urbanRebellionArmyMax = builder.defineInRange("rebellionArmyMax", 80, 1, 500);

        // Instability per bad claim takes 0 to 50, with the same default of 5 as
        // assassinationInstabilityIncrease.
        urbanInstabilityPerBadClaim = builder.defineInRange("instabilityPerBadClaim", 5, 0, 50);
        // The warning period takes 10 to 604800 seconds, five minutes by default. The undershoot
        // and government-change loyalty losses default to 10 and 8.
        urbanUndershootWarnSeconds = builder.defineInRange("undershootWarnSeconds", 300, 10, 604800);
        urbanUndershootLoyaltyLoss = builder.defineInRange("undershootLoyaltyLoss", 10, 0, 100);
        urbanGovChangeLoyaltyLoss = builder.defineInRange("govChangeLoyaltyLoss", 8, 0, 100);
        // The city effect costs 128 by default and has a one-day cooldown.
        urbanCityEffectCost = builder.defineInRange("cityEffectCost", 128, 0, 1000000);
        urbanCityEffectCooldownSeconds = builder.defineInRange("cityEffectCooldownSeconds", 86400, 0, 604800);
        // Closes "urban", the last table; each push in the block has now been matched by a pop.
        builder.pop();

        // Built last so that the spec includes every value above; a define placed after this line
        // would not belong to SPEC.
        SPEC = builder.build();
    }

    /**
     * Private and empty so the class cannot be instantiated; everything it offers is in the static
     * fields.
     */
    private RexcruitsConfig() {
    }
}
