import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;

/**
 * Starting a game, its story, the cheat code, the end of the last level, the pause menu and the
 * sound keys. Level maps change often, so play is only checked through the game's state.
 */
public class PlayTest {
   private GameCanvas canvas;

   @Before
   public void atMainMenu() throws Exception {
      canvas = Host.start();
      if (canvas.screenId != 1 || Host.is("inGame") || Host.is("showingStory")) {
         canvas = Host.launch("memory", "game.jad");
      }
   }

   /** Leaves play through the pause menu's exit, answering Yes. */
   private static void quit() {
      Host.key(-6);
      Host.key('2'); // up wraps to EXIT
      Host.key('5');
      Host.key(-6);
   }

   /** Painting the pause menu takes back the tick's frame, so the count only dips for a moment. */
   private static void assertHeld(long frame) throws Exception {
      Host.frames(5);
      assertTrue("the game stands still", Math.abs(Host.frame() - frame) <= 1);
   }

   @Test
   public void newGameTellsTheStoryThenPlaysLevel0() throws Exception {
      canvas.continues = 0;
      Host.choose(0);
      assertEquals(16, canvas.screenId);
      assertEquals("New Game", 1, canvas.menuSelection);
      Host.key('2');
      assertEquals("up wraps to Back", 2, canvas.menuSelection);
      Host.key('8');
      assertEquals(1, canvas.menuSelection);
      Host.key('5');
      assertTrue(Host.is("showingStory"));
      assertEquals(0, canvas.screenId);
      assertEquals(0, canvas.levelNumber);
      assertEquals(3, canvas.continues);
      Host.key('5');
      Host.frames(5);
      assertEquals(1, Host.getInt("storyLineIndex"));
      assertTrue("a key per line", Host.is("showingStory"));
      Host.key('5'); // the next line starts with '%'
      assertTrue(Host.waitFor(() -> Host.is("inGame"), 15000));
      assertFalse(Host.is("showingStory"));
      assertEquals(0, canvas.levelNumber);
      quit();
      assertEquals(1, canvas.screenId);
      assertEquals("quitting level 0 drops the continues", 0, canvas.continues);
   }

   @Test
   public void newGameWithContinuesAsksFirst() throws Exception {
      canvas.continues = 2; // a player who got as far as level 4
      canvas.levelNumber = 4;
      canvas.score = 1234;
      Host.choose(0);
      assertEquals("New Game", 2, canvas.menuSelection);
      Host.key('2');
      assertEquals("up wraps to Back", 4, canvas.menuSelection);
      Host.key('8');
      Host.key('5');
      assertEquals("Are you sure?", 17, canvas.screenId);
      Host.key('8');
      Host.key('5');
      assertEquals("No", 16, canvas.screenId);
      Host.key('5');
      Host.key('5');
      assertTrue("Yes", Host.is("showingStory"));
      assertEquals(0, canvas.levelNumber);
      assertEquals(0, canvas.score);
      assertEquals(3, canvas.continues);
   }

   @Test
   public void cheatCodeEndsTheLevel() throws Exception {
      Host.newGame();
      Host.keys("#0087");
      assertFalse(Host.is("levelEndPending"));
      Host.keys("#007");
      assertTrue(Host.is("levelEndPending"));
      assertTrue("after the message", Host.waitFor(() -> Host.is("levelCompleteScreen"), 15000));
      assertFalse(Host.is("inGame"));
      Host.key('5');
      assertEquals(1, canvas.levelNumber);
      assertTrue(Host.is("showingStory"));
   }

   @Test
   public void endOfTheLastLevelAsksForANameForTheTable() throws Exception {
      Host.newGame();
      Host.keys("#007");
      assertTrue(Host.waitFor(() -> Host.is("levelCompleteScreen"), 15000));
      canvas.levelNumber = 9; // as if this were the last level, with points earned
      canvas.levelBonus = 3500;
      Host.key('5'); // the news flash shows for 5 s, then the name is asked for
      assertEquals(6, canvas.screenId);
      assertArrayEquals(new int[]{5000, 4000, 3500, 3000, 2000}, canvas.highScoreValues);
      // B, then A; left to '_', left to '-' deletes back to the second letter; a blank, then A.
      Host.keys("6554456455");
      assertEquals(5, canvas.screenId);
      assertEquals("B_A", canvas.highScoreNames[2]);
      canvas.highScoreNames[2] = "XXX";
      canvas.loadGame();
      assertEquals("saved", "B_A", canvas.highScoreNames[2]);
      Host.key('5');
      assertEquals(1, canvas.screenId);
      assertEquals("a new game is ready", 0, canvas.levelNumber);
   }

   @Test
   public void pauseMenuHoldsTheGame() throws Exception {
      Host.newGame();
      Host.ticks(3); // the first frames of a level are not drawn, and so not held
      Host.key(-6);
      assertTrue(canvas.pauseMenuOpen);
      long frame = Host.frame();
      assertHeld(frame);
      Host.key('2');
      assertEquals("up wraps to EXIT", 2, Host.getInt("menuIndex"));
      Host.key('8');
      assertEquals(0, Host.getInt("menuIndex"));
      Host.key('5');
      assertFalse("CONTINUE", canvas.pauseMenuOpen);
      Host.ticks(2);
      assertTrue(Host.frame() > frame);

      Host.key(-6);
      boolean sound = canvas.soundOn;
      Host.key('8');
      Host.key(-6); // the soft key selects as well
      assertEquals("SOUND", !sound, canvas.soundOn);
      Host.key('8');
      Host.key('5');
      assertTrue("EXIT asks", Host.is("confirmingQuit"));
      Host.key('5');
      assertTrue("only Yes or No answers", Host.is("confirmingQuit"));
      Host.key(-7);
      assertFalse("No", Host.is("confirmingQuit"));
      assertTrue(canvas.pauseMenuOpen && Host.is("inGame"));
      Host.key('5');
      Host.key(-6);
      assertEquals("Yes", 1, canvas.screenId);
      assertFalse(Host.is("inGame") || canvas.pauseMenuOpen);

      Host.newGame();
      Host.ticks(3);
      GameMIDlet.display.setCurrent(new Form("Call"));
      assertTrue("hidden, the game pauses", Host.waitFor(() -> canvas.pauseMenuOpen, 6000));
      GameMIDlet.display.setCurrent(canvas);
      Host.frames(2);
      assertHeld(Host.frame());
      assertTrue(canvas.pauseMenuOpen);
      quit();
   }

   @Test
   public void soundKeyAndOptionsStartThePlayers() throws Exception {
      canvas.soundOn = true;
      Host.choose(3);
      Host.choose(1);
      assertFalse(canvas.musicOn);
      assertEquals("tune stopped", Player.PREFETCHED, Host.player(5).getState());
      Host.stopped(5);
      Host.key('5');
      assertTrue(canvas.musicOn);
      assertEquals(Player.STARTED, Host.player(5).getState());
      assertEquals(5, Host.getInt("currentSound"));
      Host.choose(0);
      Host.key('5');
      assertTrue(canvas.soundOn);
      assertEquals("no sound over the tune", 5, Host.getInt("currentSound"));
      Host.choose(3);

      Host.newGame();
      assertEquals("the level stops the tune", Player.PREFETCHED, Host.player(5).getState());
      Host.key('*');
      assertFalse(canvas.soundOn);
      Host.stopped(5);
      Host.key('*');
      assertTrue(canvas.soundOn);
      assertEquals(2, Host.getInt("currentSound"));
      assertEquals(Player.STARTED, Host.player(2).getState());
      quit();
   }
}
