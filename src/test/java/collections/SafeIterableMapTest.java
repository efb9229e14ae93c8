/*
 * Checks two things about SafeIterableMap: putIfAbsent keeps the first value for a key, and a
 * running iterator copes with removals. An entry removed while iteration is under way is skipped,
 * not returned and not an error.
 */
package collections;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class SafeIterableMapTest {

    @Test
    public void iterationSkipsEntriesRemovedOnTheWay() {
        SafeIterableMap<String, Integer> map = new SafeIterableMap<>();
        map.putIfAbsent("a", 1);
        map.putIfAbsent("b", 2);
        map.putIfAbsent("c", 3);
        // A duplicate key returns the existing value 1 and adds nothing, which the final size of 2
        // (three keys minus one removed) also confirms.
        assertEquals(Integer.valueOf(1), map.putIfAbsent("a", 9));

        List<String> seen = new ArrayList<>();
        for (Iterator<Map.Entry<String, Integer>> it = map.iterator(); it.hasNext(); ) {
            String key = it.next().getKey();
            seen.add(key);
            if (key.equals("a")) {
                // "b" is removed while the iterator stands on "a", so its next step must go
                // straight to "c".
                map.remove("b");
            }
        }

        assertEquals(Arrays.asList("a", "c"), seen);
        assertEquals(2, map.size());
    }
}
