// Stand-in for OkSocket 4.x (com.xuhao.didi): only the members the app calls.
package com.xuhao.didi.core.iocore.interfaces;

import java.io.Serializable;

/**
 * Something that can be written to the socket: parse() gives the bytes of one frame.
 */
public interface ISendable extends Serializable {
    byte[] parse();
}
