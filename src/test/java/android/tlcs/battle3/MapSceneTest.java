/*
 * Walks the map part of the stage host with real key presses. enterStage opens chapter-1 stages
 * from the tower and replaces DrawUtil.random with a per-thread seeded generator, so the randomly
 * drawn map is the same on every run; the @After method puts an ordinary generator back. Tests
 * then set piece types, use HUD items and wait on the host's state, because state switches run on
 * a worker.
 */
package android.tlcs.battle3;

import static android.tlcs.main.GameDriver.BACK;
import static android.tlcs.main.GameDriver.DOWN;
import static android.tlcs.main.GameDriver.OK;
import static android.tlcs.main.GameDriver.RIGHT;
import static android.tlcs.main.GameDriver.UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.tlcs.battle2.BattleSceneTest;
import android.tlcs.battle2.BattleScreen;
import android.tlcs.data.GameConfig;
import android.tlcs.data.GameState;
import android.tlcs.dialog.TowerScreen;
import android.tlcs.game.GameConstants;
import android.tlcs.game.Piece;
import android.tlcs.main.GameDriver;
import android.tlcs.render.BitmapLoader;
import android.tlcs.render.DrawUtil;
import android.view.KeyEvent;

import engine.ui.graphics.Graphics;

import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The stage host (scene 1) and its map walk: entered from the tower, walked with the D-pad. */
@RunWith(RobolectricTestRunner.class)
public class MapSceneTest {
	GameDriver d;
	BattleScreen host;
	MapScene map;

	/**
	 * The same polling as BattleSceneTest.until, made static so MonsterTest can use it with its
	 * own driver.
	 */
	static void until(GameDriver d, BooleanSupplier done) {
		for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			d.frames(1);
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertTrue(done.getAsBoolean());
	}

	/** Main menu, tower (8), then OK on the given stage of chapter 1 (stages 1 to n opened). */
	void enterStage(int stage) {
		BattleSceneTest.lineup();
		for (int i = 0; i < stage; i++) {
			GameState.levelInfo[0][i] = 1;
		}
		TowerScreen.floor = TowerScreen.selectedUnit = 0;
		TowerScreen.bossMode = TowerScreen.inMap = TowerScreen.showIntro = TowerScreen.hasPassedFloor = false;
		GameConstants.mapIndex = GameConstants.initialCount = 1;
		d = new GameDriver();
		d.openMenu();
		d.view.switchScene(8);
		d.frames(30);
		// stage - 1 presses of RIGHT move the tower's cursor from the first stage to the wanted
		// one; stage 3 takes two.
		for (int i = 1; i < stage; i++) {
			d.key(RIGHT);
		}
		// The map is drawn at random, on the stage's worker, while other threads draw numbers too
		// (the music's worker, the tower's frames): each thread drawing from its own sequence of one
		// seed gives every run the same map.
		DrawUtil.random = new Random() {
			final ThreadLocal<Random> own = ThreadLocal.withInitial(() -> new Random(1));

			@Override
			protected int next(int bits) {
				// Takes the top bits of this thread's own nextInt, as Random.next must return: for
				// bits = 31 it shifts right by 1.
				return own.get().nextInt() >>> (32 - bits);
			}
		};
		d.key(OK);
		d.runTo(1);
		host = d.view.stageScene;
		waitState(0);
		map = host.mapScene;
	}

	@After
	public void restoreTheSharedRandom() {
		// A fresh unseeded generator goes back, so later tests do not inherit the fixed sequence.
		DrawUtil.random = new Random();
	}

	void waitState(int state) {
		until(d, () -> BattleSceneTest.idle(host, state));
	}

	/**
	 * Presses the key until the host has left the state. The switch runs on a worker, so a key sent
	 * once it has ended would reach the map.
	 */
	void pressUntilLeft(int state, int key) {
		until(d, () -> {
			if (BattleSceneTest.idle(host, state))
				d.key(key);
			return host.currentState != state;
		});
	}

	/** The magic dice (HUD slot 1) set to the given number of steps. */
	void magicDice(int steps) {
		GameState.props[6] = 1;
		while (host.pointerIndex > 1) {
			d.key(GameDriver.LEFT);
		}
		while (host.pointerIndex < 1) {
			d.key(RIGHT);
		}
		d.key(OK);
		assertTrue(map.choosingDice);
		// The dice starts at one step and each UP adds one, so two steps take a single UP.
		for (int i = 1; i < steps; i++) {
			d.key(UP);
		}
		d.key(OK);
		assertEquals(0, GameState.props[6]);
	}

	Piece piece(int i) {
		return (Piece) host.battleControl.board.pieces.elementAt(i);
	}

	@Test
	public void enterAStageFromTheTowerAndTheMapIsDrawnAroundThePlayer() {
		enterStage(1);
		assertEquals(GameConstants.pieceCount + 1, host.battleControl.board.pieces.size());
		assertEquals(0, map.pieceIndex);
		assertEquals(600, GameConstants.viewX);
		Bitmap frame = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
		host.draw(new Graphics(new Canvas(frame), new Paint()));
		// A path tile two or more steps from the player, above the HUD, shows its tile image.
		int seen = 0;
		for (int i = 2; i < GameConstants.pieceCount; i++) {
			// getY gives a piece's screen x and getKind its y, before the view offset is added.
			int x = piece(i).getY() + GameConstants.viewX, y = piece(i).getKind() + GameConstants.viewY;
			if (x >= 0 && x <= 1180 && y >= 0 && y <= 460 && Math.abs(x - 600) + Math.abs(y - 400) >= 200) {
				int type = piece(i).getX();
				// Types below 2 share image g_2; other types add one, so type 3 draws g_4.
				Bitmap tile = BitmapLoader.loadBitmap("/map/g_" + (type < 2 ? 2 : type + 1) + ".png");
				assertEquals(tile.getPixel(20, 20), frame.getPixel(x + 20, y + 20));
				seen++;
			}
		}
		assertTrue(seen > 0);
		assertNotNull(map.playerSprite);
	}

