/*
 * Runs timed tax cycles for every faction that has a heart. On the end phase of qualifying server
 * ticks, a per-faction tick counter decides when each faction is due. runCycle then takes the
 * required items from tax chests standing in that faction's claimed chunks and deposits them into
 * the heart. It also writes a ledger book of payments, shortfalls and members with no chest in the
 * territory. Socialist redistribution, monarchy gifts and diplomatic tribute then run in that
 * order, all reading or filling the same heart inventory.
 */
package com.obbelix.rexcruits.economy;

import com.obbelix.rexcruits.ModuleToggles;
import com.obbelix.rexcruits.RexcruitsConfig;
import com.obbelix.rexcruits.block.FactionHeartBlockEntity;
import com.obbelix.rexcruits.block.FactionHeartRegistry;
import com.obbelix.rexcruits.block.TaxChestBlockEntity;
import com.obbelix.rexcruits.block.TaxChestRegistry;
import com.obbelix.rexcruits.government.ClaimOwnershipHelper;
import com.obbelix.rexcruits.government.EconomicTrait;
import com.obbelix.rexcruits.government.FactionGovernment;
import com.obbelix.rexcruits.government.ForeignTrait;
import com.obbelix.rexcruits.government.GovernmentRegistry;
import com.obbelix.rexcruits.government.PrestigeRegistry;
import com.obbelix.rexcruits.government.SocialTrait;
import com.obbelix.rexcruits.integration.RecruitsIntegration;
import com.obbelix.rexcruits.territory.UrbanSpecializationHelper;
import com.obbelix.rexcruits.util.RexcruitsText;
import com.talhanation.recruits.FactionEvents;
import com.talhanation.recruits.world.RecruitsFaction;
import com.talhanation.recruits.world.RecruitsPlayerInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.items.ItemStackHandler;

public class TaxManager {

    /**
     * One generator is shared by the tribute roll, each member's gift roll and each member's
     * bonus-yield roll.
     */
    private static final Random RANDOM = new Random();

    /**
     * Each gate pass adds this many ticks to a faction's counter, so cycle lengths round up to a
     * multiple of 200. For example, 30 seconds (600 ticks) is reached after 3 passes, while 35
     * seconds (700 ticks) needs 4 passes, which is 800 ticks.
     */
    private static final int CHECK_INTERVAL_TICKS = 200;

    // Ticks accumulated per faction since its last tax cycle ran.
    private static final Map<String, Integer> ticksSinceLastCollection = new HashMap<>();

