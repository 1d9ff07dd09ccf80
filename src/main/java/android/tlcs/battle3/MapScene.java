/*
 * Runs the hero's walk over the stage map and turns keys and touches into moves. The host calls
 * update every frame, drawMap to draw, and the key and touch handlers. A roll sets stepsLeft and a
 * short dice display. After that, pickNext and update move the hero one fifth of a piece per
 * frame, halting at forks until takeChoice. On the last step the type of the piece reached is kept
 * in pendingEvent and handled by meet once the dialog box is hidden and a short delay passes. The
 * camera offset in GameConstants is shared with the rest of the map drawing: follow rewrites it
 * every frame, and pan does so only while the telescope is on.
 */
package android.tlcs.battle3;

import android.graphics.Bitmap;
import android.tlcs.battle2.BattleScreen;
import android.tlcs.data.GameConfig;
import android.tlcs.data.GameState;
import android.tlcs.data.Screen;
import android.tlcs.game.Board;
import android.tlcs.game.GameConstants;
import android.tlcs.game.Piece;
import android.tlcs.main.GameView;
import android.tlcs.render.BitmapLoader;
import android.tlcs.render.DrawUtil;
import android.tlcs.render.Utils;
import android.tlcs.sprite.AssetLoader;
import android.tlcs.sprite.RoleSprite;
import android.view.KeyEvent;

import engine.ui.graphics.Graphics;

import java.util.Vector;

/**
 * The walk over the stage map (state 0 of the stage host). The leader hero stands on one of
 * game.Board's path pieces, drawn at a fixed screen point while the camera
 * (GameConstants.viewX/viewY) follows it. A dice roll (HUD slot 0) or the magic dice (slot 1, a
 * chosen 1-6) moves it piece by piece along the path; where the path forks it stops and the player
 * picks a way (pathOpen). The piece it stops on acts by its type (help page "迷宫地图地格种类"):
 * 3 monsters, 4 shrine (blessing), 5 curse, 6 bomb, 7 rainbow (purifies), 8 chest (card pick),
 * 9 unknown, 10 the guarded end, fought when reached. The telescope (slot 2) pans the whole map
 * with the D-pad; the rainbow bottle (slot 3) purifies a curse.
 */
public class MapScene {
	public BattleScreen host;
	/** Ways open at a fork: 0 up, 1 down, 2 left, 3 right. */
	public boolean[] pathOpen = new boolean[4];
	/**
	 * While true, update only pans, and keys or touches can only pan or leave the telescope.
	 */
	public boolean telescopeMode;
	public Bitmap confirmButton;
	/** The leader's role; action 0/1 stand/walk facing right, 7/8 facing left. */
	public RoleSprite playerSprite;
	Bitmap diceDigits;
	Board board;
	/* 所在的路径格、来的路径格、下一格 */
	int pieceIndex, previousIndex = -1, nextIndex = -1;
	/* 角色在屏幕上的固定位置 */
	int screenX, screenY;
	/* 走向下一格的进度 0~100 */
	int progress;
	/**
	 * Pieces still to walk; it drops by one per piece reached, and drawMap shows it during the
	 * dice display.
	 */
	int stepsLeft;
	boolean moving;
	/* 岔路口选中的方向 */
	int choice = -1;
	/* 魔力骰子的选择 */
	boolean choosingDice;
	/**
	 * Keeps its last value, always 1 to 6, between uses of the magic dice.
	 */
	int diceValue = 1;
	/* 骰子点数显示的剩余帧数 */
	int diceShown;
	/**
	 * The D-pad key code held in telescope mode, or 0 when none; pan reads it every frame.
	 */
	int panKey;
	boolean facingLeft;
	/**
	 * Each lasts for one roll only: roll applies it and clears it.
	 */
	boolean blessed, cursed;
	/* 停下后待处理的地格 */
	int pendingEvent = -1;
	/**
	 * Frames left before the pending piece acts; it counts down only while the dialog box is
	 * hidden.
	 */
	int eventDelay;

	public MapScene(BattleScreen host, int startPiece, int x, int y) {
		this.host = host;
		this.pieceIndex = startPiece;
		this.screenX = x;
		this.screenY = y;
		this.board = host.battleControl.board;
		// The hero starts facing left only when Board.initialDirection is 2.
		this.facingLeft = Board.initialDirection == 2;
		loadResources();
	}

