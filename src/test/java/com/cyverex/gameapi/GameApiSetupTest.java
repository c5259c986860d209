/*
 * Covers GameAPI.setup: how the asset config files choose the platform service and what action
 * 9001 reports, and the error codes it sends the game on action 10. Tests either start the Tank
 * with given assets, or start normally and then swap the assets with ConfiguredTank.use and call
 * setup again with TO_GAME, so a failing setup's report can be read from game.received(10).
 */
package com.cyverex.gameapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyverex.TankCase;
import com.cyverex.android.tank.ConfiguredTank;
import com.cyverex.kakao.KakaoService;
import com.cyverex.test.TestService;

import java.util.Arrays;

import org.junit.Test;

/** GameAPI.setup: which config and channel the game starts with, and the errors it reports. */
public class GameApiSetupTest extends TankCase {

    @Test
    public void channelServiceComesFromSdkNameElsePlatform() throws Exception {
        // When both config values are given, the second one ("kakao") picks the service, while
        // 9001 still reports the first.
        start(config("androidzhongshouyouru", "kakao"));
        assertTrue(GameAPI.getPlatformService() instanceof KakaoService);
        assertEquals("androidzhongshouyouru", call(9001, ""));

        // With the second value null or empty, the first one picks the service. A successful setup
        // also sends the game code 0 on action 19.
        start(config("testServer", null));
        assertTrue(GameAPI.getPlatformService() instanceof TestService);
        assertEquals("testServer", call(9001, ""));
        assertEquals("{\"code\":0}", game.received(19));

        start(config("testServer", ""));
        assertTrue(GameAPI.getPlatformService() instanceof TestService);
    }

    @Test
    public void rjoyconfigWinsOverConfigAndQuotesAreStripped() throws Exception {
        // rjoyconfig.xml is read in place of config.xml, and the quotes around its platform value
        // are dropped before the lookup.
        start("rjoyconfig.xml", "<config><platform>\"testServer\"</platform></config>",
                "config.xml", "<config><platform>googleplay</platform></config>");
        assertTrue(GameAPI.getPlatformService() instanceof TestService);
        assertEquals("testServer", call(9001, ""));
    }

    @Test
    public void unknownChannelReportsError1() throws Exception {
        start(config("googleplay", null));
        // The Tank was started with a valid config first, so only this second setup fails. It also
        // clears the platform service.
        ConfiguredTank.use(ConfiguredTank.assets(config("nochannel", null)));
        GameAPI.setup(tank, TO_GAME);
        assertEquals("{\"code\":1,\"message\":\"Platform not defined!\"}", game.received(10));
        assertNull(GameAPI.getPlatformService());
    }

    @Test
    public void missingOrBrokenConfigReportsError2() throws Exception {
        start(config("googleplay", null));
        ConfiguredTank.use(ConfiguredTank.assets());
        GameAPI.setup(tank, TO_GAME);
        assertEquals("{\"code\":2,\"message\":\"config.xml not found!\"}", game.received(10));

        // An unterminated document gives the same code 2 as a missing file, but with a different
        // message.
        ConfiguredTank.use(ConfiguredTank.assets("config.xml", "<config><platform>googleplay"));
        GameAPI.setup(tank, TO_GAME);
        assertEquals("{\"code\":2,\"message\":\"config.xml is not a correct xml!\"}", game.received(10));
    }

    @Test
    public void badJsonReportsError5AndTheHandlerGetsNull() throws Exception {
        Recorder channel = startOn(new Recorder());
        // Truncated JSON still reaches the hook, which gets null, while the game is told code 5
        // and the call returns "".
        assertEquals("", call(24, "{\"uin\":"));
        assertEquals(Arrays.asList("userInfo null"), channel.calls);
        assertEquals("{\"code\":5,\"message\":\"\"}", game.received(10));
    }

    @Test
    public void loadPathFollowsIftest() throws Exception {
        start();
        // iftest 0 and 1 choose between two load paths; any other value, or a missing one, gives
        // "".
        assertEquals("http://localhost/res/", call(9023, "{\"iftest\":0}"));
        assertEquals("http://localhost/res-test/", call(9023, "{\"iftest\":1}"));
        assertEquals("", call(9023, "{\"iftest\":2}"));
        assertEquals("", call(9023, "{}"));
    }

    @Test
    public void cversionAndEncryptComeFromTheConfigWithDefaults() throws Exception {
        start("config.xml", "<config><platform>googleplay</platform>"
                + "<raycversion>2</raycversion><rayencrypt>1</rayencrypt></config>");
        assertEquals("2", call(9025, ""));
        assertEquals("1", call(9030, ""));

        start(config("googleplay", null));
        // Without the config entries, 9025 defaults to "1" and 9030 to "0".
        assertEquals("1", call(9025, ""));
        assertEquals("0", call(9030, ""));
    }
}
