// Stand-in for FML's mod loader: finds mods through neoforge.mods.toml, constructs the @Mod class, registers @EventBusSubscriber classes.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

import net.minecraft.HostOut;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.common.NeoForge;

/** HOST-INTERNAL: finds, constructs and wires the mods. */
final class Mods {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static final String MOD_DESC = Type.getDescriptor(Mod.class);
    private static final String SUBSCRIBER_DESC = Type.getDescriptor(EventBusSubscriber.class);

    /** What a class file's annotations say, read without loading the class. */
    private static final class Scanned {
        String className;
        String modValue;
        boolean subscriber;
        String subscriberModid = "";
    }

    private Mods() {
    }

    /** Finds every mod on the classpath, constructs it and registers its subscribers; returns the containers in order. */
    static List<ModContainer> load() throws IOException {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        List<ModContainer> mods = new ArrayList<>();
        Enumeration<URL> tomls = loader.getResources(MODS_TOML);
        while (tomls.hasMoreElements()) {
            URL toml = tomls.nextElement();
            List<String> ids = modIds(toml);
            List<Scanned> classes = scanRoot(toml);
            // Mods are constructed in classpath order and, within one mods.toml, in file order;
            // FML sorts them by their declared dependencies first.
            for (String modId : ids) {
                mods.add(construct(modId, classes, loader));
            }
        }
        if (mods.isEmpty()) {
            throw new IllegalStateException("no " + MODS_TOML + " on the classpath");
        }
        return mods;
    }

    /** The modId of each [[mods]] table (the modId lines of dependency tables name other mods). */
    static List<String> modIds(URL toml) throws IOException {
        List<String> ids = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(toml.openStream(), StandardCharsets.UTF_8))) {
            String section = "";
            for (String line; (line = in.readLine()) != null; ) {
                String s = line.strip();
                if (s.startsWith("#") || s.isEmpty()) continue;
                if (s.startsWith("[")) {
                    section = s;
                    continue;
                }
                // Only a modId line under a header written exactly as [[mods]], with a bare or
                // double-quoted value, is read; a full TOML parser, as FML uses, also accepts
                // single-quoted strings and headers followed by a comment, which are missed here.
                if (section.equals("[[mods]]") && s.matches("modId\\s*=.*")) {
                    String value = s.substring(s.indexOf('=') + 1).strip();
                    int hash = value.indexOf('#');
                    if (hash >= 0 && !value.startsWith("\"")) value = value.substring(0, hash).strip();
                    if (value.startsWith("\"")) value = value.substring(1, value.indexOf('"', 1));
                    ids.add(value);
                }
            }
        }
        return ids;
    }

    private static ModContainer construct(String modId, List<Scanned> classes, ClassLoader loader) {
        Scanned modClass = null;
        for (Scanned c : classes) {
            if (modId.equals(c.modValue)) {
                if (modClass != null) throw new IllegalStateException("two @Mod classes for " + modId);
                modClass = c;
            }
        }
        if (modClass == null) {
            throw new IllegalStateException("no @Mod(\"" + modId + "\") class beside its mods.toml");
        }
        IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        ModContainer container = new ModContainer(modId, modBus);
        HostOut.print("loading mod " + modId + " (" + modClass.className + ")");
        try {
            Class<?> cls = Class.forName(modClass.className, true, loader);
            // Only a public constructor taking (IEventBus, ModContainer) in that order is
            // accepted; FML also accepts constructors with fewer of these, or with a Dist, in any
            // order.
            cls.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("could not construct mod " + modId, e);
        }
        // Subscribers: classes naming this mod, or naming none and living in the @Mod class's package tree.
        String pkg = modClass.className.substring(0, modClass.className.lastIndexOf('.') + 1);
        for (Scanned c : classes) {
            if (!c.subscriber) continue;
            boolean ours = c.subscriberModid.isEmpty() ? c.className.startsWith(pkg) : c.subscriberModid.equals(modId);
            if (!ours) continue;
            Class<?> cls;
            try {
                cls = Class.forName(c.className, true, loader);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            EventBusSubscriber sub = cls.getAnnotation(EventBusSubscriber.class);
            if (!List.of(sub.value()).contains(Dist.CLIENT)) continue;
            IEventBus bus = sub.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS;
            bus.register(cls);
        }
        return container;
    }

    /** Reads the annotations of every class file in the classpath root (directory or jar) that holds the mods.toml. */
    private static List<Scanned> scanRoot(URL toml) throws IOException {
        List<Scanned> out = new ArrayList<>();
        if ("jar".equals(toml.getProtocol())) {
            JarURLConnection conn = (JarURLConnection) toml.openConnection();
            conn.setUseCaches(false);
            try (JarFile jar = conn.getJarFile()) {
                Enumeration<JarEntry> entries = jar.entries();
                while (entries.hasMoreElements()) {
                    JarEntry e = entries.nextElement();
                    if (!e.getName().endsWith(".class") || e.getName().contains("module-info")) continue;
                    try (InputStream in = jar.getInputStream(e)) {
                        out.add(scan(in.readAllBytes()));
                    }
                }
            }
            return out;
        }
        Path root;
        try {
            root = Paths.get(toml.toURI()).getParent().getParent();
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
        List<Path> files;
        try (Stream<Path> walk = Files.walk(root)) {
            files = walk.filter(p -> p.toString().endsWith(".class") && !p.getFileName().toString().equals("module-info.class"))
                    .sorted().toList();
        }
        for (Path p : files) {
            out.add(scan(Files.readAllBytes(p)));
        }
        return out;
    }

    private static Scanned scan(byte[] bytes) {
        Scanned s = new Scanned();
        new ClassReader(bytes).accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
                s.className = name.replace('/', '.');
            }

            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                if (descriptor.equals(MOD_DESC)) {
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public void visit(String name, Object value) {
                            if (name.equals("value")) s.modValue = (String) value;
                        }
                    };
                }
                if (descriptor.equals(SUBSCRIBER_DESC)) {
                    s.subscriber = true;
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public void visit(String name, Object value) {
                            if (name.equals("modid")) s.subscriberModid = (String) value;
                        }
                    };
                }
                return null;
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
        return s;
    }
}
