// Stand-in for Minecraft's Style: colour, bold/italic/..., click action of a text component.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

import java.util.Objects;

/**
 * Keeps only a legacy ChatFormatting colour, the five format flags and a click event. Minecraft's
 * Style also carries a hover event, insertion text and a font, and its colour is a TextColor that
 * can hold any RGB value, so none of these survive here.
 */
public final class Style {
    public static final Style f_131099_ = new Style(null, null, null, null, null, null, null);

    private final ChatFormatting color;
    private final Boolean bold;
    private final Boolean italic;
    private final Boolean underlined;
    private final Boolean strikethrough;
    private final Boolean obfuscated;
    private final ClickEvent clickEvent;

    Style(ChatFormatting color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough,
          Boolean obfuscated, ClickEvent clickEvent) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
        this.clickEvent = clickEvent;
    }

    /** Applies one formatting: a colour sets the colour, a format sets its flag, RESET clears all. */
    public Style m_131140_(ChatFormatting f) {
        ChatFormatting c = color;
        Boolean b = bold, i = italic, u = underlined, s = strikethrough, o = obfuscated;
        switch (f) {
            case BOLD -> b = true;
            case ITALIC -> i = true;
            case UNDERLINE -> u = true;
            case STRIKETHROUGH -> s = true;
            case OBFUSCATED -> o = true;
            case RESET -> { return f_131099_; }
            default -> c = f;
        }
        return new Style(c, b, i, u, s, o, clickEvent);
    }

    public Style m_131136_(Boolean bold) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent);
    }

    public Style m_131142_(ClickEvent click) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated, click);
    }

    /** This style with the unset parts taken from the parent. */
    public Style applyTo(Style parent) {
        if (this == f_131099_) return parent;
        if (parent == f_131099_) return this;
        return new Style(color != null ? color : parent.color, bold != null ? bold : parent.bold,
                italic != null ? italic : parent.italic, underlined != null ? underlined : parent.underlined,
                strikethrough != null ? strikethrough : parent.strikethrough,
                obfuscated != null ? obfuscated : parent.obfuscated, clickEvent != null ? clickEvent : parent.clickEvent);
    }

    /**
     * Gives the ChatFormatting itself or null, where Minecraft's getColor returns a TextColor.
     */
    public ChatFormatting getColor() { return color; }

    public boolean isBold() { return bold == Boolean.TRUE; }

    public boolean isItalic() { return italic == Boolean.TRUE; }

    public boolean isUnderlined() { return underlined == Boolean.TRUE; }

    public boolean isStrikethrough() { return strikethrough == Boolean.TRUE; }

    public boolean isObfuscated() { return obfuscated == Boolean.TRUE; }

    public ClickEvent getClickEvent() { return clickEvent; }

    Boolean boldFlag() { return bold; }

    Boolean italicFlag() { return italic; }

    Boolean underlinedFlag() { return underlined; }

    Boolean strikethroughFlag() { return strikethrough; }

    Boolean obfuscatedFlag() { return obfuscated; }

    static Style of(ChatFormatting color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough,
                    Boolean obfuscated, ClickEvent clickEvent) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent);
    }

    public boolean isEmpty() { return this.equals(f_131099_); }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof Style s && s.color == color && Objects.equals(s.bold, bold)
                && Objects.equals(s.italic, italic) && Objects.equals(s.underlined, underlined)
                && Objects.equals(s.strikethrough, strikethrough) && Objects.equals(s.obfuscated, obfuscated)
                && Objects.equals(s.clickEvent, clickEvent));
    }

    @Override
    public int hashCode() { return Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent); }

    @Override
    public String toString() {
        return "Style{color=" + color + ", bold=" + bold + ", italic=" + italic + ", underlined=" + underlined
                + ", strikethrough=" + strikethrough + ", obfuscated=" + obfuscated + ", clickEvent=" + clickEvent + "}";
    }
}
