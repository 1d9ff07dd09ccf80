package android.tlcs.data;

/**
 * One row of xml/boxItemMap.xml, the maze chest.
 */
public class MapBox extends CoinDrop {
}
