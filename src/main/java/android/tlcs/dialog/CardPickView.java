/*
 * Runs a nine-card reward pick. A drop table chosen by mode fills nine reward slots, and the
 * rewards are shown face up. After the player starts, the card sprites change action and slide
 * around a 3x3 grid until one card can be chosen. The integer state field drives the flow: update
 * advances timers and slide steps, onKey and onTouch move between states on input, and draw adds
 * each state's overlay over the panel and card sprites. The rewards, itemIcons and cardPos arrays
 * are index-aligned by card slot, so any reordering of rewards must be followed by reloading the
 * icons. After a claim, update adds the reward to GameState, sets finished and switches to the
 * scene in GameView.lastState when it is one of three values.
 */
package android.tlcs.dialog;

import android.graphics.Bitmap;
import android.tlcs.data.CoinDrop;
import android.tlcs.data.GameState;
import android.tlcs.data.Item;
import android.tlcs.data.ItemDrop;
import android.tlcs.data.MapBox;
import android.tlcs.data.Screen;
import android.tlcs.data.TableCache;
import android.tlcs.log.Logger;
import android.tlcs.main.GameView;
import android.tlcs.main.TLCSActivity;
import android.tlcs.render.BitmapLoader;
import android.tlcs.render.DrawUtil;
import android.tlcs.render.PanelRenderer;
import android.tlcs.render.Utils;
import android.tlcs.sprite.AssetLoader;
import android.tlcs.sprite.RoleSprite;
import android.view.KeyEvent;
import engine.ui.graphics.Graphics;

public class CardPickView {
	/**
	 * Cleared by loadAssets and set by update once a claim has been granted.
	 */
	public boolean finished;
	/**
	 * Selects the drop table: 0, 1 and 2 read pool0, pool1 and pool2 in loadPools and pickReward.
	 */
	int mode;
	PanelRenderer panel;
	RoleSprite[] cards;
	Bitmap startText;
	Bitmap altText;
	Bitmap cardFrame;
	Bitmap centerText;
	Bitmap cardFrameSel;
	Bitmap countFrame;
	/**
	 * Centre {x, y} of each card, indexed row by row, so index / 3 is the row and index % 3 the
	 * column; the slide steps move these values in place.
	 */
	int[][] cardPos;
	/**
	 * stepX and stepY are the per-frame slide offsets; timer is a countdown in states -1, 0, 1, 7
	 * and 8 and a distance counter in states 2 to 5.
	 */
	int stepX, stepY, timer;
	/**
	 * Phase: -1 before the cards show, 0 waiting for start, 1 a pause, 2 to 5 the four slide
	 * steps, 6 choosing, 7 and 8 revealing, 9 the result dialog, 10 the claim buttons.
	 */
	int state;
	
	/**
	 * One {itemId, amount} row per card slot; id 0 adds to GameState.coins, any other id adds to
	 * GameState.props[id - 1].
	 */
	int[][]   rewards;
	Bitmap[]  itemIcons;
	/**
	 * Indexed by item id, so it must be filled before loadIcons reads it.
	 */
	String[]  iconPaths;
	RoleSprite highlight;
	/**
	 * Grid index 0..8 of the focused or picked card.
	 */
	int selected;
	/**
	 * Focused claim button in state 10: 0 is the centre button, 1 the button centred on x = 900.
	 */
	int cursor;
	/**
	 * When true, a claim grants all nine rewards instead of only the selected one.
	 */
	boolean claimAll;

	CoinDrop[] pool0;
	ItemDrop[] pool1;
	MapBox[] pool2;
	DialogView messageBox;
	/**
	 * Set by input in state 10 and consumed by the next update, which grants the reward and
	 * switches scene.
	 */
	boolean claimPending;

	/**
	 * Sprites and bitmaps are created first, then init builds positions, pools and rewards; mode 2
	 * skips the group progress call.
	 */
	public CardPickView(int mode) {
		this.cursor = 0;
		this.claimAll = false;
		this.mode = mode;
		if (mode != 2) {
			QuestScreen.addGroupProgress(24);
		}
		this.loadAssets();
		this.init();
	}