    /**
     * Only factions with tax requirements, or with a socialist redistribution list, are
     * considered. TRIBAL factions are skipped before their counter is touched, so they never
     * accumulate ticks.
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (event.getServer().m_129921_() % CHECK_INTERVAL_TICKS != 0) return;

        if (!ModuleToggles.isTaxationEnabled()) return;

        ServerLevel overworld = event.getServer().m_129783_();

        FactionHeartRegistry heartRegistry = FactionHeartRegistry.get(overworld);
        TaxChestRegistry chestRegistry = TaxChestRegistry.get(overworld);

        for (String factionId : heartRegistry.getAllFactionIdsWithHearts()) {

            List<String> requirements = heartRegistry.getTaxRequirements(factionId);

            FactionGovernment government = GovernmentRegistry.get(overworld).get(factionId);
            // Redistribution can run without any tax requirements, so such a faction must not be
            // skipped by the empty-requirements check below.
            boolean isSocialistWithRedistribution = government.economicTrait() == EconomicTrait.SOCIALIST
                    && government.socialistRedistributionItems() != null
                    && !government.socialistRedistributionItems().isEmpty();

            if (requirements.isEmpty() && !isSocialistWithRedistribution) continue;

            if (government.socialTrait() == SocialTrait.TRIBAL) continue;

            // Example: a counter at 400 becomes 600 on this pass; with a 30 second interval (600
            // ticks) the cycle runs and the counter resets.
            int elapsedTicks = ticksSinceLastCollection.getOrDefault(factionId, 0) + CHECK_INTERVAL_TICKS;
            // Converts seconds to ticks at 20 ticks per second.
            int requiredTicks = RexcruitsConfig.taxCycleIntervalSeconds.get() * 20;

            if (elapsedTicks < requiredTicks) {
                ticksSinceLastCollection.put(factionId, elapsedTicks);
                continue;
            }

            // The counter is reset before the heart is looked up, so a missing or unloaded heart
            // still uses up the whole interval and is retried only on the next cycle.
            ticksSinceLastCollection.put(factionId, 0);
            BlockPos heartPos = heartRegistry.getHeartPos(factionId);
            if (heartPos == null) continue;

            // Skips the cycle when the block at the stored position is not a faction heart, for
            // example after the heart was removed.
            if (!(overworld.m_7702_(heartPos) instanceof FactionHeartBlockEntity heart)) continue;

            runCycle(event.getServer(), overworld, factionId, requirements, chestRegistry, heart, government);
        }
    }

    /**
     * Builds ledger lines while collecting from chests, records members with no chest in the
     * territory, adds urban bonus items, and deposits the ledger book. It then runs the three
     * government effects against the updated heart inventory.
     */
    private static void runCycle(MinecraftServer server, ServerLevel overworld, String factionId,
                                 List<String> requirements, TaxChestRegistry chestRegistry,
                                 FactionHeartBlockEntity heart, FactionGovernment government) {

        List<String> ledgerLines = new ArrayList<>();
        // Owners are recorded before the block-entity check below, so a registered chest position
        // counts as present for the fraud check even if no tax chest entity stands there.
        List<UUID> knownOwnersWithChestInTerritory = new ArrayList<>();

        for (Map.Entry<UUID, BlockPos> entry : chestRegistry.getAllChests()) {
            UUID ownerId = entry.getKey();
            BlockPos chestPos = entry.getValue();

            RecruitsFaction owningFaction = RecruitsIntegration.getFactionOwningChunk(overworld, new ChunkPos(chestPos));
            // Only chests inside chunks claimed by this faction are taxed here. Chests in
            // unclaimed chunks are ignored by every faction's cycle.
            if (owningFaction == null || !factionId.equals(owningFaction.getStringID())) continue;

            knownOwnersWithChestInTerritory.add(ownerId);

            if (!(overworld.m_7702_(chestPos) instanceof TaxChestBlockEntity chestEntity)) continue;

            // Falls back to the owner's UUID text when no name can be found, so ledger lines
            // always name someone.
            String ownerName = server.m_129927_() != null
                    && server.m_129927_().m_11002_(ownerId).isPresent()
                    ? server.m_129927_().m_11002_(ownerId).get().getName()
                    : ownerId.toString();

            String posStr = chestPos.m_123341_() + "," + chestPos.m_123342_() + "," + chestPos.m_123343_();
            boolean fullyPaid = true;
            List<String> shortfalls = new ArrayList<>();

            // Requirements are stored as "namespace:path:amount".
            for (String requirement : requirements) {
                // Example: "minecraft:iron_ingot:16" splits into "minecraft", "iron_ingot" and
                // "16". Any parts after the third are ignored.
                String[] parts = requirement.split(":");
                // Malformed or non-numeric entries are skipped silently and do not count as
                // shortfalls.
                if (parts.length < 3) continue;

                String itemId = parts[0] + ":" + parts[1];
                int amount;
                try {
                    amount = Integer.parseInt(parts[2]);
                } catch (NumberFormatException e) {
                    continue;
                }

                if (government.economicTrait() == EconomicTrait.FEUDAL) {
                    int efficiency = RexcruitsConfig.feudalTaxEfficiencyPercent.get();
                    if (efficiency < 100) {
                        // Example: 10 items at 75% efficiency gives 7.5, which rounds to 8. One
                        // item at 10% gives 0.1, which rounds to 0 and is raised to the minimum of
                        // 1. Efficiency of 100 or more leaves the amount unchanged.
                        amount = Math.max(1, (int) Math.round(amount * (efficiency / 100.0)));
                    }
                }

                Item item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(itemId));
                int available = countItem(chestEntity, item);

                // Each requirement is all or nothing: a chest holding 5 of 8 items pays none of
                // them. Other requirements are still collected, so a chest can pay some items and
                // fail others in the same cycle.
                if (available < amount) {
                    fullyPaid = false;
                    shortfalls.add(amount + " " + itemId);
                } else {
                    // Safe to remove the full amount because the count above was at least that
                    // much.
                    removeItem(chestEntity, item, amount);

                    // Under feudalism the owner of the claim keeps a share of taxes paid by others on it.
                    int skimAmount = 0;
                    if (government.economicTrait() == EconomicTrait.FEUDAL) {
                        UUID claimOwnerId = ClaimOwnershipHelper.getClaimOwnerAt(overworld, chestPos);
                        if (claimOwnerId != null && !claimOwnerId.equals(ownerId)) {
                            // Example: 8 items paid with a 25% skim gives Math.round(2.0), which
                            // is 2. No skim applies when the chest owner also owns the claim, or
                            // when the claim has no owner.
                            skimAmount = Math.round(amount * (RexcruitsConfig.feudalSkimPercent.get() / 100f));
                            if (skimAmount > 0) {
                                // Only what reaches the owner's chest is skimmed; the rest goes to the heart.
                                skimAmount = payIntoMemberChest(overworld, chestRegistry, claimOwnerId, item, skimAmount);
                                ledgerLines.add(skimAmount + " " + itemId
                                        + " skimmed from " + posStr + " to the claim's owner.");
                            }
                        }
                    }

                    // The heart receives the paid amount minus whatever actually reached the claim
                    // owner.
                    depositIntoHeart(heart, new ItemStack(item, amount - skimAmount));
                }
            }

            // A chest that missed several requirements gets one ledger line per missed
            // requirement.
            if (fullyPaid) {
                ledgerLines.add("Tax Chest at " + posStr + " (" + ownerName + ") paid in full.");
            } else {
                for (String shortfall : shortfalls) {
                    ledgerLines.add("Tax Chest at " + posStr + " failed to pay tax of " + shortfall + "!");
                }
            }
        }

