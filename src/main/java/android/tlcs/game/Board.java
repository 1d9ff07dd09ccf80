/*
 * Generates a random map of path tiles on a 100-unit grid, then scatters blocks and items around
 * it and draws the tiles. The constructor runs setup, which lays a main path of pieceCount tiles
 * from (0,0) and grows slotCount side branches from open main-path tiles. It then retypes the last
 * tile of each branch, computes the bounding box, and fills empty cells around the path. The
 * walkers share one cursor (posX/posY), currentDir, blockedDir, directions and the pendingMove
 * flag, which alternates a straight step with a turn. Pieces built here hold the tile type in
 * getX(), the horizontal position in getY() and the vertical position in getKind().
 */
package android.tlcs.game;

import android.graphics.Bitmap;
import android.tlcs.data.Screen;
import android.tlcs.log.Logger;
import android.tlcs.render.BitmapLoader;
import android.tlcs.render.DrawUtil;
import android.tlcs.render.Utils;
import android.tlcs.sprite.RoleSprite;
import engine.ui.graphics.Graphics;

import java.util.Vector;

public class Board {

	/**
	 * Main-path and branch tiles in the order they are placed; index 0 is the start tile, and
	 * setup and assignSlots refer to tiles by this index.
	 */
	public Vector
		pieces, //placed path tiles
		blocks, //obstacle spots
		items; //items or decorations
	/**
	 * Filled in setup with open main-path pieces; placeNext removes the one it tries, whether or
	 * not a branch grows from it.
	 */
	Vector candidates; //open pieces a new branch may start from
	
	/**
	 * For each branch level 1..6, the index into pieces of the last tile placed at that level; an
	 * entry left at 0 points at the type-0 start tile, which assignSlots skips.
	 */
	public int[] slots;
	
	Bitmap[] tiles;
	/**
	 * Last tile chosen by getTile; it is returned again for any type getTile does not list.
	 */
	Bitmap currentTile;
	int rows, cols;
	/**
	 * The three directions other than blockedDir, rebuilt by buildDirections; walkers pick turns
	 * only from these.
	 */
	int[] directions;
	/**
	 * Static, so each new Board overwrites it for every instance: minimum and maximum horizontal
	 * position, then minimum and maximum vertical position, set by computeBounds.
	 */
	public static int[] bounds;
	/**
	 * Direction of the first main-path step, recorded in setup; static like bounds.
	 */
	public static int initialDirection;
	/**
	 * Top-left of the grid scanned by advance, 300 units beyond the outermost pieces; advance
	 * moves these while scanning, so computeBounds must set them again before any further scan.
	 */
	int originX, originY;
	/**
	 * Position of the block advance examined last, used when an item replaces it.
	 */
	public int lastX;
	public int lastY;
	RoleSprite[] sprites;
	Bitmap background;
	/**
	 * Scratch flags for advance, reset after each cell and each block.
	 */
	public boolean cellTaken;
	public boolean blockTaken;
	/**
	 * Number of branches grown so far; it is also the level stamped on every tile of the newest
	 * branch.
	 */
	public int moveCount;
	/**
	 * False means the next walker step goes straight along currentDir, true means it turns; the
	 * value after the step is stored as the tile's open state, so straight-step tiles are open and
	 * turn tiles are not.
	 */
	public boolean pendingMove;
	int bgWidth, bgHeight;
	
	String[] typeNames = new String[]{"mudi", "shamo", "zhaose", "bing", "shenyuan"};
	/**
	 * Scratch for placeNext: false for a direction in which a piece lies one or two cells away;
	 * resetOpen sets them back to true.
	 */
	public boolean[] openDirs = new boolean[]{true, true, true, true};
	int startType = 0;
	int posX = 0;
	int posY = 0;

