/*
 * Drives a tower level-select screen with two states: an opening scene and a map of five floors,
 * each showing a row of selectable units. The owning view calls update, render, onTouch and the
 * key handlers. Input handlers only change selection fields or set a pending flag, and update then
 * asks the view to switch scene. setState tears down whatever the old state loaded before setting
 * up the new one, so the bitmaps and the opening scene belong to whichever state is current.
 * Floor, unit and mode choices live in static fields, and a chosen stage is written into
 * GameConstants and GameConfig before leaving.
 */
package android.tlcs.dialog;

import android.graphics.Bitmap;
import android.tlcs.data.GameConfig;
import android.tlcs.data.GameState;
import android.tlcs.data.Screen;
import android.tlcs.effect.EffectManager;
import android.tlcs.game.GameConstants;
import android.tlcs.main.GameView;
import android.tlcs.render.BitmapLoader;
import android.tlcs.render.DrawUtil;
import android.tlcs.render.Utils;
import android.tlcs.sprite.AssetLoader;
import android.tlcs.sprite.RoleSprite;
import android.tlcs.timer.Countdown;
import android.tlcs.timer.TimerPool;
import android.view.KeyEvent;
import engine.ui.graphics.Graphics;

/**
 * A DialogView overlays both states; while it is visible it receives all touch and key input and
 * is drawn after everything else.
 */
public class TowerScreen {
  /**
   * Starts at -1 so the first setState call matches neither case and releases nothing.
   */
  public int state = -1;
  /**
   * In state 0 all update, render and input calls go to the OpeningScene held in opening.
   */
  public final int stateOpening = 0;
  /**
   * In state 1 the map bitmaps are loaded through initEffects and freed by releaseImages when the
   * state is left.
   */
  public final int stateMap = 1;
  
  // Map variables
  Countdown spawnTimer;
  EffectManager particles;
  /**
   * Last random countdown length passed to spawnTimer.
   */
  private int spawnDelay = 0;
  /**
   * True during the half of the pulse cycle in which the selected unit is drawn with
   * floorImages[9] instead of floorImages[8].
   */
  private boolean pulseOn;
  /**
   * Extra pixels added to offsetY per update during the drop; it grows by 15 each update and is
   * zeroed when the drop ends.
   */
  private int dropSpeed;
  /**
   * Vertical offset added to every unit marker and number; it starts one screen width above the
   * resting place and reaches 0 when the drop finishes.
   */
  private int offsetY = -Screen.width;
  /**
   * Starts true, and while true onTouch and handleMoveKey ignore map input, so nothing can be
   * selected until the markers have landed.
   */
  private boolean dropping = true;
  /**
   * Cursor coordinates indexed by floor; boss mode uses a fixed point instead.
   */
  public int[][] cursorPositions = { { 840, 440 }, { 580, 220 },
      { 230, 120 }, { 600, 10 }, { 990, 100 } };
  /**
   * Top-left corner of each floor image, indexed by floor; the same entry anchors that floor's
   * unit row and its touch boxes, and GameState.levelInfo must not have more rows than this array
   * because renderMap indexes it by levelInfo row.
   */
  public int[][] floorOffsets = { { 730, 640 }, { 480, 470 },
      { 120, 350 }, { 500, 250 }, { 880, 350 } };
  RoleSprite cursor;
  Bitmap introBackground;
  private Bitmap introPanel;
  private Bitmap introText;
  private Bitmap introBadge;
  /**
   * Drawn only when towerFloor[0] > 0, as is bottomImage.
   */
  public Bitmap rewardImage;
  public Bitmap bottomImage;
  /**
   * Back-button image drawn at the bottom-left when Screen.showBackButton is set; its rectangle is
   * also the touch area that goes back.
   */
  private Bitmap headerImage;
  public DialogView dialog;
  
  // Opening variables
  public OpeningScene opening;
  /**
   * Passed to OpeningScene each time the opening state is entered.
   */
  public static int battleMode = 0;
  
