/*
 * Runs the battle map screen as a small state machine in which currentState decides which part
 * gets update, draw, touch and key calls: the map (0), the menu over the map (1), a BattleScene
 * (5), an OpeningScene (6) or a CardPickView (7). changeState sets targetState and the loading
 * flag, then starts a BattleStateTask thread that frees the old state's resources, builds the new
 * ones and finally clears loading. While loading is set, input and updates are ignored and draw
 * shows only GameView.overlay. Menu choices that leave the screen only set pending flags, and
 * update acts on them on its next tick by recycling bitmaps and asking GameView to switch scene.
 */
package android.tlcs.battle2;

import android.graphics.Bitmap;
import android.tlcs.battle3.MapScene;
import android.tlcs.data.GameConfig;
import android.tlcs.data.GameState;
import android.tlcs.data.Screen;
import android.tlcs.dialog.CardPickView;
import android.tlcs.dialog.DialogView;
import android.tlcs.dialog.EffectQueue;
import android.tlcs.dialog.FadingTextList;
import android.tlcs.dialog.OpeningScene;
import android.tlcs.game.Board;
import android.tlcs.game.GameConstants;
import android.tlcs.game.GameController;
import android.tlcs.main.GameView;
import android.tlcs.render.BitmapLoader;
import android.tlcs.render.DrawUtil;
import android.view.KeyEvent;
import engine.ui.graphics.Graphics;

public class BattleScreen {
   public static int noKey = -5;
   /**
    * True while loadMenuImages runs on the BattleStateTask thread, so drawMenu skips the menu
    * while its bitmaps are only partly loaded.
    */
   private boolean loadingImages;
   /**
    * Highlighted menu row, 0 to fontFileNames.length - 1; handleMenuKey clamps it and touch only
    * sets it to a row that was hit.
    */
   private int selectedIndex;
   public Bitmap diceIcon;
   public Bitmap magicDiceIcon;
   public Bitmap telescopeIcon;
   public Bitmap rainbowIcon;
   public Bitmap titleFont;
   public Bitmap portrait0;
   public Bitmap numberFont;
   public Bitmap confirmButton;
   public Bitmap button4;
   public Bitmap button5;
   public Bitmap button6;
   /**
    * Row of slotPositions where the hand pointer is drawn, so it must stay in 0..3.
    */
   public int pointerIndex;
   public GameController battleControl;
   public MapScene mapScene;
   public DialogView dialogBox;
   public BattleScene stage;
   /**
    * -2 means no state yet; BattleStateTask copies currentState here before switching and uses -2
    * or 5 to pick a random track from 4 to 6.
    */
   public int previousState;
   public int currentState;
   public int targetState;
   public OpeningScene animator;
   public FadingTextList overlay;
   public EffectQueue particles;
   public Bitmap menuItemBg;
   public Bitmap menuItemSelected;
   public Bitmap[] menuIcons;
   public CardPickView cardPick;
   public static boolean paused = false;
   /**
    * Set to true just before the menu's second row switches to scene 3.
    */
   public static boolean resumeFlag;
   /**
    * Four x,y anchors 178 px apart on the same row, y = 636, used for the hand pointer in
    * renderMap.
    */
   public final int[][] slotPositions = {{84, 636}, {262, 636}, {440, 636}, {618, 636}};
   /**
    * Its length (four) is the menu row count for the hit test, key bounds, drawMenu and menuIcons;
    * entry i is the icon file for row i.
    */
   public String[] fontFileNames;
   /**
    * The four pending flags are set by menu input and consumed by update on the next tick, in the
    * order menu, start, help, reset, so at most one acts per tick.
    */
   boolean pendingStart;
   boolean pendingHelp;
   boolean pendingReset;
   boolean pendingMenu;

   /**
    * Points at the most recently constructed screen.
    */
   public static BattleScreen instance;
   /**
    * Set by changeState and cleared as the last step of BattleStateTask.run; gates update,
    * onTouch, onKeyPressed, onKeyUp and draw.
    */
   boolean loading;
   public Bitmap pointerImage;