	/**
	 * Direction the walkers never take, because buildDirections leaves it out of directions.
	 * Direction codes: 0 moves posY by -100, 1 by +100, 2 moves posX by -100, 3 by +100.
	 */
	public int blockedDir = 0;
	int pickIndex = 0;
	/**
	 * Direction of the last step; canTurn refuses its reverse.
	 */
	public int currentDir = 0;
	/**
	 * Direction chosen for a turn step by pickMove or pickMoveStrict.
	 */
	int pendingDir = 0;
	int reserved1 = 0;
	int reserved2 = 0;
	int reserved3 = 0;

	/**
	 * Builds the whole map at once, including loading the bitmaps.
	 */
	public Board(){
		setup();
	}
	
	/**
	 * Types 0 and 1 share tiles[0]; type k from 2 to 10 uses tiles[k-1]. For example, type 9 uses
	 * tiles[8], which is loaded from g_10.png.
	 */
	public Bitmap getTile(int type) {
		switch(type){
			case 1:currentTile = tiles[0];break;
			case 0:currentTile = tiles[0];break;
			case 2:currentTile = tiles[1];break;			
			case 3:currentTile = tiles[2];break;
			case 4:currentTile = tiles[3];break;
			case 5:currentTile = tiles[4];break;			
			case 6:currentTile = tiles[5];break;
			case 7:currentTile = tiles[6];break;
			case 8:currentTile = tiles[7];break;			
			case 9:currentTile = tiles[8];break;
			case 10:currentTile = tiles[9];break;
		}
		return currentTile;

	}

	/**
	 * The order matters: the vectors must exist before initStart adds the start tile, and the main
	 * path must exist before candidates are read. Branches must exist before assignSlots, and
	 * computeBounds sets rows, cols and the origin that advance reads.
	 */
	public void setup() {
		pieces = new Vector();
		blocks = new Vector();
		items = new Vector();
		candidates = new Vector();		
		loadTiles();
				
		slots = new int[GameConstants.slotCount];
		bounds = new int[4];
		
		initStart();
		
		// With pieceCount 54, fixed types go at i 7, 16, 24, 32, 40 and 48 (type 9), 51 (6), 52
		// (3) and 53 (10); the rest are random. Each call adds one piece, so with the start tile
		// there are 55 pieces.
		for (int i = 0; i < GameConstants.pieceCount; ++i){
			if (i == 7){
				spawnPiece(9,0);				
			}else if (i == GameConstants.pieceCount - 3){
				spawnPiece(6,0);				
			}else if (i == GameConstants.pieceCount - 2){
				spawnPiece(3,0);				
			}else if (i == GameConstants.pieceCount - 1){
				spawnPiece(10,0);				
			}else if (i > 8 && i % 8 == 0){
				spawnPiece(9,0);				
			} else {
				spawnPiece(randomType(),0);
				// The first spawn is a straight step, so currentDir here is still the direction
				// initStart chose.
				if (i == 0){
					initialDirection = currentDir;
				}
			}
		}		
		
		// Skips the first two pieces and the last extraSpawn ones; with 54 and 18 this scans
		// indices 2 to 35. Since only straight-step tiles are open, the candidates are the odd
		// indices 3 to 35.
		for (int i = 2; i < GameConstants.pieceCount - GameConstants.extraSpawn; i++){
			Piece piece = (Piece)pieces.elementAt(i);
			if (piece.isOpen()){
				candidates.addElement(piece);
			}
		}		
		
		// Repeats until slotCount branches exist. When placeNext grows nothing, moveCount lags
		// behind i and i is pulled back to it, so the same slot is tried again with another random
		// candidate.
		for (int i = 0; i < GameConstants.slotCount; i++){
			if (moveCount < i){
				i = moveCount;
			}
			pendingMove = true;
			placeNext();
		}
		
		assignSlots();
		computeBounds();
		advance();
	}

