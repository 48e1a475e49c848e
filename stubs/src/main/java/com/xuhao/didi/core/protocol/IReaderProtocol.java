// Stand-in for OkSocket 4.x (com.xuhao.didi): only the members the app calls.
package com.xuhao.didi.core.protocol;

import java.nio.ByteOrder;

/**
 * How frames are cut from the stream: a header of fixed length, then a body whose length the
 * header tells.
 */
public interface IReaderProtocol {

    int getHeaderLength();

    int getBodyLength(byte[] header, ByteOrder byteOrder);
}