   public BattleScreen() {
      this.dialogBox = new DialogView();
      this.previousState = -2;
      this.currentState = -2;
      // Order fixes menu rows: row i shows "/font/" + fontFileNames[i].
      this.fontFileNames = new String[]{"zi_18.png", "zi_15.png", "zi_16.png", "zi_17.png"};
      instance = this;
      // Created before the first changeState so renderMap can draw them; BattleStateTask clears
      // both when entering state 5.
      this.particles = new EffectQueue();
      this.overlay = new FadingTextList();
      // First transition: the task sees currentState -2, so nothing is torn down; previousState -2
      // is not 8, 5, 7 or 1, so loadImages builds the controller, map and bitmaps; -2 also starts
      // a random track.
      this.changeState(0);
   }

   public void update() {
      if (this.pendingMenu) {
         this.pendingMenu = false;
         // Bitmaps are freed before switchScene so the next scene loads with this screen's images
         // already recycled.
         this.recycleAll();
         GameView.instance.switchScene(11);
      } else if (this.pendingStart) {
         this.pendingStart = false;
         resumeFlag = true;
         this.recycleAll();
         GameView.instance.switchScene(3);
      } else if (this.pendingHelp) {
         this.pendingHelp = false;
         this.recycleAll();
         GameView.instance.switchScene(2);
      } else if (this.pendingReset) {
         this.pendingReset = false;
         // Reset sets GameConfig.stage to 0 and zeroes every stageFlags entry, then returns to
         // scene 0.
         GameConfig.stage = 0;

         for(int row = 0; row < GameConfig.stageFlags.length; ++row) {
            for(int col = 0; col < GameConfig.stageFlags[row].length; ++col) {
               GameConfig.stageFlags[row][col] = 0;
            }
         }

         GameView.instance.switchScene(0);
      } else {
         // Skips all work while BattleStateTask is still swapping resources, so no state code sees
         // a half-built state.
         if (!this.loading) {
            if (Screen.loaded) {
               // Runs every tick once Screen.loaded is set, hiding the overlay that changeState
               // may have shown.
               GameView.overlay.hide();
            }

            // Only states 0, 1, 5, 6 and 7 have update work; state 1 calls the empty onStart.
            switch (this.currentState) {
               case 0:
                  this.updateMap();
                  break;
               case 1:
                  this.onStart();
                  break;
               case 5:
                  // stage is set to null by BattleStateTask when leaving state 5, hence the check.
                  if (this.stage != null) {
                     this.stage.update();
                  }
                  break;
               case 6:
                  this.updateEffects();
                  // When the OpeningScene finishes, control passes to the battle scene; the task
                  // then calls stopEffects on the way out of 6.
                  if (this.animator.isFinished()) {
                     this.changeState(5);
                  }
                  break;
               case 7:
                  this.updateCardPick();
            }
         }

      }
   }

   public void changeState(int state) {
      this.targetState = state;
      // loading is set before the thread starts so the UI thread stops using the old state at
      // once.
      this.loading = true;
      (new Thread(new BattleStateTask(this))).start();
      // The loading overlay is shown unless the move is out of or into state 1 or Screen.loaded is
      // already set; update hides it again once Screen.loaded is true.
      if (this.previousState != 1 && this.targetState != 1 && !Screen.loaded) {
         GameView.overlay.show();
      }

   }

   public void onTouch(int x, int y) {
      if (!this.loading) {
         // A visible dialog takes every touch; when handleTap returns true the dialog is reset.
         if (this.dialogBox.isVisible()) {
            if (this.dialogBox.handleTap(0, x, y)) {
               this.dialogBox.reset();
            }
         } else {
            switch (this.currentState) {
               case 0:
                  this.mapScene.onTouchDown(x, y);
                  break;
               case 1:
                  this.handleMenuSelection(x, y);
                  break;
               case 5:
                  if (this.stage != null) {
                     this.stage.onTouch(x, y);
                  }
                  break;
               case 7:
                  this.forwardTouch(x, y);
            }
         }

      }
   }

   public void draw(Graphics g) {
      // During a state change only the overlay is drawn, so no state draws bitmaps the task may be
      // freeing.
      if (this.loading) {
         GameView.overlay.draw(g);
      } else {
         switch (this.currentState) {
            case 0:
               this.renderMap(g);
               break;
            case 1:
               // The menu state draws the full map first and the menu on top.
               this.renderMap(g);
               this.drawMenu(g);
               break;
            case 5:
               if (this.stage != null) {
                  this.stage.draw(g);
               }
               break;
            case 6:
               this.drawEffects(g);
               break;
            case 7:
               this.drawCardPick(g);
         }

         // The dialog is drawn last, over whatever state is showing.
         if (this.dialogBox.isVisible()) {
            this.dialogBox.draw(g);
         }

      }
   }

