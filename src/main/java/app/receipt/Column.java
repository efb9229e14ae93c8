/*
 * Contract for a table column: a localized heading text and a mutable width.
 */
package app.receipt;

public interface Column
{
    String resolveText(LocalizedStrings formatter);
    void setWidth(float width);
    float getWidth();
}
