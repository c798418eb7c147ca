/*
 * Plays two players on one board, X then O in turn. Checks marks, the gold banner, counters, win
 * lines, ignored taps, new rounds after a win or a full board, and reset.
 */
package com.calvonix.xopaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TwoPlayerTest extends AppDriver {

	private void openBoard() {
		toMenu();
		tap(900, 372);
	}

	@Test
	public void marksAlternateAndALineCountsAndShowsTheBanner() throws Exception {
		openBoard();
		assertEquals(3, view.state);
		tapCells(0);
		assertEquals("X--------", board());
		tapCells(3);
		assertEquals("X--O-----", board());
		tapCells(1, 4, 2);
		assertEquals("XXXOO----", board());
		assertTrue(near(banner(), GOLD));
		assertEquals(1, counter(true));
		assertEquals(0, counter(false));
		assertTrue(lineSeen(0, 1, true));
	}

	@Test
	public void everyLineWinsForEitherSide() {
		openBoard();
		for (int[] line : LINES) {
			for (int side = 0; side < 2; side++) {
				// The other side's marks: cells off the line that make no line of their own.
				int[] others = new int[3];
				int count = 0;
				// Takes the first three cells off the line in order, skipping a third that would
				// make a line with the first two: for 3-4-5, cell 2 would make 0-1-2, so the
				// others are 0, 1 and 6.
				for (int cell = 0; cell < 9 && count < 3; cell++) {
					if (cell != line[0] && cell != line[1] && cell != line[2]
							&& !(count == 2 && lineOf(others[0], others[1], cell))) {
						others[count++] = cell;
					}
				}
				// For X, the line cells alternate with two others; for O, X plays an other before
				// each O, so all three others are used.
				for (int move = 0; move < 3; move++) {
					if (side == 1) {
						tapCells(others[move]);
					}
					tapCells(line[move]);
					if (side == 0 && move < 2) {
						tapCells(others[move]);
					}
				}
				String message = (side == 0 ? "X" : "O") + " on " + line[0] + line[1] + line[2];
				assertTrue(message, near(banner(), GOLD));
				assertTrue(message, lineSeen(line[0], line[1], side == 0));
				back();
				tap(900, 372);
			}
		}
	}

	/**
	 * Matches cells only in the order LINES lists them; others are picked in rising order, as
	 * every line there is.
	 */
	private static boolean lineOf(int a, int b, int c) {
		for (int[] line : LINES) {
			if (line[0] == a && line[1] == b && line[2] == c) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void bannerTapGivesTheNextRoundToTheWinner() {
		openBoard();
		tapCells(0, 3, 1, 4, 2);
		tap(1590, 228);
		assertEquals("---------", board());
		tapCells(8);
		assertEquals("--------X", board());

		// X already holds 8; these taps give O 0, 1 and 2 against X 5 and 3, so O wins and opens
		// the next round.
		tapCells(0, 5, 1, 3, 2);
		tap(1590, 228);
		tapCells(4);
		assertEquals("----O----", board());
	}

	@Test
	public void fullBoardStartsANewRoundWithTheCountersKept() throws Exception {
		openBoard();
		// X gets 0, 2, 3, 7, 8 and O gets 1, 4, 5, 6, with no line for either, so the ninth mark
		// starts a new round.
		tapCells(0, 1, 2, 4, 3, 5, 7, 6, 8);
		assertEquals("---------", board());
		assertEquals(0, counter(true));
		assertEquals(0, counter(false));
		tapCells(4);
		assertEquals("----X----", board());
	}

	@Test
	public void takenCellIsIgnored() {
		openBoard();
		tapCells(4, 4, 0);
		assertEquals("O---X----", board());
	}

	@Test
	public void resetClearsTheBoardKeepingTheCountersAndMenuLeaves() throws Exception {
		openBoard();
		tapCells(0, 3, 1, 4, 2);
		tap(1590, 228);
		tapCells(4, 0);
		tap(1620, 982);
		assertEquals("---------", board());
		assertEquals(1, counter(true));
		tapCells(8);
		assertEquals("--------X", board());

		tap(1815, 982);
		assertEquals(1, view.state);
	}
}