	/**
	 * Pieces are offset by viewX/viewY and skipped when more than 100 units off screen; for
	 * example, with a 480-wide screen the limit is 580, so a tile at shifted x 600 is not drawn.
	 */
	public void draw(Graphics g) {
		int xt, yt, x, y, right, bottom = 0;
		x = (GameConstants.viewX - 600) % bgWidth;				
		y = (GameConstants.viewY - 400) % bgHeight;
		right = Screen.width + 100;
		bottom = Screen.height + 100;
		
		//Draw the background.
		DrawUtil.drawBitmap(g, background,0,0, 0);
		
		int size = pieces.size();				
		
		//Draw the pieces.
		for (int i = 0; i < size; ++i)
		{
			Piece piece = (Piece)pieces.elementAt(i);
			xt = piece.getY() + GameConstants.viewX;
			yt = piece.getKind() + GameConstants.viewY;

			if (xt < -100 || xt > right || yt < -100 || yt > bottom)continue;				
			DrawUtil.drawBitmap(g,getTile(piece.getX()), xt, yt, 0);
		}
		
	}

	/**
	 * Tiles are loaded from g_2.png to g_11.png in order, and the background file name includes
	 * mapIndex. Any failure is only logged, which leaves the later entries and the background size
	 * unset.
	 */
	public void loadTiles() {
		try {
			tiles = new Bitmap[10];
			tiles[0] = BitmapLoader.loadBitmap("/map/g_2.png");
			tiles[1] = BitmapLoader.loadBitmap("/map/g_3.png");
			tiles[2] = BitmapLoader.loadBitmap("/map/g_4.png");
			tiles[3] = BitmapLoader.loadBitmap("/map/g_5.png");
			tiles[4] = BitmapLoader.loadBitmap("/map/g_6.png");
			tiles[5] = BitmapLoader.loadBitmap("/map/g_7.png");
			tiles[6] = BitmapLoader.loadBitmap("/map/g_8.png");
			tiles[7] = BitmapLoader.loadBitmap("/map/g_9.png");
			tiles[8] = BitmapLoader.loadBitmap("/map/g_10.png");
			tiles[9] = BitmapLoader.loadBitmap("/map/g_11.png");
			background = BitmapLoader.loadBitmap("/map/"+ GameConstants.mapIndex +"di.jpg");
			bgWidth = background.getWidth();
			bgHeight = background.getHeight();
		} 
		catch (Exception e) { 
			Logger.logException(e);
		}
	}
	
	/**
	 * Main-path walker. A straight call steps 100 units along currentDir and adds an open tile,
	 * and the next call turns via pickMoveStrict and adds a closed tile. It does not consult
	 * isSpaceFree, and pickMoveStrict always returns true, so every call adds exactly one piece.
	 */
	public void spawnPiece(int type, int level) {//extend the path by one tile

		if (pendingMove){
				if (pickMoveStrict()){
					switch (pendingDir){			
					case 0:
						posY += -100;
						break;
					case 1:
						posY += 100;
						break;
					case 2:
						posX += -100;
						break;
					case 3:
						posX += 100;
						break;
					}
					pendingMove = false;
					addPiece(type,posX,posY,level,pendingMove);					
				}
		} else {
			switch (currentDir){					
				case 0:
					posY += -100;
					break;
				case 1:
					posY += 100;
					break;
				case 2:
					posX += -100;
					break;
				case 3:
					posX += 100;
					break;
			}
			pendingMove = true;
			addPiece(type,posX,posY,level,pendingMove);					
		}								
	}
	
	/**
	 * Blocks reuse Piece with the type first, then the horizontal and vertical position.
	 */
	public void addBlock(int type, int x, int y) {
		Piece piece = new Piece(type, x, y);
		blocks.addElement(piece);
	}

	public void addPiece(int type, int x, int y, int level, boolean open) {
		// Only refreshes currentTile; draw picks the bitmap again from the stored type.
		getTile(type);
		Piece piece = new Piece(type, x, y, level, open);
		pieces.addElement(piece);
		x = piece.getY();
		y = piece.getKind();
	
	}

