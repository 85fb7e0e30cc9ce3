/*
 * Immutable holder for one Boolean flag, so equality compares only isSave.
 */
package cn.valtetor.action.ui.main

data class LoginModel(val isSave: Boolean)
