package app.keys;

import flags.FlagHolder;

public class FlaggedKey extends FlagHolder {

    private final String tag;

    /**
     * Subclasses fix the private-key flag; the tag is stored as given.
     */
    protected FlaggedKey(boolean privateKey, String tag) {
        super(privateKey);
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
