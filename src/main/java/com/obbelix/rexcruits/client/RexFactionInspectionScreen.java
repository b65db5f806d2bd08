/*
 * Shows the player's own faction in a framed panel with a stats box, the faction banner, a member
 * list, a scrollable box of info lines and six action buttons. m_7856_ computes every rectangle
 * from f_96543_ and f_96544_, registers the screen in the static openInstance, shows any lines
 * received earlier and asks the server for fresh ones with a FactionInspectionInfoPacket. Server
 * replies go through the static applyInfoLines, which moves three count lines into the stats
 * fields and keeps the rest for the info box, both for the open screen and, through
 * pendingInfoLines, for screens opened later. The click, scroll and draw methods all read the
 * rectangles stored by m_7856_, so it must run before them.
 */
package com.obbelix.rexcruits.client;

import com.obbelix.rexcruits.network.FactionInspectionInfoPacket;
import com.obbelix.rexcruits.network.OpenDiplomacyScreenPacket;
import com.obbelix.rexcruits.network.RexcruitsNetwork;
import com.obbelix.rexcruits.util.RexcruitsLang;
import com.talhanation.recruits.Main;
import com.talhanation.recruits.client.ClientManager;
import com.talhanation.recruits.client.gui.component.BannerRenderer;
import com.talhanation.recruits.client.gui.diplomacy.DiplomacyTeamListScreen;
import com.talhanation.recruits.client.gui.player.IPlayerSelection;
import com.talhanation.recruits.client.gui.player.PlayersList;
import com.talhanation.recruits.client.gui.player.RecruitsPlayerEntry;
import com.talhanation.recruits.client.gui.widgets.ListScreenListBase;
import com.talhanation.recruits.client.gui.worldmap.WorldMapScreen;
import com.talhanation.recruits.network.MessageLeaveTeam;
import com.talhanation.recruits.network.MessageOpenTeamEditScreen;
import com.talhanation.recruits.network.MessageSaveTeamSettings;
import com.talhanation.recruits.world.RecruitsFaction;
import com.talhanation.recruits.world.RecruitsPlayerInfo;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.util.Mth;
import net.minecraftforge.client.gui.widget.ExtendedButton;

/**
 * Faction overview screen: stats panel, banner, member list, a scrollable panel with
 * server-provided info lines from {@link FactionInspectionInfoPacket}, and faction actions.
 */
public class RexFactionInspectionScreen extends Screen implements IPlayerSelection {
    /**
     * ARGB colours; each has alpha FF, so all five draw opaque.
     */
    private static final int GOLD = 0xFFDAA520;
    private static final int GOLD_DARK = 0xFF8B6914;
    private static final int PANEL = 0xFFC8B98A;
    private static final int STATS_BG = 0xFFC8C8C8;
    private static final int LIST_BG = 0xFF919191;

    /**
     * Shared by all instances: holds the last cleaned lines from applyInfoLines, so a screen built
     * later starts with them in m_7856_ before its own request is answered.
     */
    private static List<String> pendingInfoLines = new ArrayList<>();
    /**
     * The instance that applyInfoLines updates directly; set in m_7856_ and cleared in m_7861_
     * only when it still points at this screen.
     */
    private static RexFactionInspectionScreen openInstance;

    private final Screen parent;
    private RecruitsFaction faction;
    private BannerRenderer bannerRenderer;

    private PlayersList playerList;
    /**
     * Updated from the list's current entry after ticks and clicks; it keeps its old value when
     * the list holds no RecruitsPlayerEntry selection.
     */
    public RecruitsPlayerInfo selected;

    // Counts received from the server; -1 means not received yet.
    private int cachedTroops = -1;
    private int cachedGuards = -1;
    private int cachedTroopsMax = -1;

    /**
     * Screen rectangles as x, y, width and height, computed in m_7856_ and read by the click,
     * scroll and draw code.
     */
    private int panelX, panelY, panelW, panelH;
    private int listX, listY, listW, listH;
    private int bannerX, bannerY, bannerW, bannerH;
    private int statsX, statsY, statsW, statsH;
    private int infoX, infoY, infoW, infoH;

    /**
     * Index of the first info line drawn, counted in unwrapped lines; scrolling can push it out of
     * range, and the draw method clamps it to 0..maxScroll each frame.
     */
    private int infoScroll;
    private List<String> infoLines = new ArrayList<>();

