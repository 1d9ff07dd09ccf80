/*
 * Runs the quest board, where up to four tasks are drawn, accepted, abandoned, rerolled, completed
 * and paid out. Each slot of GameState.taskInfo holds a task id (0 means empty, with ids counted
 * in groups of four), an accepted flag and a progress count. The matching Mission in tasks holds
 * the rewards, already scaled by building levels. Touch and key handlers change these slots or
 * open popup confirmations. The per-frame handleBack advances the highlight counters and pays out
 * the first finished task. That payout shows popup, then the reward box (messageBox) for
 * experience and coins, then a second page listing the heroes who levelled up.
 */
package android.tlcs.dialog;

import android.graphics.Bitmap;
import android.tlcs.data.Mission;
import android.tlcs.data.Root;
import android.tlcs.data.Screen;
import android.tlcs.data.TableCache;
import android.tlcs.logic.LevelSystem;
import android.tlcs.main.GameView;
import android.tlcs.render.BitmapLoader;
import android.tlcs.render.DrawUtil;
import android.tlcs.render.PanelRenderer;
import android.view.KeyEvent;

import com.tendcloud.tenddata.TalkingDataGA;

import engine.ui.graphics.Graphics;

import java.util.HashMap;

public class QuestScreen {
   /**
    * Frame counter for the bottom-button highlight, which is drawn only while it is below 6.
    */
   int blinkFrame;
   /**
    * Experience from the last finished task, added to every rewarded hero by prepareRewards and
    * shown on the reward page.
    */
   int expGained;
   /**
    * Gem name built by checkCompletedTasks; when it is empty, the reward box is shorter and has no
    * item line.
    */
   String itemName;
   int coinsGained;
   DialogFrame messageBox;
   /**
    * Slot index shared by tasks and GameState.taskInfo, not a visible row number.
    */
   int selectedTask;
   /**
    * One row per rewarded hero, holding the hero index and the number of levels gained (0 if
    * none).
    */
   int[][] levelUps;
   /**
    * Number of bottom buttons: 3 for an unaccepted task, 4 for an accepted one.
    */
   int buttonMode;
   Bitmap iconCoin;
   Bitmap iconBook;
   Bitmap iconFrame;
   DialogView popup;
   /**
    * Indexed the same way as GameState.taskInfo, so that table can have at most four rows; a null
    * entry is an empty slot.
    */
   Mission[] tasks;
   PanelRenderer uiAtlas;
   boolean tutorialActive = false;
   RewardDialog tutorial;
   /**
    * Frame counter for the task-list highlight, with the same under-6 rule as blinkFrame.
    */
   int pulseFrame;
   /**
    * Page of the reward box: 0 shows the rewards, 1 shows the level-ups.
    */
   int popupMode;
   /**
    * Number of heroes whose heroInfo column 6 is positive; it sizes faceIcons and levelUps.
    */
   int rewardCount;
   /**
    * How many of the rewarded heroes gained at least one level; when it is 0, the level-up page is
    * skipped.
    */
   int levelUpCount;
   Bitmap iconCrystal;
   Bitmap iconGem;
   Bitmap iconScroll;
   Bitmap[] faceIcons;
   int selectedButton;
   Bitmap rewardFrame;
   /**
    * Set by the exit button or Back, and consumed on the next handleBack, which switches scenes.
    */
   boolean exitRequested;

   public QuestScreen() {
      // Images must load before init, because init leads to updateButtonMode and later draws that
      // depend on uiAtlas.
      this.loadImages();
      this.init();
      // While tutorial flag 2 is unset and the guide is on page 8, this advances the guide text
      // and logs an analytics event marking entry to this screen.
      if(android.tlcs.data.GameState.teachingIds[2] == 0 && GameView.instance.spriteManager.getPageIndex() == 8) {
         GameView.instance.spriteManager.setTextIndex(33);
         TalkingDataGA.onEvent("新手教学进入议会", new HashMap());
      }
   }

   /**
    * Scans from current in the given direction for the nearest slot with a task id and returns it,
    * or returns current if none is found. Resetting pulseFrame first makes the new highlight show
    * at once. For example, with ids [5, 0, 9, 0] and current 0 going forward, the scan skips slot
    * 1 and returns 2.
    */
   private int findNextTask(int current, boolean forward) {
      int result = current;
      this.pulseFrame = 0;
      if(forward) {
         for(int index = current + 1; index < android.tlcs.data.GameState.taskInfo.length; ++index) {
            if(android.tlcs.data.GameState.taskInfo[index][0] > 0) {
               return index;
            }
         }
      } else {
         for(int index = current - 1; index > -1; --index) {
            if(android.tlcs.data.GameState.taskInfo[index][0] > 0) {
               return index;
            }
         }
      }

      return result;
   }

   /**
    * Adds one to the progress of every accepted task whose 0-based group, (id - 1) / 4, equals
    * group. For example, ids 5 to 8 are all in group 1.
    */
   public static void addGroupProgress(int group) {
      for(int index = 0; index < android.tlcs.data.GameState.taskInfo.length; ++index) {
         if(android.tlcs.data.GameState.taskInfo[index][1] == 1 && (android.tlcs.data.GameState.taskInfo[index][0] - 1) / 4 == group) {
            ++android.tlcs.data.GameState.taskInfo[index][2];
         }
      }

   }

