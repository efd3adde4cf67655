/*
 * Game settings copied from ConfigData: channel is sent as gameId and used as appId, and
 * environment becomes SdkManager.runEnv.
 */
package d.g.a.login;

public class SdkConfig {
    public String channel;
    public int environment;


    public SdkConfig(ConfigData configData) {
        this.channel = configData.channel;
        this.environment = configData.environment;
    }

    public static class ConfigData {
        public String channel;
        public int environment;

    }
}