	// Weighted pick from the mode's drop table; the amount tier depends on the card index.
	private int[] pickReward(int index) {
		// result[0] is the item id and result[1] the amount; both stay 0 when mode matches no
		// case.
		int[] result = new int[2];
		switch (this.mode) {
			case 0: {
				int totalWeight = 0;
				for (int i = 0; i < this.pool0.length; ++i) {
					totalWeight += this.pool0[i].getWeight();
				}
				int roll = Utils.nextBounded(totalWeight);
				int accum = 0;
				// The first entry whose running weight total passes the roll wins. With weights
				// 5, 3 and 2 the totals are 5, 8 and 10, so a larger weight covers more rolls.
				for (int i = 0; i <= this.pool0.length; ++i) {
					accum += this.pool0[i].getWeight();
					if (roll < accum) {
						result[0] = this.pool0[i].getItemId();
						// The tier follows the slot index at build time: 0-2 use amount1, 3-5
						// amount2, 6-7 amount3 and 8 amount4; shuffleRewards later moves whole
						// rows, so the tier no longer tells which card a reward sits on.
						if (index < 3) {
							result[1] = this.pool0[i].getAmount1();
						} else if (index < 6) {
							result[1] = this.pool0[i].getAmount2();
						} else if (index < 8) {
							result[1] = this.pool0[i].getAmount3();
						} else {
							result[1] = this.pool0[i].getAmount4();
						}
						break;
					}
				}
				break;
			}
			// Same weighted pick as mode 0, over pool1.
			case 1: {
				int totalWeight = 0;
				for (int i = 0; i < this.pool1.length; ++i) {
					totalWeight += this.pool1[i].getWeight();
				}
				int roll = Utils.nextBounded(totalWeight);
				int accum = 0;
				for (int i = 0; i <= this.pool1.length; ++i) {
					accum += this.pool1[i].getWeight();
					if (roll < accum) {
						result[0] = this.pool1[i].getItemId();
						if (index < 3) {
							result[1] = this.pool1[i].getAmount1();
						} else if (index < 6) {
							result[1] = this.pool1[i].getAmount2();
						} else if (index < 8) {
							result[1] = this.pool1[i].getAmount3();
						} else {
							result[1] = this.pool1[i].getAmount4();
						}
						break;
					}
				}
				break;
			}
			// Same weighted pick again, over pool2.
			case 2: {
				int totalWeight = 0;
				for (int i = 0; i < this.pool2.length; ++i) {
					totalWeight += this.pool2[i].getWeight();
				}
				int roll = Utils.nextBounded(totalWeight);
				int accum = 0;
				for (int i = 0; i <= this.pool2.length; ++i) {
					accum += this.pool2[i].getWeight();
					if (roll < accum) {
						result[0] = this.pool2[i].getItemId();
						if (index < 3) {
							result[1] = this.pool2[i].getAmount1();
						} else if (index < 6) {
							result[1] = this.pool2[i].getAmount2();
						} else if (index < 8) {
							result[1] = this.pool2[i].getAmount3();
						} else {
							result[1] = this.pool2[i].getAmount4();
						}
						break;
					}
				}
				break;
			}
		}
		return result;
	}

	/**
	 * Draws the two claim buttons for state 10. The focused one blinks because frameCount % 30
	 * below 15 shows the selected frame, so it switches every 15 frames.
	 */
	private void drawChoices(Graphics graphics) {
		if (this.cursor == 0 && GameView.instance.frameCount % 30 < 15) {
			DrawUtil.drawBitmap(graphics, this.cardFrameSel, Screen.width / 2 - this.cardFrameSel.getWidth() / 2, 640, 0);
		} else {
			DrawUtil.drawBitmap(graphics, this.cardFrame, Screen.width / 2 - this.cardFrame.getWidth() / 2, 640, 0);
		}
		// (frame height - label height) / 2 + 640 centres the label in a frame whose top is at
		// 640; a 100 px frame with 40 px text puts it at y = 670.
		DrawUtil.drawBitmap(graphics, this.centerText,
				Screen.width / 2 - this.centerText.getWidth() / 2,
				(this.cardFrame.getHeight() - this.centerText.getHeight()) / 2 + 640, 0);

		if (this.cursor == 1 && GameView.instance.frameCount % 30 < 15) {
			DrawUtil.drawBitmap(graphics, this.cardFrameSel, 900 - this.cardFrameSel.getWidth() / 2, 640, 0);
		} else {
			DrawUtil.drawBitmap(graphics, this.cardFrame, 900 - this.cardFrame.getWidth() / 2, 640, 0);
		}
		DrawUtil.drawBitmap(graphics, this.altText,
				900 - this.altText.getWidth() / 2,
				(this.cardFrame.getHeight() - this.altText.getHeight()) / 2 + 640, 0);
	}

	/**
	 * Old icons are recycled first, then one icon is loaded per slot using the item id as the
	 * index into iconPaths, so ids must lie in 0..24 and both rewards and iconPaths must exist.
	 */
	private void loadIcons() {
		this.releaseIcons();
		this.itemIcons = new Bitmap[9];
		for (int i = 0; i < this.itemIcons.length; ++i) {
			this.itemIcons[i] = BitmapLoader.loadBitmap(this.iconPaths[this.rewards[i][0]]);
		}
	}

	/**
	 * Drops every reward row and also the icon path table.
	 */
	private void releaseRewards() {
		if (this.rewards != null) {
			for (int i = 0; i < this.rewards.length; ++i) {
				this.rewards[i] = null;
			}
			this.rewards = null;
		}
		this.iconPaths = null;
	}