	public void loadResources() {
		// The hero's sprite is the role in the second formation slot; formation values are 1-based
		// into GameConfig.roleNames.
		playerSprite = new RoleSprite(AssetLoader.loadRole("/" + GameConfig.roleNames[GameState.formation[1] - 1] + ".role", 2));
		playerSprite.setAction(facingLeft ? 7 : 0);
		confirmButton = BitmapLoader.loadBitmap("/gui/an_queding.png");
		diceDigits = BitmapLoader.loadBitmap("/common/num3.png");
	}

	public void releaseImages() {
		if (playerSprite != null) {
			playerSprite.releaseBitmaps();
			playerSprite = null;
		}
		if (confirmButton != null) {
			confirmButton.recycle();
			confirmButton = null;
		}
		if (diceDigits != null) {
			diceDigits.recycle();
			diceDigits = null;
		}
	}

	/** True while the hero waits for the player: no walk, fork, telescope, dice pick or event. */
	public boolean canAct() {
		return !moving && choice < 0 && !telescopeMode && !choosingDice && pendingEvent < 0 && diceShown == 0;
	}

	/**
	 * Only the held pan key is cleared; walk, fork and event state carry over.
	 */
	public void resetState() {
		panKey = 0;
	}

	public void update() {
		if (telescopeMode) {
			pan();
			return;
		}
		// The dice number shows for 15 frames after a roll; the walk starts on the frame the count
		// reaches 0.
		if (diceShown > 0 && --diceShown == 0) {
			moving = true;
			pickNext();
		}
		// While a fork waits for a choice, progress does not advance.
		if (moving && choice < 0) {
			// A piece takes 5 frames at 20 per frame, so a roll of 3 walks for 15 frames after the
			// dice display.
			progress += 20;
			if (progress >= 100) {
				progress = 0;
				previousIndex = pieceIndex;
				pieceIndex = nextIndex;
				stepsLeft--;
				// The guarded end (type 10) stops the walk wherever the roll would go on.
				if (stepsLeft <= 0 || piece(pieceIndex).getX() == 10) {
					moving = false;
					playerSprite.setAction(facingLeft ? 7 : 0);
					// The type is read on arrival and acts after eventDelay frames; this piece is
					// also where the next roll starts.
					pendingEvent = piece(pieceIndex).getX();
					eventDelay = 5;
				} else {
					pickNext();
				}
			}
		}
		// follow runs every frame outside the telescope, so the camera snaps back to the hero when
		// the telescope closes.
		follow();
		// pendingEvent is cleared before meet, so the piece acts only once even if meet changes
		// the host state.
		if (pendingEvent >= 0 && !host.dialogBox.isVisible() && --eventDelay <= 0) {
			int type = pendingEvent;
			pendingEvent = -1;
			meet(type);
		}
	}

	public void drawMap(Graphics g) {
		if (choice >= 0) {
			// Frames around the pieces of the open ways; the chosen one is yellow.
			for (int d = 0; d < 4; d++) {
				if (pathOpen[d]) {
					Piece p = piece(neighbour(pieceIndex, d));
					g.setColor(d == choice ? 0xffff00 : 0xffffff);
					// Pieces are 100 units square, so a frame inset by 4 on each side is 92 wide;
					// a piece's getY() is its map x and getKind() its map y.
					g.drawRect(p.getY() + GameConstants.viewX + 4, p.getKind() + GameConstants.viewY + 4, 92, 92);
				}
			}
		}
		playerSprite.drawAt(g, playerX() + GameConstants.viewX + 50, playerY() + GameConstants.viewY + 90);
		if (choosingDice || diceShown > 0) {
			// While a number is being picked this shows diceValue; after a roll it shows
			// stepsLeft, already changed by any blessing or curse.
			int value = choosingDice ? diceValue : stepsLeft;
			DrawUtil.drawNumber(g, diceDigits, value, playerX() + GameConstants.viewX + 50 - diceDigits.getWidth() / 20, playerY() + GameConstants.viewY - 60, 0);
		}
	}

