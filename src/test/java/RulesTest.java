/*
 * These tests check GameCanvas rules that sit under the menus, each on a canvas from Host.start():
 * split and pixel-width wrapping of text, inserting a score into the five-entry high-score table
 * with name entry driven by keys, and a save followed by a load that must restore every stored
 * field. The high-score test reaches members it cannot name directly through Host.call, Host.get
 * and Host.getInt, passing the member name as a string.
 */
import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rules under the menus: text splitting and wrapping, the high-score table, the save record. */
public class RulesTest {
   @Test
   public void splitKeepsEmptyPartsAndWrapTextFillsEachLine() throws Exception {
      GameCanvas canvas = Host.start();
      // Splitting " a  b " on spaces keeps the empty part between the two spaces but gives no part
      // for the leading or trailing space.
      assertEquals(asList("a", "", "b"), canvas.split(" a  b ", ' '));
      // A trailing separator gives no empty last part.
      assertEquals(asList("a", "b"), canvas.split("a,b,", ','));
      assertTrue(canvas.split("", ',').isEmpty());
      assertNull(canvas.wrapText(50, null));
      // Text of only spaces wraps to one empty line, not to an empty list.
      assertEquals(asList(""), canvas.wrapText(50, "   "));
      // 6 px a letter and 4 a space: "aaaa bbbb" is 52 px.
      assertEquals(asList("aaaa bbbb", "cccc"), canvas.wrapText(52, "aaaa bbbb cccc"));
      // At 51 px the 52 px pair no longer fits, so each word takes its own line.
      assertEquals(asList("aaaa", "bbbb", "cccc"), canvas.wrapText(51, "aaaa bbbb cccc"));
      // "abcdefgh" is 48 px, wider than the 10 px limit, yet it is not broken; "ij" starts a new
      // line.
      assertEquals("a long word keeps its line", asList("abcdefgh", "ij"), canvas.wrapText(10, "abcdefgh ij"));
      // The newline stays at the end of its line, and the space after it does not begin the next
      // line.
      assertEquals("a newline breaks", asList("ab cd\n", "ef"), canvas.wrapText(200, "ab cd\n ef"));
      // "ab cd" is 28 px, over 20, so the array form holds the same two lines that wrapText would
      // give.
      assertArrayEquals(new String[]{"ab", "cd"}, canvas.wrapTextArray(20, "ab cd"));
   }

   /**
    * Name entry follows the end of a game whose score beats an entry; finishNameEntry is what both
    * ends call, so it is called here with the scores to try.
    */
   @Test
   public void highScoreSlotShiftAndNameKeys() throws Exception {
      GameCanvas canvas = Host.start();
      // Fills the five slots, best first, so the insertions below have a known table to shift.
      System.arraycopy(new String[]{"ANN", "BOB", "CAT", "DAN", "EVE"}, 0, canvas.highScoreNames, 0, 5);
      System.arraycopy(new int[]{5000, 4000, 3000, 2000, 1000}, 0, canvas.highScoreValues, 0, 5);
      // 3000 ties CAT in slot 2; the new entry goes to slot 3, and the lowest value, 1000, falls
      // off.
      canvas.score = 3000;
      Host.call("finishNameEntry");
      assertEquals(6, canvas.screenId);
      assertEquals("an equal score goes below", 3, Host.getInt("nameEntrySlot"));
      assertArrayEquals(new int[]{5000, 4000, 3000, 3000, 2000}, canvas.highScoreValues);
      String[] name = (String[]) Host.get("nameChars");
      // The key sequence that follows spells "ZBA" into slot 3, and the final keys leave name
      // entry for screen 5.
      Host.keys("44");
      assertEquals("left wraps from '_' to '-'", "-", name[0]);
      Host.key('5');
      assertEquals("no delete on the first letter", 0, Host.getInt("nameCharIndex"));
      Host.key('6');
      assertEquals("right wraps to 'A'", "A", name[0]);
      Host.keys("2444");
      assertEquals("Z", name[0]);
      Host.key(-5);
      Host.key(-4);
      Host.keys("55");
      assertEquals(5, canvas.screenId);
      assertArrayEquals(new String[]{"ANN", "BOB", "CAT", "ZBA", "DAN"}, canvas.highScoreNames);

      // 2000 only equals the lowest entry, so there is no name entry and the table is unchanged.
      canvas.score = 2000;
      Host.call("finishNameEntry");
      assertEquals("beats none", 5, canvas.screenId);
      assertArrayEquals(new int[]{5000, 4000, 3000, 3000, 2000}, canvas.highScoreValues);
      // 6000 beats the top entry, so every entry moves down one slot and the last one, DAN, is
      // dropped.
      canvas.score = 6000;
      Host.call("finishNameEntry");
      assertEquals(0, Host.getInt("nameEntrySlot"));
      assertArrayEquals(new int[]{6000, 5000, 4000, 3000, 3000}, canvas.highScoreValues);
      assertEquals("the last falls off", asList("ANN", "BOB", "CAT", "ZBA"),
            asList(canvas.highScoreNames).subList(1, 5));
      // Presses '5' three times on the pending name entry; nothing after this is checked.
      Host.keys("555");
   }

   @Test
   public void saveAndLoadKeepEveryField() throws Exception {
      GameCanvas canvas = Host.start();
      // The table includes a zero score, a non-ASCII name, an empty name, a name longer than three
      // letters, and names containing '_' and '-'.
      int[] values = {9000, 800, 70, 6, 0};
      String[] names = {"\u00c4\u00d6\u00dc", "", "A_B", "LONGER", "-"};
      canvas.score = 123456;
      // A negative value checks that the stored form keeps the sign.
      canvas.scoreUnused = -7;
      canvas.levelNumber = 8;
      canvas.continues = 2;
      System.arraycopy(values, 0, canvas.highScoreValues, 0, 5);
      System.arraycopy(names, 0, canvas.highScoreNames, 0, 5);
      canvas.soundOn = false;
      canvas.musicOn = true;
      canvas.trainingTextOn = false;
      canvas.saveGame();

      // Every saved field is overwritten so that only loadGame can bring back the checked values.
      canvas.score = canvas.scoreUnused = canvas.levelNumber = canvas.continues = 1;
      System.arraycopy(new int[5], 0, canvas.highScoreValues, 0, 5);
      System.arraycopy(new String[]{"x", "x", "x", "x", "x"}, 0, canvas.highScoreNames, 0, 5);
      canvas.soundOn = true;
      canvas.musicOn = false;
      canvas.trainingTextOn = true;
      // The load leaves saveSlot at 0, as the last assertion shows.
      canvas.saveSlot = 1;
      canvas.loadGame();
      assertEquals(123456, canvas.score);
      assertEquals(-7, canvas.scoreUnused);
      assertEquals(8, canvas.levelNumber);
      assertEquals(2, canvas.continues);
      assertArrayEquals(values, canvas.highScoreValues);
      assertArrayEquals(names, canvas.highScoreNames);
      assertFalse(canvas.soundOn);
      assertTrue(canvas.musicOn);
      assertFalse(canvas.trainingTextOn);
      assertEquals(0, canvas.saveSlot);
   }
}