   /**
    * Draws nothing unless the reward box is open. The box width is 590 for fewer than two heroes
    * and otherwise 170 per hero plus 250, so three heroes give 760. Hero frames are 170 px apart,
    * centred by starting at (Screen.width - 170 * n) / 2.
    */
   private void drawRewardPopup(Graphics graphics) {
      if (this.messageBox.isVisible()) {
         int yOffset;
         int boxHeight;
         int index;
         int skipped;
         switch(this.popupMode) {
         case 0:
            // With an item line the box is 470 tall and starts higher; without one it is 400 tall
            // and its content shifts down 50.
            if(this.itemName.length() > 0) {
               yOffset = 0;
               boxHeight = 470;
            } else {
               yOffset = 50;
               boxHeight = 400;
            }

            if(this.rewardCount < 2) {
               this.messageBox.drawCentered(590, boxHeight, graphics);
            } else {
               this.messageBox.drawCentered(170 * this.rewardCount + 250, boxHeight, graphics);
            }

            for(index = 0; index < this.rewardCount; ++index) {
               graphics.drawImage(this.rewardFrame, (Screen.width - 170 * this.rewardCount) / 2 + index * 170, yOffset + 210, 0);
               graphics.drawImage(this.faceIcons[index], (Screen.width - 170 * this.rewardCount) / 2 + index * 170 + 8, yOffset + 218, 0);
               if(this.expGained > 0) {
                  DrawUtil.drawString(graphics, "经验+" + this.expGained, (Screen.width - 170 * this.rewardCount) / 2 + index * 170 + 52, yOffset + 350, 16777215, 32, false, 0, 1);
               }
            }

            if(this.coinsGained > 0) {
               DrawUtil.drawString(graphics, "获得金币:" + this.coinsGained, Screen.width / 2 - 40, yOffset + 390, 16777215, 32, false, 0, 1);
            }

            if(this.itemName.length() > 0) {
               DrawUtil.drawString(graphics, "获得物品:" + this.itemName + " x 1", Screen.width / 2 - 70, yOffset + 440, 16777215, 32, false, 0, 1);
            }
            break;
         case 1:
            // This page is sized by levelUpCount rather than rewardCount, because heroes without a
            // gain are left out.
            if(this.levelUpCount < 2) {
               this.messageBox.drawCentered(590, 390, graphics);
            } else {
               this.messageBox.drawCentered(170 * this.levelUpCount + 250, 390, graphics);
            }

            skipped = 0;

            // Only heroes that gained a level are shown, packed from the left
            for(index = 0; index < this.rewardCount; ++index) {
               if(this.levelUps[index][1] > 0) {
                  // Subtracting skipped closes the gaps left by heroes without a gain. For
                  // example, if only heroes 0 and 2 of three gained a level, hero 2 is drawn at
                  // column 1.
                  graphics.drawImage(this.rewardFrame, (Screen.width - 170 * this.levelUpCount) / 2 + (index - skipped) * 170, 240, 0);
                  graphics.drawImage(this.faceIcons[index], (Screen.width - 170 * this.levelUpCount) / 2 + (index - skipped) * 170 + 8, 248, 0);
                  DrawUtil.drawString(graphics, "等级+" + this.levelUps[index][1], (Screen.width - 170 * this.levelUpCount) / 2 + (index - skipped) * 170 + 52, 370, 16777215, 32, false, 0, 1);
                  DrawUtil.drawString(graphics, "Lv:" + android.tlcs.data.GameState.heroInfo[this.levelUps[index][0]][0], (Screen.width - 170 * this.levelUpCount) / 2 + (index - skipped) * 170 + 52, 400, 16777215, 32, false, 0, 1);
               } else {
                  ++skipped;
               }
            }
            break;
         default:
         }
      }

   }

   /**
    * Rows are packed: null slots take no row, so row and slot index can differ. The highlight is
    * matched by slot index, and accepted tasks get a frame icon to the left.
    */
   private void drawTaskList(Graphics graphics) {
      int row = 0;

      for(int index = 0; index < this.tasks.length; ++index) {
         if(this.tasks[index] != null) {
            this.uiAtlas.drawToggle(graphics, 150, 120 * row + 150, this.selectedTask == index && this.pulseFrame < 6);
            DrawUtil.drawString(graphics, this.tasks[index].name, 200, 120 * row + 180, 16777215, 32, false, 0, 1);
            // Difficulty is passed times 10 to the shared count-sprite drawer, the same call
            // drawTaskDetail uses.
            this.uiAtlas.drawCountSprites(graphics, this.tasks[index].difficulty * 10, 320, 120 * row + 170, 5);
            if(android.tlcs.data.GameState.taskInfo[index][1] == 1) {
               graphics.drawImage(this.iconFrame, 80, 160 + 120 * row, 0);
            }

            ++row;
         }
      }

   }

   /**
    * True when any accepted task in the 0-based group has progress of at least (id - 1) % 4 + 1.
    * For example, id 7 needs 3, and id 8 needs 4.
    */
   public static boolean isGroupComplete(int group) {
      boolean complete = false;

      for(int index = 0; index < android.tlcs.data.GameState.taskInfo.length; ++index) {
         if(android.tlcs.data.GameState.taskInfo[index][1] == 1 && (android.tlcs.data.GameState.taskInfo[index][0] - 1) / 4 == group && android.tlcs.data.GameState.taskInfo[index][2] >= (android.tlcs.data.GameState.taskInfo[index][0] - 1) % 4 + 1) {
            complete = true;
            break;
         }
      }

      return complete;
   }

   /**
    * Zeroes progress only for accepted tasks of the group; unaccepted slots already have no
    * progress.
    */
   public static void resetGroupProgress(int group) {
      for(int index = 0; index < android.tlcs.data.GameState.taskInfo.length; ++index) {
         if(android.tlcs.data.GameState.taskInfo[index][1] == 1 && (android.tlcs.data.GameState.taskInfo[index][0] - 1) / 4 == group) {
            android.tlcs.data.GameState.taskInfo[index][2] = 0;
         }
      }

   }

