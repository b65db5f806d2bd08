/*
 * Holds the diplomatic state between factions and hands it to the game through get. Two-sided
 * pacts live in string sets under an order-free key from pairKey. Hegemony is a map from subject
 * to overlord, and coalitions are stored under generated ids. One-way timers and grants use
 * "from>to" or "actor|target" keys. Some setters add pacts of their own: an alliance also adds a
 * NAP and a defense pact, a defense pact adds a NAP, and hegemony adds a NAP. The queries treat an
 * alliance as covering a NAP and a defense pact. State-changing methods call m_77762_ after a
 * change. load and m_7176_ convert all collections to and from tag lists under matching names.
 */
package com.obbelix.rexcruits.diplomacy;

import com.obbelix.rexcruits.RexcruitsConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Inter-faction agreements (NAPs, alliances, defense and economic pacts, hegemony, coalitions) and
 * diplomatic action cooldowns, persisted as overworld saved data. Pair pacts use an order-independent
 * {@code a|b} key.
 */
public class DiplomacyPactRegistry extends SavedData {

	/**
	 * Name that get passes along with load and the no-argument constructor; data saved earlier is
	 * only found under the same name.
	 */
	private static final String DATA_NAME = "rexcruits_diplomacy_pacts";

	public enum PactType { NAP, ALLIANCE, DEFENSE, ECONOMIC, HEGEMONY, COALITION }

	/**
	 * Two-sided pact sets. Each entry is a pairKey string, so a pact between a and b is stored
	 * once as "a|b" whatever the argument order.
	 */
	private final Set<String> naps = new HashSet<>();
	private final Set<String> alliances = new HashSet<>();
	private final Set<String> defenses = new HashSet<>();
	private final Set<String> economics = new HashSet<>();
	/**
	 * Stored with subject in map key and overlord as value (one overlord per subject).
	 * To query all subjects of an overlord, use {@link #subjectsOf}.
	 */
	private final Map<String, String> hegemonySubjectToOverlord = new HashMap<>();
	/** Coalition targeting; multiple members can join. */
	private final Map<String, Coalition> coalitions = new HashMap<>();
	/** Cooldown per (from, to) gift. Expired entries are keyed but unused. */
	private final Map<String, Long> giftCooldownUntil = new HashMap<>();
	/** Cooldown per (from, to) insult. */
	private final Map<String, Long> insultCooldownUntil = new HashMap<>();
	/**
	 * Keyed "from>to", so a denouncing b and b denouncing a run separate timers.
	 */
	private final Map<String, Long> denounceCooldownUntil = new HashMap<>();
	/** Per-overlord policy: may subjects start wars? Default follows config. */
	private final Map<String, Boolean> hegAllowSubjectWars = new HashMap<>();
	/** Per-overlord policy: may subjects touch bilateral relations? Default follows config. */
	private final Map<String, Boolean> hegAllowSubjectRelations = new HashMap<>();
	/** Anti-spam cooldown for "support rebels" casus belli, keyed (actorId|targetId). */
	private final Map<String, Long> supportRebelCooldownUntil = new HashMap<>();
	/** One-shot "revenge" casus belli grants, keyed (holderId|againstId). Consumed on use. */
	private final Set<String> revengeCasus = new HashSet<>();

	/**
	 * Members are a mutable set edited in place by joinCoalition. Only coalitions held in the
	 * registry's map are written by m_7176_.
	 */
	public static class Coalition {
		public final String targetId;
		public final Set<String> members = new HashSet<>();
		/** Game time at which this coalition expires. */
		public long expiresAtGameTime;

		public Coalition(String targetId, long expiresAt) {
			this.targetId = targetId;
			this.expiresAtGameTime = expiresAt;
		}
	}

	/**
	 * The lookup receives load for rebuilding from a tag and the constructor for a fresh instance,
	 * both keyed by DATA_NAME.
	 */
	public static DiplomacyPactRegistry get(ServerLevel level) {
		return level.m_7654_().m_129783_().m_8895_().m_164861_(
				DiplomacyPactRegistry::load,
				DiplomacyPactRegistry::new,
				DATA_NAME);
	}

