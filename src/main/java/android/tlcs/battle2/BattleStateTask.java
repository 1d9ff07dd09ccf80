package android.tlcs.battle2;

import android.tlcs.main.GameView;
import android.tlcs.render.DrawUtil;

// Tears down the current state and sets up the target state off the UI thread.
class BattleStateTask implements Runnable {
   final BattleScreen owner;

   BattleStateTask(BattleScreen screen) {
      this.owner = screen;
   }

   @Override
   public void run() {
      // previousState is saved first so the setup below can tell where the transition came from.
      this.owner.previousState = this.owner.currentState;
      switch (this.owner.currentState) {
         case 0:
            // Leaving the map frees its bitmaps only for the stage or the card pick. The menu
            // keeps them because it draws the map underneath.
            if (this.owner.targetState == 5 || this.owner.targetState == 7) {
               this.owner.recycleAll();
            }
            break;
         case 5:
            // Dropping the stage means every entry into state 5 builds a fresh BattleScene.
            this.owner.stage = null;
            break;
         case 6:
            this.owner.stopEffects();
            break;
         case 7:
            this.owner.destroyCardPick();
      }

      this.owner.currentState = this.owner.targetState;
      switch (this.owner.currentState) {
         case 0:
            // The first entry, or an entry from any other state, loads everything new. Coming from
            // 5 or 7 only reloads the bitmaps freed on exit. Coming from 8 or 1 does nothing.
            if (this.owner.previousState != 8 && this.owner.previousState != 5 && this.owner.previousState != 7 && this.owner.previousState != 1) {
               this.owner.loadImages();
            } else if (this.owner.previousState != 8 && this.owner.previousState != 1) {
               this.owner.reloadImages();
            }
            break;
         case 5:
            if (this.owner.stage == null) {
               this.owner.stage = new BattleScene(0);
            }

            this.owner.overlay.clear();
            this.owner.particles.clear();
            break;
         case 6:
            this.owner.createEffects();
            break;
         case 7:
            this.owner.createCardPick();
      }

      if (this.owner.currentState == 5) {
         GameView.instance.pool.playMusic(7);
      }

      if (this.owner.previousState == 5 || this.owner.previousState == -2) {
         // nextInt(3) gives 0 to 2, so the sound played is 4, 5 or 6.
         GameView.instance.pool.playMusic(Math.abs(DrawUtil.random.nextInt(3)) + 4);
      }

      // Cleared last so the UI thread never acts on a half-switched state. The UI thread then
      // hides the loading screen (BattleScreen.update), so its bitmaps are never freed mid-draw.
      this.owner.loading = false;
   }
}
