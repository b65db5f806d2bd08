/*
 * Sets up one Forge SimpleChannel and binds each of the mod's message classes to a numeric index,
 * together with its encode, decode and handle methods. The channel object is created when the
 * class loads, and register() fills it. Senders elsewhere, such as OpenGlobalConfigPacket.sendTo
 * and the invite-list handler, reach it through the public CHANNEL field. The receiving side picks
 * the decoder and handler by index. The list runs alphabetically by class name, with each nested
 * reply class placed straight after the request it answers.
 */
package com.obbelix.rexcruits.network;

import com.obbelix.rexcruits.Rexcruits;
import com.obbelix.rexcruits.network.OpenDiplomacyScreenPacket.DiplomacyScreenData;
import com.obbelix.rexcruits.network.OpenInvitePlayerListPacket.InviteListData;
import com.obbelix.rexcruits.network.OpenMercenaryListPacket.MercenaryListData;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * The mod's one network channel. Every message class carries static encode, decode and handle
 * methods, so each is registered the same way. Client and server must register the messages in
 * the same order, because the index is what travels with each message.
 */
public final class RexcruitsNetwork {

    /**
     * Both sides compare this by exact string equality, so only a peer announcing the same string
     * is accepted. Adding, removing or reordering the registrations below does not change it by
     * itself. Raising it is what makes builds with different message lists refuse each other when
     * they connect, instead of decoding messages as the wrong class.
     */
    private static final String PROTOCOL_VERSION = "1";

