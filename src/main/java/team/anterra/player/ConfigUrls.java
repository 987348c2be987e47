/*
 * Holds constant string arrays used as configuration: two update-source addresses, two
 * connectivity-check addresses, an empty array and two keyword lists of one entry each.
 */
package team.anterra.player;

public final class ConfigUrls {

    public static final String[] UPDATE_URLS = {
        "http://www.dropbox.com/s/0000000000000aa/update_source_one.txt?dl=1",
        "http://www.dropbox.com/s/0000000000000bb/update_source_two.txt?dl=1"
    };

    public static final String[] CONNECTIVITY_CHECK_URLS = {
            "http://clients1.google.com/generate_204",
            "http://g.cn/generate_204"
    };

    public static final String[] EMPTY_URLS = {};

    public static final String[] DEFAULT_KEYWORDS_A = {
            "demo_user"
    };
    public static final String[] DEFAULT_KEYWORDS_B = {
            "demo_user"
    };
}
