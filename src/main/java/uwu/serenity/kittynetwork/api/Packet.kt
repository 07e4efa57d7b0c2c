package uwu.serenity.kittynetwork.api

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target
import kotlinx.serialization.MetaSerializable

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
@MetaSerializable
public annotation class Packet
