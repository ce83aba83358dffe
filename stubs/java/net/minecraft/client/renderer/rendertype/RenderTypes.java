// Stand-in for Minecraft's RenderTypes: each looks its texture up under assets/<namespace>/<path> on the class path.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public final class RenderTypes {
    private RenderTypes() {}

    public static RenderType entityTranslucent(Identifier texture) {return create("entity_translucent", texture);}

    public static RenderType textSeeThrough(Identifier texture) {return create("text_see_through", texture);}

    private static RenderType create(String name, Identifier texture) {
        // Throws on a missing texture, while Minecraft falls back to its missing-texture image.
        if (RenderTypes.class.getClassLoader().getResource("assets/" + texture.namespace() + "/" + texture.path()) == null) {
            throw new IllegalStateException("Missing texture " + texture);
        }
        return new RenderType(name, texture);
    }
}
