/*
 * Drives the main menu and the screens it opens with key codes, checking screenId and the cursor,
 * menuSelection, after each step. '2' and '8' move the cursor up and down with wrap-around, -1 and
 * -2 do the same from the D-pad, '5' selects, and Host.choose selects an item by index. The help
 * pages show wrapped text read from the game's wrappedLines field and scroll it by whole lines;
 * the second test shrinks the screen to force scrolling and restores the size in a finally block
 * so later tests get the full screen.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The main menu and the screens it opens: high scores, help, options, about and exit. */
public class MenuTest {
   private static String[] text() throws Exception {
      return (String[]) Host.get("wrappedLines");
   }

   @Test
   public void mainMenuWrapsAndOpensEachItem() throws Exception {
      GameCanvas canvas = Host.start();
      Host.key('2');
      // From the first item, up wraps to the last of six, index 5.
      assertEquals("up wraps to EXIT", 5, canvas.menuSelection);
      Host.key('8');
      assertEquals(0, canvas.menuSelection);
      Host.key(-2);
      assertEquals("D-pad down", 1, canvas.menuSelection);
      Host.key(-1);
      assertEquals(0, canvas.menuSelection);

      Host.choose(0);
      assertEquals("PLAY", 16, canvas.screenId);
      Host.choose(2);
      assertEquals("Back", 1, canvas.screenId);
      Host.choose(1);
      assertEquals("HIGH SCORE", 5, canvas.screenId);
      // The default high-score table.
      assertArrayEquals(new int[]{5000, 4000, 3000, 2000, 1000}, canvas.highScoreValues);
      Host.key('5');
      assertEquals(1, canvas.screenId);
      Host.choose(2);
      assertEquals("HELP", 4, canvas.screenId);
      Host.choose(5);
      assertEquals("Back", 1, canvas.screenId);
      Host.choose(3);
      assertEquals("OPTIONS", 3, canvas.screenId);
      Host.choose(3);
      assertEquals("Back", 1, canvas.screenId);
      Host.choose(4);
      assertEquals("ABOUT", 14, canvas.screenId);
      assertTrue(String.join(" ", text()).contains("v1.0.6"));
      // Key -5 leaves the About screen.
      Host.key(-5);
      assertEquals(1, canvas.screenId);
      Host.choose(5);
      assertEquals("EXIT", 15, canvas.screenId);
      // On the exit prompt, item 3 answers No.
      Host.choose(3);
      assertEquals("No", 1, canvas.screenId);
   }

   @Test
   public void helpPagesShowTheirTextAndScrollOnASmallScreen() throws Exception {
      GameCanvas canvas = Host.start();
      Host.choose(2);
      String[] starts = {"Your life", "Move Left", "Use the lift", "Shoot Up Left", "Toggle sound"};
      // Screen ids of the five help pages; 11 is not one of them.
      int[] pages = {7, 8, 9, 10, 12};
      for (int i = 0; i < pages.length; i++) {
         Host.choose(i);
         assertEquals(pages[i], canvas.screenId);
         assertTrue(text()[0].startsWith(starts[i]));
         Host.key('8'); // scrolls the page, not the cursor behind it
         Host.key('5');
         assertEquals(4, canvas.screenId);
         assertEquals(i, canvas.menuSelection);
      }

      Host.resize(128, 96);
      try {
         assertEquals(128, canvas.screenWidth);
         assertEquals(96, canvas.screenHeight);
         // Whole tiles plus one: 128 / 16 = 8 + 1 = 9, and 96 / 16 = 6 + 1 = 7. The load bar is
         // the width less 16, giving 112.
         assertEquals(9, canvas.visibleTilesX);
         assertEquals(7, canvas.visibleTilesY);
         assertEquals(112, canvas.loadBarWidth);
         Host.choose(0); // Overview: 11 lines of 11 px on 96 px
         // The scroll offset that puts the last line at the bottom; for 11 lines that is 96 - 121
         // = -25.
         int bottom = canvas.screenHeight - 11 * text().length;
         for (int i = 0; i < 20; i++) {
            Host.key('8');
         }
         int scroll = Host.getInt("textScroll");
         assertTrue("scrolled to the last line: " + scroll, scroll <= bottom && scroll > bottom - 11);
         assertEquals("the cursor stays", 0, canvas.menuSelection);
         Host.key('2');
         // Each '2' scrolls back by one 11 px line.
         assertEquals(scroll + 11, Host.getInt("textScroll"));
         for (int i = 0; i < 20; i++) {
            Host.key('2');
         }
         assertEquals("stops at the first line", 0, Host.getInt("textScroll"));
         Host.key('5');
         Host.choose(5);
      } finally {
         // Restores the default size even if an assertion failed, since the canvas is shared with
         // later tests.
         Host.resize(176, 220);
      }
      assertEquals(176, canvas.screenWidth);
      assertEquals(220, canvas.screenHeight);
      // 176 / 16 = 11, plus 1 gives 12.
      assertEquals(12, canvas.visibleTilesX);
   }
}
