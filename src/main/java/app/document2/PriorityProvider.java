/*
 * Supplies the rank by which HeaderItem rows are ordered, lower first.
 */
package app.document2;

public interface PriorityProvider {
    int rank();
}
