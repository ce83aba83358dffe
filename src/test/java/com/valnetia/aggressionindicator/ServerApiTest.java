/*
 * Tests that call the mod's entrypoints directly instead of launching a game: addon detector
 * registration, the server stop hook, the reload command, the clear payload and the update payload
 * codec. One server, level and player serve every test and both initializers run once, and nothing
 * between tests unregisters addon detectors. Before each test the server file is deleted and
 * reloaded to defaults, and the test's own cow is placed three blocks away and added to the level.
 */
package com.valnetia.aggressionindicator;

import static com.valnetia.aggressionindicator.Output.count;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.valnetia.aggressionindicator.aggression.AggressionDetectorService;
import com.valnetia.aggressionindicator.aggression.AggressionState;
import com.valnetia.aggressionindicator.api.AggressionIndicatorApi;
import com.valnetia.aggressionindicator.client.AggressionIndicatorClient;
import com.valnetia.aggressionindicator.client.render.ClientAggressionState;
import com.valnetia.aggressionindicator.config.ServerConfig;
import com.valnetia.aggressionindicator.network.AggressionNetworking;
import com.mojang.brigadier.CommandDispatcher;

import io.netty.buffer.Unpooled;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Public calls, the stop hook, the command's config reload and the payload codecs, on the mod's entrypoints. */
class ServerApiTest {
    private static final MinecraftServer SERVER = new MinecraftServer();
    private static final ServerLevel LEVEL = new ServerLevel();
    private static final ServerPlayer PLAYER = new ServerPlayer(LEVEL, "Player");
    /**
     * With default settings a cow at 3 blocks detects as NONE, as the switched-off case shows, so
     * any other state comes from an addon detector or a set target.
     */
    private final Mob mob = new Mob(EntityTypes.COW, LEVEL);

    @BeforeAll
    static void start() {
        // Both initializers run once for the whole class, so their listeners on the shared events
        // are not added twice.
        new AggressionIndicator().onInitialize();
        new AggressionIndicatorClient().onInitializeClient();
        SERVER.getPlayerList().getPlayers().add(PLAYER);
    }

    @BeforeEach
    void defaults() throws Exception {
        Output.clearConfig();
        // Deleting the file and then loading resets settings a previous test changed in memory,
        // and writes a fresh default file.
        ServerConfig.load();
        mob.setPos(3, 0, 0);
        LEVEL.addFreshEntity(mob);
    }

    @Test
    void addonDetectorsReplaceByIdRefuseNullFailOnceAndObeyTheSwitch() throws Throwable {
        Identifier id = Identifier.fromNamespaceAndPath("addon", "detector");
        // Registering again under the same id replaces the detector, so detection moves from
        // ACQUIRING to INVESTIGATING.
        AggressionIndicatorApi.registerDetector(id, (mob, player, tick) -> AggressionState.ACQUIRING);
        assertEquals(AggressionState.ACQUIRING, AggressionDetectorService.detect(mob, PLAYER, 0));
        AggressionIndicatorApi.registerDetector(id, (mob, player, tick) -> AggressionState.INVESTIGATING);
        assertEquals(AggressionState.INVESTIGATING, AggressionDetectorService.detect(mob, PLAYER, 0));
        // A null detector is refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> AggressionIndicatorApi.registerDetector(id, null));
        // With compatibility detectors switched off, no addon is consulted and the cow is NONE.
        ServerConfig.get().enableCompatibilityDetectors = false;
        assertEquals(AggressionState.NONE, AggressionDetectorService.detect(mob, PLAYER, 0));
        ServerConfig.get().enableCompatibilityDetectors = true;
        AggressionIndicatorApi.registerDetector(Identifier.fromNamespaceAndPath("addon", "broken"), (mob, player, tick) -> {throw new IllegalStateException("broken");});
        // The broken detector throws on both calls, yet detection still returns the other addon's
        // INVESTIGATING, and only one WARN is logged across the two calls.
        String log = Output.of(() -> {
            assertEquals(AggressionState.INVESTIGATING, AggressionDetectorService.detect(mob, PLAYER, 0));
            AggressionDetectorService.detect(mob, PLAYER, 0);
        });
        assertEquals(1, count(log, "WARN"));
    }

    @Test
    void targetingSkipsAddonDetectors() {
        // Counts calls to show that once the mob targets the player, detection returns TARGETING
        // without asking any addon.
        AtomicInteger calls = new AtomicInteger();
        AggressionIndicatorApi.registerDetector(Identifier.fromNamespaceAndPath("addon", "counting"), (mob, player, tick) -> {
            calls.incrementAndGet();
            return AggressionState.NONE;
        });
        mob.setTarget(PLAYER);
        assertEquals(AggressionState.TARGETING, AggressionDetectorService.detect(mob, PLAYER, 0));
        assertEquals(0, calls.get());
    }

    @Test
    void serverStopClearsTheTracker() throws Throwable {
        mob.setTarget(PLAYER);
        String out = Output.of(() -> {
            // Five end ticks reach one scan at the default interval of 5 and send TARGETING;
            // stopping clears the tracker, so five more ticks send it again, two in total.
            for (int i = 0; i < 5; i++) ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(SERVER);
            ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(SERVER);
            for (int i = 0; i < 5; i++) ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(SERVER);
        });
        assertEquals(2, count(out, mob.getId() + "=TARGETING"));
    }

    @Test
    void consoleReloadRereadsTheConfigFile() throws Exception {
        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        // Registers the command into a fresh dispatcher, with null for the build context and
        // environment.
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, null, null);
        Output.writeConfig("server", "{\"maximumIndicatorDistance\": 16}");
        // The file now says 16, but memory keeps 64 until the command rereads the file.
        assertEquals(64, ServerConfig.get().maximumIndicatorDistance);
        dispatcher.execute("aggressionindicator reload", new CommandSourceStack(SERVER, null));
        assertEquals(16, ServerConfig.get().maximumIndicatorDistance);
    }

    @Test
    void sendClearDropsEveryIndicator() {
        ClientAggressionState.set(7, AggressionState.TARGETING);
        // The client is ticked before the check, as the test expects the clear to be applied by
        // then.
        AggressionNetworking.sendClear(PLAYER);
        Minecraft.getInstance().tick();
        assertNull(ClientAggressionState.get(7));
    }

    @Test
    void updateCodecRoundTripsAndReadsUnknownStatesAsNone() {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        Map<Integer, AggressionState> changes = Map.of(300, AggressionState.TARGETING, 2, AggressionState.INVESTIGATING);
        // Entity id 300 needs two VarInt bytes, so the round trip covers a multi-byte id.
        AggressionNetworking.UpdatePayload.CODEC.encode(buf, new AggressionNetworking.UpdatePayload(changes));
        assertEquals(changes, AggressionNetworking.UpdatePayload.CODEC.decode(buf).changes());
        // Hand-written payload with one entry, entity 5 and state byte 9, which matches no state
        // and decodes as NONE.
        buf.writeVarInt(1).writeVarInt(5).writeByte(9);
        assertEquals(Map.of(5, AggressionState.NONE), AggressionNetworking.UpdatePayload.CODEC.decode(buf).changes());
    }
}