   /**
    * Shows the selected slot's text, difficulty, status and rewards on the right-hand panel. For
    * an accepted task it also shows progress as done/required, where required is (id - 1) % 4 + 1.
    */
   private void drawTaskDetail(Graphics graphics) {
      if(this.tasks[this.selectedTask] != null) {
         DrawUtil.drawWrappedText(graphics, this.tasks[this.selectedTask].name + "\n\n" + "难度:\n\n" + "任务内容:\n" + this.tasks[this.selectedTask].description, 740, 150, 140, 32, 16777215, 32, false, 0);
         this.uiAtlas.drawCountSprites(graphics, this.tasks[this.selectedTask].difficulty * 10, 830, 210, 5);
         DrawUtil.drawWrappedText(graphics, "状态:\n\n奖励:", 740, 410, 202, 32, 16777215, 32, false, 0);
         if(android.tlcs.data.GameState.taskInfo[this.selectedTask][1] == 0) {
            DrawUtil.drawString(graphics, "未领取", 836, 410, 16711680, 32, false, 0, 0);
         } else {
            DrawUtil.drawString(graphics, "已领取", 836, 410, 16777215, 32, false, 0, 0);
            DrawUtil.drawString(graphics, "已完成:" + android.tlcs.data.GameState.taskInfo[this.selectedTask][2] + "/" + ((android.tlcs.data.GameState.taskInfo[this.selectedTask][0] - 1) % 4 + 1), 836, 442, 16777215, 32, false, 0, 0);
         }

         String rewards = "";
         if(this.tasks[this.selectedTask].exp > 0) {
            rewards = "" + "经验+" + this.tasks[this.selectedTask].exp + "\n";
         }

         if(this.tasks[this.selectedTask].coins > 0) {
            rewards = rewards + "金币*" + this.tasks[this.selectedTask].coins + "\n";
         }

         if(this.tasks[this.selectedTask].gemCount > 0) {
            // Only gem types 1 and 2 add a prefix word; any other type lists the gem with no
            // prefix.
            switch(this.tasks[this.selectedTask].gemType) {
            case 1:
               rewards = rewards + "碎裂";
               break;
            case 2:
               rewards = rewards + "完整";
            }

            rewards = rewards + "的宝石*" + this.tasks[this.selectedTask].gemCount + "\n";
         }

         DrawUtil.drawWrappedText(graphics, rewards, 740, 506, 138, 32, 16777215, 32, false, 0);
      }

   }

   // Copies the task template and scales its rewards by the building levels
   private Mission buildTask(int taskId) {
      // Task ids are 1-based, while TableCache.tasks is 0-based.
      int templateIndex = taskId - 1;
      Mission task = new Mission();
      task.setId(((Mission)TableCache.tasks.elementAt(templateIndex)).getId());
      task.setType(((Mission)TableCache.tasks.elementAt(templateIndex)).getType());
      task.setName(((Mission)TableCache.tasks.elementAt(templateIndex)).getName());
      task.setDescription(((Mission)TableCache.tasks.elementAt(templateIndex)).getDescription());
      task.setDifficulty(((Mission)TableCache.tasks.elementAt(templateIndex)).getDifficulty());
      task.setWeight(((Mission)TableCache.tasks.elementAt(templateIndex)).getWeight());
      task.setExp(((Mission)TableCache.tasks.elementAt(templateIndex)).getExp());
      task.setCoins(((Mission)TableCache.tasks.elementAt(templateIndex)).getCoins());
      task.setGemType(((Mission)TableCache.tasks.elementAt(templateIndex)).getGemType());
      task.setGemCount(((Mission)TableCache.tasks.elementAt(templateIndex)).getGemCount());
      int expRate;
      // When building 0's level is past the end of the root table, the last row's rate is used, so
      // growth stops at the table's end.
      if(android.tlcs.data.GameState.buildingLevels[0] < TableCache.rootTable.size()) {
         expRate = ((Root)TableCache.rootTable.elementAt(android.tlcs.data.GameState.buildingLevels[0])).getExpRate();
      } else {
         expRate = ((Root)TableCache.rootTable.elementAt(TableCache.rootTable.size() - 1)).getExpRate();
      }

      // With base exp 50, rate 100 and building 2 at level 0, this gives (5000 + 100) * 100 /
      // 20000 = 25 after integer division. Each level of building 2 adds 3 percent.
      task.setExp((task.exp * expRate + 100) * (3 * android.tlcs.data.GameState.buildingLevels[2] + 100) / 20000);
      // Coins grow 3 percent per level of building 2. For example, 200 coins at level 5 gives 200
      // * 115 / 100 = 230.
      task.setCoins(task.coins * (100 + 3 * android.tlcs.data.GameState.buildingLevels[2]) / 100);
      return task;
   }

   /**
    * Turns a visible list row into a slot by counting only non-null slots. For example, with slots
    * [A, null, B, C], row 1 selects slot 2. A row past the last task changes nothing.
    */
   private void selectTask(int row) {
      int visibleRow = 0;

      for(int index = 0; index < this.tasks.length; ++index) {
         if(this.tasks[index] != null) {
            if(visibleRow == row) {
               this.selectedTask = index;
               this.updateButtonMode();
               return;
            }

            ++visibleRow;
         }
      }

   }

   /**
    * Builds Missions for slots that already have an id. It fills empty slots with random tasks
    * while GameState.remainingCounts[1] is positive, using one count per filled slot.
    */
   private void initTasks() {
      this.tasks = new Mission[4];
      int firstTask = -1;

      for(int index = 0; index < android.tlcs.data.GameState.taskInfo.length; ++index) {
         if(android.tlcs.data.GameState.taskInfo[index][0] > 0) {
            if(firstTask == -1) {
               firstTask = index;
            }

            // firstTask only records slots that were filled before this call, so newly rolled
            // tasks never set the first selection.
            this.tasks[index] = this.buildTask(android.tlcs.data.GameState.taskInfo[index][0]);
         } else if(android.tlcs.data.GameState.remainingCounts[1] > 0) {
            android.tlcs.data.GameState.taskInfo[index][0] = this.randomTaskId();
            this.tasks[index] = this.buildTask(android.tlcs.data.GameState.taskInfo[index][0]);
            --android.tlcs.data.GameState.remainingCounts[1];
         }
      }

      int selected;
      if(firstTask >= 0) {
         selected = firstTask;
      } else {
         selected = 0;
      }

      this.selectedTask = selected;
   }

