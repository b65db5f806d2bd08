// Stand-in for Minecraft's Component: chat text (literal or translatable, styled, with appended siblings).
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.ChatFormatting;

import java.util.List;

public interface Component extends FormattedText {
    /** The plain text: this part's text followed by every sibling's. */
    @Override
    String getString();

    Style getStyle();

    List<Component> getSiblings();

    static MutableComponent m_237113_(String text) {
        return MutableComponent.literal(text);
    }

    static MutableComponent m_237115_(String key) {
        return MutableComponent.translatable(key, new Object[0]);
    }

    static MutableComponent m_237110_(String key, Object... args) {
        return MutableComponent.translatable(key, args);
    }

    static MutableComponent m_237119_() {
        return MutableComponent.literal("");
    }

    /** Chat JSON, as the game writes it (book pages hold this). */
    class Serializer {
        private Serializer() {
        }

        public static String m_130703_(Component c) {
            return toJson(c).toString();
        }

        /** Reads chat JSON (a string, an array or an object) back into a component. */
        public static MutableComponent m_130701_(String json) {
            return json == null ? null : fromJson(JsonParser.parseString(json));
        }

        private static JsonElement toJson(Component c) {
            JsonObject o = new JsonObject();
            if (c instanceof MutableComponent m && m.key() != null) {
                o.addProperty("translate", m.key());
                if (m.args().length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object a : m.args()) {
                        if (a instanceof Component ac) with.add(toJson(ac));
                        else with.add(String.valueOf(a));
                    }
                    o.add("with", with);
                }
            } else {
                o.addProperty("text", c instanceof MutableComponent m ? m.text() : c.getString());
            }
            Style s = c.getStyle();
            if (s.getColor() != null) o.addProperty("color", s.getColor().getName());
            if (s.boldFlag() != null) o.addProperty("bold", s.boldFlag());
            if (s.italicFlag() != null) o.addProperty("italic", s.italicFlag());
            if (s.underlinedFlag() != null) o.addProperty("underlined", s.underlinedFlag());
            if (s.strikethroughFlag() != null) o.addProperty("strikethrough", s.strikethroughFlag());
            if (s.obfuscatedFlag() != null) o.addProperty("obfuscated", s.obfuscatedFlag());
            if (s.getClickEvent() != null) {
                JsonObject click = new JsonObject();
                click.addProperty("action", s.getClickEvent().getAction().getName());
                click.addProperty("value", s.getClickEvent().getValue());
                o.add("clickEvent", click);
            }
            if (!c.getSiblings().isEmpty()) {
                JsonArray extra = new JsonArray();
                for (Component sib : c.getSiblings()) extra.add(toJson(sib));
                o.add("extra", extra);
            }
            return o;
        }

        private static MutableComponent fromJson(JsonElement e) {
            if (e.isJsonPrimitive()) return MutableComponent.literal(e.getAsString());
            if (e.isJsonArray()) {
                MutableComponent first = null;
                for (JsonElement part : e.getAsJsonArray()) {
                    MutableComponent c = fromJson(part);
                    if (first == null) first = c;
                    else first.m_7220_(c);
                }
                // An empty array gives an empty literal here; Minecraft rejects it with a
                // JsonParseException.
                return first == null ? MutableComponent.literal("") : first;
            }
            JsonObject o = e.getAsJsonObject();
            MutableComponent c;
            if (o.has("translate")) {
                Object[] args = new Object[0];
                if (o.has("with")) {
                    JsonArray with = o.getAsJsonArray("with");
                    args = new Object[with.size()];
                    for (int i = 0; i < args.length; i++) {
                        JsonElement a = with.get(i);
                        args[i] = a.isJsonPrimitive() ? a.getAsString() : fromJson(a);
                    }
                }
                c = MutableComponent.translatable(o.get("translate").getAsString(), args);
            } else {
                // An object with neither key becomes an empty literal here; Minecraft also reads
                // score, selector, keybind and nbt objects and rejects any other.
                c = MutableComponent.literal(o.has("text") ? o.get("text").getAsString() : "");
            }
            ChatFormatting color = null;
            if (o.has("color")) {
                String name = o.get("color").getAsString();
                // Only named colors match; a hex #RRGGBB color, which Minecraft accepts, leaves
                // color null here.
                for (ChatFormatting f : ChatFormatting.values()) if (f.isColor() && f.getName().equals(name)) color = f;
            }
            ClickEvent click = null;
            if (o.has("clickEvent")) {
                JsonObject ce = o.getAsJsonObject("clickEvent");
                ClickEvent.Action a = ClickEvent.Action.byName(ce.get("action").getAsString());
                if (a != null) click = new ClickEvent(a, ce.get("value").getAsString());
            }
            // Reads only color, the five flags and clickEvent; Minecraft's style also carries
            // hoverEvent, insertion and font, which are dropped here.
            c.m_6270_(Style.of(color, flag(o, "bold"), flag(o, "italic"), flag(o, "underlined"),
                    flag(o, "strikethrough"), flag(o, "obfuscated"), click));
            if (o.has("extra")) for (JsonElement x : o.getAsJsonArray("extra")) c.m_7220_(fromJson(x));
            return c;
        }

        private static Boolean flag(JsonObject o, String name) {
            return o.has(name) ? o.get(name).getAsBoolean() : null;
        }
    }
}
