// Stand-in for Minecraft's Registry: ids to values.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.util.Optional;
import java.util.stream.Stream;

public interface Registry<T> extends Iterable<T> {
    T m_7745_(ResourceLocation id);

    ResourceLocation m_7981_(T value);

    boolean m_7804_(ResourceLocation id);

    Stream<Holder.Reference<T>> m_203611_();

    Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> key);
}
