package app.keys;

import flags.FlagHolder;

public class FlaggedKey extends FlagHolder {

    private final String tag;

    /**
     * Subclasses fix the enabled flag; the tag is stored as given.
     */
    protected FlaggedKey(boolean enabled, String tag) {
        super(enabled);
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
