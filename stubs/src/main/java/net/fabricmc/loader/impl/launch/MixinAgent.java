package net.fabricmc.loader.impl.launch;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;
import java.util.Map;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;
import org.objectweb.asm.ClassReader;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.ISyntheticClassInfo;
import org.spongepowered.asm.service.ISyntheticClassRegistry;

/**
 * Stand-in for Fabric Loader's class loading: a java agent that weaves the mixins named in every
 * fabric.mod.json on the class path into the classes the JVM loads, with the real Mixin library.
 */
public final class MixinAgent {
    private MixinAgent() {
    }

    public static void premain(String arguments, Instrumentation instrumentation) throws ReflectiveOperationException {
        MixinBootstrap.init();
        for (String config : FabricLoader.getInstance().listed("mixins")) {
            Mixins.addConfiguration(config);
        }
        // Package-private in Mixin; without it the configs are never selected and nothing is woven.
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);

        IMixinTransformer transformer = MixinService.transformerFactory.createTransformer();
        // Mixin copies a mixin's nested classes into new classes, which exist nowhere on the class
        // path: they are defined in the woven class's loader, which java.lang must open for.
        instrumentation.redefineModule(Object.class.getModule(), Set.of(), Map.of(),
            Map.of("java.lang", Set.of(MixinAgent.class.getModule())), Set.of(), Map.of());
        Method defineClass = ClassLoader.class.getDeclaredMethod("defineClass", String.class, byte[].class, int.class, int.class);
        defineClass.setAccessible(true);

        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String internalName, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (loader == null || internalName == null || !internalName.startsWith("net/minecraft/")) {
                    return null;
                }
                String name = internalName.replace('/', '.');
                byte[] woven = transformer.transformClassBytes(name, name, bytes);
                if (woven == bytes) {
                    return null;
                }
                defineSyntheticClasses(transformer, loader, defineClass, woven);
                return woven;
            }
        });
    }

    private static void defineSyntheticClasses(IMixinTransformer transformer, ClassLoader loader, Method defineClass, byte[] woven) {
        ISyntheticClassRegistry registry = transformer.getExtensions().getSyntheticClassRegistry();
        ClassReader reader = new ClassReader(woven);
        char[] buffer = new char[reader.getMaxStringLength()];
        for (int item = 1; item < reader.getItemCount(); item++) {
            int offset = reader.getItem(item);
            // 7 is CONSTANT_Class; long and double entries leave an empty slot behind them.
            if (offset <= 0 || woven[offset - 1] != 7) {
                continue;
            }
            String name = reader.readUTF8(offset, buffer).replace('/', '.');
            ISyntheticClassInfo info = registry.findSyntheticClass(name);
            if (info == null || info.isLoaded()) {
                continue;
            }
            byte[] synthetic = transformer.transformClassBytes(name, name, null);
            try {
                defineClass.invoke(loader, name, synthetic, 0, synthetic.length);
            } catch (ReflectiveOperationException exception) {
                throw new IllegalStateException("Cannot define " + name, exception);
            }
        }
    }
}
