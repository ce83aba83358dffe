// Stand-in for Minecraft's Button: label, bounds and press.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Button {
    private final OnPress onPress;
    private final int x, y, width, height;
    private Component message;

    private Button(Component message, OnPress onPress, int x, int y, int width, int height) {
        this.message = message;
        this.onPress = onPress;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public static Builder builder(Component message, OnPress onPress) {return new Builder(message, onPress);}

    public Component getMessage() {return message;}
    public void setMessage(Component message) {this.message = message;}
    public void onPress() {onPress.onPress(this);}

    @Override
    public String toString() {return message.getString() + " [" + x + "," + y + " " + width + "x" + height + "]";}

    @FunctionalInterface
    public interface OnPress {
        void onPress(Button button);
    }

    public static final class Builder {
        private final Component message;
        private final OnPress onPress;
        /**
         * Left unset, the bounds stay 0,0,0,0 in this stub, while Minecraft's builder starts at a
         * width of 150 and a height of 20.
         */
        private int x, y, width, height;

        private Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder bounds(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public Button build() {return new Button(message, onPress, x, y, width, height);}
    }
}