  // Static variables
  public static int floor;
  public static int selectedUnit;
  public static boolean bossMode;
  public static boolean inMap;
  public static boolean showIntro;
  public static boolean hasPassedFloor;
  
  // Images
  private Bitmap[] floorImages;
  /**
   * Digit images for unit numbers: index 0 for units 1 to 4, index 2 for unit 5, index 1 for any
   * unit whose entry is 0.
   */
  private Bitmap[] numberImages;
  private int pulseDirection; // 0 = forward, 1 = backward
  /**
   * Counts up in direction 0 and down in direction 1. From 0 it goes 1, 2, 3 (pulseOn turns true),
   * then 2, 1, 0, -1 (pulseOn turns false), so after the first cycle each phase lasts four
   * updates.
   */
  private int pulseTimer;
  
  GameView game;
  
  // Constructor
  public TowerScreen(GameView owner) {
    // With inMap set the opening scene starts. Otherwise the map starts, and if hasPassedFloor is
    // set a confirm dialog whose message embeds towerFloor[0] - 1 is shown first; setState does
    // not touch the dialog, so it stays up over the map.
    dialog = new DialogView();
    game = owner;
    
    if (inMap) {
      setState(stateOpening);
    } else {
      if (hasPassedFloor) {
        dialog.showConfirm("恭喜您顺利通过永恒之塔第"
            + (GameState.towerFloor[0] - 1) + "层。",
            (byte) 1, (byte) 0);
        dialog.start();
      }
      setState(stateMap);
    }
  }
  
  // =============================================
  // Map Methods
  // =============================================
  
  public void initEffects() {
    // The particle manager is recreated each time the map state is entered, and loadImages loads
    // the rest.
    particles = new EffectManager();
    loadImages();
  }
  
  public void loadImages() {
    // Started with length 1 so the first particle appears on an early update; afterwards update
    // restarts it with random lengths.
    spawnTimer = TimerPool.createTimer();
    spawnTimer.start(1);
    floorImages = new Bitmap[11];
    numberImages = new Bitmap[3];
    numberImages[0] = BitmapLoader.loadBitmap("/common/num1.png");
    numberImages[1] = BitmapLoader.loadBitmap("/common/num5.png");
    numberImages[2] = BitmapLoader.loadBitmap("/common/num6.png");
    cursor = new RoleSprite(AssetLoader.loadRole("/guankajiantou.role", 1));
    rewardImage = BitmapLoader.loadBitmap("/serveropeningshow/emochengbao644.png");
    // Index 0 is a jpg background; indexes 1 to 10 follow one path pattern.
    floorImages[0] = BitmapLoader.loadBitmap("/common/guan0.jpg");
    for (int i = 1; i < floorImages.length; i++) {
      floorImages[i] = BitmapLoader.loadBitmap("/common/guan" + i + ".png");
    }
    bottomImage = BitmapLoader.loadBitmap("/common/guan14.png");
    headerImage = DrawUtil.loadBitmap("/font/zi_3.png");
  }
  
  /**
   * Frees every bitmap the map state may hold, including the intro overlays that render loads
   * lazily, and nulls each field, so a repeated call does nothing and a later lazy load starts
   * fresh. particles is left in place and replaced on the next initEffects.
   */
  public void releaseImages() {
    spawnTimer = null;
    if (cursor != null) {
      cursor.releaseBitmaps();
      cursor = null;
    }
    if (introBackground != null) {
      introBackground.recycle();
      introBackground = null;
    }
    if (introPanel != null) {
      introPanel.recycle();
      introPanel = null;
    }
    if (introText != null) {
      introText.recycle();
      introText = null;
    }
    if (introBadge != null) {
      introBadge.recycle();
      introBadge = null;
    }
    if (rewardImage != null) {
      rewardImage.recycle();
      rewardImage = null;
    }
    if (bottomImage != null) {
      bottomImage.recycle();
      bottomImage = null;
    }
    if (numberImages != null) {
      for (int i = 0; i < numberImages.length; i++) {
        if (numberImages[i] != null) {
          numberImages[i].recycle();
          numberImages[i] = null;
        }
      }
      numberImages = null;
    }
    if (floorImages != null) {
      for (int i = 0; i < floorImages.length; i++) {
        if (floorImages[i] != null) {
          floorImages[i].recycle();
          floorImages[i] = null;
        }
      }
      floorImages = null;
    }
  }
  
