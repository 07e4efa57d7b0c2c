// Stand-in for SpongePowered Mixin (host): not shipped, see README. Reads a mixin config and, through an agent,
// merges each mixin's interfaces, fields (with their initial values) and methods into its target as it loads.
package org.spongepowered.asm.mixin;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.instrument.ClassFileTransformer;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.bytebuddy.agent.ByteBuddyAgent;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.SimpleRemapper;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

public final class Mixins {
    private Mixins() {}

    /** Must be called before any target class of the config is loaded. */
    public static void addConfiguration(String configFile) {
        JsonObject config;
        try (InputStream in = resource(configFile)) {
            config = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        String mixinPackage = config.get("package").getAsString().replace('.', '/');
        for (JsonElement name : config.getAsJsonArray("mixins")) {
            String mixin = mixinPackage + "/" + name.getAsString();
            String target = target(read(mixin, null));
            ClassNode merged = read(mixin, target);
            ByteBuddyAgent.install().addTransformer(new ClassFileTransformer() {
                @Override
                public byte[] transform(ClassLoader loader, String className, Class<?> redefined,
                        ProtectionDomain domain, byte[] bytes) {
                    return target.equals(className) ? merge(bytes, merged) : null;
                }
            });
        }
    }

    private static InputStream resource(String path) {
        return Mixins.class.getClassLoader().getResourceAsStream(path);
    }

    /** Reads a mixin class, with its own name turned into the target's where one is given. */
    private static ClassNode read(String mixin, String target) {
        ClassNode node = new ClassNode();
        try (InputStream in = resource(mixin + ".class")) {
            ClassReader reader = new ClassReader(in);
            reader.accept(target == null ? node : new ClassRemapper(node, new SimpleRemapper(mixin, target)), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return node;
    }

    private static String target(ClassNode mixin) {
        for (AnnotationNode annotation : mixin.invisibleAnnotations) {
            if (annotation.desc.equals(Type.getDescriptor(Mixin.class))) {
                // Reads the value of the annotation's first attribute, and only the first class in
                // it; Mixin itself applies a mixin to every class listed in value and also to the
                // class names given in targets.
                return ((Type) ((List<?>) annotation.values.get(1)).get(0)).getInternalName();
            }
        }
        throw new IllegalArgumentException(mixin.name + " has no @Mixin");
    }

    private static byte[] merge(byte[] targetBytes, ClassNode mixin) {
        ClassNode target = new ClassNode();
        new ClassReader(targetBytes).accept(target, 0);
        target.interfaces.addAll(mixin.interfaces);
        target.fields.addAll(mixin.fields);
        // Each non-constructor method is copied into the target unchanged, and its annotations are
        // not acted on; Mixin itself treats @Shadow members as references to the target's own
        // members, and uses @Inject and @Overwrite to change target methods rather than adding new
        // ones.
        for (MethodNode method : mixin.methods) {
            if (!method.name.equals("<init>")) {
                target.methods.add(method);
                continue;
            }
            // The field initialisers: what the mixin's constructor does after its super() call
            for (MethodNode constructor : target.methods) {
                if (!constructor.name.equals("<init>")) continue;
                for (AbstractInsnNode insn : constructor.instructions.toArray()) {
                    if (insn.getOpcode() == Opcodes.RETURN) constructor.instructions.insertBefore(insn, initialisers(method));
                }
            }
        }
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        target.accept(writer);
        return writer.toByteArray();
    }

    private static InsnList initialisers(MethodNode constructor) {
        InsnList copy = new InsnList();
        boolean afterSuper = false;
        for (AbstractInsnNode insn : constructor.instructions) {
            if (afterSuper && insn.getOpcode() >= 0 && insn.getOpcode() != Opcodes.RETURN) copy.add(insn.clone(null));
            afterSuper |= insn instanceof MethodInsnNode call && call.name.equals("<init>");
        }
        return copy;
    }
}
