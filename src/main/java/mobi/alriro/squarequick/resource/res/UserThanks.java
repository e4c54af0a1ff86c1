package mobi.alriro.squarequick.resource.res;

/**
 * A user named in the thanks list.
 */
public class UserThanks {
    private final String name;

    public UserThanks(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
