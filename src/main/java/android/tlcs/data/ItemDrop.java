package android.tlcs.data;

/**
 * One row of xml/boxItemShop.xml, the shop chest.
 */
public class ItemDrop extends CoinDrop {
}
