/*
 * Runnable for the Yes choice of the recruit confirmation; it asks GameView to show dialog "022"
 * and routes the outcome to a new RecruitCallback.
 */
package android.tlcs.dialog;

import android.tlcs.main.GameView;

class RecruitConfirmAction implements Runnable {

    final RecruitScreen owner;

    RecruitConfirmAction(RecruitScreen screen) {
        owner = screen;
    }

    @Override
    public void run() {
        GameView.instance.showDialog("022", new RecruitCallback(this));
    }
}
