package com.pelnera.girlsfrontline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.pelnera.uc.activity.UserCenterLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    private AppHarness h;

    @Before
    public void setUp() throws Exception {
        h = AppHarness.startGame();
    }

    @After
    public void tearDown() {
        h.stop();
    }

    @Test
    public void loginOpensTheLoginDialog() {
        UserCenterBridge.login(h.game);
        Activity login = AppHarness.follow(h.game);
        assertEquals(UserCenterLoginActivity.class, login.getClass());
        AppHarness.settle(3000);
        System.out.println(h.server.allHits());
    }
}