   // Picks a group not already on the board, then one of its four tasks by weight
   private int randomTaskId() {
      int group = 0;
      int pick = 0;

      while(group == 0) {
         // Rolls a 1-based group from 1 to TableCache.tasks.size() / 4 and rolls again on 0 or 24.
         // The task table's size is therefore taken to be a multiple of four.
         for(group = 0; group == 0 || group == 24; group = 1 + Math.abs(DrawUtil.random.nextInt()) % (TableCache.tasks.size() / 4)) {
            ;
         }

         // A group that already has a task on the board is rejected, which sends the outer loop
         // back to roll again.
         for(int index = 0; index < android.tlcs.data.GameState.taskInfo.length; ++index) {
            if(android.tlcs.data.GameState.taskInfo[index][0] > 0 && (android.tlcs.data.GameState.taskInfo[index][0] - 1) / 4 == group - 1) {
               group = 0;
               break;
            }
         }
      }

      // From here on, group is 0-based, so its four template rows are group * 4 to group * 4 + 3.
      --group;
      int[] weights = new int[4];

      int index;
      for(index = group * 4; index < group * 4 + 4; ++index) {
         int slot = index - group * 4;
         weights[slot] += ((Mission)TableCache.tasks.elementAt(index)).getWeight();
      }

      // Turns the weights into running totals. For example, weights 10, 20, 30 and 40 become 10,
      // 30, 60 and 100; the total must be above zero, because it is the modulus below.
      for(index = 1; index < weights.length; ++index) {
         weights[index] += weights[index - 1];
      }

      int roll = Math.abs(DrawUtil.random.nextInt()) % weights[3];

      // Picks the first running total above the roll. With the totals above, a roll of 45 picks
      // index 2, and the id is group * 4 + 3.
      while(pick < weights.length) {
         if(roll < weights[pick]) {
            group = pick + group * 4 + 1;
            break;
         }

         ++pick;
      }

      return group;
   }

   /**
    * Returns the slot to the unaccepted state with its task kept; the caller's updateButtonMode
    * then drops back to three buttons.
    */
   private void abandonTask() {
      android.tlcs.data.GameState.taskInfo[this.selectedTask][1] = 0;
      android.tlcs.data.GameState.taskInfo[this.selectedTask][2] = 0;
   }

   /**
    * Runs only while the reward box is closed. It pays out only the first accepted task whose
    * progress meets its requirement, so further finished tasks are paid on later frames.
    */
   private void checkCompletedTasks() {
      if(!this.messageBox.isVisible()) {
         for(int index = 0; index < android.tlcs.data.GameState.taskInfo.length; ++index) {
            if(android.tlcs.data.GameState.taskInfo[index][1] == 1 && android.tlcs.data.GameState.taskInfo[index][2] >= (android.tlcs.data.GameState.taskInfo[index][0] - 1) % 4 + 1) {
               String message = "完成了任务[" + this.tasks[index].getName() + "]\n";
               if(this.tasks[index].exp > 0) {
                  message = message + "经验+" + this.tasks[index].exp + "\n";
               }

               if(this.tasks[index].coins > 0) {
                  message = message + "金币*" + this.tasks[index].coins + "\n";
                  // Coins are added to the player here. Experience is not; it reaches heroes later
                  // through expGained in prepareRewards.
                  android.tlcs.data.GameState.coins += this.tasks[index].coins;
               }

               if(this.tasks[index].gemCount > 0) {
                  switch(this.tasks[index].gemType) {
                  case 1:
                     message = message + "碎裂的";
                     this.itemName = "碎裂的";
                     break;
                  case 2:
                     message = message + "完整的";
                     this.itemName = "完整的";
                  }

                  String withGem;
                  // A coin flip on the sign of a random int chooses the gem kind. Type 1 adds to
                  // props[0] or props[3], and type 2 adds to props[1] or props[4].
                  if(DrawUtil.random.nextInt() > 0) {
                     withGem = message + "经验";
                     this.itemName = this.itemName + "经验宝石";
                     ++android.tlcs.data.GameState.props[this.tasks[index].gemType - 1];
                  } else {
                     withGem = message + "锻造";
                     this.itemName = this.itemName + "锻造宝石";
                     ++android.tlcs.data.GameState.props[2 + this.tasks[index].gemType];
                  }

                  message = withGem + "宝石*" + this.tasks[index].gemCount + "\n";
               } else {
                  this.itemName = "";
               }

               // Both the text popup and the reward box are opened here. draw shows the popup
               // while it is visible, so the reward box appears only after the popup is dismissed.
               this.popup.showConfirm(message, (byte)1, (byte)-1);
               this.popup.start();
               // These must be set before prepareRewards, which reads expGained.
               this.expGained = this.tasks[index].exp;
               this.coinsGained = this.tasks[index].coins;
               this.prepareRewards();
               // The slot is replaced last, because the lines above still read tasks[index].
               this.replaceTask(index);
               return;
            }
         }
      }

   }

   /**
    * The dialog is created only when needed and released again by hideTutorial; tutorialActive
    * sends touches, keys and drawing to it.
    */
   private void showTutorial() {
      this.tutorial = new RewardDialog(0, new ClaimCallbackAdapter(this));
      this.tutorialActive = true;
   }

   final void hideTutorial() {
      this.tutorialActive = false;
      this.tutorial = null;
   }

   // Unaccepted tasks show three buttons, accepted ones four
   private void updateButtonMode() {
      // When the mode drops from four buttons to three, a selection of 3 moves down to 2, keeping
      // it inside buttons 0 to 2.
      if(android.tlcs.data.GameState.taskInfo[this.selectedTask][1] == 0) {
         this.buttonMode = 3;
         if(this.selectedButton >= 3) {
            --this.selectedButton;
         }
      } else {
         this.buttonMode = 4;
      }

   }

   private void useCompleteScroll() {
      // 10 exceeds any requirement, since (id - 1) % 4 + 1 is at most 4, so the next
      // checkCompletedTasks pays the task out. One completion scroll, props[19], is spent.
      android.tlcs.data.GameState.taskInfo[this.selectedTask][2] = 10;
      --android.tlcs.data.GameState.props[19];
   }

   public void loadImages() {
      this.uiAtlas = new PanelRenderer("b8");
      this.iconGem = BitmapLoader.loadBitmap("/font/zi_52.png");
      this.iconScroll = BitmapLoader.loadBitmap("/font/zi_48.png");
      this.iconCrystal = BitmapLoader.loadBitmap("/font/zi_54.png");
      this.iconCoin = BitmapLoader.loadBitmap("/font/zi_3.png");
      this.iconBook = BitmapLoader.loadBitmap("/font/zi_53.png");
      this.iconFrame = BitmapLoader.loadBitmap("/gui/u_39.png");
   }

