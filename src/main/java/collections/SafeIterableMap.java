/*
 * Keeps key-value entries in a doubly linked list in insertion order, and finds keys by a linear
 * scan through find. Each iterator it hands out is registered in a weak map. Before remove unlinks
 * a node, it calls supportRemove on every registered iterator, so an iterator that sits on or
 * stops at that node moves to a neighbour instead of following stale links. Ascending and
 * descending iterators walk a range fixed when they are created. IteratorWithAdditions also
 * reaches entries appended later.
 */
package collections;

import java.util.Iterator;
import java.util.Map.Entry;
import java.util.WeakHashMap;

public class SafeIterableMap<K, V> implements Iterable<Entry<K, V>> {
  private Node<K, V> head;
  private Node<K, V> tail;
  /**
   * Iterators are weak keys, so an iterator the caller drops can be collected and is no longer
   * notified; the Boolean value is never read.
   */
  private WeakHashMap<SupportRemove<K, V>, Boolean> iterators = new WeakHashMap<>();
  /**
   * Number of linked nodes: putIfAbsent raises it only when it inserts, and remove lowers it only
   * when the key was found.
   */
  private int count = 0;

  /**
   * Walks from tail toward head, because forward follows prev and backward follows next, so
   * NodeIterator's logic runs mirrored.
   */
  private static class DescendingIterator<K, V> extends SafeIterableMap.NodeIterator<K, V> {
    DescendingIterator(Node<K, V> start, Node<K, V> stop) {
      super(start, stop);
    }

    final Node<K, V> backward(Node<K, V> node) {
      return node.next;
    }

    final Node<K, V> forward(Node<K, V> node) {
      return node.prev;
    }
  }

  /**
   * Reads the successor lazily from cursor.next, so entries appended after creation are still
   * returned; beforeStart marks a position ahead of head.
   */
  private class IteratorWithAdditions implements Iterator<Entry<K, V>>, SupportRemove<K, V> {
    private Node<K, V> cursor;
    private boolean beforeStart = true;

    IteratorWithAdditions() {}

    /**
     * When the removed node is the cursor, it steps back to the predecessor, so the following
     * next() lands on whatever came after the removed node; with no predecessor it returns to the
     * before-head state and reads head again.
     */
    public void supportRemove(Node<K, V> node) {
      if (node == cursor) {
        this.cursor = cursor.prev;
        if (cursor == null) {
          beforeStart = true;
        }
      }
    }

    public Entry<K, V> next() {
      if (beforeStart) {
        beforeStart = false;
        this.cursor = head;
      } else {
        this.cursor = (cursor != null) ? cursor.next : null;
      }
      return cursor;
    }

    public boolean hasNext() {
      if (beforeStart) {
        return head != null;
      }
      // Before the first next(), any non-empty list has an element; after that, only a successor
      // of the cursor counts.
      return cursor != null && cursor.next != null;
    }
  }

  /**
   * Returns the nodes from start to stop inclusive, and subclasses choose the direction.
   */
  private static abstract class NodeIterator<K, V>
      implements Iterator<Entry<K, V>>, SupportRemove<K, V> {
    Node<K, V> end;
    Node<K, V> next;

    NodeIterator(Node<K, V> start, Node<K, V> stop) {
      this.end = stop;
      this.next = start;
    }

    private Node<K, V> advance() {
      // Reaching end means the last element was just returned. end becomes null when removals
      // empty the range, which also stops iteration. Example: over A,B,C, next() returns C while
      // next==end, so advance yields null and hasNext turns false.
      if (next == end || end == null) {
        return null;
      }
      return forward(next);
    }

    /**
     * Runs before the node is unlinked, so backward and advance can still read its links. If the
     * removed node is both upcoming and last, both fields are cleared and the later checks no
     * longer match.
     */
    public final void supportRemove(Node<K, V> node) {
      if (end == node && node == next) {
        this.next = null;
        this.end = null;
      }
      // Removing the stop node pulls the stop point one step back toward the start.
      if (end == node) {
        this.end = backward(end);
      }
      // Removing the upcoming node skips to its successor, or ends iteration if it was the stop
      // point.
      if (next == node) {
        this.next = advance();
      }
    }

    abstract Node<K, V> backward(Node<K, V> node);

    public boolean hasNext() {
      return next != null;
    }

    public Entry<K, V> next() {
      Node<K, V> result = next;
      this.next = advance();
      return result;
    }

    abstract Node<K, V> forward(Node<K, V> node);
  }

  interface SupportRemove<K, V> {
    void supportRemove(Node<K, V> node);
  }

  static class AscendingIterator<K, V> extends SafeIterableMap.NodeIterator<K, V> {
    AscendingIterator(Node<K, V> start, Node<K, V> stop) {
      super(start, stop);
    }

    final Node<K, V> backward(Node<K, V> node) {
      return node.prev;
    }

    final Node<K, V> forward(Node<K, V> node) {
      return node.next;
    }
  }