  // =============================================
  // Opening Methods
  // =============================================
  
  public void createOpening() {
    // A new scene is built each time the opening state is entered, using the current static
    // battleMode.
    opening = new OpeningScene(battleMode);
  }
  
  public void updateOpening() {
    opening.update();
  }
  
  public void stopOpening() {
    opening.release();
  }
  
  // =============================================
  // Screen Methods
  // =============================================
  
  public void setState(int newState) {
    // The old state is released first: stopOpening releases the opening scene and releaseImages
    // frees the map bitmaps. Calling setState with the current state therefore reloads that state
    // from scratch.
    switch (state) {
      case stateOpening:
        stopOpening();
        break;
      case stateMap:
        releaseImages();
        break;
      default:
        break;
    }
    
    state = newState;
    // The new state's resources are created only after state is updated, so render and input see
    // the new state from the next call on.
    switch (state) {
      case stateOpening:
        createOpening();
        break;
      case stateMap:
        initEffects();
        break;
      default:
        break;
    }
  }
  
  public void onTouch(int x, int y) {
    // A visible dialog takes the touch exclusively; on the map, touches are ignored while
    // dropping, and with the intro overlay up any touch only dismisses it.
    if (dialog.isVisible()) {
      handleDialogTouch(x, y);
    } else {
      switch (state) {
        case stateOpening:
          forwardTouch(x, y);
          break;
        case stateMap:
          if (!dropping) {
            // Dismissing recycles only introBackground; the other three intro bitmaps stay loaded
            // until releaseImages.
            if (showIntro) {
              showIntro = false;
              if (introBackground != null) {
                introBackground.recycle();
                introBackground = null;
              }
            } else {
              if (!bossMode) {
                for (int i = 0; i < GameState.levelInfo[floor].length; i++) {
                  // Each unit box is one marker wide, starts at the floor's x anchor plus
                  // (markerWidth + 10) per unit minus 1.5 pulsed-marker widths, and ends at the
                  // floor's y anchor, matching where renderMap draws markers once offsetY is 0.
                  // With anchor 730, markers 60 wide and a pulsed marker 70 wide, unit 2 spans x
                  // from 730 + 140 - 105 = 765 to 825.
                  if (GameState.levelInfo[floor][i] > 0
                      && x > floorOffsets[floor][0]
                          + (floorImages[8].getWidth() + 10) * i
                          - floorImages[9].getWidth() * 3 / 2
                      && x < floorOffsets[floor][0]
                          + (floorImages[8].getWidth() + 10) * i
                          - floorImages[9].getWidth() * 3 / 2
                          + floorImages[8].getWidth()
                      && y > floorOffsets[floor][1] - floorImages[8].getHeight()
                      && y < floorOffsets[floor][1]) {
                    selectedUnit = i;
                    GameConstants.initialCount = selectedUnit + 1;
                    GameConfig.chapter = GameConstants.mapIndex;
                    GameConfig.stage = GameConstants.initialCount;
                    // Stage settings come from levelSpecs row (mapIndex - 1) * 5 + initialCount -
                    // 1; for mapIndex 3 and selectedUnit 1 (initialCount 2) that is row 11, whose
                    // columns 0, 1 and 2 become pieceCount, slotCount and extraSpawn.
                    GameConstants.pieceCount = GameConstants.levelSpecs[(GameConstants.mapIndex - 1)
                        * 5 + GameConstants.initialCount - 1][0];
                    GameConstants.slotCount = GameConstants.levelSpecs[(GameConstants.mapIndex - 1)
                        * 5 + GameConstants.initialCount - 1][1];
                    GameConstants.extraSpawn = GameConstants.levelSpecs[(GameConstants.mapIndex - 1)
                        * 5 + GameConstants.initialCount - 1][2];
                    inMap = false;
                    // Only a flag; update performs the scene switch on its next call.
                    pendingStage = true;
                    GameView.instance.cache.playSound(0);
                    // break leaves only the unit loop, so the back, tower and floor checks below
                    // still run for the same touch.
                    break;
                  }
                }
              }
              
              // The back-button rectangle is tested before the tower and floor areas, so it wins
              // where they overlap.
              if (DrawUtil.pointInRect(x, y, 0,
                  Screen.height - headerImage.getHeight(),
                  headerImage.getWidth(), headerImage.getHeight())) {
                // Reuses the key path; with no dialog, map state, no drop and no intro,
                // KEYCODE_BACK just sets pendingMenu.
                handleMoveKey(KeyEvent.KEYCODE_BACK);
              } else if (x > 30 && x < 220 && y > 460 && y < 660) {
                // Tower entrance area
                if (GameState.towerFloor[0] > 0) {
                  // bossMode is set before the dialog is shown, so the map stays in boss layout
                  // even if the dialog is then closed.
                  bossMode = true;
                  dialog.showConfirm(
                      "永恒之塔共有100层，您即将挑战永恒之塔第"
                          + GameState.towerFloor[0] + "层。",
                      (byte) 2, (byte) 1);
                  dialog.start();
                }
              } else {
                // Floor hit test uses each floor image's own bounds; the current floor is skipped
                // unless in boss mode, and a floor whose first levelInfo entry is 0 cannot be
                // chosen.
                for (int i = 0; i < floorOffsets.length; i++) {
                  if ((i != floor || bossMode)
                      && x > floorOffsets[i][0]
                      && x < floorOffsets[i][0] + floorImages[i + 1].getWidth()
                      && y > floorOffsets[i][1]
                      && y < floorOffsets[i][1] + floorImages[i + 1].getHeight()) {
                    if (GameState.levelInfo[i][0] > 0) {
                      bossMode = false;
                      floor = i;
                      selectedUnit = 0;
                      // Changing floor restarts the drop, so the new floor's markers fall in and
                      // input is blocked until they land.
                      offsetY = -Screen.width;
                      dropping = true;
                      GameConstants.mapIndex = floor + 1;
                      GameConstants.initialCount = 1;
                      break;
                    }
                  }
                }
              }
            }
          }
          break;
        default:
          break;
      }
    }
  }
  
