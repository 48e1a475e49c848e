// Stand-in for OkSocket 4.x (com.xuhao.didi): only the members the app calls.
package com.xuhao.didi.core.iocore.interfaces;

/**
 * The heartbeat frame the pulse manager sends at each beat.
 */
public interface IPulseSendable extends ISendable {
}
