/*
 * Value holder that pairs an id with a name, a changeable description and a flag, and sorts by id.
 */
package app.dialogs;

public class IdNameEntry implements Comparable<IdNameEntry> {

    private final int id;
    private final String name;
    private String description;
    private final boolean flagged;

    /**
     * In this short form the description stays null and the flag is false.
     */
    public IdNameEntry(int id, String name) {
        this.id = id;
        this.name = name;
        this.flagged = false;
    }

    public IdNameEntry(int id, String name, String description, boolean flagged) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.flagged = flagged;

    }

    @Override
    public int compareTo(IdNameEntry other) {
        return Integer.compare(id, other.getId());
    }

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public String getName() { return name; }

    public boolean isFlagged() { return flagged; }

    public void setDescription(String description) { this.description = description; }
}
