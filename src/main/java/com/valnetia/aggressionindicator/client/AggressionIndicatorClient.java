/*
 * Client-side setup: loads the client config, then registers receivers for update, clear and
 * settings payloads, each scheduling its work through client.execute. Cached indicator states are
 * cleared on disconnect and on client shutdown.
 */
package com.valnetia.aggressionindicator.client;

import com.valnetia.aggressionindicator.client.config.ClientConfig;
import com.valnetia.aggressionindicator.client.render.ClientAggressionState;
import com.valnetia.aggressionindicator.network.AggressionNetworking;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

public class AggressionIndicatorClient implements ClientModInitializer {
	@Override
	public void onInitializeClient() {
		ClientConfig.load();
		// Every entry of the payload's changes is applied through ClientAggressionState.set.
		ClientPlayNetworking.registerGlobalReceiver(AggressionNetworking.UpdatePayload.TYPE, (payload, context) -> context.client().execute(
			() -> payload.changes().forEach(ClientAggressionState::set)
		));
		ClientPlayNetworking.registerGlobalReceiver(AggressionNetworking.ClearPayload.TYPE, (payload, context) -> context.client().execute(ClientAggressionState::clear));
		ClientPlayNetworking.registerGlobalReceiver(
			AggressionNetworking.SettingsPayload.TYPE,
			(payload, context) -> context.client().execute(() -> ClientConfig.setServerDistanceCap(payload.maximumDistance()))
		);

		// Clearing on disconnect keeps one server's indicators from showing after joining another.
		ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> ClientAggressionState.clear());
		ClientLifecycleEvents.CLIENT_STOPPING.register(client -> ClientAggressionState.clear());
	}
}
