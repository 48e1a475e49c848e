/*
 * Reports whether interfaceClazz is among the interfaces clazz declares directly; inherited
 * interfaces are not checked.
 */
package com.ralsaren.cn.utils.store

fun <T, R> implementsInterface(clazz: Class<T>, interfaceClazz: Class<R>): Boolean {
    var result = false
    for (item in clazz.interfaces) {
        if (item == interfaceClazz) {
            result = true
        }
    }
    return result
}
