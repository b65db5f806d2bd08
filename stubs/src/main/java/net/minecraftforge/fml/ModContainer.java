// Stand-in for Forge's ModContainer: a loaded mod, its bus and its configs.
package net.minecraftforge.fml;

import net.minecraftforge.eventbus.api.BusBuilder;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.config.ModConfig;

import java.util.EnumMap;
import java.util.Map;

public class ModContainer {
    private final String modId;
    private final IEventBus eventBus = BusBuilder.builder();
    protected final Map<ModConfig.Type, ModConfig> configs = new EnumMap<>(ModConfig.Type.class);

    public ModContainer(String modId) { this.modId = modId; }

    public String getModId() { return modId; }

    public IEventBus getEventBus() { return eventBus; }

    public void addConfig(ModConfig config) { configs.put(config.getType(), config); }

    /** As Forge's config file watcher does when a file is edited: reads each file again and corrects it. */
    public void reloadConfigs() {
        for (ModConfig c : configs.values()) {
            c.getConfigData().load();
            c.getSpec().setConfig(c.getConfigData());
        }
    }
}
