// Stand-in for Forge's ModConfig: one config file of a mod.
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Forge attaches the file data on loading; this stub takes it when built.
 */
public class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER }

    private final Type type;
    private final ForgeConfigSpec spec;
    private final String fileName;
    private final CommentedFileConfig data;

    public ModConfig(Type type, ForgeConfigSpec spec, String fileName, CommentedFileConfig data) {
        this.type = type;
        this.spec = spec;
        this.fileName = fileName;
        this.data = data;
    }

    public Type getType() { return type; }

    public ForgeConfigSpec getSpec() { return spec; }

    public String getFileName() { return fileName; }

    public CommentedFileConfig getConfigData() { return data; }
}
