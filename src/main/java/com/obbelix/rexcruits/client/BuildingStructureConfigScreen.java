/*
 * Edits one building's entries in a string config map that the caller passes in and keeps a
 * reference to. The constructor picks, from fixed key patterns, which entries exist for this
 * building. Numeric entries get text boxes, and kit entries get buttons that open
 * StructureKitEditorScreen. Typed text and kit edits are written straight into allValues, which is
 * the one state that survives each rebuild of the widgets on scroll, kit editing or refresh. Save
 * sends only this building's keys to the server in a SaveGlobalConfigPacket and leaves the screen
 * open.
 */
package com.obbelix.rexcruits.client;

import com.obbelix.rexcruits.network.RexcruitsNetwork;
import com.obbelix.rexcruits.network.SaveGlobalConfigPacket;
import com.obbelix.rexcruits.util.RexcruitsLang;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class BuildingStructureConfigScreen extends Screen {
	private final Screen parent;
	private final Map<String, String> allValues;
	private final String buildingId;
	private final String buildingTitle;
	private final Map<String, EditBox> boxes = new LinkedHashMap<>();
	/**
	 * Both key lists keep their insertion order, which is the row order on screen and the order
	 * sent on save.
	 */
	private final List<String> numericKeys = new ArrayList<>();
	private final List<String> kitKeys = new ArrayList<>();
	private final GuiFit.ScrollState scroll = new GuiFit.ScrollState();

	public BuildingStructureConfigScreen(Screen parent, Map<String, String> allValues, String buildingId, String buildingTitle) {
		super(Component.m_237113_(buildingTitle + " Settings"));
		this.parent = parent;
		this.allValues = allValues;
		this.buildingId = buildingId;
		this.buildingTitle = buildingTitle;
		// Keys are the prefix plus a suffix, e.g. buildingId "mill" gives
		// "structures.millDiscountPercent". A key is only listed when allValues already holds it,
		// so absent settings get no row.
		String prefix = "structures." + buildingId;
		String discount = prefix + "DiscountPercent";
		String interval = prefix + "ProductionIntervalSeconds";
		if (allValues.containsKey(discount)) numericKeys.add(discount);
		if (allValues.containsKey(interval)) numericKeys.add(interval);
		// Extra numeric keys for each known building; an unknown id yields an empty array and adds
		// nothing.
		for (String k : switch (buildingId) {
			case "mill" -> new String[]{"structures.millBaseOutputCount", "structures.millTier1SpeedBonusPercent", "structures.millTier2OutputBonusPercent", "structures.millHoeDamagePerCycle"};
			case "sawmill" -> new String[]{"structures.sawmillBaseOutputCount", "structures.sawmillTier1SpeedBonusPercent", "structures.sawmillTier2OutputBonusPercent", "structures.sawmillT3MaterialCost", "structures.sawmillAxeDamagePerCycle"};
			case "processor" -> new String[]{"structures.processorBaseOutputCount", "structures.processorTier1SpeedBonusPercent", "structures.processorTier2OutputBonusPercent", "structures.processorTier3GemChancePercent", "structures.processorPickaxeDamagePerCycle"};
			case "townHall" -> new String[]{"structures.townHallBaseOutputCount", "structures.townHallTier1SpeedBonusPercent", "structures.townHallTier2OutputBonusPercent"};
			default -> new String[]{};
		}) {
			if (allValues.containsKey(k)) numericKeys.add(k);
		}
		if ("mill".equals(buildingId) && allValues.containsKey("structures.millAllowedCrops")) kitKeys.add("structures.millAllowedCrops");
		if ("processor".equals(buildingId) && allValues.containsKey("structures.processorAllowedStones")) kitKeys.add("structures.processorAllowedStones");
		if ("sawmill".equals(buildingId) && allValues.containsKey("structures.sawmillAllowedWood")) kitKeys.add("structures.sawmillAllowedWood");
		// Only these ids get RequiredBlocks rows, and for each of them the prefix equals
		// "structures." + buildingId. Any other id maps to null and skips the tier loop.
		String blockPrefix = switch (buildingId) {
			case "barracks" -> "structures.barracks";
			case "mill" -> "structures.mill";
			case "sawmill" -> "structures.sawmill";
			case "processor" -> "structures.processor";
			case "townHall" -> "structures.townHall";
			case "armory" -> "structures.armory";
			default -> null;
		};
		if (blockPrefix != null) {
			for (int tier = 0; tier <= 3; tier++) {
				String key = blockPrefix + "T" + tier + "RequiredBlocks";
				if (allValues.containsKey(key)) kitKeys.add(key);
			}
		}
		// Requires and Produces keys for tiers 0 to 3 are added interleaved, so tier 0's pair
		// comes before tier 1's, and all of them come after the RequiredBlocks rows.
		for (int tier = 0; tier <= 3; tier++) {
			String req = prefix + "T" + tier + "Requires";
			String prod = prefix + "T" + tier + "Produces";
			if (allValues.containsKey(req)) kitKeys.add(req);
			if (allValues.containsKey(prod)) kitKeys.add(prod);
		}
	}

	/**
	 * Checks run in order and the first match wins, so the tier-specific RequiredBlocks checks
	 * must stay above the generic one. An unmatched key is shown as the raw key.
	 */
	private static String label(String key) {
		if (key.endsWith("DiscountPercent")) return "Material Discount %";
		if (key.endsWith("ProductionIntervalSeconds")) return "Production Interval (seconds)";
		if (key.endsWith("millBaseOutputCount") || key.endsWith("BaseOutputCount")) return "Base Output Count per Cycle";
		if (key.contains("Tier1SpeedBonus")) return "Tier 1+ Speed Bonus % (faster)";
		if (key.contains("Tier2OutputBonus")) return "Tier 2+ Output Bonus %";
		if (key.contains("HoeDamage")) return "Hoe Durability Damage per Cycle";
		if (key.contains("PickaxeDamage")) return "Pickaxe Durability Damage per Cycle";
		if (key.contains("AxeDamage")) return "Axe Durability Damage per Cycle";
		if (key.contains("GemChance")) return "Tier 3 Ore/Gem Chance %";
		if (key.contains("T3MaterialCost") || key.contains("MaterialCost")) return "Log cost base (before discount, scales with tier)";
		if (key.contains("AllowedCrops")) return "Allowed Crops (picker)";
		if (key.contains("AllowedStones")) return "Allowed Stones (picker)";
		if (key.contains("AllowedWood")) return "Allowed Products (picker)";
		if (key.contains("T0RequiredBlocks")) return "Tier 0 Required Blocks (radius ∩ claim)";
		if (key.contains("T1RequiredBlocks")) return "Tier 1 Required Blocks (radius ∩ claim)";
		if (key.contains("T2RequiredBlocks")) return "Tier 2 Required Blocks (radius ∩ claim)";
		if (key.contains("T3RequiredBlocks")) return "Tier 3 Required Blocks (radius ∩ claim)";
		if (key.contains("RequiredBlocks")) return "Required Structure Blocks (picker)";
		if (key.contains("T0Requires")) return "Tier 0 Requires";
		if (key.contains("T0Produces")) return "Tier 0 Produces";
		if (key.contains("T1Requires")) return "Tier 1 Requires";
		if (key.contains("T1Produces")) return "Tier 1 Produces";
		if (key.contains("T2Requires")) return "Tier 2 Requires";
		if (key.contains("T2Produces")) return "Tier 2 Produces";
		if (key.contains("T3Requires")) return "Tier 3 Requires";
		if (key.contains("T3Produces")) return "Tier 3 Produces";
		return key;
	}

	/**
	 * Lays out rows from a y shifted up by the scroll offset: 36 per numeric row, 6 plus 16 for
	 * the picker header, 38 per kit row, then 8 before Save and Back side by side.
	 */
	@Override
	protected void m_7856_() {
		super.m_7856_();
		// Every rebuild recreates the boxes with text read back from allValues, so typed text is
		// flushed first.
		flushBoxes();
		boxes.clear();
		// Centres a 320-wide column but keeps a margin of at least 20: width 400 gives 40, and
		// width 300 gives max(20, -10) = 20.
		int left = Math.max(20, this.f_96543_ / 2 - 160);
		// Mirrors the row steps below, plus 60 for the buttons and margin. For example, 3 numeric
		// and 5 kit keys give 28 + 108 + 22 + 190 + 60 = 408.
		int estimated = 28 + numericKeys.size() * 36 + 22 + kitKeys.size() * 38 + 60;
		scroll.configure(estimated, this.f_96544_);
		int y = 28 - scroll.offset();
		for (String key : numericKeys) {
			this.m_142416_(new StringWidget(left, y, 320, 12, Component.m_237113_(label(key)), this.f_96547_));
			EditBox box = new EditBox(this.f_96547_, left, y + 12, 320, 18, Component.m_237113_(key));
			box.m_94144_(allValues.getOrDefault(key, ""));
			box.m_94199_(16);
			this.m_142416_(box);
			boxes.put(key, box);
			y += 36;
		}
		y += 6;
		this.m_142416_(new StringWidget(left, y, 320, 12, RexcruitsLang.t("ui.kits_item_picker"), this.f_96547_));
		y += 16;
		for (String key : kitKeys) {
			String preview = summarizeKit(allValues.getOrDefault(key, ""));
			String kitKey = key;
			this.m_142416_(new StringWidget(left, y, 320, 12, Component.m_237113_(label(key)), this.f_96547_));
			this.m_142416_(Button.m_253074_(Component.m_237113_(preview), btn -> openKit(kitKey))
					.m_252987_(left, y + 12, 320, 20).m_253136_());
			y += 38;
		}
		y += 8;
		this.m_142416_(Button.m_253074_(RexcruitsLang.t("ui.save"), btn -> onSave())
				.m_252987_(left, y, 100, 20).m_253136_());
		// Back stores typed text into allValues before returning to parent, but sends nothing to
		// the server.
		this.m_142416_(Button.m_253074_(RexcruitsLang.t("ui.back"), btn -> {
			flushBoxes();
			this.f_96541_.m_91152_(parent);
		}).m_252987_(left + 110, y, 100, 20).m_253136_());
	}

	/**
	 * Counts comma-separated parts and cuts text longer than 36 characters to 35 plus an ellipsis;
	 * "a,b,c" gives "Edit Kit (3): a,b,c". split drops trailing empty parts, so "a,b," counts 2.
	 */
	private String summarizeKit(String raw) {
		if (raw == null || raw.isBlank()) return "Edit Kit (empty)…";
		int parts = raw.split(",").length;
		String shortRaw = raw.length() > 36 ? raw.substring(0, 35) + "…" : raw;
		return "Edit Kit (" + parts + "): " + shortRaw;
	}

	/**
	 * Only numeric keys live in boxes, so this never overwrites kit values that the editor
	 * callback has stored.
	 */
	private void flushBoxes() {
		for (var e : boxes.entrySet()) {
			allValues.put(e.getKey(), e.getValue().m_94155_());
		}
	}

	/**
	 * Flushes before leaving so typed numbers are kept. The editor gets this screen as its parent
	 * and a callback that stores its serialized result under the same key.
	 */
	private void openKit(String key) {
		flushBoxes();
		this.f_96541_.m_91152_(new StructureKitEditorScreen(
				this,
				key,
				buildingTitle + " — " + label(key),
				allValues.getOrDefault(key, ""),
				serialized -> allValues.put(key, serialized)
		));
	}

	/**
	 * Rebuilds every widget from the current allValues, e.g. after a kit value has changed. The
	 * rebuild flushes the boxes first, so typed numbers are not lost.
	 */
	public void refreshFromValues() {
		this.m_169413_();
		this.m_7856_();
	}

	/**
	 * Builds an ordered map of just this screen's keys, numeric ones first and then kit ones, with
	 * missing values sent as empty strings.
	 */
	private void onSave() {
		flushBoxes();
		Map<String, String> updated = new LinkedHashMap<>();
		for (String key : numericKeys) updated.put(key, allValues.getOrDefault(key, ""));
		for (String key : kitKeys) updated.put(key, allValues.getOrDefault(key, ""));
		RexcruitsNetwork.CHANNEL.sendToServer(new SaveGlobalConfigPacket(updated));
	}

	/**
	 * When scroll.onMouseScrolled reports true, typed text is kept and the widgets are rebuilt at
	 * the new offset; otherwise the event goes to the superclass.
	 */
	@Override
	public boolean m_6050_(double mouseX, double mouseY, double delta) {
		if (scroll.onMouseScrolled(delta)) {
			flushBoxes();
			this.m_169413_();
			boxes.clear();
			this.m_7856_();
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
		this.m_280273_(graphics);
		graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 8, 0xFFD700);
		super.m_88315_(graphics, mouseX, mouseY, partialTick);
		if (scroll.maxScroll() > 0) {
			graphics.m_280137_(this.f_96547_, "Scroll for more", this.f_96543_ / 2, this.f_96544_ - 12, 0x888888);
		}
	}
}
