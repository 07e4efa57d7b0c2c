/*
 * Opt-in marker whose use without opting in is a compile error, kept at runtime.
 */
package uwu.serenity.kittynetwork

@Retention(AnnotationRetention.RUNTIME)
@RequiresOptIn(
    message = "This is an internal declaration only made public for ease of use. Do not use",
    level = RequiresOptIn.Level.ERROR,
)
public annotation class InternalApi
