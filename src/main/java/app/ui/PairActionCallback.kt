/*
 * The row actions of the main pair list. Each takes the pair, folder or flag it works on, or null
 * where the action needs none.
 */
package app.ui

interface PairActionCallback : (Any?) -> Unit

/** The actions MainActivity hands to PairListAdapter; each is also a PairActionCallback. */
interface PairListCallback : PairActionCallback