	/**
	 * Branch walker with the same straight/turn alternation as spawnPiece, except that each step
	 * must pass isSpaceFree. A failed step adds nothing and leaves pendingMove unchanged. Because
	 * the position and the pieces do not change between calls, the same step fails again every
	 * time, so the first failure ends the branch.
	 */
	public void movePlayer(int type, int level) { //extend the path by one tile where space allows
		
		if (pendingMove){

			if (pickMove()){
				switch (pendingDir){			
					
				case 0:
					posY += -100;
					break;
				case 1:
					posY += 100;
					break;
				case 2:
					posX += -100;
					break;
				case 3:
					posX += 100;
					break;
			}
			pendingMove = false;
			addPiece(type,posX,posY,level,pendingMove);					
		}
			} else {
			if (isSpaceFree(currentDir, posX, posY)){
				switch (currentDir){			
					
					case 0:
						posY += -100;
						break;
					case 1:
						posY += 100;
						break;
					case 2:
						posX += -100;
						break;
					case 3:
						posX += 100;
						break;
				}
				pendingMove = true;
				addPiece(type,posX,posY,level,pendingMove);					
			}
		}
	}
	
	/**
	 * Items use the same layout as blocks: the type, then the horizontal and vertical position.
	 */
	public void addItem(int type, int x, int y) {
		Piece piece = new Piece(type, x, y);
		items.addElement(piece);
	}

	/**
	 * Example: horizontal positions from -500 to 800 give bounds[0] = -500 and bounds[1] = 800,
	 * originX = -800, mapWidth = 1900 and cols = 19, a 300-unit margin on each side. mapWidth and
	 * mapHeight are written into the shared GameConstants.
	 */
	public void computeBounds() {
		int minY = 0;
		int minX = 0;
		int maxY = 0;
		int maxX = 0;			
		for (int iy = 0; iy < pieces.size(); iy++) {
			Piece piece = (Piece)pieces.elementAt(iy);
			if (iy == 0){
				minY = piece.getY();
				maxY = piece.getY();
				minX = piece.getKind();
				maxX = piece.getKind();
			}
			if (piece.getY() < minY){
				minY = piece.getY();
			}
			if (piece.getY() > maxY){
				maxY = piece.getY();
			}
			if (piece.getKind() < minX){
				minX = piece.getKind();
			}
			if (piece.getKind() > maxX){
				maxX = piece.getKind();
			}
		}
		bounds[0] = minY;
		bounds[1] = maxY;
		bounds[2] = minX;
		bounds[3] = maxX;
		originX = (bounds[0] - 300);
		originY = (bounds[2] - 300);
		GameConstants.mapWidth = (bounds[1] - bounds[0]) + 600;
		GameConstants.mapHeight = (bounds[3] - bounds[2]) + 600;
		cols = GameConstants.mapWidth / 100;
		rows = GameConstants.mapHeight / 100;
	}
	
	/**
	 * True unless next reverses current (0 and 1, 2 and 3 are opposites); false for any current outside 0..3.
	 */
	public boolean canTurn(int current, int next) {
		return ((current == 0 && next != 1)||(current == 1 && next != 0)
				||(current == 2 && next != 3)||(current == 3 && next != 2));
	}
	
