/*
 * Holds one push message: a message id and its string payload.
 */
package com.obderel.matrix.sdk.push.model

data class Message(
  val msgId:String,
  val data:String
)
