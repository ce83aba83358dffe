// Stand-in for the game itself: one process holding the integrated server and the client, as in single-player,
// driven by typed lines (listed in the README) in place of a window.
package net.minecraft.client.main;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.players.NameAndId;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.monster.Enemy;

public final class Main {
    private final MinecraftServer server = new MinecraftServer();
    private final ServerLevel level = new ServerLevel();
    private final Minecraft client = Minecraft.getInstance();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final LivingEntityRenderer<LivingEntity, LivingEntityRenderState, EntityModel<LivingEntityRenderState>> renderer = new LivingEntityRenderer<>();
    private final SubmitNodeCollector collector = new SubmitNodeCollector();
    private final ServerPlayer player = new ServerPlayer(level, "Player");

    /**
     * Minecraft's Main starts from main(String[]) with launch arguments and opens a window; this
     * one plays typed lines from the given input until it reads quit or the input ends.
     */
    public static void run(InputStream input) throws IOException {
        new Main().play(new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8)));
    }

    private void play(BufferedReader input) throws IOException {
        FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        // The build context is null here, while the game passes one built from its registries.
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, null, Commands.CommandSelection.INTEGRATED);
        client.level = level;
        level.addFreshEntity(player);
        join();
        for (String line; (line = input.readLine()) != null && !(line = line.trim()).equals("quit"); ) {
            try {
                handle(line);
            } catch (CommandSyntaxException | RuntimeException exception) {
                System.out.println("error: " + exception.getMessage());
            }
        }
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(client);
        System.out.println("stopped");
    }

    private void handle(String line) throws CommandSyntaxException {
        String[] words = line.split(" +");
        switch (words[0]) {
            case "" -> {}
            case "spawn" -> spawn(words[1], Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
            case "tp" -> entity(words[1]).setPos(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
            case "target" -> mob(words[1]).setTarget(words[2].equals("player") ? player : null);
            case "brain" -> {
                Brain<?> brain = mob(words[1]).getBrain();
                brain.setMemory(MemoryModuleType.ATTACK_TARGET, words[2].equals("attack") ? player : null);
                brain.setMemory(MemoryModuleType.ANGRY_AT, words[2].equals("angry") ? player.getUUID() : null);
            }
            case "anger" -> {
                if (!(mob(words[1]) instanceof Wolf wolf)) throw new IllegalArgumentException("not a neutral mob: " + words[1]);
                wolf.angerTarget = words[2].equals("player") ? player.getUUID() : null;
            }
            case "tame" -> {
                if (!(mob(words[1]) instanceof TamableAnimal animal)) throw new IllegalArgumentException("not tamable: " + words[1]);
                animal.setTame(true);
            }
            case "walk" -> mob(words[1]).getNavigation().setDone(!words[2].equals("on"));
            case "invisible" -> entity(words[1]).setInvisible(words[2].equals("on"));
            case "kill" -> entity(words[1]).discard();
            case "op" -> {
                if (words[1].equals("on")) server.getPlayerList().op(new NameAndId(player.getGameProfile()));
                else server.getPlayerList().deop(new NameAndId(player.getGameProfile()));
            }
            case "tick" -> tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
            case "console" -> System.out.println("command returned " + dispatcher.execute(line.substring("console".length()).trim(), new CommandSourceStack(server, null)));
            case "menu" -> {
                ModMenuApi api = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).get(0);
                client.setScreenAndShow(api.getModConfigScreenFactory().create(new Screen(Component.literal("Title screen")) {}));
                showScreen();
            }
            case "click" -> {
                client.screen.children().get(Integer.parseInt(words[1]) - 1).onPress();
                showScreen();
            }
            case "disconnect" -> {
                server.getPlayerList().getPlayers().remove(player);
                ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new ServerGamePacketListenerImpl(player), server);
                client.player = null;
                // The client-side handler is null here; in the game it is the connection's
                // ClientPacketListener.
                ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(null, client);
            }
            case "join" -> join();
            default -> {
                if (!line.startsWith("/")) throw new IllegalArgumentException("unknown line: " + line);
                System.out.println("command returned " + dispatcher.execute(line.substring(1), new CommandSourceStack(server, player)));
            }
        }
    }

    private void join() {
        server.getPlayerList().getPlayers().add(player);
        // The client sees the very server player object, while in the game client.player is a
        // separate LocalPlayer.
        client.player = player;
        // The packet sender is null, while Fabric API passes one for the joining player.
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(new ServerGamePacketListenerImpl(player), null, server);
    }

    private void spawn(String type, double x, double y, double z) {
        Mob mob = switch (type) {
            case "zombie" -> new Zombie(level);
            case "wolf" -> new Wolf(level);
            case "cat" -> new TamableAnimal(EntityTypes.CAT, level);
            case "fox" -> new Mob(EntityTypes.FOX, level);
            case "rabbit" -> new Mob(EntityTypes.RABBIT, level);
            case "ocelot" -> new Mob(EntityTypes.OCELOT, level);
            case "armadillo" -> new Mob(EntityTypes.ARMADILLO, level);
            case "cow" -> new Mob(EntityTypes.COW, level);
            default -> throw new IllegalArgumentException("unknown mob type: " + type);
        };
        mob.setPos(x, y, z);
        level.addFreshEntity(mob);
        System.out.println("spawned " + type + " " + mob.getId());
    }

    /** n server ticks, then the client runs what it was handed and draws one frame. */
    private void tick(int count) {
        // The game ticks the server on its own thread twenty times a second and draws frames apart
        // from that; here the n server ticks, the client's tasks and one frame all run in turn on
        // this thread.
        for (int i = 0; i < count; i++) {
            server.tickServer();
            ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
        }
        client.tick();
        // As in the game, a frame extracts every render state before it submits any.
        Map<Entity, LivingEntityRenderState> states = new LinkedHashMap<>();
        for (Entity entity : level.getAllEntities()) {
            if (!(entity instanceof LivingEntity living)) continue;
            LivingEntityRenderState state = new LivingEntityRenderState();
            // The partial tick is always 1 here; the game passes the fraction of a tick that has
            // passed.
            renderer.extractRenderState(living, state, 1.0F);
            states.put(entity, state);
        }
        states.forEach((entity, state) -> {
            PoseStack poseStack = new PoseStack();
            // The pose is placed at the entity's world position; the game offsets it by the
            // camera's position instead.
            poseStack.translate(entity.getX(), entity.getY(), entity.getZ());
            renderer.submit(state, poseStack, collector, new CameraRenderState());
            for (SubmitNodeCollector.Submission submission : collector.submissions()) {
                StringBuilder quad = new StringBuilder("quad " + entity.getId() + " " + submission.renderType().texture() + " " + submission.renderType().name());
                quad.append(" alpha=").append((int) submission.vertices().get(0)[6]);
                for (float[] vertex : submission.vertices()) quad.append(String.format(" (%.2f, %.2f, %.2f)", vertex[0], vertex[1], vertex[2]));
                System.out.println(quad);
            }
            collector.submissions().clear();
        });
    }

    private void showScreen() {
        System.out.println("screen: " + (client.screen == null ? "none" : client.screen.getTitle().getString()));
        List<?> buttons = client.screen == null ? List.of() : client.screen.children();
        for (int i = 0; i < buttons.size(); i++) System.out.println("  " + (i + 1) + ": " + buttons.get(i));
    }

    private Entity entity(String id) {
        Entity entity = id.equals("player") ? player : level.getEntity(Integer.parseInt(id));
        if (entity == null) throw new IllegalArgumentException("no entity " + id);
        return entity;
    }

    private Mob mob(String id) {
        if (!(entity(id) instanceof Mob mob)) throw new IllegalArgumentException("not a mob: " + id);
        return mob;
    }

    private static final class Zombie extends Mob implements Enemy {
        Zombie(ServerLevel level) {super(EntityTypes.ZOMBIE, level);}
    }

    private static final class Wolf extends TamableAnimal implements NeutralMob {
        private UUID angerTarget;

        Wolf(ServerLevel level) {super(EntityTypes.WOLF, level);}

        @Override
        public UUID getPersistentAngerTarget() {return angerTarget;}
    }
}
