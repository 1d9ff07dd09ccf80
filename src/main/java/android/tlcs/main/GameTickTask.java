/*
 * Performs one scene switch for the GameView it holds. It records the outgoing scene code in
 * GameView.lastState, shows the shared overlay and calls the teardown for the current scene. It
 * then sets currentScene to GameView.nextState, calls the setup for that scene and picks a music
 * track. Only after all of that does it clear the owner's transitioning flag and hide the overlay.
 * GameView.nextState must therefore be set before the task runs, and codes with no matching case
 * get no teardown or setup.
 */
package android.tlcs.main;

import android.tlcs.render.DrawUtil;

// Tears down the current scene, sets up the next one and picks its music.
class GameTickTask implements Runnable {
	final GameView owner;

	GameTickTask(GameView gameView) {
		this.owner = gameView;
	}

	@Override
	public void run() {
		// Written before anything else, because the setup step for scene 1 below reads it to
		// decide whether the stage scene still exists.
		GameView.lastState = owner.currentScene;

		// do something before switching to next scene
		GameView.overlay.show();

		// Codes without a case here (for example -2, 6, 7 or 21) are left with no teardown at all.
		switch (owner.currentScene) {
		case -5: {
			owner.destroyRankScene();
			break;
		}
		case -3: {
			owner.recycleLogo();
			break;
		}
		case -1: {
			owner.destroyMenuScene();
			break;
		}
		case 0: {
			owner.destroyGameScene();
			break;
		}
		case 1: {
			// Scene 1 is kept alive when moving to 16, 17, 3, 11 or 2. The setup branch below
			// skips createStageScene when returning from those same five codes, so the two lists
			// must match. For example, 1 → 17 keeps the stage, and 17 → 1 sees lastState 17 and
			// does not rebuild it.
			if (GameView.nextState != 16
					&& GameView.nextState != 17
					&& GameView.nextState != 3
					&& GameView.nextState != 11
					&& GameView.nextState != 2) {
				owner.destroyStageScene();
			}
			break;
		}
		case 2: {
			owner.destroyHelpScene();
			break;
		}
		case 3: {
			owner.destroyBattleScene();
			break;
		}
		case 4: {
			owner.destroyAboutScene();
			break;
		}
		case 5: {
			owner.destroyMapScene();
			break;
		}
		case 8: {
			owner.destroyTowerScene();
			break;
		}
		case 11: {
			owner.destroyOptionScene();
			break;
		}
		case 13: {
			owner.destroyEndScene();
			break;
		}
		case 14: {
			owner.destroyRecordScene();
			break;
		}
		case 16: {
			owner.destroyFormationListScene();
			break;
		}
		case 17: {
			owner.destroyPauseScene();
			break;
		}
		case 18:{
			owner.destroyCreditsScene();
			break;
		}
		case 19:{
			owner.destroyQuestScene();
			break;
		}
		case 20:{
			owner.destroyChallengeScene();
			break;
		}
		// Codes 22, 23 and 24 share one teardown. The setup step passes them as variants 0, 1 and
		// 2.
		case 22:
		case 23:
		case 24: {
			owner.destroyCardPickScene();
			break;
		}
		case 25:{
			owner.destroyBonusScene();
			break;
		}
		case 26:{
			owner.destroyExpGemScene();
			break;
		}
		case 27:{
			owner.destroyMessageScene();
			break;
		}
		case 28:{
			owner.destroyAnimScene();
			break;
		}
		}

		// shift to next scene
		owner.currentScene = GameView.nextState;

		// do something after happening
		switch (owner.currentScene) {
		case -5: {
			owner.createRankScene();
			break;
		}
		case -3: {
			owner.loadLogo();
			break;
		}
		// -2 has only a setup action; there is no matching teardown above.
		case -2: {
			owner.resetState();
			break;
		}
		case -1: {
			owner.createMenuScene();
			break;
		}
		case 0: {
			owner.createGameScene();
			break;
		}
		case 1: {
			if (GameView.lastState != 16
					&& GameView.lastState != 17
					&& GameView.lastState != 3
					&& GameView.lastState != 11
					&& GameView.lastState != 2) {
				owner.createStageScene();
			}
			break;
		}
		case 2: {
			owner.createHelpScene();
			break;
		}
		case 3: {
			owner.createBattleScene();
			break;
		}
		case 4: {
			owner.createAboutScene();
			break;
		}
		case 5: {
			owner.createMapScene();
			break;
		}
		case 8: {
			owner.createTowerScene();
			break;
		}
		case 11: {
			owner.createOptionScene();
			break;
		}
		case 13: {
			owner.createEndScene();
			break;
		}
		case 14: {
			owner.createRecordScene();
			break;
		}
		case 16: {
			owner.createFormationListScene();
			break;
		}
		case 17: {
			owner.createPauseScene();
			break;
		}
		case 18:{
			owner.createCreditsScene();
			break;
		}
		case 19:{
			owner.createQuestScene();
			break;
		}
		case 20:{
			owner.createChallengeScene();
			break;
		}
		case 22: {
			owner.createCardPickScene(0);
			break;
		}
		case 23: {
			owner.createCardPickScene(1);
			break;
		}
		case 24: {
			owner.createCardPickScene(2);
			break;
		}
		case 25:{
			owner.createBonusScene();
			break;
		}
		case 26:{
			owner.createExpGemScene();
			break;
		}
		case 27:{
			owner.createMessageScene();
			break;
		}
		case 28:{
			owner.createAnimScene();
			break;
		}
		}
		// Track choice: -5 plays 3, 14 plays 1 or 2, 1 plays 7 or one of 4–6, and every other
		// scene plays 0.
		if (owner.currentScene == -5) {
			owner.pool.playMusic(3);
		} else if (owner.currentScene == 14) {
			// nextInt() % 2 yields 0, 1 or -1 for negative values. Both non-zero results fall to
			// the else branch, so tracks 1 and 2 each come up about half the time.
			if (DrawUtil.random.nextInt() % 2 == 0)
				owner.pool.playMusic(1);
			else
				owner.pool.playMusic(2);
		} else if (owner.currentScene == 1) {
			// With no stageScene object, scene 1 changes no music and the previous track keeps
			// playing.
			if (owner.stageScene != null) {
				// nextInt(3) returns 0..2, so adding 4 gives track 4, 5 or 6. State 5 always gets
				// track 7 instead.
				if (owner.stageScene.currentState == 5)
				{
					owner.pool.playMusic(7);
				}
				else
					owner.pool.playMusic(Math.abs(DrawUtil.random.nextInt(3)) + 4);
			}
		} else{
			owner.pool.playMusic(0);
		}
		
		// Cleared only after setup and music are done, so the flag stays up for the whole switch.
		owner.transitioning = false;

		GameView.overlay.hide();
	}
}
