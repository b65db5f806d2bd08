// Part of the game stand-in: reads the mod's mixin config and lets a stand-in method call the
// injectors that target its TAIL (no bytecode weaving).
package host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;
import org.spongepowered.asm.mixin.Mixin;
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
            // All three lists are loaded whatever side is running, whereas Mixin applies the
            // client and server lists only on their own side.
            for (String side : new String[] {"mixins", "client", "server"}) {
                JsonElement list = json.get(side);
                if (list == null) continue;
                for (JsonElement name : (JsonArray) list) {
                    addMixin(Class.forName(pkg + "." + name.getAsString(), false, loader));
                }
            }
        }
    }

    /** The mixin annotations are kept in the class file only, so they are read with ASM. */
    private static void addMixin(Class<?> mixin) throws Exception {
        ClassNode node = new ClassNode();
        try (InputStream in = mixin.getClassLoader().getResourceAsStream(mixin.getName().replace('.', '/') + ".class")) {
            new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
        }
        List<String> targets = new ArrayList<>();
        for (AnnotationNode a : annotations(node.invisibleAnnotations, node.visibleAnnotations)) {
            if (a.desc.equals(Type.getDescriptor(Mixin.class))) {
                for (Object t : (List<?>) value(a, "value")) targets.add(((Type) t).getClassName());
            }
        }
        for (MethodNode method : node.methods) {
            for (AnnotationNode a : annotations(method.invisibleAnnotations, method.visibleAnnotations)) {
                if (!a.desc.equals(Type.getDescriptor(Inject.class))) continue;
                boolean tail = false;
                for (Object at : (List<?>) value(a, "at")) tail |= "TAIL".equals(value((AnnotationNode) at, "value"));
                if (!tail) continue;
                Method handler = null;
                for (Method m : mixin.getDeclaredMethods()) {
                    if (m.getName().equals(method.name) && Type.getMethodDescriptor(m).equals(method.desc)) handler = m;
                }
                handler.setAccessible(true);
                for (Object target : (List<?>) value(a, "method")) {
                    String name = (String) target;
                    // The descriptor is cut off, so every overload of the name shares the handler,
                    // unlike Mixin, which matches the descriptor too.
                    name = name.contains("(") ? name.substring(0, name.indexOf('(')) : name;
                    for (String t : targets) TAIL.computeIfAbsent(t + "#" + name, k -> new ArrayList<>()).add(handler);
                }
            }
        }
    }

    @SafeVarargs
    private static List<AnnotationNode> annotations(List<AnnotationNode>... lists) {
        List<AnnotationNode> all = new ArrayList<>();
        for (List<AnnotationNode> l : lists) if (l != null) all.addAll(l);
        return all;
    }

    private static Object value(AnnotationNode a, String name) {
        for (int i = 0; a.values != null && i < a.values.size(); i += 2) {
            if (a.values.get(i).equals(name)) return a.values.get(i + 1);
        }
        return null;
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
