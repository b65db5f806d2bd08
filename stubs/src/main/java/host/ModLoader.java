// Part of the game stand-in: finds the mod by its META-INF/mods.toml, constructs it and fires the
// loading events, as FML does.
package host;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.toml.TomlParser;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.registries.RegisterEvent;

import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

/**
 * Unlike FML, there is no mod discovery outside the classpath, no dependency sorting and no
 * parallel dispatch: built-in mods are constructed first, then each mods.toml in resource order,
 * all on the calling thread.
 */
public final class ModLoader {
    private ModLoader() {}

    /**
     * Constructs the given mods that the stand-ins hold (no mods.toml of their own), then every mod
     * whose mods.toml is on the classpath, and fires the loading events; returns their containers.
     */
    public static List<ModContainer> loadMods(Path gameDir, java.util.Map<String, Class<?>> builtIn) throws Exception {
        ModLoadingContext.get().setConfigDir(gameDir.resolve("config"));
        List<ModContainer> containers = new ArrayList<>();
        for (java.util.Map.Entry<String, Class<?>> mod : builtIn.entrySet()) {
            containers.add(construct(mod.getKey(), List.of(mod.getValue())));
        }
        ClassLoader loader = ModLoader.class.getClassLoader();
        Enumeration<URL> tomls = loader.getResources("META-INF/mods.toml");
        while (tomls.hasMoreElements()) {
            URL url = tomls.nextElement();
            List<String> classNames = classesBeside(url);
            List<Class<?>> classes = new ArrayList<>();
            for (String name : classNames) {
                try {
                    classes.add(Class.forName(name, false, loader));
                } catch (Throwable e) {
                    // a class that cannot even be linked is skipped, as FML's scan would fail on it alone
                }
            }
            try (InputStream in = url.openStream()) {
                Config toml = new TomlParser().parse(in);
                List<UnmodifiableConfig> mods = toml.get("mods");
                for (UnmodifiableConfig mod : mods) {
                    containers.add(construct(mod.get("modId"), classes));
                }
            }
        }
        // Only registration, common setup and client setup are posted; FML's construction,
        // inter-mod and load-complete events never reach a listener here.
        for (MappedRegistry<?> registry : BuiltInRegistries.all()) {
            postMod(containers, new RegisterEvent(registry));
        }
        postMod(containers, new FMLCommonSetupEvent());
        if (DistExecutor.dist == Dist.CLIENT) postMod(containers, new FMLClientSetupEvent());
        return containers;
    }

    public static void postMod(List<ModContainer> containers, Event event) {
        for (ModContainer c : containers) c.getEventBus().post(event);
    }

    private static ModContainer construct(String modId, List<Class<?>> classes) throws Exception {
        ModContainer container = new ModContainer(modId);
        ModList.get().addContainer(container);
        ModLoadingContext.get().setActiveContainer(container);
        for (Class<?> c : classes) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) c.getConstructor().newInstance();
        }
        for (Class<?> c : classes) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub == null || !(sub.modid().isEmpty() || sub.modid().equals(modId))) continue;
            if (!Arrays.asList(sub.value()).contains(DistExecutor.dist)) continue;
            if (sub.bus() == Mod.EventBusSubscriber.Bus.MOD) container.getEventBus().register(c);
            else MinecraftForge.EVENT_BUS.register(c);
        }
        return container;
    }

    private static List<String> classesBeside(URL toml) throws IOException, URISyntaxException {
        List<String> names = new ArrayList<>();
        if ("jar".equals(toml.getProtocol())) {
            try (JarFile jar = ((JarURLConnection) toml.openConnection()).getJarFile()) {
                for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                    String n = e.nextElement().getName();
                    if (n.endsWith(".class")) names.add(n.substring(0, n.length() - 6).replace('/', '.'));
                }
            }
        } else {
            Path root = Path.of(toml.toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                files.filter(p -> p.toString().endsWith(".class")).forEach(p -> {
                    String rel = root.relativize(p).toString();
                    names.add(rel.substring(0, rel.length() - 6).replace(java.io.File.separatorChar, '.'));
                });
            }
        }
        names.sort(null);
        return names;
    }
}
