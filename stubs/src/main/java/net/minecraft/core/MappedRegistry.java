// Stand-in for Minecraft's MappedRegistry (also Forge's registry): insertion-ordered ids and values.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.IForgeRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

public class MappedRegistry<T> implements Registry<T>, IForgeRegistry<T> {
    private final ResourceKey<Registry<T>> key;
    private final ResourceLocation defaultId;
    private final String bootstrapClass;
    private boolean bootstrapped;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();

    /**
     * @param bootstrapClass the class whose static constants register the vanilla entries; it is
     *                       loaded on first lookup (null: none)
     */
    public MappedRegistry(ResourceKey<Registry<T>> key, String defaultId, String bootstrapClass) {
        this.key = key;
        this.defaultId = defaultId == null ? null : new ResourceLocation(defaultId);
        this.bootstrapClass = bootstrapClass;
    }

    private void bootstrap() {
        if (bootstrapped) return;
        bootstrapped = true;
        if (bootstrapClass == null) return;
        try {
            Class.forName(bootstrapClass, true, MappedRegistry.class.getClassLoader());
        } catch (ClassNotFoundException ignored) {
            // no vanilla entries of this kind in the stand-in
        }
    }

    public ResourceKey<Registry<T>> key() { return key; }

    public synchronized T register(String id, T value) {
        return register(new ResourceLocation(id), value);
    }

    /**
     * Registering neither loads the vanilla entries nor checks for a frozen registry, so an entry
     * added before the first lookup comes ahead of the vanilla ones in iteration; in the game
     * vanilla entries are bootstrapped first and a frozen registry refuses new ones.
     */
    public synchronized T register(ResourceLocation id, T value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + key.m_135782_());
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    @Override
    public synchronized T m_7745_(ResourceLocation id) {
        bootstrap();
        T value = id == null ? null : byId.get(id);
        return value != null || defaultId == null ? value : byId.get(defaultId);
    }

    @Override
    public synchronized ResourceLocation m_7981_(T value) {
        bootstrap();
        ResourceLocation id = byValue.get(value);
        return id != null || defaultId == null ? id : defaultId;
    }

    @Override
    public synchronized boolean m_7804_(ResourceLocation id) {
        bootstrap();
        return byId.containsKey(id);
    }

    @Override
    public synchronized Stream<Holder.Reference<T>> m_203611_() {
        bootstrap();
        List<Holder.Reference<T>> holders = new ArrayList<>();
        byId.forEach((id, v) -> holders.add(new Holder.Reference<>(ResourceKey.m_135785_(key, id), v)));
        return holders.stream();
    }

    @Override
    public synchronized Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> entry) {
        bootstrap();
        T v = byId.get(entry.m_135782_());
        return v == null ? Optional.empty() : Optional.of(new Holder.Reference<>(entry, v));
    }

    @Override
    public T getValue(ResourceLocation id) { return m_7745_(id); }

    @Override
    public ResourceLocation getKey(T value) {
        bootstrap();
        return byValue.get(value);
    }

    @Override
    public boolean containsKey(ResourceLocation id) { return m_7804_(id); }

    @Override
    public synchronized Collection<T> getValues() {
        bootstrap();
        return new ArrayList<>(byId.values());
    }

    @Override
    public synchronized Set<ResourceLocation> getKeys() {
        bootstrap();
        return new java.util.LinkedHashSet<>(byId.keySet());
    }

    @Override
    public Iterator<T> iterator() { return getValues().iterator(); }
}
