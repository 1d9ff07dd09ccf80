/*
 * Reports a reward claim through the Display interface. setText means success and carries the
 * reward text, while setVisible means failure. Both close the battle menu and mark the battle
 * finished.
 */
package android.tlcs.battle2;

import android.tlcs.effect.Display;
import android.tlcs.main.TLCSActivity;

class RewardCallback implements Display {
  final BattleScene owner;

  RewardCallback(BattleScene aOwner) {
    this.owner = aOwner;
  }

  @Override
  public void setText(String msg) {
    TLCSActivity.showToast("领取成功!获得" + msg);
    this.owner.closeBattleMenu();
    this.owner.markFinish();
  }

  @Override
  public void setVisible(boolean flag) {
    TLCSActivity.showToast("领取失败!");
    this.owner.closeBattleMenu();
    this.owner.markFinish();
  }
}
