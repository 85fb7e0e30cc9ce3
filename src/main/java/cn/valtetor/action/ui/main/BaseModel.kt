/*
 * Empty open supertype for the response models, adding no state.
 */
package cn.valtetor.action.ui.main

open class BaseModel