  /**
   * Draw order is map, intro overlay, back button, then the dialog on top.
   */
  public void render(Graphics g) {
    switch (state) {
      case stateOpening:
        renderOpening(g);
        break;
      case stateMap:
        renderMap(g);
        
        if (showIntro) {
          // Intro bitmaps load on the first frame showIntro is true and stay cached until
          // dismissed or freed by releaseImages.
          if (introBackground == null) {
            introBackground = BitmapLoader.loadBitmap("/serveropeningshow/changjing24_1.png");
          }
          if (introPanel == null) {
            introPanel = BitmapLoader.loadBitmap("/gui/u_10.png");
          }
          if (introText == null) {
            introText = BitmapLoader.loadBitmap("/font/zi_2.png");
          }
          if (introBadge == null) {
            introBadge = BitmapLoader.loadBitmap("/gui/u_12.png");
          }
          
          DrawUtil.drawBitmapDefault(g, introPanel, Screen.width - 80, 140, 40, 450);
          DrawUtil.drawBitmap(g, introBackground, 0, 138, 0);
          DrawUtil.drawBitmap(g, introBadge, 460, 550, 0);
          DrawUtil.drawBitmap(
              g,
              introText,
              460 + introBadge.getWidth() / 2 - introText.getWidth() / 2,
              550 + introBadge.getHeight() / 2 - introText.getHeight() / 2,
              0);
          DrawUtil.drawMenuItems(
              g,
              "终于点亮了永恒之塔,快来挑战吧~去获得位于永恒之塔一百层的天使镇魂剑，得到它！你就可以获得天使的力量，使这片大陆得到永久的安宁！",
              70, 465,
              16777215, 400, 0,
              DrawUtil.boldFont);
        }
        if (Screen.showBackButton) {
          DrawUtil.drawBitmap(g, headerImage, 0, Screen.height - headerImage.getHeight(), 0);
        }
        break;
      default:
        break;
    }
    if (dialog.isVisible()) {
      dialog.draw(g);
    }
  }
  
