/*
 * Handles purchase results for a BattleScene. Success credits coins, while failure or cancellation
 * shows a toast and turns the owner's auto mode back on.
 */
package android.tlcs.battle2;

import android.tlcs.data.GameState;
import android.tlcs.iptv.RequestCallback;
import android.tlcs.main.TLCSActivity;

class PurchaseCallback implements RequestCallback {
  final BattleScene owner;

  PurchaseCallback(BattleScene aOwner) {
    this.owner = aOwner;
  }

  @Override
  public void onResult(String msg) {
    TLCSActivity.showToast("购买失败!");
    this.owner.setAutoMode(true);
  }

  @Override
  public void onResultWithCode(String msg, int flag) {
    // Each unit of flag is worth 2000 coins, so flag 3 adds 6000. Success leaves auto mode
    // unchanged.
    GameState.coins += flag * 2000;
    TLCSActivity.showToast("购买成功!获得" + (flag * 2000) + "金币");
  }

  @Override
  public void onRetry(String msg) {
    TLCSActivity.showToast("购买失败!您取消了支付");
    this.owner.setAutoMode(true);
  }
}
