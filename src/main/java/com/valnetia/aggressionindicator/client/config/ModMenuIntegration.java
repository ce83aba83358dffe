/*
 * Gives Mod Menu a factory that builds the config screen from the screen that was showing, which
 * the config screen returns to on close.
 */
package com.valnetia.aggressionindicator.client.config;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

/** Connects the config screen to Mod Menu. */
public class ModMenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return AggressionIndicatorConfigScreen::new;
    }
}
