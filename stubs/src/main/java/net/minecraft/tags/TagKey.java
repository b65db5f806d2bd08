// Stand-in for Minecraft's TagKey: a named tag of a registry, with its members held in a static table.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class TagKey<T> {
    /** Members of each tag, keyed by registry and tag id (so a TagKey made again from a config string sees them too). */
    private static final Map<TagKey<?>, Set<ResourceLocation>> MEMBERS = new HashMap<>();
    /** Tags whose data-pack files have been merged in. */
    private static final Set<TagKey<?>> PACKS_READ = new HashSet<>();

    static {
        VanillaTags.fill();
    }

    private final ResourceKey<? extends Registry<T>> registry;
    private final ResourceLocation location;

    private TagKey(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        this.registry = registry;
        this.location = location;
    }

    public static <T> TagKey<T> m_203882_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    public ResourceKey<? extends Registry<T>> registry() { return registry; }

    public ResourceLocation location() { return location; }

    /** Whether the entry with this id is in the tag. */
    public boolean contains(ResourceLocation id) {
        synchronized (MEMBERS) {
            readPacks();
            Set<ResourceLocation> s = MEMBERS.get(this);
            return s != null && id != null && s.contains(id);
        }
    }

    /** Whether this registry value (a Block, an Item, ...) is in the tag, by its registry id. */
    public boolean containsValue(T value) {
        Registry<T> r = BuiltInRegistries.byKey(registry);
        return r != null && contains(r.m_7981_(value));
    }

    /** Adds members by id ("minecraft:oak_log"); for the host, other stand-ins and tests. */
    public TagKey<T> add(String... ids) {
        synchronized (MEMBERS) {
            Set<ResourceLocation> s = MEMBERS.computeIfAbsent(this, k -> new LinkedHashSet<>());
            for (String id : ids) s.add(new ResourceLocation(id));
        }
        return this;
    }

    public Set<ResourceLocation> members() {
        synchronized (MEMBERS) {
            readPacks();
            return Collections.unmodifiableSet(new LinkedHashSet<>(MEMBERS.getOrDefault(this, Set.of())));
        }
    }

    /**
     * Plumbing, as the server's tag loading does: merges this tag's file from every data pack on the
     * classpath (data/NS/tags/DIR/PATH.json, e.g. a mod's mineable/pickaxe), once, with "#tag" entries.
     */
    private void readPacks() {
        if (!PACKS_READ.add(this)) return;
        String reg = registry.m_135782_().m_135815_();
        String dir = switch (reg) {
            case "block", "item", "entity_type", "fluid", "game_event" -> reg + "s";
            default -> reg;
        };
        String file = "data/" + location.m_135827_() + "/tags/" + dir + "/" + location.m_135815_() + ".json";
        try {
            Enumeration<URL> urls = TagKey.class.getClassLoader().getResources(file);
            while (urls.hasMoreElements()) {
                try (Reader r = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(r).getAsJsonObject();
                    Set<ResourceLocation> s = MEMBERS.computeIfAbsent(this, k -> new LinkedHashSet<>());
                    if (json.has("replace") && json.get("replace").getAsBoolean()) s.clear();
                    for (JsonElement e : json.getAsJsonArray("values")) {
                        String id = e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString();
                        if (id.startsWith("#")) {
                            TagKey<T> ref = new TagKey<>(registry, new ResourceLocation(id.substring(1)));
                            ref.readPacks();
                            s.addAll(MEMBERS.getOrDefault(ref, Set.of()));
                        } else {
                            s.add(new ResourceLocation(id));
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof TagKey<?> t && t.registry.equals(registry) && t.location.equals(location));
    }

    @Override
    public int hashCode() { return Objects.hash(registry.m_135782_(), location); }

    @Override
    public String toString() { return "TagKey[" + registry.m_135782_() + " / " + location + "]"; }
}
