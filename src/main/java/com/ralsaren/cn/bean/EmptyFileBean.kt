/*
 * Subclass of HouseFileBean that adds no members and only implements Serializable.
 */
package com.ralsaren.cn.bean

import java.io.Serializable

class EmptyFileBean : HouseFileBean(), Serializable {

}
