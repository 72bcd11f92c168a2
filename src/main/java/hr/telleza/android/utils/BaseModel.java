/*
 * Empty abstract base type that declares no fields or methods.
 */
package hr.telleza.android.utils;

public abstract class BaseModel {}
