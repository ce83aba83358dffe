/*
 * Server-side setup: loads the server config, registers server networking, and builds one
 * PlayerAggressionTracker that runs at the end of every server tick. The tracker is cleared when
 * the server stops. A reload command lets console sources and operators reread the config and
 * resend full state to clients.
 */
package com.valnetia.aggressionindicator;

import com.valnetia.aggressionindicator.config.ServerConfig;
import com.valnetia.aggressionindicator.network.AggressionNetworking;
import com.valnetia.aggressionindicator.server.PlayerAggressionTracker;
import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.players.NameAndId;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AggressionIndicator implements ModInitializer {
	public static final String MOD_ID = "aggression_indicator";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
		ServerConfig.load();
		AggressionNetworking.registerServer();
		// A single tracker instance is shared by the tick, stopping and disconnect handlers below,
		// so all three see the same per-player state.
		PlayerAggressionTracker tracker = new PlayerAggressionTracker();
		ServerTickEvents.END_SERVER_TICK.register(tracker::tick);
		ServerLifecycleEvents.SERVER_STOPPING.register(server -> tracker.clear());
		// A client that leaves drops its indicators, so the tracker forgets what it sent that player.
		ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> tracker.removePlayer(handler.player));
		CommandRegistrationCallback.EVENT.register((dispatcher, buildContext, environment) -> registerCommands(dispatcher));
	}

	private static void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
		dispatcher.register(Commands.literal("aggressionindicator")
			.requires(AggressionIndicator::canReload)
			.then(Commands.literal("reload")
				.executes(context -> {
					ServerConfig.load();
					// After the reload, a full resend is requested so clients are sent current
					// state again. The command returns 1 as its success count.
					PlayerAggressionTracker.requestFullResend();
					return 1;
				})));
	}

	private static boolean canReload(CommandSourceStack source) {
		// A source without a player, such as the server console, may always reload.
		if (source.getPlayer() == null) {
			return true;
		}
		// A player source needs to be on the server's operator list.
		return source.getServer().getPlayerList().isOp(new NameAndId(source.getPlayer().getGameProfile()));
	}
}
