package android.tlcs.data;

/**
 * One row of xml/boxItemShop.xml, the shop chest.
 */
public class ItemDrop {
	/** Pick weight; the rows of one table are drawn in proportion to it. */
	public int weight;
	/** 0 gives coins, n gives GameState.props[n - 1]. */
	public int itemId;
	public String info;
	/** Amounts by card tier: cards 0-2, 3-5, 6-7 and 8. */
	public int amount1;
	public int amount2;
	public int amount3;
	public int amount4;

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public int getWeight() {
		return weight;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public int getItemId() {
		return itemId;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getInfo() {
		return info;
	}

	public void setAmount1(int amount1) {
		this.amount1 = amount1;
	}

	public int getAmount1() {
		return amount1;
	}

	public void setAmount2(int amount2) {
		this.amount2 = amount2;
	}

	public int getAmount2() {
		return amount2;
	}

	public void setAmount3(int amount3) {
		this.amount3 = amount3;
	}

	public int getAmount3() {
		return amount3;
	}

	public void setAmount4(int amount4) {
		this.amount4 = amount4;
	}

	public int getAmount4() {
		return amount4;
	}
}
