// Stand-in for Minecraft's Brain: its memories. A memory never set reads as null, an erased one as empty.
package net.minecraft.world.entity.ai;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;

public class Brain<E extends LivingEntity> {
    private final Map<MemoryModuleType<?>, Optional<?>> memories = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <U> Optional<U> getMemory(MemoryModuleType<U> type) {return (Optional<U>) memories.get(type);}

    public <U> void setMemory(MemoryModuleType<U> type, U value) {memories.put(type, Optional.ofNullable(value));}
}
