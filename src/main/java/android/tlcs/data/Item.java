/*
 * Holds one item row's id, name and drop weight, filled through setters; only the name has a
 * getter, so the other fields are read directly.
 */
package android.tlcs.data;

/**
 * One row of xml/item.xml. Row n - 1 describes GameState.props[n - 1].
 */
public class Item {
	public int id;
	public String name;
	/** Battle drop weight (TableCache.itemCumulative). */
	public int weight;

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}
}