   /**
    * Clears every field of the slot. Because randomTaskId runs after the clear, the finished
    * task's group can be rolled again. If the refill count is used up, the slot stays empty and
    * selection moves to the first remaining task; if none remain, selectedTask stays on the empty
    * slot.
    */
   public void replaceTask(int slot) {
      for(int field = 0; field < android.tlcs.data.GameState.taskInfo[slot].length; ++field) {
         android.tlcs.data.GameState.taskInfo[slot][field] = 0;
      }

      this.tasks[slot] = null;
      if(android.tlcs.data.GameState.remainingCounts[1] <= 0) {
         for(int index = 0; index < this.tasks.length; ++index) {
            if(this.tasks[index] != null) {
               this.selectedTask = index;
               break;
            }
         }
      } else {
         android.tlcs.data.GameState.taskInfo[slot][0] = this.randomTaskId();
         this.tasks[slot] = this.buildTask(android.tlcs.data.GameState.taskInfo[slot][0]);
         android.tlcs.data.GameState.remainingCounts[1] = android.tlcs.data.GameState.remainingCounts[1] - 1;
      }

      this.updateButtonMode();
   }

   /**
    * While tutorial flag 2 is unset, the only input handled is guide clicks. After that, input
    * goes in this order: the tutorial dialog, then the confirmation popup, then the board, then
    * the reward box.
    */
   public void onPointerPressed(int x, int y) {
      if(android.tlcs.data.GameState.teachingIds[2] == 0) {
         if(GameView.instance.spriteManager.getVisible() && GameView.instance.spriteManager.handleClick(x, y)) {
            // Page 8 moves to page 9. Page 9 ends the guide, sets the flag, may open the reward
            // dialog, logs an analytics event and saves the game.
            if(GameView.instance.spriteManager.getPageIndex() == 8) {
               GameView.instance.spriteManager.setPageIndex(9);
               GameView.instance.spriteManager.setTextIndex(34);
            } else if(GameView.instance.spriteManager.getPageIndex() == 9) {
               GameView.instance.spriteManager.hide();
               GameView.instance.spriteManager.setPageIndex(0);
               android.tlcs.data.GameState.teachingIds[2] = 1;
               if(RewardDialog.isAvailable(0)) {
                  this.showTutorial();
               }

               TalkingDataGA.onEvent("新手教学结束", new HashMap());
               GameView.saveGameData();
            }
         }
      } else {
         if(this.tutorialActive) {
            this.tutorial.onTouch(x, y);
         } else if(this.popup.isVisible()) {
            // A popup in state 1 only needs its first button to close. In state 2 the first button
            // runs the action chosen by getKind and the second cancels. Either way the method
            // returns, skipping updateButtonMode.
            switch(this.popup.getState()) {
            case 1:
               if(this.popup.handleTap(0, x, y)) {
                  this.popup.reset();
               }
               break;
            case 2:
               if(this.popup.handleTap(0, x, y)) {
                  if(this.popup.getKind() == 2) {
                     this.useCompleteScroll();
                  } else if(this.popup.getKind() == 3) {
                     this.refreshTasks();
                  } else if(this.popup.getKind() == 4) {
                     GameView.instance.effectManager.selectSlot(14);
                  } else if(this.popup.getKind() == 5) {
                     GameView.instance.effectManager.selectSlot(16);
                  }

                  this.popup.reset();
               } else if(this.popup.handleTap(1, x, y)) {
                  this.popup.reset();
               }
            default:
               return;
            }
         } else if(!this.messageBox.isVisible()) {
            for(int row = 0; row < this.tasks.length; ++row) {
               // The hit test uses the size of sprite 19 at the packed row positions, and
               // selectTask then turns the row into a slot.
               if(x > 150 && x < 150 + this.uiAtlas.getSprites()[19].getWidth() && y > 150 + row * 120 && y < 150 + row * 120 + this.uiAtlas.getSprites()[19].getHeight()) {
                  this.selectTask(row);
               }
            }

            // The button strip starts at y = 640. Button i spans from (w + 50) * i + 160, where w
            // is the width of sprite 14.
            if(y > 640) {
               this.blinkFrame = 0;
               switch(this.buttonMode) {
               // In three-button mode the exit button sits in the fourth position, (w + 50) * 3 +
               // 160, so the third position takes no taps.
               case 3:
                  if(x > 160 && x < this.uiAtlas.getSprites()[14].getWidth() + 50 + 160) {
                     this.selectedButton = 0;
                     if(this.tasks[this.selectedTask] != null) {
                        android.tlcs.data.GameState.taskInfo[this.selectedTask][1] = 1;
                     }

                     GameView.instance.cache.play(0);
                  } else if(x > this.uiAtlas.getSprites()[14].getWidth() + 50 + 160 && x < (this.uiAtlas.getSprites()[14].getWidth() + 50) * 2 + 160) {
                     this.selectedButton = 1;
                     if(android.tlcs.data.GameState.props[17] > 0) {
                        this.popup.showConfirm("刷新任务需要花费1个[任务刷新卷轴],立即刷新所有未接任务?现共有" + android.tlcs.data.GameState.props[17] + "个", (byte)2, (byte)3);
                     } else {
                        this.popup.showConfirm("刷新任务需要花费1个[任务刷新卷轴],是否购买?", (byte)2, (byte)4);
                     }

                     this.popup.start();
                     GameView.instance.cache.play(0);
                  } else if(x > (this.uiAtlas.getSprites()[14].getWidth() + 50) * 3 + 160 && x < (this.uiAtlas.getSprites()[14].getWidth() + 50) * 4 + 160) {
                     this.selectedButton = 2;
                     this.exitRequested = true;
                     GameView.instance.cache.play(0);
                  }
                  break;
               case 4:
                  if(x > 160 && x < this.uiAtlas.getSprites()[14].getWidth() + 50 + 160) {
                     this.selectedButton = 0;
                     if(android.tlcs.data.GameState.props[19] > 0) {
                        this.popup.showConfirm("立即完成任务需要花费1个[任务完成卷轴],立即完成任务[" + this.tasks[this.selectedTask].getName() + "]?现共有" + android.tlcs.data.GameState.props[19] + "个", (byte)2, (byte)2);
                     } else {
                        this.popup.showConfirm("立即完成任务需要花费1个[任务完成卷轴],是否购买?", (byte)2, (byte)5);
                     }

                     this.popup.start();
                     GameView.instance.cache.play(0);
                  } else if(x > this.uiAtlas.getSprites()[14].getWidth() + 50 + 160 && x < (this.uiAtlas.getSprites()[14].getWidth() + 50) * 2 + 160) {
                     this.selectedButton = 1;
                     this.abandonTask();
                     GameView.instance.cache.play(0);
                  } else if(x > (this.uiAtlas.getSprites()[14].getWidth() + 50) * 2 + 160 && x < (this.uiAtlas.getSprites()[14].getWidth() + 50) * 3 + 160) {
                     this.selectedButton = 2;
                     if(android.tlcs.data.GameState.props[17] > 0) {
                        this.popup.showConfirm("刷新任务需要花费1个[任务刷新卷轴],立即刷新所有未接任务?现共有" + android.tlcs.data.GameState.props[17] + "个", (byte)2, (byte)3);
                     } else {
                        this.popup.showConfirm("刷新任务需要花费1个[任务刷新卷轴],是否购买?", (byte)2, (byte)4);
                     }

                     this.popup.start();
                     GameView.instance.cache.play(0);
                  } else if(x > (this.uiAtlas.getSprites()[14].getWidth() + 50) * 3 + 160 && x < (this.uiAtlas.getSprites()[14].getWidth() + 50) * 4 + 160) {
                     this.selectedButton = 3;
                     this.exitRequested = true;
                     GameView.instance.cache.play(0);
                  }
               }

               // Rechecks the button count, because accepting or abandoning a task changes it.
               this.updateButtonMode();
            }
         } else {
            // The first button on the reward page moves to the level-up page if any hero levelled
            // up; otherwise it closes the box. The level-up page always closes.
            if(this.messageBox.isButtonHit(0, x, y)) {
               switch(this.popupMode) {
               case 0:
                  if(this.levelUpCount > 0) {
                     this.popupMode = 1;
                     GameView.instance.cache.play(2);
                  } else {
                     this.messageBox.close();
                  }
                  break;
               case 1:
                  this.messageBox.close();
               }
            }
         }
      }

   }

