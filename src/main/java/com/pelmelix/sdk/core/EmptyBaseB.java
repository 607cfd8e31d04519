/*
 * Defines an abstract class that declares no members at all.
 */
package com.pelmelix.sdk.core;

public abstract class EmptyBaseB {}
