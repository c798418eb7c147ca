/*
 * Plays against the computer and reads each result from the drawn frame: board, banner colour,
 * counters, win line and sounds played. Each test leaves the splash and opens the start overlay
 * (state 2). From there, newGame goes back to the menu and in again with the player opening. The
 * banner point 1590,228 starts the next round, and 1620,982 clears the board.
 */
package com.calvonix.xopaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * The dice are loaded where the computer's tactics would otherwise pick at random: with 0 it
 * opens on cell 0 and its tactic is corner play; with 6 it takes an edge.
 */
public class ComputerGameTest extends AppDriver {

	private void openGame() {
		toMenu();
		tap(750, 267);
	}

	private void playerFirst() {
		tap(765, 645);
	}

	private void newGame() {
		back();
		tap(750, 267);
		playerFirst();
	}

	private static int count(String board, char mark) {
		// Counts a mark by how much the board string shrinks when that mark is removed:
		// "O---X----" without its Os is 8 long, so one O.
		return board.length() - board.replace(String.valueOf(mark), "").length();
	}

	@Test
	public void startOverlayLetsThePlayerOrTheComputerOpen() {
		openGame();
		assertEquals(2, view.state);
		assertTrue(near(frame().getPixel(680, 600), GREEN));

		playerFirst();
		assertEquals("---------", board());
		tapCells(4);
		String board = board();
		assertEquals('X', board.charAt(4));
		assertEquals(1, count(board, 'O'));

		back();
		tap(750, 267);
		// The item at 1162,645 lets the computer open, so its O is on the board before any tap.
		tap(1162, 645);
		board = board();
		assertEquals(1, count(board, 'O'));
		assertEquals(0, count(board, 'X'));
	}

	@Test
	public void computerCompletesItsLineBeforeBlockingAndBlocksBeforeItsTactics() throws Exception {
		dice(0);
		openGame();
		playerFirst();
		tapCells(4);
		// With the dice at 0, the computer answers the centre with cell 0.
		assertEquals("O---X----", board());
		// corner play would take cell 2; blocking 1-4-7 comes first
		tapCells(1);
		assertEquals("OX--X--O-", board());

		newGame();
		// Trace: X 4, O 0; X 2 threatens 2-4-6, so O takes 6; X 8 then threatens 2-5-8 while O
		// holds 0 and 6.
		tapCells(4, 2, 8);
		// 5 would block 2-5-8; completing 0-3-6 comes first
		assertEquals("O-XOX-O-X", board());
		assertTrue(near(banner(), RED));
	}

	@Test
	public void winAndLossCountAndShowTheirLineAndBannerWhoseTapGivesTheWinnerTheNextRound() throws Exception {
		dice(0);
		openGame();
		playerFirst();
		tapCells(0, 7, 6, 3);
		assertEquals("X-OXO-XXO", board());
		assertTrue(near(banner(), GREEN));
		assertEquals(1, counter(true));
		assertEquals(0, counter(false));
		assertTrue(lineSeen(0, 3, true));

		// The player won, so the tap on the banner starts a round that waits for the player with
		// an empty board.
		tap(1590, 228);
		assertEquals("---------", board());
		tapCells(1, 2, 4);
		assertEquals("OXXOX-O--", board());
		assertTrue(near(banner(), RED));
		assertEquals(1, counter(true));
		assertEquals(1, counter(false));
		assertTrue(lineSeen(0, 3, false));

		tap(1590, 228);
		// After the computer's win the computer opens the next round, on cell 0 with these dice.
		assertEquals("O--------", board());
	}

	@Test
	public void fullBoardStartsANewRoundWithTheCountersKept() throws Exception {
		dice(0);
		openGame();
		playerFirst();
		tapCells(0, 1, 6, 5);
		assertEquals("XXOOOXX-O", board());
		// Cell 7 fills the board with no line, so a new round starts and neither counter moves.
		tapCells(7);
		assertEquals("---------", board());
		assertEquals(0, counter(true));
		assertEquals(0, counter(false));

		// the computer opened this game, fills the board, and opens the new round
		back();
		tap(750, 267);
		tap(1162, 645);
		tapCells(1, 3, 4);
		assertEquals("OXOXXOO--", board());
		tapCells(8);
		assertEquals("O--------", board());
		assertEquals(0, counter(false));
	}

	@Test
	public void everyLineThePlayerCanMakeWins() throws Exception {
		int[][] lines = { { 0, 3, 6 }, { 1, 4, 7 }, { 2, 5, 8 }, { 2, 4, 6 }, { 0, 4, 8 } };
		int[][] moves = { { 0, 7, 6, 3 }, { 1, 3, 4, 7 }, { 2, 7, 8, 5 }, { 5, 2, 4, 6 }, { 0, 3, 4, 8 } };
		openGame();
		for (int i = 0; i < lines.length; i++) {
			// Dice set before newGame stay for all its replies: the first four games use 0 and the
			// 0-4-8 game uses 6.
			dice(i < 4 ? 0 : 6);
			newGame();
			tapCells(moves[i]);
			assertTrue("line " + i, near(banner(), GREEN));
			assertTrue("line " + i, lineSeen(lines[i][0], lines[i][1], true));
		}
	}

	@Test
	public void computerWinsOnEveryLine() throws Exception {
		int[][] moves = { { 3, 6, 4 }, { 0, 6, 1 }, { 1, 2, 3, 4 }, { 1, 2, 4 }, { 0, 2, 3 }, { 0, 7, 6, 1 }, { 1, 7, 2 },
				{ 0, 1, 3 } };
		dice(0);
		openGame();
		for (int i = 0; i < LINES.length; i++) {
			newGame();
			tapCells(moves[i]);
			String board = board();
			for (int cell : LINES[i]) {
				assertEquals("line " + i, 'O', board.charAt(cell));
			}
			assertTrue("line " + i, near(banner(), RED));
			assertTrue("line " + i, lineSeen(LINES[i][0], LINES[i][1], false));
		}
	}

	@Test
	public void marksWinsAndLossesPlayTheirSounds() throws Exception {
		dice(0);
		openGame();
		playerFirst();
		ShadowSoundPool sounds = sounds();
		tapCells(1);
		assertTrue(sounds.wasResourcePlayed(R.raw.w));
		assertFalse(sounds.wasResourcePlayed(R.raw.l));
		// Cells 1, 2 and 4 repeat the lost game of the win-and-loss test, so l plays but g does
		// not.
		tapCells(2, 4);
		assertTrue(sounds.wasResourcePlayed(R.raw.l));
		assertFalse(sounds.wasResourcePlayed(R.raw.g));

		newGame();
		tapCells(0, 7, 6, 3);
		assertTrue(sounds.wasResourcePlayed(R.raw.g));
	}

	@Test
	public void resetClearsTheBoardKeepingTheCountersAndMenuLeaves() throws Exception {
		dice(0);
		openGame();
		playerFirst();
		tapCells(0, 7, 6, 3);
		tap(1590, 228);
		tapCells(4);
		assertEquals("O---X----", board());
		// Clears the board mid-round, with one X and one O on it, while the win counted earlier
		// stays.
		tap(1620, 982);
		assertEquals("---------", board());
		assertEquals(1, counter(true));

		// The same corner point, 1815,982, leads back to the menu, state 1.
		tap(1815, 982);
		assertEquals(1, view.state);
	}
}
