/*
 * Close action for the merged-recruit success message; it only resets the owning screen's dialog.
 */
package android.tlcs.dialog;

class RecruitMergeAction implements Runnable {

    final RecruitScreen owner;

    RecruitMergeAction(RecruitScreen screen) {
        owner = screen;
    }

    @Override
    public void run() {
        owner.dialog.reset();
    }
}