   public void onPause() {
      if (this.mapScene != null) {
         this.mapScene.resetState();
      }
   }

   public void onKeyPressed(int keyCode) {
      if (!this.loading) {
         // While the dialog is visible keys go only to it, whatever the state.
         if (this.dialogBox.isVisible()) {
            this.dispatchKey(keyCode);
         } else {
            switch (this.currentState) {
               case 0:
                  this.handleMapKey(keyCode);
                  break;
               case 1:
                  this.handleMenuKey(keyCode);
                  break;
               case 5:
                  if (this.stage != null) {
                     this.stage.onKeyDown(keyCode);
                  }
                  break;
               case 7:
                  this.handleCardPickKey(keyCode);
            }
         }

      }
   }

   public void handleMenuSelection(int x, int y) {
      for(int index = 0; index < this.fontFileNames.length; ++index) {
         // Rows are centred across the screen, menuItemBg tall and 5 px apart from y = 100, with
         // edges excluded; for a 60 px tall row, row 0 takes y in (100, 160) and row 1 y in (165,
         // 225). A null menuItemBg means nothing can be hit.
         if (this.menuItemBg != null && x > Screen.width / 2 - this.menuItemBg.getWidth() / 2 && x < Screen.width / 2 + this.menuItemBg.getWidth() / 2 && y > (this.menuItemBg.getHeight() + 5) * index + 100 && y < (this.menuItemBg.getHeight() + 5) * index + 100 + this.menuItemBg.getHeight()) {
            GameView.instance.cache.playSound(0);
            this.selectedIndex = index;
            // Row 0 goes back to the map state; rows 1 to 3 only set a flag that update acts on.
            switch (this.selectedIndex) {
               case 0:
                  this.changeState(0);
                  break;
               case 1:
                  this.pendingStart = true;
                  break;
               case 2:
                  this.pendingHelp = true;
                  break;
               case 3:
                  this.pendingReset = true;
            }
         }
      }

   }

