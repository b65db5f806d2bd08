// Stand-in for Minecraft's FormattedCharSequence: one laid-out line of text (what Font splits text into).
package net.minecraft.util;

public interface FormattedCharSequence {
    /** The line's plain text. */
    String text();

    static FormattedCharSequence forText(String text) {
        return () -> text;
    }
}
