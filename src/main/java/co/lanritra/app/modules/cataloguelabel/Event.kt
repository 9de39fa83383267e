/*
 * hasBeenHandled changes once, from false to true, inside getContentIfNotHandled. peekContent
 * reads the value without changing the flag, for code that must see it either way.
 */
package co.lanritra.app.modules.cataloguelabel

/**
 * A value posted through LiveData that is meant to be acted on once (a toast, a navigation, a
 * dialog result): observers take it with getContentIfNotHandled, which gives it only the first
 * time.
 */
open class Event<out T>(private val content: T) {

    var hasBeenHandled = false
        private set

    fun getContentIfNotHandled(): T? {
        return if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            content
        }
    }

    fun peekContent(): T = content
}
