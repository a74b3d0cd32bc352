/*
 * A row of the main pair list: either one pair or one folder header.
 */
package app.ui;

public abstract sealed class AppItem permits PairItem, FolderHeader {
}
