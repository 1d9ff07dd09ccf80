/*
 * Holds one square-root row; getExpRate returns the stored root, already scaled by 100, unchanged.
 */
package android.tlcs.data;

/**
 * One row of xml/sqrt.xml: a number and its square root (times 100), used as the quest
 * experience rate.
 */
public class Root {
	public int number;
	public int squareRoot;

	public void setNumber(int number) {
		this.number = number;
	}

	public void setSquareRoot(int squareRoot) {
		this.squareRoot = squareRoot;
	}

	public int getExpRate() {
		return squareRoot;
	}
}
