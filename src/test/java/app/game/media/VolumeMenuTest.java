package app.game.media;

import static android.tlcs.main.GameDriver.BACK;
import static android.tlcs.main.GameDriver.DOWN;
import static android.tlcs.main.GameDriver.LEFT;
import static android.tlcs.main.GameDriver.OK;
import static android.tlcs.main.GameDriver.RIGHT;
import static org.junit.Assert.assertEquals;

import android.tlcs.dialog.ServerMenu;
import android.tlcs.main.GameDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VolumeMenuTest {
	@Test
	public void theMenuCellOpensTheOverlayWhichSetsBothLevelsWithin0To10() {
		VolumeMenu.sfxVolume = VolumeMenu.musicVolume = 10;
		GameDriver d = new GameDriver();
		d.openMenu();
		d.key(RIGHT, DOWN, OK);
		d.key(RIGHT, LEFT, LEFT, DOWN, LEFT);
		assertEquals(8, VolumeMenu.sfxVolume);
		assertEquals(9, VolumeMenu.musicVolume);
		d.key(BACK, LEFT);
		assertEquals(0, ServerMenu.selectedColumn);
		assertEquals(8, VolumeMenu.sfxVolume);
		assertEquals(0, d.view.currentScene);
	}
}
