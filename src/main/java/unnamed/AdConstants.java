package unnamed;

public class AdConstants {
    // The config server's address: the system property adlib.config.url, else this machine.
    public static final String ONLINE_CONFIG_URL = System.getProperty("adlib.config.url", "http://127.0.0.1:8080/adconfig");
}
