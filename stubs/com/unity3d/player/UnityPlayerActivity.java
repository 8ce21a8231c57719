// Stand-in for Unity's player activity (Unity can't be had here): a plain Activity
// that the bridge activities extend, so that they run as Unity would host them.
package com.unity3d.player;

import android.app.Activity;

/**
 * Unlike Unity's, starts no player.
 */
public class UnityPlayerActivity extends Activity {
}
