/*
 * Backs a Kotlin property with an MMKV key. Reads decode by the property's boxed class and writes
 * encode by the value's runtime type. Writing null deletes the key, so the next read falls back to
 * the default.
 */
package com.ralsaren.cn.utils.store

import com.tencent.mmkv.MMKV
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * MMKV 属性委托：键默认为属性名，未保存时返回 defaultValue
 */
class MmkvProperty<T>(
        private val mmkv: MMKV,
        private val clazz: Class<T>,
        private val customKey: String? = null,
        private val defaultValue: Any? = null
) : ReadWriteProperty<Any?, T?> {

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T? {
        // Without customKey the key is the property's name, so renaming the property points it at
        // a different stored entry.
        val key = customKey ?: property.name
        // For example, with Int::class.java and a default of 5, javaType is Integer, which accepts
        // the boxed 5; the primitive int class would reject it and yield null.
        if (!mmkv.containsKey(key)) {
            // Only a default of the property's own type is returned.
            return if (defaultValue != null && javaType().isInstance(defaultValue)) defaultValue as T else null
        }
        // Classes other than String, Boolean, Int, Long, Float and Double read back as null even
        // when the key exists.
        return when (javaType()) {
            java.lang.String::class.java -> mmkv.decodeString(key)
            java.lang.Boolean::class.java -> mmkv.decodeBool(key)
            java.lang.Integer::class.java -> mmkv.decodeInt(key)
            java.lang.Long::class.java -> mmkv.decodeLong(key)
            java.lang.Float::class.java -> mmkv.decodeFloat(key)
            java.lang.Double::class.java -> mmkv.decodeDouble(key)
            else -> null
        } as T?
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
        val key = customKey ?: property.name
        // Values of any other type match no branch and are not stored.
        when (value) {
            null -> mmkv.removeValueForKey(key)
            is String -> mmkv.encode(key, value)
            is Boolean -> mmkv.encode(key, value)
            is Int -> mmkv.encode(key, value)
            is Long -> mmkv.encode(key, value)
            is Float -> mmkv.encode(key, value)
            is Double -> mmkv.encode(key, value)
        }
    }

    // Int::class.java and the like are primitive classes: use their boxed form
    private fun javaType(): Class<*> = (clazz as Class<*>).kotlin.javaObjectType
}
