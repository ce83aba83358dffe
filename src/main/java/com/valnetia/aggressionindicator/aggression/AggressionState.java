package com.valnetia.aggressionindicator.aggression;

/**
 * Canonical aggression state shared between server detection, packet serialization, client cache and rendering.
 */
public enum AggressionState {
	/** No meaningful combat signal is present. */
	NONE(0),

	/**
	 * A mob is interested in a player but has not committed yet.
	 *
	 * <p>This covers players inside a proximity warning band, such as just outside a fox's detection range. It sits above {@link #NONE} and below {@link #ACQUIRING}.</p>
	 */
	INVESTIGATING(1),

	/**
	 * A mob has an angry memory or target acquisition state toward a player but has not fully transitioned yet.
	 *
	 * <p>Examples include persistent anger and Brain {@code ANGRY_AT}.</p>
	 */
	ACQUIRING(2),

	/** A mob has a current direct attack target, usually mirrored by vanilla {@code Mob#getTarget()}. */
	TARGETING(3);

	private final int priority;

	AggressionState(int priority) {
		this.priority = priority;
	}

	/** Returns the rendering and overlay priority. Higher values replace lower values. */
	public int priority() {
		return this.priority;
	}

	/** Serializes this state for the custom packet payload. */
	public byte toByte() {
		// The wire byte is the ordinal, so declaration order fixes the protocol; priority is a
		// separate field.
		return (byte) this.ordinal();
	}

	/** Deserializes a packet byte, falling back to {@link #NONE}. */
	public static AggressionState fromByte(byte value) {
		// Negative and too-large bytes both decode to NONE.
		if (value < 0 || value >= values().length) {
			return NONE;
		}
		return values()[value];
	}

	/** Returns whichever of two states is stronger, keeping the current state on ties. */
	public AggressionState stronger(AggressionState other) {
		// On equal priority this state is kept.
		return other.priority > this.priority ? other : this;
	}
}
