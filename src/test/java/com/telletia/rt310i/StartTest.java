package com.telletia.rt310i;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.telletia.rt310i.account.LoginActivity;
import com.telletia.rt310i.heating.HeatingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's start: SplashScreenActivity routes to login, or with a remembered login to the saved thermostat. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    @Test
    public void withoutStoredLoginTheSplashOpensLogin() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        follow(splash, LoginActivity.class, 10_000);
    }

    @Test
    public void rememberedLoginOpensTheSavedThermostat() {
        rememberLogin(1002);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent next = waitForStart(splash, 60_000);
        assertEquals(HeatingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1002, SalusRT310Application.deviceId);
    }
}
