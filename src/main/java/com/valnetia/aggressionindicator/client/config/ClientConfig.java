package com.valnetia.aggressionindicator.client.config;

import com.valnetia.aggressionindicator.config.ServerConfig;

/** Client display settings, kept as JSON in the config folder. */
public final class ClientConfig {
    private static final String FILE_NAME = "aggression_indicator-client.json";
    private static ClientConfig instance = new ClientConfig();
    /** The last maximum distance the server sent; static, so it is not saved. */
    private static int serverDistanceCap = Integer.MAX_VALUE;

    public boolean enabled = true;
    public int maximumDisplayDistance = 32;
    public float indicatorScale = 1.0F;
    public float verticalOffset = 0.5F;
    public boolean showThroughWalls = false;
    public boolean showIndicatorsOnInvisibleMobs = false;
    public boolean smoothTransitions = true;

    public static ClientConfig get() {return instance;}

    public static void load() {instance = ServerConfig.read(FILE_NAME, ClientConfig.class, new ClientConfig());}

    public static void save() {ServerConfig.write(FILE_NAME, instance);}

    public static void setServerDistanceCap(int distance) {serverDistanceCap = distance;}

    /** The client's display distance, capped by the server's maximum once one has arrived. */
    public static int effectiveDistance() {return Math.min(instance.maximumDisplayDistance, serverDistanceCap);}
}
