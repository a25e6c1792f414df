/*
 * Abstract subclass of ServerNameList that adds no members of its own.
 */
package app.core;

public abstract class ActionBase extends ServerNameList {
}
