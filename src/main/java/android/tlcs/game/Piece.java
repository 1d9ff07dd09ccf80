/*
 * Holds one map entry: constructor arguments go into x, y and kind in that order. level and open
 * are set only by the five-argument constructor and otherwise stay 0 and false.
 */
package android.tlcs.game;

public class Piece {	
	
	int x,y;
	int kind;
	int level;
	boolean open;	
	
	public Piece(int _x, int _y, int _type) {
		x = _x;
		y = _y;
		kind = _type;
	}

	public Piece(int _x, int _y, int _type, int _level, boolean _open) {
		x = _x;
		y = _y;
		kind = _type;
		level = _level;
		open = _open;
	}

	public void update() { 
		
	}
	
	public void setX(int _x){x = _x;}
	public int getX(){return x;}
	public int getY(){return y;}
	public int getKind(){return kind;}	
	
	public boolean isOpen(){
		return open;
	}
	
	public int getLevel(){
		return level;
	}

}
