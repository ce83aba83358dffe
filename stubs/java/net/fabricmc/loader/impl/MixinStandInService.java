// Stand-in for Fabric Loader's Mixin service: hands the real Mixin the class bytes and resources from the class path.
package net.fabricmc.loader.impl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.*;
import org.spongepowered.asm.util.IConsumer;

public class MixinStandInService extends MixinServiceAbstract implements IClassBytecodeProvider, IGlobalPropertyService {
    private static final Map<String, IPropertyKey> KEYS = new HashMap<>();
    private static final Map<IPropertyKey, Object> PROPERTIES = new HashMap<>();
    private IConsumer<MixinEnvironment.Phase> phases;

    @Override public String getName() {return "StandInLoader";}
    @Override public boolean isValid() {return true;}
    @Override public Collection<String> getPlatformAgents() {return List.of();}
    @Override public IContainerHandle getPrimaryContainer() {return new ContainerHandleVirtual(getName());}
    @Override public InputStream getResourceAsStream(String name) {return Launcher.class.getClassLoader().getResourceAsStream(name);}
    @Override public IClassBytecodeProvider getBytecodeProvider() {return this;}
    /**
     * Gives no class provider; Fabric's Knot service hands back itself here, so Mixin can find and
     * load classes through it.
     */
    @Override public IClassProvider getClassProvider() {return null;}
    @Override public ITransformerProvider getTransformerProvider() {return null;}
    @Override public IClassTracker getClassTracker() {return null;}
    @Override public IMixinAuditTrail getAuditTrail() {return null;}

    @Override
    public void wire(MixinEnvironment.Phase phase, IConsumer<MixinEnvironment.Phase> phaseConsumer) {
        super.wire(phase, phaseConsumer);
        this.phases = phaseConsumer;
    }

    /** Moves Mixin to its DEFAULT phase, where the game's classes load, and hands back its transformer. */
    IMixinTransformer startDefaultPhase() {
        phases.accept(MixinEnvironment.Phase.DEFAULT);
        return getInternal(IMixinTransformerFactory.class).createTransformer();
    }

    @Override public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException {return getClassNode(name, true);}
    @Override public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException {return getClassNode(name, runTransformers, 0);}

    /**
     * The runTransformers argument is ignored, so the bytes always come unchanged from the class
     * path; Fabric's service uses it to choose between raw and pre-mixin bytes.
     */
    @Override
    public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags) throws ClassNotFoundException, IOException {
        try (InputStream in = getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (in == null) throw new ClassNotFoundException(name);
            ClassNode node = new ClassNode();
            new ClassReader(in).accept(node, readerFlags);
            return node;
        }
    }

    @Override public IPropertyKey resolveKey(String name) {return KEYS.computeIfAbsent(name, key -> new IPropertyKey() {});}
    @Override @SuppressWarnings("unchecked") public <T> T getProperty(IPropertyKey key) {return (T) PROPERTIES.get(key);}
    @Override public void setProperty(IPropertyKey key, Object value) {PROPERTIES.put(key, value);}
    @Override @SuppressWarnings("unchecked") public <T> T getProperty(IPropertyKey key, T defaultValue) {return (T) PROPERTIES.getOrDefault(key, defaultValue);}
    @Override public String getPropertyString(IPropertyKey key, String defaultValue) {return PROPERTIES.containsKey(key) ? String.valueOf(PROPERTIES.get(key)) : defaultValue;}
}