        // A member is flagged when no registered chest of theirs lies in this faction's territory,
        // whether or not they have a chest elsewhere.
        RecruitsFaction faction = FactionEvents.recruitsFactionManager.getFactionByStringID(factionId);
        if (faction != null) {
            for (RecruitsPlayerInfo memberInfo : faction.getMembers()) {
                if (!knownOwnersWithChestInTerritory.contains(memberInfo.getUUID())) {
                    ledgerLines.add(memberInfo.getName() + " is committing tax fraud");
                }
            }
        }

        // The same bonus count is added for every requirement item, whatever each requirement's
        // own amount is. Example: 3 units with requirements of 16 iron and 4 gold adds 3 iron and
        // 3 gold. A failing entry is skipped without a ledger line.
        int urbanBonusUnits = UrbanSpecializationHelper.countTaxUnits(overworld, factionId);
        if (urbanBonusUnits > 0) {
            for (String requirement : requirements) {
                String[] parts = requirement.split(":");
                if (parts.length < 3) continue;
                String itemId = parts[0] + ":" + parts[1];
                try {
                    Item item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(itemId));
                    depositIntoHeart(heart, new ItemStack(item, urbanBonusUnits));
                    ledgerLines.add("Urban districts contributed an extra " + urbanBonusUnits
                            + " " + itemId + " from employed villagers.");
                } catch (Exception ignored) {
                }
            }
        }

        // The ledger goes in after all collection and bonus lines are final. Like any deposit, it
        // is dropped on top of the heart if there is no room.
        depositIntoHeart(heart, createLedgerBook(factionId, ledgerLines));

        // Redistribution runs first so it can hand out items collected in this cycle. Tribute runs
        // last, so its items are not available for this cycle's gifts.
        runSocialistRedistribution(overworld, server, factionId, government, heart, chestRegistry);

        runMonarchyGifts(overworld, server, factionId, government, heart);

        runDiplomaticBonusTribute(overworld, server, factionId, government, heart);
    }

    /**
     * Chance is the prestige tier times the configured percent per tier. Example: tier 2 at 5%
     * gives 10, and nextInt(100) passes on 0 to 9, which is 10%. A chance of 100 or more always
     * passes. An invalid item id aborts the whole tribute.
     */
    private static void runDiplomaticBonusTribute(ServerLevel overworld, MinecraftServer server,
                                                  String factionId, FactionGovernment government,
                                                  FactionHeartBlockEntity heart) {
        if (government.foreignTrait() != ForeignTrait.DIPLOMATIC) return;

        int tier = PrestigeRegistry.get(overworld).getTier(factionId).getLevel();
        if (tier <= 0) return;

        int chancePercent = tier * RexcruitsConfig.diplomaticBonusTributeChancePercentPerTier.get();
        if (chancePercent <= 0) return;
        if (RANDOM.nextInt(100) >= chancePercent) return;

        Item bonusItem;
        try {
            bonusItem = BuiltInRegistries.f_257033_.m_7745_(
                    new ResourceLocation(RexcruitsConfig.diplomaticBonusTributeItem.get()));
        } catch (Exception e) {
            return;
        }

        int bonusAmount = RexcruitsConfig.diplomaticBonusTributeAmount.get();
        ItemStack toAdd = new ItemStack(bonusItem, bonusAmount);
        ItemStackHandler inventory = heart.getInventory();
        for (int i = 0; i < inventory.getSlots() && !toAdd.m_41619_(); i++) {
            toAdd = inventory.insertItem(i, toAdd, false);
        }

        RecruitsFaction faction = FactionEvents.recruitsFactionManager.getFactionByStringID(factionId);
        if (faction == null) return;
        // Each online member receives a message naming the configured amount.
        MutableComponent message = RexcruitsText.body("Your diplomatic ties yielded extra tribute this cycle: "
                + bonusAmount + "x " + bonusItem.m_41466_().getString() + "!");
        for (RecruitsPlayerInfo memberInfo : faction.getMembers()) {
            ServerPlayer onlinePlayer = server.m_6846_().m_11259_(memberInfo.getUUID());
            if (onlinePlayer != null) onlinePlayer.m_213846_(message);
        }
    }

    /**
     * Each online member rolls independently. A gift is given only while the heart still holds the
     * full amount, so members handled first can use up the stock and later winners get nothing.
     */
    private static void runMonarchyGifts(ServerLevel overworld, MinecraftServer server,
                                         String factionId, FactionGovernment government,
                                         FactionHeartBlockEntity heart) {
        if (government.socialTrait() != SocialTrait.MONARCHY) return;

        int tier = PrestigeRegistry.get(overworld).getTier(factionId).getLevel();
        if (tier <= 0) return;

        int chancePercent = tier * RexcruitsConfig.monarchyGiftChancePercentPerTier.get();
        if (chancePercent <= 0) return;

        Item giftItem;
        try {
            giftItem = BuiltInRegistries.f_257033_.m_7745_(
                    new ResourceLocation(RexcruitsConfig.monarchyGiftItem.get()));
        } catch (Exception e) {
            return;
        }

        int giftAmount = RexcruitsConfig.monarchyGiftAmount.get();

        RecruitsFaction faction = FactionEvents.recruitsFactionManager.getFactionByStringID(factionId);
        if (faction == null) return;

        for (RecruitsPlayerInfo memberInfo : faction.getMembers()) {
            ServerPlayer onlinePlayer = server.m_6846_().m_11259_(memberInfo.getUUID());
            if (onlinePlayer == null) continue;

            // The roll happens before the stock check, so a failed stock check does not change
            // this member's odds.
            if (RANDOM.nextInt(100) >= chancePercent) continue;

            if (countItem(heart, giftItem) < giftAmount) continue;

            // The items come out of the heart before the gift is handed over, so the heart is
            // never counted twice for one gift.
            removeFromHeart(heart, giftItem, giftAmount);
            ItemStack gift = new ItemStack(giftItem, giftAmount);

            if (!onlinePlayer.m_150109_().m_36054_(gift)) {
                onlinePlayer.m_36176_(gift, false);
            }

            onlinePlayer.m_213846_(RexcruitsText.body("A gift from the king: "
                    + giftAmount + "x " + giftItem.m_41466_().getString() + "!"));
        }
    }

    /**
     * Walks online members, and for each configured item gives the configured amount, possibly
     * multiplied by a bonus roll and capped at what the heart holds. The amount given goes to the
     * member's tax chest and is taken from the heart.
     */
    private static void runSocialistRedistribution(ServerLevel overworld, MinecraftServer server,
                                                   String factionId, FactionGovernment government,
                                                   FactionHeartBlockEntity heart,
                                                   TaxChestRegistry chestRegistry) {
        if (government.economicTrait() != EconomicTrait.SOCIALIST) return;
        if (government.socialistRedistributionItems() == null
                || government.socialistRedistributionItems().isEmpty()) return;

        RecruitsFaction faction = FactionEvents.recruitsFactionManager.getFactionByStringID(factionId);
        if (faction == null) return;

        // Index i of amounts is read together with index i of items in the loop below.
        List<Item> items = new ArrayList<>();
        List<Integer> amounts = new ArrayList<>();

        for (String entry : government.socialistRedistributionItems()) {
            String[] parts = entry.split(":");
            if (parts.length < 3) continue;
            try {
                Item item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(parts[0] + ":" + parts[1]));
                items.add(item);
                amounts.add(Integer.parseInt(parts[2]));
            } catch (Exception ignored) {
            }
        }

        // Stops when no configured entry could be read.
        if (items.isEmpty()) return;

        // Only online members with a registered Tax Chest receive a share.
        for (RecruitsPlayerInfo memberInfo : faction.getMembers()) {
            ServerPlayer onlinePlayer = server.m_6846_().m_11259_(memberInfo.getUUID());
            if (onlinePlayer == null) continue;

            BlockPos chestPos = null;
            // Uses the first registry entry whose key matches the member.
            for (Map.Entry<UUID, BlockPos> entry : chestRegistry.getAllChests()) {
                if (entry.getKey().equals(memberInfo.getUUID())) {
                    chestPos = entry.getValue();
                    break;
                }
            }
            if (chestPos == null) continue;
            if (!(overworld.m_7702_(chestPos) instanceof TaxChestBlockEntity)) continue;

            for (int i = 0; i < items.size(); i++) {
                int amount = amounts.get(i);

                // The bonus is rolled separately for every item and every member. Example: a base
                // of 4 with a multiplier of 2 gives 8.
                if (RANDOM.nextInt(100) < RexcruitsConfig.socialistBonusYieldChancePercent.get()) {
                    amount *= RexcruitsConfig.socialistBonusYieldMultiplier.get();
                }
                // Capping at the heart's current stock means later members in the list can receive
                // less, or zero, once earlier shares have drained the heart.
                amount = Math.min(amount, countItem(heart, items.get(i)));

                payIntoMemberChest(overworld, chestRegistry, memberInfo.getUUID(), items.get(i), amount);

                removeFromHeart(heart, items.get(i), amount);
            }
        }
    }

    /**
     * Adds items to a member's registered tax chest by filling matching partial stacks and empty
     * slots, and returns how many went in. Nothing happens without a registered chest or a tax
     * chest entity at its position.
     */
    private static int payIntoMemberChest(ServerLevel overworld, TaxChestRegistry chestRegistry,
                                           UUID memberId, Item item, int amount) {
        // Finds the member's chest by scanning the registry. Returns 0 when no chest is registered
        // or no tax chest entity stands there.
        BlockPos chestPos = null;
        for (Map.Entry<UUID, BlockPos> entry : chestRegistry.getAllChests()) {
            if (entry.getKey().equals(memberId)) {
                chestPos = entry.getValue();
                break;
            }
        }
        if (chestPos == null) return 0;

        if (!(overworld.m_7702_(chestPos) instanceof TaxChestBlockEntity chestEntity)) return 0;

        ItemStack remainder = new ItemStack(item, amount);
        // Stops as soon as everything is placed, or after the last slot, leaving any leftover in
        // the remainder.
        for (int i = 0; i < chestEntity.m_6643_() && !remainder.m_41619_(); i++) {
            ItemStack existing = chestEntity.m_8020_(i);
            if (existing.m_41619_()) {
                // An empty slot takes up to one full stack of the remainder.
                chestEntity.m_6836_(i, remainder.m_41620_(remainder.m_41741_()));
            } else if (existing.m_150930_(item) && existing.m_41613_() < existing.m_41741_()) {
                // Example: a stack of 60 in a slot holding 64 has space for 4. With 10 still to
                // place, 4 move into the slot and 6 remain.
                int space = existing.m_41741_() - existing.m_41613_();
                int move = Math.min(space, remainder.m_41613_());
                existing.m_41769_(move);
                remainder.m_41774_(move);
            }
        }
        chestEntity.m_6596_();
        // Reports only what was placed, which lets callers give the rest to someone else.
        return amount - remainder.m_41613_();
    }

    /**
     * Takes matching items slot by slot until the amount is met. If the heart holds too few, it
     * takes what exists and stops without an error, so callers check or cap with countItem first.
     */
    private static void removeFromHeart(FactionHeartBlockEntity heart, Item item, int amount) {
        ItemStackHandler inventory = heart.getInventory();
        int remaining = amount;
        for (int i = 0; i < inventory.getSlots() && remaining > 0; i++) {
            ItemStack stack = inventory.getStackInSlot(i);
            if (stack.m_150930_(item)) {
                int take = Math.min(remaining, stack.m_41613_());
                inventory.extractItem(i, take, false);
                remaining -= take;
            }
        }
    }

    /**
     * Sums matching items across all heart slots, regardless of how they are split between stacks.
     */
    private static int countItem(FactionHeartBlockEntity heart, Item item) {
        int total = 0;
        ItemStackHandler inventory = heart.getInventory();
        for (int i = 0; i < inventory.getSlots(); i++) {
            ItemStack stack = inventory.getStackInSlot(i);
            if (stack.m_150930_(item)) total += stack.m_41613_();
        }
        return total;
    }

    /**
     * Sums matching items across every chest slot, including partial stacks.
     */
    private static int countItem(TaxChestBlockEntity chest, Item item) {
        int total = 0;
        for (int i = 0; i < chest.m_6643_(); i++) {
            ItemStack stack = chest.m_8020_(i);
            if (stack.m_150930_(item)) {
                total += stack.m_41613_();
            }
        }
        return total;
    }

    /**
     * Shrinks matching stacks in place from the first slot onward. Callers check countItem first,
     * so the loop always reaches zero.
     */
    private static void removeItem(TaxChestBlockEntity chest, Item item, int amount) {
        int remaining = amount;
        for (int i = 0; i < chest.m_6643_() && remaining > 0; i++) {
            ItemStack stack = chest.m_8020_(i);
            if (stack.m_150930_(item)) {
                int take = Math.min(remaining, stack.m_41613_());
                stack.m_41774_(take);
                remaining -= take;
            }
        }
        chest.m_6596_();
    }

    // Anything that doesn't fit into the heart is dropped on top of it.
    private static void depositIntoHeart(FactionHeartBlockEntity heart, ItemStack stack) {
        // Works on a copy, so the caller's stack is never changed. Each slot takes what it can and
        // hands back the rest.
        ItemStackHandler inventory = heart.getInventory();
        ItemStack remainder = stack.m_41777_();
        for (int i = 0; i < inventory.getSlots() && !remainder.m_41619_(); i++) {
            remainder = inventory.insertItem(i, remainder, false);
        }
        if (!remainder.m_41619_()) {
            heart.m_58904_().m_7967_(new ItemEntity(heart.m_58904_(),
                    heart.m_58899_().m_123341_() + 0.5,
                    heart.m_58899_().m_123342_() + 1.0,
                    heart.m_58899_().m_123343_() + 0.5,
                    remainder));
        }
    }

    /**
     * Builds a book item with a title, an author set to the faction id, and page tags. Each line
     * is followed by a blank line. Example: 23 lines give pages of 10, 10 and 3.
     */
    private static ItemStack createLedgerBook(String factionId, List<String> lines) {
        ItemStack book = new ItemStack(Items.f_42615_);
        CompoundTag tag = book.m_41784_();
        tag.m_128359_("title", "Tax Ledger");
        tag.m_128359_("author", factionId);

        ListTag pages = new ListTag();
        StringBuilder page = new StringBuilder();
        int linesOnPage = 0;

        // With no lines, the single page holds this notice instead.
        if (lines.isEmpty()) {
            page.append("No Tax Chests found in district this cycle.");
        }

        // At most 10 ledger lines per page.
        for (String line : lines) {
            // Saves the current page before an eleventh line would be added to it.
            if (linesOnPage >= 10) {
                pages.add(StringTag.m_129297_(Component.Serializer.m_130703_(Component.m_237113_(page.toString()))));
                page = new StringBuilder();
                linesOnPage = 0;
            }
            page.append(line).append("\n\n");
            linesOnPage++;
        }

        // The last page is always added, so the book has at least one page.
        pages.add(StringTag.m_129297_(Component.Serializer.m_130703_(Component.m_237113_(page.toString()))));

        tag.m_128365_("pages", pages);
        book.m_41751_(tag);
        return book;
    }

    /**
     * Only static members are used, so the class is never instantiated.
     */
    private TaxManager() {
    }
}
