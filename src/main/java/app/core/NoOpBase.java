/*
 * BaseElement subclass with no fields or behavior of its own, made through a public no-argument
 * constructor.
 */
package app.core;

public final class NoOpBase extends BaseElement {
  public NoOpBase() {}
}