   /**
    * Draw order matters: the panels and list come first, then either the confirmation popup or the
    * reward box, and the tutorial dialog goes on top of everything.
    */
   public void draw(Graphics graphics) {
      this.uiAtlas.drawScreen(graphics);
      this.uiAtlas.drawPanel(graphics, 700, 130, 430, 500);
      this.drawButtons(graphics);
      this.drawTaskDetail(graphics);
      this.drawTaskList(graphics);
      if(this.popup.isVisible()) {
         this.popup.draw(graphics);
      } else {
         this.drawRewardPopup(graphics);
      }

      if(this.tutorialActive) {
         this.tutorial.draw(graphics);
      }

   }

   /**
    * Resets selection and counters, loads both tables, creates fresh dialogs and fills the slots.
    * The tables must load before initTasks, because buildTask and randomTaskId read them.
    */
   public void init() {
      this.pulseFrame = 0;
      this.blinkFrame = 0;
      this.selectedTask = 0;
      this.selectedButton = 0;
      TableCache.loadRootTable();
      TableCache.loadTasks();
      this.popup = new DialogView();
      this.messageBox = new DialogFrame();
      this.initTasks();
      this.updateButtonMode();
   }

   /**
    * Keys follow the same order as touches, but here the tutorial dialog is checked before the
    * guide flag. Every path after the guide ends in updateButtonMode.
    */
   public void onKeyPressed(int keyCode) {
      if(this.tutorialActive) {
         this.tutorial.handleKey(keyCode);
      } else if(android.tlcs.data.GameState.teachingIds[2] == 0) {
         if(GameView.instance.spriteManager.getVisible() && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
            if(GameView.instance.spriteManager.getPageIndex() == 8) {
               GameView.instance.spriteManager.setPageIndex(9);
               GameView.instance.spriteManager.setTextIndex(34);
            } else if(GameView.instance.spriteManager.getPageIndex() == 9) {
               GameView.instance.spriteManager.hide();
               GameView.instance.spriteManager.setPageIndex(0);
               android.tlcs.data.GameState.teachingIds[2] = 1;
               if(RewardDialog.isAvailable(0)) {
                  this.showTutorial();
               }
               TalkingDataGA.onEvent("新手教学结束", new HashMap());
               GameView.saveGameData();
            }
         }
      } else {
         if(this.popup.isVisible()) {
            // The popup handles the key first, so that getSelection reflects left and right moves
            // before Enter is checked.
            this.popup.handleKey(keyCode);

            switch(this.popup.getState()) {
            case 2:
               switch(keyCode) {
               case KeyEvent.KEYCODE_BACK:
                  this.popup.reset();
                  break;
               case KeyEvent.KEYCODE_DPAD_CENTER:
               case KeyEvent.KEYCODE_ENTER:
                  // The action runs only when the first choice is selected; the popup is reset
                  // whatever the choice.
                  if(this.popup.getSelection() == 0) {
                     if(this.popup.getKind() == 2) {
                        this.useCompleteScroll();
                     } else if(this.popup.getKind() == 3) {
                        this.refreshTasks();
                     } else if(this.popup.getKind() == 4) {
                        GameView.instance.effectManager.selectSlot(14);
                     } else if(this.popup.getKind() == 5) {
                        GameView.instance.effectManager.selectSlot(16);
                     }
                  }

                  this.popup.reset();
                  break;
               default:
                  break;
               }
               break;
            default:
               break;
            }
         } else if(this.messageBox.isVisible()) {
            switch(keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
               // The box only moves on when its first choice is selected; the page logic matches
               // the touch handler.
               if(this.messageBox.getChoice() == 0) {
                  switch(this.popupMode) {
                  case 0:
                     if(this.levelUpCount > 0) {
                        this.popupMode = 1;
                        GameView.instance.cache.play(2);
                     } else {
                        this.messageBox.close();
                     }
                     break;
                  case 1:
                     this.messageBox.close();
                     break;
                  default:
                     break;
                  }
               }
               break;
            default:
               break;
            }
         } else {
            switch(keyCode) {
            case KeyEvent.KEYCODE_BACK:
               this.exitRequested = true;
               break;
            case KeyEvent.KEYCODE_DPAD_UP:
               this.selectedTask = this.findNextTask(this.selectedTask, false);
               break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
               this.selectedTask = this.findNextTask(this.selectedTask, true);
               break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
               if(this.selectedButton > 0) {
                  --this.selectedButton;
                  this.blinkFrame = 0;
               }
               break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
               // Right is limited to buttonMode - 1, so three-button mode stays on indices 0 to 2.
               if(this.selectedButton < this.buttonMode - 1) {
                  ++this.selectedButton;
                  this.blinkFrame = 0;
               }
               break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
               switch(this.buttonMode) {
               case 3:
                  // Button indices here are logical. In three-button mode, index 2 is exit even
                  // though it is drawn in the fourth position.
                  switch(this.selectedButton) {
                  case 0:
                     if(this.tasks[this.selectedTask] != null) {
                        android.tlcs.data.GameState.taskInfo[this.selectedTask][1] = 1;
                        break;
                     }
                     break;
                  case 1:
                     if(android.tlcs.data.GameState.props[17] > 0) {
                        this.popup.showConfirm("刷新任务需要花费1个[任务刷新卷轴],立即刷新所有未接任务?现共有" + android.tlcs.data.GameState.props[17] + "个", (byte)2, (byte)3);
                     } else {
                        this.popup.showConfirm("刷新任务需要花费1个[任务刷新卷轴],是否购买?", (byte)2, (byte)4);
                     }

                     this.popup.start();
                     break;
                  case 2:
                     this.exitRequested = true;
                  default:
                     break;
                  }
                  break;
               case 4:
                  switch(this.selectedButton) {
                  case 0:
                     if(android.tlcs.data.GameState.props[19] > 0) {
                        this.popup.showConfirm("立即完成任务需要花费1个[任务完成卷轴],立即完成任务[" + this.tasks[this.selectedTask].getName() + "]?现共有" + android.tlcs.data.GameState.props[19] + "个", (byte)2, (byte)2);
                     } else {
                        this.popup.showConfirm("立即完成任务需要花费1个[任务完成卷轴],是否购买?", (byte)2, (byte)5);
                     }

                     this.popup.start();
                     break;
                  case 1:
                     this.abandonTask();
                     break;
                  case 2:
                     if(android.tlcs.data.GameState.props[17] > 0) {
                        this.popup.showConfirm("刷新任务需要花费1个[任务刷新卷轴],立即刷新所有未接任务?现共有" + android.tlcs.data.GameState.props[17] + "个", (byte)2, (byte)3);
                     } else {
                        this.popup.showConfirm("刷新任务需要花费1个[任务刷新卷轴],是否购买?", (byte)2, (byte)4);
                     }

                     this.popup.start();
                     break;
                  case 3:
                     this.exitRequested = true;
                  default:
                     break;
                  }
                  break;
               default:
                  break;
               }
            default:
               break;
            }
         }

         this.updateButtonMode();
      }
   }