  /**
   * Set by input handlers and consumed by update; pendingStage is checked before pendingMenu.
   */
  boolean pendingStage;
  boolean pendingMenu;
  
  /**
   * A call that handles a pending flag does nothing else. In the opening state the scene is
   * advanced and replaced by the map once it reports finished.
   */
  public void update() {
    if (pendingStage) {
      pendingStage = false;
      game.switchScene(1);
    } else if (pendingMenu) {
      pendingMenu = false;
      game.switchScene(14);
    } else {
      switch (state) {
        case stateOpening:
          updateOpening();
          if (opening.isFinished()) {
            setState(stateMap);
          }
          break;
        case stateMap:
          if (spawnTimer.isFinished()) {
            // spawnDelay is a random countdown length, so particles spawn at random intervals.
            int roll = Utils.nextAtLeast(4, 1);
            int wx = Utils.nextAtLeast(481, 50);
            particles.add(roll, -250, wx);
            spawnDelay = Utils.nextAtLeast(90, 30);
            spawnTimer.start(spawnDelay);
          }
          
          switch (pulseDirection) {
            case 0:
              pulseTimer++;
              if (pulseTimer > 2) {
                pulseDirection = 1;
                pulseOn = true;
              }
              break;
            case 1:
              pulseTimer--;
              if (pulseTimer < 0) {
                pulseDirection = 0;
                pulseOn = false;
              }
              break;
            default:
              break;
          }
          
          // Floor markers fall in from above with increasing speed
          if (dropping) {
            // Trace with offsetY starting at -800: the steps are 50, 65, 80, ..., and after 8
            // updates their sum 50·8 + 15·28 = 820 passes 0, so offsetY is clamped to 0 and the
            // drop ends.
            offsetY += dropSpeed + 50;
            dropSpeed += 15;
            if (offsetY >= 0) {
              offsetY = 0;
              dropSpeed = 0;
              dropping = false;
            }
          }
          // Particles advance on every map update, whether or not markers are dropping.
          particles.updateAll();
          break;
        default:
          break;
      }
    }
  }
  
  public void forwardKey(int key) {
    opening.onKey(key);
  }
  
  public void forwardTouch(int x, int y) {
    opening.onClick(x, y);
  }
  
  public void renderOpening(Graphics g) {
    opening.draw(g);
  }
  
  // =============================================
  // Input Methods
  // =============================================
  
