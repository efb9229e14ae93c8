/*
 * Three document tabs, each carrying a fixed code from 0 to 2 that getCode returns.
 */
package documents;

public enum DocumentTab {

    INFO(0), POZYCJE(1), CAMERA(2);

    private int code;

    DocumentTab(int position) {
        this.code = position;
    }

    public int getCode() {
        return code;
    }

}
