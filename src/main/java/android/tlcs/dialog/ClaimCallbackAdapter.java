/*
 * Turns Display callbacks into claim results: setText toasts success with the given text,
 * setVisible toasts failure whatever its argument, and both then call the parent's hideTutorial.
 */
package android.tlcs.dialog;

import android.tlcs.effect.Display;
import android.tlcs.main.TLCSActivity;

class ClaimCallbackAdapter implements Display {
    final QuestScreen parent;

    ClaimCallbackAdapter(QuestScreen parent) {
        this.parent = parent;
    }

    @Override
    public void setText(String text) {
        TLCSActivity.showToast("领取成功!获得" + text);
        this.parent.hideTutorial();
    }

    @Override
    public void setVisible(boolean visible) {
        TLCSActivity.showToast("领取失败!");
        this.parent.hideTutorial();
    }
}
