/*
 * Plain mutable record of a rank, name, score, wins and losses, read and written through getter
 * and setter pairs. A second set of getters returns the same numeric fields under other names, so
 * each value has two readers.
 */
package android.tlcs.data;

public class RankEntry {

	public int rank;
	public String name;
	public int score;
	public int wins;
	public int losses;
	
	public void setRank(int rank) {
		this.rank = rank;
	}
	
	public int getRank() {
		return rank;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
	public void setScore(int score) {
		this.score = score;
	}
	
	public int getScore() {
		return score;
	}
	
	public void setWins(int wins) {
		this.wins = wins;
	}
	
	public int getWins() {
		return wins;
	}
	
	public void setLosses(int losses) {
		this.losses = losses;
	}
	
	public int getLosses() {
		return losses;
	}

	// Weapon table columns by position: id, name, attack, attack per level, quality.
	public int getId() {
		// Same field as getRank, so setRank(7) makes both methods return 7.
		return rank;
	}

	public int getAttack() {
		return score;
	}

	public int getAttackPerLevel() {
		return wins;
	}

	public int getQuality() {
		return losses;
	}
}
