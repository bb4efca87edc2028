/*
 * Drives whole levels through the Host harness, which returns to the main menu before each test,
 * loads a level, places the player, holds keys and polls game fields by name. Each test brings
 * about one way a level can end: freeing the required hostages, clearing every counted enemy,
 * walking through an exit zone, or killing the level-9 boss. It then follows what comes after,
 * such as the level-complete screen, the next story or the name entry for the high-score table.
 * Each poll re-reads the arrays fetched before it, so the tests see the game's later writes to
 * them.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;

/**
 * How levels end: hostages, a cleared level, exit zones and the last boss, with the
 * level-complete screen, the banked score, the next story and the win; and the training text.
 */
public class LevelTest {
   @Before
   public void atMainMenu() throws Exception {
      Host.menu();
   }

   @Test
   public void rescuesScoreCountDownAndTheLastEndsTheLevel() throws Exception {
      Host.level(0);
      final boolean[] alive = Host.flags("objectAlive");
      // Indices of the type-3 objects, taken in list order; only the first `needed` of them are
      // freed.
      List<Integer> hostages = Host.enemies(3);
      int needed = Bank.hostagesRequired[0];
      for (int n = 1; n <= needed; n++) {
         final int h = hostages.get(n - 1);
         Host.before(h, 30);
         Host.hold('6');
         assertTrue("walking into a hostage frees it", Host.until(() -> !alive[h], 100));
         Host.release('6');
         Host.ticks(1); // the score, message and drop come later in the same tick
         // The bonus counts only rescues here, so for example after the third it is 3000.
         assertEquals(1000 * n, Host.canvas.levelBonus);
         if (n < needed) {
            // The last rescue is skipped here because its message line is replaced by the
            // level-end text, checked after the loop.
            assertEquals("LEFT: " + (needed - n), Host.get("messageLine2"));
            boolean drop = false;
            // Scans all 20 pickup slots for an active type-1 pickup at the freed hostage's x.
            for (int i = 0; i < 20; i++) {
               drop |= Host.flags("pickupActive")[i] && Host.ints("pickupType")[i] == 1 && Host.ints("pickupX")[i] == Host.ints("objectX")[h];
            }
            assertTrue("it leaves full armor behind", drop);
         }
      }
      assertTrue(Host.is("levelEndPending"));
      assertEquals(Bank.levelEndMessages[0], Host.get("messageLine1"));
      assertTrue(Host.until(() -> Host.is("levelCompleteScreen"), 100));
      assertFalse(Host.is("inGame"));
      int bonus = Host.canvas.levelBonus;
      // The score starts at 0 in a new level 0, so banking leaves it equal to the bonus.
      Host.key('5');
      assertEquals("banked", bonus, Host.canvas.score);
      assertEquals(1, Host.canvas.levelNumber);
      assertTrue("the next story", Host.is("showingStory"));
   }

   @Test
   public void aClearedLevelEndsThoughHostagesDronesDroppersAndTurretsLive() throws Exception {
      Host.level(6);
      assertTrue(Bank.levelNeedsClear[6]);
      Host.dice(50); // no surrender, no drop
      final int[] action = Host.ints("objectAction");
      final boolean[] alive = Host.flags("objectAlive");
      List<Integer> targets = new ArrayList<>();
      int exempt = 0;
      for (int t = 0; t < 15; t++) {
         // Types 3 and 9 to 11 do not count toward the clear; they are only counted, to prove the
         // level has some.
         if (t == 3 || t >= 9 && t <= 11) {
            exempt += Host.enemies(t).size();
         } else {
            targets.addAll(Host.enemies(t));
         }
      }
      int[] x = Host.ints("objectX");
      targets.sort((i, j) -> x[i] - x[j]);
      assertTrue(exempt > 0);
      for (int i : targets.subList(2, targets.size())) {
         // Every target but the two leftmost is marked dead in the live array, leaving two to stop
         // by play.
         alive[i] = false; // as if stopped already
      }
      final int a = targets.get(0);
      final int b = targets.get(1);
      Host.before(a, 90);
      Host.hold('5');
      assertTrue(Host.until(() -> !alive[a], 100));
      Host.release('5');
      assertFalse("one is left", Host.is("levelEndPending"));
      Host.before(b, 90);
      Host.hold('5');
      // Action 2 is the dying state; the level end waits until it is over and the object is no
      // longer alive.
      assertTrue(Host.until(() -> action[b] == 2, 100));
      Host.release('5');
      assertFalse("not while it is dying", Host.is("levelEndPending"));
      assertTrue(Host.until(() -> Host.is("levelEndPending"), 100));
   }

   /** Walks with the key held until the level ends, and gives the x the exit was taken at. */
   private static int walkOut(int key) throws Exception {
      Host.hold(key);
      assertTrue("the exit ends the level", Host.until(() -> Host.is("levelEndPending"), 100));
      Host.release(key);
      // Read after the release, so it is where the player stopped once the level end was set.
      return Host.x();
   }

