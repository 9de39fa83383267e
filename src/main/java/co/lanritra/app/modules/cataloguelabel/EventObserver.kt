/*
 * The callback is skipped for a null event, for an event already taken, and for an event whose
 * content is null.
 */
package co.lanritra.app.modules.cataloguelabel

import androidx.lifecycle.Observer

/**
 * Observes LiveData of Events and calls onEventUnhandledContent only for an event not handled yet.
 */
class EventObserver<T>(private val onEventUnhandledContent: (T) -> Unit) : Observer<Event<T>> {
    override fun onChanged(event: Event<T>?) {
        event?.getContentIfNotHandled()?.let { onEventUnhandledContent(it) }
    }
}
