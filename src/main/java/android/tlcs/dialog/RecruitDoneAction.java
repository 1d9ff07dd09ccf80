/*
 * Close action for the first-recruit success message; it only resets the owning screen's dialog.
 */
package android.tlcs.dialog;

class RecruitDoneAction implements Runnable {

    final RecruitScreen owner;

    RecruitDoneAction(RecruitScreen screen) {
        this.owner = screen;
    }

    @Override
    public void run() {
        owner.dialog.reset();
    }
}
