/*
 * Starts the SDK sign-in as soon as the activity is created, using channel "10001", and prints
 * every code and message the SDK reports back. On code 100 it reads the stored user through
 * HykbPlatform.getUserInfo and prints its fields.
 */
package example;

import android.app.Activity;
import android.os.Bundle;

import d.g.a.c.user.UserInfo;
import d.g.a.login.LoginManager;
import d.g.a.login.SdkConfig;
import platform.HykbPlatform;

/**
 * The example game: on start it makes the SDK's sign-in call and prints what its callback gets.
 */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkConfig.ConfigData data = new SdkConfig.ConfigData();
        data.channel = "10001";
        LoginManager.InstanceHolder.instance.login(this, new SdkConfig(data), (code, message) -> {
            System.out.println("game callback: " + code + " " + message);
            if (code == 100) {
                // getUserInfo returns null when no record is stored, so this relies on the record
                // being saved before code 100 is reported.
                UserInfo user = HykbPlatform.getUserInfo();
                System.out.println("signed in: " + user.userId + " " + user.nick + " type " + user.type + " token " + user.token);
            }
        });
    }
}
