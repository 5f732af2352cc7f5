package com.caldador.tap.activity;

import com.downjoy.LoginInfo;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: Android launches SDK360Activity, then this does what the game's Unity scripts do
 * and prints each message that Unity's game object receives.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void run() {
        SDK360Activity activity = Robolectric.buildActivity(SDK360Activity.class).setup().get();
        // The person at the SDK's dialogs: logs in as a made-up member, then confirms the exit.
        SDK360Activity.sDownjoy.loginStatus = 2000;
        SDK360Activity.sDownjoy.loginInfo = new LoginInfo("10001", "player", "Player One", "t0k3n");
        SDK360Activity.sDownjoy.exitStatus = 2000;

        activity.login();
        activity.pay("tap.gold.60", "order-0001");
        activity.exit();

        for (String[] message : UnityPlayer.messages) {
            System.out.println(message[0] + "." + message[1] + ": " + message[2]);
        }
    }
}