    /**
     * parent is the screen that m_7379_ switches back to, including after a faction is deleted.
     */
    public RexFactionInspectionScreen(Screen parent) {
        super(RexcruitsLang.t("ui.faction"));
        this.parent = parent;
    }

    /**
     * Splits server lines into counts and info lines. A count is read from everything after the
     * first colon, trimmed, so "TroopsMax: 50" gives 50. A count that fails to parse stays -1, and
     * -1 never overwrites the open screen's cached value, so a missing or bad count leaves the
     * previous one shown. A null list clears the info lines. The open screen gets its own copy of
     * the lines and its scroll reset to the top.
     */
    public static void applyInfoLines(List<String> lines) {
        List<String> cleaned = new ArrayList<>();
        int troops = -1;
        int guards = -1;
        int troopsMax = -1;
        if (lines != null) {
            for (String line : lines) {
                // Count lines feed the stats panel instead of the info list.
                if (line.startsWith("Troops (excl. guards):")) {
                    try { troops = Integer.parseInt(line.substring(line.indexOf(':') + 1).trim()); } catch (Exception ignored) {}
                    continue;
                }
                if (line.startsWith("Guards (faction-wide):")) {
                    try { guards = Integer.parseInt(line.substring(line.indexOf(':') + 1).trim()); } catch (Exception ignored) {}
                    continue;
                }
                if (line.startsWith("TroopsMax:")) {
                    try { troopsMax = Integer.parseInt(line.substring(line.indexOf(':') + 1).trim()); } catch (Exception ignored) {}
                    continue;
                }
                cleaned.add(line);
            }
        }
        // Stored even when no screen is open, so the next instance can show these lines at once.
        pendingInfoLines = cleaned;
        if (openInstance != null) {
            openInstance.infoLines = new ArrayList<>(cleaned);
            openInstance.infoScroll = 0;
            if (troops >= 0) openInstance.cachedTroops = troops;
            if (guards >= 0) openInstance.cachedGuards = guards;
            if (troopsMax >= 0) openInstance.cachedTroopsMax = troopsMax;
        }
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Registered before the request at the end of this method is sent, so the reply can reach
        // this instance.
        openInstance = this;
        this.m_169413_();

        this.faction = ClientManager.ownFaction;
        if (this.faction != null) this.bannerRenderer = new BannerRenderer(this.faction);

        // Centered panel, capped to a fraction of the screen.
        int margin = Math.max(4, Math.min(12, this.f_96544_ / 48));
        this.panelW = Math.max(1, this.f_96543_ - margin * 2);
        this.panelH = Math.max(1, this.f_96544_ - margin * 2);
        // The 90% and 92% caps win over the margin on large screens: f_96543_ = 400 with margin 10
        // gives 380 against 360, so panelW is 360 and panelX is 20.
        this.panelW = Math.min(this.panelW, Math.max(1, (int) (this.f_96543_ * 0.9)));
        this.panelH = Math.min(this.panelH, Math.max(1, (int) (this.f_96544_ * 0.92)));
        this.panelX = (this.f_96543_ - this.panelW) / 2;
        this.panelY = (this.f_96544_ - this.panelH) / 2;

        int inset = Math.max(6, this.panelW / 80);
        int usableW = Math.max(1, this.panelW - inset * 2);

        int buttonH = 20;
        int buttonGapY = 6;
        int footerPadding = 8;
        // Two button rows plus the gap and padding: 20 * 2 + 6 + 8 = 54 pixels kept free below the
        // list.
        int footerH = buttonH * 2 + buttonGapY + footerPadding;

        // Top mini-panel for faction stats.
        int topBlock = this.panelY + 24;
        // Example with f_96544_ = 480: panelH is 441 and panelY 19. statsH is 441 / 7 = 63, so
        // statsY is 43 and listY is 114. listBottom is 19 + 441 - 54 = 406, which makes listH 292.
        this.statsH = Math.min(84, Math.max(56, this.panelH / 7));
        this.statsY = topBlock;

        this.listY = this.statsY + this.statsH + 8;
        int listBottom = this.panelY + this.panelH - footerH;
        this.listH = Math.max(32, listBottom - this.listY);

        int bannerCol = Mth.m_14045_(usableW * 26 / 100, 100, Math.min(150, usableW / 3));
        this.infoW = Mth.m_14045_(usableW * 24 / 100, 80, Math.min(140, usableW / 3));
        // The list takes the width left after the banner column, the info column and two 6-pixel
        // gaps, but never less than 60.
        this.listW = Math.max(60, usableW - bannerCol - this.infoW - 12);

        this.bannerX = this.panelX + inset + 4;
        this.bannerY = this.listY;
        this.bannerW = Math.max(80, bannerCol - 10);
        this.bannerH = Math.max(80, this.listH);

        // Columns run left to right: banner column, a 6-pixel gap, the list with the stats box
        // above it at the same x and width, another 6-pixel gap, then the info box. The banner and
        // info boxes share the list's top and height.
        this.listX = this.panelX + inset + bannerCol + 6;
        this.statsX = this.listX;
        this.statsW = this.listW;

        this.infoX = this.listX + this.listW + 6;
        this.infoY = this.listY;
        this.infoH = this.listH;

        // The member list is only built when f_96541_ and its f_91074_ exist; every later use of
        // playerList checks for null.
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            this.playerList = new PlayersList(this.listW, this.listH, this.listY, this.listY + this.listH, 24, this, PlayersList.FilterType.SAME_TEAM, this.f_96541_.f_91074_, true);
            this.playerList.m_93507_(this.listX);
            try { this.playerList.m_93488_(false); } catch (Throwable ignored) {}
            this.m_142416_(this.playerList);
        }

