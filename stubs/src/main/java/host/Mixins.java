// Part of the game stand-in: reads the mod's mixin config and lets a stand-in method call the
// injectors that target its TAIL (no bytecode weaving).
package host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Mixins {
    private static final Map<String, List<Method>> TAIL = new HashMap<>();

    private Mixins() {}

    /** Reads a mixin config from the classpath and records its TAIL injectors. */
    public static void load(String configName) throws Exception {
        ClassLoader loader = Mixins.class.getClassLoader();
        try (InputStream in = loader.getResourceAsStream(configName)) {
            if (in == null) return;
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            String pkg = json.get("package").getAsString();
            for (String side : new String[] {"mixins", "client", "server"}) {
                JsonElement list = json.get(side);
                if (list == null) continue;
                for (JsonElement name : (JsonArray) list) {
                    addMixin(Class.forName(pkg + "." + name.getAsString(), false, loader));
                }
            }
        }
    }

    private static void addMixin(Class<?> mixin) {
        Mixin m = mixin.getAnnotation(Mixin.class);
        if (m == null) return;
        for (Method handler : mixin.getDeclaredMethods()) {
            Inject inject = handler.getAnnotation(Inject.class);
            if (inject == null) continue;
            boolean tail = false;
            for (At at : inject.at()) tail |= "TAIL".equals(at.value());
            if (!tail) continue;
            handler.setAccessible(true);
            for (Class<?> target : m.value()) {
                for (String method : inject.method()) {
                    String name = method.contains("(") ? method.substring(0, method.indexOf('(')) : method;
                    TAIL.computeIfAbsent(target.getName() + "#" + name, k -> new ArrayList<>()).add(handler);
                }
            }
        }
    }

    /** Called by a stand-in static method at its end, with its arguments. */
    public static void tail(Class<?> target, String method, Object... args) {
        for (Method handler : TAIL.getOrDefault(target.getName() + "#" + method, List.of())) {
            Object[] full = new Object[args.length + 1];
            System.arraycopy(args, 0, full, 0, args.length);
            full[args.length] = new CallbackInfo(method, false);
            try {
                handler.invoke(null, full);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
