/*
 * Shared static settings for map generation: Board reads the counts, spawn weights and view
 * offsets, and computeBounds writes the map size.
 */
package android.tlcs.game;

public class GameConstants {
	
	public static int mapWidth;
	public static int mapHeight;
	public static final int[][] levelSpecs =
	{
		{ 18  , 0 , 0   },
		{ 24  , 0 , 0   },
		{ 30  , 1 , 6   },
		{ 30  , 2 , 6   },
		{ 30  , 2 , 6   },
		{ 30  , 2 , 9   },
		{ 30  , 2 , 9   },
		{ 36  , 2 , 9   },
		{ 36  , 2 , 9   },
		{ 36  , 2 , 9   },
		{ 36  , 3 , 9   },
		{ 36  , 3 , 9   },
		{ 42  , 3 , 9   },
		{ 42  , 3 , 9   },
		{ 42  , 3 , 9   },
		{ 42  , 4 , 12  },
		{ 42  , 4 , 12  },
		{ 48  , 4 , 12  },
		{ 48  , 4 , 12  },
		{ 48  , 4 , 12  },
		{ 48  , 5 , 15  },
		{ 48  , 5 , 15  },
		{ 48  , 5 , 15  },
		{ 48  , 5 , 15  },
		{ 48  , 5 , 15  }
	};
	public static final int[]  bonusLimits      = { 10, 30 };
	/**
	 * Indexed by mapIndex - 1 in Board.advance to bound the random block type.
	 */
	public static final int[]  spawnWeights     = { 19, 16, 16, 16, 16 };
	public static final int[]  colors =
	{
		0x43352D,
		0xE0AA54,
		0x2E2F42,
		0x9CC6F6,
		0x473828
	};
	
	public static int startMode = 0;
	/**
	 * Counted from 1; it selects the background file and the spawnWeights entry.
	 */
	public static int mapIndex = 1;
	public static int initialCount = 1;
	public static int pieceCount = 54;
	public static int slotCount = 6;
	/**
	 * Number of movePlayer calls per branch; it also trims the last main-path tiles from the
	 * candidates.
	 */
	public static int extraSpawn = 18;
	public static int viewX = 600;
	public static int viewY = 400;

}
