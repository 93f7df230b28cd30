/*
 * Declares a single no-argument method, dispose, for implementing types to define.
 */
package com.ralledor.photo.graphics;

public interface IDisposable {
	void dispose();
}
