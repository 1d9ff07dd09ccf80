package android.tlcs.dialog;

import android.tlcs.iptv.RequestCallback;

class RecruitCallback implements RequestCallback {

    final RecruitConfirmAction  owner;

    RecruitCallback(RecruitConfirmAction recruitconfirmaction) {
        owner = recruitconfirmaction;
    }

    @Override
    public void onResult(String s) {
        owner.owner.showMessage("招募失败!" + s, new RecruitRetryAction(this));
    }

    @Override
    public void onResultWithCode(String result, int code) {
        this.owner.owner.recruitCurrent();
    }

    @Override
    public void onRetry(String s) {
        onResult(s);
    }
}