   /**
    * Buttons sit w + 50 apart from x = 160, where w is the width of sprite 14. Each icon is
    * centred on its button. In three-button mode the third position is left blank, and selection
    * index 2 lights the fourth button.
    */
   public void drawButtons(Graphics graphics) {
      switch(this.buttonMode) {
      case 3:
         for(int index = 0; index < 2; ++index) {
            this.uiAtlas.drawStateButton(graphics, (this.uiAtlas.getSprites()[14].getWidth() + 50) * index + 160, 640, 2, this.selectedButton == index && this.blinkFrame < 6);
         }

         this.uiAtlas.drawStateButton(graphics, (this.uiAtlas.getSprites()[14].getWidth() + 50) * 3 + 160, 640, 2, this.selectedButton == 2 && this.blinkFrame < 6);
         graphics.drawImage(this.iconBook, (this.uiAtlas.getSprites()[14].getWidth() - this.iconBook.getWidth()) / 2 + 160, (this.uiAtlas.getSprites()[14].getHeight() - this.iconBook.getHeight()) / 2 + 640, 0);
         graphics.drawImage(this.iconGem, (this.uiAtlas.getSprites()[14].getWidth() - this.iconGem.getWidth()) / 2 + 160 + (this.uiAtlas.getSprites()[14].getWidth() + 50), (this.uiAtlas.getSprites()[14].getHeight() - this.iconGem.getHeight()) / 2 + 640, 0);
         graphics.drawImage(this.iconCoin, (this.uiAtlas.getSprites()[14].getWidth() - this.iconCoin.getWidth()) / 2 + 160 + (this.uiAtlas.getSprites()[14].getWidth() + 50) * 3, (this.uiAtlas.getSprites()[14].getHeight() - this.iconCoin.getHeight()) / 2 + 640, 0);
         break;
      case 4:
         for(int index = 0; index < 4; ++index) {
            this.uiAtlas.drawStateButton(graphics, (this.uiAtlas.getSprites()[14].getWidth() + 50) * index + 160, 640, 2, this.selectedButton == index && this.blinkFrame < 6);
         }

         graphics.drawImage(this.iconScroll, (this.uiAtlas.getSprites()[14].getWidth() - this.iconScroll.getWidth()) / 2 + 160, (this.uiAtlas.getSprites()[14].getHeight() - this.iconScroll.getHeight()) / 2 + 640, 0);
         graphics.drawImage(this.iconCrystal, (this.uiAtlas.getSprites()[14].getWidth() - this.iconCrystal.getWidth()) / 2 + 160 + (this.uiAtlas.getSprites()[14].getWidth() + 50), (this.uiAtlas.getSprites()[14].getHeight() - this.iconCrystal.getHeight()) / 2 + 640, 0);
         graphics.drawImage(this.iconGem, (this.uiAtlas.getSprites()[14].getWidth() - this.iconGem.getWidth()) / 2 + 160 + (this.uiAtlas.getSprites()[14].getWidth() + 50) * 2, (this.uiAtlas.getSprites()[14].getHeight() - this.iconGem.getHeight()) / 2 + 640, 0);
         graphics.drawImage(this.iconCoin, (this.uiAtlas.getSprites()[14].getWidth() - this.iconCoin.getWidth()) / 2 + 160 + (this.uiAtlas.getSprites()[14].getWidth() + 50) * 3, (this.uiAtlas.getSprites()[14].getHeight() - this.iconCoin.getHeight()) / 2 + 640, 0);
         break;
      default:
         break;
      }

   }

