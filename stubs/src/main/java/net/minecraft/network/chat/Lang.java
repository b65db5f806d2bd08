// Plumbing (no Minecraft counterpart by this name): the en_us translation table that translatable components resolve through.
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds, on first use, one map of English texts from every en_us.json the class loader finds for
 * each listed namespace, with later files replacing earlier keys; a file that cannot be read is
 * only reported.
 */
public final class Lang {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])");
    private static final String[] NAMESPACES = {"minecraft", "rexcruits", "recruits", "workers", "ranksandtitles", "vassalsuzerain"};
    private static Map<String, String> table;

    private Lang() {
    }

    private static synchronized Map<String, String> table() {
        if (table == null) {
            table = new HashMap<>();
            for (String ns : NAMESPACES) load("assets/" + ns + "/lang/en_us.json");
        }
        return table;
    }

    private static void load(String path) {
        try {
            ClassLoader cl = Lang.class.getClassLoader();
            Enumeration<URL> urls = cl.getResources(path);
            while (urls.hasMoreElements()) {
                try (InputStream in = urls.nextElement().openStream()) {
                    JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> e : o.entrySet()) table.put(e.getKey(), e.getValue().getAsString());
                }
            }
        } catch (Exception e) {
            System.err.println("[Lang] could not read " + path + ": " + e);
        }
    }

    /** Adds or replaces one entry (for the host or other stand-ins). */
    public static synchronized void put(String key, String value) { table().put(key, value); }

    public static synchronized boolean has(String key) { return table().containsKey(key); }

    /** The English text for a key: the language files first; a vanilla "item/block/entity.minecraft.x_y" or "container.x_y" key gives "X Y"; otherwise the key itself. */
    public static synchronized String get(String key) {
        String v = table().get(key);
        if (v != null) return v;
        for (String prefix : new String[]{"item.minecraft.", "block.minecraft.", "entity.minecraft.", "container."}) {
            // Minecraft gives back the key itself for a missing entry, but here a missing
            // one-segment vanilla id is title-cased first, so item.minecraft.iron_ingot becomes
            // Iron Ingot.
            if (key.startsWith(prefix) && key.indexOf('.', prefix.length()) < 0) return titleCase(key.substring(prefix.length()));
        }
        return key;
    }

    private static String titleCase(String id) {
        StringBuilder b = new StringBuilder();
        for (String w : id.split("_")) {
            if (w.isEmpty()) continue;
            if (b.length() > 0) b.append(' ');
            b.append(w.substring(0, 1).toUpperCase(Locale.ROOT)).append(w.substring(1));
        }
        return b.toString();
    }

    /** Substitutes %s, %1$s, %d and %% in a pattern; a component argument gives its text. */
    public static String format(String pattern, Object[] args) {
        StringBuilder out = new StringBuilder();
        Matcher m = FORMAT.matcher(pattern);
        int last = 0, next = 0;
        while (m.find()) {
            out.append(pattern, last, m.start());
            last = m.end();
            if (m.group(2).equals("%")) {
                out.append('%');
                continue;
            }
            int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            if (index >= 0 && index < args.length) out.append(text(args[index]));
        }
        out.append(pattern.substring(last));
        return out.toString();
    }

    static String text(Object arg) {
        if (arg instanceof Component c) return c.getString();
        return String.valueOf(arg);
    }
}
