/*
 * Unchecked exception with a fixed message for a failed service bind.
 */
package app.binding;

/** Thrown when binding to the service fails. */
public final class BindFailedException extends RuntimeException {
  public BindFailedException() {
    super("Failed to bind to the service.");
  }
}
