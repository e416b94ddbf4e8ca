/*
 * Base activity for privacy-gated screens. PrivacyHook asks isPrivacyOk in each hooked callback,
 * and when it is false it calls these bridges so AppCompatActivity's implementations still run
 * while the subclass bodies are skipped.
 */
package com.obderel.feedback.privacy

import android.app.assist.AssistContent
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

abstract class LifeHookActivity : AppCompatActivity() {
    abstract fun isPrivacyOk(): Boolean
    /**
     * No-op by default; it runs just before super.onCreate, and only while isPrivacyOk is false.
     */
    open fun onCreateWhenPrivacyNotOk(savedInstanceState: Bundle?) {}

    fun onSuperCreate(savedInstanceState: Bundle?) = super.onCreate(savedInstanceState)
    fun onSuperPostCreate(savedInstanceState: Bundle?) = super.onPostCreate(savedInstanceState)
    fun onSuperStart() = super.onStart()
    fun onSuperResume() = super.onResume()
    fun onSuperPostResume() = super.onPostResume()
    fun onSuperPause() = super.onPause()
    fun onSuperStop() = super.onStop()
    fun onSuperDestroy() = super.onDestroy()
    fun superFinish() = super.finish()
    fun superOnNewIntent(intent: Intent?) = super.onNewIntent(intent)
    fun superOnProvideAssistContent(outContent: AssistContent) =
        super.onProvideAssistContent(outContent)
}
