package items;

/**
 * Marks what a document line or a scan can stand for: a product, a position or a warehouse.
 */
public interface DocumentLine {
}
