/*
 * Holds one shared XHome; every accessor is synchronized, so threads see each other's writes.
 */
package com.obtatra.punchcard.x;

class RESTHomeRelaxed {
	private XHome xhome;
	synchronized boolean isEmpty() {
		return xhome == null;
	}
	synchronized XHome getXHome() {
		return xhome;
	}
	synchronized void setXHome(XHome xhome) {
		this.xhome = xhome;
	}
}
