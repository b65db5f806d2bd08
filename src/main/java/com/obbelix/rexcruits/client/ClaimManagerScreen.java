/*
 * Shows a claim's size, the faction's chunk usage against its cap, specialization counts against
 * configured maxima, the change cost and upkeep, and lets the user pick a TerritorySpecialization.
 * Cycling the type only changes local state and rebuilds the buttons; nothing is sent until Apply
 * sends SetTerritorySpecializationPacket. For URBAN an extra top button sends
 * OpenUrbanManagementPacket. Layout and render share topY: the layout sets it and render reads it,
 * so the text block lines up with buttons placed at fixed offsets from it.
 */
package com.obbelix.rexcruits.client;

import com.obbelix.rexcruits.RexcruitsConfig;
import com.obbelix.rexcruits.network.OpenUrbanManagementPacket;
import com.obbelix.rexcruits.network.RexcruitsNetwork;
import com.obbelix.rexcruits.network.SetTerritorySpecializationPacket;
import com.obbelix.rexcruits.territory.TerritorySpecialization;
import com.obbelix.rexcruits.util.RexcruitsLang;

import java.util.Map;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ClaimManagerScreen extends Screen {
	private final UUID claimId;
	private TerritorySpecialization selected;
	private final int claimChunks;
	private final Map<TerritorySpecialization, Integer> factionCounts;
	private final int factionTotalChunks;
	private final int factionTotalChunkCap;
	private final int upkeepAmount;
	private final int upkeepIntervalSeconds;
	private final int upkeepExtraPercent;
	private Button typeButton;
	private int topY;
	/**
	 * A fixed content height used both for centring and for the scroll range.
	 */
	private static final int CONTENT_HEIGHT = 340;
	private final GuiFit.ScrollState scroll = new GuiFit.ScrollState();

	protected ClaimManagerScreen(UUID claimId, TerritorySpecialization current, int claimChunks, Map<TerritorySpecialization, Integer> factionCounts, int factionTotalChunks, int factionTotalChunkCap, int upkeepAmount, int upkeepIntervalSeconds, int upkeepExtraPercent) {
		super(RexcruitsLang.t("ui.claim_manager"));
		this.claimId = claimId;
		this.selected = current;
		this.claimChunks = claimChunks;
		this.factionCounts = factionCounts;
		this.factionTotalChunks = factionTotalChunks;
		this.factionTotalChunkCap = factionTotalChunkCap;
		this.upkeepAmount = upkeepAmount;
		this.upkeepIntervalSeconds = upkeepIntervalSeconds;
		this.upkeepExtraPercent = upkeepExtraPercent;
	}

	@Override
	protected void m_7856_() {
		scroll.configure(CONTENT_HEIGHT, f_96544_);
		// Centres the 340-tall block when it fits, e.g. height 400 gives (400 - 340) / 2 = 30.
		// When height is under 360, the next line pins it to 10. Both cases are shifted by the
		// scroll offset.
		this.topY = Math.max(10, (this.f_96544_ - CONTENT_HEIGHT) / 2) - scroll.offset();
		if (CONTENT_HEIGHT > this.f_96544_ - 20) this.topY = 10 - scroll.offset();
		int cx = this.f_96543_ / 2;
		if (selected == TerritorySpecialization.URBAN) {
			this.m_142416_(Button.m_253074_(RexcruitsLang.t("ui.urban_management"), btn -> RexcruitsNetwork.CHANNEL.sendToServer(new OpenUrbanManagementPacket(claimId)))
					.m_252987_(cx - 100, this.topY, 200, 20).m_253136_());
		}
		// Placing the buttons 220 below topY leaves room for the text that render draws above
		// them.
		int y = this.topY + 220;
		this.typeButton = Button.m_253074_(Component.m_237113_("Type: " + selected.getDisplayName()), btn -> cycleType()).m_252987_(cx - 100, y, 200, 20).m_253136_();
		this.m_142416_(this.typeButton);
		y += 26;
		this.m_142416_(Button.m_253074_(RexcruitsLang.t("ui.apply"), btn -> applyType()).m_252987_(cx - 60, y, 120, 20).m_253136_());
		y += 30;
		this.m_142416_(Button.m_253074_(RexcruitsLang.t("ui.close"), btn -> this.m_7379_()).m_252987_(cx - 40, y, 80, 20).m_253136_());
	}

	/**
	 * The modulo wraps past the last constant to the first. The rebuild is needed because the
	 * URBAN-only button appears or disappears with the selection.
	 */
	private void cycleType() {
		TerritorySpecialization[] values = TerritorySpecialization.values();
		int nextIndex = (selected.ordinal() + 1) % values.length;
		selected = values[nextIndex];
		m_169413_();
		m_7856_();
		this.typeButton.m_93666_(Component.m_237113_("Type: " + selected.getDisplayName()));
	}

	private void applyType() {
		RexcruitsNetwork.CHANNEL.sendToServer(new SetTerritorySpecializationPacket(claimId, selected));
	}

	@Override
	public boolean m_7043_() {
		return false;
	}

	@Override
	public boolean m_6050_(double mouseX, double mouseY, double delta) {
		if (scroll.onMouseScrolled(delta)) {
			m_169413_();
			m_7856_();
			return true;
		}
		return super.m_6050_(mouseX, mouseY, delta);
	}

	@Override
	public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		this.m_280273_(graphics);
		int cx = this.f_96543_ / 2;
		int y = this.topY;
		// Matches the 26-pixel slot the URBAN button takes in the layout, so the title drops below
		// it.
		if (selected == TerritorySpecialization.URBAN) {
			y += 26;
		}
		graphics.m_280653_(this.f_96547_, this.f_96539_, cx, y, 0xFFD700);
		y += 16;
		graphics.m_280137_(this.f_96547_, "This claim: " + claimChunks + " chunks", cx, y, 0xFFFFFF);
		y += 18;
		String chunkText = factionTotalChunks + " / " + factionTotalChunkCap + " Faction Chunks";
		// The chunk total is drawn 1.4 times larger at (cx, y). y then moves down by the font's
		// f_92712_ value at the same scale, plus 6.
		float scale = 1.4f;
		graphics.m_280168_().m_85836_();
		graphics.m_280168_().m_252880_(cx, y, 0);
		graphics.m_280168_().m_85841_(scale, scale, 1f);
		graphics.m_280137_(this.f_96547_, chunkText, 0, 0, 0xFFFFFF);
		graphics.m_280168_().m_85849_();
		y += (int)(this.f_96547_.f_92712_ * scale) + 6;
		int barWidth = 180;
		int barHeight = 8;
		int barX = cx - barWidth / 2;
		// A cap of 0 gives an empty bar instead of dividing by zero, and otherwise the fill is
		// capped at full. For example, 45 of 60 chunks fills 0.75 × 180 = 135 pixels; at or over
		// the cap the second colour is used.
		float fraction = factionTotalChunkCap > 0 ? Math.min(1f, factionTotalChunks / (float) factionTotalChunkCap) : 0f;
		int fillColor = fraction >= 1f ? 0xFFFF5555 : 0xFFFFAA00;
		graphics.m_280509_(barX, y, barX + barWidth, y + barHeight, 0xFF404040);
		graphics.m_280509_(barX, y, barX + (int)(barWidth * fraction), y + barHeight, fillColor);
		y += barHeight + 14;
		graphics.m_280137_(this.f_96547_, "Faction Specializations:", cx, y, 0xAAAAAA);
		y += 12;
		for (TerritorySpecialization spec : TerritorySpecialization.values()) {
			// NONE gets no row in the counts list.
			if (spec == TerritorySpecialization.NONE) continue;
			int count = factionCounts.getOrDefault(spec, 0);
			int max = getMaxFor(spec);
			graphics.m_280137_(this.f_96547_, spec.getDisplayName() + ": " + count + " / " + max, cx, y, 0xFFFFFF);
			y += 10;
		}
		y += 4;
		int cost = RexcruitsConfig.claimManagerCurrencyCost.get();
		// The cost line appears only for a positive cost; otherwise a smaller 6-pixel gap keeps
		// the upkeep box close.
		if (cost > 0) {
			graphics.m_280137_(this.f_96547_, "Cost to change: " + cost + "x " + RexcruitsConfig.claimManagerCurrencyItem.get(), cx, y, 0xAAAAAA);
			y += 16;
		} else {
			y += 6;
		}
		graphics.m_280509_(cx - 110, y, cx + 110, y + 44, 0x80000000);
		int infoY = y + 6;
		graphics.m_280137_(this.f_96547_, "Next Upkeep: " + upkeepAmount + " " + itemDisplayName() + " every " + formatDuration(upkeepIntervalSeconds), cx, infoY, 0xFFFFFF);
		infoY += 12;
		// The percentage line appears only when the extra percent is positive.
		if (upkeepExtraPercent > 0) {
			graphics.m_280137_(this.f_96547_, "(+" + upkeepExtraPercent + "% from " + factionTotalChunks + " claimed chunks)", cx, infoY, 0xFFAA00);
		} else {
			graphics.m_280137_(this.f_96547_, "(chunk scaling off)", cx, infoY, 0x888888);
		}
		super.m_88315_(graphics, mouseX, mouseY, partialTick);
		if (scroll.maxScroll() > 0) {
			graphics.m_280137_(this.f_96547_, "Scroll for more", this.f_96543_ / 2, this.f_96544_ - 12, 0x888888);
		}
	}

	/**
	 * Drops everything up to the first colon, e.g. "minecraft:emerald" gives "emerald"; an id with
	 * no colon is returned unchanged.
	 */
	private String itemDisplayName() {
		String id = RexcruitsConfig.upkeepItem.get();
		int slash = id.indexOf(':');
		return slash >= 0 ? id.substring(slash + 1) : id;
	}

	/**
	 * Picks the largest unit below the next threshold and truncates, so 59 gives "59s", 90 gives
	 * "1m" and 5400 gives "1h".
	 */
	private static String formatDuration(int seconds) {
		if (seconds < 60) return seconds + "s";
		if (seconds < 3600) return (seconds / 60) + "m";
		if (seconds < 86400) return (seconds / 3600) + "h";
		return (seconds / 86400) + "d";
	}

	/**
	 * Unlisted specializations, including NONE, get a max of 0.
	 */
	private int getMaxFor(TerritorySpecialization spec) {
		return switch (spec) {
			case FIELD -> RexcruitsConfig.maxFieldTerritories.get();
			case FORT -> RexcruitsConfig.maxFortTerritories.get();
			case LUMBER -> RexcruitsConfig.maxLumberTerritories.get();
			case QUARRY -> RexcruitsConfig.maxQuarryTerritories.get();
			case TRAINING_FIELD -> RexcruitsConfig.maxTrainingFieldTerritories.get();
			case URBAN -> RexcruitsConfig.maxUrbanTerritories.get();
			default -> 0;
		};
	}
}
