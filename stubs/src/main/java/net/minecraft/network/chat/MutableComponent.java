// Stand-in for Minecraft's MutableComponent: a component whose style and siblings can be changed.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds either literal text or a translation key with its arguments, and resolves the key again on
 * every getString through Lang's fixed English table, where Minecraft uses the language the client
 * has chosen.
 */
public class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.f_131099_;

    private MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args == null ? new Object[0] : args;
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text == null ? "null" : text, null, null);
    }

    static MutableComponent translatable(String key, Object[] args) {
        return new MutableComponent(null, key, args);
    }

    /** The literal text, or null for a translatable component. */
    public String text() { return text; }

    /** The translation key, or null for a literal component. */
    public String key() { return key; }

    public Object[] args() { return args; }

    public MutableComponent m_6270_(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent m_130948_(Style applied) {
        this.style = applied.applyTo(this.style);
        return this;
    }

    public MutableComponent m_130940_(ChatFormatting f) {
        this.style = style.m_131140_(f);
        return this;
    }

    public MutableComponent m_130944_(ChatFormatting... fs) {
        for (ChatFormatting f : fs) this.style = style.m_131140_(f);
        return this;
    }

    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /** Own text only, without siblings. */
    public String ownText() {
        return key == null ? text : Lang.format(Lang.get(key), args);
    }

    @Override
    public String getString() {
        StringBuilder b = new StringBuilder(ownText());
        for (Component s : siblings) b.append(s.getString());
        return b.toString();
    }

    @Override
    public Style getStyle() { return style; }

    @Override
    public List<Component> getSiblings() { return siblings; }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof MutableComponent m && java.util.Objects.equals(m.text, text)
                && java.util.Objects.equals(m.key, key) && java.util.Arrays.equals(m.args, args)
                && m.style.equals(style) && m.siblings.equals(siblings));
    }

    @Override
    public int hashCode() { return java.util.Objects.hash(text, key, style, siblings); }

    @Override
    public String toString() { return getString(); }
}
