/*
 * Pairs a message id with a revoke id; revokeData may be null.
 */
package com.obderel.matrix.sdk.push.model

data class RevokeMsg(
  val msgId:String,
  val revokeId:String,
  val revokeData:String?
)
