// Part of the game stand-in: the crafting recipes of the data packs on the classpath
// (data/NS/recipes/*.json), read once as the server's recipe manager does; the shaped form only.
package host;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Finds a recipe by its result item and then tests the grid, where the game picks a recipe by
 * matching the grid alone; shapeless and special recipes never match, and only the result's item
 * and count are read.
 */
final class Recipes {
    private static List<JsonObject> shaped;

    private Recipes() {}

    /** The result of the shaped recipe for `item` that the 3x3 grid matches (pattern anywhere, or mirrored), or empty. */
    static ItemStack craft(Item item, Container grid) {
        for (JsonObject r : shaped()) {
            JsonObject result = r.getAsJsonObject("result");
            if (BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(result.get("item").getAsString())) != item) continue;
            if (matches(r, grid)) return new ItemStack(item, result.has("count") ? result.get("count").getAsInt() : 1);
        }
        return ItemStack.f_41583_;
    }

    private static boolean matches(JsonObject r, Container grid) {
        List<String> rows = new ArrayList<>();
        r.getAsJsonArray("pattern").forEach(e -> rows.add(e.getAsString()));
        // As the game does, the pattern's blank outer rows and columns are dropped.
        int top = 3, bottom = -1, left = 3, right = -1;
        for (int y = 0; y < rows.size(); y++) {
            for (int x = 0; x < rows.get(y).length(); x++) {
                if (rows.get(y).charAt(x) == ' ') continue;
                top = Math.min(top, y); bottom = Math.max(bottom, y); left = Math.min(left, x); right = Math.max(right, x);
            }
        }
        int h = bottom - top + 1, w = right - left + 1;
        for (int dy = 0; dy + h <= 3; dy++) {
            for (int dx = 0; dx + w <= 3; dx++) {
                for (boolean mirror : new boolean[] {false, true}) {
                    boolean ok = true;
                    for (int i = 0; i < 9 && ok; i++) {
                        int x = i % 3 - dx, y = i / 3 - dy;
                        ItemStack s = grid.m_8020_(i);
                        if (x < 0 || y < 0 || x >= w || y >= h) {
                            ok = s.m_41619_();
                            continue;
                        }
                        String row = rows.get(top + y);
                        int col = left + (mirror ? w - 1 - x : x);
                        char c = col < row.length() ? row.charAt(col) : ' ';
                        // A key given as a JSON array of alternatives, which the game accepts, is
                        // not handled here.
                        ok = c == ' ' ? s.m_41619_() : !s.m_41619_() && accepts(r.getAsJsonObject("key").getAsJsonObject(String.valueOf(c)), s);
                    }
                    if (ok) return true;
                }
            }
        }
        return false;
    }

    /** A key's ingredient: {"item": ID} or {"tag": ID} of items. */
    private static boolean accepts(JsonObject ingredient, ItemStack s) {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(s.m_41720_());
        if (ingredient.has("tag")) {
            return TagKey.m_203882_(Registries.f_256913_, new ResourceLocation(ingredient.get("tag").getAsString())).contains(id);
        }
        return id.equals(new ResourceLocation(ingredient.get("item").getAsString()));
    }

    private static synchronized List<JsonObject> shaped() {
        if (shaped != null) return shaped;
        shaped = new ArrayList<>();
        try {
            Enumeration<URL> packs = Recipes.class.getClassLoader().getResources("data");
            while (packs.hasMoreElements()) {
                URL url = packs.nextElement();
                Path data;
                if ("jar".equals(url.getProtocol())) {
                    try {
                        data = FileSystems.newFileSystem(url.toURI(), Map.of()).getPath("/data");
                    } catch (FileSystemAlreadyExistsException e) {
                        data = FileSystems.getFileSystem(url.toURI()).getPath("/data");
                    }
                } else {
                    data = Path.of(url.toURI());
                }
                Path root = data;
                try (Stream<Path> files = Files.walk(data)) {
                    // Every file is kept, so a recipe id found in two packs appears twice, where
                    // the game lets the later pack replace it; Forge's conditions are not checked
                    // either.
                    for (Path f : files.filter(p -> root.relativize(p).getNameCount() >= 3 && root.relativize(p).getName(1).toString().equals("recipes")
                            && p.toString().endsWith(".json")).sorted().toList()) {
                        try (Reader in = Files.newBufferedReader(f, StandardCharsets.UTF_8)) {
                            JsonObject r = JsonParser.parseReader(in).getAsJsonObject();
                            if (r.get("type").getAsString().equals("minecraft:crafting_shaped")) shaped.add(r);
                        }
                    }
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new RuntimeException(e);
        }
        return shaped;
    }
}
