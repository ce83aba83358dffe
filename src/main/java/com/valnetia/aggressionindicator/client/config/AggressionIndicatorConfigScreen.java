/*
 * Builds a single column of 220-pixel buttons. Each button cycles or flips one field of the shared
 * ClientConfig object, relabels itself from the new value and calls ClientConfig.save() at once.
 * Numeric settings step upward and wrap back to a minimum, while boolean settings all go through
 * one generic toggle helper. Closing saves again and shows the screen this one was opened from.
 */
package com.valnetia.aggressionindicator.client.config;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Compact vanilla config screen for the aggression indicator. */
public class AggressionIndicatorConfigScreen extends Screen {
    private final Screen parent;

    public AggressionIndicatorConfigScreen(Screen parent) {
        super(Component.translatable("aggression_indicator.config.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Centers the 220-pixel buttons as half the screen width minus half the button width. Rows
        // start 36 pixels down and are 24 apart.
        int x = this.width / 2 - 110;
        int y = 36;

        addButton(x, y, enabledText(), button -> {
            ClientConfig.get().enabled = !ClientConfig.get().enabled;
            button.setMessage(enabledText());
            ClientConfig.save();
        }); y += 24;

        addButton(x, y, distanceText(), button -> {
            // Steps the distance by 8 within 8..64 and wraps past the top: 64 becomes 72, which
            // exceeds 64, so it resets to 8.
            ClientConfig.get().maximumDisplayDistance = nextInt(ClientConfig.get().maximumDisplayDistance, 8, 64, 8);
            button.setMessage(distanceText());
            ClientConfig.save();
        }); y += 24;

        addButton(x, y, scaleText(), button -> {
            ClientConfig.get().indicatorScale += 0.25F;
            // Scale rises in quarter steps up to 2.0. From there 2.0 plus 0.25 gives 2.25, which
            // wraps back to 0.5.
            if (ClientConfig.get().indicatorScale > 2.0F) ClientConfig.get().indicatorScale = 0.5F;
            button.setMessage(scaleText());
            ClientConfig.save();
        }); y += 24;

        addButton(x, y, offsetText(), button -> {
            ClientConfig.get().verticalOffset += 0.05F;
            // Offset rises by 0.05 and returns to 0.0 once the sum passes 1.0.
            if (ClientConfig.get().verticalOffset > 1.0F) ClientConfig.get().verticalOffset = 0.0F;
            button.setMessage(offsetText());
            ClientConfig.save();
        }); y += 24;

        // Each toggle reads and writes its field through a getter and a setter lambda, so one
        // helper serves every boolean setting.
        addToggle(x, y, "aggression_indicator.config.through_walls", () -> ClientConfig.get().showThroughWalls, value -> ClientConfig.get().showThroughWalls = value); y += 24;
        addToggle(x, y, "aggression_indicator.config.invisible", () -> ClientConfig.get().showIndicatorsOnInvisibleMobs, value -> ClientConfig.get().showIndicatorsOnInvisibleMobs = value); y += 24;
        // The larger 32-pixel step leaves an extra 8-pixel gap above the Done button.
        addToggle(x, y, "aggression_indicator.config.smooth", () -> ClientConfig.get().smoothTransitions, value -> ClientConfig.get().smoothTransitions = value); y += 32;

        // Done goes through onClose, so it uses the same save-and-return path.
        addButton(x, y, Component.translatable("aggression_indicator.config.done"), button -> onClose());
    }

    @Override
    public void onClose() {
        ClientConfig.save();
        if (this.minecraft != null) this.minecraft.setScreenAndShow(this.parent);
    }

    private void addButton(int x, int y, Component text, Button.OnPress action) {
        addRenderableWidget(Button.builder(text, action).bounds(x, y, 220, 20).build());
    }

    private void addToggle(int x, int y, String key, BoolGetter getter, BoolSetter setter) {
        addButton(x, y, Component.translatable(key, getter.get()), button -> {
            setter.set(!getter.get());
            button.setMessage(Component.translatable(key, getter.get()));
            ClientConfig.save();
        });
    }

    private Component enabledText() {return Component.translatable("aggression_indicator.config.enabled", ClientConfig.get().enabled);}
    private Component distanceText() {return Component.translatable("aggression_indicator.config.distance", ClientConfig.get().maximumDisplayDistance);}
    /**
     * Formatting to two decimals keeps the label short, for example 1.25 rather than the raw
     * float.
     */
    private Component scaleText() {return Component.translatable("aggression_indicator.config.scale", String.format("%.2f", ClientConfig.get().indicatorScale));}
    private Component offsetText() {return Component.translatable("aggression_indicator.config.offset", String.format("%.2f", ClientConfig.get().verticalOffset));}
    /**
     * Wraps to min rather than carrying the overshoot, so any value past max restarts the cycle at
     * min.
     */
    private int nextInt(int value, int min, int max, int step) {int next = value + step; return next > max ? min : next;}

    @FunctionalInterface private interface BoolGetter {boolean get();}
    @FunctionalInterface private interface BoolSetter {void set(boolean value);}
}
