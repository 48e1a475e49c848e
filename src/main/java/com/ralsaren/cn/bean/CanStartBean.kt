/*
 * Data class, so equals, hashCode, toString and copy all use both havePer and playCode.
 */
package com.ralsaren.cn.bean

data class CanStartBean(var havePer:Boolean=false, var playCode: Int=0)
