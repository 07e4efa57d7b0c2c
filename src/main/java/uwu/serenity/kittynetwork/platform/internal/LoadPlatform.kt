/*
 * Finds and instantiates the platform implementation of an API type by class name, checks that it
 * is a subtype of that type, and returns a Kotlin object's singleton instead of constructing a new
 * instance.
 */
package uwu.serenity.kittynetwork.platform.internal

import kotlin.reflect.full.companionObject
import uwu.serenity.kittynetwork.InternalApi

@InternalApi
public inline fun <reified T : Any> loadPlatform(implName: String = ""): T = loadPlatform(T::class.java, implName)

@PublishedApi
@InternalApi
@JvmOverloads
internal fun <T : Any> loadPlatform(clazz: Class<T>, implName: String = ""): T {
    @Suppress("NAME_SHADOWING")
    val implName = implName
        .ifEmpty { clazz.canonicalName + loadPlatformCompanionName(clazz) }

    val implClass = Class.forName(implName)

    check(clazz.isAssignableFrom(implClass)) { "Impl class does not extend api class" }

    // Otherwise a public no-argument constructor is needed, or getConstructor throws.
    return (implClass.kotlin.objectInstance ?: implClass.getConstructor().newInstance()) as T
}

private fun <T : Any> loadPlatformCompanionName(clazz: Class<T>): String {
    return clazz.kotlin
        .companionObject
        ?.simpleName ?: "Impl"
}
