/*
 * Shows one module's settings, opened from ModuleHubScreen with that module's label and config
 * key. Building the widgets uses the key to pick a button for that module's own config screen, or
 * for RexcruitsGlobalConfigScreen when the key has no case. It then adds an enable toggle and a
 * Back button. Every screen opened here gets the same values map, so a toggle written into it
 * shows in the hub's [OFF] marker. Toggling and scrolling both rebuild the widgets from the map
 * and the current offset.
 */
package com.obbelix.rexcruits.client;

import com.obbelix.rexcruits.network.RexcruitsNetwork;
import com.obbelix.rexcruits.network.SaveGlobalConfigPacket;
import com.obbelix.rexcruits.util.RexcruitsLang;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Per-module detail screen: a module-specific settings button (or the full
 * config screen for modules without their own), followed by the on/off toggle
 * and a Back button.
 */
public class ModuleDetailScreen extends Screen {

    /**
     * Config values keyed by dotted names; shared by reference with the hub and every settings
     * screen, and written to by toggle.
     */
    private final Map<String, String> values;
    private final String moduleLabel;
    private final GuiFit.ScrollState scroll = new GuiFit.ScrollState();
    /**
     * Key of the module's on/off entry; it selects the extras button and is the only key toggle
     * writes. It must be non-null, since a switch on a null String throws NullPointerException.
     */
    private final String toggleKey;

    public ModuleDetailScreen(Map<String, String> values, String moduleLabel, String toggleKey) {
        super(Component.m_237113_(moduleLabel));
        this.values = values;
        this.moduleLabel = moduleLabel;
        this.toggleKey = toggleKey;
    }

