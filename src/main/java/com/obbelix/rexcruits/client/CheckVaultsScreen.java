/*
 * Lists member vault entries as buttons, largest stack count first. Clicking a button sends a
 * RequestOpenMemberVaultPacket carrying the vault position and that member's player id. Scrolling
 * rebuilds the buttons at the new offset.
 */
package com.obbelix.rexcruits.client;

import com.obbelix.rexcruits.network.OpenCheckVaultsPacket;
import com.obbelix.rexcruits.network.RequestOpenMemberVaultPacket;
import com.obbelix.rexcruits.network.RexcruitsNetwork;
import com.obbelix.rexcruits.util.RexcruitsLang;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

public class CheckVaultsScreen extends Screen {
	private final BlockPos vaultPos;
	private final List<OpenCheckVaultsPacket.Entry> entries;
	private final GuiFit.ScrollState scroll = new GuiFit.ScrollState();

	public CheckVaultsScreen(BlockPos vaultPos, List<OpenCheckVaultsPacket.Entry> entries) {
		super(RexcruitsLang.t("ui.check_vaults"));
		this.vaultPos = vaultPos;
		// Sorting a copy leaves the caller's list unchanged. The comparator puts larger stackCount
		// first, so counts 3, 12, 7 show as 12, 7, 3.
		this.entries = new ArrayList<>(entries);
		this.entries.sort((a, b) -> Integer.compare(b.stackCount(), a.stackCount()));
	}

	@Override
	protected void m_7856_() {
		super.m_7856_();
		int btnW = Math.min(280, f_96543_ - 40);
		int rowH = 24;
		// Allows 40 above the rows, 24 per row and 40 below, so 5 entries give 40 + 120 + 40 =
		// 200.
		int contentH = 40 + entries.size() * rowH + 40;
		scroll.configure(contentH, f_96544_);
		int cx = f_96543_ / 2;
		int y = 40 - scroll.offset();
		for (OpenCheckVaultsPacket.Entry e : entries) {
			String label = e.name() + "  " + e.stackCount();
			OpenCheckVaultsPacket.Entry entry = e;
			m_142416_(Button.m_253074_(Component.m_237113_(label), b ->
					RexcruitsNetwork.CHANNEL.sendToServer(new RequestOpenMemberVaultPacket(vaultPos, entry.playerId())))
					.m_252987_(cx - btnW / 2, y, btnW, 20).m_253136_());
			y += rowH;
		}
		if (entries.isEmpty()) {
		}
		// Back sits 8 below the last row, or 28 above the bottom edge when that is lower. For
		// example, height 240 with y 160 gives max(168, 212) = 212.
		m_142416_(Button.m_253074_(RexcruitsLang.t("ui.back"), b -> m_7379_())
				.m_252987_(cx - 50, Math.max(y + 8, f_96544_ - 28), 100, 20).m_253136_());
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
	public boolean m_7043_() {
		return false;
	}

	@Override
	public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		m_280273_(graphics);
		graphics.m_280137_(f_96547_, f_96539_.getString(), f_96543_ / 2, 12, 0xFFD700);
		graphics.m_280137_(f_96547_, "Name + stacks in personal vault — click to open", f_96543_ / 2, 24, 0xAAAAAA);
		// The empty message is drawn here because no row buttons exist in that case.
		if (entries.isEmpty()) {
			graphics.m_280137_(f_96547_, "No member personal vaults yet.", f_96543_ / 2, f_96544_ / 2, 0x888888);
		}
		super.m_88315_(graphics, mouseX, mouseY, partialTick);
		if (scroll.maxScroll() > 0) {
			graphics.m_280137_(f_96547_, "Scroll for more", f_96543_ / 2, f_96544_ - 12, 0x888888);
		}
	}
}
