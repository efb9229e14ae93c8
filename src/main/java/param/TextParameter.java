/*
 * A type-1 parameter with no hint, edited as free text.
 */
package param;

/** Free text. */
public class TextParameter extends Parameter {
    public TextParameter(String value, String label) {
        super(value, label, 1, null);
    }
}
