/*
 * Declares an empty class with no fields or members.
 */
package com.ralsaren.cn.bean

class NotepadInfoBean {
}
