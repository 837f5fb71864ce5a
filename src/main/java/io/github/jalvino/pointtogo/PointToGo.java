/*
 * Holds the mod id and the shared logger used across the mod; constructing the mod, which the
 * loader does with its event bus, only writes one startup log line.
 */
package io.github.jalvino.pointtogo;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(PointToGo.MOD_ID)
public class PointToGo {
    public static final String MOD_ID = "pointtogo";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    public PointToGo(IEventBus modBus) {
        LOGGER.info("PointToGo initialized");
    }
}
