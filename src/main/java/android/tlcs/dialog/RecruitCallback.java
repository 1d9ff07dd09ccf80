/*
 * Receives the outcome of the request started by RecruitConfirmAction. onResultWithCode, for any
 * code, performs the recruit on the owning screen. onResult and onRetry show a failure message
 * whose close action resets the dialog.
 */
package android.tlcs.dialog;

import android.tlcs.iptv.RequestCallback;

class RecruitCallback implements RequestCallback {

    final RecruitConfirmAction  owner;

    RecruitCallback(RecruitConfirmAction action) {
        owner = action;
    }

    @Override
    public void onResult(String result) {
        owner.owner.showMessage("招募失败!" + result, new RecruitRetryAction(this));
    }

    @Override
    public void onResultWithCode(String result, int code) {
        this.owner.owner.recruitCurrent();
    }

    @Override
    public void onRetry(String result) {
        onResult(result);
    }
}
