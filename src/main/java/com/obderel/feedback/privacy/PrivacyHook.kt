/*
 * Lancet insert hooks that gate the lifecycle methods, finish, onNewIntent and
 * onProvideAssistContent of LifeHookActivity and its subclasses on privacy consent. Each hook gets
 * the running instance and asks isPrivacyOk. If consent is given, it runs the method's own body
 * through Origin.callVoid. If not, it skips that body and reaches the AppCompatActivity
 * implementation through the matching LifeHookActivity bridge. The platform's super calls are
 * still made when the subclass body is skipped, which Android requires for lifecycle methods.
 */
package com.obderel.feedback.privacy

import android.app.assist.AssistContent
import android.content.Intent
import android.os.Bundle
import me.ele.lancet.base.Origin
import me.ele.lancet.base.Scope
import me.ele.lancet.base.This
import me.ele.lancet.base.annotations.Insert
import me.ele.lancet.base.annotations.TargetClass

object PrivacyHook {

    /**
     * Scope.ALL applies the insert to LifeHookActivity and every class extending it, so subclass
     * overrides of onCreate are wrapped as well.
     */
    @Insert("onCreate")
    @TargetClass(scope = Scope.ALL, value = "com.obderel.feedback.privacy.LifeHookActivity")
    fun onCreate(savedInstanceState: Bundle?) {
        // This.get() returns the instance whose method is executing, and the cast holds because
        // only LifeHookActivity types are targeted.
        val activity = This.get() as LifeHookActivity
        if (!activity.isPrivacyOk()) {
            // Runs before AppCompatActivity's onCreate, so anything it sets up is in place when
            // the framework creation runs.
            activity.onCreateWhenPrivacyNotOk(savedInstanceState)
            activity.onSuperCreate(savedInstanceState)
        } else {
            // Executes the onCreate body as written in the class, including whatever super call
            // that body makes itself.
            Origin.callVoid()
        }
    }

    @Insert("onPostCreate")
    @TargetClass(scope = Scope.ALL, value = "com.obderel.feedback.privacy.LifeHookActivity")
    fun onPostCreate(savedInstanceState: Bundle?) {
        val activity = This.get() as LifeHookActivity
        if (!activity.isPrivacyOk()) {
            activity.onSuperPostCreate(savedInstanceState)
        } else {
            Origin.callVoid()
        }
    }

    @Insert("onStart")
    @TargetClass(scope = Scope.ALL, value = "com.obderel.feedback.privacy.LifeHookActivity")
    fun onStart() {
        val activity = This.get() as LifeHookActivity
        // isPrivacyOk is asked again in every hook, so if consent changes after onCreate, later
        // callbacks switch to their original bodies.
        if (!activity.isPrivacyOk()) {
            activity.onSuperStart()
        } else {
            Origin.callVoid()
        }
    }

    @Insert("onResume")
    @TargetClass(scope = Scope.ALL, value = "com.obderel.feedback.privacy.LifeHookActivity")
    fun onResume() {
        val activity = This.get() as LifeHookActivity
        if (!activity.isPrivacyOk()) {
            activity.onSuperResume()
        } else {
            Origin.callVoid()
        }
    }

    @Insert("onPostResume")
    @TargetClass(scope = Scope.ALL, value = "com.obderel.feedback.privacy.LifeHookActivity")
    fun onPostResume() {
        val activity = This.get() as LifeHookActivity
        if (!activity.isPrivacyOk()) {
            activity.onSuperPostResume()
        } else {
            Origin.callVoid()
        }
    }

    @Insert("onPause")
    @TargetClass(scope = Scope.ALL, value = "com.obderel.feedback.privacy.LifeHookActivity")
    fun onPause() {
        val activity = This.get() as LifeHookActivity
        if (!activity.isPrivacyOk()) {
            activity.onSuperPause()
        } else {
            Origin.callVoid()
        }
    }

    @Insert("onStop")
    @TargetClass(scope = Scope.ALL, value = "com.obderel.feedback.privacy.LifeHookActivity")
    fun onStop() {
        val activity = This.get() as LifeHookActivity
        if (!activity.isPrivacyOk()) {
            activity.onSuperStop()
        } else {
            Origin.callVoid()
        }
    }

    @Insert("onDestroy")
    @TargetClass(scope = Scope.ALL, value = "com.obderel.feedback.privacy.LifeHookActivity")
    fun onDestroy() {
        val activity = This.get() as LifeHookActivity
        if (!activity.isPrivacyOk()) {
            activity.onSuperDestroy()
        } else {
            Origin.callVoid()
        }
    }

    @Insert("finish")
    @TargetClass(scope = Scope.ALL, value = "com.obderel.feedback.privacy.LifeHookActivity")
    fun finish() {
        val activity = This.get() as LifeHookActivity
        if (!activity.isPrivacyOk()) {
            // Without consent, finish goes straight to the framework finish, so subclass finish
            // overrides are bypassed.
            activity.superFinish()
        } else {
            Origin.callVoid()
        }
    }

    @Insert("onNewIntent")
    @TargetClass(scope = Scope.ALL, value = "com.obderel.feedback.privacy.LifeHookActivity")
    fun onNewIntent(intent: Intent?) {
        val activity = This.get() as LifeHookActivity
        if (!activity.isPrivacyOk()) {
            activity.superOnNewIntent(intent)
        } else {
            Origin.callVoid()
        }
    }

    @Insert("onProvideAssistContent")
    @TargetClass(scope = Scope.ALL, value = "com.obderel.feedback.privacy.LifeHookActivity")
    fun onProvideAssistContent(outContent: AssistContent) {
        val activity = This.get() as LifeHookActivity
        if (!activity.isPrivacyOk()) {
            // The framework implementation fills outContent in place; the hook itself returns
            // nothing.
            activity.superOnProvideAssistContent(outContent)
        } else {
            Origin.callVoid()
        }
    }

}