	/**
	 * Called with the key-down code. The D-pad moves the HUD pointer, picks a way or the magic dice
	 * number, or pans the telescope; centre confirms, back opens the stage menu.
	 */
	public void onKeyDown(int keyCode) {
		if (telescopeMode) {
			// This range check relies on the Android D-pad key codes for up, down, left and right
			// being consecutive.
			if (keyCode >= KeyEvent.KEYCODE_DPAD_UP && keyCode <= KeyEvent.KEYCODE_DPAD_RIGHT) {
				panKey = keyCode;
			} else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
				telescopeMode = false;
				panKey = 0;
			}
		} else if (choice >= 0) {
			int d = keyCode == KeyEvent.KEYCODE_DPAD_UP ? 0 : keyCode == KeyEvent.KEYCODE_DPAD_DOWN ? 1 : keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? 2 : keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? 3 : -1;
			// A key for a closed way is ignored, so choice always stays on an open way.
			if (d >= 0 && pathOpen[d]) {
				choice = d;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
				takeChoice();
			}
		} else if (choosingDice) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				// Counts up with wrap: 6 becomes 1.
				diceValue = diceValue % 6 + 1;
				GameView.instance.cache.playSound(48);
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				// Counts down with wrap: (1 + 4) % 6 + 1 = 6, and (3 + 4) % 6 + 1 = 2.
				diceValue = (diceValue + 4) % 6 + 1;
				GameView.instance.cache.playSound(48);
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
				choosingDice = false;
				// The magic dice is spent only on confirm; leaving with back keeps the count.
				GameState.props[6]--;
				GameView.instance.cache.playSound(47);
				roll(diceValue);
			} else if (keyCode == KeyEvent.KEYCODE_BACK) {
				choosingDice = false;
			}
		} else if (canAct()) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_LEFT:
					if (host.pointerIndex > 0) {
						host.pointerIndex--;
					}
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					if (host.pointerIndex < host.slotPositions.length - 1) {
						host.pointerIndex++;
					}
					break;
				case KeyEvent.KEYCODE_DPAD_CENTER:
				case KeyEvent.KEYCODE_ENTER:
					useSlot(host.pointerIndex);
					break;
				case KeyEvent.KEYCODE_BACK:
					host.changeState(1);
					break;
			}
		}
	}

	/** Key-up: releasing the held D-pad key stops the telescope's pan. */
	public void clearPanKey(int keyCode) {
		if (keyCode == panKey) {
			panKey = 0;
		}
	}

	public void onTouchDown(int x, int y) {
		if (telescopeMode) {
			telescopeMode = false;
			panKey = 0;
		} else if (choice >= 0) {
			// The confirm button is hit-tested at the fixed point (1000, 660), using its bitmap's
			// size.
			if (x > 1000 && x < 1000 + confirmButton.getWidth() && y > 660 && y < 660 + confirmButton.getHeight()) {
				takeChoice();
				return;
			}
			for (int d = 0; d < 4; d++) {
				Piece p = pathOpen[d] ? piece(neighbour(pieceIndex, d)) : null;
				// Each open way's whole 100-unit piece is a touch target, and a hit steps at once;
				// takeChoice clears pathOpen, so later loop passes find no more ways.
				if (p != null && DrawUtil.pointInRect(x, y, p.getY() + GameConstants.viewX, p.getKind() + GameConstants.viewY, 100, 100)) {
					choice = d;
					takeChoice();
				}
			}
		} else if (canAct()) {
			// The HUD slots are the four icons the host draws along the bottom edge.
			Bitmap[] slots = { host.diceIcon, host.magicDiceIcon, host.telescopeIcon, host.rainbowIcon };
			int left = 20;
			for (int i = 0; i < slots.length; i++) {
				// Icons sit 20 from the left and bottom edges and 50 apart; this layout must match
				// what the host draws.
				if (DrawUtil.pointInRect(x, y, left, Screen.height - slots[i].getHeight() - 20, slots[i].getWidth(), slots[i].getHeight())) {
					host.pointerIndex = i;
					useSlot(i);
				}
				left += slots[i].getWidth() + 50;
			}
		}
	}

	/**
	 * 0 rolls the dice; 1 the magic dice (pick 1-6), 2 the telescope and 3 the rainbow bottle each
	 * spend one item, or open the buy prompt when there is none.
	 */
	void useSlot(int slot) {
		GameView.instance.cache.playSound(0);
		switch (slot) {
			case 0:
				roll(Utils.nextBounded(6) + 1);
				break;
			case 1:
				if (GameState.props[6] > 0) {
					// The item is not spent here; onKeyDown takes it when the number is confirmed.
					choosingDice = true;
				} else {
					GameView.instance.effectManager.selectSlot(3);
				}
				break;
			case 2:
				if (GameState.props[20] > 0) {
					// The telescope and the bottle are spent at once, before they act.
					GameState.props[20]--;
					telescopeMode = true;
				} else {
					GameView.instance.effectManager.selectSlot(17);
				}
				break;
			case 3:
				if (GameState.props[21] > 0) {
					GameState.props[21]--;
					// Only a curse is cleared; a blessing stays.
					cursed = false;
					message("\u51c0\u5316\u4e86\u6240\u6709\u8d1f\u9762\u72b6\u6001");
				} else {
					GameView.instance.effectManager.selectSlot(18);
				}
				break;
		}
	}

	/**
	 * Starts a walk of the given number of pieces; a blessing adds 2, a curse halves it.
	 */
	void roll(int steps) {
		// Blessing is applied before curse, so with both a 4 becomes (6 + 1) / 2 = 3.
		if (blessed) {
			steps += 2;
			blessed = false;
		}
		if (cursed) {
			// Rounds up: 5 becomes 3 and 1 stays 1, so a roll of at least 1 never becomes 0.
			steps = (steps + 1) / 2;
			cursed = false;
		}
		stepsLeft = steps;
		diceShown = 15;
		GameView.instance.cache.playSound(32);
	}

	/**
	 * Picks the next piece: the only way on, or a stop at a fork for the player to choose. A dead
	 * end turns back.
	 */
	void pickNext() {
		// Counts the open ways, leaving out the piece just left; when exactly one is open,
		// nextIndex ends on it.
		int ways = 0;
		for (int d = 0; d < 4; d++) {
			int n = neighbour(pieceIndex, d);
			pathOpen[d] = n >= 0 && n != previousIndex;
			if (pathOpen[d]) {
				ways++;
				nextIndex = n;
			}
		}
		if (ways == 0) {
			// A dead end walks back the way it came; with no previous piece, the hero steps in
			// place on its own piece.
			nextIndex = previousIndex >= 0 ? previousIndex : pieceIndex;
		}
		if (ways > 1) {
			// At a fork the first open way in up, down, left, right order is preselected; update
			// then pauses because choice is 0 or more.
			for (choice = 0; !pathOpen[choice]; choice++) {
			}
		} else {
			// pathOpen is cleared so drawMap and the touch handler see no fork.
			for (int d = 0; d < 4; d++) {
				pathOpen[d] = false;
			}
			startStep();
		}
	}

	void takeChoice() {
		// choice is always an open way here, because pickNext and both input handlers set it only
		// to open ones.
		nextIndex = neighbour(pieceIndex, choice);
		choice = -1;
		for (int d = 0; d < 4; d++) {
			pathOpen[d] = false;
		}
		startStep();
	}

	void startStep() {
		// Only horizontal steps change the facing; vertical steps keep the last one.
		int dx = piece(nextIndex).getY() - piece(pieceIndex).getY();
		if (dx != 0) {
			facingLeft = dx < 0;
		}
		playerSprite.setAction(facingLeft ? 8 : 1);
	}

	/**
	 * What the piece the hero stopped on does. A fight or a chest empties the piece; the walk
	 * goes on from here once the battle or card pick returns to the map.
	 */
	void meet(int type) {
		switch (type) {
			case 3:
				// The piece is set to type 2 before the fight starts, which leaves it empty
				// afterwards.
				piece(pieceIndex).setX(2);
				fight(0);
				break;
			case 4:
				blessed = true;
				GameView.instance.cache.playSound(33);
				message("\u795e\u7960\u7684\u795d\u798f:\u4e0b\u6b21\u884c\u52a8\u591a\u8d702\u683c");
				break;
			case 5:
				cursed = true;
				GameView.instance.cache.playSound(34);
				message("\u53d7\u5230\u8bc5\u5492:\u4e0b\u6b21\u884c\u52a8\u7684\u683c\u6570\u51cf\u534a");
				break;
			case 6:
				// A bomb curses like type 5 but also empties its piece; shrine, curse and rainbow
				// pieces keep their type and act again on a later stop.
				cursed = true;
				piece(pieceIndex).setX(2);
				GameView.instance.cache.playSound(35);
				message("\u70b8\u5f39\u7206\u70b8\u4e86!\u4e0b\u6b21\u884c\u52a8\u7684\u683c\u6570\u51cf\u534a");
				break;
			case 7:
				cursed = false;
				GameView.instance.cache.playSound(33);
				message("\u5f69\u8679\u51c0\u5316\u4e86\u6240\u6709\u8d1f\u9762\u72b6\u6001");
				break;
			case 8:
				piece(pieceIndex).setX(2);
				GameView.instance.cache.playSound(43);
				host.changeState(7);
				break;
			case 9:
				// The unknown piece turns into one of the others, or an elite fight.
				piece(pieceIndex).setX(2);
				// Results 0 to 3 become a shrine, curse, rainbow or chest through a recursive
				// meet, and 4 becomes an elite fight; the piece is already type 2 by then.
				int roll = Utils.nextBounded(5);
				if (roll == 4) {
					fight(1);
				} else {
					meet(new int[] { 4, 5, 7, 8 }[roll]);
				}
				break;
			case 10:
				// The end piece keeps type 10, so it fights again if reached again.
				fight(2);
				break;
		}
	}

	/**
	 * battleType 0 monsters, 1 elites, 2 the stage's guarded end; the chapter boss at stage 5 is
	 * shown by the cutscene first.
	 */
	void fight(int battleType) {
		// battleType goes into the shared GameConfig before either path, so the battle can read it
		// later.
		GameConfig.battleType = battleType;
		GameView.instance.cache.playSound(36);
		// Only the end of stage 5 goes to state 6 first; every other fight starts QueryTask on a
		// new thread, which is given this scene.
		if (battleType == 2 && GameConfig.stage == 5) {
			host.changeState(6);
		} else {
			new Thread(new QueryTask(this)).start();
		}
	}

	void message(String text) {
		host.dialogBox.showConfirm(text, (byte) 1, (byte) 0);
		host.dialogBox.start();
	}

	void pan() {
		// Holding left raises viewX by 20 per frame, which scrolls the view toward the map's left
		// side.
		int dx = panKey == KeyEvent.KEYCODE_DPAD_LEFT ? 20 : panKey == KeyEvent.KEYCODE_DPAD_RIGHT ? -20 : 0;
		int dy = panKey == KeyEvent.KEYCODE_DPAD_UP ? 20 : panKey == KeyEvent.KEYCODE_DPAD_DOWN ? -20 : 0;
		// The camera stays over the map: its edge pieces may reach the screen centre.
		GameConstants.viewX = Math.max(Screen.width / 2 - Board.bounds[1] - 100, Math.min(Screen.width / 2 - Board.bounds[0], GameConstants.viewX + dx));
		// Example: with Screen.height 720, bounds[2] 0 and bounds[3] 900, viewY stays between 360
		// - 900 - 100 = -640 and 360.
		GameConstants.viewY = Math.max(Screen.height / 2 - Board.bounds[3] - 100, Math.min(Screen.height / 2 - Board.bounds[2], GameConstants.viewY + dy));
	}

	/** Keeps the hero's piece under its fixed screen point. */
	void follow() {
		// This is the inverse of drawMap's offset: the piece's corner lands at (screenX - 50,
		// screenY - 50), so its middle sits at the fixed screen point.
		GameConstants.viewX = screenX - 50 - playerX();
		GameConstants.viewY = screenY - 50 - playerY();
	}

	int playerX() {
		// Interpolates between the two pieces: from x 200 to 300 at progress 60 this gives 200 +
		// 100 * 60 / 100 = 260; at a fork the hero stays on its own piece.
		return piece(pieceIndex).getY() + (moving && choice < 0 ? (piece(nextIndex).getY() - piece(pieceIndex).getY()) * progress / 100 : 0);
	}

	int playerY() {
		return piece(pieceIndex).getKind() + (moving && choice < 0 ? (piece(nextIndex).getKind() - piece(pieceIndex).getKind()) * progress / 100 : 0);
	}

	Piece piece(int index) {
		return (Piece) board.pieces.elementAt(index);
	}

	/** The path piece next to piece index in direction d, or -1. */
	int neighbour(int index, int d) {
		// Neighbours are found by position on a 100-unit grid: up is -100 y, down +100 y, left
		// -100 x, right +100 x.
		int x = piece(index).getY() + (d == 2 ? -100 : d == 3 ? 100 : 0);
		int y = piece(index).getKind() + (d == 0 ? -100 : d == 1 ? 100 : 0);
		Vector pieces = board.pieces;
		// Each call scans every piece in order, and the first match wins.
		for (int i = 0; i < pieces.size(); i++) {
			if (((Piece) pieces.elementAt(i)).getY() == x && ((Piece) pieces.elementAt(i)).getKind() == y) {
				return i;
			}
		}
		return -1;
	}
}
