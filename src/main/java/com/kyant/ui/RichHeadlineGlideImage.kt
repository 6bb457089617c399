package com.kyant.ui

import android.graphics.drawable.Drawable
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.integration.compose.DoNotTransition
import com.bumptech.glide.integration.compose.RequestState
import com.bumptech.glide.integration.compose.StateTrackingListener
import com.bumptech.glide.integration.compose.glideNode

@Composable
internal fun RichHeadlineGlideImage(
    model: Any?,
    modifier: Modifier = Modifier,
    transition: (RequestBuilder<Drawable>) -> RequestBuilder<Drawable> = { it },
    content: @Composable DoNotTransition.() -> Unit
) {
    val context = LocalContext.current
    // The request manager is bound to the current context and is rebuilt when that context
    // changes.
    val requestManager: RequestManager = remember(context) { Glide.with(context) }
    // The request, state, painter and listener share the same three keys, so any new key resets
    // them all together. A painter from an old model is never shown against a new request.
    val requestBuilder = remember(model, requestManager, transition) { transition(requestManager.load(model)) }
    val requestState = remember(model, requestManager, transition) { mutableStateOf<RequestState>(RequestState.Loading) }
    val imagePainter = remember(model, requestManager, transition) { mutableStateOf<Painter?>(null) }
    val listener = remember(model, requestManager, transition) {
        StateTrackingListener(requestState, imagePainter)
    }
    // This is rebuilt on every recomposition from the current state values, so content always sees
    // the latest painter and load state.
    val transitionScope = DoNotTransition(imagePainter.value, requestState.value)
    Box(modifier = modifier.glideNode(requestBuilder, null, null, null, null, null, null, listener, false)) {
        transitionScope.content()
    }
}
