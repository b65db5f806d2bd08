/*
 * Lists the mod's modules as a two-column grid of buttons, each marked [OFF] when its stored flag
 * parses to false. Clicking a button opens ModuleDetailScreen for that module. Below the grid sit
 * a button for the all-fields config screen and a Close button. The values map is passed unchanged
 * to every screen opened, so changes made there show when a new hub is built from it. The layout
 * is recomputed from the scroll offset on each rebuild.
 */
package com.obbelix.rexcruits.client;

import com.obbelix.rexcruits.util.RexcruitsLang;

import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Module management hub. Each module gets a button; clicking it opens that module's
 * detail screen with an on/off toggle + module-specific settings (if any).
 * <p>
 * Below the grid a "full config" button opens {@link RexcruitsGlobalConfigScreen},
 * followed by a Close button.
 */
public class ModuleHubScreen extends Screen {

    private final Map<String, String> values;
    private final GuiFit.ScrollState scroll = new GuiFit.ScrollState();

    /** (toggleKey, label) pairs — order shown in 2-column grid. */
    private static final String[][] MODULES = {
            {"modules.moduleGovernmentEnabled", "Faction Government"},
            {"modules.modulePrestigeEnabled", "Faction Prestige"},
            {"modules.moduleDistrictsEnabled", "Districts"},
            {"modules.moduleStructuresEnabled", "District Structures"},
            {"modules.moduleTaxationEnabled", "Taxation"},
            {"modules.moduleUpkeepEnabled", "Upkeep"},
            {"modules.moduleUrbanSettlementsEnabled", "Urban Settlements"},
            {"modules.moduleGuardUnitsEnabled", "Guard Units"},
            {"modules.moduleFortificationsEnabled", "Fortifications"},
            {"modules.moduleEnhancedDiplomacyEnabled", "Enhanced Diplomacy"},
            {"modules.moduleMercenaryCompaniesEnabled", "Mercenary Companies"},
    };

    public ModuleHubScreen(Map<String, String> values) {
        super(RexcruitsLang.t("ui.rexcruits_modules"));
        this.values = values;
    }

    @Override
    protected void m_7856_() {
        int btnW = 160;
        int gap = 12;
        int rowH = 26;
        int cols = 2;
        // Ceiling division: 11 modules in 2 columns give 6 rows, so contentH is 48 + 156 + 56 =
        // 260.
        int rows = (MODULES.length + cols - 1) / cols;
        int contentH = 48 + rows * rowH + 56; // summary + grid + bottom row
        scroll.configure(contentH, f_96544_);

        int totalW = btnW * cols + gap;
        // totalW is 160 * 2 + 12 = 332, so the grid's left edge sits 166 left of centre.
        int left = f_96543_ / 2 - totalW / 2;
        int startY = 40 - scroll.offset();

        for (int i = 0; i < MODULES.length; i++) {
            String toggleKey = MODULES[i][0];
            String label = MODULES[i][1];
            // A missing key counts as enabled, matching the rule ModuleDetailScreen uses for its
            // toggle.
            boolean on = Boolean.parseBoolean(values.getOrDefault(toggleKey, "true"));
            int col = i % cols;
            // Modules fill rows left to right; i = 10 (Mercenary Companies) lands in column 0 of
            // row 5, at startY + 130.
            int row = i / cols;
            int x = left + col * (btnW + gap);
            int y = startY + row * rowH;
            String text = label + (on ? "" : " [OFF]");
            // label and toggleKey are fresh per iteration, so each lambda opens the detail screen
            // for its own module.
            m_142416_(Button.m_253074_(
                    Component.m_237113_(text),
                    btn -> f_96541_.m_91152_(new ModuleDetailScreen(values, label, toggleKey))
            ).m_252987_(x, y, btnW, 20).m_253136_());
        }

        // Bottom row: full config + close, placed below the grid.
        int bottomY = startY + rows * rowH + 12;
        // The bottom buttons are 280 wide, but when f_96543_ - 40 is smaller they shrink to it,
        // leaving 20 on each side of the centred button.
        int wide = Math.min(280, f_96543_ - 40);
        m_142416_(Button.m_253074_(RexcruitsLang.t("ui.full_config_all_fields"),
                btn -> f_96541_.m_91152_(new RexcruitsGlobalConfigScreen(values))
        ).m_252987_(f_96543_ / 2 - wide / 2, bottomY, wide, 20).m_253136_());
        m_142416_(Button.m_253074_(RexcruitsLang.t("ui.close"),
                btn -> this.m_7379_()
        ).m_252987_(f_96543_ / 2 - wide / 2, bottomY + 24, wide, 20).m_253136_());
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Unlike the detail screen, any wheel event is consumed once scrolling is possible, and
        // the widgets are rebuilt whether or not the offset changed.
        if (scroll.maxScroll() > 0) {
            scroll.onMouseScrolled(delta);
            m_232761_(); // re-init widgets at new offset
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
        graphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 12, 0xFFFFD700);
        graphics.m_280137_(f_96547_,
                "Disabled modules freeze in place \u2014 nothing is refunded or reset.",
                f_96543_ / 2, 24, 0xFF999999);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        if (scroll.maxScroll() > 0) {
            graphics.m_280137_(f_96547_, "Scroll for more",
                    f_96543_ / 2, f_96544_ - 12, 0xFF888888);
        }
    }
}
