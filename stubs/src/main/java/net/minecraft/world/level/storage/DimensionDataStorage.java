// Stand-in for Minecraft's DimensionDataStorage: a level's saved data by name, loaded from and saved to its data folder.
package net.minecraft.world.level.storage;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    private final File dataFolder;

    /** @param dataFolder where the .dat files live; null keeps everything in memory */
    public DimensionDataStorage(File dataFolder) {
        this.dataFolder = dataFolder;
    }

    /** computeIfAbsent: the cached data, else the data read from its file, else a new one. */
    public synchronized <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        T data = m_164858_(load, name);
        if (data != null) return data;
        T created = create.get();
        m_164855_(name, created);
        return created;
    }

    /** get: the cached data, else the data read from its file, else null. */
    @SuppressWarnings("unchecked")
    public synchronized <T extends SavedData> T m_164858_(Function<CompoundTag, T> load, String name) {
        SavedData cached = cache.get(name);
        if (cached != null || cache.containsKey(name)) return (T) cached;
        T read = readSavedData(load, name);
        cache.put(name, read);
        return read;
    }

    /** set */
    public synchronized void m_164855_(String name, SavedData data) {
        cache.put(name, data);
    }

    /** Plumbing: writes every dirty saved data to <dataFolder>/<name>.dat. */
    public synchronized void save() {
        if (dataFolder == null) return;
        cache.forEach((name, data) -> {
            if (data != null) data.m_77757_(getDataFile(name));
        });
    }

    private File getDataFile(String name) {
        return new File(dataFolder, name + ".dat");
    }

    private <T extends SavedData> T readSavedData(Function<CompoundTag, T> load, String name) {
        if (dataFolder == null) return null;
        File file = getDataFile(name);
        if (!file.exists()) return null;
        try {
            CompoundTag root = NbtIo.readCompressed(file);
            return root == null ? null : load.apply(root.m_128469_("data"));
        } catch (Exception e) {
            System.err.println("Error loading saved data " + name + ": " + e);
            return null;
        }
    }
}
