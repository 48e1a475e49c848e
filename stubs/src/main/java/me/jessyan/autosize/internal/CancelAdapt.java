// Stand-in for AndroidAutoSize (me.jessyan.autosize): only the members the app calls.
package me.jessyan.autosize.internal;

/**
 * Marks an activity or fragment that screen-size adaptation leaves alone.
 */
public interface CancelAdapt {
}
