// Stand-in for Unity's UnityPlayer, which the Unity host program hands in at run time; it is not
// rebuilt here. It holds only what the SDK reads: the Activity that the Unity player runs in.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    /** Set by the Unity player (here: by whoever hosts the SDK) to its current Activity. */
    public static Activity currentActivity;
}