  /**
   * List node that is also the Entry handed to callers; setValue always throws, so entries are
   * read-only through that interface.
   */
  static class Node<K, V> implements Entry<K, V> {
    Node<K, V> prev;
    K key;
    Node<K, V> next;
    V value;

    public boolean equals(Object obj) {
      if (obj == this) {
        return true;
      } else {
        if (obj instanceof Node) {
          Node node = (Node) obj;
          // Compares key and value with equals and ignores the links, so nodes from two different
          // maps can be equal.
          if (key.equals(node.key) && value.equals(node.value)) {
            return true;
          }
        }
        return false;
      }
    }

    public K getKey() {
      return key;
    }

    public V getValue() {
      return value;
    }

    public V setValue(V valueArgument) {
      throw new UnsupportedOperationException("An entry modification is not supported");
    }

    public String toString() {
      return key + "=" + value;
    }
  }

  public Entry<K, V> eldest() {
    return head;
  }

  /**
   * Scans from head and compares with the stored key's equals; returns null when nothing matches.
   */
  protected Node<K, V> find(K node) {
    Node curNode = this.head;
    while (curNode != null && !curNode.key.equals(node)) {
      curNode = curNode.next;
    }
    return curNode;
  }

  /**
   * Links a new entry at the tail unless the key is already present; returns the value already
   * held, or null when the entry was added.
   */
  public V putIfAbsent(K key, V v) {
    Node<K, V> entry = find(key);
    if (entry != null) {
      return entry.value;
    }
    entry = new Node<>();
    entry.key = key;
    entry.value = v;
    this.count++;
    // An empty list has no tail, so the new node becomes head too; otherwise it is appended after
    // the current tail.
    if (tail == null) {
      this.head = entry;
    } else {
      tail.next = entry;
      entry.prev = tail;
    }
    this.tail = entry;
    return null;
  }

  public IteratorWithAdditions iteratorWithAdditions() {
    IteratorWithAdditions iterator = new IteratorWithAdditions();
    this.iterators.put(iterator, Boolean.valueOf(false));
    return iterator;
  }

  public Iterator<Entry<K, V>> descendingIterator() {
    // Starts at tail and stops at head.
    DescendingIterator iterator = new DescendingIterator<>(this.tail, this.head);
    this.iterators.put(iterator, Boolean.valueOf(false));
    return iterator;
  }

  public Entry<K, V> newest() {
    return tail;
  }

  public boolean equals(Object object) {
    if (object == this) {
      return true;
    } else if (!(object instanceof SafeIterableMap)) {
      return false;
    } else {
      SafeIterableMap map = (SafeIterableMap) object;
      // Maps of different sizes are unequal at once. Otherwise entries are compared pairwise in
      // insertion order, so the same entries in a different order make the maps unequal.
      if (size() != map.size()) {
        return false;
      } else {
        Iterator iterator1 = iterator();
        Iterator iterator2 = map.iterator();
        while (iterator1.hasNext() && iterator2.hasNext()) {
          Entry entry1 = (Entry) iterator1.next();
          Entry entry2 = (Entry) iterator2.next();
          if ((entry1 == null && entry2 != null) || (entry1 != null && !entry1.equals(entry2))) {
            return false;
          }
        }
        return iterator1.hasNext() || iterator2.hasNext() ? false : true;
      }
    }
  }

  public V remove(K key) {
    Node<K, V> entry = find(key);
    if (entry == null) {
      return null;
    }
    this.count--;
    // Iterators are notified while the node's links are still intact, since their adjustments read
    // prev and next.
    if (!iterators.isEmpty()) {
      Iterator iterator =
          iterators.keySet().iterator();
      while (iterator.hasNext()) {
        ((SupportRemove) iterator.next()).supportRemove(entry);
      }
    }
    // Bridges the neighbours, and a missing neighbour means head or tail moves instead. Example:
    // removing B from A,B,C sets A.next=C and C.prev=A.
    if (entry.prev != null) {
      entry.prev.next = entry.next;
    } else {
      this.head = entry.next;
    }
    if (entry.next != null) {
      entry.next.prev = entry.prev;
    } else {
      this.tail = entry.prev;
    }
    entry.next = null;
    entry.prev = null;
    return entry.value;
  }

  public Iterator<Entry<K, V>> iterator() {
    // Covers head through the current tail, so entries added later past that tail are not reached.
    AscendingIterator iterator = new AscendingIterator<>(head, tail);
    iterators.put(iterator, Boolean.valueOf(false));
    return iterator;
  }

  public int size() {
    return count;
  }

  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("[");
    // Produces, for example, "[a=1, b=2]" from each entry's key=value form.
    for (Iterator iterator1 = iterator(); iterator1.hasNext();) {
      builder.append(((Entry) iterator1.next()).toString());
      if (iterator1.hasNext()) {
        builder.append(", ");
      }
    }
    builder.append("]");
    return builder.toString();
  }
}
