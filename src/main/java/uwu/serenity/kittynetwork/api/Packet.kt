/*
 * MetaSerializable class marker, so annotated classes also become kotlinx-serializable.
 */
package uwu.serenity.kittynetwork.api

import kotlinx.serialization.MetaSerializable

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
@MetaSerializable
public annotation class Packet
