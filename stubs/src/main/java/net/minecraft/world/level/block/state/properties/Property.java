// Stand-in for Minecraft's Property: a named block state property with a fixed set of values.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> clazz;

    protected Property(String name, Class<T> clazz) {
        this.name = name;
        this.clazz = clazz;
    }

    public String m_61708_() { return name; }

    public Class<T> m_61709_() { return clazz; }

    /** getPossibleValues, in their fixed order. */
    public abstract Collection<T> m_6908_();

    /** getName(value): the value as written in saved block states. */
    public abstract String m_6940_(T value);

    /** getValue(name): the value with that saved name. */
    public abstract Optional<T> m_6215_(String value);

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof Property<?> p && p.name.equals(name) && p.clazz == clazz
                && List.copyOf(p.m_6908_()).equals(List.copyOf(m_6908_())));
    }

    @Override
    public int hashCode() { return 31 * name.hashCode() + clazz.hashCode(); }

    @Override
    public String toString() { return name; }
}