	/**
	 * Sorts the two ids lexicographically. Both pairKey("b","a") and pairKey("a","b") give "a|b",
	 * and equal ids give "a|a".
	 */
	private static String pairKey(String a, String b) {
		return a.compareTo(b) <= 0 ? a + "|" + b : b + "|" + a;
	}

	public boolean hasNap(String a, String b) {
		// Also true for an allied pair whose NAP entry was cleared on its own, because the
		// alliance check is ORed in.
		return naps.contains(pairKey(a, b)) || hasAlliance(a, b);
	}

	public boolean hasAlliance(String a, String b) {
		return alliances.contains(pairKey(a, b));
	}

	/** True if the two factions have a {@code DEFENSE} pact or an {@code ALLIANCE}. */
	public boolean hasDefense(String a, String b) {
		return defenses.contains(pairKey(a, b)) || hasAlliance(a, b);
	}

	public boolean hasEconomic(String a, String b) {
		return economics.contains(pairKey(a, b));
	}

	public boolean hasHegemony(String overlord, String subject) {
		// Compares from the overlord side, so a subject without an overlord (a null lookup) gives
		// false. The overlord argument must not be null.
		return overlord.equals(hegemonySubjectToOverlord.get(subject));
	}

	/** The overlord a subject answers to, or null. */
	public String getOverlord(String subject) {
		return hegemonySubjectToOverlord.get(subject);
	}

	/* ---------- Hegemony policy ---------- */

	/** Whether {@code overlordId}'s subjects may start wars (config default if unset). */
	public boolean allowSubjectWars(String overlordId) {
		// A stored per-overlord value wins. Otherwise the config is read, and if that read throws,
		// subject wars default to off.
		Boolean v = hegAllowSubjectWars.get(overlordId);
		if (v != null) return v;
		try { return RexcruitsConfig.diplomacySubjectsMayDeclareWar.get(); }
		catch (Throwable t) { return false; }
	}

	/** Whether {@code overlordId}'s subjects may run bilateral relation actions (config default if unset). */
	public boolean allowSubjectRelations(String overlordId) {
		Boolean v = hegAllowSubjectRelations.get(overlordId);
		if (v != null) return v;
		// Same lookup order as allowSubjectWars, but relations default to allowed when the config
		// read throws.
		try { return RexcruitsConfig.diplomacySubjectsMayRunRelations.get(); }
		catch (Throwable t) { return true; }
	}

	public void setAllowSubjectWars(String overlordId, boolean on) {
		hegAllowSubjectWars.put(overlordId, on);
		m_77762_();
	}

	public void setAllowSubjectRelations(String overlordId, boolean on) {
		hegAllowSubjectRelations.put(overlordId, on);
		m_77762_();
	}

	/* ---------- Support-rebels casus belli (anti-spam cooldown) ---------- */

	public boolean canSupportRebels(String actorId, String targetId, long now) {
		// The key is one-way and unsorted, unlike pairKey. Example: marked at now 500 with 100
		// ticks gives 600, so this is false at 599 and true at 600.
		Long until = supportRebelCooldownUntil.get(actorId + "|" + targetId);
		return until == null || now >= until;
	}

	public void markSupportRebels(String actorId, String targetId, long now, long cooldownTicks) {
		supportRebelCooldownUntil.put(actorId + "|" + targetId, now + cooldownTicks);
		m_77762_();
	}

	/* ---------- Revenge casus belli (one-shot grants) ---------- */

	public void grantRevengeCasus(String holderId, String againstId) {
		// A set, so granting twice still leaves one grant, and a single consume clears it.
		revengeCasus.add(holderId + "|" + againstId);
		m_77762_();
	}

	public boolean hasRevengeCasus(String holderId, String againstId) {
		return revengeCasus.contains(holderId + "|" + againstId);
	}

	/** Consume a revenge grant. No-op if none present. */
	public void consumeRevengeCasus(String holderId, String againstId) {
		// m_77762_ runs only when a grant was actually removed.
		if (revengeCasus.remove(holderId + "|" + againstId)) m_77762_();
	}