	private void releaseIcons() {
		if (this.itemIcons != null) {
			for (int i = 0; i < this.itemIcons.length; ++i) {
				if (this.itemIcons[i] != null) {
					this.itemIcons[i].recycle();
					this.itemIcons[i] = null;
				}
			}
			this.itemIcons = null;
		}
	}

	private void releaseIconPaths() {
		this.iconPaths = null;
	}

	private void releaseCardPos() {
		this.cardPos = null;
	}

	/**
	 * Action 0 is set on every card when assets load and when the shuffle starts; showCards sets
	 * action 2 on all of them.
	 */
	private void idleCards() {
		for (int i = 0; i < this.cards.length; ++i) {
			this.cards[i].setAction(0);
		}
	}

	private void showCards() {
		for (int i = 0; i < this.cards.length; ++i) {
			this.cards[i].setAction(2);
		}
	}

	/**
	 * First slide step: card 0 moves right, 8 left, 2 down and 6 up. timer grows by stepX, so it
	 * ends after 10 frames (30 × 10 = 300). The cards then have moved 300 px, one column, or 18 ×
	 * 10 = 180 px, one row, matching initCardPos spacing.
	 */
	private void moveRing1() {
		this.cardPos[0][0] += this.stepX;
		this.cardPos[8][0] -= this.stepX;
		this.cardPos[2][1] += this.stepY;
		this.cardPos[6][1] -= this.stepY;
		this.timer += this.stepX;
		if (this.timer >= 300) {
			this.timer = 0;
			this.state = 3;
		}
	}

	/**
	 * Second step moves the remaining edge cards: 0 and 1 down, 2 and 5 left, 7 and 8 up, 3 and 6
	 * right, again one column or row over 10 frames.
	 */
	private void moveRing2() {
		this.cardPos[0][1] += this.stepY;
		this.cardPos[1][1] += this.stepY;
		this.cardPos[2][0] -= this.stepX;
		this.cardPos[5][0] -= this.stepX;
		this.cardPos[7][1] -= this.stepY;
		this.cardPos[8][1] -= this.stepY;
		this.cardPos[3][0] += this.stepX;
		this.cardPos[6][0] += this.stepX;

		this.timer += this.stepX;
		if (this.timer >= 300) {
			this.timer = 0;
			this.state = 4;
		}
	}

	/**
	 * Exact reverse of moveRing2, undoing its offsets.
	 */
	private void moveRing3() {
		this.cardPos[0][1] -= this.stepY;
		this.cardPos[1][1] -= this.stepY;
		this.cardPos[2][0] += this.stepX;
		this.cardPos[5][0] += this.stepX;
		this.cardPos[7][1] += this.stepY;
		this.cardPos[8][1] += this.stepY;
		this.cardPos[3][0] -= this.stepX;
		this.cardPos[6][0] -= this.stepX;

		this.timer += this.stepX;
		if (this.timer >= 300) {
			this.timer = 0;
			this.state = 5;
		}
	}

	/**
	 * Reverses moveRing1, so after all four steps every card is back on its initCardPos spot. It
	 * also creates the highlight sprite before state 6, which draw needs there.
	 */
	private void moveRing4() {
		this.cardPos[0][0] -= this.stepX;
		this.cardPos[8][0] += this.stepX;
		this.cardPos[2][1] -= this.stepY;
		this.cardPos[6][1] += this.stepY;

		this.timer += this.stepX;
		if (this.timer >= 300) {
			this.timer = 0;
			this.highlight = new RoleSprite(AssetLoader.loadRole("/xuankuang.role", 1));
			this.state = 6;
		}
	}

	private void openPrompt() {
		GameView.instance.showDialog("023", new PromptHandler(this));
	}

	/**
	 * Grants only the selected row: id 0 adds coins, otherwise props[id - 1], so id 5 with amount
	 * 3 adds 3 to props[4].
	 */
	private void grantReward() {
		if (this.rewards[this.selected][0] == 0) {
			GameState.coins += this.rewards[this.selected][1];
			Logger.logMessage("\u83b7\u5f97\u91d1\u5e01\uff1a" + this.rewards[this.selected][1]);
		} else {
			GameState.props[this.rewards[this.selected][0] - 1] += this.rewards[this.selected][1];
			Logger.logMessage("\u83b7\u5f97\u7269\u54c1ID\uff1a" + (this.rewards[this.selected][0] - 1) + ",\u6570\u91cf:" + this.rewards[this.selected][1]);
		}
	}