	/**
	 * Checks the surroundings of the cell a step in d lands on: the two cells beside it and the
	 * cell one step beyond. For d = 0 from (0,0), it returns false if a piece is at (-100,-100),
	 * (100,-100) or (0,-200).
	 */
	public boolean isSpaceFree(int d, int x, int y) {
		for (int ix = 0; ix < pieces.size(); ix++) {
			Piece piece = (Piece)pieces.elementAt(ix);
			switch (d){			
				case 0:
					if ((piece.getY() == x - 100 && piece.getKind() == y - 100)||
							(piece.getY() == x + 100 && piece.getKind() == y - 100)||
							(piece.getY() == x && piece.getKind() == y - 200)){					
						return false;		
					}
					break;
				case 1:
					if ((piece.getY() == x - 100 && piece.getKind() == y + 100)||
							(piece.getY() == x + 100 && piece.getKind() == y + 100)||
							(piece.getY() == x && piece.getKind() == y + 200)){					
						return false;		
					}
					break;
				case 2:
					if ((piece.getY() == x - 100 && piece.getKind() == y + 100)||
							(piece.getY() == x - 100 && piece.getKind() == y - 100)||
							(piece.getY() == x - 200 && piece.getKind() == y)){					
						return false;		
					}
					break;
				case 3:
					if ((piece.getY() == x + 100 && piece.getKind() == y + 100)||
							(piece.getY() == x + 100 && piece.getKind() == y - 100)||
							(piece.getY() == x + 200 && piece.getKind() == y)){					
						return false;		
					}
					break;
				}
			}
		return true;
	}	
	
	/**
	 * Looks two cells ahead along d and one cell to each side; for example, for d = 2 from (0,0)
	 * it checks (-200,100) and (-200,-100). placeNext calls it before starting a branch.
	 */
	public boolean isSpaceFreeFar(int d, int x, int y) {
		for (int ix = 0; ix < pieces.size(); ix++) {
			Piece piece = (Piece)pieces.elementAt(ix);
			switch (d){			
				case 0:
					if ((piece.getY() == x - 100 && piece.getKind() == y - 200)||
							(piece.getY() == x + 100 && piece.getKind() == y - 200)){					
						return false;		
					}
					break;
				case 1:
					if ((piece.getY() == x + 100 && piece.getKind() == y + 200)||
							(piece.getY() == x - 100 && piece.getKind() == y + 200)){					
						return false;		
					}
					break;
				case 2:
					if ((piece.getY() == x - 200 && piece.getKind() == y + 100)||
							(piece.getY() == x - 200 && piece.getKind() == y - 100)){					
						return false;		
					}
					break;
				case 3:
					if ((piece.getY() == x + 200 && piece.getKind() == y - 100)||
							(piece.getY() == x + 200 && piece.getKind() == y + 100)){					
						return false;		
					}
					break;	
				}
			}
		return true;
	}	
	
	public void refreshPieces(){
		for (int ix = 0; ix < pieces.size(); ix++) {
			((Piece)pieces.elementAt(ix)).update();
		}	
		for (int ix = 0; ix < blocks.size(); ix++) {
			((Piece)blocks.elementAt(ix)).update();
		}				
		for (int ix = 0; ix < items.size(); ix++) {
			((Piece)items.elementAt(ix)).update();
		}		
		release();
	}
	
	/**
	 * Each reference is nulled after it is freed, and the null checks skip such references, so a
	 * second call does nothing.
	 */
	public void release(){
		if (tiles != null) {
			for (int i = 0, z = tiles.length; i < z; ++i) {
				if (tiles[i] != null) {
					tiles[i].recycle();
					tiles[i] = null;
				}
			}
			tiles = null;
		}
		if (sprites != null) {
			for (int i = 0, z = sprites.length; i < z; ++i) {
				if (sprites[i] != null) {
					sprites[i].releaseBitmaps();
					sprites[i] = null;
				}
			}
		}	
		if(background != null){
			background.recycle();
			background = null;
		}
	}
	