        // Buttons: 3 top + 3 bottom, centered under the list.
        int buttonGapX = 4;
        // Buttons are centred under the list, not the panel; startX never moves left of listX,
        // even when three buttons are wider than the list.
        int btnW = Mth.m_14045_((this.listW - buttonGapX * 2) / 3, 48, 90);
        int totalButtonW = 3 * btnW + 2 * buttonGapX;
        int startX = this.listX + Math.max(0, (this.listW - totalButtonW) / 2);
        // Row 2 sits footerPadding above the panel bottom, and row 1 sits one button height plus
        // buttonGapY above row 2, inside the 54-pixel footer.
        int row2Y = this.panelY + this.panelH - footerPadding - buttonH;
        int row1Y = row2Y - buttonH - buttonGapY;

        this.m_142416_(new ExtendedButton(startX, row1Y, btnW, buttonH, RexcruitsLang.t("ui.diplomacy"), b -> openDiplomacy()));
        this.m_142416_(new ExtendedButton(startX + btnW + buttonGapX, row1Y, btnW, buttonH, RexcruitsLang.t("ui.claim"), b -> openClaim()));
        this.m_142416_(new ExtendedButton(startX + (btnW + buttonGapX) * 2, row1Y, btnW, buttonH, RexcruitsLang.t("ui.ranks"), b -> openRanks()));

        this.m_142416_(new DeleteFacButton(startX, row2Y, btnW, buttonH, b -> confirmDelete()));
        this.m_142416_(new ExtendedButton(startX + btnW + buttonGapX, row2Y, btnW, buttonH, RexcruitsLang.t("ui.manage"), b -> openManage()));
        this.m_142416_(new ExtendedButton(startX + (btnW + buttonGapX) * 2, row2Y, btnW, buttonH, RexcruitsLang.t("ui.view_facs"), b -> openViewFacs()));

