/*
 * Pairs a feedback item's display text with its numeric type.
 */
package app.presenter

data class FeedBackData(val name:String,val type:Int)