	@Test
	public void walkWithTheDpadChooseAtAForkMeetAMonsterAndComeBack() {
		enterStage(3);
		// Find the fork: a path piece with a branch piece beside it.
		int fork = -1, branch = -1;
		// Pieces numbered above pieceCount lie off the main path, so a path piece next to one is a
		// fork.
		for (int i = 2; i <= GameConstants.pieceCount && fork < 0; i++) {
			for (int dir = 0; dir < 4; dir++) {
				int n = map.neighbour(i, dir);
				if (n > GameConstants.pieceCount) {
					fork = i;
					branch = n;
				}
			}
		}
		assertTrue(fork > 0);
		// Standing one piece before the fork and coming from the piece before that, the first of
		// two steps reaches the fork and the second waits for a choice of way.
		map.pieceIndex = fork - 1;
		map.previousIndex = fork - 2;
		// Type 3 on the branch piece puts a fight there; after the battle the piece is back to
		// type 2.
		piece(branch).setX(3);
		d.frames(1);
		magicDice(2);
		until(d, () -> map.choice >= 0);
		int way = -1;
		for (int dir = 0; dir < 4; dir++) {
			if (map.pathOpen[dir] && map.neighbour(fork, dir) == branch) {
				way = dir;
			}
		}
		d.key(new int[] { UP, DOWN, GameDriver.LEFT, RIGHT }[way]);
		assertEquals(way, map.choice);
		d.key(OK);
		waitState(5);
		assertEquals(0, GameConfig.battleType);
		assertEquals(2, piece(branch).getX());
		// Won: the result panel opens with the next update, its pages close and the walk goes on
		// from the monster's piece.
		GameConfig.victory = true;
		d.frames(3);
		pressUntilLeft(5, KeyEvent.KEYCODE_ENTER);
		waitState(0);
		assertEquals(branch, map.pieceIndex);
		assertTrue(map.canAct());

		// The telescope pans the map while the D-pad is held.
		GameState.props[20] = 1;
		d.key(RIGHT);
		assertEquals(2, host.pointerIndex);
		d.key(OK);
		assertTrue(map.telescopeMode);
		int x = GameConstants.viewX;
		d.activity.onKeyDown(RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, RIGHT));
		d.frames(3);
		d.activity.onKeyUp(RIGHT, new KeyEvent(KeyEvent.ACTION_UP, RIGHT));
		d.frames(2);
		// Holding right pans the view by 60 in total and lowers viewX, and the view does not move
		// after the key is released.
		assertEquals(x - 60, GameConstants.viewX);
		d.key(BACK);
		assertFalse(map.telescopeMode);
		assertEquals(x, GameConstants.viewX);
	}

	@Test
	public void theStageMenuGoesBackToTheMapToHelpToTheShopAndResets() {
		enterStage(1);
		d.key(BACK);
		waitState(1);
		// From the stage menu, DOWN, DOWN, OK opens scene 2; BACK returns to the host, still in
		// its menu state.
		d.key(DOWN, DOWN, OK);
		d.runTo(2);
		d.key(BACK);
		d.runTo(1);
		assertEquals(1, host.currentState);
		assertNotNull(host.menuItemBg);
		// UP, OK opens scene 3 and sets resumeFlag on the way.
		d.key(UP, OK);
		d.runTo(3);
		assertTrue(BattleScreen.resumeFlag);
		d.key(BACK);
		d.runTo(1);
		assertNotNull(host.magicDiceIcon);
		// UP, OK on the menu goes back to the map, state 0.
		d.key(UP, OK);
		waitState(0);
		d.key(BACK);
		waitState(1);
		// The fourth item clears this flag as it leaves for scene 0.
		GameConfig.stageFlags[0][0] = 1;
		d.key(DOWN, DOWN, DOWN, OK);
		d.runTo(0);
		assertEquals(0, GameConfig.stageFlags[0][0]);
	}

	@Test
	public void aChestOpensTheCardPickAndTheChapterBossComesAfterItsCutscene() {
		enterStage(1);
		// Type 8 on the next piece gives a chest: one step opens the card pick in state 7, and
		// afterwards the piece is type 2.
		piece(1).setX(8);
		magicDice(1);
		waitState(7);
		assertNotNull(host.cardPick);
		pressUntilLeft(7, OK);
		waitState(0);
		assertEquals(2, piece(1).getX());
		// The end of a fifth stage is the chapter boss: the cutscene (6), then the battle (5).
		GameConfig.stage = 5;
		// Type 10 on the piece after it, with stage 5, gives the chapter boss.
		piece(2).setX(10);
		magicDice(1);
		until(d, () -> host.currentState == 6);
		waitState(5);
		assertEquals(2, GameConfig.battleType);
		assertNotNull(host.stage);
	}
}
