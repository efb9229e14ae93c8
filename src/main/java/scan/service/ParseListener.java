package scan.service;

/** Gets the two values of each {x/a/b} frame that ResponseParser has read. */
public interface ParseListener {
    void onParsed(String key, String value);
}
