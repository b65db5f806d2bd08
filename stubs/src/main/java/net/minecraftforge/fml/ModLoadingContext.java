// Stand-in for Forge's ModLoadingContext: the mod being constructed, and its config registration.
package net.minecraftforge.fml;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

import java.nio.file.Files;
import java.nio.file.Path;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private ModContainer active;
    private Path configDir = Path.of("config");

    public static ModLoadingContext get() { return INSTANCE; }

    public ModContainer getActiveContainer() { return active; }

    public void setActiveContainer(ModContainer container) { active = container; }

    public void setConfigDir(Path dir) { configDir = dir; }

    /** Loads (or creates) the config file at once, so its values read from it from then on. */
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        String fileName = active.getModId() + "-" + type.name().toLowerCase() + ".toml";
        try {
            Files.createDirectories(configDir);
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        CommentedFileConfig file = CommentedFileConfig.builder(configDir.resolve(fileName), com.electronwill.nightconfig.toml.TomlFormat.instance()).sync().build();
        file.load();
        spec.setConfig(file);
        active.addConfig(new ModConfig(type, spec, fileName, file));
    }
}
