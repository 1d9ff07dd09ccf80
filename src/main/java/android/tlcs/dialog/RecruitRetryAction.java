package android.tlcs.dialog;

class RecruitRetryAction implements Runnable {

    final RecruitCallback owner;

    RecruitRetryAction(RecruitCallback recruitcallback) {
		owner = recruitcallback;
    }

    @Override
    public void run() {
		owner.owner.owner.dialog.reset();
    }
}
