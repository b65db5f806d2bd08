/*
 * Static entry point that builds a CheckVaultsScreen from a vault position and entries and passes
 * it to m_91152_; the private constructor prevents instances.
 */
package com.obbelix.rexcruits.client;

import com.obbelix.rexcruits.network.OpenCheckVaultsPacket;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

public final class CheckVaultsScreenOpener {
	public static void open(BlockPos pos, List<OpenCheckVaultsPacket.Entry> entries) {
		Minecraft.m_91087_().m_91152_(new CheckVaultsScreen(pos, entries));
	}

	private CheckVaultsScreenOpener() {
	}
}
