/*
 * Contract for views that can show and hide a covering element on request.
 */
package com.obtatra.punchcard.x.view;

public interface Revealer {

	void hide();

	void show();

}