  public void handleSelectKey(int key) {
    // handleMoveKey calls this while a dialog is visible. Confirm keys act on the dialog's state
    // and kind: state 1 with kind 0 closes it, and state 2 with kind 1 either starts the boss
    // stage or closes it, by selection; any other key goes to dialog.handleKey.
    if (key == KeyEvent.KEYCODE_DPAD_CENTER || key == KeyEvent.KEYCODE_ENTER) {
      if (dialog.getState() == 1) {
        if (dialog.getKind() == 0) {
          dialog.reset();
        }
      } else if (dialog.getState() == 2
          && dialog.getKind() == 1) {
        // Selection 0 starts the boss stage with fixed piece, slot and spawn values and stage 5.
        // handleDialogTouch sets the same values and they must stay matched.
        if (dialog.getSelection() == 0) {
          GameConstants.pieceCount = 54;
          GameConstants.slotCount = 6;
          GameConstants.extraSpawn = 18;
          // mapIndex for the boss stage comes from Utils.nextBounded(5) plus 1, and chapter copies
          // it.
          GameConstants.mapIndex = Utils.nextBounded(5) + 1;
          GameConfig.chapter = GameConstants.mapIndex;
          GameConfig.stage = 5;
          inMap = false;
          pendingStage = true;
        } else {
          dialog.reset();
        }
      }
    } else {
      dialog.handleKey(key);
    }
  }
  
  /**
   * Same routing as onTouch: dialog first, then the opening scene, then map keys, which are
   * ignored while markers drop; with the intro up only confirm keys act, and they just dismiss it.
   */
  public void handleMoveKey(int key) {
    if (dialog.isVisible()) {
      handleSelectKey(key);
    } else {
      switch (state) {
        case stateOpening:
          forwardKey(key);
          break;
        case stateMap:
          if (!dropping) {
            if (showIntro) {
              if (key == KeyEvent.KEYCODE_DPAD_CENTER || key == KeyEvent.KEYCODE_ENTER) {
                showIntro = false;
                if (introBackground != null) {
                  introBackground.recycle();
                  introBackground = null;
                }
              }
            } else {
              switch (key) {
                case KeyEvent.KEYCODE_DPAD_UP:
                  // Up from the top floor enters boss mode when towerFloor[0] > 0; otherwise it
                  // climbs one floor and steps back if the new floor's first entry is 0. From
                  // floor 1 with levelInfo[2][0] == 0, floor goes to 2 and back to 1, and the drop
                  // still restarts.
                  if (GameState.towerFloor[0] > 0 && floor == 4) {
                    bossMode = true;
                  }
                  
                  if (floor < 4) {
                    floor++;
                    selectedUnit = 0;
                    offsetY = -Screen.width;
                    dropping = true;
                    GameConstants.mapIndex = floor + 1;
                    GameConstants.initialCount = 1;
                  }
                  
                  if (GameState.levelInfo[floor][0] == 0) {
                    floor--;
                    selectedUnit = 0;
                    offsetY = -Screen.width;
                    dropping = true;
                    GameConstants.mapIndex = floor + 1;
                    GameConstants.initialCount = 1;
                  }
                  break;
                  
                case KeyEvent.KEYCODE_DPAD_DOWN:
                  // Down first leaves boss mode without changing floor, replaying the drop;
                  // otherwise it descends while floor > 0.
                  if (bossMode) {
                    bossMode = false;
                    offsetY = -Screen.width;
                    dropping = true;
                    GameConstants.mapIndex = floor + 1;
                    GameConstants.initialCount = 1;
                  } else if (floor > 0) {
                    floor--;
                    selectedUnit = 0;
                    offsetY = -Screen.width;
                    dropping = true;
                    GameConstants.mapIndex = floor + 1;
                    GameConstants.initialCount = 1;
                  }
                  break;
                  
                case KeyEvent.KEYCODE_DPAD_LEFT:
                  // Left and Right move one unit and undo the move if the target entry is 0, so
                  // they never pass a unit whose entry is 0; initialCount follows selectedUnit as
                  // its 1-based number.
                  if (!bossMode && selectedUnit > 0) {
                    selectedUnit--;
                    if (GameState.levelInfo[floor][selectedUnit] == 0) {
                      selectedUnit++;
                    }
                    GameConstants.initialCount = selectedUnit + 1;
                  }
                  break;
                  
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                  if (!bossMode
                      && selectedUnit < GameState.levelInfo[floor].length - 1) {
                    selectedUnit++;
                    if (GameState.levelInfo[floor][selectedUnit] == 0) {
                      selectedUnit--;
                    }
                    GameConstants.initialCount = selectedUnit + 1;
                  }
                  break;
                  
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                  if (bossMode) {
                    dialog.showConfirm(
                        "永恒之塔共有100层，您即将挑战永恒之塔第"
                            + GameState.towerFloor[0] + "层。",
                        (byte) 2, (byte) 1);
                    dialog.start();
                  } else {
                    // Uses the same levelSpecs row formula as onTouch; mapIndex and initialCount
                    // must already match floor and selectedUnit, which the floor and unit changes
                    // in this class keep in step.
                    GameConfig.chapter = GameConstants.mapIndex;
                    GameConfig.stage = GameConstants.initialCount;
                    GameConstants.pieceCount = GameConstants.levelSpecs[(GameConstants.mapIndex - 1)
                        * 5 + GameConstants.initialCount - 1][0];
                    GameConstants.slotCount = GameConstants.levelSpecs[(GameConstants.mapIndex - 1)
                        * 5 + GameConstants.initialCount - 1][1];
                    GameConstants.extraSpawn = GameConstants.levelSpecs[(GameConstants.mapIndex - 1)
                        * 5 + GameConstants.initialCount - 1][2];
                    inMap = false;
                    pendingStage = true;
                  }
                  break;
                  
                case KeyEvent.KEYCODE_BACK:
                  pendingMenu = true;
                  break;
                  
                default:
                  break;
              }
            }
          }
          break;
        default:
          break;
      }
    }
  }
  
