/*
 * A mutable holder for one list position that callers can share and update; nothing checks the
 * range.
 */
package com.seldator.productivity;

/**
 * The index of the item chosen in a list; -1 while nothing is chosen.
 */
public class ListChoice {

	private int listChoice = -1;

	public int getListChoice() {
		return listChoice;
	}

	public void setListChoice(int listChoice) {
		this.listChoice = listChoice;
	}
}
