/*
 * Runs configuration tasks one at a time for a server game connection. addTask queues tasks,
 * beginTasks starts the first, and each task must call finishTask with its own key before the next
 * one starts. When the queue is empty, isComplete becomes true and any actions deferred in the
 * meantime run in order.
 */
package uwu.serenity.kittynetwork.configuration

import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue

import net.minecraft.network.chat.Component
import net.minecraft.server.network.ServerGamePacketListenerImpl

import uwu.serenity.kittynetwork.InternalApi
import uwu.serenity.kittynetwork.api.configuration.ConfigurationContext
import uwu.serenity.kittynetwork.api.configuration.ConfigurationTask

@InternalApi
abstract class PseudoConfigurationNetworkManager(val listener: ServerGamePacketListenerImpl) : ConfigurationContext.Server {
	private val taskQueue: Queue<ConfigurationTask> = ConcurrentLinkedQueue()
	@Volatile
	private var currentTask: ConfigurationTask? = null
	@get:JvmName("isComplete")
	@Volatile
	var isComplete: Boolean = false
		private set
	private val deferredActions: Queue<Runnable> = ConcurrentLinkedQueue()

	@PublishedApi
	internal fun defer(action: Runnable) {
		// Once 300 actions are waiting, every further defer call disconnects the player through
		// the listener.
		if (deferredActions.size >= 300) {
			listener.disconnect(Component.literal("Too many deferred actions created in network configuration phase. Some mods are probably broken"))
		}
		deferredActions += action
	}

	/** Runs the action right away once configuration is complete, otherwise queues it until all tasks have finished. */
	inline fun deferIfNeeded(crossinline action: () -> Unit) {
		if (isComplete) {
			action()
		} else {
			defer { action() }
		}
	}

	@InternalApi
	fun addTask(task: ConfigurationTask) {
		// Adding a task reopens configuration, so later deferIfNeeded calls queue their actions
		// again until the queue drains.
		isComplete = false
		taskQueue += task
	}

	override fun finishTask(key: ConfigurationTask.Key) {
		val current = currentTask
		// Only the active task's key can finish it. A stale or duplicate finish, or a finish with
		// no task running, throws.
		if (current != null && key == current.key) {
			currentTask = null
			nextTask()
		} else {
			throw IllegalStateException("Tried to finish configuration task $key while other task ${current?.key} is active")
		}
	}

	fun beginTasks() {
		// A call made while a task is running does nothing, so a task is never started twice.
		if (currentTask == null) {
			nextTask()
		}
	}

	private fun nextTask() {
		check(currentTask == null) { "Task already running ${currentTask?.key}" }
		val task = taskQueue.poll()
		if (task == null) {
			tasksCompleted()
			return
		}
		currentTask = task
		// If the task finishes inside run, finishTask re-enters nextTask here and starts the next
		// task before this call returns.
		with(task) { run() }
	}

	private fun tasksCompleted() {
		isComplete = true
		// Polls until the queue is empty, so actions added by other threads during the drain also
		// run here.
		do {
			val runnable = deferredActions.poll()
			runnable?.run()
		} while (runnable != null)
	}

	override fun disconnect(message: Component) {
		listener.disconnect(message)
	}

	@InternalApi
	interface Provider<C : PseudoConfigurationNetworkManager> {
		fun createTaskManager(listener: ServerGamePacketListenerImpl): C
	}
}