   /** The row of the first solid tile under the feet at the probe column for world x. */
   private static int floorAt(int x) throws Exception {
      int row = 1;
      // The probe column is (x + 6) / 16, so for x 742 that is 748 / 16 = 46. The loop has no
      // bound and needs a solid tile below.
      while (!Host.solid((x + 6) / 16, row)) {
         row++;
      }
      return row;
   }

   @Test
   public void exitZonesEndLevels3And5And8OnlyWhileWalking() throws Exception {
      Host.level(3);
      // The row times 16, less 54, puts the feet 1 px into that floor.
      Host.place(742, floorAt(742) * 16 - 54);
      Host.ticks(3);
      assertFalse("standing in the zone", Host.is("levelEndPending"));
      walkOut('6');
      Host.menu();

      Host.level(5);
      // A standing y is floor * 16 - 54, so y + 55 is floor * 16 + 1 and dividing by 16 gives the
      // floor row.
      int floor = (Host.y() + 55) / 16;
      byte[][] map = (byte[][]) Host.get("tileMap");
      int column = Host.x() / 16;
      // Walks left from the player's column until the tile above the floor has an index at or past
      // the tileset's solid count.
      while (map[column][floor - 1] < Bank.solidTileCount[Bank.levelTilesets[5]]) {
         column--;
      }
      assertFalse("scenery", Host.solid(column, floor - 1));
      // Starts 20 px right of that column's left edge, so six ticks of walking left must cross it.
      Host.place(column * 16 + 20, floor * 16 - 54);
      Host.hold('4');
      Host.ticks(6);
      Host.release('4');
      assertTrue("scenery does not stop the walk", Host.x() < column * 16);
      Host.place(146, floor * 16 - 54);
      int x = walkOut('4');
      assertTrue("left of x 128: " + x, x < 128 && x >= 116);
      Host.menu();

      Host.level(8);
      Host.place(1060, floorAt(1060) * 16 - 54);
      x = walkOut('6');
      assertTrue("right of x 1072 on the deck: " + x, x > 1072 && x <= 1084);
   }

   @Test
   public void theLastBossWinsTheGameWithTheNewsThenAName() throws Exception {
      Host.level(9);
      Host.dice(50);
      final int boss = Host.enemies(14).get(0);
      Host.before(boss, 70);
      Host.set("ammo", 50);
      Host.set("weaponType", 4);
      Host.hold('5');
      assertTrue(Host.until(() -> Host.is("levelEndPending"), 100));
      Host.release('5');
      assertEquals(2, Host.ints("objectAction")[boss]);
      assertEquals(Bank.enemyScores[14], Host.canvas.levelBonus);
      assertEquals(Bank.levelEndMessages[9], Host.get("messageLine1"));
      assertTrue(Host.until(() -> Host.is("levelCompleteScreen"), 100));
      // The key press blocks while the news flash shows, so it runs on its own thread while this
      // one waits for the flash.
      FutureTask<Void> press = new FutureTask<>(() -> {
         Host.key('5');
         return null;
      });
      new Thread(press).start();
      assertTrue("the news", Host.waitFor(() -> Host.is("newsFlashActive"), 5000));
      press.get(10, TimeUnit.SECONDS);
      assertEquals("a name for the table", 6, Host.canvas.screenId);
      // Index 0 means the boss's points alone beat every entry in the default table, whose top is
      // 5000.
      assertEquals(Bank.enemyScores[14], Host.canvas.highScoreValues[0]);
      assertEquals(0, Host.canvas.continues);
      assertEquals(0, Host.canvas.levelNumber);
      // Confirms the name, then leaves the table for the main menu.
      Host.keys("5555");
      assertEquals(1, Host.canvas.screenId);
   }

   @Test
   public void trainingTextShowsOnLevel0OnlyWithTheOption() throws Exception {
      assertTrue(Host.canvas.trainingTextOn);
      Host.level(0);
      Host.hold('6');
      assertTrue(Host.until(() -> Bank.tutorialMessages[0].equals(Host.get("messageLine1")), 100));
      assertTrue(Host.x() > Bank.tutorialTriggerTiles[0] * 16);
      // Index 2 rather than 1: the messages come in pairs, one pair per trigger tile.
      assertTrue("the next pair further on", Host.until(() -> Bank.tutorialMessages[2].equals(Host.get("messageLine1")), 100));
      Host.release('6');
      Host.menu();

      // Options, then item 2 turns the training text off and item 3 goes back.
      Host.choose(3);
      Host.choose(2);
      Host.choose(3);
      assertFalse(Host.canvas.trainingTextOn);
      Host.level(0);
      Host.hold('6');
      for (int i = 0; i < 25; i++) {
         Host.ticks(1);
         assertNull(Host.get("messageLine1"));
      }
      Host.release('6');
      // Walked past the second trigger with no text shown.
      assertTrue(Host.x() > Bank.tutorialTriggerTiles[1] * 16);
      Host.menu();
      // Turns the option back on, so later tests find it at its default.
      Host.choose(3);
      Host.choose(2);
      Host.choose(3);
   }
}
