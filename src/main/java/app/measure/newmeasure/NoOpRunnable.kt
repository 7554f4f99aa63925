/*
 * Runnable whose run does nothing, for callers that require one.
 */
package app.measure.newmeasure

private object NoOpRunnable : Runnable {

  override fun run() {

  }
}
