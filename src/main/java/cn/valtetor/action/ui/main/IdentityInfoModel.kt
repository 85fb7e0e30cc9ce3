/*
 * Pairs an IdentityInfo payload with the message and status strings of a reply.
 */
package cn.valtetor.action.ui.main

data class IdentityInfoModel (
    val message: String,
    val status: String,
    val context: IdentityInfo
) : BaseModel()
