package com.telletia.rt310i;

import com.telletia.rt310i.account.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's start: SplashScreenActivity routes to login (AccountTest covers the remembered login). */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    @Test
    public void withoutStoredLoginTheSplashOpensLogin() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        follow(splash, LoginActivity.class, 10_000);
    }
}