	public List<String> subjectsOf(String overlord) {
		List<String> out = new ArrayList<>();
		// Scans every subject entry, and the result order follows HashMap iteration.
		for (Map.Entry<String, String> e : hegemonySubjectToOverlord.entrySet()) {
			if (overlord.equals(e.getValue())) out.add(e.getKey());
		}
		return out;
	}

	/** Count of factions with which the given faction has a direct ALLIANCE pact. */
	public int countAlliances(String factionId) { return countPairs(alliances, factionId); }

	/** Count of factions with which the given faction has a direct ECONOMIC pact. */
	public int countEconomics(String factionId) { return countPairs(economics, factionId); }

	private static int countPairs(Set<String> set, String factionId) {
		int n = 0;
		for (String k : set) {
			// The separator is part of the test, so "a" counts for "a|b" and "c|a" but not for
			// "ab|c". A self pair "a|a" counts once because the OR stops at the first match.
			if (k.startsWith(factionId + "|") || k.endsWith("|" + factionId)) n++;
		}
		return n;
	}

	public List<String> partners(Set<String> set, String factionId) {
		List<String> out = new ArrayList<>();
		for (String k : set) {
			// A limit of 2 splits only at the first "|". Keys without one are skipped, and a self
			// pair "a|a" adds "a" once through the first branch.
			String[] p = k.split("\\|", 2);
			if (p.length != 2) continue;
			if (p[0].equals(factionId)) out.add(p[1]);
			else if (p[1].equals(factionId)) out.add(p[0]);
		}
		return out;
	}

	public List<String> alliancePartners(String factionId) { return partners(alliances, factionId); }
	public List<String> napPartners(String factionId) { return partners(naps, factionId); }
	public List<String> defensePartners(String factionId) { return partners(defenses, factionId); }
	public List<String> economicPartners(String factionId) { return partners(economics, factionId); }

	public void setNap(String a, String b, boolean on) {
		String k = pairKey(a, b);
		if (on) naps.add(k); else naps.remove(k);
		m_77762_();
	}

	public void setAlliance(String a, String b, boolean on) {
		String k = pairKey(a, b);
		// Turning an alliance on also adds the NAP and defense keys. Turning it off removes only
		// the alliance, so the NAP and defense pacts stay until cleared on their own.
		if (on) {
			alliances.add(k);
			naps.add(k);
			defenses.add(k);
		} else {
			alliances.remove(k);
		}
		m_77762_();
	}

	public void setDefense(String a, String b, boolean on) {
		String k = pairKey(a, b);
		// A defense pact brings a NAP with it. Removing the defense pact leaves that NAP in place.
		if (on) {
			defenses.add(k);
			naps.add(k);
		} else {
			defenses.remove(k);
		}
		m_77762_();
	}

	public void setEconomic(String a, String b, boolean on) {
		String k = pairKey(a, b);
		if (on) {
			economics.add(k);
		} else {
			economics.remove(k);
		}
		m_77762_();
	}

	public void setHegemony(String overlord, String subject, boolean on) {
		if (on) {
			// put replaces any earlier overlord of the subject. The NAP is added through setNap,
			// which also calls m_77762_.
			hegemonySubjectToOverlord.put(subject, overlord);
			setNap(overlord, subject, true);
		} else if (overlord.equals(hegemonySubjectToOverlord.get(subject))) {
			hegemonySubjectToOverlord.remove(subject);
		}
		m_77762_();
	}

	/* ---------- Coalition ---------- */

	/** Raise a new coalition. */
	public Coalition startCoalition(String founder, String target, long expiresAt) {
		// The id takes the last five digits of the expiry. Example: founder x, target y, expiresAt
		// 1234567 gives "coal_x_y_34567".
		String id = "coal_" + founder + "_" + target + "_" + (expiresAt % 100000L);
		Coalition c = new Coalition(target, expiresAt);
		c.members.add(founder);
		// A coalition with the same id is replaced, dropping its members.
		coalitions.put(id, c);
		m_77762_();
		return c;
	}

