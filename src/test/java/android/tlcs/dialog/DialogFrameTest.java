package android.tlcs.dialog;

import static org.junit.Assert.assertEquals;

import android.tlcs.main.GameDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The two-button message box: the choice read after LEFT/RIGHT is the button they moved to. */
@RunWith(RobolectricTestRunner.class)
public class DialogFrameTest {

	@Test
	public void choiceFollowsTheKeys() {
		new GameDriver();
		DialogFrame box = new DialogFrame();
		box.init(1, 1, "", 0xffffff);
		box.show();
		box.onKey(22);
		assertEquals(1, box.getChoice());
		box.onKey(21);
		assertEquals(0, box.getChoice());
	}
}
