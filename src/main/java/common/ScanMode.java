package common;

/**
 * The tabs of the goods browser; a tab's position is its page index in the pager.
 */
public enum ScanMode {
    LIST(0),
    CAMERA(1);

    private final int position;

    ScanMode(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
