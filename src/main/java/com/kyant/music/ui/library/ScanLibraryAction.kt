/*
 * Runs one call to MusicStore.scan as a two-state SuspendLambda and completes with Unit. invoke
 * builds a fresh instance through create and starts it with a successful Unit result. Label 0
 * fetches the store and starts the scan, and label 1 resumes after the scan has suspended.
 */
package com.kyant.music.ui.library

import com.kyant.music.storage.MusicStore
import kotlin.`UInt$Companion`
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

// Coroutine that runs a library scan on the shared music store.
public class `ComposableSingletons$LibraryMenuKt$lambda_2$1$1$1$1`(
  arity: Int,
  continuation: Continuation<Any?>?,
) : SuspendLambda(arity, continuation), Function2<CoroutineScope, Continuation<Unit>, Any?> {
  @JvmField
  public var label: Int = 0

  @Suppress("UNCHECKED_CAST")
  override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
      `ComposableSingletons$LibraryMenuKt$lambda_2$1$1$1$1`(2, completion as Continuation<Any?>)

  override operator fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? =
      (create(scope, continuation) as `ComposableSingletons$LibraryMenuKt$lambda_2$1$1$1$1`)
          .invokeSuspend(Result.success(Unit))

  public override fun invokeSuspend(result: Result<Any?>): Any? {
    val suspended = COROUTINE_SUSPENDED
    if (label != 0) {
      if (label != 1) {
        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
      }
      // Rethrows any failure the scan resumed with; otherwise control falls through to return
      // Unit.
      result.getOrThrow()
    } else {
      result.getOrThrow()
      val store: MusicStore = `UInt$Companion`.`getInstance$app_release`()
      // The label is set before scan is called, so a later resume enters the label 1 branch
      // instead of starting a second scan.
      label = 1
      if (store.scan(this) === suspended) {
        return suspended
      }
    }
    return Unit
  }
}
