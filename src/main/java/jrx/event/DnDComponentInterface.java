/*
 * Component contract that adds a given element, or removes one without taking any arguments.
 */
package jrx.event;

public
interface DnDComponentInterface {

	public void addElement(Object o);
	public void removeElement();

}