	/**
	 * Needs computeBounds first, because it reads rows, cols and the origin, and it leaves originY
	 * past the grid. In the first pass, each grid cell without a piece gets a block on 40 of 100
	 * draws; the block type is bounded by the spawnWeights entry for the current map.
	 */
	public void advance() {
		for (int i = 0; i < rows; i++) {
			for (int ixa = 0; ixa < cols; ixa++) {
				for (int iy = 0; iy < pieces.size(); iy++) {
					Piece piece = (Piece)pieces.elementAt(iy);
					// Scans every piece for each cell, so this pass costs rows times cols times
					// pieces comparisons.
					if (piece.getY() == originX && piece.getKind() == originY){
						cellTaken = true;
						break;
					}
				}
				if (!cellTaken){
					if (Utils.nextBounded(100) < 40){					
						int t = Utils.nextBounded(GameConstants.spawnWeights[GameConstants.mapIndex - 1]);
						// On map 2, type 6 becomes 0; type 15 becomes 12 on any map.
						if (GameConstants.mapIndex == 2 && t == 6){
							t = 0;
						}
						if (t == 15){
							t = 12;
						}
						addBlock(t,originX,originY);
					}
				}
				cellTaken = false;
				originX += 100;
			}
			originX = bounds[0] - 300;
			originY+= 100;
		}
		// Treats each block as the top-left of a 2x2 square. If no path piece sits in its other
		// three cells, 40 of 100 draws replace the square with a single item at the block's
		// position.
		for (int i = 0; i < blocks.size(); i++) {
			Piece block = (Piece)blocks.elementAt(i);
			lastX = block.getY();
			lastY = block.getKind();
			int xa = block.getY() + 100;
			int ya = block.getKind();
			int xb = block.getY();
			int yb = block.getKind() + 100;
			int xc = block.getY() + 100;
			int yc = block.getKind() + 100;	
			for (int iy = 0; iy < pieces.size(); iy++) {
				Piece piece = (Piece)pieces.elementAt(iy);
				if ((piece.getY() == xa && piece.getKind() == ya)||
						(piece.getY() == xb && piece.getKind() == yb)||
						(piece.getY() == xc && piece.getKind() == yc)){
					blockTaken = true;
					break;
				}
			}
			if (!blockTaken){
				if (Utils.nextBounded(100) < 40){
					if (GameConstants.mapIndex == 2){
						int r = Utils.nextBounded(2);
						if (r == 0){
							addItem(6,lastX,lastY);
						} else {
							addItem(15,lastX,lastY);
						}
					} else {
						addItem(15,lastX,lastY);
					}
					// Removes any blocks in the other three cells of the square; iz-- keeps the
					// scan from skipping the element that shifts into the freed slot.
					for (int iz = 0; iz < blocks.size(); iz++) {
						Piece match = (Piece)blocks.elementAt(iz);
						if ((match.getY() == block.getY() + 100 && match.getKind() == block.getKind()) ||
								(match.getY() == block.getY() && match.getKind() == block.getKind() + 100) ||
								(match.getY() == block.getY() + 100 && match.getKind() == block.getKind() + 100)){
							blocks.removeElement(match);
							iz--;
						}							
					}
					// The grid pass appends blocks row by row, left to right, so the neighbours
					// removed above come after i; i-- then revisits the block that shifted into
					// slot i.
					blocks.removeElement(block);
					i--;
				}
			}
			blockTaken = false;
		}
	}	

