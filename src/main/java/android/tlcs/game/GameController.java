/*
 * Owns one Board, built on construction, and passes draw and update calls on to it; the
 * BattleScreen is only stored.
 */
package android.tlcs.game;

import android.tlcs.battle2.BattleScreen;
import engine.ui.graphics.Graphics;

public class GameController {
	
	public Board board;
	BattleScreen host;
	
	public GameController(BattleScreen bs){
		host = bs;
		createBoard();
	}
	
	public void createBoard() {
		board = new Board();
	}
	
	public void	draw(Graphics g){
		board.draw(g);
	}

	public void update(){
		board.refreshPieces();
	}
	
}
