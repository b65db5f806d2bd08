// Stand-in for Recruits' main mod class: its network channel, and what it sets up when loaded.
package com.talhanation.recruits;

import com.talhanation.recruits.config.RecruitsServerConfig;
import com.talhanation.recruits.init.ModEntityTypes;
import com.talhanation.recruits.network.MessageLeaveTeam;
import com.talhanation.recruits.network.MessageOpenTeamEditScreen;
import com.talhanation.recruits.network.MessageSaveTeamSettings;
import com.talhanation.recruits.network.MessageToClientUpdate;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

@Mod("recruits")
public class Main {
    public static final SimpleChannel SIMPLE_CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("recruits", "default"), () -> "1", "1"::equals, "1"::equals);

    static {
        SIMPLE_CHANNEL.registerMessage(0, MessageLeaveTeam.class, MessageLeaveTeam::encode,
                MessageLeaveTeam::decode, MessageLeaveTeam::handle);
        SIMPLE_CHANNEL.registerMessage(1, MessageOpenTeamEditScreen.class, MessageOpenTeamEditScreen::encode,
                MessageOpenTeamEditScreen::decode, MessageOpenTeamEditScreen::handle);
        SIMPLE_CHANNEL.registerMessage(2, MessageSaveTeamSettings.class, MessageSaveTeamSettings::encode,
                MessageSaveTeamSettings::decode, MessageSaveTeamSettings::handle);
        SIMPLE_CHANNEL.registerMessage(3, MessageToClientUpdate.class, MessageToClientUpdate::encode,
                MessageToClientUpdate::decode, MessageToClientUpdate::handle);
    }

    /**
     * Plumbing: what loading Recruits does. Construct with a "recruits" mod container active: it
     * registers the server config, the recruit entity types and the Forge-bus listeners.
     */
    public Main() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, RecruitsServerConfig.SERVER);
        ModEntityTypes.init();
        MinecraftForge.EVENT_BUS.register(new FactionEvents());
        MinecraftForge.EVENT_BUS.register(new ClaimEvents());
        MinecraftForge.EVENT_BUS.register(new RecruitEvents());
    }
}