	/**
	 * Loads the mode's table from TableCache and copies every entry's fields into a new object. It
	 * then releases the table, and pickReward reads only the pool copies.
	 */
	private void loadPools() {
		switch (this.mode) {
			case 0: {
				TableCache.loadGeneralChests();
				this.pool0 = new CoinDrop[TableCache.generalChests.size()];
				for (int i = 0; i < this.pool0.length; ++i) {
					this.pool0[i] = new CoinDrop();
					this.pool0[i].setWeight(((CoinDrop)TableCache.generalChests.elementAt(i)).getWeight());
					this.pool0[i].setItemId(((CoinDrop)TableCache.generalChests.elementAt(i)).getItemId());
					this.pool0[i].setInfo(((CoinDrop)TableCache.generalChests.elementAt(i)).getInfo());
					this.pool0[i].setAmount1(((CoinDrop)TableCache.generalChests.elementAt(i)).getAmount1());
					this.pool0[i].setAmount2(((CoinDrop)TableCache.generalChests.elementAt(i)).getAmount2());
					this.pool0[i].setAmount3(((CoinDrop)TableCache.generalChests.elementAt(i)).getAmount3());
					this.pool0[i].setAmount4(((CoinDrop)TableCache.generalChests.elementAt(i)).getAmount4());
				}
				TableCache.releaseGeneralChests();
				break;
			}
			case 1: {
				TableCache.loadShopChests();
				this.pool1 = new ItemDrop[TableCache.shopChests.size()];
				for (int i = 0; i < this.pool1.length; ++i) {
					this.pool1[i] = new ItemDrop();
					this.pool1[i].setWeight(((ItemDrop)TableCache.shopChests.elementAt(i)).getWeight());
					this.pool1[i].setItemId(((ItemDrop)TableCache.shopChests.elementAt(i)).getItemId());
					this.pool1[i].setInfo(((ItemDrop)TableCache.shopChests.elementAt(i)).getInfo());
					this.pool1[i].setAmount1(((ItemDrop)TableCache.shopChests.elementAt(i)).getAmount1());
					this.pool1[i].setAmount2(((ItemDrop)TableCache.shopChests.elementAt(i)).getAmount2());
					this.pool1[i].setAmount3(((ItemDrop)TableCache.shopChests.elementAt(i)).getAmount3());
					this.pool1[i].setAmount4(((ItemDrop)TableCache.shopChests.elementAt(i)).getAmount4());
				}
				TableCache.releaseShopChests();
				break;
			}
			case 2: {
				TableCache.loadMazeChests();
				this.pool2 = new MapBox[TableCache.mazeChests.size()];
				for (int i = 0; i < this.pool2.length; ++i) {
					this.pool2[i] = new MapBox();
					this.pool2[i].setWeight(((MapBox)TableCache.mazeChests.elementAt(i)).getWeight());
					this.pool2[i].setItemId(((MapBox)TableCache.mazeChests.elementAt(i)).getItemId());
					this.pool2[i].setInfo(((MapBox)TableCache.mazeChests.elementAt(i)).getInfo());
					this.pool2[i].setAmount1(((MapBox)TableCache.mazeChests.elementAt(i)).getAmount1());
					this.pool2[i].setAmount2(((MapBox)TableCache.mazeChests.elementAt(i)).getAmount2());
					this.pool2[i].setAmount3(((MapBox)TableCache.mazeChests.elementAt(i)).getAmount3());
					this.pool2[i].setAmount4(((MapBox)TableCache.mazeChests.elementAt(i)).getAmount4());
				}
				TableCache.releaseMazeChests();
				break;
			}
		}
	}

	public void loadAssets() {
		this.finished = false;
		this.panel = new PanelRenderer("b11");
		this.cards = new RoleSprite[9];
		this.countFrame = BitmapLoader.loadBitmap("/font/zi_82.png");
		for (int i = 0; i < this.cards.length; ++i) {
			// Each card has its own RoleSprite, so one card can take a different action, as the
			// picked card does in state 7.
			this.cards[i] = new RoleSprite(AssetLoader.loadRole("/mizhibaoxiang.role", 1));
		}
		this.startText = BitmapLoader.loadBitmap("/font/zi_2.png");
		this.altText = BitmapLoader.loadBitmap("/font/zi_3.png");
		this.centerText = BitmapLoader.loadBitmap("/font/zi_102.png");
		this.cardFrame = BitmapLoader.loadBitmap("/gui/u_14.png");
		this.cardFrameSel = BitmapLoader.loadBitmap("/gui/u_15.png");
		this.idleCards();
	}