	/** First coalition against {@code target}, or null. */
	public Coalition findCoalitionAgainst(String target) {
		// Iterates HashMap values, so when several coalitions share a target, which one is
		// returned is not fixed.
		for (Coalition c : coalitions.values()) if (target.equals(c.targetId)) return c;
		return null;
	}

	public Coalition findCoalitionOf(String member) {
		// A faction in several coalitions gets whichever one the iteration reaches first.
		for (Coalition c : coalitions.values()) if (c.members.contains(member)) return c;
		return null;
	}

	/** Add {@code member} to the given coalition. */
	public void joinCoalition(Coalition c, String member) {
		// No check on expiry, target or duplicates, and the set ignores repeat joins.
		c.members.add(member);
		m_77762_();
	}

	/** Purge coalitions whose expiry window has passed. */
	public void purgeExpiredCoalitions(long gameTime) {
		// A coalition whose expiry equals gameTime is removed. m_77762_ runs even when nothing was
		// removed.
		coalitions.entrySet().removeIf(e -> gameTime >= e.getValue().expiresAtGameTime);
		m_77762_();
	}

	/* ---------- Gift / insult / denounce cooldowns ---------- */

	public boolean canGift(String from, String to, long gameTime) {
		// One-way "from>to" key. No entry, or a time at or past the stored tick, allows the gift.
		Long until = giftCooldownUntil.get(from + ">" + to);
		return until == null || gameTime >= until;
	}

	public long giftCooldownRemaining(String from, String to, long gameTime) {
		Long until = giftCooldownUntil.get(from + ">" + to);
		if (until == null) return 0L;
		// Clamped at zero. Example: with a stored tick of 1200, gameTime 1000 gives 200 and
		// gameTime 1300 gives 0.
		return Math.max(0L, until - gameTime);
	}

	public void markGiftSent(String from, String to, long gameTime, long cooldownTicks) {
		// Null or empty ids record nothing, so no cooldown starts for them.
		if (from == null || to == null || from.isEmpty() || to.isEmpty()) {
			return;
		}
		giftCooldownUntil.put(from + ">" + to, gameTime + cooldownTicks);
		m_77762_();
	}

	public boolean canInsult(String from, String to, long gameTime) {
		// Same rule as canGift, but uses the separate insult map.
		Long until = insultCooldownUntil.get(from + ">" + to);
		return until == null || gameTime >= until;
	}

	public long insultCooldownRemaining(String from, String to, long gameTime) {
		Long until = insultCooldownUntil.get(from + ">" + to);
		if (until == null) return 0L;
		return Math.max(0L, until - gameTime);
	}

	public void markInsult(String from, String to, long gameTime, long cooldownTicks) {
		if (from == null || to == null || from.isEmpty() || to.isEmpty()) {
			return;
		}
		// Overwrites any earlier insult timer for this direction, even one still running.
		insultCooldownUntil.put(from + ">" + to, gameTime + cooldownTicks);
		m_77762_();
	}

	public boolean canDenounce(String from, String to, long gameTime) {
		// Denounce timers follow the gift rules on their own map.
		Long until = denounceCooldownUntil.get(from + ">" + to);
		return until == null || gameTime >= until;
	}

	public long denounceCooldownRemaining(String from, String to, long gameTime) {
		Long until = denounceCooldownUntil.get(from + ">" + to);
		if (until == null) return 0L;
		return Math.max(0L, until - gameTime);
	}

	public void markDenounce(String from, String to, long gameTime, long cooldownTicks) {
		if (from == null || to == null || from.isEmpty() || to.isEmpty()) {
			return;
		}
		// A new mark replaces the stored tick rather than extending it.
		denounceCooldownUntil.put(from + ">" + to, gameTime + cooldownTicks);
		m_77762_();
	}