   /**
    * Draws the map and then one of three mutually exclusive HUD layouts: telescope mode, a path
    * choice, or the icon row with counters.
    */
   public void renderMap(Graphics g) {
      // The controller draws first and the map on top of it.
      this.battleControl.draw(g);
      this.mapScene.drawMap(g);

      // true when any path slot of the map is open
      boolean anyPathOpen;
      // The labelled block sets anyPathOpen by leaving at the first open slot and falling through
      // to false when none is open.
      int index;
      label108: {
         for(index = 0; index < this.mapScene.pathOpen.length; ++index) {
            if (this.mapScene.pathOpen[index]) {
               anyPathOpen = true;
               break label108;
            }
         }

         anyPathOpen = false;
      }

      if (this.mapScene.telescopeMode) {
         // Telescope mode shows only titleFont, flush with the bottom-left corner.
         DrawUtil.drawBitmap(g, this.titleFont, 0, Screen.height - this.titleFont.getHeight(), 0);
      } else if (anyPathOpen) {
         // These icons use fixed coordinates, not sizes taken from the bitmaps.
         DrawUtil.drawBitmap(g, this.telescopeIcon, 1000, 580, 0);
         if (!Screen.hideHints) {
            DrawUtil.drawBitmap(g, this.mapScene.confirmButton, 1000, 660, 0);
         }
      } else {
         // The icons sit 20 px from the left and are 50 px apart. For example, if each is 100
         // px wide, x = 20, 170, 320, 470.
         DrawUtil.drawBitmap(g, this.diceIcon, 20, Screen.height - this.diceIcon.getHeight() - 20, 0);
         DrawUtil.drawBitmap(g, this.magicDiceIcon, this.diceIcon.getWidth() + 20 + 50, Screen.height - this.diceIcon.getHeight() - 20, 0);
         DrawUtil.drawBitmap(g, this.telescopeIcon, this.diceIcon.getWidth() + this.magicDiceIcon.getWidth() + 20 + 100, Screen.height - this.diceIcon.getHeight() - 20, 0);
         DrawUtil.drawBitmap(g, this.rainbowIcon, this.diceIcon.getWidth() + this.magicDiceIcon.getWidth() + this.telescopeIcon.getWidth() + 20 + 150, Screen.height - this.diceIcon.getHeight() - 20, 0);
         if (!Screen.hideHints && this.mapScene.canAct()) {
            // Loaded lazily on first use; recycleAll leaves it alone and only release frees it.
            if (this.pointerImage == null) {
               this.pointerImage = DrawUtil.loadBitmap("/common/shou1.png");
            }

            DrawUtil.drawBitmap(g, this.pointerImage, this.slotPositions[this.pointerIndex][0], this.slotPositions[this.pointerIndex][1], 20);
         }

         // Each counter starts at the same x as icons 1, 2 and 3, aligned to the bottom
         // margin.
         DrawUtil.drawNumber(g, this.numberFont, GameState.props[6], this.diceIcon.getWidth() + 20 + 50, Screen.height - this.numberFont.getHeight() - 20, 0);
         DrawUtil.drawNumber(g, this.numberFont, GameState.props[20], this.diceIcon.getWidth() + this.magicDiceIcon.getWidth() + 20 + 100, Screen.height - this.numberFont.getHeight() - 20, 0);
         DrawUtil.drawNumber(g, this.numberFont, GameState.props[21], this.diceIcon.getWidth() + this.magicDiceIcon.getWidth() + this.telescopeIcon.getWidth() + 20 + 150, Screen.height - this.numberFont.getHeight() - 20, 0);
      }

      // Effects and floating text are drawn on top in every layout; an exception is printed and
      // dropped so the rest of the frame still goes out.
      try {
         this.particles.drawAll(g);
         this.overlay.draw(g);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Builds a fresh GameController and MapScene (the map at viewX + 50, viewY + 50) and then every
    * bitmap; BattleStateTask calls it when entering state 0 from a state other than 8, 5, 7 or 1,
    * such as the first start from -2.
    */
   public void loadImages() {
      this.battleControl = new GameController(this);
      this.mapScene = new MapScene(this, 0, GameConstants.viewX + 50, GameConstants.viewY + 50);
      this.diceIcon = BitmapLoader.loadBitmap("/battle/jj4.png");
      this.magicDiceIcon = BitmapLoader.loadBitmap("/battle/jj1.png");
      this.telescopeIcon = BitmapLoader.loadBitmap("/battle/jj2.png");
      this.rainbowIcon = BitmapLoader.loadBitmap("/battle/jj3.png");
      this.titleFont = BitmapLoader.loadBitmap("/font/zi_3.png");
      this.portrait0 = BitmapLoader.loadBitmap("/battle/jj0.png");
      this.numberFont = BitmapLoader.loadBitmap("/common/num3.png");
      this.confirmButton = BitmapLoader.loadBitmap("/gui/an_queding.png");
      this.button4 = BitmapLoader.loadBitmap("/gui/an4.png");
      this.button5 = BitmapLoader.loadBitmap("/gui/an5.png");
      this.button6 = BitmapLoader.loadBitmap("/gui/an6.png");
      this.loadMenuImages();
   }

   public void onKeyUp(int keyCode) {
      if (!this.loading) {
         switch (this.currentState) {
            case 0:
               this.handleMapKeyUp(keyCode);
               break;
            case 5:
               if (this.stage != null) {
                  this.stage.onKeyUp(keyCode);
               }
         }
      }

   }

   public void forwardTouch(int x, int y) {
      this.cardPick.onTouch(x, y);
   }

   public void drawEffects(Graphics g) {
      this.animator.draw(g);
   }

   /**
    * Reuses the existing controller and map, reloading only their resources and this screen's
    * bitmaps; BattleStateTask calls it on returning to state 0 from 5 or 7, after recycleAll freed
    * them on leaving 0.
    */
   public void reloadImages() {
      this.battleControl.board.loadTiles();
      this.mapScene.loadResources();
      this.diceIcon = BitmapLoader.loadBitmap("/battle/jj4.png");
      this.magicDiceIcon = BitmapLoader.loadBitmap("/battle/jj1.png");
      this.telescopeIcon = BitmapLoader.loadBitmap("/battle/jj2.png");
      this.rainbowIcon = BitmapLoader.loadBitmap("/battle/jj3.png");
      this.titleFont = BitmapLoader.loadBitmap("/font/zi_3.png");
      this.portrait0 = BitmapLoader.loadBitmap("/battle/jj0.png");
      this.numberFont = BitmapLoader.loadBitmap("/common/num3.png");
      this.confirmButton = BitmapLoader.loadBitmap("/gui/an_queding.png");
      this.button4 = BitmapLoader.loadBitmap("/gui/an4.png");
      this.button5 = BitmapLoader.loadBitmap("/gui/an5.png");
      this.button6 = BitmapLoader.loadBitmap("/gui/an6.png");
      this.loadMenuImages();
   }

   /**
    * Called only while the dialog is visible, so all keys go to it.
    */
   public void dispatchKey(int keyCode) {
      this.dialogBox.handleKey(keyCode);
   }

   public void drawMenu(Graphics g) {
      // Skipped while loadMenuImages is filling the menu bitmaps.
      if (!this.loadingImages) {
         for(int index = 0; index < this.fontFileNames.length; ++index) {
            if (this.selectedIndex == index) {
               DrawUtil.drawBitmap(g, this.menuItemSelected, Screen.width / 2 - this.menuItemSelected.getWidth() / 2, (this.menuItemBg.getHeight() + 5) * index + 100, 0);
            } else {
               DrawUtil.drawBitmap(g, this.menuItemBg, Screen.width / 2 - this.menuItemSelected.getWidth() / 2, (this.menuItemBg.getHeight() + 5) * index + 100, 0);
            }

            // Each icon is centred horizontally and vertically inside its row background.
            DrawUtil.drawBitmap(g, this.menuIcons[index], Screen.width / 2 - this.menuItemSelected.getWidth() / 2 + this.menuItemBg.getWidth() / 2 - this.menuIcons[index].getWidth() / 2, (this.menuItemBg.getHeight() + 5) * index + 100 + this.menuItemBg.getHeight() / 2 - this.menuIcons[index].getHeight() / 2, 0);
         }

      }
   }

   public void updateMap() {
      this.mapScene.update();
   }

   public void handleMapKey(int keyCode) {
      this.mapScene.onKeyDown(keyCode);
   }

   public void drawCardPick(Graphics g) {
      this.cardPick.draw(g);
   }

   /**
    * Frees everything this screen holds, updates the controller once more before dropping it,
    * resets viewX and viewY to 600 and 400, and releases the battle scene; afterwards
    * battleControl is null, so recycleAll, renderMap and reloadImages must not run again.
    */
   public void release() {
      this.recycleAll();
      if (this.pointerImage != null) {
         this.pointerImage.recycle();
         this.pointerImage = null;
      }

      this.battleControl.update();
      this.battleControl = null;
      GameConstants.viewX = 600;
      GameConstants.viewY = 400;
      if (this.stage != null) {
         this.stage.release();
         this.stage = null;
      }

   }

   public void handleMapKeyUp(int keyCode) {
      this.mapScene.clearPanKey(keyCode);
   }

   /**
    * Records the start direction from the player sprite action before freeing bitmaps: action 1
    * gives 3 and action 8 gives 2. Any other action leaves Board.initialDirection unchanged. mapScene and
    * battleControl must be non-null.
    */
   public void recycleAll() {
      if (this.mapScene.playerSprite != null) {
         if (this.mapScene.playerSprite.action == 1) {
            Board.initialDirection = 3;
         } else if (this.mapScene.playerSprite.action == 8) {
            Board.initialDirection = 2;
         }
      }

      // Runs before any bitmap is freed and needs battleControl to be non-null.
      this.battleControl.board.refreshPieces();
      this.mapScene.releaseImages();
      // Each bitmap is recycled and nulled, so a repeat call skips those already freed.
      if (this.diceIcon != null) {
         this.diceIcon.recycle();
         this.diceIcon = null;
      }

      if (this.magicDiceIcon != null) {
         this.magicDiceIcon.recycle();
         this.magicDiceIcon = null;
      }

      if (this.telescopeIcon != null) {
         this.telescopeIcon.recycle();
         this.telescopeIcon = null;
      }

      if (this.rainbowIcon != null) {
         this.rainbowIcon.recycle();
         this.rainbowIcon = null;
      }

      if (this.numberFont != null) {
         this.numberFont.recycle();
         this.numberFont = null;
      }

      if (this.titleFont != null) {
         this.titleFont.recycle();
         this.titleFont = null;
      }

      if (this.portrait0 != null) {
         this.portrait0.recycle();
         this.portrait0 = null;
      }

      if (this.confirmButton != null) {
         this.confirmButton.recycle();
         this.confirmButton = null;
      }

      if (this.button4 != null) {
         this.button4.recycle();
         this.button4 = null;
      }

      if (this.button5 != null) {
         this.button5.recycle();
         this.button5 = null;
      }

      if (this.button6 != null) {
         this.button6.recycle();
         this.button6 = null;
      }

      this.recycleMenuImages();
   }

   public void handleMenuKey(int keyCode) {
      switch (keyCode) {
         // Back leaves the menu for the map state.
         case KeyEvent.KEYCODE_BACK:
            this.changeState(0);
            break;
         case KeyEvent.KEYCODE_DPAD_UP:
            // Up and down clamp selectedIndex to the menu rows, 0 to 3.
            if (this.selectedIndex > 0) {
               --this.selectedIndex;
            }
            break;
         case KeyEvent.KEYCODE_DPAD_DOWN:
            if (this.selectedIndex < this.fontFileNames.length - 1) {
               ++this.selectedIndex;
            }
            break;
         // Center and Enter act exactly as a tap on the highlighted row.
         case KeyEvent.KEYCODE_DPAD_CENTER:
         case KeyEvent.KEYCODE_ENTER:
            switch (this.selectedIndex) {
               case 0:
                  this.changeState(0);
                  break;
               case 1:
                  this.pendingStart = true;
                  break;
               case 2:
                  this.pendingHelp = true;
                  break;
               case 3:
                  this.pendingReset = true;
            }
      }

   }

   /**
    * Called by BattleStateTask on entering state 6; update then moves on to state 5 when the scene
    * finishes.
    */
   public void createEffects() {
      this.animator = new OpeningScene(1);
   }

   public void handleCardPickKey(int keyCode) {
      this.cardPick.onKey(keyCode);
   }

   public void updateEffects() {
      this.animator.update();
   }

   /**
    * Called by BattleStateTask on leaving state 6; the released animator stays referenced until
    * the next createEffects.
    */
   public void stopEffects() {
      if (this.animator != null) {
         this.animator.release();
      }

   }

   /**
    * Called at the end of loadImages and reloadImages on the task thread; loadingImages brackets
    * the work so drawMenu waits.
    */
   public void loadMenuImages() {
      this.loadingImages = true;
      this.menuItemBg = BitmapLoader.loadBitmap("/gui/u_20.png");
      this.menuItemSelected = BitmapLoader.loadBitmap("/gui/u_21.png");
      this.menuIcons = new Bitmap[4];

      for(int index = 0; index < this.menuIcons.length; ++index) {
         this.menuIcons[index] = BitmapLoader.loadBitmap("/font/" + this.fontFileNames[index]);
      }

      this.loadingImages = false;
   }

   /**
    * Per-tick hook for the menu state; it does nothing.
    */
   public void onStart() {
   }

   /**
    * Null-safe and safe to repeat, since each freed bitmap and the array itself are set to null.
    */
   public void recycleMenuImages() {
      if (this.menuItemBg != null) {
         this.menuItemBg.recycle();
         this.menuItemBg = null;
      }

      if (this.menuItemSelected != null) {
         this.menuItemSelected.recycle();
         this.menuItemSelected = null;
      }

      if (this.menuIcons != null) {
         for(int index = 0; index < this.menuIcons.length; ++index) {
            if (this.menuIcons[index] != null) {
               this.menuIcons[index].recycle();
               this.menuIcons[index] = null;
            }
         }

         this.menuIcons = null;
      }

   }

   /**
    * Called by BattleStateTask on entering state 7.
    */
   public void createCardPick() {
      this.cardPick = new CardPickView(2);
   }

   public void updateCardPick() {
      this.cardPick.update();
      // A finished card pick returns to the map; the task then calls destroyCardPick and, because
      // previousState is 7, reloadImages.
      if (this.cardPick != null && this.cardPick.finished) {
         this.changeState(0);
      }

   }

   /**
    * Called by BattleStateTask on leaving state 7, so cardPick must not be used after that switch.
    */
   public void destroyCardPick() {
      this.cardPick.release();
      this.cardPick = null;
   }
}
