/*
 * Builds and reads framed socket messages. Each frame is two 'S' bytes, a two-byte type, a
 * four-byte body length, the body and a 0x0d trailer, all in EncryptConstant's byte order. String
 * fields are written as fixed-size, zero-padded UTF-8. They are read back by cutting out a segment
 * and dropping everything from the first zero byte onward.
 */
package com.ralsaren.cn.socket.utils

import com.ralsaren.cn.socket.EncryptConstant
import com.ralsaren.cn.socket.base.BaseSocketData
import com.ralsaren.cn.socket.bean.Md5PbKey
import com.ralsaren.cn.utils.AppUtils
import java.nio.ByteBuffer
import java.nio.charset.Charset

fun ByteArray.getType():Short{
    return ByteBuffer.wrap(this ,  2 , 2).order(EncryptConstant.defaultByteOrder).short
}
fun ByteArray.parseToString(charSet: Charset=Charset.defaultCharset()) :String{
    return String(this, charSet)
}
fun ByteArray.parseToString() :String{
    return String(this, Charset.forName("utf-8"))
}
fun ByteArray.parseToString(srcPos:Int, length:Int) :String{

    // Returns an empty string when length is 0, because the segment is then null; e.g.
    // [104,105,0,0] at 0 with length 4 gives "hi".
    return getByteArraySegment(srcPos, length)?.removeZero()?.parseToString() ?:""
}
fun putDataByte(type:Short ,vararg params:BaseSocketData):ByteBuffer{
    // Each field becomes exactly its fixedLength bytes, so the body length is the sum of those
    // lengths.
    return putDataByte(type  ,*(params.map{
        it.toFixedByteArray()
    }.toTypedArray()))
}
fun putDataByte(type:Short ,vararg params:ByteArray?):ByteBuffer{
    // A null array adds zero to the length and is skipped when writing.
    return putDataByte(params.sumBy { it?.size ?:0 } ,type){
        params.forEach { b->
            b?.let {
                put(b)
            }
        }
    }
}
fun putDataByte(length:Int, type:Short  , b:(ByteBuffer.()->Unit)? = null):ByteBuffer{
    // The 9 extra bytes are 2 marker bytes, 2 type bytes, 4 length bytes and 1 trailer byte. b
    // must put exactly length bytes for the trailer to land in the last slot. The buffer is
    // returned unflipped, with its position at the end.
    val buffer = ByteBuffer.allocate(length+9).order(EncryptConstant.defaultByteOrder)
    buffer.put('S'.toByte())
    buffer.put('S'.toByte())
    buffer.putShort(type)
    buffer.putInt(length)
    b?.invoke(buffer)
    buffer.put(0x0d.toByte())
    return buffer
}
fun ByteArray.getDataLength():Int{
    return ByteBuffer.wrap(this ,  4 , 4).order(EncryptConstant.defaultByteOrder).int
}
fun ByteArray.isSuccess():Boolean{
    // True only when the bytes minus the last one form a single zero byte, e.g. [0,13]. A one-byte
    // array [0] also passes, because getBodyByteArray returns it whole.
    return getBodyByteArray()?.takeIf {it.size == 1 }?.get(0) == 0.toByte()
}
fun ByteArray.parseToShort(srcPos:Int):Short{
    return ByteBuffer.wrap(this ,  srcPos , 2).order(EncryptConstant.defaultByteOrder).short
}
fun ByteArray.parseToByte(srcPos:Int):Byte{
    return this[srcPos]
}
fun ByteArray.getBodyByteArray():ByteArray?{
    if (this.size > 1){
        return getByteArraySegment(0 , this.size-1)
    }else{
        return this
    }
}
fun ByteArray.getByteArraySegment(srcPos: Int , length:Int):ByteArray?{
    if ( srcPos<0||length<0){
        throw RuntimeException("srcPos(${srcPos}) must in [0,∞) " +
                "length(${length}) must in [0,∞)")
    }
    if (length==0){
        return null
    }
    val desta = ByteArray(length)
    System.arraycopy(this, srcPos, desta, 0, length)
    return desta
}
fun BaseSocketData.toFixedByteArray(): ByteArray{
    return this.value.toFixedByteArray(this.fixedLength)
}
fun String.toFixedByteArray(length:Int): ByteArray{
    val srcBytes = this.toByteArray(Charsets.UTF_8)
    // Longer input throws; shorter input is padded with zero bytes up to length.
    if (srcBytes.size>length){
        throw RuntimeException("this string'length more than ${length}")
    }
    val resultBytes = ByteArray(length)
    for (i in 0 until srcBytes.size){
        resultBytes[i] = srcBytes[i]
    }
    return resultBytes
}
fun ByteArray.removeZero():ByteArray{
    // Keeps the bytes before the first zero byte; with no zero byte, the whole array is kept.
    val resultByte = this.takeWhile {  it != 0.toByte()  }
    return resultByte.toByteArray()
}
fun ByteArray.splitSpaceId(srcPos: Int):String{
    // Reads the first 32 bytes of the field; the zero padding is stripped, as in the two-argument
    // parseToString.
    return getByteArraySegment(srcPos, 32)?.removeZero()?.parseToString() ?:""
}
fun main() {
    val userToken = "dsafasdf"
    val md5 = AppUtils.instance.md5(userToken) ?: ""
    val data = Md5PbKey(md5)
    val byte = data.toFixedByteArray()
    val value = md5.toByteArray(Charsets.UTF_8)
    val builder = StringBuilder("dsaf")
    builder.append("12")
    builder.append("34")
    builder.dropLast(2)
    builder.deleteCharAt(builder.length - 1)
    println("fdsalfjasg")
}
