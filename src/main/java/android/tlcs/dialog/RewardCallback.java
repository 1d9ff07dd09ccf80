/*
 * Passes purchase results to a RewardDialog. onResult sets busy, and onRetry only clears it.
 * onResultWithCode clears busy, applies the reward scaled by amount, and hands rewardText to the
 * listener.
 */
package android.tlcs.dialog;

import android.tlcs.iptv.RequestCallback;

/**
 * 领取选项的处理
 */
class RewardCallback implements RequestCallback {
    final RewardDialog panel;

    RewardCallback(RewardDialog panel) {
        this.panel = panel;
    }

    @Override
    public void onResult(String content) {
        panel.busy = true;
    }

    @Override
    public void onResultWithCode(String code, int amount) {
        panel.busy = false;
        // applyReward fills rewardText, so it must run before setText reads it.
        panel.applyReward(amount);
        if (panel.listener != null)
            panel.listener.setText(panel.rewardText);
    }

    @Override
    public void onRetry(String message) {
        panel.busy = false;
    }
}
