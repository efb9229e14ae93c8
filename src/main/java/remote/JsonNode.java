package remote;

import java.util.List;
import java.util.Map;

/**
 * A node of a web service's answer: an object (names to values) or an array. A value is a nested
 * JsonNode or a String.
 */
public class JsonNode {

    private final Map<String, Object> fields;
    private final List<Object> items;

    public JsonNode(Map<String, Object> fields) {
        this.fields = fields;
        this.items = null;
    }

    public JsonNode(List<Object> items) {
        this.fields = null;
        this.items = items;
    }

    public Object get(String name) {
        return fields.get(name);
    }

    public Object get(int index) {
        return items.get(index);
    }

    public int size() {
        return items != null ? items.size() : fields.size();
    }
}
