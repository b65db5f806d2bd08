// Stand-in for Minecraft's Tag: one NBT value, written in the game's binary NBT format.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte TAG_END = 0;
    byte TAG_BYTE = 1;
    byte TAG_SHORT = 2;
    byte TAG_INT = 3;
    byte TAG_LONG = 4;
    byte TAG_FLOAT = 5;
    byte TAG_DOUBLE = 6;
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;
    byte TAG_INT_ARRAY = 11;
    /** contains(key, 99) accepts any number. */
    int TAG_ANY_NUMERIC = 99;

    /** Type id. */
    byte m_7060_();

    Tag m_6426_();

    /** Plain text of the value (the string itself for a string tag). */
    default String m_7916_() { return toString(); }

    /** Writes the payload (no id, no name). */
    void write(DataOutput out) throws IOException;
}
