/*
 * Close action of the recruit failure message; it walks callback, confirm action and screen to
 * reset the dialog.
 */
package android.tlcs.dialog;

class RecruitRetryAction implements Runnable {

    final RecruitCallback owner;

    RecruitRetryAction(RecruitCallback callback) {
		owner = callback;
    }

    @Override
    public void run() {
		owner.owner.owner.dialog.reset();
    }
}