	/**
	 * A direction is closed when a piece lies one or two cells away along it. Only the first open
	 * direction in the order 0, 1, 2, 3 is tried. If isSpaceFreeFar rejects it, no branch grows
	 * and moveCount stays the same, which setup reads as a failure. On success the first tile is
	 * placed beside the candidate, blockedDir points back toward the candidate, and extraSpawn
	 * movePlayer calls extend the branch, all at level moveCount.
	 */
	public void placeNext(){//grow a new branch from a random candidate piece
		int c = Utils.nextBounded(candidates.size());			
		Piece piece = (Piece)candidates.elementAt(c);
		for (int ic = 0; ic < pieces.size(); ic++) {	
			Piece match = (Piece)pieces.elementAt(ic);					
			if (piece.getY() == match.getY() && piece.getKind() -100 == match.getKind()){
				openDirs[0] = false;
			} else if(piece.getY() == match.getY() && piece.getKind() - 200 == match.getKind()){
				openDirs[0] = false;
			}
			if (piece.getY() == match.getY() && piece.getKind() + 100 == match.getKind()){
				openDirs[1] = false;
			} else if(piece.getY() == match.getY() && piece.getKind() + 200 == match.getKind()){
				openDirs[1] = false;
			}
			if (piece.getY() - 100 == match.getY() && piece.getKind() == match.getKind()){
				openDirs[2] = false;
			} else if(piece.getY() - 200 == match.getY() && piece.getKind() == match.getKind()){
				openDirs[2] = false;
			}
			if (piece.getY() + 100 == match.getY() && piece.getKind() == match.getKind()){
				openDirs[3] = false;
			} else if(piece.getY() + 200 == match.getY() && piece.getKind() == match.getKind()){
				openDirs[3] = false;
			}
		}		
		
		// Example: a candidate at (200,300) with direction 0 open and (100,100) and (300,100)
		// empty starts a branch at (200,200) heading 0, with blockedDir 1.
		if (openDirs[0]){
			if (isSpaceFreeFar(0,piece.getY(), piece.getKind())){				
				moveCount++;
				posX = piece.getY();
				posY = piece.getKind() - 100;					
				addPiece(randomType(), posX, posY, moveCount, false);	
				blockedDir = 1;
				currentDir = 0;
				buildDirections();				
				// The branch continues with a straight step along currentDir.
				pendingMove = false;
				for (int i = 0; i < GameConstants.extraSpawn; i++){
					movePlayer(randomType(),moveCount);
				}
			}
		} else if (openDirs[1]){
			if (isSpaceFreeFar(1,piece.getY(), piece.getKind())){				
				moveCount++;
				posX = piece.getY();
				posY = piece.getKind() + 100;	
				addPiece(randomType(), posX, posY, moveCount, false);	
				blockedDir = 0;
				currentDir = 1;
				buildDirections();					
				pendingMove = false;
				for (int i = 0; i < GameConstants.extraSpawn; i++){
					movePlayer(randomType(),moveCount);
				}
			}
		} else if (openDirs[2]){
			if (isSpaceFreeFar(2,piece.getY(), piece.getKind())){				
				moveCount++;
				posX = piece.getY() - 100;
				posY = piece.getKind();	
				addPiece(randomType(), posX, posY, moveCount, false);	
				blockedDir = 3;
				currentDir = 2;
				buildDirections();					
				pendingMove = false;
				for (int i = 0; i < GameConstants.extraSpawn; i++){
					movePlayer(randomType(),moveCount);
				}
			}
		} else if (openDirs[3]){
			if (isSpaceFreeFar(3,piece.getY(), piece.getKind())){				
				moveCount++;
				posX = piece.getY() + 100;
				posY = piece.getKind();						
				addPiece(randomType(), posX, posY, moveCount, false);	
				blockedDir = 2;
				currentDir = 3;
				buildDirections();					
				pendingMove = false;
				for (int i = 0; i < GameConstants.extraSpawn; i++){
					movePlayer(randomType(),moveCount);
				}
			}
		} 
		// Must run before the next call, because the scan above only ever clears openDirs.
		resetOpen();
		candidates.removeElementAt(c);
	}
	
	public void resetOpen(){
		for (int i = 0, z = openDirs.length; i < z; ++i) { 
			openDirs[i] = true;
		}
	}
	
	/**
	 * A first draw below 20 gives 7 when the second draw is below 1, and 3 otherwise; a first draw
	 * from 20 to 49 gives 4, 5 or 8; any other draw gives 2. It never returns 0, so assignSlots
	 * considers every branch tile.
	 */
	public int randomType() {
		int type = 3;
		int a = Utils.nextBounded(100);
		if (a < 20){
			int b = Utils.nextBounded(4);			
			if (b < 1){
				type = 7;
			}
		} else if (a < 50){
			int b = Utils.nextBounded(3);			
			type = b == 0 ? 4 : b == 1 ? 5 : 8;
		} else {
			type = 2;
		}
		return type;
	}	