	/** Human-readable one-line summary of all pacts involving {@code factionId}.  */
	public String summarizeFor(String factionId) {
		// Parts keep this fixed order. Example: one alliance and nothing else gives "Allies:1,
		// Defense:1", since setAlliance also adds the defense key. NAPs are not listed.
		List<String> parts = new ArrayList<>();
		List<String> allies = alliancePartners(factionId);
		if (!allies.isEmpty()) parts.add("Allies:" + allies.size());
		List<String> def = defensePartners(factionId);
		if (!def.isEmpty()) parts.add("Defense:" + def.size());
		List<String> eco = economicPartners(factionId);
		if (!eco.isEmpty()) parts.add("Eco:" + eco.size());
		List<String> sub = subjectsOf(factionId);
		if (!sub.isEmpty()) parts.add("Subjects:" + sub.size());
		String over = getOverlord(factionId);
		if (over != null) parts.add("Vassal of " + over);
		Coalition coal = findCoalitionOf(factionId);
		if (coal != null) parts.add("Coalition vs " + coal.targetId);
		// Falls back to "None Yet" when no part applies.
		return parts.isEmpty() ? "None Yet" : String.join(", ", parts);
	}

	public static DiplomacyPactRegistry load(CompoundTag tag) {
		// Starts from a fresh instance and reads the same names m_7176_ writes. Renaming one side
		// without the other drops that data on load.
		DiplomacyPactRegistry d = new DiplomacyPactRegistry();
		readSet(tag, "naps", d.naps);
		readSet(tag, "alliances", d.alliances);
		readSet(tag, "defenses", d.defenses);
		readSet(tag, "economics", d.economics);
		ListTag heg = tag.m_128437_("hegemony", 10);
		for (int i = 0; i < heg.size(); i++) {
			CompoundTag e = heg.m_128728_(i);
			// The subject from "s" is the map key, so a subject read twice keeps the last
			// overlord.
			d.hegemonySubjectToOverlord.put(e.m_128461_("s"), e.m_128461_("o"));
		}
		ListTag coals = tag.m_128437_("coalitions", 10);
		for (int i = 0; i < coals.size(); i++) {
			CompoundTag e = coals.m_128728_(i);
			// Each coalition is rebuilt under its stored id, so ids stay the same across save and
			// load.
			Coalition c = new Coalition(e.m_128461_("t"), e.m_128454_("exp"));
			ListTag mem = e.m_128437_("m", 8);
			for (int j = 0; j < mem.size(); j++) {
				c.members.add(mem.m_128778_(j));
			}
			d.coalitions.put(e.m_128461_("id"), c);
		}
		ListTag gifts = tag.m_128437_("gifts", 10);
		for (int i = 0; i < gifts.size(); i++) {
			CompoundTag e = gifts.m_128728_(i);
			d.giftCooldownUntil.put(e.m_128461_("k"), e.m_128454_("t"));
		}
		ListTag insults = tag.m_128437_("insults", 10);
		for (int i = 0; i < insults.size(); i++) {
			CompoundTag e = insults.m_128728_(i);
			d.insultCooldownUntil.put(e.m_128461_("k"), e.m_128454_("t"));
		}
		ListTag denounces = tag.m_128437_("denounces", 10);
		for (int i = 0; i < denounces.size(); i++) {
			CompoundTag e = denounces.m_128728_(i);
			d.denounceCooldownUntil.put(e.m_128461_("k"), e.m_128454_("t"));
		}
		ListTag warsPol = tag.m_128437_("hegWars", 10);
		for (int i = 0; i < warsPol.size(); i++) {
			CompoundTag e = warsPol.m_128728_(i);
			d.hegAllowSubjectWars.put(e.m_128461_("o"), e.m_128471_("v"));
		}
		ListTag relPol = tag.m_128437_("hegRel", 10);
		for (int i = 0; i < relPol.size(); i++) {
			CompoundTag e = relPol.m_128728_(i);
			d.hegAllowSubjectRelations.put(e.m_128461_("o"), e.m_128471_("v"));
		}
		ListTag sr = tag.m_128437_("supportRebels", 10);
		for (int i = 0; i < sr.size(); i++) {
			CompoundTag e = sr.m_128728_(i);
			d.supportRebelCooldownUntil.put(e.m_128461_("k"), e.m_128454_("t"));
		}
		// Revenge grants are read last and stored under "revengeCb".
		readSet(tag, "revengeCb", d.revengeCasus);
		return d;
	}

