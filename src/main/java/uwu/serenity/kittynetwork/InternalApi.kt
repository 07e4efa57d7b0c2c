package uwu.serenity.kittynetwork

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention
import kotlin.RequiresOptIn

@Retention(AnnotationRetention.RUNTIME)
@RequiresOptIn(
    message = "This is an internal declaration only made public for ease of use. Do not use",
    level = RequiresOptIn.Level.ERROR,
)
public annotation class InternalApi