    /**
     * Named from the mod id plus "main". The three lambdas are, in order, the version this side
     * announces, the test a client applies to the server's version, and the test a server applies
     * to the client's. Both tests are plain equals, so a peer whose channel is absent or reports
     * any other version fails them and the connection is refused.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(Rexcruits.MOD_ID, "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals);

    /** Called once from common setup. */
    public static void register() {
        // Post-increment hands out the current value and then advances it. Each message's index
        // therefore equals its position in this list counting from 0, and id ends at 71 after the
        // last call.
        int id = 0;
        // Index 0. Each call binds the class to three methods: its encoder, which writes the
        // fields to the buffer; its decoder, which builds a new instance from the buffer; and its
        // handler, which runs where the message arrives. No NetworkDirection is passed, so the
        // channel itself stops neither side from sending it. Handlers such as
        // RequestVoteScreenPacket's cope by returning when there is no sender.
        CHANNEL.registerMessage(id++, CallGuardsPacket.class,
                CallGuardsPacket::encode, CallGuardsPacket::decode, CallGuardsPacket::handle);
        // Index 1. Inserting a new class here, between CallGuards and CastVote, would make
        // CastVote 2 and push every later index up by one. Peers built from the old list would
        // then decode each of those messages as its neighbour.
        CHANNEL.registerMessage(id++, CastVotePacket.class,
                CastVotePacket::encode, CastVotePacket::decode, CastVotePacket::handle);
        CHANNEL.registerMessage(id++, ConfirmMercantileTradePacket.class,
                ConfirmMercantileTradePacket::encode, ConfirmMercantileTradePacket::decode,
                ConfirmMercantileTradePacket::handle);
        CHANNEL.registerMessage(id++, ConfirmPrestigeUpgradePacket.class,
                ConfirmPrestigeUpgradePacket::encode, ConfirmPrestigeUpgradePacket::decode,
                ConfirmPrestigeUpgradePacket::handle);
        CHANNEL.registerMessage(id++, CrackDownCorruptionPacket.class,
                CrackDownCorruptionPacket::encode, CrackDownCorruptionPacket::decode,
                CrackDownCorruptionPacket::handle);
        CHANNEL.registerMessage(id++, CreateAdminPresetPacket.class,
                CreateAdminPresetPacket::encode, CreateAdminPresetPacket::decode,
                CreateAdminPresetPacket::handle);
        CHANNEL.registerMessage(id++, CreatePlayerCompanyPacket.class,
                CreatePlayerCompanyPacket::encode, CreatePlayerCompanyPacket::decode,
                CreatePlayerCompanyPacket::handle);
        CHANNEL.registerMessage(id++, CycleMillCropPacket.class,
                CycleMillCropPacket::encode, CycleMillCropPacket::decode, CycleMillCropPacket::handle);
        CHANNEL.registerMessage(id++, CycleStructureSelectPacket.class,
                CycleStructureSelectPacket::encode, CycleStructureSelectPacket::decode,
                CycleStructureSelectPacket::handle);
        // Index 9. The four diplomacy action messages, 9 to 12, sit together only because their
        // names sort together; their indices carry no grouping.
        CHANNEL.registerMessage(id++, DiplomacyPactActionPacket.class,
                DiplomacyPactActionPacket::encode, DiplomacyPactActionPacket::decode,
                DiplomacyPactActionPacket::handle);
        CHANNEL.registerMessage(id++, DiplomacyPeacePacket.class,
                DiplomacyPeacePacket::encode, DiplomacyPeacePacket::decode, DiplomacyPeacePacket::handle);
        CHANNEL.registerMessage(id++, DiplomacyRelationActionPacket.class,
                DiplomacyRelationActionPacket::encode, DiplomacyRelationActionPacket::decode,
                DiplomacyRelationActionPacket::handle);
        CHANNEL.registerMessage(id++, DiplomacyWarActionPacket.class,
                DiplomacyWarActionPacket::encode, DiplomacyWarActionPacket::decode,
                DiplomacyWarActionPacket::handle);
        CHANNEL.registerMessage(id++, DisbandPlayerCompanyPacket.class,
                DisbandPlayerCompanyPacket::encode, DisbandPlayerCompanyPacket::decode,
                DisbandPlayerCompanyPacket::handle);
        CHANNEL.registerMessage(id++, ExtendMercenaryPacket.class,
                ExtendMercenaryPacket::encode, ExtendMercenaryPacket::decode, ExtendMercenaryPacket::handle);
        CHANNEL.registerMessage(id++, FactionInspectionInfoPacket.class,
                FactionInspectionInfoPacket::encode, FactionInspectionInfoPacket::decode,
                FactionInspectionInfoPacket::handle);
        CHANNEL.registerMessage(id++, FactionInvitePacket.class,
                FactionInvitePacket::encode, FactionInvitePacket::decode, FactionInvitePacket::handle);
        CHANNEL.registerMessage(id++, HireGuardPacket.class,
                HireGuardPacket::encode, HireGuardPacket::decode, HireGuardPacket::handle);
        CHANNEL.registerMessage(id++, HireMercenaryPacket.class,
                HireMercenaryPacket::encode, HireMercenaryPacket::decode, HireMercenaryPacket::handle);
        CHANNEL.registerMessage(id++, LiquidateForeignAccountPacket.class,
                LiquidateForeignAccountPacket::encode, LiquidateForeignAccountPacket::decode,
                LiquidateForeignAccountPacket::handle);
        CHANNEL.registerMessage(id++, MakeForeignAccountPacket.class,
                MakeForeignAccountPacket::encode, MakeForeignAccountPacket::decode,
                MakeForeignAccountPacket::handle);
        CHANNEL.registerMessage(id++, OpenCheckVaultsPacket.class,
                OpenCheckVaultsPacket::encode, OpenCheckVaultsPacket::decode, OpenCheckVaultsPacket::handle);
        CHANNEL.registerMessage(id++, OpenClaimManagerPacket.class,
                OpenClaimManagerPacket::encode, OpenClaimManagerPacket::decode,
                OpenClaimManagerPacket::handle);
        // Index 23, registered just before its reply DiplomacyScreenData at 24. The same pairing
        // repeats at 30 and 31 and at 32 and 33. Keeping a reply right after its request is only
        // this list's convention, since a sender finds the index from the class and a receiver
        // finds the class from the index.
        CHANNEL.registerMessage(id++, OpenDiplomacyScreenPacket.class,
                OpenDiplomacyScreenPacket::encode, OpenDiplomacyScreenPacket::decode,
                OpenDiplomacyScreenPacket::handle);
        // Index 24. A nested class is registered exactly like a top-level one, through the same
        // static trio of methods.
        CHANNEL.registerMessage(id++, DiplomacyScreenData.class,
                DiplomacyScreenData::encode, DiplomacyScreenData::decode, DiplomacyScreenData::handle);
        CHANNEL.registerMessage(id++, OpenForeignConfigPacket.class,
                OpenForeignConfigPacket::encode, OpenForeignConfigPacket::decode,
                OpenForeignConfigPacket::handle);
        CHANNEL.registerMessage(id++, OpenForeignConfigScreenPacket.class,
                OpenForeignConfigScreenPacket::encode, OpenForeignConfigScreenPacket::decode,
                OpenForeignConfigScreenPacket::handle);
        // Index 27. The server sends this to a single player through sendTo, and its handler runs
        // the screen opener only on the physical client.
        CHANNEL.registerMessage(id++, OpenGlobalConfigPacket.class,
                OpenGlobalConfigPacket::encode, OpenGlobalConfigPacket::decode,
                OpenGlobalConfigPacket::handle);
        CHANNEL.registerMessage(id++, OpenGovernmentPacket.class,
                OpenGovernmentPacket::encode, OpenGovernmentPacket::decode, OpenGovernmentPacket::handle);
        CHANNEL.registerMessage(id++, OpenGovernmentStatusPacket.class,
                OpenGovernmentStatusPacket::encode, OpenGovernmentStatusPacket::decode,
                OpenGovernmentStatusPacket::handle);
        // Index 30. This request is handled on the server through getSender, and its handler
        // answers the sender alone with InviteListData at index 31.
        CHANNEL.registerMessage(id++, OpenInvitePlayerListPacket.class,
                OpenInvitePlayerListPacket::encode, OpenInvitePlayerListPacket::decode,
                OpenInvitePlayerListPacket::handle);
        CHANNEL.registerMessage(id++, InviteListData.class,
                InviteListData::encode, InviteListData::decode, InviteListData::handle);
        CHANNEL.registerMessage(id++, OpenMercenaryListPacket.class,
                OpenMercenaryListPacket::encode, OpenMercenaryListPacket::decode,
                OpenMercenaryListPacket::handle);
        // Index 33, the reply to OpenMercenaryListPacket at 32.
        CHANNEL.registerMessage(id++, MercenaryListData.class,
                MercenaryListData::encode, MercenaryListData::decode, MercenaryListData::handle);
        CHANNEL.registerMessage(id++, OpenPlayerPickerPacket.class,
                OpenPlayerPickerPacket::encode, OpenPlayerPickerPacket::decode,
                OpenPlayerPickerPacket::handle);
        CHANNEL.registerMessage(id++, OpenPrestigeScreenPacket.class,
                OpenPrestigeScreenPacket::encode, OpenPrestigeScreenPacket::decode,
                OpenPrestigeScreenPacket::handle);
        CHANNEL.registerMessage(id++, OpenSocialistRedistributionPacket.class,
                OpenSocialistRedistributionPacket::encode, OpenSocialistRedistributionPacket::decode,
                OpenSocialistRedistributionPacket::handle);
        CHANNEL.registerMessage(id++, OpenTaxRatesPacket.class,
                OpenTaxRatesPacket::encode, OpenTaxRatesPacket::decode, OpenTaxRatesPacket::handle);
        CHANNEL.registerMessage(id++, OpenUpkeepInfoPacket.class,
                OpenUpkeepInfoPacket::encode, OpenUpkeepInfoPacket::decode, OpenUpkeepInfoPacket::handle);
        CHANNEL.registerMessage(id++, OpenUrbanManagementPacket.class,
                OpenUrbanManagementPacket::encode, OpenUrbanManagementPacket::decode,
                OpenUrbanManagementPacket::handle);
        CHANNEL.registerMessage(id++, OpenUrbanManagementScreenPacket.class,
                OpenUrbanManagementScreenPacket::encode, OpenUrbanManagementScreenPacket::decode,
                OpenUrbanManagementScreenPacket::handle);
        // Index 41. The message has no payload, so on the wire it is nothing but this index;
        // moving the line moves the only thing that identifies it.
        CHANNEL.registerMessage(id++, OpenVanillaDiplomacyPacket.class,
                OpenVanillaDiplomacyPacket::encode, OpenVanillaDiplomacyPacket::decode,
                OpenVanillaDiplomacyPacket::handle);
        // Index 42. RequestVoteScreenPacket, at 55, answers through this message's sendTo. A
        // request and its answer need no adjacent indices, because each is looked up on its own.
        CHANNEL.registerMessage(id++, OpenVoteScreenPacket.class,
                OpenVoteScreenPacket::encode, OpenVoteScreenPacket::decode, OpenVoteScreenPacket::handle);
        CHANNEL.registerMessage(id++, PayMercenaryBalancePacket.class,
                PayMercenaryBalancePacket::encode, PayMercenaryBalancePacket::decode,
                PayMercenaryBalancePacket::handle);
        CHANNEL.registerMessage(id++, PurchaseClaimsPacket.class,
                PurchaseClaimsPacket::encode, PurchaseClaimsPacket::decode, PurchaseClaimsPacket::handle);
        CHANNEL.registerMessage(id++, RallyToggleGroupPacket.class,
                RallyToggleGroupPacket::encode, RallyToggleGroupPacket::decode,
                RallyToggleGroupPacket::handle);
        CHANNEL.registerMessage(id++, RequestCheckVaultsPacket.class,
                RequestCheckVaultsPacket::encode, RequestCheckVaultsPacket::decode,
                RequestCheckVaultsPacket::handle);
        CHANNEL.registerMessage(id++, RequestForeignVaultPacket.class,
                RequestForeignVaultPacket::encode, RequestForeignVaultPacket::decode,
                RequestForeignVaultPacket::handle);
        CHANNEL.registerMessage(id++, RequestGovernmentInfoPacket.class,
                RequestGovernmentInfoPacket::encode, RequestGovernmentInfoPacket::decode,
                RequestGovernmentInfoPacket::handle);
        CHANNEL.registerMessage(id++, RequestGovernmentStatusPacket.class,
                RequestGovernmentStatusPacket::encode, RequestGovernmentStatusPacket::decode,
                RequestGovernmentStatusPacket::handle);
        CHANNEL.registerMessage(id++, RequestOpenMemberVaultPacket.class,
                RequestOpenMemberVaultPacket::encode, RequestOpenMemberVaultPacket::decode,
                RequestOpenMemberVaultPacket::handle);
        CHANNEL.registerMessage(id++, RequestPersonalVaultPacket.class,
                RequestPersonalVaultPacket::encode, RequestPersonalVaultPacket::decode,
                RequestPersonalVaultPacket::handle);
        CHANNEL.registerMessage(id++, RequestPrestigeInfoPacket.class,
                RequestPrestigeInfoPacket::encode, RequestPrestigeInfoPacket::decode,
                RequestPrestigeInfoPacket::handle);
        CHANNEL.registerMessage(id++, RequestStructureUpgradePacket.class,
                RequestStructureUpgradePacket::encode, RequestStructureUpgradePacket::decode,
                RequestStructureUpgradePacket::handle);
        CHANNEL.registerMessage(id++, RequestUpkeepInfoPacket.class,
                RequestUpkeepInfoPacket::encode, RequestUpkeepInfoPacket::decode,
                RequestUpkeepInfoPacket::handle);
        // Index 55, a request whose handler ignores the message when there is no sending player.
        CHANNEL.registerMessage(id++, RequestVoteScreenPacket.class,
                RequestVoteScreenPacket::encode, RequestVoteScreenPacket::decode,
                RequestVoteScreenPacket::handle);
        CHANNEL.registerMessage(id++, SaveForeignAccountConfigPacket.class,
                SaveForeignAccountConfigPacket::encode, SaveForeignAccountConfigPacket::decode,
                SaveForeignAccountConfigPacket::handle);
        CHANNEL.registerMessage(id++, SaveGlobalConfigPacket.class,
                SaveGlobalConfigPacket::encode, SaveGlobalConfigPacket::decode,
                SaveGlobalConfigPacket::handle);
        CHANNEL.registerMessage(id++, SetGovernmentPacket.class,
                SetGovernmentPacket::encode, SetGovernmentPacket::decode, SetGovernmentPacket::handle);
        CHANNEL.registerMessage(id++, SetMercantileItemPacket.class,
                SetMercantileItemPacket::encode, SetMercantileItemPacket::decode,
                SetMercantileItemPacket::handle);
        CHANNEL.registerMessage(id++, SetTerritorySpecializationPacket.class,
                SetTerritorySpecializationPacket::encode, SetTerritorySpecializationPacket::decode,
                SetTerritorySpecializationPacket::handle);
        CHANNEL.registerMessage(id++, SetTrackedPlayerPacket.class,
                SetTrackedPlayerPacket::encode, SetTrackedPlayerPacket::decode,
                SetTrackedPlayerPacket::handle);
        CHANNEL.registerMessage(id++, ShowGuardsPacket.class,
                ShowGuardsPacket::encode, ShowGuardsPacket::decode, ShowGuardsPacket::handle);
        CHANNEL.registerMessage(id++, StartMercantileTradePacket.class,
                StartMercantileTradePacket::encode, StartMercantileTradePacket::decode,
                StartMercantileTradePacket::handle);
        CHANNEL.registerMessage(id++, SyncWarHudPacket.class,
                SyncWarHudPacket::encode, SyncWarHudPacket::decode, SyncWarHudPacket::handle);
        CHANNEL.registerMessage(id++, ToggleStructureProductionPacket.class,
                ToggleStructureProductionPacket::encode, ToggleStructureProductionPacket::decode,
                ToggleStructureProductionPacket::handle);
        // Index 66. In each entry the class argument fixes the message type, so the compiler
        // rejects an encoder, decoder or handler written for a different class.
        CHANNEL.registerMessage(id++, UpgradeGuardhousePacket.class,
                UpgradeGuardhousePacket::encode, UpgradeGuardhousePacket::decode,
                UpgradeGuardhousePacket::handle);
        CHANNEL.registerMessage(id++, UrbanActionPacket.class,
                UrbanActionPacket::encode, UrbanActionPacket::decode, UrbanActionPacket::handle);
        CHANNEL.registerMessage(id++, ViewForeignAccountPacket.class,
                ViewForeignAccountPacket::encode, ViewForeignAccountPacket::decode,
                ViewForeignAccountPacket::handle);
        CHANNEL.registerMessage(id++, WarehousePagePacket.class,
                WarehousePagePacket::encode, WarehousePagePacket::decode, WarehousePagePacket::handle);
        // Index 70, the last of 71 messages. A new message added after this line takes 71 and
        // leaves every existing index unchanged, unlike one placed in alphabetical order further
        // up.
        CHANNEL.registerMessage(id++, WarehouseUpgradePacket.class,
                WarehouseUpgradePacket::encode, WarehouseUpgradePacket::decode,
                WarehouseUpgradePacket::handle);
    }

    /**
     * Private so the class cannot be instantiated from outside; it holds only static members.
     */
    private RexcruitsNetwork() {}
}