	/**
	 * The start tile has type 0, position (0,0) and level 0 and is closed, so it is never a
	 * candidate and assignSlots skips it. blockedDir is random, and currentDir is drawn from
	 * directions. spawnPiece also turns only into directions, so the main path never steps toward
	 * blockedDir.
	 */
	public void initStart() {
				
		blockedDir = Utils.nextBounded(4);
		buildDirections();
		getTile(startType);
		Piece piece = new Piece(0, 0, 0, 0, false);	
		pieces.addElement(piece);
		posX = piece.getY();
		posY = piece.getKind();					
		currentDir = directions[Utils.nextBounded(3)];	
	}
	
	/**
	 * Tries a random entry of directions first. If that entry reverses currentDir or fails
	 * isSpaceFree, it tries the other two in order and takes the first that passes both. It
	 * returns false and leaves currentDir and pendingDir unchanged when none passes.
	 */
	public boolean pickMove(){//randomly pick an open direction
		boolean found = false;
		pickIndex = Utils.nextBounded(3);
		
		if (!canTurn(currentDir, directions[pickIndex]) || 
				!isSpaceFree(directions[pickIndex], posX, posY)){
			for (int ix = 0; ix < 3; ix++){
				if (pickIndex != ix &&
					canTurn(currentDir, directions[ix]))
				{
					if(isSpaceFree(directions[ix], posX, posY)){
						found = true;
						pendingDir = directions[ix];
						currentDir = directions[ix];		
						break;
					}
				}
			}
		} else {
			found = true;
			pendingDir = directions[pickIndex];
			currentDir = directions[pickIndex];			
		}
		return found;		
	}
	
	/**
	 * Redraws until the entry does not reverse currentDir. At most one of the three entries can be
	 * refused, so any other draw is accepted. Space is not checked.
	 */
	public boolean pickMoveStrict(){//randomly pick an allowed turn
		boolean found = false;		
		do {			
			pickIndex = Utils.nextBounded(3);			
		} while (!canTurn(currentDir, directions[pickIndex]));
		found = true;
		pendingDir = directions[pickIndex];
		currentDir = directions[pickIndex];		
		return found;		
	}
	
	/**
	 * Lists the three directions other than blockedDir in ascending order; for example, blockedDir
	 * 2 gives {0, 1, 3}. A value outside 0..3 leaves all three entries at 0.
	 */
	public void buildDirections() {
		directions = new int[3];
		switch (blockedDir) {
		case 0:
			directions[0] = 1;
			directions[1] = 2;
			directions[2] = 3;
			break;
		case 1:
			directions[0] = 0;
			directions[1] = 2;
			directions[2] = 3;
			break;
		case 2:
			directions[0] = 0;
			directions[1] = 1;
			directions[2] = 3;
			break;
		case 3:
			directions[0] = 0;
			directions[1] = 1;
			directions[2] = 2;
			break;
		}
	}
	
	/**
	 * Pieces are scanned in order, so each slot ends on the last tile of its branch level;
	 * main-path tiles have level 0 and match no case. Each slotted tile is then retyped: g below 1
	 * gives 6, g below 2 gives 3, and any other g gives 7.
	 */
	public void assignSlots(){
		for (int iy = 0; iy < pieces.size(); iy++) {
			Piece piece = (Piece)pieces.elementAt(iy);
			if (piece.getX() != 0){
				switch (piece.getLevel()){
					case 1:
						slots[0] = iy;
						break;					
					case 2:
						slots[1] = iy;
						break;
					case 3:
						slots[2] = iy;
						break;
					case 4:
						slots[3] = iy;
						break;
					case 5:
						slots[4] = iy;
						break;
					case 6:
						slots[5] = iy;
						break;
					}
			}
		}		
		for (int iz = 0; iz < slots.length; iz++){
			Piece piece = (Piece)pieces.elementAt(slots[iz]);
			if (piece.getX() != 0){
				int g = Utils.nextBounded(4);
				piece.setX(g < 1? 6 : g < 2? 3 : g < 4? 7 : 7);
			}
		}
	}
}
