package com.obbelix.rexcruits.mercenary;

import com.obbelix.rexcruits.ModuleToggles;
import com.obbelix.rexcruits.util.RexcruitsText;
import com.talhanation.recruits.entities.AbstractRecruitEntity;

import java.util.Collection;
import java.util.Iterator;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Locks mercenary gear — no interaction and no manual unequip.
 *
 * <p>How it works: {@link #snapshotEquipment} records the contract-issued gear
 * to vanilla persistentData. This handler's EquipmentChange event and a slow
 * tick check revert any slot that diverges from that snapshot.</p>
 *
 * <p>{@link #onDrops} thins out the death loot. The interact cancellation
 * blocks player interaction with the entity.</p>
 */
public final class MercenaryLockHandler {

    /** Persistent-data key prefix per slot — e.g. {@code rex_merc_snap_mainhand}. */
    private static final String SNAP_PREFIX = "rex_merc_snap_";

    private MercenaryLockHandler() {}

    // ---- block every interaction at the source ----

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        // Each handler checks the module toggle first, so turning it off lifts every lock at once.
        if (!ModuleToggles.isMercenaryCompaniesEnabled()) return;
        if (!(event.getTarget() instanceof AbstractRecruitEntity recruit)) return;
        // Only recruits marked as mercenaries are locked; other recruits interact normally.
        if (!MercenaryData.isMercenary(recruit)) return;
        Player player = event.getEntity();
        // Op + creative bypass — for GM inspection.
        if (player instanceof ServerPlayer sp && sp.m_20310_(2) && sp.m_7500_()) return;
        // Runs at HIGHEST priority so the cancel is set before normal-priority handlers see the
        // event.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.FAIL);
        // Message only on the server side, so the player sees it once rather than from both sides.
        if (!player.m_9236_().m_5776_()) {
            player.m_5661_(RexcruitsText.bodyKey("rexcruits.msg.mercenary_gear_is_locked"), true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onEntityInteractSpecific(PlayerInteractEvent.EntityInteractSpecific event) {
        if (!ModuleToggles.isMercenaryCompaniesEnabled()) return;
        if (!(event.getTarget() instanceof AbstractRecruitEntity recruit)) return;
        if (!MercenaryData.isMercenary(recruit)) return;
        Player player = event.getEntity();
        if (player instanceof ServerPlayer sp && sp.m_20310_(2) && sp.m_7500_()) return;
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.FAIL);
    }

    // ---- refuse the equipment swap itself ----

    /**
     * On any equipment-change attempt, silently restore the snapshotted original.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onEquipmentChange(LivingEquipmentChangeEvent event) {
        if (!ModuleToggles.isMercenaryCompaniesEnabled()) return;
        if (!(event.getEntity() instanceof AbstractRecruitEntity recruit)) return;
        if (!MercenaryData.isMercenary(recruit)) return;
        if (recruit.m_9236_().m_5776_()) return;
        // While the snapshot is being written, swaps are expected — skip.
        if (recruit.getPersistentData().m_128471_("rex_merc_equipping")) return;
        EquipmentSlot slot = event.getSlot();
        ItemStack expected = readSnap(recruit, slot);
        // Recruits equipped before any snapshot, and slots that were empty at snapshot time, are
        // not locked.
        if (expected == null) return; // no snapshot yet — let it through
        ItemStack to = event.getTo();
        // Re-equipping the snapshot fires this event again; this check ends that loop because the
        // new item matches.
        if (sameGear(expected, to)) return; // no-op identical swap
        // A copy is equipped so the stack parsed from the snapshot is not shared with the slot.
        recruit.m_8061_(slot, expected.m_41777_());
    }

    /**
     * Belt-and-suspenders: full re-assert on a slow tick rate. Catches any path
     * that lands gear on the body without firing the EquipmentChange event.
     */
    @SubscribeEvent
    public static void onTick(LivingEvent.LivingTickEvent event) {
        if (!ModuleToggles.isMercenaryCompaniesEnabled()) return;
        if (!(event.getEntity() instanceof AbstractRecruitEntity recruit)) return;
        if (!MercenaryData.isMercenary(recruit)) return;
        if (!recruit.m_6084_()) return;
        // Run only on server, every ~2 sec, to keep cost negligible.
        if (recruit.m_9236_().m_5776_()) return;
        // 40 ticks is about 2 seconds at 20 ticks per second.
        if ((recruit.f_19797_ % 40) != 0) return;
        if (recruit.getPersistentData().m_128471_("rex_merc_equipping")) return;
        // Re-apply any slot whose current item diverges from snapshot.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack expected = readSnap(recruit, slot);
            if (expected == null) continue;
            ItemStack cur = recruit.m_6844_(slot);
            if (!sameGear(expected, cur)) {
                recruit.m_8061_(slot, expected.m_41777_());
            }
        }
    }

    /** Same item and tags, leaving out the wear and crossbow load that use changes. */
    private static boolean sameGear(ItemStack expected, ItemStack cur) {
        if (!cur.m_150930_(expected.m_41720_())) return false;
        CompoundTag a = expected.m_41783_() == null ? new CompoundTag() : expected.m_41783_().m_6426_();
        CompoundTag b = cur.m_41783_() == null ? new CompoundTag() : cur.m_41783_().m_6426_();
        for (String key : new String[] {"Damage", "Charged", "ChargedProjectiles"}) {
            a.m_128473_(key);
            b.m_128473_(key);
        }
        return a.equals(b);
    }

    /** Snapshot the recruit's CURRENT equipment to vanilla persistentData. Call right after equip. */
    public static void snapshotEquipment(AbstractRecruitEntity recruit) {
        if (recruit == null) return;
        // Flag suppresses our own re-apply paths while we're writing.
        recruit.getPersistentData().m_128379_("rex_merc_equipping", true);
        try {
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                ItemStack stack = recruit.m_6844_(slot);
                String key = SNAP_PREFIX + slot.m_20751_();
                // An empty slot removes its key, so that slot later accepts any item.
                if (stack.m_41619_()) {
                    recruit.getPersistentData().m_128473_(key);
                } else {
                    recruit.getPersistentData().m_128365_(key, stack.m_41739_(new CompoundTag()));
                }
            }
        } finally {
            recruit.getPersistentData().m_128379_("rex_merc_equipping", false);
        }
    }

    /** Reads the snapshot for a slot, or null if none was recorded. */
    private static ItemStack readSnap(AbstractRecruitEntity recruit, EquipmentSlot slot) {
        String key = SNAP_PREFIX + slot.m_20751_();
        if (!recruit.getPersistentData().m_128441_(key)) return null;
        try {
            return ItemStack.m_41712_(recruit.getPersistentData().m_128469_(key));
        } catch (Throwable ignored) {
            return null;
        }
    }

    // ---- attrition: kill 2/3 of mercenary death drops ----

    /**
     * Keeps about a third of a mercenary's death drops (at least one), removing
     * the rest from the tail of the drop list. Mercenaries flagged for light
     * drops keep one item if they had more than three, otherwise none.
     * No-op for everything else.
     */
    @SubscribeEvent
    public static void onDrops(LivingDropsEvent event) {
        if (!(event.getEntity() instanceof AbstractRecruitEntity recruit)) return;
        if (!MercenaryData.isMercenary(recruit)) return;
        boolean light = recruit.getPersistentData().m_128471_("rex_merc_light_drops")
                || recruit.getPersistentData().m_128471_("rex_merc_raid");
        Collection<ItemEntity> drops = event.getDrops();
        if (drops.isEmpty()) return;
        if (light) {
            // 4 or more drops keep 1; 1 to 3 drops keep none.
            int keep = drops.size() > 3 ? 1 : 0;
            trimDrops(drops, keep);
            return;
        }
        // Integer division then at least one: 7 drops keep 2, 2 drops keep 1, 1 drop keeps 1.
        int target = Math.max(1, drops.size() / 3);
        trimDrops(drops, target);
    }

    /** Keeps the first {@code keep} drops and removes the rest. */
    private static void trimDrops(Collection<ItemEntity> drops, int keep) {
        // Keeps by the collection's iteration order; keep 0 removes everything.
        Iterator<ItemEntity> it = drops.iterator();
        for (int i = 0; it.hasNext(); i++) {
            it.next();
            if (i >= keep) {
                it.remove();
            }
        }
    }
}