        // Shows the last known lines at once; the reply to the request below replaces them through
        // applyInfoLines.
        this.infoLines = new ArrayList<>(pendingInfoLines);
        RexcruitsNetwork.CHANNEL.sendToServer(new FactionInspectionInfoPacket());
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        if (this.playerList != null) {
            // Re-reading the selection each tick keeps selected in step with the list even when
            // its selection changes outside m_6375_.
            this.playerList.tick();
            this.syncSelectionFromList();
        }
    }

    /**
     * Copies the list's current entry into selected; anything that is not a RecruitsPlayerEntry,
     * null included, leaves the previous selection in place.
     */
    private void syncSelectionFromList() {
        if (this.playerList == null) return;
        Object o = this.playerList.m_93511_();
        if (o instanceof RecruitsPlayerEntry) {
            RecruitsPlayerEntry entry = (RecruitsPlayerEntry) o;
            this.selected = entry.getPlayerInfo();
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Every child except the member list gets the click first, in m_6702_ order, so buttons
        // win. The list is tried afterwards and only inside its own rectangle, with the right and
        // bottom edges exclusive.
        for (GuiEventListener child : this.m_6702_()) {
            if (child == this.playerList) continue;
            if (child.m_6375_(mouseX, mouseY, button)) {
                this.m_7522_(child);
                this.syncSelectionFromList();
                return true;
            }
        }
        if (this.playerList != null && mouseX >= this.listX && mouseX < this.listX + this.listW && mouseY >= this.listY && mouseY < this.listY + this.listH) {
            if (this.playerList.m_6375_(mouseX, mouseY, button)) {
                this.m_7522_(this.playerList);
                this.syncSelectionFromList();
                return true;
            }
        }
        // Selection is re-synced even when nothing took the click.
        this.syncSelectionFromList();
        return false;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Scrolling over the list goes to the list; the edges here are inclusive, unlike in the
        // click test.
        if (this.playerList != null && mouseX >= this.listX && mouseX <= this.listX + this.listW && mouseY >= this.listY && mouseY <= this.listY + this.listH) {
            return this.playerList.m_6050_(mouseX, mouseY, delta);
        }
        if (mouseX >= this.infoX && mouseX <= this.infoX + this.infoW && mouseY >= this.infoY && mouseY <= this.infoY + this.infoH) {
            // Moves one line per notch whatever the size of delta: a positive delta gives -1,
            // towards the top, and the draw method clamps the result.
            this.infoScroll -= (int) Math.signum(delta);
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }


    @Override
    public void m_7861_() {
        super.m_7861_();
        // Clears the static reference only if no newer instance has replaced it, so a screen
        // opened after this one keeps receiving updates.
        if (openInstance == this) openInstance = null;
    }

    @Override
    public void m_7379_() {
        if (this.f_96541_ != null) this.f_96541_.m_91152_(parent);
    }

    private void openDiplomacy() {
        RexcruitsNetwork.CHANNEL.sendToServer(new OpenDiplomacyScreenPacket());
    }

    private void openRanks() {
        // Ranks and Titles is optional, so its packet is reached by reflection.
        try {
            Class<?> pkt = Class.forName("com.knightmare.ranksandtitles.network.C2SOpenRanksScreenPacket");
            Object channel = Class.forName("com.knightmare.ranksandtitles.network.ModNetwork").getField("CHANNEL").get(null);
            Object msg = pkt.getConstructor().newInstance();
            channel.getClass().getMethod("sendToServer", Object.class).invoke(channel, msg);
        } catch (Throwable t) {
            if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                this.f_96541_.f_91074_.m_5661_(RexcruitsLang.t("ui.ranks_and_titles_is_not_installed"), true);
            }
        }
    }

    private void openClaim() {
        if (this.f_96541_ != null) this.f_96541_.m_91152_(new WorldMapScreen());
    }

    private void openViewFacs() {
        if (this.f_96541_ == null || this.f_96541_.f_91074_ == null) return;
        // Leaders pick through ViewFacsChooserScreen, and everyone else goes straight to the team
        // list. An exception during the checks keeps whatever isLeader held when it was thrown.
        boolean isLeader = false;
        try {
            if (this.faction != null && this.faction.teamLeaderID != null && this.faction.teamLeaderID.equals(this.f_96541_.f_91074_.m_20148_())) isLeader = true;
            // Operators with a faction get the same choice as leaders.
            if (this.f_96541_.f_91074_.m_20310_(2) && this.faction != null) isLeader = true;
        } catch (Throwable ignored) {}
        if (isLeader) {
            this.f_96541_.m_91152_(new ViewFacsChooserScreen(this));
        } else {
            this.f_96541_.m_91152_(new DiplomacyTeamListScreen(this, true));
        }
    }

    private void openManage() {
        if (this.f_96541_ == null || this.f_96541_.f_91074_ == null) return;
        // Only asks the server to open the edit screen; nothing changes on the client here.
        Main.SIMPLE_CHANNEL.sendToServer(new MessageOpenTeamEditScreen(this.f_96541_.f_91074_));
    }

    private void confirmDelete() {
        if (this.f_96541_ == null) return;
        // Cancelling switches back to this screen; confirming deletes, and doDeleteFaction then
        // returns to the parent.
        this.f_96541_.m_91152_(new ConfirmScreen(ok -> {
            if (ok) {
                doDeleteFaction();
            } else if (this.f_96541_ != null) {
                this.f_96541_.m_91152_(this);
            }
        }, RexcruitsLang.t("ui.delete_faction"), RexcruitsLang.t("ui.are_you_sure_you_want_to_delete_your_faction_thi"), RexcruitsLang.t("ui.delete"), RexcruitsLang.t("ui.cancel")));
    }

    private void doDeleteFaction() {
        if (this.f_96541_ == null || this.f_96541_.f_91074_ == null) return;

        RecruitsFaction own = ClientManager.ownFaction;
        // The leader saves the team settings with 0 before leaving; other members just leave.
        if (own != null && this.f_96541_.f_91074_.m_20148_().equals(own.getTeamLeaderUUID())) {
            Main.SIMPLE_CHANNEL.sendToServer(new MessageSaveTeamSettings(own, 0));
            Main.SIMPLE_CHANNEL.sendToServer(new MessageLeaveTeam());
        } else {
            Main.SIMPLE_CHANNEL.sendToServer(new MessageLeaveTeam());
        }

        // Cleared locally at once, without waiting for the server, and then m_7379_ returns to the
        // parent.
        ClientManager.ownFaction = null;
        this.m_7379_();
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);

        // border + main panel
        graphics.m_280509_(this.panelX - 2, this.panelY - 2, this.panelX + this.panelW + 2, this.panelY + this.panelH + 2, GOLD_DARK);
        // Three nested fills: dark gold reaching 2 pixels outside the panel, a gold frame, and the
        // PANEL fill inset by 3.
        graphics.m_280509_(this.panelX, this.panelY, this.panelX + this.panelW, this.panelY + this.panelH, GOLD);
        graphics.m_280509_(this.panelX + 3, this.panelY + 3, this.panelX + this.panelW - 3, this.panelY + this.panelH - 3, PANEL);

        // Header only includes the faction name.
        String title = this.faction != null ? this.faction.getTeamDisplayName() : "No Faction";
        int tw = this.f_96547_.m_92895_(title);
        if (tw > this.panelW - 24) {
            // Each pass drops four characters and adds "...", a net loss of one: "ABCDEFGHIJ"
            // becomes "ABCDEF..." and then "ABCDE...". It stops once the title fits panelW - 24 or
            // is down to three characters.
            while (tw > this.panelW - 24 && title.length() > 3) {
                title = title.substring(0, title.length() - 4) + "...";
                tw = this.f_96547_.m_92895_(title);
            }
        }
        graphics.m_280056_(this.f_96547_, title, this.panelX + (this.panelW - tw) / 2, this.panelY + 10, 0xFFB01919, false);

        // top mini-panel: global faction info
        graphics.m_280509_(this.statsX, this.statsY, this.statsX + this.statsW, this.statsY + this.statsH, STATS_BG);
        graphics.m_280509_(this.statsX, this.statsY, this.statsX + this.statsW, this.statsY + 1, 0xFF303030);
        graphics.m_280509_(this.statsX, this.statsY + this.statsH - 1, this.statsX + this.statsW, this.statsY + this.statsH, 0xFF303030);
        graphics.m_280509_(this.statsX, this.statsY, this.statsX + 1, this.statsY + this.statsH, 0xFF303030);
        graphics.m_280509_(this.statsX + this.statsW - 1, this.statsY, this.statsX + this.statsW, this.statsY + this.statsH, 0xFF303030);

        if (this.faction != null) {
            int pad = 8;
            // Two columns with 8-pixel padding on both sides and between them: statsW = 200 gives
            // colW 88, col1 at +8 and col2 at +104.
            int colW = (this.statsW - pad * 3) / 2;
            int col1 = this.statsX + pad;
            int col2 = this.statsX + pad * 2 + colW;
            int base = this.statsY + 6;
            int lineH = 12;
            int members = this.faction.getMembers() != null ? this.faction.getMembers().size() : 0;
            String leader = nullSafe(this.faction.getTeamLeaderName());
            String coLeader = "—";
            // Prefer the server-provided counts when they have arrived.
            int troops = this.cachedTroops >= 0 ? this.cachedTroops : Math.max(0, this.faction.getNPCs());
            int troopsMax = this.cachedTroopsMax >= 0 ? this.cachedTroopsMax : this.faction.getMaxNPCs();
            // Guards have no fallback from the faction object and show 0 until the server count
            // arrives.
            int guards = this.cachedGuards >= 0 ? this.cachedGuards : 0;

            String[] left = {"Leader: " + leader, "Co-Leader: " + coLeader, "Citizens: " + members};
            String[] right = {"Players: " + this.faction.getPlayers() + "/" + this.faction.getMaxPlayers(),
                    "Troops: " + troops + "/" + troopsMax, "Guards: " + guards};

            for (int i = 0; i < 3; i++) {
                int y = base + i * lineH;
                // Rows stop before reaching the box's bottom 4 pixels; with the smallest statsH of
                // 56 the last row ends at 6 + 24 + 12 = 42, so all three rows fit.
                if (y + lineH > this.statsY + this.statsH - 4) break;
                // Each stat gets one row; only the first wrapped segment is drawn.
                List<String> leftParts = this.wrap(left[i], colW - 4);
                if (!leftParts.isEmpty()) {
                    graphics.m_280056_(this.f_96547_, leftParts.get(0), col1, y, 0xFF101010, false);
                }
                List<String> rightParts = this.wrap(right[i], colW - 4);
                if (!rightParts.isEmpty()) {
                    graphics.m_280056_(this.f_96547_, rightParts.get(0), col2, y, 0xFF101010, false);
                }
            }
        }

        // banner area only (no text in this block)
        if (this.bannerRenderer != null && this.bannerH > 0 && this.bannerW > 0) {
            int bannerScale = Mth.m_14045_(Math.round(this.bannerH * 0.80f), 90, 150);
            // The banner is drawn from a point 10 pixels left of and 20 pixels above the centre of
            // its box.
            int bx = this.bannerX + this.bannerW / 2 - 10;
            int by = this.bannerY + this.bannerH / 2 - 20;
            this.bannerRenderer.renderBanner(graphics, bx, by, this.f_96543_, this.f_96544_, bannerScale);
        }

        // player list area
        graphics.m_280509_(this.listX, this.listY, this.listX + this.listW, this.listY + this.listH, LIST_BG);
        graphics.m_280509_(this.listX, this.listY, this.listX + this.listW, this.listY + 1, 0xFF404040);
        graphics.m_280509_(this.listX, this.listY + this.listH - 1, this.listX + this.listW, this.listY + this.listH, 0xFF404040);

        // custom faction info area at right of list
        graphics.m_280509_(this.infoX, this.infoY, this.infoX + this.infoW, this.infoY + this.infoH, 0xFF9B9BA0);
        graphics.m_280509_(this.infoX, this.infoY, this.infoX + this.infoW, this.infoY + 1, 0xFF323232);
        graphics.m_280509_(this.infoX, this.infoY + this.infoH - 1, this.infoX + this.infoW, this.infoY + this.infoH, 0xFF323232);

        int infoLineH = 11;
        // With infoH = 292, (292 - 8) / 11 = 25 lines fit, and 40 lines give maxScroll 15. These
        // counts are in unwrapped lines, while the loop below stops at the box bottom, so wrapped
        // lines take rows from the lines after them.
        int maxVisible = Math.max(1, (this.infoH - 8) / infoLineH);
        int maxScroll = Math.max(0, this.infoLines.size() - maxVisible);
        this.infoScroll = Mth.m_14045_(this.infoScroll, 0, maxScroll);
        int yy = this.infoY + 5;
        // Both loops stop once another 11-pixel row would cross infoY + infoH - 4, so a wrapped
        // line can be cut partway.
        for (int i = this.infoScroll; i < this.infoLines.size() && yy + infoLineH <= this.infoY + this.infoH - 4; i++) {
            String line = this.infoLines.get(i);
            for (String wrapped : this.wrap(line, this.infoW - 14)) {
                if (yy + infoLineH > this.infoY + this.infoH - 4) break;
                graphics.m_280056_(this.f_96547_, wrapped, this.infoX + 5, yy, 0xFF141414, false);
                yy += infoLineH;
            }
        }

        // subtle scrollbar when needed
        if (maxScroll > 0) {
            // The thumb height follows the share of lines visible, with a minimum of 16: 292 * 25
            // / 40 = 182. Its top moves from infoY + 4 at scroll 0 to infoY + 4 + (284 - 182) =
            // infoY + 106 at maxScroll.
            int barH = Math.max(16, (this.infoH * maxVisible) / Math.max(1, this.infoLines.size()));
            int barY = this.infoY + 4 + (int) ((this.infoH - 8 - barH) * ((float) this.infoScroll / (float) Math.max(1, maxScroll)));
            graphics.m_280509_(this.infoX + this.infoW - 6, this.infoY + 3, this.infoX + this.infoW - 2, this.infoY + this.infoH - 3, 0xFF646464);
            graphics.m_280509_(this.infoX + this.infoW - 6, barY, this.infoX + this.infoW - 2, barY + barH, 0xFFD0D0D0);
        }

        // Widgets are drawn last, so buttons and the list sit above the panel fills.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Greedy word wrap by font width. When maxWidth is below 8, or the whole text fits, the text
     * comes back as one element. Otherwise words split on single spaces are added while the joined
     * line fits. A word wider than maxWidth is cut into the longest prefixes that fit, at least
     * one character each, and the pending line is flushed first so the order is kept.
     */
    private List<String> wrap(String text, int maxWidth) {
        List<String> out = new ArrayList<>();
        if (maxWidth < 8) {
            out.add(text);
            return out;
        }
        if (this.f_96547_.m_92895_(text) <= maxWidth) {
            out.add(text);
            return out;
        }
        String[] words = text.split(" ");
        StringBuilder line = new StringBuilder();
        for (String word : words) {
            String w = word;
            // Break very long words so they never escape the panel.
            while (this.f_96547_.m_92895_(w) > maxWidth && w.length() > 1) {
                int cut = w.length() - 1;
                while (cut > 1 && this.f_96547_.m_92895_(w.substring(0, cut)) > maxWidth) cut--;
                String head = w.substring(0, cut);
                if (line.length() > 0) {
                    out.add(line.toString());
                    line = new StringBuilder();
                }
                out.add(head);
                w = w.substring(cut);
            }
            String trial = line.length() == 0 ? w : line + " " + w;
            if (this.f_96547_.m_92895_(trial) <= maxWidth) {
                line = new StringBuilder(trial);
            } else {
                if (line.length() > 0) out.add(line.toString());
                line = new StringBuilder(w);
            }
        }
        if (line.length() > 0) out.add(line.toString());
        return out;
    }

    /**
     * Blank or null names show as a dash.
     */
    private static String nullSafe(String s) {
        return (s == null || s.isBlank()) ? "—" : s;
    }

    @Override
    public RecruitsPlayerInfo getSelected() {
        return this.selected;
    }

    @Override
    public void setSelected(RecruitsPlayerInfo info) {
        this.selected = info;
    }

    @Override
    public ListScreenListBase<RecruitsPlayerEntry> getPlayerList() {
        return (ListScreenListBase<RecruitsPlayerEntry>)(Object) this.playerList;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * Delete button painted by hand: red fill with a gold border and gold text, and the fill turns
     * lighter while m_198029_() is true.
     */
    private static final class DeleteFacButton extends ExtendedButton {
        DeleteFacButton(int x, int y, int w, int h, Button.OnPress onPress) {
            super(x, y, w, h, RexcruitsLang.t("ui.delete_fac"), onPress);
        }

        @Override
        public void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            int x = this.m_252754_();
            int y = this.m_252907_();
            int w = this.m_5711_();
            int h = this.m_93694_();

            // drop shadow for 3D look
            graphics.m_280509_(x + 2, y + 2, x + w + 2, y + h + 2, 0x88000000);
            graphics.m_280509_(x, y, x + w, y + h, 0xFFDAA520);
            graphics.m_280509_(x + 2, y + 2, x + w - 2, y + h - 2, this.m_198029_() ? 0xFFC02828 : 0xFFA01E1E);

            Font f = Minecraft.m_91087_().f_91062_;
            int tw = f.m_92852_(this.m_6035_());
            // Text is centred across the width with tw and down the height with (h - 8) / 2, so h
            // = 20 puts it 6 pixels below y.
            graphics.m_280614_(f, this.m_6035_(), x + (w - tw) / 2, y + (h - 8) / 2, 0xFFDAA520, false);
        }
    }
}
