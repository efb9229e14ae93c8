package listeners;

/**
 * Asks for the next page of a list: the page number that the list has reached.
 */
public interface LoadMoreListener {
    void onLoadMore(int page);
}
