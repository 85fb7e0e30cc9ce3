/*
 * Holds one circle's fields. group_image and photo_url are nullable. CircleAdapter reads
 * group_image, theme_count, user_count, group_title and group_type.
 */
package cn.valtetor.action.ui.circle

data class Circle(val phone: String,val group_code:String,val nickname:String,val group_image:String?,val photo_url:String?,val group_id:String,val validity_type:Int,val user_no:Int,
             val member_identity:Int,val group_title:String,val theme_count:Int,val is_expire:Int,val group_price:Int,val user_count:Int,
             val group_about:String,val is_outmember_look:Int,val is_free:Int,val group_type:String)
