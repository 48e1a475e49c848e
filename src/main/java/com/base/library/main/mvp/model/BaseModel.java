/*
 * Empty abstract base type that this MVP layer's model classes extend.
 */
package com.base.library.main.mvp.model;

public abstract class BaseModel {
}