    @Override
    protected void m_7856_() {
        // The scroll state gets a fixed content height of 280 for every module; the tallest layout
        // (Government) puts Back at 138, ending at 158 before any offset.
        scroll.configure(280, f_96544_);

        int cx = f_96543_ / 2;
        // Every widget is placed from y, so subtracting the offset moves the whole column up as
        // the user scrolls.
        int y = 50 - scroll.offset();
        int btnW = 220;

        // Extras dispatch based on toggle key
        switch (toggleKey) {
            // Government is the only case with two extras buttons; each advances y by 24, a
            // 20-high button plus a 4 gap.
            case "modules.moduleGovernmentEnabled" -> {
                m_142416_(Button.m_253074_(RexcruitsLang.t("ui.government_settings"),
                        b -> f_96541_.m_91152_(new GovernmentConfigScreen(values))
                ).m_252987_(cx - btnW / 2, y, btnW, 20).m_253136_());
                y += 24;
                m_142416_(Button.m_253074_(RexcruitsLang.t("ui.instability_settings"),
                        b -> f_96541_.m_91152_(new InstabilityConfigScreen(values))
                ).m_252987_(cx - btnW / 2, y, btnW, 20).m_253136_());
                y += 24;
            }
            case "modules.modulePrestigeEnabled" -> {
                m_142416_(Button.m_253074_(RexcruitsLang.t("ui.prestige_settings"),
                        b -> f_96541_.m_91152_(new PrestigeConfigScreen(values))
                ).m_252987_(cx - btnW / 2, y, btnW, 20).m_253136_());
                y += 24;
            }
            case "modules.moduleUrbanSettlementsEnabled" -> {
                m_142416_(Button.m_253074_(RexcruitsLang.t("ui.urban_settlements_settings"),
                        b -> f_96541_.m_91152_(new UrbanConfigScreen(this, values))
                ).m_252987_(cx - btnW / 2, y, btnW, 20).m_253136_());
                y += 24;
            }
            case "modules.moduleDistrictsEnabled" -> {
                m_142416_(Button.m_253074_(RexcruitsLang.t("ui.district_settings"),
                        b -> f_96541_.m_91152_(new TerritoryConfigScreen(values))
                ).m_252987_(cx - btnW / 2, y, btnW, 20).m_253136_());
                y += 24;
            }
            case "modules.moduleMercenaryCompaniesEnabled" -> {
                m_142416_(Button.m_253074_(RexcruitsLang.t("ui.mercenary_companies_settings"),
                        b -> f_96541_.m_91152_(new MercenaryConfigScreen(this, values))
                ).m_252987_(cx - btnW / 2, y, btnW, 20).m_253136_());
                y += 24;
            }
            case "modules.moduleFortificationsEnabled" -> {
                m_142416_(Button.m_253074_(RexcruitsLang.t("ui.fortifications_settings"),
                        b -> f_96541_.m_91152_(new FortificationsConfigScreen(this, values))
                ).m_252987_(cx - btnW / 2, y, btnW, 20).m_253136_());
                y += 24;
            }
            case "modules.moduleGuardUnitsEnabled" -> {
                m_142416_(Button.m_253074_(RexcruitsLang.t("ui.guard_units_settings"),
                        b -> f_96541_.m_91152_(new GuardUnitsConfigScreen(this, values))
                ).m_252987_(cx - btnW / 2, y, btnW, 20).m_253136_());
                y += 24;
            }
            case "modules.moduleStructuresEnabled" -> {
                m_142416_(Button.m_253074_(RexcruitsLang.t("ui.structure_settings"),
                        b -> f_96541_.m_91152_(new StructuresConfigScreen(values))
                ).m_252987_(cx - btnW / 2, y, btnW, 20).m_253136_());
                y += 24;
            }
            case "modules.moduleEnhancedDiplomacyEnabled" -> {
                m_142416_(Button.m_253074_(RexcruitsLang.t("ui.diplomacy_settings"),
                        b -> f_96541_.m_91152_(new DiplomacyConfigScreen(this, values))
                ).m_252987_(cx - btnW / 2, y, btnW, 20).m_253136_());
                y += 24;
            }
            // Keys without a case, such as Taxation and Upkeep from the hub's list, land here.
            default -> {
                // Other modules: link to the full config screen.
                m_142416_(Button.m_253074_(RexcruitsLang.t("ui.open_full_config"),
                        b -> f_96541_.m_91152_(new RexcruitsGlobalConfigScreen(values))
                ).m_252987_(cx - btnW / 2, y, btnW, 20).m_253136_());
                y += 24;
            }
        }
        // For a one-button module at offset 0: extras at 50, y becomes 74, plus 10 puts the toggle
        // at 84, then Back at 114.
        y += 10;

        // Toggle button
        boolean on = Boolean.parseBoolean(values.getOrDefault(toggleKey, "true"));
        // A missing key reads as enabled, and Boolean.parseBoolean accepts only "true" in any
        // letter case, so a stored "1" shows DISABLED.
        m_142416_(Button.m_253074_(
                Component.m_237113_(on ? "Currently: ENABLED (click to disable)" : "Currently: DISABLED (click to enable)"),
                b -> toggle()
        ).m_252987_(cx - btnW / 2, y, btnW, 20).m_253136_());
        y += 30;

        // Back builds a new hub from the same map, so its grid reads the current toggle values.
        m_142416_(Button.m_253074_(RexcruitsLang.t("ui.back"),
                b -> f_96541_.m_91152_(new ModuleHubScreen(values))
        ).m_252987_(cx - btnW / 2, y, btnW, 20).m_253136_());
    }

    /**
     * Uses the same reading rule as the label, so a missing key flips from true to false.
     */
    private void toggle() {
        boolean current = Boolean.parseBoolean(values.getOrDefault(toggleKey, "true"));
        String newValue = String.valueOf(!current);
        // Save just this toggle via packet
        Map<String, String> single = new LinkedHashMap<>();
        single.put(toggleKey, newValue);
        // Only the single changed key goes to the server; the rest of values is not resent.
        RexcruitsNetwork.CHANNEL.sendToServer(new SaveGlobalConfigPacket(single));
        values.put(toggleKey, newValue);
        // Re-render so the button label updates
        m_169413_();
        // Rebuilding recomputes the button label from the map just updated, at the current scroll
        // offset.
        m_7856_();
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Widgets are rebuilt only when the scroll state reports a change; otherwise the base
        // class handles the event.
        if (scroll.onMouseScrolled(delta)) {
            m_169413_();
            m_7856_();
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        // The module label sits at a fixed y of 12 and does not move with the scroll offset.
        graphics.m_280137_(f_96547_, moduleLabel, f_96543_ / 2, 12, 0xFFFFD700);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        if (scroll.maxScroll() > 0) {
            graphics.m_280137_(f_96547_, "Scroll for more",
                    f_96543_ / 2, f_96544_ - 12, 0xFF888888);
        }
    }
}