  /**
   * In dialog state 1, a tap on button 0 closes it. In state 2 with kind 1, button 0 starts the
   * boss stage with the same values as handleSelectKey and button 1 closes the dialog; other taps
   * change nothing.
   */
  public void handleDialogTouch(int x, int y) {
    if (dialog.getState() == 1) {
      if (dialog.handleTap(0, x, y)) {
        dialog.reset();
      }
    } else if (dialog.getState() == 2
        && dialog.getKind() == 1) {
      if (dialog.handleTap(0, x, y)) {
        dialog.reset();
        GameConstants.pieceCount = 54;
        GameConstants.slotCount = 6;
        GameConstants.extraSpawn = 18;
        GameConstants.mapIndex = Utils.nextBounded(5) + 1;
        GameConfig.chapter = GameConstants.mapIndex;
        GameConfig.stage = 5;
        inMap = false;
        pendingStage = true;
      } else if (dialog.handleTap(1, x, y)) {
        dialog.reset();
      }
    }
  }
  
  /**
   * Draws the background, every floor, the current floor's unit row shifted by offsetY, the reward
   * images, the cursor and the particles; loadImages must have run first.
   */
  public void renderMap(Graphics g) {
    DrawUtil.drawBitmap(g, floorImages[0], 0, 0, 0);
    
    // A floor whose first entry is > 0 shows its own image; otherwise floorImages[7] is drawn at
    // the anchor with floorImages[6] centered horizontally and resting on top of it.
    for (int i = 0; i < GameState.levelInfo.length; i++) {
      if (GameState.levelInfo[i][0] > 0) {
        DrawUtil.drawBitmap(g, floorImages[i + 1], floorOffsets[i][0],
            floorOffsets[i][1], 0);
      } else {
        DrawUtil.drawBitmap(g, floorImages[7], floorOffsets[i][0],
            floorOffsets[i][1], 0);
        DrawUtil.drawBitmap(
            g,
            floorImages[6],
            floorOffsets[i][0]
                + (floorImages[7].getWidth() - floorImages[6].getWidth()) / 2,
            floorOffsets[i][1] - floorImages[7].getHeight(),
            0);
      }
    }
    
    // The unit row is hidden in boss mode; each unit sits (markerWidth + 10) pixels right of the
    // previous one and is numbered i + 1.
    if (!bossMode) {
      for (int i = 0; i < GameState.levelInfo[floor].length; i++) {
        if (GameState.levelInfo[floor][i] > 0) {
          if (selectedUnit == i) {
            if (pulseOn) {
              DrawUtil.drawBitmap(
                  g,
                  floorImages[9],
                  floorOffsets[floor][0] + selectedUnit
                      * (floorImages[8].getWidth() + 10)
                      - floorImages[9].getWidth() * 3 / 2,
                  floorOffsets[floor][1] - floorImages[9].getHeight() + offsetY,
                  0);
            } else {
              DrawUtil.drawBitmap(g, floorImages[8],
                  floorOffsets[floor][0] + selectedUnit
                      * (floorImages[8].getWidth() + 10)
                      - floorImages[9].getWidth() * 3 / 2, floorOffsets[floor][1]
                      - floorImages[8].getHeight() + offsetY,
                  0);
            }
          } else {
            DrawUtil.drawBitmap(g, floorImages[8],
                floorOffsets[floor][0] + (floorImages[8].getWidth() + 10) * i
                    - floorImages[9].getWidth() * 3 / 2, floorOffsets[floor][1]
                    - floorImages[8].getHeight() + offsetY,
                0);
          }
          // Unit index 4 (number 5) uses a different digit image from units 1 to 4.
          if (i == 4) {
            DrawUtil.drawNumber(
                g,
                numberImages[2],
                i + 1,
                floorOffsets[floor][0]
                    + (floorImages[8].getWidth() + 10)
                    * i
                    - floorImages[9].getWidth()
                    - numberImages[2].getWidth()
                    / 20,
                floorOffsets[floor][1] - (floorImages[8].getHeight()
                    + numberImages[2].getHeight()) / 2 + offsetY,
                0);
          } else {
            DrawUtil.drawNumber(
                g,
                numberImages[0],
                i + 1,
                floorOffsets[floor][0]
                    + (floorImages[8].getWidth() + 10)
                    * i
                    - floorImages[9].getWidth()
                    - numberImages[0].getWidth()
                    / 20,
                floorOffsets[floor][1] - (floorImages[8].getHeight()
                    + numberImages[0].getHeight()) / 2 + offsetY,
                0);
          }
        } else {
          DrawUtil.drawBitmap(
              g,
              floorImages[10],
              floorOffsets[floor][0]
                  + (floorImages[8].getWidth() + 10) * i
                  - floorImages[9].getWidth()
                  - floorImages[10].getWidth() / 2,
              floorOffsets[floor][1] - floorImages[8].getHeight()
                  - floorImages[10].getHeight() + offsetY,
              0);
          DrawUtil.drawNumber(
              g,
              numberImages[1],
              i + 1,
              floorOffsets[floor][0]
                  + (floorImages[8].getWidth() + 10)
                  * i
                  - floorImages[9].getWidth()
                  - numberImages[1].getWidth()
                  / 20,
              floorOffsets[floor][1] - (floorImages[8].getHeight()
                  + numberImages[1].getHeight()) / 2 + offsetY,
              0);
        }
      }
    }
    
    // Same condition that enables the tower entrance in onTouch.
    if (GameState.towerFloor[0] > 0) {
      DrawUtil.drawBitmap(g, rewardImage, 70, 390, 0);
      DrawUtil.drawBitmap(g, bottomImage, 40, Screen.height - bottomImage.getHeight() - 20, 0);
    }
    
    // In boss mode the cursor is drawn at a fixed point instead of the floor's entry in
    // cursorPositions.
    if (bossMode) {
      cursor.drawAt(g, 150, 370);
    } else {
      cursor.drawAt(g, cursorPositions[floor][0], cursorPositions[floor][1]);
    }
    // Drawn last, so particles appear above everything else renderMap draws.
    particles.drawAll(g);
  }
}
