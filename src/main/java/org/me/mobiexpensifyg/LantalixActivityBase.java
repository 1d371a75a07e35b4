package org.me.mobiexpensifyg;

import yapl.android.YaplActivityBase;

/**
 * The launcher activity. Shortcuts and notification intents point at it.
 */
public class LantalixActivityBase extends YaplActivityBase {
}
