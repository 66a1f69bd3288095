/*
 * Immutable pair of two values with independent types, set once in the constructor and read
 * through the getters. It serializes only if both elements are serializable.
 */
package de.melvivan.aia.inka.core;

import java.io.Serializable;

/**
 * Ein Paar aus zwei Elementen.
 */
public class Tupel<T, U> implements Serializable {

	private static final long serialVersionUID = 1L;

	private final T element1;

	private final U element2;

	public Tupel(T element1, U element2) {
		this.element1 = element1;
		this.element2 = element2;
	}

	public T getElement1() {
		return element1;
	}

	public U getElement2() {
		return element2;
	}
}