	/**
	 * Only states 0, 6, 9 and 10 react to keys; the reveal and slide states ignore input.
	 */
	public void onKey(int keyCode) {
		switch (this.state) {
			// Starting shuffles once here, and update shuffles again when state 1 ends.
			case 0: {
				if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
					this.idleCards();
					this.state = 1;
					this.shuffleRewards();
				}
				break;
			}
			case 6: {
				switch (keyCode) {
					// Moves within the grid without wrapping: from 4 up gives 1, and a second up
					// is refused because 1 / 3 is 0; left from 3 is refused because 3 % 3 is 0.
					case KeyEvent.KEYCODE_DPAD_UP: {
						if (this.selected / 3 > 0) {
							this.selected -= 3;
							GameView.instance.cache.play(44);
						}
						break;
					}
					case KeyEvent.KEYCODE_DPAD_DOWN: {
						if (this.selected / 3 < 2) {
							this.selected += 3;
							GameView.instance.cache.play(44);
						}
						break;
					}
					case KeyEvent.KEYCODE_DPAD_LEFT: {
						if (this.selected % 3 > 0) {
							--this.selected;
							GameView.instance.cache.play(44);
						}
						break;
					}
					case KeyEvent.KEYCODE_DPAD_RIGHT: {
						if (this.selected % 3 < 2) {
							++this.selected;
							GameView.instance.cache.play(44);
						}
						break;
					}
					// Takes the focused card. highlight is freed because draw uses it only in
					// state 6, and state 7 starts with timer 0.
					case KeyEvent.KEYCODE_DPAD_CENTER:
					case KeyEvent.KEYCODE_ENTER: {
						this.timer = 0;
						this.cards[this.selected].setAction(2);
						this.state = 7;
						if (this.highlight != null) {
							this.highlight.releaseBitmaps();
							this.highlight = null;
						}
						GameView.instance.cache.play(43);
						break;
					}
				}
				break;
			}
			case 9: {
				switch (keyCode) {
					// Any of these keys closes the result dialog and shows the claim buttons.
					case KeyEvent.KEYCODE_BACK:
					case KeyEvent.KEYCODE_DPAD_CENTER:
					case KeyEvent.KEYCODE_ENTER: {
						this.state = 10;
						break;
					}
				}
				break;
			}
			case 10: {
				switch (keyCode) {
					case KeyEvent.KEYCODE_BACK: {
						// Back claims directly, like the right-hand button.
						this.claimPending = true;
						break;
					}
					case KeyEvent.KEYCODE_DPAD_LEFT:
					case KeyEvent.KEYCODE_DPAD_RIGHT: {
						// With two buttons, both left and right just toggle the cursor between 0
						// and 1.
						this.cursor = (this.cursor + 1) % 2;
						break;
					}
					case KeyEvent.KEYCODE_DPAD_CENTER:
					case KeyEvent.KEYCODE_ENTER: {
						switch (this.cursor) {
							case 0: {
								this.openPrompt();
								break;
							}
							case 1: {
								this.claimPending = true;
								break;
							}
						}
						break;
					}
				}
				break;
			}
		}
	}

	public void onTouch(int x, int y) {
		switch (this.state) {
			case 0: {
				// The start area spans the frame width around the screen centre and anything below
				// y = 640, with no lower bound.
				if (this.startText != null
						&& x > Screen.width / 2 - this.cardFrame.getWidth() / 2
						&& x < Screen.width / 2 + this.cardFrame.getWidth() / 2
						&& y > 640) {
					this.idleCards();
					this.state = 1;
					this.shuffleRewards();
					GameView.instance.cache.play(0);
				}
				break;
			}
			case 6: {
				// The hit box is 184 × 170 around each card centre; the first matching index wins,
				// and the break stops the scan once a card is taken.
				for (int i = 0; i < this.cardPos.length; ++i) {
					if (x > this.cardPos[i][0] - 92
							&& x < this.cardPos[i][0] + 92
							&& y > this.cardPos[i][1] - 85
							&& y < this.cardPos[i][1] + 85) {
						this.selected = i;
						this.timer = 0;
						this.cards[this.selected].setAction(2);
						this.state = 7;
						if (this.highlight != null) {
							this.highlight.releaseBitmaps();
							this.highlight = null;
						}
						GameView.instance.cache.play(43);
						break;
					}
				}
				break;
			}
			case 9: {
				// The dialog is reset before moving on so state 10 starts without it.
				if (this.messageBox.handleTap(0, x, y)) {
					this.messageBox.reset();
					this.state = 10;
				}
				break;
			}
			case 10: {
				// Taps reuse the key path by setting cursor and sending DPAD_CENTER. Screen.width
				// - width >> 1 groups as (Screen.width - width) >> 1, because - binds tighter,
				// which gives the centre button's left edge.
				if (DrawUtil.pointInRect(x, y, 900 - this.cardFrame.getWidth() / 2, 640, this.cardFrame.getWidth(), this.cardFrame.getHeight())) {
					this.cursor = 1;
					this.onKey(KeyEvent.KEYCODE_DPAD_CENTER);
				} else if (DrawUtil.pointInRect(x, y, Screen.width - this.cardFrame.getWidth() >> 1, 640, this.cardFrame.getWidth(), this.cardFrame.getHeight())) {
					this.cursor = 0;
					this.onKey(KeyEvent.KEYCODE_DPAD_CENTER);
				}
				break;
			}
		}
	}

	/**
	 * The panel and card sprites are drawn in every state; states 1 to 5 add no overlay, so only
	 * the moving cards show.
	 */
	public void draw(Graphics graphics) {
		this.panel.drawScreen(graphics);
		this.drawCards(graphics);
		switch (this.state) {
			case 0: {
				this.drawRewards(graphics);
				DrawUtil.drawBitmap(graphics, this.cardFrame, Screen.width / 2 - this.cardFrame.getWidth() / 2, 640, 0);
				DrawUtil.drawBitmap(graphics, this.startText, Screen.width / 2 - this.startText.getWidth() / 2,
						(this.cardFrame.getHeight() - this.startText.getHeight()) / 2 + 640, 0);
				break;
			}
			case 1:
			case 2:
			case 3:
			case 4:
			case 5: {
				break;
			}
			case 6: {
				// Uses the highlight that moveRing4 created before entering state 6.
				this.highlight.drawAt(graphics, this.cardPos[this.selected][0], this.cardPos[this.selected][1]);
				DrawUtil.drawBitmap(graphics, this.cardFrame, Screen.width / 2 - this.cardFrame.getWidth() / 2, 640, 0);
				DrawUtil.drawBitmap(graphics, this.startText, Screen.width / 2 - this.startText.getWidth() / 2,
						(this.cardFrame.getHeight() - this.startText.getHeight()) / 2 + 640, 0);
				break;
			}
			case 7: {
				this.drawSelected(graphics);
				break;
			}
			case 8: {
				this.drawRewards(graphics);
				break;
			}
			case 9: {
				this.drawRewards(graphics);
				this.messageBox.draw(graphics);
				// Shows the picked reward at a fixed spot beside the message box.
				this.drawCard(graphics, 530, 310);
				break;
			}
			case 10: {
				this.drawRewards(graphics);
				this.drawChoices(graphics);
				break;
			}
		}
	}

	/**
	 * Icon first, then the count frame just right of it and vertically centred on it, then the
	 * amount digits after the frame.
	 */
	public void drawCard(Graphics graphics, int x, int y) {
		DrawUtil.drawBitmap(graphics, this.itemIcons[this.selected], x, y, 96);
		DrawUtil.drawBitmap(graphics, this.countFrame, this.itemIcons[this.selected].getWidth() + x,
				(this.itemIcons[this.selected].getHeight() - this.countFrame.getHeight()) / 2 + y, 96);
		this.panel.drawDigits(graphics, this.rewards[this.selected][1],
				this.itemIcons[this.selected].getWidth() + x + this.countFrame.getWidth(),
				(this.itemIcons[this.selected].getHeight() - this.panel.getDigitSheet().getHeight()) / 2 + y);
	}

	/**
	 * State -1 with timer 0 makes the first update show the cards. initIconPaths and loadPools
	 * must run before buildRewards, which reads both.
	 */
	public void init() {
		this.initCardPos();
		this.stepX = 30;
		this.stepY = 18;
		this.timer = 0;
		this.state = -1;
		this.selected = 0;
		this.initIconPaths();
		this.loadPools();
		this.buildRewards();
	}

	/**
	 * Draws the picked reward offset 30 px left and up from the card centre, with the digits 12 px
	 * above the count frame.
	 */
	public void drawSelected(Graphics graphics) {
		DrawUtil.drawBitmap(graphics, this.itemIcons[this.selected],
				this.cardPos[this.selected][0] - 30,
				this.cardPos[this.selected][1] - 30, 96);
		DrawUtil.drawBitmap(graphics, this.countFrame,
				this.cardPos[this.selected][0] + this.itemIcons[this.selected].getWidth() - 30,
				this.cardPos[this.selected][1] - 30, 96);
		this.panel.drawDigits(graphics, this.rewards[this.selected][1],
				this.cardPos[this.selected][0] + this.itemIcons[this.selected].getWidth() + this.countFrame.getWidth() - 30,
				this.cardPos[this.selected][1] - 42);
	}

	public void initIconPaths() {
		// The index is the item id: id 0 has its own icon under /gui, and ids 1 to 24 use the
		// daoju file with the same number.
		this.iconPaths = new String[25];
		this.iconPaths[0] = "/gui/u_32b.png";
		this.iconPaths[1] = "/item/daoju1.png";
		this.iconPaths[2] = "/item/daoju2.png";
		this.iconPaths[3] = "/item/daoju3.png";
		this.iconPaths[4] = "/item/daoju4.png";
		this.iconPaths[5] = "/item/daoju5.png";
		this.iconPaths[6] = "/item/daoju6.png";
		this.iconPaths[7] = "/item/daoju7.png";
		this.iconPaths[8] = "/item/daoju8.png";
		this.iconPaths[9] = "/item/daoju9.png";
		this.iconPaths[10] = "/item/daoju10.png";
		this.iconPaths[11] = "/item/daoju11.png";
		this.iconPaths[12] = "/item/daoju12.png";
		this.iconPaths[13] = "/item/daoju13.png";
		this.iconPaths[14] = "/item/daoju14.png";
		this.iconPaths[15] = "/item/daoju15.png";
		this.iconPaths[16] = "/item/daoju16.png";
		this.iconPaths[17] = "/item/daoju17.png";
		this.iconPaths[18] = "/item/daoju18.png";
		this.iconPaths[19] = "/item/daoju19.png";
		this.iconPaths[20] = "/item/daoju20.png";
		this.iconPaths[21] = "/item/daoju21.png";
		this.iconPaths[22] = "/item/daoju22.png";
		this.iconPaths[23] = "/item/daoju23.png";
		this.iconPaths[24] = "/item/daoju24.png";
	}

	/**
	 * With a 40 px count frame, the frame starts 30 px right of the card centre, the icon is
	 * right-aligned to end there, and the digits start at +70, just past the frame.
	 */
	public void drawRewards(Graphics graphics) {
		for (int i = 0; i < this.rewards.length; ++i) {
			DrawUtil.drawBitmap(graphics, this.itemIcons[i],
					this.cardPos[i][0] + (100 - this.countFrame.getWidth()) / 2
							- this.itemIcons[i].getWidth(),
					this.cardPos[i][1] - 30
							- this.itemIcons[i].getHeight() / 2, 96);
			DrawUtil.drawBitmap(graphics, this.countFrame, this.cardPos[i][0] + (100 - this.countFrame.getWidth()) / 2, this.cardPos[i][1] - 30, 96);
			this.panel.drawDigits(graphics, this.rewards[i][1],
					this.cardPos[i][0] + (this.countFrame.getWidth() + 100) / 2,
					this.cardPos[i][1] - 30 - this.panel.getDigitSheet().getHeight() / 2);
		}
	}

	// Cards are laid out on a 3x3 grid around the screen centre.
	public void initCardPos() {
		this.cardPos = new int[9][2];
		this.cardPos[0][0] = Screen.width / 2 - 300;
		this.cardPos[0][1] = Screen.height / 2 - 180;
		this.cardPos[1][0] = Screen.width / 2;
		this.cardPos[1][1] = Screen.height / 2 - 180;
		this.cardPos[2][0] = Screen.width / 2 + 300;
		this.cardPos[2][1] = Screen.height / 2 - 180;
		this.cardPos[3][0] = Screen.width / 2 - 300;
		this.cardPos[3][1] = Screen.height / 2;
		this.cardPos[4][0] = Screen.width / 2;
		this.cardPos[4][1] = Screen.height / 2;
		this.cardPos[5][0] = Screen.width / 2 + 300;
		this.cardPos[5][1] = Screen.height / 2;
		this.cardPos[6][0] = Screen.width / 2 - 300;
		this.cardPos[6][1] = Screen.height / 2 + 180;
		this.cardPos[7][0] = Screen.width / 2;
		this.cardPos[7][1] = Screen.height / 2 + 180;
		this.cardPos[8][0] = 300 + Screen.width / 2;
		this.cardPos[8][1] = Screen.height / 2 + 180;
	}

	/**
	 * Sprites are drawn 40 px below their cardPos centre, while hit tests and reward overlays use
	 * the centre itself.
	 */
	public void drawCards(Graphics graphics) {
		for (int i = 0; i < this.cards.length; ++i) {
			this.cards[i].drawAt(graphics, this.cardPos[i][0], this.cardPos[i][1] + 40);
		}
	}

	/**
	 * Null checks let this run when some resources were never created or are already freed; it
	 * ends by dropping icons, rewards, paths and positions.
	 */
	public void release() {
		if (this.panel != null) {
			this.panel.release();
		}
		if (this.cards != null) {
			for (int i = 0; i < this.cards.length; ++i) {
				if (this.cards[i] != null) {
					this.cards[i].releaseBitmaps();
					this.cards[i] = null;
				}
			}
			this.cards = null;
		}
		if (this.countFrame != null) {
			this.countFrame.recycle();
			this.countFrame = null;
		}
		if (this.startText != null) {
			this.startText.recycle();
			this.startText = null;
		}
		if (this.altText != null) {
			this.altText.recycle();
			this.altText = null;
		}
		if (this.cardFrame != null) {
			this.cardFrame.recycle();
			this.cardFrame = null;
		}
		if (this.centerText != null) {
			this.centerText.recycle();
			this.centerText = null;
		}
		if (this.cardFrameSel != null) {
			this.cardFrameSel.recycle();
			this.cardFrameSel = null;
		}
		if (this.highlight != null) {
			this.highlight.releaseBitmaps();
			this.highlight = null;
		}
		this.releaseIcons();
		this.releaseRewards();
		this.releaseIconPaths();
		this.releaseCardPos();
	}

	/**
	 * A pending claim is handled before any state step, so on that frame no timer or slide
	 * advances.
	 */
	public void update() {
		if (this.claimPending) {
			this.claimPending = false;
			if (this.claimAll) {
				GameView.instance.cache.play(45);
				// Grants every slot with the same coin or props rule as grantReward.
				for (int i = 0; i < this.rewards.length; ++i) {
					if (this.rewards[i][0] == 0) {
						GameState.coins += this.rewards[i][1];
						Logger.logMessage("\u83b7\u5f97\u91d1\u5e01\uff1a" + this.rewards[i][1]);
					} else {
						GameState.props[this.rewards[i][0] - 1] += this.rewards[i][1];
						Logger.logMessage("\u83b7\u5f97\u7269\u54c1ID\uff1a" + (this.rewards[i][0] - 1) + ",\u6570\u91cf:" + this.rewards[i][1]);
					}
				}
				TLCSActivity.showToast("\u5df2\u7ecf\u9886\u53d6\u6240\u6709\u7269\u54c1\u3002");
			} else {
				this.grantReward();
			}
			this.finished = true;
			// Only last states 14, 3 and 20 trigger a switch; for any other value finished is set
			// and no scene change happens here.
			if (GameView.lastState == 14) {
				GameView.instance.switchScene(14);
			} else if (GameView.lastState == 3) {
				GameView.instance.switchScene(3);
			} else if (GameView.lastState == 20) {
				GameView.instance.switchScene(20);
			}
		} else {
			switch (this.state) {
				case -1: {
					// timer is 0 from init, so this lasts one update: it falls to -1, the cards
					// get action 2 and state 0 begins.
					--this.timer;
					if (this.timer < 0) {
						this.timer = 0;
						this.showCards();
						this.state = 0;
					}
					break;
				}
				case 0: {
					// Keeps timer clamped at 0 while waiting, so state 1 also ends on its first
					// update.
					--this.timer;
					if (this.timer < 0) {
						this.timer = 0;
					}
					break;
				}
				case 1: {
					--this.timer;
					if (this.timer < 0) {
						this.timer = 0;
						this.state = 2;
						this.shuffleRewards();
					}
					break;
				}
				case 2: {
					this.moveRing1();
					break;
				}
				case 3: {
					this.moveRing2();
					break;
				}
				case 4: {
					this.moveRing3();
					break;
				}
				case 5: {
					this.moveRing4();
					break;
				}
				case 7: {
					// timer is 0 from the pick, so this lasts one update; state 8 then counts 10
					// down to -1, eleven updates, before the dialog appears.
					--this.timer;
					if (this.timer < 0) {
						this.showCards();
						this.timer = 10;
						this.state = 8;
					}
					break;
				}
				case 8: {
					--this.timer;
					if (this.timer < 0) {
						this.timer = 0;
						this.showCards();
						this.messageBox = new DialogView();
						if (this.rewards[this.selected][0] == 0) {
							this.messageBox.showConfirm(
									"\u606d\u559c\u60a8\u83b7\u5f97:\u91d1\u5e01", (byte)1, (byte)(-1));
						} else {
							// The item name is taken from the items table at index id - 1; the
							// table is loaded for this lookup and released right after.
							TableCache.loadItems();
							this.messageBox.showConfirm(
									"\u606d\u559c\u60a8\u83b7\u5f97:" + ((Item)TableCache.items.elementAt(this.rewards[this.selected][0] - 1)).getName(),
									(byte)1, (byte)(-1));
							TableCache.releaseItems();
						}
						this.messageBox.start();
						this.state = 9;
					}
					break;
				}
			}
		}
	}

	/**
	 * Each slot gets its own weighted pick, so the same item can appear more than once. Icons load
	 * straight away; pool0 and pool1 are dropped afterwards.
	 */
	public void buildRewards() {
		this.rewards = new int[9][2];
		for (int i = 0; i < this.rewards.length; ++i) {
			this.rewards[i] = this.pickReward(i);
		}
		this.loadIcons();
		this.pool0 = null;
		this.pool1 = null;
	}

	// Swap random pairs of rewards, then reload their icons.
	public void shuffleRewards() {
		for (int i = 0; i < 100; ++i) {
			// nextInt() % 9 lies in -8..8 and Math.abs folds it into 0..8; a and b may be equal,
			// which leaves the rows unchanged. Whole rows move, so id and amount stay paired.
			int a = Math.abs(DrawUtil.random.nextInt() % 9);
			int b = Math.abs(DrawUtil.random.nextInt() % 9);
			int[] temp = this.rewards[a];
			this.rewards[a] = this.rewards[b];
			this.rewards[b] = temp;
		}
		// Icons are indexed by slot, so they must be reloaded after the rows move.
		this.loadIcons();
	}
}