	/**
	 * Fills the given set in place, so it adds to whatever the set already holds.
	 */
	private static void readSet(CompoundTag tag, String key, Set<String> out) {
		ListTag list = tag.m_128437_(key, 8);
		for (int i = 0; i < list.size(); i++) {
			out.add(list.m_128778_(i));
		}
	}

	private static void writeSet(CompoundTag tag, String key, Set<String> set) {
		ListTag list = new ListTag();
		for (String s : set) list.add(StringTag.m_129297_(s));
		tag.m_128365_(key, list);
	}

	@Override
	public CompoundTag m_7176_(CompoundTag tag) {
		writeSet(tag, "naps", naps);
		writeSet(tag, "alliances", alliances);
		writeSet(tag, "defenses", defenses);
		writeSet(tag, "economics", economics);
		ListTag heg = new ListTag();
		// Each row holds the subject under "s" and the overlord under "o", matching what load
		// reads back.
		for (Map.Entry<String, String> e : hegemonySubjectToOverlord.entrySet()) {
			CompoundTag row = new CompoundTag();
			row.m_128359_("s", e.getKey());
			row.m_128359_("o", e.getValue());
			heg.add(row);
		}
		tag.m_128365_("hegemony", heg);
		ListTag coals = new ListTag();
		// Each row stores the coalition id, target, expiry and a list of members.
		for (Map.Entry<String, Coalition> e : coalitions.entrySet()) {
			CompoundTag row = new CompoundTag();
			row.m_128359_("id", e.getKey());
			row.m_128359_("t", e.getValue().targetId);
			row.m_128356_("exp", e.getValue().expiresAtGameTime);
			ListTag mem = new ListTag();
			for (String m : e.getValue().members) mem.add(StringTag.m_129297_(m));
			row.m_128365_("m", mem);
			coals.add(row);
		}
		tag.m_128365_("coalitions", coals);
		ListTag gifts = new ListTag();
		for (Map.Entry<String, Long> e : giftCooldownUntil.entrySet()) {
			CompoundTag row = new CompoundTag();
			row.m_128359_("k", e.getKey());
			row.m_128356_("t", e.getValue());
			gifts.add(row);
		}
		tag.m_128365_("gifts", gifts);
		ListTag insults = new ListTag();
		for (Map.Entry<String, Long> e : insultCooldownUntil.entrySet()) {
			CompoundTag row = new CompoundTag();
			row.m_128359_("k", e.getKey());
			row.m_128356_("t", e.getValue());
			insults.add(row);
		}
		tag.m_128365_("insults", insults);
		ListTag denounces = new ListTag();
		for (Map.Entry<String, Long> e : denounceCooldownUntil.entrySet()) {
			CompoundTag row = new CompoundTag();
			row.m_128359_("k", e.getKey());
			row.m_128356_("t", e.getValue());
			denounces.add(row);
		}
		tag.m_128365_("denounces", denounces);
		ListTag warsPol = new ListTag();
		for (Map.Entry<String, Boolean> e : hegAllowSubjectWars.entrySet()) {
			CompoundTag row = new CompoundTag();
			row.m_128359_("o", e.getKey());
			row.m_128379_("v", e.getValue());
			warsPol.add(row);
		}
		tag.m_128365_("hegWars", warsPol);
		ListTag relPol = new ListTag();
		for (Map.Entry<String, Boolean> e : hegAllowSubjectRelations.entrySet()) {
			CompoundTag row = new CompoundTag();
			row.m_128359_("o", e.getKey());
			row.m_128379_("v", e.getValue());
			relPol.add(row);
		}
		tag.m_128365_("hegRel", relPol);
		ListTag sr = new ListTag();
		for (Map.Entry<String, Long> e : supportRebelCooldownUntil.entrySet()) {
			CompoundTag row = new CompoundTag();
			row.m_128359_("k", e.getKey());
			row.m_128356_("t", e.getValue());
			sr.add(row);
		}
		tag.m_128365_("supportRebels", sr);
		// Written with the same helper as the pact sets, under the name load reads.
		writeSet(tag, "revengeCb", revengeCasus);
		return tag;
	}
}
