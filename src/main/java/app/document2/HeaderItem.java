/*
 * Holds the text and icon flag of one header row, and orders rows by their priority's rank, lowest
 * first.
 */
package app.document2;

public class HeaderItem implements Comparable<HeaderItem> {

	private final PriorityProvider priority;
    private final String title;
  	private String subtitle;
	Boolean icon;

	public HeaderItem(PriorityProvider priority, String title, String subtitle, Boolean icon) {
		this.priority = priority;
		this.title = title;
		this.subtitle = subtitle;
		this.icon = icon;
	}
 
    @Override
	public int compareTo(HeaderItem another) {
		// Integer.compare avoids the overflow a subtraction of ranks could hit; a null priority on
		// either side throws here.
		return Integer.compare(getPriority().rank(), another.getPriority().rank());
	}

	public Boolean getIcon() {
        return icon;
    }

	public PriorityProvider getPriority() {
        return priority;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }
    
}
