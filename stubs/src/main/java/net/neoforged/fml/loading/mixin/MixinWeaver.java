// Stand-in for NeoForge's mixin loading: applies the mods.toml [[mixins]] configs to the built classes (process-classes).
package net.neoforged.fml.loading.mixin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.Config;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

/**
 * Boots Mixin with {@link StandInMixinService}, adds every config named by a META-INF/neoforge.mods.toml on the
 * classpath, and rewrites each class in the output directory that Mixin changes. The unwoven bytes are kept in
 * ../mixin-originals so that a second run weaves from them again instead of weaving twice.
 * Args: the output directory (target/classes).
 */
public final class MixinWeaver {
    private static final Pattern CONFIG = Pattern.compile("^\\s*config\\s*=\\s*\"([^\"]+)\"");
    private static final Pattern PACKAGE = Pattern.compile("\"package\"\\s*:\\s*\"([^\"]+)\"");
    private static final String MERGED = "Lorg/spongepowered/asm/mixin/transformer/meta/MixinMerged;";

    public static void main(String[] args) throws IOException {
        Path classes = Path.of(args[0]);
        Path originals = classes.resolveSibling("mixin-originals");
        ClassLoader loader = MixinWeaver.class.getClassLoader();

        List<String> configs = configsFromModsToml(loader);
        List<String> mixinPackages = new ArrayList<>();
        for (String config : configs) mixinPackages.add(mixinPackage(loader, config));

        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        configs.forEach(Mixins::addConfiguration);
        IMixinTransformer transformer = ((StandInMixinService) MixinService.getService()).createTransformer();

        List<Path> files;
        try (Stream<Path> walk = Files.walk(classes)) {
            files = walk.filter(p -> p.toString().endsWith(".class")).sorted().toList();
        }
        Set<String> woven = new TreeSet<>();
        for (Path file : files) {
            String rel = classes.relativize(file).toString().replace('\\', '/');
            String name = rel.substring(0, rel.length() - ".class".length()).replace('/', '.');
            if (mixinPackages.stream().anyMatch(p -> name.startsWith(p + "."))) continue; // mixins are never loaded
            Path original = originals.resolve(rel);
            byte[] bytes = Files.readAllBytes(file);
            if (isWoven(bytes)) {
                if (!Files.exists(original)) throw new IllegalStateException("woven class without original: " + name);
                bytes = Files.readAllBytes(original);
            }
            byte[] out = transformer.transformClassBytes(name, name, bytes);
            if (out == null || Arrays.equals(out, bytes)) continue;
            Files.createDirectories(original.getParent());
            Files.write(original, bytes);
            Files.write(file, out);
            woven.add(name);
        }
        // A target that is not in the output directory was never woven: fail the build rather than run without it.
        for (Config config : Mixins.getConfigs()) {
            for (String target : config.getConfig().getTargets()) {
                if (!woven.contains(target.replace('/', '.'))) throw new IllegalStateException(config.getName() + ": target not woven: " + target);
            }
        }
        System.out.println("[mixin] " + configs + " woven into " + woven);
    }

    /** The [[mixins]] config="..." entries of every META-INF/neoforge.mods.toml on the classpath. */
    static List<String> configsFromModsToml(ClassLoader loader) throws IOException {
        List<String> configs = new ArrayList<>();
        Enumeration<URL> tomls = loader.getResources("META-INF/neoforge.mods.toml");
        while (tomls.hasMoreElements()) {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(tomls.nextElement().openStream(), StandardCharsets.UTF_8))) {
                String table = "";
                for (String line; (line = in.readLine()) != null; ) {
                    String t = line.strip();
                    if (t.startsWith("[")) table = t;
                    Matcher m = CONFIG.matcher(t);
                    if (table.equals("[[mixins]]") && m.find()) configs.add(m.group(1));
                }
            }
        }
        return configs;
    }

    private static String mixinPackage(ClassLoader loader, String config) throws IOException {
        try (var in = loader.getResourceAsStream(config)) {
            if (in == null) throw new IOException("mixin config not found: " + config);
            Matcher m = PACKAGE.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            if (!m.find()) throw new IOException("mixin config without package: " + config);
            return m.group(1);
        }
    }

    /** True when Mixin already merged a method into this class (it marks those with @MixinMerged). */
    private static boolean isWoven(byte[] bytes) {
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, ClassReader.SKIP_CODE);
        for (MethodNode method : node.methods) {
            for (List<AnnotationNode> list : Arrays.asList(method.visibleAnnotations, method.invisibleAnnotations)) {
                if (list != null && list.stream().anyMatch(a -> a.desc.equals(MERGED))) return true;
            }
        }
        return false;
    }
}