   /**
    * Rerolls every unaccepted slot, empty ones included, and spends one refresh scroll, props[17].
    * Accepted tasks and their progress are kept.
    */
   public void refreshTasks() {
      for(int index = 0; index < android.tlcs.data.GameState.taskInfo.length; ++index) {
         if(android.tlcs.data.GameState.taskInfo[index][1] == 0) {
            android.tlcs.data.GameState.taskInfo[index][0] = this.randomTaskId();
            this.tasks[index] = this.buildTask(android.tlcs.data.GameState.taskInfo[index][0]);
         }
      }

      --android.tlcs.data.GameState.props[17];
   }

   /**
    * Frees the two tables, the atlas, the six icons and the reward bitmaps. The screen needs
    * loadImages and init again before it can be used.
    */
   public void release() {
      TableCache.releaseTasks();
      TableCache.releaseRootTable();
      if(this.uiAtlas != null) {
         this.uiAtlas.release();
      }

      if(this.iconCoin != null) {
         this.iconCoin.recycle();
         this.iconCoin = null;
      }

      if(this.iconBook != null) {
         this.iconBook.recycle();
         this.iconBook = null;
      }

      if(this.iconFrame != null) {
         this.iconFrame.recycle();
         this.iconFrame = null;
      }

      if(this.iconCrystal != null) {
         this.iconCrystal.recycle();
         this.iconCrystal = null;
      }

      if(this.iconScroll != null) {
         this.iconScroll.recycle();
         this.iconScroll = null;
      }

      if(this.iconGem != null) {
         this.iconGem.recycle();
         this.iconGem = null;
      }

      this.releaseRewards();
   }

   // The reward box's frame and faces, loaded anew by each prepareRewards
   private void releaseRewards() {
      // Nulling after recycling stops a second call from recycling the same bitmaps twice.
      if(this.rewardFrame != null) {
         this.rewardFrame.recycle();
         this.rewardFrame = null;
      }

      if(this.faceIcons != null) {
         for(int index = 0; index < this.faceIcons.length; ++index) {
            if(this.faceIcons[index] != null) {
               this.faceIcons[index].recycle();
            }
         }

         this.faceIcons = null;
      }

   }

   /**
    * Counts heroes with heroInfo column 6 positive, loads a two-digit face image for each, and
    * adds expGained to column 7. It then runs the level-up step and records each hero's gain
    * before opening the reward box on page 0.
    */
   public void prepareRewards() {
      this.rewardCount = 0;
      this.levelUpCount = 0;
      this.popupMode = 0;
      this.releaseRewards();
      this.rewardFrame = BitmapLoader.loadBitmap("/gui/u_49.png");

      int heroIndex;
      for(heroIndex = 0; heroIndex < android.tlcs.data.GameState.heroInfo.length; ++heroIndex) {
         if(android.tlcs.data.GameState.heroInfo[heroIndex][6] > 0) {
            ++this.rewardCount;
         }
      }

      this.faceIcons = new Bitmap[this.rewardCount];
      this.levelUps = new int[this.rewardCount][2];
      int iconIndex = 0;

      String number;
      for(heroIndex = 0; heroIndex < android.tlcs.data.GameState.heroInfo.length; ++heroIndex) {
         if(android.tlcs.data.GameState.heroInfo[heroIndex][6] > 0) {
            // Face numbers are 1-based and two digits wide: index 4 loads t_05 and index 11 loads
            // t_12.
            if(heroIndex + 1 > 9) {
               number = "" + (heroIndex + 1);
            } else {
               number = "0" + (heroIndex + 1);
            }

            this.faceIcons[iconIndex] = BitmapLoader.loadBitmap("/face_l/t_" + number + "_1.png");
            ++iconIndex;
         }
      }

      int row = 0;

      for(heroIndex = 0; heroIndex < android.tlcs.data.GameState.heroInfo.length; ++heroIndex) {
         if(android.tlcs.data.GameState.heroInfo[heroIndex][6] > 0) {
            android.tlcs.data.GameState.heroInfo[heroIndex][7] += this.expGained;
            // The level is read before applyLevelUp so the gain can be worked out. For example,
            // level 3 rising to 5 records 2 and counts toward levelUpCount.
            int oldLevel = android.tlcs.data.GameState.heroInfo[heroIndex][0];
            LevelSystem.applyLevelUp(heroIndex);
            this.levelUps[row][0] = heroIndex;
            if(android.tlcs.data.GameState.heroInfo[heroIndex][0] - oldLevel > 0) {
               this.levelUps[row][1] = android.tlcs.data.GameState.heroInfo[heroIndex][0] - oldLevel;
               ++this.levelUpCount;
            } else {
               this.levelUps[row][1] = 0;
            }

            ++row;
         }
      }

      this.messageBox.init(3, 0, "", 16777215);
      this.messageBox.show();
   }

   /**
    * The per-frame step. A pending exit switches scenes first. An open popup pins both counters at
    * 12, which hides the highlights while it updates. Otherwise the counters advance and finished
    * tasks are paid.
    */
   public void handleBack() {
      if(this.exitRequested) {
         this.exitRequested = false;
         GameView.instance.switchScene(14);
      } else if(this.popup.isVisible()) {
         this.pulseFrame = 12;
         this.blinkFrame = this.pulseFrame;
         this.popup.update();
      } else {
         this.updateAnimation();
         this.checkCompletedTasks();
      }

   }

   /**
    * Each counter runs from 0 to 12 and wraps. Highlights show at 0 to 5 and hide at 6 to 12, so
    * each blink lasts 13 frames: 6 on and 7 off.
    */
   public void updateAnimation() {
      ++this.blinkFrame;
      ++this.pulseFrame;
      if(this.blinkFrame > 12) {
         this.blinkFrame = 0;
      }

      if(this.pulseFrame > 12) {
         this.pulseFrame = 0;
      }

   }
}
