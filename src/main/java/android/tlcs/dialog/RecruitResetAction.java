/*
 * No or back action of the recruit confirmation; it only resets the owning screen's dialog.
 */
package android.tlcs.dialog;

class RecruitResetAction implements Runnable {

    final RecruitScreen owner;

    RecruitResetAction(RecruitScreen screen) {
        owner = screen;
    }

    @Override
    public void run() {
        owner.dialog.reset();
    }
}
