/*
 * Declares an empty class with no properties, constructor parameters or behaviour.
 */
package com.ralsaren.cn.bean

class ReviewsBean
